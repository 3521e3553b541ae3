/*
 * Exercises ImageScanActivity for an owner who rates, rewards or declines a painter's portrait,
 * and for sharing and saving. open() creates a painter, an owner, a photo with a bounty and a
 * portrait of that photo. It then reaches the viewer the way the app does: it taps the first row
 * of the Me tab's photo list and replays the started intent. The fields keep that run's store
 * records so the tests can check balances, rating and flags on the server side, and Await waits
 * for toasts and conditions.
 */
package com.bradavo.magicphotos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bradavo.magicphotos.bean.BestBean;
import com.bradavo.magicphotos.net.GsonHelp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

import stubserver.Store;
import testsupport.Await;
import testsupport.Pictures;
import testsupport.Session;

@RunWith(RobolectricTestRunner.class)
public class ImageScanActivityTest {

	/**
	 * Set by open() and read by the tests to check what the server recorded.
	 */
	private Store.User painter;
	private Store.User owner;
	private Store.Portrait portrait;

	@After
	public void clear() {
		// Runs after each test so that one test's pictures do not carry into the next.
		Pictures.clear();
	}

	/** The owner opens a finished portrait of a photo with this bounty from the Me tab's photo list. */
	private ImageScanActivity open(double bounty) throws Exception {
		painter = Session.signIn("画家");
		owner = Session.signIn("主人");
		portrait = Pictures.portrait(Pictures.photo(owner, bounty), painter);
		ImageScanActivity scan = fromMeTab();
		// The owner sees the share part, but the reward area shows only when the bounty is above
		// zero, so open(0) expects GONE.
		assertEquals(View.VISIBLE, scan.findViewById(R.id.scan_share_part_share).getVisibility());
		assertEquals(bounty > 0 ? View.VISIBLE : View.GONE, scan.findViewById(R.id.scan_share_reward_btn_area).getVisibility());
		return scan;
	}

	private static ImageScanActivity fromMeTab() throws Exception {
		// Page 0 is the owner's photo list. settle() waits out pull-to-refresh so that starting
		// the viewer is not held up by a header that is still scrolling.
		HomeActivity home = MeFixtures.meTab();
		ListView photos = MeFixtures.page(home, 0);
		MeFixtures.waitRows(photos, 1);
		MeFixtures.settle(home);
		MeFixtures.row(photos, 0).findViewById(R.id.newest_item_photo).performClick();
		// Robolectric records started activities without launching them, so the intent is replayed
		// into a new ImageScanActivity.
		Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(ImageScanActivity.class, intent).setup().get();
	}

	/** Rate with stars after confirming, then reward: the photo's bounty goes to the painter; both go back as the result. */
	@Test
	public void rateThenRewardThePainter() throws Exception {
		ImageScanActivity scan = open(8);
		// Tapping the third star asks for confirmation first. Only OK sends the rating, after
		// which the store holds 3 and the result intent carries it.
		scan.findViewById(R.id.scan_share_star_three).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("提交评价？", ((TextView) confirm.findViewById(R.id.tv_del_dlg_title)).getText().toString());
		confirm.findViewById(R.id.tv_del_dlg_ok).performClick();
		Await.toast("评价成功");
		assertEquals(3, portrait.rating);
		assertEquals(3, shadowOf(scan).getResultIntent().getIntExtra("rating", 0));

		// Rewarding with bounty 8 moves 8.0 to the painter and sets is_choice to "1". It also sets
		// RESULT_OK with the portrait id and leaves the reward button unclickable.
		scan.findViewById(R.id.scan_share_reward).performClick();
		Await.toast("操作成功");
		assertEquals(8.0, painter.balance, 0.001);
		assertEquals("1", portrait.is_choice);
		assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
		assertEquals(portrait.id, shadowOf(scan).getResultIntent().getStringExtra("id"));
		assertEquals("1", shadowOf(scan).getResultIntent().getStringExtra("is_choice"));
		assertFalse(scan.findViewById(R.id.scan_share_reward).isClickable());
	}

	/** Declining with a reason gives the bounty back to the owner and closes the viewer. */
	@Test
	public void declineGivesTheBountyBack() throws Exception {
		final ImageScanActivity scan = open(8);
		// Declining opens a reasons dialog. Choosing index 1 and confirming returns 8 to the
		// owner, pays the painter 0, finishes the viewer and reports is_choice "0".
		scan.findViewById(R.id.scan_share_no_reward).performClick();
		Dialog reasons = ShadowDialog.getLatestDialog();
		((Spinner) reasons.findViewById(R.id.reward_spinner)).setSelection(1);
		reasons.findViewById(R.id.reward_confirm_tv).performClick();
		Await.until(new Callable<Boolean>() {
			public Boolean call() {
				return scan.isFinishing();
			}
		});
		assertEquals(8.0, owner.balance, 0.001);
		assertEquals(0.0, painter.balance, 0.001);
		assertEquals("0", shadowOf(scan).getResultIntent().getStringExtra("is_choice"));
		// reopened, it no longer offers the choice
		assertEquals(View.GONE, fromMeTab().findViewById(R.id.scan_share_part_share).getVisibility());
	}

	/** A portrait with no bounty offers no reward; sharing to Moments is reported to the server; a long press on a gallery work saves it as a JPEG. */
	@Test
	public void shareAndSave() throws Exception {
		// With no bounty, sharing still succeeds: a toast appears, and later the portrait's share
		// count on the server reaches 1.
		ImageScanActivity own = open(0);
		own.findViewById(R.id.scan_share_btn_share).performClick();
		Await.toast("分享成功");
		Await.until(new Callable<Boolean>() {
			public Boolean call() {
				return portrait.shares == 1;
			}
		});

		// A gallery work is opened directly with type best and a BestBean parsed from JSON that
		// holds only id and visit_url.
		BestBean best = GsonHelp.newInstance().fromJson("{\"id\":\"" + portrait.id + "\",\"visit_url\":\""
				+ portrait.visit_url + "\"}", BestBean.class);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageScanActivity.class).putExtra("type", "best")
				.putExtra("extra", best);
		ImageScanActivity scan = Robolectric.buildActivity(ImageScanActivity.class, intent).setup().get();
		// In this mode the share and choice part is GONE.
		assertEquals(View.GONE, scan.findViewById(R.id.scan_share_part_share).getVisibility());
		final ImageView main = (ImageView) scan.findViewById(R.id.img_scan_activity);
		// The long press is tried only after the image has loaded as a BitmapDrawable.
		Await.until(new Callable<Boolean>() {
			public Boolean call() {
				return main.getDrawable() instanceof BitmapDrawable;
			}
		});
		main.performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dlg_save_img).performClick();
		// The toast must name face/download under external storage, and that directory must then
		// hold exactly one non-empty file named with fourteen digits and .jpg.
		String dir = Environment.getExternalStorageDirectory().getPath() + "/face/download/";
		assertEquals("图片已保存至" + dir, ShadowToast.getTextOfLatestToast());
		File[] saved = new File(dir).listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().matches("\\d{14}\\.jpg") && saved[0].length() > 0);
	}
}
