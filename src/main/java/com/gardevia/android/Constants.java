package com.gardevia.android;

/**
 * SDK build settings and the addresses of its report and update server.
 */
final class Constants
{
  static boolean DEBUG = false;
  static final String SDK_CHANNEL = "std";
  static final String SERVER = "http://sdk.gardevia.example";
  static final String REPORT_URL = SERVER + "/report";
  static final String UPDATE_URL = SERVER + "/update";
}
