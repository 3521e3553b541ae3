/*
 * Exercises FaceChatFragment inside ChatActivity, using IM conversations held by EMClient and
 * users held by the Store. Tests switch identity with im(), which saves the user as the app
 * session and logs them into IM. That lets one process send a message as one user and then read it
 * as the other. open() builds the activity, finds the fragment in R.id.container and waits for its
 * userInfo. lastRow() renders the last message through the list adapter. The tests cover message
 * attributes, live arrival, share links, a peer without a menu, red packets moving between
 * balances, emoji and image rows, and read acks.
 */
package com.bradavo.magicphotos.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bradavo.magicphotos.ChatActivity;
import com.bradavo.magicphotos.PocketMoneyActivity;
import com.bradavo.magicphotos.R;
import com.bradavo.magicphotos.RedPocketDetailActivity;
import com.bradavo.magicphotos.bean.NewBean;
import com.bradavo.magicphotos.utils.Utils;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import stubserver.Store;
import testsupport.Await;
import testsupport.Session;

@RunWith(RobolectricTestRunner.class)
public class FaceChatFragmentTest {

	/** Signs the IM stand-in in as this user (the app's IM id is the uid) and makes the app act as it. */
	static void im(Store.User user) throws Exception {
		// The session is switched before the IM login, so both point at the same user when the
		// fragment opens.
		Session.save(user);
		Session.imLogin(user);
	}

	static EMConversation conversation(String peer) {
		// The true argument creates the conversation if it is missing, so counts on an unused peer
		// read 0.
		return EMClient.getInstance().chatManager().getConversation(peer, EMConversation.EMConversationType.Chat, true);
	}

