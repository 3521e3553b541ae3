package com.hyphenate.chatuidemo;

import android.app.Application;

/**
 * The app's Application: brings up the IM service before any screen asks DemoHelper for it.
 */
public class DemoApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		DemoHelper.getInstance().init(this);
	}
}
