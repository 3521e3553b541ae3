/*
 * Tests the home tab of HomeActivity against the stub server's Store: each test seeds portraits,
 * opens the activity, waits for a list to fill, then clicks rows, tabs or popups and checks the
 * started intents, toasts and changed Store records. setUp clears the Store's portraits and adds a
 * painter and a signed-in viewer, `me`. portrait() adds each portrait through the Store. open()
 * and the list helpers turn the fragment's lists into rows a test can click. Because started()
 * pops the next started activity each time it is called, a test that opens several screens checks
 * them in the order they were started.
 */
package com.bradavo.magicphotos.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bradavo.magicphotos.ChatActivity;
import com.bradavo.magicphotos.ChoiceContactActivity;
import com.bradavo.magicphotos.DrawOthersActivity;
import com.bradavo.magicphotos.HomeActivity;
import com.bradavo.magicphotos.ImageScanActivity;
import com.bradavo.magicphotos.IntersectActivity;
import com.bradavo.magicphotos.PersonalHomeActivity;
import com.bradavo.magicphotos.PocketMoneyActivity;
import com.bradavo.magicphotos.R;
import com.bradavo.magicphotos.UploadSelfPhotoActivity;
import com.bradavo.magicphotos.WebActivity;
import com.bradavo.magicphotos.WebActivityTest;
import com.bradavo.magicphotos.bean.BannerBean;
import com.bradavo.magicphotos.bean.BestBean;
import com.bradavo.magicphotos.bean.NewBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubserver.GalleryApi;
import stubserver.Store;
import stubserver.StubServer;
import testsupport.Frames;
import testsupport.Session;

