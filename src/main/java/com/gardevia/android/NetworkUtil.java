/*
 * Static helpers over ConnectivityManager and Settings.Secure: whether a network is connected, the
 * raw type code of the active network, a Wi-Fi test for that code, and the device's ANDROID_ID.
 */
package com.gardevia.android;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

final class NetworkUtil
{
  static boolean isNetworkAvailable(Context context)
  {
    NetworkInfo info = activeNetwork(context);
    return info != null && info.isConnected();
  }

  /**
   * ConnectivityManager's type of the active network, -1 without one.
   */
  static int getNetworkType(Context context)
  {
    NetworkInfo info = activeNetwork(context);
    return info == null ? -1 : info.getType();
  }

  /**
   * Pairs with getNetworkType; -1 never equals TYPE_WIFI, so having no network reads as not Wi-Fi.
   */
  static boolean isWifi(int type)
  {
    return type == ConnectivityManager.TYPE_WIFI;
  }

  static String getDeviceId(Context context)
  {
    String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    // Returns an empty string instead of null, so callers can use the id directly.
    return id == null ? "" : id;
  }

  private static NetworkInfo activeNetwork(Context context)
  {
    ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    // A missing ConnectivityManager is treated as having no active network.
    return manager == null ? null : manager.getActiveNetworkInfo();
  }
}
