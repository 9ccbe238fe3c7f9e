package com.tencent.stat.a;

import android.content.Context;

import com.tencent.stat.StatSpecifyReportedInfo;
import com.tencent.stat.common.q;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Page-view event; the page id, referrer and optional duration go into the JSON body under short
 * keys.
 */
public class PageViewEvent extends e_2 {
    Long duration = null;
    String referrer;
    String pageId;

    public PageViewEvent(Context context, String referrer, String pageId, int installId, Long duration, StatSpecifyReportedInfo info) {
        super(context, installId, info);
        this.referrer = referrer;
        this.pageId = pageId;
        this.duration = duration;
    }

    @Override
    public f_2 a() {
        return f_2.PAGE_VIEW;
    }

    @Override
    public boolean a(JSONObject jsonObject) throws JSONException {
        // The "pi" and "rf" writes go through q.a, while "du" is put directly and is left out
        // entirely when duration is null.
        q.a(jsonObject, "pi", this.pageId);
        q.a(jsonObject, "rf", this.referrer);
        if (this.duration != null) {
            jsonObject.put("du", this.duration);
        }
        // Always reports success; only a JSONException from put stops the write.
        return true;
    }
}
