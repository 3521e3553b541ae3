/*
 * Drives the lucky-money library end to end under Robolectric against a test server reached
 * through LmSupport: signing in, sending a packet from the balance or through a web payment,
 * passing an SMS check on an unknown device, opening a packet, reading its detail and paging
 * through records. setUp takes the server handle before each test and tearDown resets through
 * LmSupport.freshProcess after it. Screens and server change asynchronously, so steps poll a
 * condition with Await.until instead of assuming completion. Checks cover both what the screens
 * show and the server's accounts, packets, trades and event log. LuckyMoneyRulesTest reuses the
 * static helpers sendScreen, open, openDialog, finished and text.
 */
package com.easemob.luckymoneylibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.luckymoneylibrary.bean.MoneyInfo;
import com.easemob.luckymoneylibrary.ui.activity.LuckyMoneyActivity;
import com.easemob.luckymoneylibrary.ui.activity.LuckyMoneyDetailActivity;
import com.easemob.luckymoneylibrary.ui.activity.LuckyMoneyOpenActivity;
import com.easemob.luckymoneylibrary.ui.activity.LuckyMoneyRecordActivity;
import com.easemob.luckymoneylibrary.ui.activity.LuckyMoneyWebViewActivity;
import com.easemob.luckymoneylibrary.util.RequestBuilder;
import com.easemob.luckymoneylibrary.widget.OpenMoneyDialog;

import com.easemob.luckymoneylibrary.controller.AppController;
import com.easemob.luckymoneylibrary.util.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.Callable;

import stubserver.LuckyMoneyApi;
import stubserver.LuckyMoneyApi.Account;
import stubserver.LuckyMoneyApi.Packet;
import stubserver.LuckyMoneyApi.Trade;
import testsupport.Await;

@RunWith(RobolectricTestRunner.class)
public class LuckyMoneyJobsTest {

	/**
	 * Server handle set anew in setUp; its accounts, packets, trades and events are read directly
	 * to prove what each UI step caused on the server side.
	 */
	private LuckyMoneyApi server;

	@After
	public void tearDown() throws Exception {
		LmSupport.freshProcess();
	}

	@Before
	public void setUp() throws Exception {
		server = LmSupport.server();
	}

	@Test
	public void initTokenSignsInAndLoadsSettings() throws Exception {
		// signIn returns null on success and an error message otherwise (see
		// wrongImPasswordIsReported); afterwards the same token is held in AppController.sToken
		// and in AppConfig.
		assertNull(LmSupport.signIn("alice", "pw-a"));
		assertTrue(AppController.sToken.length() > 0);
		assertEquals(AppController.sToken, AppConfig.getInstance().getToken());
		// The open and background image URLs arrive after sign-in, so the test polls until both
		// are set.
		Await.until(new Callable<Boolean>() {
			public Boolean call() {
				return AppConfig.getInstance().getOpenUrl() != null && AppConfig.getInstance().getBgUrl() != null;
			}
		});

		// a caller may leave out the callback
		AppController.sToken = "";
		// Because sToken was cleared just above, the wait below can only pass once this second
		// call sets a new token, with a null callback.
		AppController.getInstance().initToken("bob", "pw-b", "", null);
		Await.until(new Callable<Boolean>() {
			public Boolean call() {
				return AppController.sToken.length() > 0;
			}
		});
	}

