/*
 * Robolectric tests of the balance statement screen, using records written to the StubServer
 * store. The first test checks the order, sign and format of the rows and opens one record's
 * detail screen. The second checks that clicking the footer adds the next page. Both drive the
 * main looper through pump, which moves the clock forward in steps instead of idling, because the
 * refresh header keeps reposting its scroll work.
 */
package com.bradavo.magicphotos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bradavo.magicphotos.bean.BalanceRecordBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.Store;
import stubserver.StubServer;
import testsupport.Session;

@RunWith(RobolectricTestRunner.class)
public class DetailsActivityTest {

	/**
	 * Runs the main looper with the clock moving on: the pull-to-refresh header scrolls by posting
	 * itself at the current time, which a plain idle() would run forever.
	 */
	private static void pump(Callable<Boolean> done) throws Exception {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// Gives up after 15 seconds of real time. Each round advances the clock by 16 ms and runs
		// at most 100 due tasks, so a task that reposts itself can't hold the loop. It then sleeps
		// 5 ms so network threads can deliver.
		long end = System.currentTimeMillis() + 15000;
		while (!done.call()) {
			assertTrue("condition not met in time", System.currentTimeMillis() < end);
			ShadowSystemClock.advanceBy(Duration.ofMillis(16));
			for (int i = 0; i < 100 && !looper.isIdle(); i++) {
				looper.runOneTask();
			}
			Thread.sleep(5);
		}
	}

	/** The statement lists the user's money movements, newest first; a row opens its detail. */
	@Test
	public void statementListsRecordsAndOpensOne() throws Exception {
		Store.User u = Session.signIn("明细");
		Store store = StubServer.start().store;
		store.move(u, 5, "充值");
		store.move(u, -2, "提现");

		DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class).setup().get();
		final ListView list = (ListView) details.findViewById(R.id.orderlist_lv);
		pump(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() > 2;
			}
		});
		// header row first, then the records, then the footer
		assertEquals(4, list.getAdapter().getCount());
		// Position 0 is the header, so position 1 is the newest record, the withdrawal of 2. Its
		// amount shows a minus sign, two spaces and two decimals.
		View first = list.getAdapter().getView(1, null, list);
		assertEquals("提现", ((TextView) first.findViewById(R.id.title_tv)).getText().toString());
		assertEquals("-  2.00", ((TextView) first.findViewById(R.id.money_tv)).getText().toString());

		// Waits until the main looper has nothing left to run, so the item click lands on a
		// settled list.
		pump(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(Looper.getMainLooper()).isIdle();
			}
		});
		// Position 2 is the older record, the top-up of 5.
		list.performItemClick(null, 2, 2);
		Intent open = shadowOf(details).getNextStartedActivity();
		BalanceRecordBean record = (BalanceRecordBean) open.getSerializableExtra("data");
		assertEquals("充值", record.getTitle());

		SubPocketDetailsActivity sub = Robolectric.buildActivity(SubPocketDetailsActivity.class, open).setup().get();
		// The detail screen formats the same amount differently: a plus sign, two spaces and 5.0
		// with one decimal, labelled as income.
		assertEquals("+  5.0", ((TextView) sub.findViewById(R.id.money_tv)).getText().toString());
		assertEquals("收入", ((TextView) sub.findViewById(R.id.type_tv)).getText().toString());
	}

	/** The statement comes in pages of ten; the footer loads the next page and its rows open their own records. */
	@Test
	public void footerLoadsNextPage() throws Exception {
		Store.User u = Session.signIn("翻页");
		// Twelve records with amounts 1 to 12 and titles r1 to r12; the first page holds ten of
		// them.
		for (int i = 1; i <= 12; i++) {
			StubServer.start().store.move(u, i, "r" + i);
		}
		DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class).setup().get();
		final ListView list = (ListView) details.findViewById(R.id.orderlist_lv);
		pump(new Callable<Boolean>() {
			public Boolean call() {
				// A count of 12 is the header, ten records and the footer. Newest first, that
				// shows r12 down to r3, with the footer at position 11.
				return list.getAdapter().getCount() == 12 && shadowOf(Looper.getMainLooper()).isIdle();
			}
		});
		View footer = list.getAdapter().getView(11, null, list);
		footer.performClick();
		pump(new Callable<Boolean>() {
			public Boolean call() {
				// After the next page, 14 is the header, twelve records and the footer, so
				// position 12 holds the oldest record, r1.
				return list.getAdapter().getCount() == 14;
			}
		});
		list.performItemClick(null, 12, 12);
		BalanceRecordBean oldest = (BalanceRecordBean) shadowOf(details).getNextStartedActivity().getSerializableExtra("data");
		assertEquals("r1", oldest.getTitle());
	}
}
