/*
 * Keeps the token, two URLs and a device id in one private SharedPreferences file. init must run
 * before getInstance, which throws otherwise. After that, each setter writes one key and commits
 * at once, and each getter returns null until its key is set.
 */
package com.easemob.luckymoneylibrary.util;

import android.content.Context;
import android.content.SharedPreferences;

public class AppConfig {

    /**
     * The preferences and editor are static and set by the single constructor call, so all callers
     * share one editor.
     */
    private static AppConfig instance = null;
    private static SharedPreferences preferences;
    private static SharedPreferences.Editor editor;
    private static String tokenKey = "SHARED_KEY_LM_TOKEN";
    private static String openUrlKey = "SHARED_KEY_OPEN_URL";
    private static String bgUrlKey = "SHARED_KEY_BG_URL";
    private static String deviceIdKey = "SHARED_KEY_DEVICE_ID";

    private AppConfig(Context appContext) {
        preferences = appContext.getSharedPreferences("tokeninfo", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            throw new RuntimeException("please init first!");
        }
        return instance;
    }

    /**
     * Only the first call creates the instance; later calls change nothing, even with another
     * Context.
     */
    public static synchronized void init(Context appContext) {
        if (instance == null) {
            instance = new AppConfig(appContext);
        }
    }

    /**
     * commit writes synchronously on the calling thread, and its boolean result is ignored.
     */
    public void setToken(String token) {
        editor.putString(tokenKey, token);
        editor.commit();
    }

    public String getToken() {
        return preferences.getString(tokenKey, null);
    }

    public void setOpenUrl(String openUrl) {
        editor.putString(openUrlKey, openUrl);
        editor.commit();
    }

    public String getOpenUrl() {
        return preferences.getString(openUrlKey, null);
    }

    public void setBgUrl(String openUrl) {
        editor.putString(bgUrlKey, openUrl);
        editor.commit();
    }

    public String getBgUrl() {
        return preferences.getString(bgUrlKey, null);
    }

    public void setDeviceId(String deviceId) {
        editor.putString(deviceIdKey, deviceId);
        editor.commit();
    }

    public String getDeviceId() {
        return preferences.getString(deviceIdKey, null);
    }
}
