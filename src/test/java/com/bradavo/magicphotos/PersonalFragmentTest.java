/*
 * Robolectric tests for the Me tab of HomeActivity, run against a stub server whose Store each
 * test fills before the tab opens. Each test signs a user in through Session and adds photos and
 * portraits with the MeFixtures helpers. It then opens the tab with meTab and waits for rows or
 * text before asserting, because the screen fills in only after the server answers. Page 0 lists
 * the user's own photos and page 1 the works the user painted; the tests act on rows and then
 * check the store, toasts and started intents.
 */
package com.bradavo.magicphotos;

import static com.bradavo.magicphotos.MeFixtures.bean;
import static com.bradavo.magicphotos.MeFixtures.cancelThenRecharge;
import static com.bradavo.magicphotos.MeFixtures.meTab;
import static com.bradavo.magicphotos.MeFixtures.page;
import static com.bradavo.magicphotos.MeFixtures.photo;
import static com.bradavo.magicphotos.MeFixtures.portrait;
import static com.bradavo.magicphotos.MeFixtures.row;
import static com.bradavo.magicphotos.MeFixtures.store;
import static com.bradavo.magicphotos.MeFixtures.waitRows;
import static com.bradavo.magicphotos.MeFixtures.waitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bradavo.magicphotos.utils.TimeUtils;
import com.bradavo.magicphotos.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubserver.GalleryApi;
import stubserver.Store;
import stubserver.StubServer;
import testsupport.Frames;
import testsupport.Session;

@RunWith(RobolectricTestRunner.class)
public class PersonalFragmentTest {

	/**
	 * Adds a throwaway painter whose phone is 137 followed by nanoTime modulo 100000000, with no
	 * zero padding. A nanoTime ending in 12345678 gives 13712345678, and one ending in 42 gives
	 * 13742.
	 */
	private static Store.User painter() {
		Store.User u = store().addUser("137" + System.nanoTime() % 100000000L, "x");
		u.nickname = "画手";
		return u;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void meTabShowsTheProfileHeader() throws Exception {
		Store.User me = Session.signIn("小明");
		me.level = 3;
		me.headimg = store().keepFile(new byte[] { 3 }, ".jpg");
		// Passing me as the second argument makes me the painter of one portrait, as the works
		// test checks through getPainter_uid, so the attend count below ends in 1.
		portrait(photo(painter()), me);
		HomeActivity home = meTab();
		MeFixtures.waitText(home, R.id.user_name_tv, "小明");
		// created is multiplied as a long, so a large value cannot overflow int, and the product
		// is passed to the formatter as a string of digits.
		assertEquals(TimeUtils.dateStrFormat(String.valueOf(me.created * 1000L)) + "加入", text(home, R.id.join_time_tv));
		assertEquals(home.getString(R.string.text_attend_content) + "1", text(home, R.id.join_content_tv));
		assertEquals(View.VISIBLE, home.findViewById(R.id.image_personal_grade_three).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.image_personal_grade_four).getVisibility());
		// Once loaded, the tab has saved the user's avatar path under the myheader key.
		assertEquals(me.headimg, Utils.getData("myheader", home));
	}

	@Test
	public void myPhotosDeleteAnUndrawnOneAndTakeBackTheViewersResult() throws Exception {
		Store.User me = Session.signIn("阿花");
		Store.Photo undrawn = photo(me);
		Store.Portrait work = portrait(photo(me), painter());
		HomeActivity home = meTab();
		ListView photos = page(home, 0);
		waitRows(photos, 2);

		// Row order is not fixed, so the undrawn photo is taken to be the row whose bean has no
		// painter uid.
		View undrawnRow = bean(row(photos, 0)).getPainter_uid() == null ? row(photos, 0) : row(photos, 1);
		assertEquals(undrawn.id, bean(undrawnRow).getId());
		assertEquals(View.INVISIBLE, undrawnRow.findViewById(R.id.newest_item_good).getVisibility());
		// On an undrawn row the chat button opens a delete dialog; confirming it deletes the photo
		// on the server and the list drops to one row.
		undrawnRow.findViewById(R.id.newest_item_chat).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_del_dlg_ok).performClick();
		waitRows(photos, 1);
		assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
		assertFalse(store().photos.containsKey(undrawn.id));

