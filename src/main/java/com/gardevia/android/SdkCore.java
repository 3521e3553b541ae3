package com.gardevia.android;

import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Handler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * The SDK's state: settings, the worker thread, and the events and sessions waiting for
 * DroidService to report them. Events are of type 0 (pages) or 1 (the app's own); one flagged
 * true (account and order events) asks for a report at once.
 */
abstract class SdkCore
{
  private static JSONArray events = new JSONArray();

  static void startWithAppKey(String appKey, String channel)
  {
    AppEnv.init(appKey, channel);
    prepare(0, false);
  }

  /**
   * Makes sure the context and the worker thread exist before update work is posted.
   */
  static synchronized void prepare(int priority, boolean daemon)
  {
    AppEnv.getContext();
    if (SdkHandler.workHandler == null) {
      HandlerThread thread = new HandlerThread("gardevia", priority);
      thread.start();
      SdkHandler.workHandler = new Handler(thread.getLooper());
    }
  }

  static boolean isUpdating()
  {
    return AppEnv.isUpdating();
  }

  static void onEvent(String name, String label, long count, boolean now)
  {
    add(event(1, name, count, System.currentTimeMillis(), "label", label), now);
  }

  static void onEvent(String name, Map params, long count, boolean now)
  {
    add(event(1, name, count, System.currentTimeMillis(), "params", new JSONObject(params)), now);
  }

  static void recordEvent(int type, String name, String label, long count, boolean b1, boolean b2)
  {
    recordEventAt(type, name, label, count, b1, b2, System.currentTimeMillis());
  }

  static void recordEventAt(int type, String name, String label, long count, boolean b1, boolean b2, long time)
  {
    add(event(type, name, count, time, "label", label), false);
  }

  /**
   * Hands over everything recorded so far; what DroidService can't deliver it gives back.
   */
  static synchronized JSONArray takeEvents()
  {
    JSONArray taken = events;
    events = new JSONArray();
    return taken;
  }

  static synchronized void giveBack(JSONArray taken)
  {
    for (int i = 0; i < events.length(); i++)
      taken.put(events.opt(i));
    events = taken;
  }

  /**
   * Sends the waiting events and sessions with the app's identity (the service extras appkey,
   * channel, sdkv, sdkc, dev) to the report server; what it doesn't take waits for the next time.
   */
  public static boolean report(Bundle identity)
  {
    JSONArray taken = takeEvents();
    JSONArray sessions = SessionTimer.takeSessions(System.currentTimeMillis());
    try {
      JSONObject body = new JSONObject();
      for (String key : new String[] { "appkey", "channel", "sdkv", "sdkc", "dev" })
        body.put(key, identity.getString(key));
      body.put("events", taken).put("sessions", sessions);
      HttpURLConnection conn = (HttpURLConnection) new URL(Constants.REPORT_URL).openConnection();
      conn.setDoOutput(true);
      conn.setRequestProperty("Content-Type", "application/json");
      OutputStream out = conn.getOutputStream();
      out.write(body.toString().getBytes("UTF-8"));
      out.close();
      if (conn.getResponseCode() == 200)
        return true;
    } catch (Exception e) {
      SdkLog.logError(e);
    }
    giveBack(taken);
    SessionTimer.giveBack(sessions);
    return false;
  }

  abstract String getChannel();

  private static JSONObject event(int type, String name, long count, long time, String key, Object value)
  {
    JSONObject event = new JSONObject();
    try {
      event.put("type", type).put("name", name).put("count", count).put("time", time).putOpt(key, value);
    } catch (Exception e) {
      SdkLog.logError(e);
    }
    return event;
  }

  private static void add(JSONObject event, boolean now)
  {
    synchronized (SdkCore.class) {
      events.put(event);
    }
    if (now)
      Gardevia.startService();
  }
}
