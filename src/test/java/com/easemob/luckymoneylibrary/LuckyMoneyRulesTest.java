/*
 * Covers the lucky-money library's rules and failure paths: amount input limits, the no-password
 * quota, SMS checks without a pay password, short balances, wrong passwords, expired and already
 * taken packets, and opening offline. It follows LuckyMoneyJobsTest's setup and teardown and
 * reuses its static screen helpers. setUp adds two accounts beside the ones LmSupport seeds: carol
 * with no pay password and dave with a small balance and a password.
 */
package com.easemob.luckymoneylibrary;

import static com.easemob.luckymoneylibrary.LuckyMoneyJobsTest.finished;
import static com.easemob.luckymoneylibrary.LuckyMoneyJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;

import com.easemob.luckymoneylibrary.ui.activity.LuckyMoneyActivity;
import com.easemob.luckymoneylibrary.ui.activity.LuckyMoneyDetailActivity;
import com.easemob.luckymoneylibrary.ui.activity.LuckyMoneyWebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubserver.LuckyMoneyApi;
import stubserver.LuckyMoneyApi.Account;
import stubserver.LuckyMoneyApi.Packet;
import testsupport.Await;

@RunWith(RobolectricTestRunner.class)
public class LuckyMoneyRulesTest {

	private LuckyMoneyApi server;

	@After
	public void tearDown() throws Exception {
		LmSupport.freshProcess();
	}

	@Before
	public void setUp() throws Exception {
		server = LmSupport.server();
		// Arguments are name, sign-in password, phone, balance and pay password; carol's null
		// password drives the set-password and password-free SMS paths, and dave's balance of 3 is
		// below the 5 he sends.
		server.account("carol", "pw-c", "13700009999", 50, null);
		server.account("dave", "pw-d", "13600001111", 3, "654321");
	}

	/**
	 * setText runs the field's input filter, so amount() reads back only what the filter kept.
	 */
	static void type(Activity activity, String amount) {
		((EditText) activity.findViewById(R.id.et_money_amount)).setText(amount);
	}

	static String amount(Activity activity) {
		return ((EditText) activity.findViewById(R.id.et_money_amount)).getText().toString();
	}

