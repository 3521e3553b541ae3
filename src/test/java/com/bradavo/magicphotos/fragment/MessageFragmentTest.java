/*
 * Tests the message tab of HomeActivity. Conversations come from the hyphenate EMClient: a test
 * calls im() for a user, sends messages as that user, then opens the tab as the recipient. In the
 * shown tests the list begins with two system rows, the notice conversation and the secretary,
 * followed by chats with the newest first. Each row's name comes from the server's user profiles,
 * fetched through /api/user/getUsers. Tests check row texts, the home badge's unread total, the
 * intents a click starts, context-menu deletes and tab switching.
 */
package com.bradavo.magicphotos.fragment;

import static com.bradavo.magicphotos.fragment.FaceChatFragmentTest.im;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bradavo.magicphotos.ChatActivity;
import com.bradavo.magicphotos.HomeActivity;
import com.bradavo.magicphotos.R;
import com.bradavo.magicphotos.bean.NewBean;
import com.bradavo.magicphotos.utils.TimeUtils;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.concurrent.Callable;

import stubserver.Store;
import stubserver.StubServer;
import testsupport.Await;
import testsupport.Frames;
import testsupport.Routes;
import testsupport.Session;

@RunWith(RobolectricTestRunner.class)
public class MessageFragmentTest {

	/** What a peer's chat screen sends: a text carrying the portrait it is about. */
	private static void send(Store.User from, Store.User to, String text) {
		// Builds the message a chat screen would send, addressed to to.uid. The sender is whoever
		// im() last set up, so callers call im(from) first.
		EMMessage message = EMMessage.createTxtSendMessage(text, to.uid);
		message.setAttribute("nick", from.nickname);
		message.setAttribute("username", to.nickname);
		message.setAttribute("painter", from.nickname);
		message.setAttribute("headerimage", "http://faceapi.example/files/p.png");
		message.setAttribute("friendheader", from.headimg);
		EMClient.getInstance().chatManager().sendMessage(message);
	}

	/**
	 * Kept so a test can drive the activity through pause, stop and destroy.
	 */
	private ActivityController<HomeActivity> controller;
	private HomeActivity home;
	private ListView list;