	private static FaceChatFragment open(Intent intent) throws Exception {
		final ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
		// ChatActivity is expected to host the fragment in R.id.container.
		final FaceChatFragment fragment = (FaceChatFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
		// userInfo arrives after the activity is set up. Titles and rows are read only once it is
		// set.
		Await.until(new Callable<Boolean>() {
			public Boolean call() {
				return fragment.userInfo != null;
			}
		});
		return fragment;
	}

	private static Intent chatWith(String peer) {
		return new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("userId", peer);
	}

	/** The row the chat list shows for its last message. */
	private static View lastRow(FaceChatFragment fragment) {
		ListView list = (ListView) fragment.getView().findViewById(R.id.message_list);
		// Renders the row at index count - 1 with no recycled view, so the row reflects the
		// current adapter data.
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}

	@Test
	public void textMessageCarriesThePortraitAndReachesThePeer() throws Exception {
		Store.User painter = Session.signIn("画手");
		Store.User me = Session.signIn("原主");
		// The avatar is set before im(), so the saved session carries it.
		me.headimg = "http://faceapi.example/files/me.png";
		im(me);
		// Saves the avatar URL under key "myheader" before the chat opens.
		Utils.savaData1(me.headimg, "myheader", RuntimeEnvironment.getApplication());
		NewBean portrait = new NewBean();
		portrait.setPainter_name("画手");
		portrait.setOrigin_name("原主");
		portrait.setVisit_url("http://faceapi.example/files/portrait.png");

		FaceChatFragment fragment = open(chatWith(painter.uid).putExtra("otherdata", portrait));
		View view = fragment.getView();
		assertEquals("画手", ((TextView) view.findViewById(R.id.title)).getText().toString());
		// The expected label includes its exact spacing around the two names.
		assertEquals("画手 为   原主  的画像", ((TextView) view.findViewById(R.id.painter_to_user_tv)).getText().toString());
		((EditText) view.findViewById(R.id.et_sendmessage)).setText("你好[):]");
		view.findViewById(R.id.btn_send).performClick();

		// The conversation is keyed by the painter's uid, because the IM id is the uid.
		EMMessage sent = conversation(painter.uid).getLastMessage();
		assertEquals("你好[):]", ((EMTextMessageBody) sent.getBody()).getMessage());
		assertEquals("原主", sent.getStringAttribute("nick"));
		assertEquals("画手", sent.getStringAttribute("painter"));
		assertEquals(portrait.getVisit_url(), sent.getStringAttribute("headerimage"));
		assertEquals(me.headimg, sent.getStringAttribute("selfheader"));
		// the sender's own avatar, which the receiver's rows show
		assertEquals(me.headimg, sent.getStringAttribute("friendheader"));
		// SUCCESS shows the send completed, not just that it was queued.
		assertEquals(EMMessage.Status.SUCCESS, sent.status());
		TextView shown = (TextView) lastRow(fragment).findViewById(R.id.tv_chatcontent);
		assertEquals("你好[):]", shown.getText().toString());

		// Switching to the painter shows the same message received, unread and still carrying its
		// attributes.
		im(painter);
		EMConversation received = conversation(me.uid);
		assertEquals(1, received.getUnreadMsgCount());
		assertEquals(EMMessage.Direct.RECEIVE, received.getLastMessage().direct());
		assertEquals("画手", received.getLastMessage().getStringAttribute("painter"));
	}

	/** A message from the peer shows in the open chat at once and is read there. */
	@Test
	public void aMessageArrivingWhileTheChatIsOpenShowsRead() throws Exception {
		Store.User friend = Session.signIn("朋友");
		Store.User me = Session.signIn("我");
		im(me);
		FaceChatFragment fragment = open(chatWith(friend.uid).putExtra("nick", "朋友"));
		// Delivers a message from the friend while the chat is open. Idling lets the fragment's
		// update reach the list.
		EMClient.getInstance().chatManager().receiveMessage(friend.uid, EMMessage.createTxtSendMessage("在吗", me.uid));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("在吗", ((TextView) lastRow(fragment).findViewById(R.id.tv_chatcontent)).getText().toString());
		// The open chat marks the new message read, so the unread count drops to 0.
		assertEquals(0, conversation(friend.uid).getUnreadMsgCount());
	}

	@Test
	public void menuFollowsThePeerAndAShareLinkIsSentOnce() throws Exception {
		Store.User friend = Session.signIn("朋友");
		Store.User me = Session.signIn("我");
		im(me);
		String link = "http://admin.photoapp.example/.php?m=Admin&c=Art&a=index&portrait_id=7";
		FaceChatFragment share = open(chatWith(friend.uid).putExtra("shareurl", link).putExtra("nick", "朋友"));
		assertEquals("朋友", ((TextView) share.getView().findViewById(R.id.title)).getText().toString());
		assertEquals(View.GONE, share.getView().findViewById(R.id.header_view).getVisibility());
		// The share link is sent automatically on open, and exactly once.
		assertEquals(1, conversation(friend.uid).getAllMsgCount());
		assertEquals(link, ((EMTextMessageBody) conversation(friend.uid).getLastMessage().getBody()).getMessage());

		// For this peer id the test expects the input menu hidden and an empty title.
		FaceChatFragment notices = open(chatWith("mf00000000000001"));
		assertEquals(View.GONE, notices.getView().findViewById(R.id.primary_menu).getVisibility());
		assertEquals("", ((TextView) notices.getView().findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void redPacketIsPaidFromTheBalanceAndOpenedOnceByThePeer() throws Exception {
		final Store.User friend = Session.signIn("朋友");
		Store.User me = Session.signIn("我");
		// Balance 10 before sending 3, so 7 must remain.
		me.balance = 10;
		me.headimg = "http://faceapi.example/files/me.png";
		im(me);
		NewBean portrait = new NewBean();
		portrait.setPainter_name("朋友");
		portrait.setOrigin_name("我");
		FaceChatFragment fragment = open(chatWith(friend.uid).putExtra("otherdata", portrait));
		ChatActivity chat = (ChatActivity) fragment.getActivity();
		// The first child of the extend menu starts the amount picker with origin "red".
		View item = fragment.getView().findViewById(R.id.extend_menu);
		((android.view.ViewGroup) item).getChildAt(0).performClick();
		Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
		assertEquals("red", pick.getStringExtra("origin"));

		PocketMoneyActivity pocket = Robolectric.buildActivity(PocketMoneyActivity.class, pick).setup().get();
		Dialog dialog = null;
		// Keeps the last shown dialog that holds the amount field, since other dialogs may be
		// shown too.
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			if (shown.findViewById(R.id.red_input_money_et) != null) {
				dialog = shown;
			}
		}
		((EditText) dialog.findViewById(R.id.red_input_money_et)).setText("3");
		dialog.findViewById(R.id.red_confirm_button).performClick();
		// Result code 101 carries the amount back; the short-balance test sends the same code
		// straight to onActivityResult.
		assertEquals(101, shadowOf(pocket).getResultCode());
		// The picker's result is passed to the chat by hand, because the two activities were built
		// separately.
		shadowOf(chat).receiveResult(pick, shadowOf(pocket).getResultCode(), shadowOf(pocket).getResultIntent());
		Await.until(new Callable<Boolean>() {
			public Boolean call() {
				return conversation(friend.uid).getAllMsgCount() == 1;
			}
		});
		EMMessage packet = conversation(friend.uid).getLastMessage();
		assertEquals("[红包]", ((EMTextMessageBody) packet.getBody()).getMessage());
		assertEquals("3", packet.getStringAttribute("money"));
		// 10 - 3 = 7: the amount leaves the sender's balance when the packet is sent.
		assertEquals(7.0, me.balance, 0.001);

		// the sender can't take it
		lastRow(fragment).findViewById(R.id.bubble).performClick();
		Await.toast("不能领取自己发的红包");

		im(friend);
		FaceChatFragment received = open(chatWith(me.uid).putExtra("nick", "我"));
		final ChatActivity friendChat = (ChatActivity) received.getActivity();
		// screens started before (the sender's wallet) are not the one looked for
		while (shadowOf(friendChat).getNextStartedActivity() != null) {
		}
		// Taking the packet starts a request, so the test polls until a screen is queued.
		lastRow(received).findViewById(R.id.bubble).performClick();
		Await.until(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(friendChat).peekNextStartedActivity() != null;
			}
		});
		Intent detail = shadowOf(friendChat).getNextStartedActivity();
		assertEquals(RedPocketDetailActivity.class.getName(), detail.getComponent().getClassName());
		// Opening the packet credits 3.0 to the friend's balance.
		assertEquals(3.0, friend.balance, 0.001);
		RedPocketDetailActivity shown = Robolectric.buildActivity(RedPocketDetailActivity.class, detail).setup().get();
		assertEquals("￥3", ((TextView) shown.findViewById(R.id.tv_money_amount)).getText().toString());
		assertEquals("我的红包", ((TextView) shown.findViewById(R.id.tv_money_sender)).getText().toString());
		// The detail screen gets the sender's avatar in its "header" extra.
		assertEquals(me.headimg, detail.getStringExtra("header"));
		assertEquals(View.GONE, shown.findViewById(R.id.title_bar).getVisibility());

		// a second take is refused and pays nothing
		lastRow(received).findViewById(R.id.bubble).performClick();
		Await.toast("红包已领取过了");
		// The refused second take leaves the balance at 3.0.
		assertEquals(3.0, friend.balance, 0.001);
	}

	@Test
	public void redPacketIsRefusedWhenTheBalanceIsShort() throws Exception {
		final Store.User friend = Session.signIn("朋友");
		Store.User me = Session.signIn("我");
		me.balance = 1;
		im(me);
		FaceChatFragment fragment = open(chatWith(friend.uid));
		// Calls onActivityResult directly with request 100, result 101 and amount "5". Against a
		// balance of 1, this must be refused.
		fragment.onActivityResult(100, 101, new Intent().putExtra("data", "5"));
		Await.toast("余额不足，请先充值");
		// Nothing is sent and the balance stays at 1.
		assertEquals(0, conversation(friend.uid).getAllMsgCount());
		assertEquals(1.0, me.balance, 0.001);
	}

	@Test
	public void rowsShowEmojiAndImagesAndTheReadAckReachesTheSender() throws Exception {
		Store.User friend = Session.signIn("朋友");
		Store.User me = Session.signIn("我");
		// An 8x8 PNG in the cache dir is the source file for the image message.
		File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "chat.png");
		Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// The friend sends both messages, so the second user receives a text at position 0 and an
		// image at 1.
		im(friend);
		EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage("你好[:D]", me.uid));
		EMClient.getInstance().chatManager().sendMessage(EMMessage.createImageSendMessage(png.getPath(), false, me.uid));

