package com.gardevia.android;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The host app's context and the SDK's settings: key and channel from startWithAppKey or, when
 * not given, from the manifest meta-data GARDEVIA_APPKEY / GARDEVIA_CHANNEL; GARDEVIA_WIFI_ONLY and
 * GARDEVIA_SILENT switch Wi-Fi-only updates and toasts.
 */
final class AppEnv
{
  private static String appKey;
  private static String channel;
  private static volatile boolean updating;

  static void init(String key, String chan)
  {
    appKey = key;
    channel = chan;
  }

  /**
   * No public call hands in a context, so the running application is asked for.
   */
  static Context getContext()
  {
    try {
      return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
    } catch (Exception e) {
      SdkLog.logError(e);
      return null;
    }
  }

  static String getAppKey(Context ctx)
  {
    return appKey != null ? appKey : metaData(ctx).getString("GARDEVIA_APPKEY");
  }

  static String getChannel(Context ctx)
  {
    return channel != null ? channel : metaData(ctx).getString("GARDEVIA_CHANNEL");
  }

  static boolean isWifiOnly()
  {
    return getContext() != null && metaData(getContext()).getBoolean("GARDEVIA_WIFI_ONLY");
  }

  static boolean isSilent()
  {
    return getContext() != null && metaData(getContext()).getBoolean("GARDEVIA_SILENT");
  }

  static boolean isUpdating()
  {
    return updating;
  }

  static void setUpdating(boolean value)
  {
    updating = value;
  }

  private static Bundle metaData(Context ctx)
  {
    try {
      Bundle data = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA).metaData;
      return data == null ? new Bundle() : data;
    } catch (PackageManager.NameNotFoundException e) {
      return new Bundle();
    }
  }
}