	@Test
	public void amountRulesGuardTheSubmitButton() throws Exception {
		LmSupport.signIn("alice", "pw-a");
		LuckyMoneyActivity activity = LuckyMoneyJobsTest.sendScreen("alice", "bob");
		View submit = activity.findViewById(R.id.btn_single_put_money);
		// The button starts disabled while the amount is empty.
		assertFalse(submit.isClickable());
		// Rejected inputs leave the field empty: 0.00, a leading zero as in 05, and a leading
		// point as in .5; 1.234 is cut to two decimals as 1.23.
		type(activity, "0.00");
		assertEquals("", amount(activity));
		type(activity, "05");
		assertEquals("", amount(activity));
		type(activity, ".5");
		assertEquals("", amount(activity));
		type(activity, "1.234");
		assertEquals("1.23", amount(activity));
		assertEquals("￥1.23", text(activity, R.id.tv_money));
		assertTrue(submit.isClickable());
		// 101 stays in the field but exceeds the single-packet limit of 100, so the button
		// disables and a toast explains why.
		type(activity, "101");
		assertEquals("￥101.00", text(activity, R.id.tv_money));
		assertFalse(submit.isClickable());
		assertEquals("单个红包金额不能超过100元", ShadowToast.getTextOfLatestToast());
		// A bare 0 passes the filter and re-enables the button; only the click rejects it with a
		// toast.
		type(activity, "0");
		assertTrue(submit.isClickable());
		submit.performClick();
		assertEquals("红包金额不能为0", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void overTheNoPasswordQuotaAsksToSetAPassword() throws Exception {
		LmSupport.signIn("carol", "pw-c");
		LuckyMoneyActivity activity = LuckyMoneyJobsTest.sendScreen("carol", "bob");
		// 30 exceeds carol's password-free quota, so confirming offers setting a password, which
		// opens the web page with webview_from 1005 and debits nothing.
		type(activity, "30");
		activity.findViewById(R.id.btn_single_put_money).performClick();
		LmSupport.dialog(activity.getFragmentManager(), "payDialog").getView().findViewById(R.id.btn_ok).performClick();
		DialogFragment set = LmSupport.dialog(activity.getFragmentManager(), "realNameDialog");
		set.getView().findViewById(R.id.btn_set_pwd_ok).performClick();
		Intent web = shadowOf(activity).getNextStartedActivity();
		assertEquals(1005, web.getIntExtra("webview_from", 0));
		assertEquals(50.0, server.accounts.get("carol").balance, 0.001);
	}

	@Test
	public void newDeviceWithoutPasswordPassesTheSmsCheckToo() throws Exception {
		Account carol = server.accounts.get("carol");
		// On an unknown device without a pay password the SMS dialog follows payDialog directly,
		// and the code alone pays 3, leaving 47.0.
		carol.devices.add("old-phone");
		LmSupport.signIn("carol", "pw-c");
		LuckyMoneyActivity activity = LuckyMoneyJobsTest.sendScreen("carol", "bob");
		type(activity, "3");
		activity.findViewById(R.id.btn_single_put_money).performClick();
		LmSupport.dialog(activity.getFragmentManager(), "payDialog").getView().findViewById(R.id.btn_ok).performClick();
		DialogFragment sms = LmSupport.dialog(activity.getFragmentManager(), "SmsDialOg");
		((EditText) sms.getView().findViewById(R.id.inputView)).setText(carol.smsCode);
		finished(activity);
		assertEquals(47.0, carol.balance, 0.001);
	}

	@Test
	public void shortBalanceOffersWebPayAndBalanceRefusalsShowTheServerMessage() throws Exception {
		LmSupport.signIn("dave", "pw-d");
		LuckyMoneyActivity activity = LuckyMoneyJobsTest.sendScreen("dave", "bob");
		type(activity, "5");
		activity.findViewById(R.id.btn_single_put_money).performClick();
		DialogFragment pay = LmSupport.dialog(activity.getFragmentManager(), "payDialog");
		// dave's balance is short, so the pay dialog defaults to web payment; confirming starts
		// the payment page for a result with the amount as typed, 5 rather than 5.00, in its URL.
		assertEquals("京东支付", text(pay.getView(), R.id.tv_pay_type_name));
		pay.getView().findViewById(R.id.btn_ok).performClick();
		ShadowActivity.IntentForResult jd = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(LuckyMoneyWebViewActivity.class.getName(), jd.intent.getComponent().getClassName());
		assertEquals(1001, jd.intent.getIntExtra("webview_from", 0));
		assertTrue(jd.intent.getStringExtra("jd_pay_url").contains("%22money%22%3A%225%22"));

		activity.findViewById(R.id.btn_single_put_money).performClick();
		pay = LmSupport.dialog(activity.getFragmentManager(), "payDialog");
		// Switching the source to the balance through choosePayDialog returns to payDialog; the
		// password dialog then shows server refusals as toasts, first a wrong password, then the
		// short balance, without finishing or debiting.
		pay.getView().findViewById(R.id.layout_pay_type).performClick();
		DialogFragment choose = LmSupport.dialog(activity.getFragmentManager(), "choosePayDialog");
		choose.getView().findViewById(R.id.layout_pay_change).performClick();
		pay = LmSupport.dialog(activity.getFragmentManager(), "payDialog");
		assertEquals("零钱", text(pay.getView(), R.id.tv_pay_type_name));
		pay.getView().findViewById(R.id.btn_ok).performClick();
		DialogFragment pwd = LmSupport.dialog(activity.getFragmentManager(), "pwdDialog");
		((EditText) pwd.getView().findViewById(R.id.inputView)).setText("000000");
		Await.toast("支付密码错误");
		((EditText) pwd.getView().findViewById(R.id.inputView)).setText("654321");
		Await.toast("零钱余额不足");
		assertFalse(activity.isFinishing());
		assertEquals(3.0, server.accounts.get("dave").balance, 0.001);
	}

	@Test
	public void wrongImPasswordIsReported() throws Exception {
		// On failure signIn returns the error text instead of null.
		assertTrue(LmSupport.signIn("alice", "nope").contains("invalid username or password"));
	}

	@Test
	public void expiredPacketsCannotBeOpenedAndTakenOnesShowTheDetail() throws Exception {
		Packet old = server.packet(server.accounts.get("alice"), "alice", "", server.accounts.get("bob"), 2, "过年好");
		// Moving the creation time back past EXPIRY_MS makes the packet expired; the dialog says
		// so, hides the open button, and its close area finishes the screen.
		old.created -= LuckyMoneyApi.EXPIRY_MS + 1000;
		LmSupport.signIn("bob", "pw-b");
		Activity activity = LuckyMoneyJobsTest.open(old.id, "bob", "RECEIVE");
		Dialog dialog = LuckyMoneyJobsTest.openDialog();
		assertEquals("该红包已过期", text(dialog.getWindow().getDecorView(), R.id.tv_greeting));
		assertEquals(View.GONE, dialog.findViewById(R.id.btn_open_money).getVisibility());
		dialog.findViewById(R.id.layout_closed).performClick();
		assertTrue(activity.isFinishing());

		// A packet already taken skips the dialog and goes to the detail without crediting again,
		// so bob keeps only the 3.0 from the take.
		Packet taken = server.packet(server.accounts.get("alice"), "alice", "", server.accounts.get("bob"), 3, "过年好");
		server.take(taken, server.accounts.get("bob"), "bob", "");
		activity = LuckyMoneyJobsTest.open(taken.id, "bob", "RECEIVE");
		finished(activity);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(LuckyMoneyDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(3.0, server.accounts.get("bob").balance, 0.001);
	}

	@Test
	public void openingWithoutNetworkTellsAndCloses() throws Exception {
		LmSupport.signIn("bob", "pw-b");
		ConnectivityManager cm = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the open screen finishes during setup with a toast, so the packet
		// ID needs no matching packet.
		shadowOf(cm).setActiveNetworkInfo(null);
		Activity activity = LuckyMoneyJobsTest.open("100001", "bob", "RECEIVE");
		assertTrue(activity.isFinishing());
		assertEquals("网络未连接，请检查网络设置", ShadowToast.getTextOfLatestToast());
	}
}
