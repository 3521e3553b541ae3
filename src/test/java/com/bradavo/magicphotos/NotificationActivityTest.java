/*
 * Checks the sound and vibration switches of NotificationActivity. One test turns sound off,
 * destroys the screen, and expects a new instance to show sound off and vibration still on. The
 * other signs into chat and delivers text messages from another account, first with both switches
 * off and then with only vibration on. It watches the Vibrator shadow and every MediaPlayer
 * created, using a Robolectric create listener.
 */
package com.bradavo.magicphotos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

import stubserver.Store;
import testsupport.Session;

/** Notification settings: sound and vibration are kept and shown again on the next visit. */
@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {

	@Test
	public void switchesSurviveARestartOfTheScreen() {
		ActivityController<NotificationActivity> first = Robolectric.buildActivity(NotificationActivity.class).setup();
		NotificationActivity screen = first.get();
		// Both switches start checked on a first visit.
		assertEquals("通知", ((TextView) screen.findViewById(R.id.left_textview)).getText().toString());
		CheckBox ring = (CheckBox) screen.findViewById(R.id.ring_checkbox);
		CheckBox vibrate = (CheckBox) screen.findViewById(R.id.vibrate_checkbox);
		assertTrue(ring.isChecked());
		assertTrue(vibrate.isChecked());

		ring.performClick();
		// The first instance goes through pause, stop and destroy before a new one is built, so
		// the setting has to be kept outside the activity.
		first.pause().stop().destroy();

		NotificationActivity again = Robolectric.buildActivity(NotificationActivity.class).setup().get();
		assertFalse(((CheckBox) again.findViewById(R.id.ring_checkbox)).isChecked());
		assertTrue(((CheckBox) again.findViewById(R.id.vibrate_checkbox)).isChecked());
	}

	/** An arriving message follows the switches: both off does nothing, vibration alone vibrates and plays nothing. */
	@Test
	public void anArrivingMessageRingsAndVibratesAsSet() throws Exception {
		final List<MediaPlayer> sounds = new ArrayList<MediaPlayer>();
		// Collects every MediaPlayer created during the test, so a sound played through one would
		// show as a nonzero count.
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
				sounds.add(player);
			}
		});
		Store.User friend = Session.signIn("朋友");
		Store.User me = Session.signIn("我");
		Session.imLogin(me);
		NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class).setup().get();
		// Both switches start checked, so these two clicks turn them off.
		screen.findViewById(R.id.ring_checkbox).performClick();
		screen.findViewById(R.id.vibrate_checkbox).performClick();
		Vibrator vibrator = (Vibrator) screen.getSystemService(Context.VIBRATOR_SERVICE);
		// With both switches off, the arriving message must not start vibration.
		EMClient.getInstance().chatManager().receiveMessage(friend.uid, EMMessage.createTxtSendMessage("一", me.uid));
		assertFalse(shadowOf(vibrator).isVibrating());

		// With vibration alone switched back on, the next message vibrates and no MediaPlayer is
		// created.
		screen.findViewById(R.id.vibrate_checkbox).performClick();
		EMClient.getInstance().chatManager().receiveMessage(friend.uid, EMMessage.createTxtSendMessage("二", me.uid));
		assertTrue(shadowOf(vibrator).isVibrating());
		assertEquals(0, sounds.size());
	}
}
