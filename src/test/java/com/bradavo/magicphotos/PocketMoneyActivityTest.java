/*
 * Robolectric tests for PocketMoneyActivity, the wallet: the balance display, recharge with phone
 * binding, Alipay and WeChat payment, red packet mode and the info links. Tests put money into the
 * stub Store or sign in through Session, open the wallet with open and drive the recharge dialog
 * found through ShadowDialog. Payment outcomes are set through the static paid flags on PayTask
 * and WXAPIFactory, which unpaid resets after each test. Waits go through Await because the screen
 * updates only after the server answers.
 */
package com.bradavo.magicphotos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.bradavo.magicphotos.pay.WeiXinPayHelp;
import com.bradavo.magicphotos.utils.Utils;
import com.bradavo.magicphotos.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import stubserver.AccountApi;
import stubserver.Store;
import stubserver.StubServer;
import testsupport.Await;
import testsupport.Session;

@RunWith(RobolectricTestRunner.class)
public class PocketMoneyActivityTest {

	/**
	 * The paid flags are static, so without this reset a test that pays would make the next test's
	 * payment succeed too.
	 */
	@After
	public void unpaid() {
		PayTask.paid = false;
		WXAPIFactory.paid = false;
	}

	/**
	 * A null intent opens the plain wallet; the red packet test passes origin red instead.
	 */
	private static ActivityController<PocketMoneyActivity> open(Intent intent) {
		return Robolectric.buildActivity(PocketMoneyActivity.class, intent).setup();
	}

	/**
	 * Polls until the view is visible, for parts of the screen that change after a server reply.
	 */
	private static void awaitShown(final View view) throws Exception {
		Await.until(new Callable<Boolean>() {
			public Boolean call() {
				return view.getVisibility() == View.VISIBLE;
			}
		});
	}

