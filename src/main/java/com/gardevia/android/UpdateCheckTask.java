package com.gardevia.android;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Asks the server for a newer version and offers it through UpdateNotifyActivity. A silent check
 * doesn't offer again the version the user cancelled; a manual one says when the app is up to date.
 */
class UpdateCheckTask implements Runnable
{
  private final boolean canceled;
  private final int vercode;
  private final boolean manual;

  UpdateCheckTask(boolean canceled, int vercode, boolean manual)
  {
    this.canceled = canceled;
    this.vercode = vercode;
    this.manual = manual;
  }

  public void run()
  {
    final Context context = AppEnv.getContext();
    OnlineAppinfo info = AppInfoTask.fetch(context);
    int status;
    if (info == null) {
      status = 4;
    } else if (info.getVersionCode() <= AppInfoTask.installedVersion(context)
        || (!manual && canceled && info.getVersionCode() == vercode)) {
      status = 3;
    } else {
      status = 0;
    }
    if (status == 0) {
      // The activity clears the updating flag when the user has chosen.
      Intent intent = new Intent(context, UpdateNotifyActivity.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.putExtra("flag", 0);
      intent.putExtra("vercode", info.getVersionCode());
      intent.putExtra("name", info.getVersionName());
      intent.putExtra("log", info.getUpdateLog());
      intent.putExtra("url", info.getDownloadUrl());
      context.startActivity(intent);
    } else {
      AppEnv.setUpdating(false);
      if (manual && status == 3 && !AppEnv.isSilent()) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
          public void run()
          {
            Toast.makeText(context, SdkLog.getResString(context, "gardevia_no_update"), Toast.LENGTH_SHORT).show();
          }
        });
      }
    }
    report(status, info);
  }

  void report(int status, OnlineAppinfo info)
  {
  }
}
