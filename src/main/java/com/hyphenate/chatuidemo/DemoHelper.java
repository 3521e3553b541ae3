package com.hyphenate.chatuidemo;

import android.content.Context;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;

/**
 * Holds the IM service and the chat settings for the whole app (set up once by DemoApplication).
 */
public class DemoHelper {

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
	}

	/** Whether a user is still signed in to the IM service on this device. */
	public boolean isLoggedIn() {
		return EMClient.getInstance().isLoggedInBefore();
	}

	public DemoModel getModel() {
		return demoModel;
	}
}
