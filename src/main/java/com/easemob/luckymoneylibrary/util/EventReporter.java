/*
 * Posts named events to a fixed log endpoint. Each report builds a new SuccessHelper and a map of
 * the name, the url argument, the current time and the device id; the error form adds the code and
 * the message. The presenters call it around their requests.
 */
package com.easemob.luckymoneylibrary.util;

import android.content.Context;
import android.text.TextUtils;

import com.easemob.luckymoneylibrary.controller.AppController;
import com.easemob.luckymoneylibrary.helper.SuccessHelper;

import java.util.HashMap;

public class EventReporter {
    private static EventReporter instance = null;

    private EventReporter() {
    }

    public static EventReporter getInstance() {
        if (instance == null) {
            synchronized (EventReporter.class) {
                if (instance == null) {
                    instance = new EventReporter();
                }
            }
        }
        return instance;
    }

    /**
     * Prefers AppController.sDeviceId when it is non-empty; otherwise it reads the stored id,
     * which needs AppConfig.init to have run and may be null.
     */
    private String getDeviceId() {
        return TextUtils.isEmpty(AppController.sDeviceId) ? AppConfig.getInstance().getDeviceId()
                : AppController.sDeviceId;
    }

    public void reportEvent(Context context, String name, String url) {
        SuccessHelper successHelper = new SuccessHelper(context);
        HashMap<String, String> params = new HashMap<>();
        params.put("name", name);
        params.put("url", url);
        // The time goes in as a decimal string of epoch milliseconds.
        params.put("timestamp", "" + System.currentTimeMillis());
        params.put("device_id", getDeviceId());
        successHelper.post("https://api.redpacket.example/log", params);
    }

    public void reportEventError(Context context, String name, String url, String errorCode,
            String errorMsg) {
        SuccessHelper successHelper = new SuccessHelper(context);
        HashMap<String, String> params = new HashMap<>();
        params.put("name", name);
        params.put("url", url);
        params.put("timestamp", "" + System.currentTimeMillis());
        params.put("device_id", getDeviceId());
        // The code and message go in as given, so a null code becomes a null map value.
        params.put("errorCode", errorCode);
        params.put("errorMsg", errorMsg);
        successHelper.post("https://api.redpacket.example/log", params);
    }
}
