package com.gardevia.android;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Hands an update result (what = status) to its listener on the main thread, whichever thread
 * made the handler.
 */
class UpdateHandler extends Handler
{
  UpdateHandler()
  {
    super(Looper.getMainLooper());
  }

  @Override
  public void handleMessage(Message msg)
  {
    UpdateMessage message = (UpdateMessage) msg.obj;
    message.listener.onUpdateReturned(msg.what, message.info);
  }
}
