/*
 * Covers the register and login paths of LoginRegisterActivity by typing into its fields and
 * clicking its buttons, with a fresh StubServer store and activity before each test. Registration
 * must send an SMS code, reject a wrong code, accept the code AccountApi recorded for the phone,
 * and store the MD5 of the password. Login must reject a wrong password, then start HomeActivity,
 * log the uid into the chat client and save uid, token and phone through Utils. The WeChat button
 * must create an account and do the same.
 */
package com.bradavo.magicphotos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.bradavo.magicphotos.net.HttpHelp;
import com.bradavo.magicphotos.utils.Utils;
import com.hyphenate.chat.EMClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.AccountApi;
import stubserver.StubServer;
import stubserver.Store;
import testsupport.Await;

/** The way in: SMS code, register, log in with the phone or WeChat, each against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginRegisterActivityTest {

	private Store store;
	private LoginRegisterActivity activity;

	@Before
	public void setUp() {
		// start() returns the server whose store the tests seed and read.
		store = StubServer.start().store;
		activity = Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
	}

	private void type(int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
	}

	@Test
	public void getCodeThenRegisterWithIt() throws Exception {
		click(R.id.btn_get_verify);
		// Empty-field checks toast immediately, so no wait is needed, while server replies are
		// awaited.
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());

		type(R.id.edit_register_name, "13700000001");
		click(R.id.btn_get_verify);
		Await.toast("验证码已下发到您的手机，请注意查收");
		String code = AccountApi.captchaSentTo("13700000001");

		// Chooses a code that cannot match the one sent: 111111 if the sent code is 000000,
		// otherwise 000000.
		type(R.id.edit_register_verify, code.equals("000000") ? "111111" : "000000");
		type(R.id.edit_register_psd, "secret");
		click(R.id.btn_register);
		Await.toast("验证码错误");

		type(R.id.edit_register_verify, code);
		click(R.id.btn_register);
		Await.toast("恭喜您注册成功");
		// Success moves the pager to page 1, and the store keeps the MD5 hash rather than the
		// typed password.
		assertEquals(1, ((ViewPager) activity.findViewById(R.id.view_pager)).getCurrentItem());
		assertEquals(HttpHelp.MD5("secret"), store.byPhone("13700000001").password);
	}

	@Test
	public void registerAsksForEachEmptyField() {
		// Fields are checked in the order phone, code, password, and each empty field stops the
		// click with its own toast.
		click(R.id.btn_register);
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		type(R.id.edit_register_name, "13700000002");
		click(R.id.btn_register);
		assertEquals("请输入短信验证码", ShadowToast.getTextOfLatestToast());
		type(R.id.edit_register_verify, "123456");
		click(R.id.btn_register);
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loginChecksThePasswordThenSignsIntoChatAndGoesHome() throws Exception {
		// The store holds MD5("right"), so login succeeds only if the typed password is hashed the
		// same way.
		Store.User user = store.addUser("13700000003", HttpHelp.MD5("right"));
		type(R.id.edit_login_name, "13700000003");
		type(R.id.edit_login_psd, "wrong");
		click(R.id.btn_login);
		Await.toast("密码错误");

		type(R.id.edit_login_psd, "right");
		click(R.id.btn_login);
		Intent next = Await.started();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(user.uid, EMClient.getInstance().getCurrentUser());
		assertEquals(user.uid, Utils.getUid(activity));
		assertEquals(user.token, Utils.getToken(activity));
		assertEquals("13700000003", Utils.getSaveData("phone", activity));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void weChatSignInMakesAnAccountAndGoesHome() throws Exception {
		// No user is seeded here. The WeChat path must create one, which is then found by the uid
		// that Utils saved.
		click(R.id.btn_msg_login);
		Intent next = Await.started();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		Store.User user = store.users.get(Utils.getUid(activity));
		assertEquals("Wechat用户", user.nickname);
		assertEquals(user.token, Utils.getToken(activity));
		assertEquals(user.uid, EMClient.getInstance().getCurrentUser());
	}
}
