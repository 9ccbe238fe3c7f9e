package com.tencent.stat.a;

import android.content.Context;

import com.tencent.stat.StatSpecifyReportedInfo;
import com.tencent.stat.common.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Page-view event; the page id, referrer and optional duration go into the JSON body under short
 * keys.
 */
public class PageViewEvent extends Event {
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
    public EventType getType() {
        return EventType.PAGE_VIEW;
    }

    @Override
    public boolean writeTo(JSONObject jsonObject) throws JSONException {
        // The "pi" and "rf" writes go through JsonUtil.putIfNotNull, while "du" is put directly and
        // is left out entirely when duration is null.
        JsonUtil.putIfNotNull(jsonObject, "pi", this.pageId);
        JsonUtil.putIfNotNull(jsonObject, "rf", this.referrer);
        if (this.duration != null) {
            jsonObject.put("du", this.duration);
        }
        // Always reports success; only a JSONException from put stops the write.
        return true;
    }
}
