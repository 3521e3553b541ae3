package com.bradavo.magicphotos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Notification settings: sound and vibration are kept and shown again on the next visit. */
@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {

	@Test
	public void switchesSurviveARestartOfTheScreen() {
		ActivityController<NotificationActivity> first = Robolectric.buildActivity(NotificationActivity.class).setup();
		NotificationActivity screen = first.get();
		assertEquals("通知", ((TextView) screen.findViewById(R.id.left_textview)).getText().toString());
		CheckBox ring = (CheckBox) screen.findViewById(R.id.ring_checkbox);
		CheckBox vibrate = (CheckBox) screen.findViewById(R.id.vibrate_checkbox);
		assertTrue(ring.isChecked());
		assertTrue(vibrate.isChecked());

		ring.performClick();
		first.pause().stop().destroy();

		NotificationActivity again = Robolectric.buildActivity(NotificationActivity.class).setup().get();
		assertFalse(((CheckBox) again.findViewById(R.id.ring_checkbox)).isChecked());
		assertTrue(((CheckBox) again.findViewById(R.id.vibrate_checkbox)).isChecked());
	}
}
