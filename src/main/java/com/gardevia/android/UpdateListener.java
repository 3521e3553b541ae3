package com.gardevia.android;

/**
 * The caller's answer to an update check. status: 0 a newer version is offered (info holds it),
 * 1 no network, 2 Wi-Fi only but not on Wi-Fi, 3 no newer version, 4 the check failed.
 */
public interface UpdateListener
{
  void onUpdateReturned(int status, OnlineAppinfo info);
}
