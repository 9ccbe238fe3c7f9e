/*
 * Session environment event. When writeTo serializes it, it adds the user type, the config JSON, a
 * network flag and the device's own fields to the given JSONObject, each optional value only when
 * present. The DeviceInfo is created once, in the constructor, and writes its keys last.
 */
package com.tencent.stat.a;

import android.content.Context;

import com.tencent.stat.StatSpecifyReportedInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionEnvEvent extends Event {
    private JSONObject config = null;
    private com.tencent.stat.common.DeviceInfo deviceInfo;

    public SessionEnvEvent(Context context, int installId, JSONObject cfg, StatSpecifyReportedInfo info) {
        super(context, installId, info);
        // Built here from the same context passed to the superclass; writeTo reuses it each time
        // it is called.
        this.deviceInfo = new com.tencent.stat.common.DeviceInfo(context);
        this.config = cfg;
    }

    @Override
    public EventType getType() {
        return EventType.SESSION_ENV;
    }

    @Override
    public boolean writeTo(JSONObject jsonObject) throws JSONException {
        // userType is inherited from Event; when it is null the "ut" key is left out.
        if (this.userType != null) {
            jsonObject.put("ut", this.userType.getType());
        }
        // The config object is embedded under "cfg" as given, not copied; when it is null the key
        // is left out.
        if (this.config != null) {
            jsonObject.put("cfg", this.config);
        }
        // Adds "ncts" as 1 only when the device is on a network; otherwise the key is absent.
        if (com.tencent.stat.common.NetworkUtil.isNetworkAvailable(this.context)) {
            jsonObject.put("ncts", 1);
        }
        // Device fields are added after all the keys above. writeTo then returns true on every
        // path that does not throw.
        this.deviceInfo.writeTo(jsonObject);
        return true;
    }
}
