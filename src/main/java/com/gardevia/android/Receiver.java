/*
 * Logs any broadcast's action with network availability and then starts the SDK services.
 */
package com.gardevia.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Receiver extends BroadcastReceiver
{
  public void onReceive(Context context, Intent intent)
  {
    SdkLog.log(intent.getAction() + " net:" + NetworkUtil.isNetworkAvailable(context));
    Gardevia.startService();
  }
}
