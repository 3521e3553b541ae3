/*
 * Opens SubSettingActivity through the settings hub with a signed-in user, then tests the nickname
 * and password dialogs. It checks their validation toasts, the values the Store ends up holding
 * and the screens that follow. The hub's controller is kept in a field so a test can pause and
 * resume it to see the profile reloaded. The password tests fill the fields in order, so each
 * toast depends on which fields are still empty.
 */
package com.bradavo.magicphotos;

import static com.bradavo.magicphotos.MeFixtures.meTab;
import static com.bradavo.magicphotos.MeFixtures.settings;
import static com.bradavo.magicphotos.MeFixtures.waitStarted;
import static com.bradavo.magicphotos.MeFixtures.waitText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.bradavo.magicphotos.net.HttpHelp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;
import testsupport.Frames;
import testsupport.Session;

@RunWith(RobolectricTestRunner.class)
public class SubSettingActivityTest {

	/**
	 * Holds the hub opened by open() so a test can pause and resume it later.
	 */
	private ActivityController<SettingsActivity> settings;

	/** SubSettingActivity as the settings hub opens it, with the loaded profile. */
	private SubSettingActivity open(String nickname) throws Exception {
		settings = settings(meTab());
		// Waits for the loaded nickname to appear in the hub before tapping into the sub-screen.
		waitText(settings.get(), R.id.text_user_name, nickname);
		settings.get().findViewById(R.id.settins_enter_tv).performClick();
		// The Intent the hub started is reused unchanged, so SubSettingActivity gets the same
		// extras it gets in the app.
		Intent intent = shadowOf(settings.get()).getNextStartedActivity();
		return Robolectric.buildActivity(SubSettingActivity.class, intent).setup().get();
	}

	private static void type(Dialog d, int id, String text) {
		((EditText) d.findViewById(id)).setText(text);
	}

	@Test
	public void aNewNicknameIsSavedAndShownBackInSettings() throws Exception {
		Store.User me = Session.signIn("老昵称");
		SubSettingActivity sub = open("老昵称");
		waitText(sub, R.id.nick_textview, "老昵称");
		waitText(sub, R.id.phone_suffix_tv, me.phone);

		sub.findViewById(R.id.update_nick_tv).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// Confirming with the field still empty must give the prompt toast.
		d.findViewById(R.id.nick_confirm_textview).performClick();
		assertEquals("请输入新用户名", ShadowToast.getTextOfLatestToast());
		type(d, R.id.nick_et, "新昵称");
		d.findViewById(R.id.nick_confirm_textview).performClick();
		Frames.toast("修改成功");
		// The Store's own user object is checked, so the new name reached the server and did not
		// just change on screen.
		assertEquals("新昵称", me.nickname);
		waitText(sub, R.id.nick_textview, "新昵称");
		// A successful save also closes the dialog.
		assertFalse(d.isShowing());

		// Pausing and resuming the hub must show the new name, so the hub reloads the profile on
		// resume.
		settings.pause().resume();
		waitText(settings.get(), R.id.text_user_name, "新昵称");
	}

	@Test
	public void passwordFieldsAreCheckedAndTheServerRefusesAWrongOldOne() throws Exception {
		Store.User me = Session.signIn("密码");
		SubSettingActivity sub = open("密码");
		sub.findViewById(R.id.update_ps_tv).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		String[] fields = { "请输入原始密码", "请输入新密码", "请再次输入新密码" };
		int[] ids = { R.id.old_ps_et, R.id.new_ps_et, R.id.confirm_new_ps_et };
		// Each pass taps confirm while field i is still empty, expects that field's prompt, then
		// fills it with "wrong1". After three passes every field holds "wrong1".
		for (int i = 0; i < ids.length; i++) {
			d.findViewById(R.id.confirm_textview).performClick();
			assertEquals(fields[i], ShadowToast.getTextOfLatestToast());
			type(d, ids[i], "wrong1");
		}
		// The new password "abc123" now differs from the confirmation "wrong1", so the mismatch
		// toast is expected.
		type(d, R.id.new_ps_et, "abc123");
		d.findViewById(R.id.confirm_textview).performClick();
		assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());

		type(d, R.id.confirm_new_ps_et, "abc123");
		d.findViewById(R.id.confirm_textview).performClick();
		// The old password "wrong1" is refused by the server, and the stored hash remains the MD5
		// of Session.PASSWORD.
		Frames.toast("原始密码错误");
		assertEquals(HttpHelp.MD5(Session.PASSWORD), me.password);
	}

	@Test
	public void aChangedPasswordSendsToLoginWhereTheNewOneWorks() throws Exception {
		Store.User me = Session.signIn("改密码");
		SubSettingActivity sub = open("改密码");
		sub.findViewById(R.id.update_ps_tv).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		type(d, R.id.old_ps_et, Session.PASSWORD);
		type(d, R.id.new_ps_et, "new654321");
		type(d, R.id.confirm_new_ps_et, "new654321");
		d.findViewById(R.id.confirm_textview).performClick();

		// After a successful change the app sends the user to LoginRegisterActivity, tagged with
		// origin "modifyps".
		Intent login = waitStarted(sub);
		assertEquals(LoginRegisterActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("modifyps", login.getStringExtra("origin"));
		// The Store keeps the MD5 hash of the new password, not the plain text.
		assertEquals(HttpHelp.MD5("new654321"), me.password);

		LoginRegisterActivity screen = Robolectric.buildActivity(LoginRegisterActivity.class, login).setup().get();
		((EditText) screen.findViewById(R.id.edit_login_name)).setText(me.phone);
		((EditText) screen.findViewById(R.id.edit_login_psd)).setText("new654321");
		// Logging in with the phone and the new password reaches HomeActivity, which confirms the
		// change from end to end.
		screen.findViewById(R.id.btn_login).performClick();
		assertEquals(HomeActivity.class.getName(), waitStarted(screen).getComponent().getClassName());
	}
}
