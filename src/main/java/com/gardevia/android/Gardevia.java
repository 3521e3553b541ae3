/*
 * Static entry points of an SDK built on SdkCore: login, registration, order and page events,
 * session timing, service start-up and app update checks. Page tracking shares currentPage and
 * resumeTime between onPV, onResume and onPause, so onResume has to run before onPause for the
 * fallback events to carry a real resume time. Update checks share the gardevia_update
 * preferences: finished and times choose between a fresh check on the work handler and passing a
 * saved download to UpdateNotifyActivity, and trytm spaces out silent checks.
 */
package com.gardevia.android;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.android.service.CoreService;
import com.android.service.DroidService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Gardevia extends SdkCore
{
  /**
   * Page last passed to onPV; empty means no page is open, and onPause then records the context's
   * class instead.
   */
  private static String currentPage = "";
  /**
   * Time of the last onResume in ms, reset to 0 by onPause.
   */
  private static long resumeTime = 0L;
  /**
   * Created when the class loads; it carries the early-exit messages of checkUpdate, what 1 for no
   * network and what 2 for wifi-only while off wifi, each wrapping the listener.
   */
  private static Handler handler = new UpdateHandler();

  /**
   * Shared by the listener-based manual and silent checks. A null listener returns at once, and
   * the early exits post a message to the handler instead of calling the listener directly.
   */
  private static void checkUpdate(boolean silent, UpdateListener listener)
  {
    if (listener == null) {
      return;
    }
    Context context = AppEnv.getContext();

    if (!NetworkUtil.isNetworkAvailable(context)) {
      Message message = new Message();
      message.what = 1;
      message.obj = new UpdateMessage(listener, null);
      handler.sendMessage(message);
      return;
    }

    if ((AppEnv.isWifiOnly()) && (!NetworkUtil.isWifi(NetworkUtil.getNetworkType(context)))) {
      Message message = new Message();
      message.what = 2;
      message.obj = new UpdateMessage(listener, null);
      handler.sendMessage(message);
      return;
    }

    SharedPreferences prefs = context.getSharedPreferences("gardevia_update", Context.MODE_PRIVATE);
    boolean done = prefs.getBoolean("finished", true);
    int count = prefs.getInt("times", 0);
    String path;
    // A times count of 5 or more, or finished true (the default when the key is unset), starts a
    // new check; otherwise the saved url and lpath go to UpdateNotifyActivity with flag 1.
    if ((count >= 5) || (done)) {
      // Nothing is pending: both calls check, the listener receiving the result.
      {
        long tryTime = prefs.getLong("trytm", 0L);
        boolean showCanceled = prefs.getBoolean("cancel", false);
        int version = prefs.getInt("vercode", 0);

        // The silent call is throttled to once an hour (3600000 ms = 60 × 60 × 1000). trytm is
        // saved before posting, so a repeat call within the hour is skipped. A manual call checks.
        if (!silent || System.currentTimeMillis() - tryTime > 3600000L) {
          // Marked as updating before the task is posted.
          AppEnv.setUpdating(true);

          SharedPreferences.Editor editor = prefs.edit();
          editor.putLong("trytm", System.currentTimeMillis());
          editor.commit();

          SdkHandler.workHandler.post(new UpdateDialogTask(showCanceled, version, !silent, listener));
        }
      }
    }
    else {
      String url = prefs.getString("url", "");
      path = prefs.getString("lpath", "");

      // An empty url is logged in debug builds only, and the call returns without marking an
      // update or telling the listener.
      if (url.length() == 0) {
        if (Constants.DEBUG) {
          Log.i("GARDEVIA", "APK download config file has error.");
        }

      }
      else
      {
        AppEnv.setUpdating(true);

        Intent intentNotify = new Intent(context, UpdateNotifyActivity.class);
        // NEW_TASK is needed when starting an activity from a context that is not an activity.
        intentNotify.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Bundle bundle = new Bundle();
        bundle.putInt("flag", 1);
        bundle.putString("url", url);
        bundle.putString("lpath", path);
        intentNotify.putExtras(bundle);

        context.startActivity(intentNotify);
      }
    }
  }

  public static void onLogin(String loginId)
  {
    onEvent("Login", loginId, 1L, true);
  }

  public static void onLogin(String loginId, String loginType)
  {
    Map params = new HashMap();
    params.put("ID", loginId);
    params.put("t", loginType);

    onEvent("Login", params, 1L, true);
  }

  public static void onLogout(String loginId)
  {
    onEvent("Logout", loginId, 1L, true);
  }

  public static void onOrder(String accountId, String orderId, double amount)
  {
    Map params = new HashMap();
    params.put("ID", orderId);
    params.put("a", Double.toString(amount));
    params.put("u", accountId);

    onEvent("Order", params, 1L, true);
  }

  /**
   * Closes the previous page with a P event and opens the new one with an R event, both at the
   * same time. For example, onPV(A) then onPV(B) records R A, then P A and R B. A null className
   * is stored as empty.
   */
  public static void onPV(Context context, String className)
  {
    long now = System.currentTimeMillis();

    if ((currentPage != null) && (currentPage.length() > 0))
      recordEventAt(0, "P", currentPage, 1L, false, false, now);
    recordEventAt(0, "R", className, 1L, false, false, now);
    currentPage = (className == null ? "" : className);
  }

  /**
   * If onPV opened a page, only that page's P event is recorded; otherwise the context's class
   * gets an R event at resumeTime and a P event now. Both fields are reset afterwards.
   */
  public static void onPause(Context context)
  {
    long now = System.currentTimeMillis();
    SessionTimer.onPause(now);

    if ((currentPage != null) && (currentPage.length() > 0)) {
      recordEvent(0, "P", currentPage, 1L, false, false);
    }
    else
    {
      String className = context.getClass().getName();
      recordEventAt(0, "R", className, 1L, false, false, resumeTime);
      recordEventAt(0, "P", className, 1L, false, false, now);
    }
    currentPage = ""; resumeTime = 0L;
    SdkLog.log("onPause");
  }

  public static void onRegistration(String accountId)
  {
    onEvent("Registration", accountId, 1L, true);
  }

  /**
   * UNKNOWN gender and a negative age are left out, so MALE with age -1 sends only ID and g=M.
   */
  public static void onRegistration(String accountId, Gender gender, int age)
  {
    Map param = new HashMap();
    param.put("ID", accountId);

    if (gender != Gender.UNKNOWN) {
      param.put("g", gender == Gender.MALE ? "M" : "F");
    }
    if (age >= 0) {
      param.put("a", Integer.toString(age));
    }
    onEvent("Registration", param, 1L, true);
  }

  public static void onResume(Context context)
  {
    resumeTime = System.currentTimeMillis();
    SessionTimer.onResume(resumeTime);
    SdkLog.log("onResume");
  }

  /**
   * Starts two services with the same extras, each in its own try, so a failure of the first does
   * not stop the second. Returns at once when no context is set.
   */
  public static void startService()
  {
    Context context = AppEnv.getContext();
    if (context == null) {
      return;
    }
    try
    {
      Intent intent = new Intent();
      intent.setAction(CoreService.class.getName());

      List services = context.getPackageManager().queryIntentServices(intent, 0);
      // Only a single match is made explicit; with no match or several, the intent keeps just its
      // action.
      if ((services != null) && (services.size() == 1)) {
        ResolveInfo info = (ResolveInfo)services.get(0);
        intent = new Intent(intent);
        intent.setComponent(new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name));
      }
      Bundle extras = new Bundle();
      extras.putString("appkey", AppEnv.getAppKey(context));
      extras.putString("channel", AppEnv.getChannel(context));
      extras.putString("sdkv", "1.3.4.3");
      extras.putString("sdkc", Constants.SDK_CHANNEL);
      extras.putString("dev", NetworkUtil.getDeviceId(context));
      intent.putExtras(extras);
      context.startService(intent);
    } catch (Exception e) {
      SdkLog.logError(e);
    }

    try
    {
      Intent intent = new Intent(DroidService.class.getName());
      // Restricts the second service start to this app's own package.
      intent.setPackage(context.getPackageName());
      intent.putExtra("appkey", AppEnv.getAppKey(context));
      intent.putExtra("channel", AppEnv.getChannel(context));
      intent.putExtra("sdkv", "1.3.4.3");
      intent.putExtra("sdkc", Constants.SDK_CHANNEL);
      intent.putExtra("dev", NetworkUtil.getDeviceId(context));
      context.startService(intent);
    }
    catch (Throwable e)
    {
    }
  }

  /**
   * Passes a null channel to SdkCore before starting the services.
   */
  public static void startWithAppKey(String appKey)
  {
    SdkCore.startWithAppKey(appKey, null);
    startService();
  }

  public static void startWithAppKey(String appKey, String channel)
  {
    SdkCore.startWithAppKey(appKey, channel);
    startService();
  }

  /**
   * Calls no SdkCore start here, only startService.
   */
  public static void startWithAppKeyFromXML()
  {
    startService();
  }

  public static void tryUpdateAppInfo(Handler handler)
  {
    // Does nothing while the work handler is unset.
    if (SdkHandler.workHandler != null)
      SdkHandler.workHandler.post(new AppInfoTask(handler));
  }

  /**
   * Toast-based manual check: an update already running or a missing network ends it with a toast.
   * Otherwise it marks updating, saves trytm and posts an UpdateCheckTask with true as its last
   * argument. Unlike checkUpdate, it ignores finished, times and the wifi-only rule.
   */
  public static void tryUpdateManual()
  {
    prepare(0, false);
    Context context = AppEnv.getContext();
    if (Gardevia.isUpdating()) {
      // The updating toast is skipped in silent mode, but the no-network toast below is shown
      // either way.
      if (!AppEnv.isSilent()) {
        Toast.makeText(context, SdkLog.getResString(context, "gardevia_updating"), Toast.LENGTH_LONG).show();
      }
      return;
    }

    if (!NetworkUtil.isNetworkAvailable(context)) {
      Toast.makeText(context, SdkLog.getResString(context, "gardevia_network_unavailable"), Toast.LENGTH_LONG).show();
      return;
    }

    AppEnv.setUpdating(true);

    SharedPreferences prefs = context.getSharedPreferences("gardevia_update", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = prefs.edit();
    editor.putLong("trytm", System.currentTimeMillis());
    editor.commit();

    boolean canceled = prefs.getBoolean("cancel", false);
    int ver = prefs.getInt("vercode", 0);
    SdkHandler.workHandler.post(new UpdateCheckTask(canceled, ver, true));
  }

  public static void tryUpdateManual(UpdateListener listener)
  {
    prepare(0, false);
    // Any exception from checkUpdate is dropped.
    try {
      checkUpdate(false, listener);
    }
    catch (Exception e)
    {
    }
  }

  public static void tryUpdateSlient()
  {
    // Default period of one hour, 3600000 ms.
    tryUpdateSlient(3600000L);
  }

  /**
   * Silent check with the same finished and times choice as checkUpdate. It returns quietly with
   * no network, with wifi-only set while off wifi, or within period ms of trytm; e.g. period
   * 3600000 with trytm 30 minutes ago returns. The updating toast still shows when not in silent
   * mode.
   */
  public static void tryUpdateSlient(long period)
  {
    prepare(0, false);
    try
    {
      Context context = AppEnv.getContext();
      if (Gardevia.isUpdating()) {
        if (!AppEnv.isSilent()) {
          Toast.makeText(context, SdkLog.getResString(context, "gardevia_updating"), Toast.LENGTH_LONG).show();
        }
        return;
      }

      if (!NetworkUtil.isNetworkAvailable(context)) {
        return;
      }
      SharedPreferences prefs = context.getSharedPreferences("gardevia_update", Context.MODE_PRIVATE);

      boolean done = prefs.getBoolean("finished", true);
      int times = prefs.getInt("times", 0);

      if ((times >= 5) || (done)) {
        if ((AppEnv.isWifiOnly()) && (!NetworkUtil.isWifi(NetworkUtil.getNetworkType(context)))) {
          return;
        }
        long tryTime = prefs.getLong("trytm", 0L);
        boolean showCanceled = prefs.getBoolean("cancel", false);
        int version = prefs.getInt("vercode", 0);

        if (System.currentTimeMillis() - tryTime <= period) {
          return;
        }
        AppEnv.setUpdating(true);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("trytm", System.currentTimeMillis());
        editor.commit();

        // The last argument is false here and true in the manual check.
        SdkHandler.workHandler.post(new UpdateCheckTask(showCanceled, version, false));
      }
      else
      {
        String url = prefs.getString("url", "");
        String path = prefs.getString("lpath", "");

        if (url.length() == 0) {
          if (Constants.DEBUG) {
            Log.i("GARDEVIA", "APK download config file has error.");
          }

          return;
        }

        AppEnv.setUpdating(true);

        Intent intent = new Intent(context, UpdateNotifyActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Bundle bundle = new Bundle();
        bundle.putInt("flag", 1);
        bundle.putString("url", url);
        bundle.putString("lpath", path);
        intent.putExtras(bundle);

        context.startActivity(intent);
      }
    }
    catch (Exception e)
    {
    }
  }

  public static void tryUpdateSlient(UpdateListener listener)
  {
    // Any exception from checkUpdate is dropped.
    prepare(0, false);
    try
    {
      checkUpdate(true, listener);
    }
    catch (Exception e)
    {
    }
  }

  @Override
  final String getChannel()
  {
    return Constants.SDK_CHANNEL;
  }

  /**
   * index() returns 0, 1 or 2 for UNKNOWN, MALE and FEMALE.
   */
  public static enum Gender
  {
    UNKNOWN(0), MALE(1), FEMALE(2);

    private final int value;

    private Gender(int value) { this.value = value; }

    public final int index()
    {
      return this.value;
    }
  }
}