	/**
	 * Polls until the text matches exactly; balances appear as a double's string, so 10 reads as
	 * 10.0.
	 */
	private static void awaitText(final TextView view, final String text) throws Exception {
		Await.until(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(view.getText().toString());
			}
		});
	}

	/** Opens the recharge dialog and confirms an amount; returns the dialog. */
	private static Dialog recharge(PocketMoneyActivity wallet, String amount) {
		// The latest dialog is taken as the recharge dialog, so no other dialog may be shown
		// between this click and the lookup.
		wallet.findViewById(R.id.rechare_money_view).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.input_money_et)).setText(amount);
		dialog.findViewById(R.id.confirm_button).performClick();
		return dialog;
	}

	/** The wallet shows the balance the server keeps, on every resume. */
	@Test
	public void showsBalanceOnResume() throws Exception {
		Store.User u = Session.signIn("余额");
		StubServer.start().store.move(u, 12.5, "充值");
		ActivityController<PocketMoneyActivity> controller = open(null);
		TextView money = (TextView) controller.get().findViewById(R.id.money_textview);
		awaitText(money, "12.5");

		// The balance goes from 12.5 to 10.0 after a withdrawal of 2.5, and the new value shows
		// only after pause and resume.
		StubServer.start().store.move(u, -2.5, "提现");
		controller.pause().resume();
		awaitText(money, "10.0");
	}

	/** Recharging without a bound phone binds one first (captcha), then offers the payment ways. */
	@Test
	public void rechargeBindsPhoneFirst() throws Exception {
		Store.User u = Session.signIn("绑定");
		// The phone is blanked both on the server and in saved data, so the wallet treats the user
		// as unbound.
		u.phone = null;
		Utils.savaData("phone", "", RuntimeEnvironment.getApplication());
		PocketMoneyActivity wallet = open(null).get();

		// An empty amount is refused with a toast first; with 10 entered, the dialog switches to
		// the bind view.
		Dialog dialog = recharge(wallet, "");
		assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
		((EditText) dialog.findViewById(R.id.input_money_et)).setText("10");
		dialog.findViewById(R.id.confirm_button).performClick();
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.bind_view).getVisibility());

		((EditText) dialog.findViewById(R.id.bind_phone_et)).setText("13712345678");
		dialog.findViewById(R.id.get_code_tv).performClick();
		Await.toast("验证码已下发到您的手机，请注意查收");
		((EditText) dialog.findViewById(R.id.verify_code_et)).setText(AccountApi.captchaSentTo("13712345678"));
		dialog.findViewById(R.id.bind_confirm_button).performClick();
		// Binding counts as done only once the pay view shows; the phone is then saved both
		// locally and on the server.
		awaitShown(dialog.findViewById(R.id.pay_view));
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
		assertEquals("13712345678", Utils.getSaveData("phone", wallet));
		assertEquals("13712345678", u.phone);
	}

	/** A wrong captcha is refused by the server and the phone stays unbound. */
	@Test
	public void wrongCaptchaIsRefused() throws Exception {
		Store.User u = Session.signIn("错码");
		Utils.savaData("phone", "", RuntimeEnvironment.getApplication());
		Dialog dialog = recharge(open(null).get(), "10");
		((EditText) dialog.findViewById(R.id.bind_phone_et)).setText("13712340000");
		dialog.findViewById(R.id.get_code_tv).performClick();
		Await.toast("验证码已下发到您的手机，请注意查收");
		((EditText) dialog.findViewById(R.id.verify_code_et)).setText("x");
		dialog.findViewById(R.id.bind_confirm_button).performClick();
		Await.toast("验证码错误");
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.bind_view).getVisibility());
		assertEquals("", Utils.getSaveData("phone", RuntimeEnvironment.getApplication()));
	}

	/** Alipay answers not paid: the order is not credited. Paid (test only): credited and shown. */
	@Test
	public void alipayCreditsOnlyPaidOrders() throws Exception {
		Store.User u = Session.signIn("支付宝");
		ActivityController<PocketMoneyActivity> controller = open(null);
		Dialog dialog = recharge(controller.get(), "10");
		dialog.findViewById(R.id.alipay_textview).performClick();
		// With paid false the order fails and the balance stays 0; with paid set, paying again
		// credits 10.
		Await.toast("支付失败");
		assertEquals(0.0, u.balance, 0.001);

		PayTask.paid = true;
		dialog.findViewById(R.id.alipay_textview).performClick();
		awaitShown(dialog.findViewById(R.id.pay_success_view));
		assertEquals(10.0, u.balance, 0.001);
		dialog.findViewById(R.id.confirm_pay_success_textview).performClick();
		controller.pause().resume();
		awaitText((TextView) controller.get().findViewById(R.id.money_textview), "10.0");
	}

	/** WeChat answers the entry activity not paid; paid (test only): credited, success shown on return, or the balance on a new wallet screen. */
	@Test
	public void weixinPayResultReachesWallet() throws Exception {
		// sInstance is a static singleton. Clearing it makes the helper be built anew for this
		// test's wallet, not kept from an earlier test.
		Field instance = WeiXinPayHelp.class.getDeclaredField("sInstance");
		instance.setAccessible(true);
		instance.set(null, null);
		Store.User u = Session.signIn("微信");
		ActivityController<PocketMoneyActivity> controller = open(null);
		Dialog dialog = recharge(controller.get(), "5");

		WXAPIFactory.paid = false;
		Intent answer = payWeixin(dialog);
		// The entry activity gets the intent the wallet started. When unpaid, the weixin key stays
		// empty and nothing is credited.
		Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup();
		assertEquals("", Utils.getData("weixin", controller.get()));
		assertEquals(0.0, u.balance, 0.001);

		WXAPIFactory.paid = true;
		answer = payWeixin(dialog);
		Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup();
		// Resuming the wallet after a paid answer shows the success view in the dialog, leaves the
		// weixin key empty and shows 5.0.
		controller.pause().resume();
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.pay_success_view).getVisibility());
		assertEquals("", Utils.getData("weixin", controller.get()));
		awaitText((TextView) controller.get().findViewById(R.id.money_textview), "5.0");

		// a wallet made anew while WeChat paid has no recharge dialog: its balance shows the payment
		answer = payWeixin(dialog);
		// A third payment of 5 brings the total to 10.0, which a wallet opened after the answer
		// must show.
		Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup();
		PocketMoneyActivity recreated = open(null).get();
		assertEquals("", Utils.getData("weixin", recreated));
		awaitText((TextView) recreated.findViewById(R.id.money_textview), "10.0");
	}

	/**
	 * Clicks WeChat, then takes started activities from the application until one appears, because
	 * the start may come later; that activity must be WXPayEntryActivity.
	 */
	private static Intent payWeixin(Dialog dialog) throws Exception {
		dialog.findViewById(R.id.weixin_textview).performClick();
		final org.robolectric.shadows.ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		final Intent[] started = new Intent[1];
		Await.until(new Callable<Boolean>() {
			public Boolean call() {
				started[0] = app.getNextStartedActivity();
				return started[0] != null;
			}
		});
		assertEquals(WXPayEntryActivity.class.getName(), started[0].getComponent().getClassName());
		return started[0];
	}

	/** Opened for a red packet, the wallet returns the amount typed (result 101). */
	@Test
	public void redPacketAmountIsReturned() {
		Session.signIn("红包");
		PocketMoneyActivity wallet = open(new Intent().putExtra("origin", "red")).get();
		Dialog dialog = null;
		// Keeps the last shown dialog that has the red confirm button, because the wallet may show
		// other dialogs too.
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			dialog = shown.findViewById(R.id.red_confirm_button) != null ? shown : dialog;
		}
		dialog.findViewById(R.id.red_confirm_button).performClick();
		assertEquals("请输入红包金额", ShadowToast.getTextOfLatestToast());
		((EditText) dialog.findViewById(R.id.red_input_money_et)).setText("6.6");
		dialog.findViewById(R.id.red_confirm_button).performClick();
		assertEquals(101, shadowOf(wallet).getResultCode());
		assertEquals("6.6", shadowOf(wallet).getResultIntent().getStringExtra("data"));
	}

	/** The info links open the web page with its title; withdraw goes to binding without cards. */
	@Test
	public void linksOpenTheirPages() throws Exception {
		Session.signIn("链接");
		PocketMoneyActivity wallet = open(null).get();
		wallet.findViewById(R.id.qa_tv).performClick();
		Intent qa = shadowOf(wallet).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), qa.getComponent().getClassName());
		assertEquals("常见问题", qa.getStringExtra("title"));
		wallet.findViewById(R.id.money_activity_tv).performClick();
		assertEquals("红包活动", shadowOf(wallet).getNextStartedActivity().getStringExtra("title"));
		wallet.findViewById(R.id.right_textview).performClick();
		assertEquals(DetailsActivity.class.getName(), shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());

		// Waiting for 0.0 makes the withdraw click act on a loaded balance; the null check then
		// proves that withdraw started only the binding screen.
		awaitText((TextView) wallet.findViewById(R.id.money_textview), "0.0");
		wallet.findViewById(R.id.extract_money_view).performClick();
		assertEquals(BindBandCardActivity.class.getName(), shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(wallet).getNextStartedActivity());
	}
}
