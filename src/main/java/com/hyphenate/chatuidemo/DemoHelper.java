package com.hyphenate.chatuidemo;

import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Vibrator;
import android.support.v4.content.LocalBroadcastManager;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.exceptions.HyphenateException;

import java.util.List;

/**
 * Holds the IM service and the chat settings for the whole app (set up once by DemoApplication).
 * Tells the screens of arriving messages by a broadcast inside the app (LocalBroadcastManager): "hyphenate.demo.normal.toast" for a message
 * (message tab and its unread label), "hyphenate.demo.cmd.toast" with title, url and content for an
 * announcement command (home tab's announcement bar).
 */
public class DemoHelper {

	/** 新消息震动: off, on, off, on (ms) */
	private static final long[] VIBRATION_PATTERN = new long[] { 0, 180, 80, 120 };

	private static DemoHelper instance;

	private DemoModel demoModel;

	private Context appContext;

	private DemoHelper() {
	}

	public synchronized static DemoHelper getInstance() {
		if (instance == null) {
			instance = new DemoHelper();
		}
		return instance;
	}

	public void init(Context context) {
		appContext = context.getApplicationContext();
		demoModel = new DemoModel(appContext);
		EMClient.getInstance().init(appContext, new EMOptions());
		EMClient.getInstance().chatManager().addMessageListener(new EMMessageListener() {
			@Override
			public void onMessageReceived(List<EMMessage> messages) {
				LocalBroadcastManager.getInstance(appContext).sendBroadcast(new Intent("hyphenate.demo.normal.toast"));
				if (demoModel.getSettingMsgSound()) {
					Ringtone ringtone = RingtoneManager.getRingtone(appContext,
							RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
					if (ringtone != null) {
						ringtone.play();
					}
				}
				if (demoModel.getSettingMsgVibrate()) {
					((Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(VIBRATION_PATTERN, -1);
				}
			}

			@Override
			public void onCmdMessageReceived(List<EMMessage> messages) {
				for (EMMessage message : messages) {
					try {
						Intent intent = new Intent("hyphenate.demo.cmd.toast");
						intent.putExtra("title", message.getStringAttribute("title"));
						intent.putExtra("url", message.getStringAttribute("url"));
						intent.putExtra("content", message.getStringAttribute("content"));
						LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
					} catch (HyphenateException e) {
						// not an announcement
					}
				}
			}
		});
	}

	/** Whether a user is still signed in to the IM service on this device. */
	public boolean isLoggedIn() {
		return EMClient.getInstance().isLoggedInBefore();
	}

	public DemoModel getModel() {
		return demoModel;
	}
}
