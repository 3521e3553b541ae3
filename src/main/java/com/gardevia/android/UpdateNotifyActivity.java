/*
 * Shows the update offer dialog, downloads the chosen APK on a background thread, then asks the
 * system installer to open it. The choice in the dialog is stored in the gardevia_update
 * preferences: the version code with cancel=true for later, or the download record for now. Either
 * way the updating flag ends false once the dialog or the download is done.
 */
package com.gardevia.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Offers a newer version (flag 0) or resumes a pending download (flag 1). The download is
 * recorded in the gardevia_update preferences: url, lpath, finished=false and one more of times
 * for each attempt, finished=true when the file is complete; then the installer is asked for.
 */
public class UpdateNotifyActivity extends Activity
{
  private SharedPreferences prefs;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    prefs = getSharedPreferences("gardevia_update", MODE_PRIVATE);
    final Intent intent = getIntent();
    // Flag 1 skips the dialog and reuses the url and local path from the intent; the stored record
    // is left as it is except for the attempt count that download raises.
    if (intent.getIntExtra("flag", 0) == 1) {
      download(intent.getStringExtra("url"), intent.getStringExtra("lpath"));
      return;
    }
    final int vercode = intent.getIntExtra("vercode", 0);
    new AlertDialog.Builder(this)
        .setTitle(String.format(SdkLog.getResString(this, "gardevia_new_version"), intent.getStringExtra("name")))
        .setMessage(intent.getStringExtra("log"))
        .setCancelable(false)
        .setPositiveButton(SdkLog.getResString(this, "gardevia_update_now"), new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which)
          {
            // The file name carries the version code, e.g. update_42.apk in the app's private
            // files directory, so each version downloads to its own file.
            String path = new File(getFilesDir(), "update_" + vercode + ".apk").getPath();
            // commit writes synchronously, so the record with finished=false and times reset to 0
            // is stored before download raises times to 1.
            prefs.edit().putInt("vercode", vercode).putBoolean("cancel", false).putString("url", intent.getStringExtra("url"))
                .putString("lpath", path).putBoolean("finished", false).putInt("times", 0).commit();
            download(intent.getStringExtra("url"), path);
          }
        })
        .setNegativeButton(SdkLog.getResString(this, "gardevia_update_later"), new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which)
          {
            // Later stores which version was declined; cancel stays true until the user picks
            // update now for some version.
            prefs.edit().putInt("vercode", vercode).putBoolean("cancel", true).commit();
            AppEnv.setUpdating(false);
            finish();
          }
        })
        .show();
  }

  private void download(final String url, final String path)
  {
    // The attempt is counted before any network work starts, so a download that fails or is
    // interrupted still shows in times.
    prefs.edit().putInt("times", prefs.getInt("times", 0) + 1).commit();
    new Thread(new Runnable() {
      public void run()
      {
        try {
          HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
          // The whole response is read before the file is opened, so a failed read never creates
          // or overwrites the file and finished stays false.
          byte[] data = AppInfoTask.read(conn.getInputStream());
          FileOutputStream out = new FileOutputStream(path);
          out.write(data);
          out.close();
          // finished=true is written only after the file is written and closed, and before the
          // installer is started.
          prefs.edit().putBoolean("finished", true).commit();
          Intent install = new Intent(Intent.ACTION_VIEW);
          install.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
          install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          startActivity(install);
        } catch (Exception e) {
          SdkLog.logError(e);
        }
        // Reached after success and after any exception, so the updating flag is cleared and the
        // activity closes in both cases.
        AppEnv.setUpdating(false);
        finish();
      }
    }).start();
  }
}
