/*
 * Robolectric tests for SettingsActivity, opened from the Me tab with MeFixtures.settings: the
 * header and entries, changing the avatar from the gallery or camera, clearing the cache and
 * logging out. The avatar tests fake the crop by handing a bitmap to CropUtil before sending the
 * picker's result. They then wait for the upload to reach the stub Store and for the screen to
 * show it.
 */
package com.bradavo.magicphotos;

import static com.bradavo.magicphotos.MeFixtures.meTab;
import static com.bradavo.magicphotos.MeFixtures.settings;
import static com.bradavo.magicphotos.MeFixtures.store;
import static com.bradavo.magicphotos.MeFixtures.waitStarted;
import static com.bradavo.magicphotos.MeFixtures.waitText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradavo.magicphotos.bean.UserInfoBean;
import com.bradavo.magicphotos.crop.CropUtil;
import com.bradavo.magicphotos.utils.Utils;
import com.hyphenate.chatuidemo.DemoHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import stubserver.Store;
import testsupport.Frames;
import testsupport.Session;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	@Test
	public void hubShowsTheHeaderAndOpensEachEntry() throws Exception {
		Store.User me = Session.signIn("设置君");
		// Level 6 must show the crown in the first grade slot.
		me.level = 6;
		SettingsActivity s = settings(meTab()).get();
		waitText(s, R.id.text_user_name, "设置君");
		ImageView grade = (ImageView) s.findViewById(R.id.image_setting_grade_one);
		assertEquals(R.drawable.setting_grade_crown, shadowOf(grade.getDrawable()).getCreatedFromResId());

		// entries and screens are matched by index, and each click must start exactly the screen
		// at the same place. Only the sub-settings screen is checked for the user bean carrying
		// the nickname.
		int[] entries = { R.id.text_pocket_money, R.id.text_say_good, R.id.text_notice, R.id.settins_enter_tv, R.id.text_date_draw };
		Class<?>[] screens = { PocketMoneyActivity.class, MyLikeActivity.class, NotificationActivity.class,
				SubSettingActivity.class, MyPromisePaintActivity.class };
		Intent started = null;
		for (int i = 0; i < entries.length; i++) {
			s.findViewById(entries[i]).performClick();
			started = shadowOf(s).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			if (screens[i] == SubSettingActivity.class) {
				assertEquals("设置君", ((UserInfoBean) started.getSerializableExtra("data")).getNickname());
			}
		}
		// started ends as the last intent, the appointment screen, which is built to check its
		// title and that back finishes it.
		MyPromisePaintActivity promise = Robolectric.buildActivity(MyPromisePaintActivity.class, started).setup().get();
		assertEquals("我的约画", ((TextView) promise.findViewById(R.id.title_textview)).getText().toString());
		promise.findViewById(R.id.back_imageview).performClick();
		assertTrue(promise.isFinishing());
	}

	@Test
	public void aCroppedGalleryPictureBecomesTheAvatar() throws Exception {
		final Store.User me = Session.signIn("换头像");
		HomeActivity home = meTab();
		final SettingsActivity s = settings(home).get();
		waitText(s, R.id.text_user_name, "换头像");

		s.findViewById(R.id.image_change_icon).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tv_change_icon_gallery).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(s).getNextStartedActivityForResult();
		assertEquals(ImageChoiceActivity.class.getName(), pick.intent.getComponent().getClassName());
		// The wait below checks for a width of 40 to know the shown avatar came from this bitmap.
		Bitmap cropped = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(Color.BLUE);
		CropUtil.getInstance().setBitmap(cropped);
		// The result intent is empty here; the picture goes in only through CropUtil.
		shadowOf(s).receiveResult(pick.intent, Activity.RESULT_OK, new Intent());

		Frames.until(new Callable<Boolean>() {
			public Boolean call() {
				return me.headimg.length() > 0 && ((BitmapDrawable) ((ImageView) s.findViewById(R.id.user_header_imageview))
						.getDrawable()).getBitmap().getWidth() == 40;
			}
		});
		Bitmap shown = ((BitmapDrawable) ((ImageView) s.findViewById(R.id.user_header_imageview)).getDrawable()).getBitmap();
		assertFalse(shown.isRecycled());
		// The stored file is found by the last path segment of headimg. Its first two bytes, 0xFF
		// 0xD8, are the JPEG start marker, so the avatar was sent as JPEG.
		byte[] kept = store().file(me.headimg.substring(me.headimg.lastIndexOf('/') + 1));
		assertEquals((byte) 0xFF, kept[0]);
		assertEquals((byte) 0xD8, kept[1]);

		// Delivering the settings result to the home tab must save the new path under myheader.
		shadowOf(home).receiveResult(new Intent(home, SettingsActivity.class), Activity.RESULT_OK, null);
		Frames.until(new Callable<Boolean>() {
			public Boolean call() {
				return me.headimg.equals(Utils.getData("myheader", RuntimeEnvironment.getApplication()));
			}
		});
	}

	/** Where the storage can't take the picture's file, nothing is sent and the screen stays. */
	@Test
	public void anUnwritableStorageSendsNoAvatar() throws Exception {
		Store.User me = Session.signIn("存不下");
		SettingsActivity s = settings(meTab()).get();
		// A directory at userheader.jpg leaves no room to write the picture's file under that
		// name.
		new File(Environment.getExternalStorageDirectory(), "userheader.jpg").mkdirs();
		s.findViewById(R.id.image_change_icon).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tv_change_icon_gallery).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(s).getNextStartedActivityForResult();
		CropUtil.getInstance().setBitmap(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
		shadowOf(s).receiveResult(pick.intent, Activity.RESULT_OK, new Intent());
		// Frames and a sleep give any upload time to run; afterwards headimg is still empty and
		// the screen is still open.
		Frames.run(300);
		Thread.sleep(300);
		assertEquals("", me.headimg);
		assertFalse(s.isFinishing());
	}

	@Test
	public void aCameraShotGoesToTheCropScreenFirst() throws Exception {
		Session.signIn("拍照");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SettingsActivity s = settings(meTab()).get();
		s.findViewById(R.id.image_change_icon).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tv_change_icon_camera).performClick();
		ShadowActivity.IntentForResult shot = shadowOf(s).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
		// The camera intent carries an output Uri, whose path must reach the crop screen together
		// with request code 160.
		Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);

		shadowOf(s).receiveResult(shot.intent, Activity.RESULT_OK, null);
		ShadowActivity.IntentForResult crop = shadowOf(s).getNextStartedActivityForResult();
		assertEquals(CropActivity.class.getName(), crop.intent.getComponent().getClassName());
		assertEquals(output.getPath(), crop.intent.getStringExtra("path"));
		assertEquals(160, crop.requestCode);
	}

	@Test
	public void clearCacheEmptiesTheCacheFolder() throws Exception {
		Session.signIn("缓存");
		SettingsActivity s = settings(meTab()).get();
		File junk = new File(s.getCacheDir(), "junk.tmp");
		FileOutputStream out = new FileOutputStream(junk);
		// A 1024 byte file in the cache directory must be gone after clearing.
		out.write(new byte[1024]);
		out.close();

		s.findViewById(R.id.view_clear_cache).performClick();
		Frames.toast("清除缓存成功");
		assertFalse(junk.exists());
	}

	@Test
	public void logOutOpensTheLoginTabAndARestartStopsThere() throws Exception {
		Store.User me = Session.signIn("要退出");
		// Logging in to IM as well lets the test check that logout leaves DemoHelper logged out.
		Session.imLogin(me);
		SettingsActivity s = settings(meTab()).get();

		s.findViewById(R.id.text_log_out).performClick();
		Intent login = waitStarted(s);
		assertEquals(LoginRegisterActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("logout", login.getStringExtra("origin"));
		// The CLEAR_TASK flag drops the earlier screens from the task, and origin logout makes the
		// login screen open on page 1.
		assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		assertFalse(DemoHelper.getInstance().isLoggedIn());
		LoginRegisterActivity screen = Robolectric.buildActivity(LoginRegisterActivity.class, login).setup().get();
		assertEquals(1, ((ViewPager) screen.findViewById(R.id.view_pager)).getCurrentItem());

		// A fresh start after logout must lead to the login screen.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(LoginRegisterActivity.class.getName(), waitStarted(splash).getComponent().getClassName());
	}
}
