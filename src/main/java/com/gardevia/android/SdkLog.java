package com.gardevia.android;

import android.content.Context;
import android.util.Log;

final class SdkLog
{
  static void log(String text)
  {
    if (Constants.DEBUG)
      Log.d("GARDEVIA", text);
  }

  static void logError(Throwable e)
  {
    Log.e("GARDEVIA", "error", e);
  }

  /**
   * Strings are looked up by name in the host app's resources; a missing one shows its name.
   */
  static String getResString(Context context, String name)
  {
    int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
    return id == 0 ? name : context.getString(id);
  }
}
