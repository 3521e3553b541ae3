/*
 * Robolectric tests for PersonalHomeActivity, the page that shows one painter's profile and works
 * and is opened with the painter's uid as targetId. Each test puts users and portraits straight
 * into the stub server's Store and signs a visitor in. It then opens the page through open, which
 * waits until the list holds the expected number of works before any row is read.
 */
package com.bradavo.magicphotos;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubserver.Store;
import stubserver.StubServer;
import testsupport.Frames;
import testsupport.Session;

@RunWith(RobolectricTestRunner.class)
public class PersonalHomeActivityTest {

	/**
	 * Set at the start of each test from the running stub server; portrait writes into it.
	 */
	private Store store;

	/**
	 * Adds a finished portrait by the given painter. It holds the store's lock while it takes the
	 * next id and inserts the portrait, so both happen as one step.
	 */
	private Store.Portrait portrait(Store.User painter) {
		synchronized (store) {
			Store.Portrait p = new Store.Portrait();
			p.id = store.nextId();
			p.painterUid = painter.uid;
			p.visit_url = "http://faceapi.example/files/p" + p.id + ".jpg";
			store.portraits.put(p.id, p);
			return p;
		}
	}

	/**
	 * Builds and sets up the activity, runs frames, then waits until the adapter under the header
	 * wrapper counts exactly works items. That count leaves the header out, so position 1 of the
	 * outer adapter is the first work.
	 */
	private ListView open(Store.User painter, final int works) throws Exception {
		PersonalHomeActivity page = Robolectric.buildActivity(PersonalHomeActivity.class,
				new Intent().putExtra("targetId", painter.uid)).setup().get();
		final ListView list = (ListView) page.findViewById(R.id.other_home_list);
		Frames.run(300);
		Frames.until(new Callable<Boolean>() {
			public Boolean call() {
				return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == works;
			}
		});
		return list;
	}

	/** A painter's page: the header from the painter's profile and only that painter's works. */
	@Test
	public void showsThePainterAndTheirWorks() throws Exception {
		store = StubServer.start().store;
		Store.User painter = store.addUser("13600000001", "x");
		painter.nickname = "画家甲";
		painter.level = 3;
		Store.User other = store.addUser("13600000002", "x");
		// There are three portraits, two of them by the painter, so waiting for 2 shows that the
		// other user's work is left out.
		portrait(painter);
		portrait(other);
		portrait(painter);
		Session.signIn("访客");

		ListView list = open(painter, 2);
		final View page = list.getRootView();
		Frames.until(new Callable<Boolean>() {
			public Boolean call() {
				return "画家甲".equals(((TextView) page.findViewById(R.id.text_user_name)).getText().toString());
			}
		});
		assertEquals(View.VISIBLE, page.findViewById(R.id.image_personal_home_grade_three).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.image_personal_home_grade_four).getVisibility());
		assertEquals(View.INVISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.newest_item_report).getVisibility());
	}

	/** A like from the painter's page costs the liker and counts on the row. */
	@Test
	public void likeFromTheRow() throws Exception {
		store = StubServer.start().store;
		Store.User painter = store.addUser("13600000003", "x");
		Store.Portrait p = portrait(painter);
		Store.User me = Session.signIn("访客");
		// The move takes the balance from 0 to 2 and one like leaves 1.9, so a like costs 0.1.
		// That is more than the 0.05 the next test gives.
		store.move(me, 2, "充值");

		ListView list = open(painter, 1);
		View row = list.getAdapter().getView(1, null, list);
		row.findViewById(R.id.newest_item_good).performClick();
		final TextView count = (TextView) row.findViewById(R.id.newest_item_good_num);
		Frames.until(new Callable<Boolean>() {
			public Boolean call() {
				return "1".equals(count.getText().toString());
			}
		});
		assertEquals("恭喜您，点赞成功幺！", ShadowToast.getTextOfLatestToast());
		assertEquals(1.9, me.balance, 0.001);
		assertEquals(1, p.praises.size());
	}

	/** With 0.05 left a like offers to recharge: 取消 closes the dialog, 去充值 opens the wallet. */
	@Test
	public void lowBalanceLikeOffersTheWallet() throws Exception {
		store = StubServer.start().store;
		Store.User painter = store.addUser("13600000004", "x");
		portrait(painter);
		store.move(Session.signIn("访客"), 0.05, "充值");

		ListView list = open(painter, 1);
		MeFixtures.cancelThenRecharge(list.getAdapter().getView(1, null, list).findViewById(R.id.newest_item_good));
		Intent wallet = shadowOf((Activity) list.getContext()).getNextStartedActivity();
		assertEquals(PocketMoneyActivity.class.getName(), wallet.getComponent().getClassName());
	}
}