	private MessageFragment openTab(Store.User me) throws Exception {
		im(me);
		controller = Robolectric.buildActivity(HomeActivity.class).setup();
		home = controller.get();
		((RadioButton) home.findViewById(R.id.message_radiobutton)).setChecked(true);
		// Running the main looper lets the tab switch's fragment transaction finish before the
		// fragment is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		MessageFragment fragment = null;
		for (Fragment shown : home.getSupportFragmentManager().getFragments()) {
			if (shown instanceof MessageFragment) {
				fragment = (MessageFragment) shown;
			}
		}
		list = (ListView) fragment.getView().findViewById(R.id.list);
		// The adapter is set only after the conversations and profiles load.
		Await.until(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null;
			}
		});
		return fragment;
	}

	private View row(int position) {
		// A fresh row view for position, not attached to the list.
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The home screen's badge on the message tab (rows have one with the same id). */
	private String homeBadge() {
		// Only the direct children of the activity's root are searched, because each row also has
		// a view with id unread_msg_number. Returns "" when the badge is hidden and null when
		// there is none.
		ViewGroup root = (ViewGroup) ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; i < root.getChildCount(); i++) {
			if (root.getChildAt(i).getId() == R.id.unread_msg_number) {
				TextView badge = (TextView) root.getChildAt(i);
				return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
			}
		}
		return null;
	}

	@Test
	public void listsChatsNewestFirstBelowTheSystemSlotsAndOpensOne() throws Exception {
		Store.User me = Session.signIn("原主");
		Store.User early = Session.signIn("早画手");
		// late gets a head image so the chat intent can be checked to carry it.
		Store.User late = Session.signIn("晚画手");
		late.headimg = "http://faceapi.example/files/late.png";
		im(early);
		send(early, me, "画好了");
		im(late);
		send(late, me, "你好");
		send(late, me, "看看[):]");
		// The system notice conversation; it fills row 0 and adds 1 to the badge.
		EMClient.getInstance().chatManager().receiveMessage("mf00000000000001", EMMessage.createTxtSendMessage("欢迎", me.uid));

		openTab(me);
		ListAdapter adapter = list.getAdapter();
		// Rows: notice, secretary (no conversation, so a null item), late, early. late's two
		// messages are newer than early's one.
		assertEquals(4, adapter.getCount());
		assertEquals("mf00000000000001", ((EMConversation) adapter.getItem(0)).getUserName());
		assertEquals("系统通知", text(row(0), R.id.name));
		assertNull(adapter.getItem(1));
		assertEquals("系统小秘书", text(row(1), R.id.name));
		assertEquals(View.GONE, row(0).findViewById(R.id.hint_chat_tv).getVisibility());
		assertEquals("晚画手", text(row(2), R.id.name));
		assertEquals("2", text(row(2), R.id.unread_msg_number));
		assertEquals("看看[):]", text(row(2), R.id.message));
		assertEquals(TimeUtils.fromatDate(new Date()), text(row(2), R.id.time));
		assertEquals("早画手", text(row(3), R.id.name));
		// Unread total: early 1 + late 2 + notice 1 = 4.
		assertEquals("4", homeBadge());

		list.performItemClick(row(2), 2, 2);
		Intent chat = shadowOf(home).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(late.uid, chat.getStringExtra("userId"));
		assertEquals("晚画手", chat.getStringExtra("nick"));
		// The chat's NewBean names the viewer as origin and carries the peer's head image.
		assertEquals("原主", ((NewBean) chat.getSerializableExtra("otherdata")).getOrigin_name());
		assertEquals(late.headimg, ((NewBean) chat.getSerializableExtra("otherdata")).getPainter_headimg());

		list.performItemClick(row(0), 0, 0);
		chat = shadowOf(home).getNextStartedActivity();
		assertEquals("mf00000000000001", chat.getStringExtra("userId"));
		assertEquals("系统通知", chat.getStringExtra("nick"));
	}

	/** A row's profile is the one with its user id; a red packet, which lacks the text's attributes, opens its chat titled with the nickname. */
	@Test
	public void rowsFindTheirProfileByUserIdAndAPacketOpensItsChat() throws Exception {
		Store.User me = Session.signIn("原主");
		Store.User painter = Session.signIn("画手");
		im(painter);
		// The packet has only "money", none of the attributes send() sets.
		EMMessage packet = EMMessage.createTxtSendMessage("[红包]", me.uid);
		packet.setAttribute("money", "1");
		EMClient.getInstance().chatManager().sendMessage(packet);
		// Gives the next message a later time so "nobody" sorts ahead of the packet.
		Thread.sleep(5);
		// a sender the server has no profile of, newest
		EMClient.getInstance().chatManager().receiveMessage("nobody", EMMessage.createTxtSendMessage("在吗", me.uid));

		openTab(me);
		// Rows: two system rows, nobody (newest, no profile, so its name is ""), then the painter.
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("", text(row(2), R.id.name));
		assertEquals("画手", text(row(3), R.id.name));
		list.performItemClick(row(3), 3, 3);
		Intent chat = shadowOf(home).getNextStartedActivity();
		assertEquals(painter.uid, chat.getStringExtra("userId"));
		assertEquals("画手", chat.getStringExtra("nick"));
		// Opens the chat from the intent to check that the title uses the nickname and the header
		// is hidden.
		View shown = Robolectric.buildActivity(ChatActivity.class, chat).setup().get().findViewById(R.id.container);
		assertEquals("画手", text(shown, R.id.title));
		assertEquals(View.GONE, shown.findViewById(R.id.header_view).getVisibility());
	}

	@Test
	public void aClosedHomeScreenNoLongerReloadsOnMessages() throws Exception {
		// the broadcast manager is one per process: drop the receivers of screens earlier tests left open
		Field manager = LocalBroadcastManager.class.getDeclaredField("mInstance");
		manager.setAccessible(true);
		// Drops the singleton so the next getInstance() builds a new manager with no receivers.
		manager.set(null, null);
		Store.User me = Session.signIn("原主");
		Store.User painter = Session.signIn("画手");
		openTab(me);
		Frames.run(300);
		// Wraps the real endpoint to count the calls made to it.
		final StubServer.Endpoint real = Routes.of("/api/user/getUsers");
		final int[] asked = { 0 };
		StubServer.start().route("/api/user/getUsers", new StubServer.Endpoint() {
			public Object handle(StubServer.Request r) throws Exception {
				asked[0]++;
				return real.handle(r);
			}
		});
		try {
			// Destroys the screen; a message that still caused a profile fetch would show as a
			// call.
			controller.pause().stop().destroy();
			Thread.sleep(500);
			EMClient.getInstance().chatManager().receiveMessage(painter.uid, EMMessage.createTxtSendMessage("你好", me.uid));
			Frames.run(200);
			Thread.sleep(500);
			assertEquals(0, asked[0]);
		} finally {
			// Puts back the real endpoint even when the assertion fails, since the route outlives
			// this test.
			StubServer.start().route("/api/user/getUsers", real);
		}
	}

	@Test
	public void deletingAChatRefreshesListAndBadgeButSystemRowsStay() throws Exception {
		Store.User me = Session.signIn("原主");
		Store.User painter = Session.signIn("画手");
		im(painter);
		send(painter, me, "你好");
		MessageFragment fragment = openTab(me);
		// Rows: two system rows and one chat with 1 unread.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("1", homeBadge());

		// Deletes the chat at position 2; the list, the badge and the unread count all drop.
		fragment.onContextItemSelected(menuItem(R.id.delete_message, 2));
		Await.until(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 2;
			}
		});
		assertEquals("", homeBadge());
		assertEquals(0, EMClient.getInstance().chatManager().getUnreadMsgsCount());

		// Position 1 is the secretary row, which cannot be deleted.
		fragment.onContextItemSelected(menuItem(R.id.delete_conversation, 1));
		Await.toast("不能删除该对话");
	}

	@Test
	public void theSecretaryCannotChatWithItself() throws Exception {
		Store.User secretary = Session.signIn("系统小秘书");
		Store store = StubServer.start().store;
		synchronized (store) {
			// Re-keys the user under the secretary's id, so the viewer is the secretary.
			store.users.remove(secretary.uid);
			secretary.uid = "mf00000000000002";
			store.users.put(secretary.uid, secretary);
		}
		openTab(secretary);
		// Row 1 is the secretary slot, so the viewer would chat with itself.
		list.performItemClick(row(1), 1, 1);
		assertEquals(home.getString(R.string.Cant_chat_with_yourself), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void tabsSwitchBetweenMessagesAndLetters() throws Exception {
		MessageFragment fragment = openTab(Session.signIn("原主"));
		View view = fragment.getView();
		view.findViewById(R.id.personal_letter_textview).performClick();
		assertEquals(View.VISIBLE, view.findViewById(R.id.indicator_personal_letter_view).getVisibility());
		assertEquals(View.INVISIBLE, view.findViewById(R.id.indicator_message_view).getVisibility());
		view.findViewById(R.id.message_textview).performClick();
		assertEquals(View.VISIBLE, view.findViewById(R.id.indicator_message_view).getVisibility());
		// The message tab's list is empty for a new user.
		assertEquals(0, ((ListView) view.findViewById(R.id.message_listview)).getAdapter().getCount());
	}

	/** The context menu's item as chosen after a long press on the row at position. */
	private MenuItemOnRow menuItem(int id, int position) {
		// Builds the menu item onContextItemSelected reads: the id and a context-menu info for the
		// row at position.
		return new MenuItemOnRow(id, new AdapterView.AdapterContextMenuInfo(row(position), position, position));
	}

	/**
	 * A RoboMenuItem that returns the given menu info, which the fragment uses to find the row.
	 */
	private static class MenuItemOnRow extends RoboMenuItem {
		private final ContextMenu.ContextMenuInfo info;

		MenuItemOnRow(int id, ContextMenu.ContextMenuInfo info) {
			super(id);
			this.info = info;
		}

		@Override
		public ContextMenu.ContextMenuInfo getMenuInfo() {
			return info;
		}
	}
}
