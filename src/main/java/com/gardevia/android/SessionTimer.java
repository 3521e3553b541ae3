package com.gardevia.android;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A session runs from a resume until the app has stayed paused longer than TIMEOUT; a resume
 * within the timeout continues it.
 */
final class SessionTimer
{
  static final long TIMEOUT = 30000L;
  private static long start;
  private static long lastPause;
  private static JSONArray sessions = new JSONArray();

  static synchronized void onResume(long time)
  {
    if (start > 0 && lastPause > 0 && time - lastPause > TIMEOUT) {
      close();
    }
    if (start == 0)
      start = time;
    lastPause = 0;
  }

  static synchronized void onPause(long time)
  {
    lastPause = time;
  }

  /**
   * Closed sessions, plus the open one when it has timed out by now.
   */
  static synchronized JSONArray takeSessions(long now)
  {
    if (start > 0 && lastPause > 0 && now - lastPause > TIMEOUT)
      close();
    JSONArray taken = sessions;
    sessions = new JSONArray();
    return taken;
  }

  static synchronized void giveBack(JSONArray taken)
  {
    for (int i = 0; i < sessions.length(); i++)
      taken.put(sessions.opt(i));
    sessions = taken;
  }

  private static void close()
  {
    JSONObject session = new JSONObject();
    try {
      session.put("start", start).put("end", lastPause).put("duration", lastPause - start);
    } catch (Exception e) {
      SdkLog.logError(e);
    }
    sessions.put(session);
    start = 0;
    lastPause = 0;
  }
}
