package com.bradavo.magicphotos;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
