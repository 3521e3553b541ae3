package com.gardevia.android;

/**
 * The update check of the listener calls: the same check, its result also handed to the caller's
 * listener on the main thread.
 */
class UpdateDialogTask extends UpdateCheckTask
{
  private final UpdateListener listener;

  UpdateDialogTask(boolean canceled, int vercode, boolean manual, UpdateListener listener)
  {
    super(canceled, vercode, manual);
    this.listener = listener;
  }

  @Override
  void report(int status, OnlineAppinfo info)
  {
    new UpdateHandler().obtainMessage(status, new UpdateMessage(listener, info)).sendToTarget();
  }
}
