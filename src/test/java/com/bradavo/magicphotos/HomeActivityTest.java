/*
 * Drives HomeActivity under Robolectric against StubServer. The first test seeds two chat messages
 * from another account before the activity starts, then checks the unread badge, tab switching and
 * the back-key exit dialog. The second delivers a CMD announcement and then a text message after
 * start, and checks that each reaches the right tab and updates the badge. After each click or
 * delivery, the test idles the main looper or runs Frames so that posted UI work finishes before
 * the assertions.
 */
package com.bradavo.magicphotos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bradavo.magicphotos.fragment.HomeFragment;
import com.bradavo.magicphotos.fragment.MessageFragment;
import com.bradavo.magicphotos.fragment.PersonalFragment;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import stubserver.StubServer;
import stubserver.Store;
import testsupport.Frames;
import testsupport.Session;

/** The home shell: three tabs, the unread count on the message tab, and the exit prompt on back. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	/**
	 * The tests treat the first non-hidden fragment as the current tab. Returns null if every
	 * fragment is hidden or none has been added.
	 */
	private static Fragment shown(HomeActivity home) {
		for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
			if (!fragment.isHidden()) {
				return fragment;
			}
		}
		return null;
	}

	@Test
	public void tabsUnreadCountAndExitPrompt() throws Exception {
		StubServer.start();
		Store.User painter = Session.signIn("画家");
		Store.User me = Session.signIn("小红");
		// The painter logs into chat and sends two texts to me.uid. Logging in as me afterwards
		// leaves those two to be counted when HomeActivity starts.
		Session.imLogin(painter);
		EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage("你好", me.uid));
		EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage("在吗", me.uid));
		Session.imLogin(me);

		// setup() runs create through resume, so the badge must already read 2 before any click.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		TextView unread = (TextView) home.findViewById(R.id.unread_msg_number);
		assertEquals(View.VISIBLE, unread.getVisibility());
		assertEquals("2", unread.getText().toString());
		assertTrue(shown(home) instanceof HomeFragment);

		home.findViewById(R.id.message_radiobutton).performClick();
		// The click posts the tab change, and idling the main looper runs it before shown() is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shown(home) instanceof MessageFragment);
		home.findViewById(R.id.my_radiobutton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shown(home) instanceof PersonalFragment);

		// Back opens a prompt instead of finishing. Cancel dismisses it and the activity stays
		// open; a second back followed by confirm finishes it.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(prompt.isShowing());
		prompt.findViewById(R.id.eixt_cancel_textview).performClick();
		assertFalse(prompt.isShowing());
		assertFalse(home.isFinishing());

		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowDialog.getLatestDialog().findViewById(R.id.eixt_confirm_textview).performClick();
		assertTrue(home.isFinishing());
	}

	@Test
	public void arrivingAnnouncementAndMessageReachTheirTabs() throws Exception {
		StubServer.start();
		Store.User painter = Session.signIn("画家");
		Store.User me = Session.signIn("小红");
		Session.imLogin(me);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		final TextView unread = (TextView) home.findViewById(R.id.unread_msg_number);
		Frames.run(300);

		// A CMD message with action announce and title, url and content attributes is expected to
		// show in the home tab's notification view with the content text.
		EMMessage announce = EMMessage.createSendMessage(EMMessage.Type.CMD);
		announce.setTo(me.uid);
		announce.addBody(new EMCmdMessageBody("announce"));
		announce.setAttribute("title", "公告");
		announce.setAttribute("url", "http://faceapi.example/notice.html");
		announce.setAttribute("content", "新活动开始了");
		EMClient.getInstance().chatManager().receiveMessage("mf00000000000001", announce);
		Frames.run(50);
		View tab = shown(home).getView();
		assertEquals(View.VISIBLE, tab.findViewById(R.id.notification_view).getVisibility());
		assertEquals("新活动开始了", ((TextView) tab.findViewById(R.id.announce_textview)).getText().toString());

		home.findViewById(R.id.message_radiobutton).performClick();
		Frames.run(50);
		// The message list is filled asynchronously, so the test waits for its adapter before
		// counting rows.
		final ListView list = (ListView) shown(home).getView().findViewById(R.id.list);
		Frames.until(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null;
			}
		});
		// Two rows are present here and the badge is INVISIBLE, not GONE.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(View.INVISIBLE, unread.getVisibility());
		// A text from the painter must add a third row and set the badge to 1, even while the
		// message tab is shown.
		EMClient.getInstance().chatManager().receiveMessage(painter.uid, EMMessage.createTxtSendMessage("你好", me.uid));
		Frames.until(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 3;
			}
		});
		assertEquals(View.VISIBLE, unread.getVisibility());
		assertEquals("1", unread.getText().toString());
	}
}
