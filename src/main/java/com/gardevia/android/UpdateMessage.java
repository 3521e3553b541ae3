/*
 * Carries a listener and its update info together as one Message object for UpdateHandler.
 */
package com.gardevia.android;

final class UpdateMessage
{
  final UpdateListener listener;
  final OnlineAppinfo info;

  UpdateMessage(UpdateListener listener, OnlineAppinfo info)
  {
    this.listener = listener;
    this.info = info;
  }
}
