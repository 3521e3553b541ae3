/*
 * Robolectric tests of the bank-card flow against the StubServer: binding a card from the bind
 * screen, that screen's field checks, listing and deleting cards reached from the wallet, and
 * withdrawing to a card. Each test signs in a fresh user through Session. Cards are set up either
 * through the server's store or by posting to the bind endpoint directly. The tests then drive the
 * activities by clicks and use Await to wait out the asynchronous network work. An activity
 * started by a screen is read from that screen's shadow and built again from the same intent, so
 * each step of a flow runs in its own activity.
 */
package com.bradavo.magicphotos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import stubserver.Store;
import stubserver.StubServer;
import testsupport.Await;
import testsupport.Routes;
import testsupport.Session;

@RunWith(RobolectricTestRunner.class)
public class BankCardsTest {

	/**
	 * Polls until the list has exactly the given number of children, which covers both the first
	 * load and a row going away after a delete.
	 */
	private static void awaitRows(final LinearLayout list, final int rows) throws Exception {
		Await.until(new Callable<Boolean>() {
			public Boolean call() {
				return list.getChildCount() == rows;
			}
		});
	}

	/** Binds a card for u on the server, as the bind screen does. */
	private static void bindCard(Store.User u, String number) throws Exception {
		// Posts the bind form straight to the endpoint, so a test can start with cards already
		// saved without going through the bind screen.
		HttpURLConnection c = (HttpURLConnection) new URL("http://api.photoapp.example/api/balance/setBankcard")
				.openConnection();
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write(("uid=" + u.uid + "&token=" + u.token + "&bank_id=2&realname=Li&number=" + number
				+ "&phone=13800000000&opening_bank=x").getBytes("UTF-8"));
		out.close();
		// The \A delimiter makes next() return the whole response body at once; the check only
		// needs the body to contain a code of 0.
		assertTrue(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next().contains("\"code\":0"));
	}

	/** Binding a card: banks from the server in the spinner, the card saved, then the card list. */
	@Test
	public void bindsCardAndOpensList() throws Exception {
		Store.User u = Session.signIn("绑卡");
		// Keeps the registered handler so the wrapper below can forward to it and the route can be
		// restored afterwards.
		final StubServer.Endpoint real = Routes.of("/api/balance/setBankcard");
		final boolean[] secure = new boolean[1];
		StubServer.start().route("/api/balance/setBankcard", new StubServer.Endpoint() {
			public Object handle(StubServer.Request r) throws Exception {
				// Records whether the screen's request arrived over TLS, then lets the normal
				// handler answer it.
				secure[0] = r.secure;
				return real.handle(r);
			}
		});
		BindBandCardActivity bind = Robolectric.buildActivity(BindBandCardActivity.class).setup().get();
		final Spinner banks = (Spinner) bind.findViewById(R.id.bank_list_spinner);
		Await.until(new Callable<Boolean>() {
			public Boolean call() {
				return banks.getAdapter() != null && banks.getAdapter().getCount() > 1;
			}
		});
		// The wait above needed more than one entry so that index 1 exists. Idling the main looper
		// then runs whatever the selection posted before the fields are filled.
		banks.setSelection(1);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		((EditText) bind.findViewById(R.id.have_card_username_et)).setText("李四");
		((EditText) bind.findViewById(R.id.card_number_et)).setText("6217000011112222");
		((EditText) bind.findViewById(R.id.phone_et)).setText("13800000000");
		((EditText) bind.findViewById(R.id.opening_bank_et)).setText("北京分行");
		((CheckBox) bind.findViewById(R.id.agree_protocol_cb)).setChecked(true);
		bind.findViewById(R.id.next_tv).performClick();
		Await.toast("银行卡绑定成功");
		// Puts the plain handler back on the route once the wrapper has done its job.
		StubServer.start().route("/api/balance/setBankcard", real);
		assertTrue("the card travels over TLS", secure[0]);
		assertEquals(MyBankCardsActivity.class.getName(), shadowOf(bind).getNextStartedActivity().getComponent().getClassName());
		assertTrue(bind.isFinishing());

		bind.findViewById(R.id.user_protocol_tv).performClick();
		assertEquals("用户协议", shadowOf(bind).getNextStartedActivity().getStringExtra("title"));
	}

