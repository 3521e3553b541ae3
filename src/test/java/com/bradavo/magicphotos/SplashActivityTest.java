/*
 * Drives SplashActivity through its start-up branches against a StubServer. With no release
 * offered it goes to the login screen, and a user signed in to both the app and IM goes home. A
 * release registered with AccountApi.release brings up an update dialog whose buttons either
 * download the file or move on. The fourth argument to release sets the outcome the tests expect:
 * with "1" no login screen ever follows, and with "2" declining or stopping still leads to login.
 * Each test starts the server in setUp and withdraws the release in tearDown.
 */
package com.bradavo.magicphotos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.bradavo.magicphotos.utils.DownLoadProgressDialog;
import com.hyphenate.chat.EMClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import stubserver.AccountApi;
import stubserver.StubServer;
import stubserver.Store;
import testsupport.Await;
import testsupport.Session;

/** Start-up: the version text, the update check, then the login screen or the home screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	/**
	 * Kept so a test can register a release against the running server.
	 */
	private StubServer server;
	/**
	 * Used to read the activities the app queued and to reach its NotificationManager.
	 */
	private Application app;

	@Before
	public void setUp() {
		server = StubServer.start();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		// Withdraws whatever release a test registered, so the next test starts with no update on
		// offer.
		AccountApi.withdrawRelease();
	}

	@Test
	public void freshDeviceWithoutUpdateOpensLogin() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The version label is compared with the version string from EMClient's chat config.
		assertEquals(EMClient.getInstance().getChatConfig().getVersion(),
				((TextView) splash.findViewById(R.id.tv_version)).getText().toString());

		Intent next = Await.started();
		assertEquals(LoginRegisterActivity.class.getName(), next.getComponent().getClassName());
		// With no release on the server, no update dialog may appear before the login screen
		// starts.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void signedInUserGoesHome() throws Exception {
		// The user is signed in to the app and logged in to IM before the splash starts, which is
		// the state the test expects to route to HomeActivity.
		Store.User user = Session.signIn("小明");
		Session.imLogin(user);

		Robolectric.buildActivity(SplashActivity.class).setup();
		Intent next = Await.started();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void forcedUpdateDownloadsTheOfferedFile() throws Exception {
		byte[] apk = "new version of the app".getBytes("UTF-8");
		// Offers build 2, version name "1.1", flag "1" and the notes the dialog must show. The apk
		// bytes are what the installed file must later contain.
		AccountApi.release(server, 2, "1.1", "1", "修复若干问题", apk);
		Robolectric.buildActivity(SplashActivity.class).setup();
		// The dialog appears only after the server replies, so the test polls for it rather than
		// reading it at once.
		Await.until(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("修复若干问题", shadowOf(offer).getMessage().toString());

		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work the positive click posted, which is where
		// DownLoadProgressDialog gets shown.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowDialog.getLatestDialog() instanceof DownLoadProgressDialog);
		Intent install = Await.started();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		// The install Intent carries a file path. Reading that file back shows the download equals
		// the served apk byte for byte.
		assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
		// a forced update never goes on to the login screen
		Thread.sleep(2200);
		// The 2200 ms sleep gives any delayed login start time to be queued before the test checks
		// that none was.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void declinedUpdateGoesOnToLogin() throws Exception {
		AccountApi.release(server, 2, "1.1", "2", "新功能", "apk".getBytes("UTF-8"));
		Robolectric.buildActivity(SplashActivity.class).setup();
		Await.until(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

		Intent next = Await.started();
		assertEquals(LoginRegisterActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void optionalUpdateDownloadsUnderANotificationThatStopsIt() throws Exception {
		// A 16 MiB payload (16 * 1024 * 1024 = 16,777,216 bytes) keeps the download running long
		// enough to be stopped midway.
		AccountApi.release(server, 3, "1.2", "2", "可选更新", new byte[16 * 1024 * 1024]);
		Robolectric.buildActivity(SplashActivity.class).setup();
		Await.until(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// runOneTask runs only the next posted task, so the progress notification exists while the
		// download is still in progress.
		shadowOf(Looper.getMainLooper()).runOneTask();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification progress = shadowOf(manager).getAllNotifications().get(0);
		// Sending the notification's deleteIntent is how the test dismisses it; the app is
		// expected to stop the download in response.
		progress.deleteIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		// A size of 0 means the progress notification was removed along with the download.
		assertEquals(0, shadowOf(manager).size());

		// the download stopped: no install; the app goes on to the login screen
		Intent next = Await.started();
		assertEquals(LoginRegisterActivity.class.getName(), next.getComponent().getClassName());
		// The 500 ms sleep and idle give a late install start a chance to appear, and the null
		// check shows none did.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
