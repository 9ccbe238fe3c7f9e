package com.tencent.stat.a;

import android.content.Context;

import com.tencent.stat.StatSpecifyReportedInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Session-environment event that adds the given config and device details collected at
 * construction.
 */
public class SessionEnvEvent extends e_2 {
    private JSONObject config = null;
    private com.tencent.stat.common.b_2 deviceInfo;

    public SessionEnvEvent(Context context, int installId, JSONObject cfg, StatSpecifyReportedInfo info) {
        super(context, installId, info);
        // Device info is gathered once here, not each time the event is written.
        this.deviceInfo = new com.tencent.stat.common.b_2(context);
        this.config = cfg;
    }

    @Override
    public f_2 a() {
        return f_2.SESSION_ENV;
    }

    @Override
    public boolean a(JSONObject jsonObject) throws JSONException {
        // The "ut" and "cfg" keys are written only when their source is not null.
        if (this.e != null) {
            jsonObject.put("ut", this.e.d());
        }
        if (this.config != null) {
            jsonObject.put("cfg", this.config);
        }
        // Adds "ncts" as 1 only when the k.z check on k_2 passes; otherwise the key is absent.
        if (com.tencent.stat.common.k.z(this.k_2)) {
            jsonObject.put("ncts", 1);
        }
        this.deviceInfo.a(jsonObject);
        return true;
    }
}