	/** The bind screen checks its fields in order before sending anything. */
	@Test
	public void bindChecksFieldsInOrder() {
		// Nothing valid is sent in this test. Each click stops at the first empty or unchecked
		// item, so the toasts show the check order: holder name, card number, agreement, phone,
		// then opening bank.
		Session.signIn("检查");
		BindBandCardActivity bind = Robolectric.buildActivity(BindBandCardActivity.class).setup().get();
		View next = bind.findViewById(R.id.next_tv);
		next.performClick();
		assertEquals("请输入持卡人姓名", ShadowToast.getTextOfLatestToast());
		((EditText) bind.findViewById(R.id.have_card_username_et)).setText("李四");
		next.performClick();
		assertEquals("请输入卡号", ShadowToast.getTextOfLatestToast());
		((EditText) bind.findViewById(R.id.card_number_et)).setText("6217000011112222");
		next.performClick();
		assertEquals("请同意用户协议", ShadowToast.getTextOfLatestToast());
		((CheckBox) bind.findViewById(R.id.agree_protocol_cb)).setChecked(true);
		next.performClick();
		assertEquals("请输入电话号", ShadowToast.getTextOfLatestToast());
		((EditText) bind.findViewById(R.id.phone_et)).setText("13800000000");
		next.performClick();
		assertEquals("请输入开户银行", ShadowToast.getTextOfLatestToast());
	}

	/** With a card, withdraw opens the card list: masked numbers, and a card can be deleted. */
	@Test
	public void listsAndDeletesCards() throws Exception {
		Store.User u = Session.signIn("卡列表");
		bindCard(u, "6222020000001234");
		bindCard(u, "6222020000005678");
		// The test waits for the balance text to appear before clicking withdraw, so the click
		// comes after the wallet has shown its loaded data.
		PocketMoneyActivity wallet = Robolectric.buildActivity(PocketMoneyActivity.class).setup().get();
		final TextView money = (TextView) wallet.findViewById(R.id.money_textview);
		Await.until(new Callable<Boolean>() {
			public Boolean call() {
				return money.getText().length() > 0;
			}
		});
		wallet.findViewById(R.id.extract_money_view).performClick();
		Intent open = shadowOf(wallet).getNextStartedActivity();
		assertEquals(MyBankCardsActivity.class.getName(), open.getComponent().getClassName());

		MyBankCardsActivity cards = Robolectric.buildActivity(MyBankCardsActivity.class, open).setup().get();
		LinearLayout list = (LinearLayout) cards.findViewById(R.id.mybank_list_view);
		awaitRows(list, 2);
		View row = list.getChildAt(0);
		// Only the last four digits stay readable: the 16-digit number becomes twelve asterisks
		// followed by 1234. The first row is the first card bound.
		assertEquals("************1234", ((TextView) row.findViewById(R.id.card_number_tv)).getText().toString());
		assertEquals("中国建设银行", ((TextView) row.findViewById(R.id.bank_name_tv)).getText().toString());

		row.findViewById(R.id.del_button).performClick();
		Await.toast("删除成功");
		// Deleting the first row leaves one row, and that row is the second card.
		awaitRows(list, 1);
		assertEquals("************5678",
				((TextView) list.getChildAt(0).findViewById(R.id.card_number_tv)).getText().toString());
	}

	/** Withdrawing from a card takes the amount off the balance; more than the balance is refused. */
	@Test
	public void withdrawsNoMoreThanBalance() throws Exception {
		Store.User u = Session.signIn("提现");
		// Gives the user a balance of 10 through the store, so the amounts 20 and 4 below fall on
		// either side of it.
		StubServer.start().store.move(u, 10, "充值");
		bindCard(u, "6222020000009999");
		MyBankCardsActivity cards = Robolectric.buildActivity(MyBankCardsActivity.class).setup().get();
		LinearLayout list = (LinearLayout) cards.findViewById(R.id.mybank_list_view);
		awaitRows(list, 1);
		// Clicking a card row starts the withdraw screen, built from that intent; its bank label
		// ends with the card's last four digits in brackets.
		list.getChildAt(0).performClick();
		Intent open = shadowOf(cards).getNextStartedActivity();

		final ApplyWithdrawActivity withdraw = Robolectric.buildActivity(ApplyWithdrawActivity.class, open).setup().get();
		assertEquals("中国建设银行(9999)", ((TextView) withdraw.findViewById(R.id.bank_name_tv)).getText().toString());
		View apply = withdraw.findViewById(R.id.apply_withdraw_tv);
		apply.performClick();
		assertEquals("请输入提现金额!", ShadowToast.getTextOfLatestToast());
		EditText amount = (EditText) withdraw.findViewById(R.id.money_et);
		amount.setText("20");
		apply.performClick();
		Await.toast("余额不足");
		// The refused request leaves the store's balance at 10; the accepted amount of 4 below
		// brings it to 10 - 4 = 6.
		assertEquals(10.0, u.balance, 0.001);

		amount.setText("4");
		apply.performClick();
		// Success is shown in a dialog holding get_success_textview, and afterwards the screen
		// finishes by itself.
		Await.until(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null
						&& ShadowDialog.getLatestDialog().findViewById(R.id.get_success_textview) != null;
			}
		});
		assertEquals(6.0, u.balance, 0.001);
		Await.until(new Callable<Boolean>() {
			public Boolean call() {
				return withdraw.isFinishing();
			}
		});
	}
}
