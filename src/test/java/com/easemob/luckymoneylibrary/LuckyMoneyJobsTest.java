package com.easemob.luckymoneylibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.luckymoneylibrary.ui.activity.LuckyMoneyActivity;

import com.easemob.luckymoneylibrary.controller.AppController;
import com.easemob.luckymoneylibrary.util.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import stubserver.LuckyMoneyApi;
import stubserver.LuckyMoneyApi.Packet;

@RunWith(RobolectricTestRunner.class)
public class LuckyMoneyJobsTest {

	private LuckyMoneyApi server;

	@Before
	public void setUp() {
		server = LmSupport.server();
		server.account("alice", "pw-a", "13800001234", 50, "123456");
		server.account("bob", "pw-b", "13900005678", 0, null);
	}

	@Test
	public void initTokenSignsInAndLoadsSettings() throws Exception {
		assertNull(LmSupport.signIn("alice", "pw-a"));
		assertTrue(AppController.sToken.length() > 0);
		assertEquals(AppController.sToken, AppConfig.getInstance().getToken());
		LmSupport.until(new Callable<Boolean>() {
			public Boolean call() {
				return AppConfig.getInstance().getOpenUrl() != null && AppConfig.getInstance().getBgUrl() != null;
			}
		});
	}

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
		LmSupport.until(new Callable<Boolean>() {
			public Boolean call() {
				return "大吉大利，今晚吃鸡".equals(String.valueOf(greeting.getHint()));
			}
		});
		((EditText) activity.findViewById(R.id.et_money_amount)).setText("5");
		assertEquals("￥5.00", ((TextView) activity.findViewById(R.id.tv_money)).getText().toString());
		activity.findViewById(R.id.btn_single_put_money).performClick();

		DialogFragment pay = LmSupport.dialog(activity.getFragmentManager(), "payDialog");
		assertEquals("￥5.00", ((TextView) pay.getView().findViewById(R.id.tv_pay_money_amount)).getText().toString());
		assertEquals("零钱(剩余￥50.0)", ((TextView) pay.getView().findViewById(R.id.tv_small_change_count)).getText().toString());
		pay.getView().findViewById(R.id.btn_ok).performClick();
		DialogFragment pwd = LmSupport.dialog(activity.getFragmentManager(), "pwdDialog");
		((EditText) pwd.getView().findViewById(R.id.inputView)).setText("123456");

		LmSupport.until(new Callable<Boolean>() {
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
		assertEquals(45.0, server.accounts.get("alice").balance, 0.001);
		LmSupport.until(new Callable<Boolean>() {
			public Boolean call() {
				return events().contains("event.put_money.click@page.send_money/dev-A")
						&& events().contains("event.send_money.success@page.pay_dialog/dev-A");
			}
		});
	}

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
