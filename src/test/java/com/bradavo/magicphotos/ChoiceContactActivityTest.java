/*
 * Robolectric test of the share-to-contact screen. A friend is added to the StubServer store, and
 * the signed-in user logs into the chat SDK and sends the friend one message. The screen is then
 * opened with a share link in its intent. The test waits for the contact list to show exactly that
 * partner under the friend's nickname. It then clicks the row and checks that the started chat
 * intent carries the friend's uid as userId and the unchanged link as shareurl.
 */
package com.bradavo.magicphotos;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import stubserver.Store;
import stubserver.StubServer;
import testsupport.Await;
import testsupport.Session;

@RunWith(RobolectricTestRunner.class)
public class ChoiceContactActivityTest {

	/** Sharing to a contact lists the people one has chatted with and opens the chat carrying the link. */
	@Test
	public void listsChatPartnersAndOpensChatWithTheLink() throws Exception {
		Store.User friend = StubServer.start().store.addUser("13500000001", "x");
		friend.nickname = "老友";
		Store.User me = Session.signIn("我");
		Session.imLogin(me);
		// This message makes the friend a chat partner, and chat partners are what the screen
		// lists.
		EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage("你好", friend.uid));

		String link = "http://admin.photoapp.example/.php?m=Admin&c=Art&a=index&portrait_id=7&arttype=作品分享";
		ChoiceContactActivity screen = Robolectric.buildActivity(ChoiceContactActivity.class,
				new Intent().putExtra("shareurl", link)).setup().get();
		final ListView list = (ListView) screen.findViewById(R.id.contact_list);
		Await.until(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == 1;
			}
		});
		// getView is called on the adapter directly to read the row's name text without laying out
		// the list.
		assertEquals("老友", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.name)).getText().toString());

		list.performItemClick(null, 0, 0);
		Intent chat = shadowOf(screen).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(friend.uid, chat.getStringExtra("userId"));
		assertEquals(link, chat.getStringExtra("shareurl"));
	}
}
