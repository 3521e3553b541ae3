/*
 * Runnable that asks the update server for the newest version. fetch posts the app key, channel
 * and installed versionCode as a form and parses the JSON reply into an OnlineAppinfo. run sends
 * the result to the caller's handler as a message with what 0. A non-200 status, an I/O error or a
 * JSON error is logged and yields null, so the handler receives a null obj in those cases.
 */
package com.gardevia.android;

import android.content.Context;
import android.os.Handler;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Asks the update server for the app's newest version and sends it to the caller's handler as
 * Message.obj (null when the server can't be asked).
 */
class AppInfoTask implements Runnable
{
  private final Handler callerHandler;

  AppInfoTask(Handler callerHandler)
  {
    this.callerHandler = callerHandler;
  }

  public void run()
  {
    // The result is delivered on the handler's thread, so run can execute on a background thread
    // while only the handler touches the result.
    callerHandler.obtainMessage(0, fetch(AppEnv.getContext())).sendToTarget();
  }

  static OnlineAppinfo fetch(Context context)
  {
    try {
      // Fields are URL-encoded as UTF-8; vercode is the installed versionCode, or 0 when it cannot
      // be read.
      String form = "appkey=" + URLEncoder.encode(String.valueOf(AppEnv.getAppKey(context)), "UTF-8")
          + "&channel=" + URLEncoder.encode(String.valueOf(AppEnv.getChannel(context)), "UTF-8")
          + "&vercode=" + installedVersion(context);
      HttpURLConnection conn = (HttpURLConnection) new URL(Constants.UPDATE_URL).openConnection();
      conn.setDoOutput(true);
      conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
      OutputStream out = conn.getOutputStream();
      out.write(form.getBytes("UTF-8"));
      out.close();
      // Any status other than HTTP 200 is treated as no update information.
      if (conn.getResponseCode() != 200)
        return null;
      JSONObject json = new JSONObject(new String(read(conn.getInputStream()), "UTF-8"));
      OnlineAppinfo info = new OnlineAppinfo();
      // optInt and optString give 0 or an empty string for absent keys instead of throwing.
      info.setVersionCode(json.optInt("versionCode"));
      info.setVersionName(json.optString("versionName"));
      info.setUpdateLog(json.optString("updateLog"));
      info.setDownloadUrl(json.optString("downloadUrl"));
      return info;
    } catch (Exception e) {
      SdkLog.logError(e);
      return null;
    }
  }

  /**
   * Returns 0 when the package lookup fails.
   */
  static int installedVersion(Context context)
  {
    try {
      return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
    } catch (Exception e) {
      return 0;
    }
  }

  static byte[] read(InputStream in) throws java.io.IOException
  {
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    byte[] chunk = new byte[8192];
    // Copies in 8 KB chunks until read returns 0 or -1, then closes the input stream.
    for (int n; (n = in.read(chunk)) > 0;)
      buf.write(chunk, 0, n);
    in.close();
    return buf.toByteArray();
  }
}
