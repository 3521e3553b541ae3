/*
 * Robolectric tests of the draw-for-others screen, which hands a painter photos that other users
 * posted with a bounty. Each test signs in an owner, posts photos through Pictures, and signs in a
 * painter before the screen opens. The open helper waits until the red packet is visible, which
 * happens once a photo has been handed. The tests cover the two-minute timer before a work can be
 * submitted, uploading a work picked from the gallery, the bounty dialog and its rules link, the
 * change button, and the server refusing a photo already drawn by someone else.
 */
package com.bradavo.magicphotos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradavo.magicphotos.bean.UploadSelfPhotoBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.Store;
import stubserver.StubServer;
import testsupport.Await;
import testsupport.Pictures;
import testsupport.Session;

@RunWith(RobolectricTestRunner.class)
public class DrawOthersActivityTest {

	@After
	public void clear() {
		// Runs after every test, whether it passed or failed, so state kept by Pictures doesn't
		// carry into the next test.
		Pictures.clear();
	}

	/** Opens the screen and waits for the handed photo's bounty red packet. */
	private static DrawOthersActivity open() throws Exception {
		final DrawOthersActivity draw = Robolectric.buildActivity(DrawOthersActivity.class).setup().get();
		Await.until(new Callable<Boolean>() {
			public Boolean call() {
				return draw.findViewById(R.id.image_draw_others_red_packets).getVisibility() == View.VISIBLE;
			}
		});
		return draw;
	}

	private static String bountyTitle(DrawOthersActivity draw) {
		// Clicking the red packet shows the bounty dialog; its title gives the amount with one
		// decimal, so 7000000 becomes 7000000.0.
		draw.findViewById(R.id.image_draw_others_red_packets).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		return ((TextView) dialog.findViewById(R.id.tv_reward_dlg_title)).getText().toString();
	}

	/** Draw for others: after two minutes a work of the handed photo is uploaded, shown for sharing, and "next" hands the next photo. */
	@Test
	public void workIsUploadedAfterTheTimerAndNextPhotoFollows() throws Exception {
		Store store = StubServer.start().store;
		Store.User owner = Session.signIn("等画的人");
		// The photo with the larger bounty, 9000000, is the one handed first; the 8000000 photo
		// comes after "next".
		Store.Photo first = Pictures.photo(owner, 9000000);
		Pictures.photo(owner, 8000000);
		Store.User painter = Session.signIn("画师");
		final DrawOthersActivity draw = open();
		final ImageView shown = (ImageView) draw.findViewById(R.id.image_draw_others_photo);
		Await.until(new Callable<Boolean>() {
			public Boolean call() {
				return shown.getDrawable() instanceof BitmapDrawable;
			}
		});
		assertEquals(shown.getLayoutParams().width, shown.getLayoutParams().height);
		final Button done = (Button) draw.findViewById(R.id.btn_draw_work_done);
		assertFalse(done.isEnabled());
		// Idling for 121 seconds, just past two minutes, enables the done button, which was
		// disabled before.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
		assertTrue(done.isEnabled());

		done.performClick();
		// Done opens a popup whose gallery item starts ImageChoiceActivity; Pictures.crop then
		// completes that choice with a written 400 by 400 image.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tv_change_icon_gallery).performClick();
		Intent choice = shadowOf(draw).getNextStartedActivity();
		assertEquals(ImageChoiceActivity.class.getName(), choice.getComponent().getClassName());
		Pictures.crop(draw, choice, Pictures.write("work.jpg", 400, 400, Color.MAGENTA));
		// The upload runs asynchronously, so the test waits for the next activity to start and
		// then checks that it is the share screen.
		Await.until(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(draw).peekNextStartedActivity() != null;
			}
		});
		Intent shareIntent = shadowOf(draw).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), shareIntent.getComponent().getClassName());
		UploadSelfPhotoBean work = (UploadSelfPhotoBean) shareIntent.getSerializableExtra("data");
		// getPhoto_id is used as the key into the store's portraits, which ties the work to the
		// first photo and to the painter who uploaded it.
		Store.Portrait portrait = store.portraits.get(work.getPhoto_id());
		assertEquals(first.id, portrait.photoId);
		assertEquals(painter.uid, portrait.painterUid);
		assertEquals(portrait.visit_url, work.getVisit_url());
		assertEquals("画师", work.getNickname());

		ShareActivity share = Robolectric.buildActivity(ShareActivity.class, shareIntent).setup().get();
		share.findViewById(R.id.next_paint_tv).performClick();
		// "Next" on the share screen sets result code 10. The test passes that result back to the
		// draw screen by hand, which then hands over the next photo and disables done again.
		assertEquals(10, shadowOf(share).getResultCode());
		shadowOf(draw).receiveResult(shareIntent, 10, null);
		Await.until(new Callable<Boolean>() {
			public Boolean call() {
				return !done.isEnabled();
			}
		});
		// The red packet now shows the second photo's bounty, 8000000.
		assertEquals("本画悬赏8000000.0元", bountyTitle(draw));
	}

	/** The red packet shows the bounty and opens its rules; "change" hands the next waiting photo. */
	@Test
	public void redPacketAndChange() throws Exception {
		Store.User owner = Session.signIn("换一张");
		Pictures.photo(owner, 7000000);
		Pictures.photo(owner, 6000000);
		Session.signIn("画师二");
		DrawOthersActivity draw = open();
		assertEquals("本画悬赏7000000.0元", bountyTitle(draw));
		// The rules link in the dialog opens a web screen titled with the bounty rules.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_reward_dlg_rule).performClick();
		Intent rule = shadowOf(draw).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), rule.getComponent().getClassName());
		assertEquals("悬赏规则", rule.getStringExtra("title"));

		// "Change" hands over the next photo; the wait is for the latest dialog to stop showing
		// before the new bounty is read.
		draw.findViewById(R.id.tv_draw_others_change).performClick();
		Await.until(new Callable<Boolean>() {
			public Boolean call() {
				return !ShadowDialog.getLatestDialog().isShowing();
			}
		});
		assertEquals("本画悬赏6000000.0元", bountyTitle(draw));
	}

	/** A photo another painter has drawn meanwhile takes no second portrait: the server refuses the upload. */
	@Test
	public void photoDrawnMeanwhileIsRefused() throws Exception {
		Store.User owner = Session.signIn("抢画");
		Store.Photo photo = Pictures.photo(owner, 5000000);
		Store.User other = Session.signIn("快手画师");
		Session.signIn("慢手画师");
		final DrawOthersActivity draw = open();
		// The other painter's portrait is recorded after the screen has opened, so this painter
		// still holds the photo when the timer runs out.
		Pictures.portrait(photo, other);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
		draw.findViewById(R.id.btn_draw_work_done).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tv_change_icon_gallery).performClick();
		Pictures.crop(draw, shadowOf(draw).getNextStartedActivity(), Pictures.write("late.jpg", 300, 300, Color.CYAN));
		// The refusal appears as a toast, and no share screen is started.
		Await.toast("这张照片已被别的画师画好了");
		assertEquals(null, shadowOf(draw).peekNextStartedActivity());
	}
}
