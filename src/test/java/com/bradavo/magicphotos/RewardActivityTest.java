/*
 * Robolectric tests for RewardActivity, where a user pays a bounty on an uploaded photo. Each test
 * opens UploadSuccessfulActivity with a photo bean built from JSON, taps the reward button, builds
 * RewardActivity from the intent that tap started and submits an amount. The store then shows what
 * was charged, and the upload screen takes the rank that comes back.
 */
package com.bradavo.magicphotos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.bradavo.magicphotos.bean.UploadSelfPhotoBean;
import com.bradavo.magicphotos.net.GsonHelp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubserver.Store;
import testsupport.Await;
import testsupport.Pictures;
import testsupport.Session;

@RunWith(RobolectricTestRunner.class)
public class RewardActivityTest {

	@After
	public void clear() {
		// Clears what Pictures set up during the test.
		Pictures.clear();
	}

	/**
	 * Starts the upload screen at rank 9, so a returned rank of 1 is a visible change.
	 */
	private static Intent uploaded(Store.Photo photo) {
		UploadSelfPhotoBean bean = GsonHelp.newInstance().fromJson("{\"photo_id\":\"" + photo.id + "\",\"visit_url\":\""
				+ photo.visit_url + "\",\"rank\":\"9\"}", UploadSelfPhotoBean.class);
		return new Intent(RuntimeEnvironment.getApplication(), UploadSuccessfulActivity.class).putExtra("data", bean);
	}

	private static RewardActivity bounty(UploadSuccessfulActivity from, String amount) {
		from.findViewById(R.id.btn_upload_reward).performClick();
		// peek leaves the started intent queued, so the test can take it later with
		// getNextStartedActivity to deliver the reward result.
		RewardActivity reward = Robolectric.buildActivity(RewardActivity.class,
				shadowOf(from).peekNextStartedActivity()).setup().get();
		((EditText) reward.findViewById(R.id.edit_reward_number)).setText(amount);
		reward.findViewById(R.id.btn_reward).performClick();
		return reward;
	}

	/** A bounty is paid from the balance and puts the photo first in the queue; the upload screen shows the new rank. */
	@Test
	public void bountyMovesThePhotoToTheFront() throws Exception {
		Store.User me = Session.signIn("悬赏人");
		me.balance = 100000;
		Store.Photo photo = Pictures.photo(me, 0);
		UploadSuccessfulActivity upload = Robolectric.buildActivity(UploadSuccessfulActivity.class, uploaded(photo))
				.setup().get();
		final RewardActivity reward = bounty(upload, "99999");
		// The reward screen finishes only once the server has accepted the bounty.
		Await.until(new Callable<Boolean>() {
			public Boolean call() {
				return reward.isFinishing();
			}
		});
		assertEquals("悬赏成功，请耐心等待画师为您画像！", ShadowToast.getTextOfLatestToast());
		// 100000 less the 99999 bounty leaves 1; the photo holds the whole amount, and result code
		// 10 carries rank 1.
		assertEquals(1.0, me.balance, 0.001);
		assertEquals(99999.0, photo.money, 0.001);
		assertEquals(10, shadowOf(reward).getResultCode());
		assertEquals("1", shadowOf(reward).getResultIntent().getStringExtra("rank"));

		shadowOf(upload).receiveResult(shadowOf(upload).getNextStartedActivity(), 10, shadowOf(reward).getResultIntent());
		String summary = ((TextView) upload.findViewById(R.id.tv_upload_wait_draw)).getText().toString();
		assertEquals(upload.getString(R.string.text_upload_wait_draw_summary, "1"), summary);
	}

	/** No amount: nothing is sent; more than the balance: the server refuses and nothing is taken. */
	@Test
	public void emptyOrUncoveredBountyIsRefused() throws Exception {
		final Store.User me = Session.signIn("余额少");
		me.balance = 3;
		Store.Photo photo = Pictures.photo(me, 0);
		UploadSuccessfulActivity upload = Robolectric.buildActivity(UploadSuccessfulActivity.class, uploaded(photo))
				.setup().get();
		// An empty amount is refused before anything is sent. Then 5 against a balance of 3 is
		// refused by the server, so the screen stays open and nothing is charged.
		RewardActivity reward = bounty(upload, "");
		assertEquals("请输入悬赏金额", ShadowToast.getTextOfLatestToast());

		((EditText) reward.findViewById(R.id.edit_reward_number)).setText("5");
		reward.findViewById(R.id.btn_reward).performClick();
		Await.toast("余额不足，请先充值");
		assertFalse(reward.isFinishing());
		assertEquals(3.0, me.balance, 0.001);
		assertEquals(0.0, photo.money, 0.001);
	}
}
