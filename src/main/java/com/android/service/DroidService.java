package com.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.gardevia.android.Gardevia;

/**
 * The analytics SDK's reporter in this app: each start sends what the SDK has recorded.
 */
public class DroidService extends Service
{
  @Override
  public int onStartCommand(Intent intent, int flags, int startId)
  {
    final Bundle identity = intent == null || intent.getExtras() == null ? new Bundle() : intent.getExtras();
    new Thread(new Runnable() {
      public void run()
      {
        Gardevia.report(identity);
      }
    }).start();
    return START_NOT_STICKY;
  }

  @Override
  public IBinder onBind(Intent intent)
  {
    return null;
  }
}