/** The home tab of HomeActivity: newest and best portraits, banner, announcement, likes, views, share, report, join. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

	/**
	 * The server reads this same object; the helpers lock it while changing its maps.
	 */
	private Store store;
	private Store.User painter;
	private Store.User me;
	private HomeActivity activity;
	private View home;

	@Before
	public void setUp() {
		// Only portraits are cleared, so the exact counts that open(n) waits for see just this
		// test's portraits; users added by earlier tests stay.
		store = StubServer.start().store;
		synchronized (store) {
			store.portraits.clear();
		}
		painter = store.addUser("13800000000", "x");
		// This nickname and me's are the two halves of the newest list's author line, "画手 为 看客
		// 绘制".
		painter.nickname = "画手";
		me = Session.signIn("看客");
	}

	/**
	 * Adds a photo owned by me and a portrait of it painted by `by`, each with its own
	 * store.nextId(), so later calls give higher ids. The portrait's visit_url contains its id,
	 * which lets the banner test find its own image in the served page.
	 */
	private Store.Portrait portrait(Store.User by) {
		synchronized (store) {
			Store.Photo photo = new Store.Photo();
			photo.id = store.nextId();
			photo.uid = me.uid;
			photo.visit_url = "http://faceapi.example/files/none.jpg";
			store.photos.put(photo.id, photo);
			Store.Portrait p = new Store.Portrait();
			p.id = store.nextId();
			p.photoId = photo.id;
			p.painterUid = by.uid;
			p.visit_url = "http://faceapi.example/files/p" + p.id + ".jpg";
			store.portraits.put(p.id, p);
			return p;
		}
	}

	/**
	 * Lets pending work run for a while before a test starts polling a condition.
	 */
	private static void settle() {
		Frames.run(300);
	}

	/**
	 * The lists carry header or footer views, so getAdapter() is a HeaderViewListAdapter;
	 * unwrapping it gives counts and positions of data rows only.
	 */
	private static ListAdapter rows(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** Starts HomeActivity on its home tab and waits until the newest list holds n portraits. */
	private ListView open(final int n) throws Exception {
		activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// The fragment in fragment_content right after setup is the home tab.
		home = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_content).getView();
		final ListView list = (ListView) home.findViewById(R.id.home_newest_list);
		settle();
		Frames.until(new Callable<Boolean>() {
			public Boolean call() {
				// Waits for an exact count, so open(0) waits for an empty list and open(10) does
				// not pass while only part of a page has arrived.
				return rows(list).getCount() == n;
			}
		});
		return list;
	}

	private View row(ListView list, int position, int id) {
		// Builds a fresh row with no convertView, so each call shows the adapter's current data;
		// the returned view is not attached to the list.
		return rows(list).getView(position, null, list).findViewById(id);
	}

	private Intent started(Class<?> screen) {
		// The next started activity is removed from the queue; if nothing was started, the null
		// intent fails the test here.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private View popup(int id) {
		// The popup is looked up on the application, which records the latest popup window shown.
		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return window.getContentView().findViewById(id);
	}

	@Test
	public void newestPagesNewestFirstAndLoadsMore() throws Exception {
		Store.Portrait last = null;
		// Twelve portraits; the last one made has the highest id and should head the list.
		for (int i = 0; i < 12; i++) {
			last = portrait(painter);
		}
		// The first page holds 10 of the 12.
		final ListView list = open(10);
		assertEquals(last.id, ((NewBean) row(list, 0, R.id.newest_item_good).getTag()).getId());
		assertEquals("画手 为 看客 绘制", ((TextView) row(list, 0, R.id.newest_item_author)).getText().toString());

		// Position getCount() - 1 of the unwrapped adapter lies past the data rows and is the
		// footer; clicking it loads the next page, which brings the rows to 12.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		Frames.until(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list).getCount() == 12;
			}
		});
	}

	@Test
	public void bestTabShowsMostLikedTwoPerRow() throws Exception {
		// Likes: a has 2, c has 1, master's portrait has 0. Two per row and most liked first gives
		// row 0 = a | c and row 1 = master's portrait with an empty right half.
		painter.level = 0;
		Store.User master = store.addUser("13800000003", "x");
		master.level = 3;
		Store.Portrait a = portrait(painter);
		portrait(master);
		Store.Portrait c = portrait(painter);
		a.praises.add("1");
		a.praises.add("2");
		c.praises.add("1");
		open(3);

		home.findViewById(R.id.best_textview).performClick();
		// Picking the best tab moves the pager to page 1, turns its label black and the newest
		// label gray, and shows its indicator.
		assertEquals(1, ((ViewPager) home.findViewById(R.id.home_view_pager)).getCurrentItem());
		assertEquals(Color.BLACK, ((TextView) home.findViewById(R.id.best_textview)).getCurrentTextColor());
		assertEquals(Color.GRAY, ((TextView) home.findViewById(R.id.newest_textview)).getCurrentTextColor());
		assertEquals(View.VISIBLE, home.findViewById(R.id.indicator_best_view).getVisibility());
		final ListView grid = (ListView) home.findViewById(R.id.home_best_grid);
		settle();
		Frames.until(new Callable<Boolean>() {
			public Boolean call() {
				// Three portraits at two per row make 2 rows.
				return rows(grid).getCount() == 2;
			}
		});
		View first = rows(grid).getView(0, null, grid);
		assertEquals(a.id, ((BestBean) first.findViewById(R.id.best_item_left).findViewById(R.id.best_item_photo).getTag()).getId());
		assertEquals(c.id, ((BestBean) first.findViewById(R.id.best_item_right).findViewById(R.id.best_item_photo).getTag()).getId());
		View second = rows(grid).getView(1, null, grid);
		assertEquals(View.INVISIBLE, second.findViewById(R.id.best_item_right).getVisibility());
		// the row that showed a level-0 painter's gray star, reused for a level-3 painter, shows the star
		View reused = rows(grid).getView(1, first, grid).findViewById(R.id.best_item_left);
		ImageView star = (ImageView) reused.findViewById(R.id.image_best_grade_one);
		// The drawable's resource shows which star image was set, not only whether the view is
		// visible.
		assertEquals(R.drawable.setting_grade_star, shadowOf(star.getDrawable()).getCreatedFromResId());
		assertEquals(View.VISIBLE, reused.findViewById(R.id.image_best_grade_three).getVisibility());
	}

	@Test
	public void bannerShowsTheBestAndOpensItsPage() throws Exception {
		portrait(painter);
		// Likes: first 0, liked 2, third 1; the banner should show all three with the most liked
		// on page 0.
		Store.Portrait liked = portrait(painter);
		portrait(painter).praises.add("1");
		liked.praises.add("1");
		liked.praises.add("2");
		open(3);
		final ViewPager banner = (ViewPager) home.findViewById(R.id.vai_viewpager);
		Frames.until(new Callable<Boolean>() {
			public Boolean call() {
				return banner.getAdapter() != null && banner.getAdapter().getCount() == 3;
			}
		});
		banner.getChildAt(0).performClick();
		// The banner hands WebActivity a BannerBean under "data", and its url names the portrait.
		BannerBean bean = (BannerBean) started(WebActivity.class).getSerializableExtra("data");
		assertTrue(bean.getUrl().contains("portrait_id=" + liked.id + "&"));
		// Fetches the page the url serves and checks that it shows the liked portrait's image.
		assertTrue(WebActivityTest.served(bean.getUrl()).contains("<img src=\"" + liked.visit_url + "\">"));
	}

	@Test
	public void announcementShowsItsContentAndOpensItsPage() throws Exception {
		open(0);
		// The fragment listens for this action on the local broadcast manager; title, url and
		// content are carried in the extras.
		LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("hyphenate.demo.cmd.toast").putExtra("title", "公告")
				.putExtra("url", "http://admin.photoapp.example/notice").putExtra("content", "新活动开始了"));
		Frames.run(50);
		assertEquals(View.VISIBLE, home.findViewById(R.id.notification_view).getVisibility());
		assertEquals("新活动开始了", ((TextView) home.findViewById(R.id.announce_textview)).getText().toString());

		// Tapping the announcement opens its page with that url and title and hides the bar.
		home.findViewById(R.id.scan_textview).performClick();
		Intent page = started(WebActivity.class);
		assertEquals("http://admin.photoapp.example/notice", page.getStringExtra("url"));
		assertEquals("公告", page.getStringExtra("title"));
		assertEquals(View.GONE, home.findViewById(R.id.notification_view).getVisibility());
	}

	@Test
	public void likeCostsTheLikerAndCounts() throws Exception {
		Store.Portrait p = portrait(painter);
		// me gets 1 and a like moves 0.1 from liker to painter: me 1 → 0.9, painter ends at 0.1.
		store.move(me, 1, "充值");
		ListView list = open(1);
		row(list, 0, R.id.newest_item_good).performClick();
		Frames.toast("恭喜您，点赞成功幺！");
		assertEquals("1", ((TextView) row(list, 0, R.id.newest_item_good_num)).getText().toString());
		assertTrue(p.praises.contains(me.uid));
		assertEquals(0.9, me.balance, 0.001);
		assertEquals(0.1, painter.balance, 0.001);
	}

	@Test
	public void likeWithoutEnoughBalanceOffersRecharge() throws Exception {
		Store.Portrait p = portrait(painter);
		// With 0.1 the like is refused: the recharge dialog shows, no like is added and the
		// balance stays 0.1.
		store.move(me, 0.1, "充值");
		ListView list = open(1);
		row(list, 0, R.id.newest_item_good).performClick();
		// Finds the shown dialog that contains this view.
		Dialog dialog = Frames.dialogWith(R.id.banlance_not_view);
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.banlance_not_view).getVisibility());
		dialog.findViewById(R.id.recharge_button).performClick();
		assertEquals("home", started(PocketMoneyActivity.class).getStringExtra("origin"));
		assertFalse(p.praises.contains(me.uid));
		assertEquals(0.1, me.balance, 0.001);
	}

	@Test
	public void viewingOpensTheImageAndCountsAView() throws Exception {
		Store.Portrait p = portrait(painter);
		final ListView list = open(1);
		row(list, 0, R.id.newest_item_photo).performClick();
		// The image screen is told which list it came from ("new").
		assertEquals("new", started(ImageScanActivity.class).getStringExtra("type"));
		// The view count updates after the server answers, so the test waits for the row to show
		// 1.
		Frames.until(new Callable<Boolean>() {
			public Boolean call() {
				return "1".equals(((TextView) row(list, 0, R.id.newest_item_scan_num)).getText().toString());
			}
		});
		assertTrue(p.seens.contains(me.uid));
	}

	@Test
	public void rowOpensWhoLikedPainterPageAndChat() throws Exception {
		Store.Portrait p = portrait(painter);
		ListView list = open(1);
		// The like count opens the list of likers for this portrait, passed as "photoId".
		row(list, 0, R.id.newest_item_good_num).performClick();
		assertEquals(p.id, started(IntersectActivity.class).getStringExtra("photoId"));
		row(list, 0, R.id.newest_item_user_icon).performClick();
		assertEquals(painter.uid, started(PersonalHomeActivity.class).getStringExtra("targetId"));
		// The chat is opened with the painter and carries the row's NewBean as "otherdata".
		row(list, 0, R.id.newest_item_chat).performClick();
		Intent chat = started(ChatActivity.class);
		assertEquals(painter.uid, chat.getStringExtra("userId"));
		assertEquals(p.id, ((NewBean) chat.getSerializableExtra("otherdata")).getId());
	}

	@Test
	public void shareToPlatformAndToContact() throws Exception {
		Store.Portrait p = portrait(painter);
		ListView list = open(1);
		row(list, 0, R.id.newest_item_share).performClick();
		popup(R.id.weixin_freind_textview).performClick();
		Frames.toast("分享成功");

		// The share popup is opened a second time, because the first choice closed it.
		row(list, 0, R.id.newest_item_share).performClick();
		popup(R.id.contact_textview).performClick();
		String url = started(ChoiceContactActivity.class).getStringExtra("shareurl");
		assertTrue(url.contains("portrait_id=" + p.id + "&arttype=作品分享"));
	}

	@Test
	public void reportGoesToTheServer() throws Exception {
		Store.Portrait p = portrait(painter);
		ListView list = open(1);
		row(list, 0, R.id.newest_item_report).performClick();
		// The report dialog sends a fixed title, "广告或者色情内容", together with the remark typed here.
		popup(R.id.report_textview).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.remark_et)).setText("盗图");
		dialog.findViewById(R.id.report_confirm_tv).performClick();
		Frames.toast("您已举报成功，请耐心等待相关人员的审核");
		// Takes the newest report the stub gallery api recorded.
		GalleryApi.Report report = StubServer.start().gallery.reports.get(StubServer.start().gallery.reports.size() - 1);
		assertEquals(p.id, report.portraitId);
		assertEquals("广告或者色情内容", report.title);
		assertEquals("盗图", report.remark);
	}

	@Test
	public void notShowHidesTheRow() throws Exception {
		portrait(painter);
		Store.Portrait hidden = portrait(painter);
		// Row 0 is the newer portrait, `hidden`.
		final ListView list = open(2);
		row(list, 0, R.id.newest_item_report).performClick();
		popup(R.id.not_show_textview).performClick();
		// After "not show" the list reloads without that portrait.
		Frames.until(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list).getCount() == 1;
			}
		});
		assertFalse(hidden.id.equals(((NewBean) row(list, 0, R.id.newest_item_good).getTag()).getId()));
	}

	@Test
	public void ownPortraitCannotBeReportedNorChattedWith() throws Exception {
		// The only portrait was painted by the viewer, so both report and chat are refused.
		portrait(me);
		ListView list = open(1);
		row(list, 0, R.id.newest_item_report).performClick();
		Frames.toast("自己不能举报自己");
		// Clears the first toast so the next check can only pass on the chat toast.
		ShadowToast.reset();
		row(list, 0, R.id.newest_item_chat).performClick();
		Frames.toast("自己不能与自己聊天");
		// Neither refused action started a screen.
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void bookADrawingOpensChatWithThePainter() throws Exception {
		portrait(painter);
		open(1);
		home.findViewById(R.id.best_textview).performClick();
		final ListView grid = (ListView) home.findViewById(R.id.home_best_grid);
		settle();
		Frames.until(new Callable<Boolean>() {
			public Boolean call() {
				return rows(grid).getCount() == 1;
			}
		});
		// Booking a drawing from the best grid opens a chat with the painter, whose name is
		// carried in the NewBean.
		rows(grid).getView(0, null, grid).findViewById(R.id.best_item_date_draw).performClick();
		Intent chat = started(ChatActivity.class);
		assertEquals(painter.uid, chat.getStringExtra("userId"));
		assertEquals("画手", ((NewBean) chat.getSerializableExtra("otherdata")).getPainter_name());
	}

	@Test
	public void joinPageStartsDrawingAndShowsRules() throws Exception {
		open(0);
		// Opens the join page; the short run lets its buttons appear before they are clicked.
		home.findViewById(R.id.join_textview).performClick();
		Frames.run(50);
		home.findViewById(R.id.btn_draw_me).performClick();
		started(UploadSelfPhotoActivity.class);
		home.findViewById(R.id.btn_draw_others).performClick();
		// Drawing others first shows a dialog; the screen starts only after it is confirmed.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_draw_dlg_ok).performClick();
		started(DrawOthersActivity.class);
		home.findViewById(R.id.active_declare).performClick();
		assertEquals("活动规则", started(WebActivity.class).getStringExtra("title"));
	}
}