	/**
	 * Builds the send screen with chat_type 1, sender, recipient and an empty sender avatar;
	 * setup() runs create, start and resume so views are ready.
	 */
	static LuckyMoneyActivity sendScreen(String from, String to) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LuckyMoneyActivity.class)
				.putExtra("chat_type", 1).putExtra("to_user_id", to).putExtra("from_user_id", from)
				.putExtra("user_from_avatar", "");
		return Robolectric.buildActivity(LuckyMoneyActivity.class, intent).setup().get();
	}

	@Test
	public void sendPaysFromTheBalanceWithThePassword() throws Exception {
		LmSupport.signIn("alice", "pw-a");
		final LuckyMoneyActivity activity = sendScreen("alice", "bob");
		final EditText greeting = (EditText) activity.findViewById(R.id.et_greetings);
		// The greeting hint fills in asynchronously; no greeting is typed, so the hint text
		// becomes the sent message, as the packet check below confirms.
		Await.until(new Callable<Boolean>() {
			public Boolean call() {
				return "大吉大利，今晚吃鸡".equals(String.valueOf(greeting.getHint()));
			}
		});
		((EditText) activity.findViewById(R.id.et_money_amount)).setText("5");
		// The amount label updates as soon as the field changes, formatted to two decimals with
		// the currency sign: 5 shows as ￥5.00.
		assertEquals("￥5.00", ((TextView) activity.findViewById(R.id.tv_money)).getText().toString());
		activity.findViewById(R.id.btn_single_put_money).performClick();

		// Submitting opens dialog fragments found by tag: payDialog shows amount and balance, its
		// btn_ok opens pwdDialog, and typing the six-digit password triggers payment with no
		// further click.
		DialogFragment pay = LmSupport.dialog(activity.getFragmentManager(), "payDialog");
		assertEquals("￥5.00", ((TextView) pay.getView().findViewById(R.id.tv_pay_money_amount)).getText().toString());
		// The balance line shows alice's 50.0 before the debit.
		assertEquals("零钱(剩余￥50.0)", ((TextView) pay.getView().findViewById(R.id.tv_small_change_count)).getText().toString());
		pay.getView().findViewById(R.id.btn_ok).performClick();
		DialogFragment pwd = LmSupport.dialog(activity.getFragmentManager(), "pwdDialog");
		((EditText) pwd.getView().findViewById(R.id.inputView)).setText("123456");

		// Success ends with finish and RESULT_OK; the result intent carries the new packet's ID,
		// used to look it up on the server.
		Await.until(new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		});
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Intent result = shadowOf(activity).getResultIntent();
		Packet packet = server.packets.get(result.getStringExtra("ID"));
		assertEquals("alice", result.getStringExtra("from_user_id"));
		assertEquals("大吉大利，今晚吃鸡", result.getStringExtra("redpacket_greeting"));
		assertEquals("大吉大利，今晚吃鸡", packet.message);
		assertEquals("bob", packet.recipient.user);
		// Exact debit: 50.0 minus 5 leaves 45.0.
		assertEquals(45.0, server.accounts.get("alice").balance, 0.001);
		// Analytics events reach the server asynchronously; events() renders each as
		// name@url/device_id, and dev-A is the device ID the app reports in these tests.
		Await.until(new Callable<Boolean>() {
			public Boolean call() {
				return events().contains("event.put_money.click@page.send_money/dev-A")
						&& events().contains("event.send_money.success@page.pay_dialog/dev-A");
			}
		});
	}

	/**
	 * Polls until the activity has called finish, the usual completion signal in these flows.
	 */
	static void finished(final Activity activity) throws Exception {
		Await.until(new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		});
	}

	static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/**
	 * Works on any root, so it serves activity windows, dialog windows and fragment views; an id
	 * missing under the root makes findViewById return null and this throw.
	 */
	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void newDeviceSendPassesTheSmsCheck() throws Exception {
		// An extra registered device makes dev-A unknown to alice's account, which adds an SMS
		// verification step after the password.
		final Account alice = server.accounts.get("alice");
		alice.devices.add("old-phone");
		LmSupport.signIn("alice", "pw-a");
		final LuckyMoneyActivity activity = sendScreen("alice", "bob");
		((EditText) activity.findViewById(R.id.et_money_amount)).setText("2.5");
		activity.findViewById(R.id.btn_single_put_money).performClick();
		LmSupport.dialog(activity.getFragmentManager(), "payDialog").getView().findViewById(R.id.btn_ok).performClick();
		DialogFragment pwd = LmSupport.dialog(activity.getFragmentManager(), "pwdDialog");
		((EditText) pwd.getView().findViewById(R.id.inputView)).setText("123456");

		final DialogFragment sms = LmSupport.dialog(activity.getFragmentManager(), "SmsDialOg");
		// The prompt shows the last four digits of the account's phone.
		assertEquals("验证码已发送至尾号1234的手机", text(sms.getView(), R.id.tv_cell_no));
		// After two seconds of main-looper time the resend button is mid-countdown, so its label
		// ends with the seconds suffix.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		assertTrue(text(sms.getView(), R.id.btn_resend_code).endsWith("秒后重试"));
		// Resending replaces the server's code and the button returns to its resend label; only
		// the newest code is then typed, and entering it completes the payment.
		final String first = alice.smsCode;
		sms.getView().findViewById(R.id.btn_resend_code).performClick();
		Await.until(new Callable<Boolean>() {
			public Boolean call() {
				return !first.equals(alice.smsCode) && "重新发送".equals(text(sms.getView(), R.id.btn_resend_code));
			}
		});
		((EditText) sms.getView().findViewById(R.id.inputView)).setText(alice.smsCode);

		finished(activity);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// Passing the check registers dev-A on the account and debits 2.5, leaving 47.5.
		assertTrue(alice.devices.contains("dev-A"));
		assertEquals(47.5, alice.balance, 0.001);
	}

	@Test
	public void webPagesLoadTheirAddressAndWebPayCompletesTheSend() throws Exception {
		LmSupport.signIn("alice", "pw-a");
		// webview_from picks the page; here 1003 loads the auto-login entrance with
		// jump=app.hongbao-qa and sends the token in an x-auth-token header.
		Intent qa = new Intent(RuntimeEnvironment.getApplication(), LuckyMoneyWebViewActivity.class).putExtra("webview_from", 1003);
		Activity page = Robolectric.buildActivity(LuckyMoneyWebViewActivity.class, qa).setup().get();
		ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.yzh_web_view));
		assertEquals("红包常见问题", text(page, R.id.title));
		assertEquals("https://pay.service.example/autoLogin/entrance?jump=app.hongbao-qa", web.getLastLoadedUrl());
		assertEquals(AppController.sToken, web.getLastAdditionalHttpHeaders().get("x-auth-token"));
		assertTrue(web.getWebViewClient().shouldOverrideUrlLoading((WebView) page.findViewById(R.id.yzh_web_view), "androidpay://pay-callback?tradeNum=T1"));

		// MoneyInfo carries the pending send into the payment page so the packet can be created
		// once payment is confirmed.
		MoneyInfo info = new MoneyInfo();
		info.amount = "8.00";
		info.greeting = "恭喜发财";
		info.fromUser = "alice";
		info.toUser = "bob";
		Intent jd = new Intent(RuntimeEnvironment.getApplication(), LuckyMoneyWebViewActivity.class).putExtra("webview_from", 1001)
				.putExtra("jd_pay_url", RequestBuilder.getInstance().payUrl("8.00")).putExtra("moneyInfo", info);
		final Activity pay = Robolectric.buildActivity(LuckyMoneyWebViewActivity.class, jd).setup().get();
		WebView view = (WebView) pay.findViewById(R.id.yzh_web_view);
		assertEquals("京东支付", text(pay, R.id.title));
		// payUrl puts the amount into jumpData as URL-encoded JSON, so 8.00 appears as
		// %7B%22money%22%3A%228.00%22.
		assertTrue(shadowOf(view).getLastLoadedUrl().contains("jump=app.hongbao-recharge&jumpData=%7B%22money%22%3A%228.00%22"));
		// A trade flagged paid on the server acts as a finished web payment; the callback's
		// tradeNum makes the app create the packet against that trade.
		Trade trade = server.openTrade(8);
		trade.paid = true;
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "androidpay://pay-callback?tradeNum=" + trade.tradeNum);

		finished(pay);
		Intent result = shadowOf(pay).getResultIntent();
		assertEquals("alice", result.getStringExtra("from_user_id"));
		assertEquals(8.0, server.packets.get(result.getStringExtra("ID")).amount, 0.001);
		// The trade is marked used and the balance stays 50.0, since the 8.00 was paid outside the
		// balance.
		assertTrue(trade.used);
		assertEquals(50.0, server.accounts.get("alice").balance, 0.001);
	}

	/**
	 * Starts the open screen for a packet; message_direct is RECEIVE for the recipient's view and
	 * SEND for the sender's, which skips the open dialog and finishes straight into the detail.
	 */
	static Activity open(String id, String user, String direct) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LuckyMoneyOpenActivity.class).putExtra("ID", id)
				.putExtra("to_user_id", user).putExtra("user_to_avatar", "").putExtra("message_direct", direct);
		return Robolectric.buildActivity(LuckyMoneyOpenActivity.class, intent).setup().get();
	}

	/**
	 * The open dialog appears asynchronously, so this waits until the latest dialog is a showing
	 * OpenMoneyDialog.
	 */
	static Dialog openDialog() throws Exception {
		Await.until(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() instanceof OpenMoneyDialog && ShadowDialog.getLatestDialog().isShowing();
			}
		});
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void openingAPacketReceivesItAndShowsTheDetail() throws Exception {
		// Arguments are sender account, sender nickname, avatar, recipient account, amount and
		// message: alice sends bob 6.
		Packet packet = server.packet(server.accounts.get("alice"), "alice", "", server.accounts.get("bob"), 6, "新年快乐");
		LmSupport.signIn("bob", "pw-b");
		Activity activity = open(packet.id, "bob", "RECEIVE");
		Dialog dialog = openDialog();
		assertEquals("alice", text(dialog.getWindow().getDecorView(), R.id.tv_username));
		assertEquals("新年快乐", text(dialog.getWindow().getDecorView(), R.id.tv_greeting));
		dialog.findViewById(R.id.btn_open_money).performClick();

		// Opening finishes the screen with sender and receiver names in the result, credits bob
		// 6.0 from a zero balance and starts the detail activity.
		finished(activity);
		assertEquals("alice", shadowOf(activity).getResultIntent().getStringExtra("redpacketSender"));
		assertEquals("bob", shadowOf(activity).getResultIntent().getStringExtra("redpacketReceiver"));
		assertEquals(6.0, server.accounts.get("bob").balance, 0.001);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(LuckyMoneyDetailActivity.class.getName(), detail.getComponent().getClassName());

		// The detail page's background comes from the configured bgUrl, so the test waits for it
		// before building the page.
		Await.until(new Callable<Boolean>() {
			public Boolean call() {
				return AppConfig.getInstance().getBgUrl() != null;
			}
		});
		Activity page = Robolectric.buildActivity(LuckyMoneyDetailActivity.class, detail).setup().get();
		final ImageView background = (ImageView) page.findViewById(R.id.iv_detail_bg);
		Await.until(new Callable<Boolean>() {
			public Boolean call() {
				// the server's 1x1 image in place of the 48x48 placeholder
				return background.getDrawable() instanceof BitmapDrawable
						&& ((BitmapDrawable) background.getDrawable()).getBitmap().getWidth() == 1;
			}
		});
		// Header, greeting and the 6 formatted as ￥6.00 come from the received packet.
		assertEquals("alice的红包", text(page, R.id.tv_money_sender));
		assertEquals("新年快乐", text(page, R.id.tv_greeting));
		assertEquals("￥6.00", text(page, R.id.tv_money_amount));
		// The records link opens the record list for the current user, bob.
		page.findViewById(R.id.tv_check_records).performClick();
		Intent records = shadowOf(page).getNextStartedActivity();
		assertEquals(LuckyMoneyRecordActivity.class.getName(), records.getComponent().getClassName());
		assertEquals("bob", records.getStringExtra("user_name"));
		// Some events carry no device, so they are matched without the /device part.
		Await.until(new Callable<Boolean>() {
			public Boolean call() {
				return events().contains("event.receive_money.success@page.open_money/dev-A")
						&& events().contains("event.open_money.click@page.open_money")
						&& events().contains("event.check_money.click@page.money_detail");
			}
		});
	}

	@Test
	public void senderSeesTheDetailWithTheReceiver() throws Exception {
		Packet packet = server.packet(server.accounts.get("alice"), "alice", "", server.accounts.get("bob"), 5, "新年快乐");
		// The packet is already taken by bob, so the sender's detail shows the receiver row and
		// hides the records link.
		server.take(packet, server.accounts.get("bob"), "bob", "");
		LmSupport.signIn("alice", "pw-a");
		Activity activity = open(packet.id, "bob", "SEND");
		finished(activity);
		Intent detail = shadowOf(activity).getNextStartedActivity();

		Activity page = Robolectric.buildActivity(LuckyMoneyDetailActivity.class, detail).setup().get();
		assertEquals("alice的红包", text(page, R.id.tv_money_sender));
		assertEquals("红包金额5.00元，已被领取", text(page, R.id.tv_money_status));
		assertEquals(View.VISIBLE, page.findViewById(R.id.layout_item).getVisibility());
		assertEquals("bob", text(page, R.id.tv_money_to_user));
		assertEquals("5.00元", text(page, R.id.tv_item_money_amount));
		assertEquals(View.GONE, page.findViewById(R.id.tv_check_records).getVisibility());

		// a packet whose sender left no nickname: the detail reports the error
		open(server.packet(server.accounts.get("alice"), null, "", server.accounts.get("bob"), 3, "新年快乐").id, "bob", "SEND");
		// With a null nickname the detail can't be parsed and a toast reports it.
		Await.until(new Callable<Boolean>() {
			public Boolean call() {
				return "parse exception!".equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@Test
	public void recordsLoadPagesOfTwelveWhileScrolling() throws Exception {
		Account bob = server.accounts.get("bob");
		// Fourteen taken packets of 1 to 14 sum to 105; the first page holds a summary header plus
		// twelve items (13 adapter rows) and the next page adds the last two (15).
		for (int i = 1; i <= 14; i++) {
			server.take(server.packet(server.accounts.get("alice"), "alice", "", bob, i, "第" + i + "个"), bob, "bob", "");
		}
		LmSupport.signIn("bob", "pw-b");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LuckyMoneyRecordActivity.class).putExtra("user_name", "bob");
		final Activity activity = Robolectric.buildActivity(LuckyMoneyRecordActivity.class, intent).setup().get();
		Await.until(new Callable<Boolean>() {
			public Boolean call() {
				RecyclerView list = (RecyclerView) activity.findViewById(R.id.money_record_list);
				// The list can exist before data arrives, so both the row count and laid-out
				// children are awaited.
				return list != null && list.getAdapter().getItemCount() == 13 && list.getChildCount() > 0;
			}
		});
		final RecyclerView list = (RecyclerView) activity.findViewById(R.id.money_record_list);
		assertEquals("bob共收到", text(list.getChildAt(0), R.id.tv_username));
		assertEquals("14", text(list.getChildAt(0), R.id.tv_received_count));
		assertEquals("105.00", text(list.getChildAt(0), R.id.tv_received_money_amount));
		// Items run newest first, so the row after the header is the 14.00 packet.
		assertEquals("14.00元", text(list.getChildAt(1), R.id.tv_item_money_amount));

		// offline the end of the list loads nothing; back online it loads the next page
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the network can be restored after the offline step.
		android.net.NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		// Reaching the last row asks for the next page; offline this only shows the toast and the
		// count stays 13.
		list.scrollToPosition(12);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("网络未连接，请检查网络设置", ShadowToast.getTextOfLatestToast());
		assertEquals(13, list.getAdapter().getItemCount());
		shadowOf(cm).setActiveNetworkInfo(online);
		// Scrolling back to the top first makes the next scroll to row 12 a fresh arrival at the
		// end, which triggers the load.
		list.scrollToPosition(0);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		list.scrollToPosition(12);
		Await.until(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getItemCount() == 15;
			}
		});
		// With all 14 loaded, reaching the end again adds nothing.
		list.scrollToPosition(14);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(15, list.getAdapter().getItemCount());

		shadowOf(cm).setActiveNetworkInfo(null);
		// The connectivity broadcast alone, without scrolling, also shows the offline toast.
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("网络未连接，请检查网络设置", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Holds the server's lock while reading because the server may append events concurrently; a
	 * missing field is appended as null, so checks without a device still match as a prefix.
	 */
	String events() {
		StringBuilder sb = new StringBuilder();
		synchronized (server) {
			for (java.util.Map<String, String> e : server.events) {
				sb.append(e.get("name")).append('@').append(e.get("url")).append('/').append(e.get("device_id")).append(' ');
			}
		}
		return sb.toString();
	}
}
