package com.gardevia.android;

import android.os.Handler;

/**
 * Holds the handler of the SDK's worker thread, made by SdkCore.prepare.
 */
final class SdkHandler
{
  static Handler workHandler;
}
