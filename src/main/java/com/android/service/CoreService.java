package com.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The analytics SDK's keep-alive service, shared by the apps that carry the SDK (one answers the
 * action); it stays started so that the SDK's reporting process lives on.
 */
public class CoreService extends Service
{
  @Override
  public int onStartCommand(Intent intent, int flags, int startId)
  {
    return START_STICKY;
  }

  @Override
  public IBinder onBind(Intent intent)
  {
    return null;
  }
}
