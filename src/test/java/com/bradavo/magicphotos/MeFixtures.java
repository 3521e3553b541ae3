package com.bradavo.magicphotos;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bradavo.magicphotos.bean.NewBean;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import stubserver.StubServer;
import stubserver.Store;
import testsupport.Frames;

/** Test data and navigation for the Me tab tests: photos, portraits, the tab itself, list rows. */
final class MeFixtures {

	private MeFixtures() {
	}

	static Store store() {
		return StubServer.start().store;
	}

	static Store.Photo photo(Store.User owner) {
		Store store = store();
		synchronized (store) {
			Store.Photo p = new Store.Photo();
			p.id = store.nextId();
			p.uid = owner.uid;
			p.visit_url = store.keepFile(new byte[] { 1 }, ".jpg");
			store.photos.put(p.id, p);
			return p;
		}
	}

	static Store.Portrait portrait(Store.Photo photo, Store.User painter) {
		Store store = store();
		synchronized (store) {
			Store.Portrait p = new Store.Portrait();
			p.id = store.nextId();
			p.photoId = photo.id;
			p.painterUid = painter.uid;
			p.visit_url = store.keepFile(new byte[] { 2 }, ".jpg");
			store.portraits.put(p.id, p);
			return p;
		}
	}

	/** HomeActivity with the "my" tab chosen and its first list loaded. */
	static HomeActivity meTab() throws Exception {
		final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.my_radiobutton).performClick();
		Frames.run(300);
		return home;
	}

	/** SettingsActivity as the Me tab's settins_enter_tv starts it. */
	static ActivityController<SettingsActivity> settings(HomeActivity home) throws Exception {
		settle(home);
		home.findViewById(R.id.settins_enter_tv).performClick();
		shadowOf(home).getNextStartedActivity();
		Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(SettingsActivity.class, intent).setup();
	}

	/** Waits until the activity's TextView id shows text. */
	static void waitText(final Activity a, final int id, final String text) throws Exception {
		Frames.until(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(((TextView) a.findViewById(id)).getText().toString());
			}
		});
	}

	/** A like with too little balance offers to recharge: 取消 closes that dialog, then a second like's 去充值 is tapped. */
	static void cancelThenRecharge(View like) throws Exception {
		like.performClick();
		Dialog dialog = Frames.dialogWith(R.id.banlance_not_view);
		dialog.findViewById(R.id.cancel_button).performClick();
		assertFalse(dialog.isShowing());
		like.performClick();
		Frames.dialogWith(R.id.banlance_not_view).findViewById(R.id.recharge_button).performClick();
	}

	/** Waits until the activity starts another one and returns its intent. */
	static Intent waitStarted(final Activity a) throws Exception {
		Frames.until(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(a).peekNextStartedActivity() != null;
			}
		});
		return shadowOf(a).getNextStartedActivity();
	}

	/**
	 * Waits for every pull-to-refresh list of the activity to finish loading and lets their headers
	 * scroll back, so that Robolectric's idle (activity start, resume) no longer meets a scroller
	 * re-posting itself at one instant.
	 */
	static void settle(final Activity a) throws Exception {
		Frames.until(new Callable<Boolean>() {
			public Boolean call() {
				return !refreshing(a.getWindow().getDecorView());
			}
		});
		Frames.run(2500);
	}

	private static boolean refreshing(View v) {
		if (v instanceof PtrFrameLayout && ((PtrFrameLayout) v).isRefreshing()) {
			return true;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (refreshing(((ViewGroup) v).getChildAt(i))) {
					return true;
				}
			}
		}
		return false;
	}

	/** The list on page (0 my photos, 1 my works) of the Me tab's pager. */
	static ListView page(HomeActivity home, int page) throws Exception {
		final ViewPager pager = (ViewPager) home.findViewById(R.id.pager_personal_screen);
		Frames.until(new Callable<Boolean>() {
			public Boolean call() {
				return pager.getChildCount() == 2;
			}
		});
		return (ListView) pager.getChildAt(page).findViewById(R.id.personal_works_list);
	}

	static int rows(ListView list) {
		ListAdapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter().getCount() : a.getCount();
	}

	/** Row i bound by the list's own adapter (its views carry the bean as tag). */
	static View row(ListView list, int i) {
		ListAdapter a = list.getAdapter();
		if (a instanceof HeaderViewListAdapter) {
			a = ((HeaderViewListAdapter) a).getWrappedAdapter();
		}
		return a.getView(i, null, list);
	}

	static NewBean bean(View row) {
		return (NewBean) row.findViewById(R.id.newest_item_photo).getTag();
	}

	static void waitRows(final ListView list, final int count) throws Exception {
		Frames.until(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list) == count;
			}
		});
	}
}