		im(me);
		FaceChatFragment fragment = open(chatWith(friend.uid));
		ListView list = (ListView) fragment.getView().findViewById(R.id.message_list);
		View text = list.getAdapter().getView(0, null, list);
		assertTrue(text instanceof CustomChatRowText);
		Spanned content = (Spanned) ((TextView) text.findViewById(R.id.tv_chatcontent)).getText();
		// The "[:D]" code becomes a single ImageSpan in the row text.
		assertEquals(1, content.getSpans(0, content.length(), ImageSpan.class).length);
		View image = list.getAdapter().getView(1, null, list);
		assertTrue(image instanceof CustomChatRowImage);
		assertNotNull(((ImageView) image.findViewById(R.id.image)).getDrawable());
		// Opening the chat marks both received messages read.
		assertEquals(0, conversation(friend.uid).getUnreadMsgCount());

		// Back as the sender, the rows show whether the read ack came back.
		im(friend);
		FaceChatFragment sender = open(chatWith(me.uid));
		View sent = lastRow(sender);
		ListView sentList = (ListView) sender.getView().findViewById(R.id.message_list);
		View sentText = sentList.getAdapter().getView(0, null, sentList);
		// The text row shows its ack and hides its send status; the image row's ack stays hidden.
		assertEquals(View.VISIBLE, sentText.findViewById(R.id.tv_ack).getVisibility());
		assertEquals(View.GONE, sentText.findViewById(R.id.msg_status).getVisibility());
		assertEquals(View.GONE, sent.findViewById(R.id.tv_ack).getVisibility());
	}
}
