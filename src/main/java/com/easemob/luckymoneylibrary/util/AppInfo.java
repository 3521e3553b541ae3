/*
 * Lazily created singleton that reads the host app's appkey meta-data and its package version
 * name; both lookups return null instead of throwing when the package cannot be found.
 */
package com.easemob.luckymoneylibrary.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.easemob.luckymoneylibrary.constant.LmConstant;

/**
 * 读取宿主应用的环信appkey和版本号
 */
public class AppInfo {
    private static AppInfo instance;

    private AppInfo() {
    }

    /**
     * synchronized so that two threads calling first cannot create two instances.
     */
    public static synchronized AppInfo getInstance() {
        if (instance == null) {
            instance = new AppInfo();
        }
        return instance;
    }

    /**
     * The host app's manifest meta-data EASEMOB_APPKEY ("org#app"); null when it is missing.
     */
    public String getAppKey(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data at all.
            return info.metaData == null ? null : info.metaData.getString(LmConstant.HX_META_KEY);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public String getAppVersion(Context context) {
        try {
            // Flag 0 asks for the basic package info, which already includes versionName.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
