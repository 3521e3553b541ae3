/*
 * Reads and writes the sound and vibration switches in the demo_settings preferences; both default
 * to on when never set, and DemoHelper checks them for each arriving message.
 */
package com.hyphenate.chatuidemo;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The chat notification settings (sound, vibration), kept on the device.
 */
public class DemoModel {

	private static final String KEY_SETTING_SOUND = "shared_key_setting_sound";
	private static final String KEY_SETTING_VIBRATE = "shared_key_setting_vibrate";

	private final SharedPreferences preferences;

	public DemoModel(Context context) {
		preferences = context.getSharedPreferences("demo_settings", Context.MODE_PRIVATE);
	}

	public boolean getSettingMsgSound() {
		return preferences.getBoolean(KEY_SETTING_SOUND, true);
	}

	/**
	 * apply writes in the background, but the next get already sees the new value.
	 */
	public void setSettingMsgSound(boolean enabled) {
		preferences.edit().putBoolean(KEY_SETTING_SOUND, enabled).apply();
	}

	public boolean getSettingMsgVibrate() {
		return preferences.getBoolean(KEY_SETTING_VIBRATE, true);
	}

	public void setSettingMsgVibrate(boolean enabled) {
		preferences.edit().putBoolean(KEY_SETTING_VIBRATE, enabled).apply();
	}
}
