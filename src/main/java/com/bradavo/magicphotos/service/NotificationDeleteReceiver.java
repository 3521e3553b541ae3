/*
 * Acts only on broadcasts whose action equals the notificationDelete string resource: it raises
 * DownLoader's static stop flag and removes notification 1.
 */
package com.bradavo.magicphotos.service;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bradavo.magicphotos.R;
import com.bradavo.magicphotos.utils.DownLoader;

/**
 * 更新通知被点击或清除时停止下载
 */
public class NotificationDeleteReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (context.getString(R.string.notificationDelete).equals(intent.getAction())) {
			DownLoader.flagStop = true;
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// Removes the notification posted with id 1.
			manager.cancel(1);
		}
	}
}