		// Tapping the drawn work opens ImageScanActivity for a result with type personal_paint.
		// The faked result carries a choice flag and a rating of 4, and the row's bean must take
		// both over.
		row(photos, 0).findViewById(R.id.newest_item_photo).performClick();
		ShadowActivity.IntentForResult scan = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(ImageScanActivity.class.getName(), scan.intent.getComponent().getClassName());
		assertEquals("personal_paint", scan.intent.getStringExtra("type"));
		shadowOf(home).receiveResult(scan.intent, Activity.RESULT_OK,
				new Intent().putExtra("id", work.id).putExtra("is_choice", "1").putExtra("rating", 4));
		assertEquals("1", bean(row(photos, 0)).getIs_choice());
		assertEquals(4, bean(row(photos, 0)).getRating());
	}

	@Test
	public void myWorksTabLoadsPageByPage() throws Exception {
		Store.User me = Session.signIn("画家");
		Store.User other = painter();
		for (int i = 0; i < 12; i++) {
			portrait(photo(other), me);
		}
		HomeActivity home = meTab();
		home.findViewById(R.id.tv_personal_tab_product).performClick();
		Frames.run(300);
		ListView works = page(home, 1);
		waitRows(works, 10);
		assertEquals(View.INVISIBLE, row(works, 0).findViewById(R.id.newest_item_report).getVisibility());
		assertEquals(me.uid, bean(row(works, 0)).getPainter_uid());

		// The list adapter is wrapped for header and footer views, so its last position is the
		// footer. Clicking it asks for the next page: 12 works show as 10 and then 12, which means
		// a first page of ten.
		HeaderViewListAdapter a = (HeaderViewListAdapter) works.getAdapter();
		a.getView(a.getCount() - 1, null, works).performClick();
		waitRows(works, 12);
	}

	@Test
	public void rowActionsLikeReportShowWhoLikedAndShare() throws Exception {
		final Store.User me = Session.signIn("小红");
		// A balance of 1 covers a like; the low-balance test uses 0.05 to get the recharge offer
		// instead.
		me.balance = 1;
		final Store.Portrait work = portrait(photo(me), painter());
		HomeActivity home = meTab();
		ListView photos = page(home, 0);
		waitRows(photos, 1);

		final View row = row(photos, 0);
		row.findViewById(R.id.newest_item_good).performClick();
		// The test first waits for the store to record the like and then for the row's counter to
		// show it, because the count changes only after the server answers.
		Frames.until(new Callable<Boolean>() {
			public Boolean call() {
				return work.praises.contains(me.uid);
			}
		});
		Frames.until(new Callable<Boolean>() {
			public Boolean call() {
				return "1".equals(((TextView) row.findViewById(R.id.newest_item_good_num)).getText().toString());
			}
		});
		assertEquals("恭喜您，点赞成功幺！", ShadowToast.getTextOfLatestToast());

		row.findViewById(R.id.newest_item_report).performClick();
		// The report menu is a PopupWindow, so it is fetched from the application shadow and not
		// from a dialog.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.report_textview).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.report_confirm_tv).performClick();
		Frames.toast("您已举报成功，请耐心等待相关人员的审核");
		// The newest entry in the stub gallery's report list is the report just made.
		GalleryApi.Report report = StubServer.start().gallery.reports.get(StubServer.start().gallery.reports.size() - 1);
		assertEquals(work.id, report.portraitId);
		assertEquals("广告或者色情内容", report.title);
		assertFalse(StubServer.start().gallery.shielded.containsKey(me.uid));

		// Tapping the like count opens IntersectActivity for this work. Sharing to a contact opens
		// ChoiceContactActivity with a share link that ends in the portrait id and art type.
		row.findViewById(R.id.newest_item_good_num).performClick();
		Intent who = shadowOf(home).getNextStartedActivity();
		assertEquals(IntersectActivity.class.getName(), who.getComponent().getClassName());
		assertEquals(work.id, who.getStringExtra("photoId"));
		row.findViewById(R.id.newest_item_share).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.contact_textview).performClick();
		Intent contact = shadowOf(home).getNextStartedActivity();
		assertEquals(ChoiceContactActivity.class.getName(), contact.getComponent().getClassName());
		assertTrue(contact.getStringExtra("shareurl").endsWith("portrait_id=" + work.id + "&arttype=作品分享"));
	}

	/** With 0.05 left a like offers to recharge: 取消 closes the dialog, 去充值 opens the wallet. */
	@Test
	public void lowBalanceLikeOffersTheWallet() throws Exception {
		Store.User me = Session.signIn("小兰");
		me.balance = 0.05;
		portrait(photo(me), painter());
		HomeActivity home = meTab();
		ListView photos = page(home, 0);
		waitRows(photos, 1);
		cancelThenRecharge(row(photos, 0).findViewById(R.id.newest_item_good));
		assertEquals(PocketMoneyActivity.class.getName(), waitStarted(home).getComponent().getClassName());
	}

	@Test
	public void settingsOpensForResultAndItsResultReloadsTheHeader() throws Exception {
		Store.User me = Session.signIn("旧名");
		HomeActivity home = meTab();
		MeFixtures.waitText(home, R.id.user_name_tv, "旧名");
		home.findViewById(R.id.settins_enter_tv).performClick();
		ShadowActivity.IntentForResult settings = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(SettingsActivity.class.getName(), settings.intent.getComponent().getClassName());

		// The nickname changes on the server before the result comes back, so the new name can
		// appear only if a cancelled settings result still reloads the header.
		me.nickname = "新名";
		shadowOf(home).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
		MeFixtures.waitText(home, R.id.user_name_tv, "新名");
	}
}
