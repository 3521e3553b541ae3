package com.easemob.luckymoneylibrary;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.android.volley.RequestQueue;
import com.easemob.luckymoneylibrary.controller.AppController;
import com.easemob.luckymoneylibrary.util.AppConfig;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import stubserver.LuckyMoneyApi;
import stubserver.StubServer;
import testsupport.Await;

/** Test helpers: the stand-in server, this device's id, and a library sign-in through initToken. */
final class LmSupport {

	private LmSupport() {
	}

	/**
	 * Robolectric gives each test a new application but keeps static fields: the library's singletons
	 * are dropped as a new process would start without them, and the old request queue is stopped
	 * (answers it still owed went with the old main looper, which would hold back later requests).
	 */
	static void freshProcess() throws Exception {
		Field controller = AppController.class.getDeclaredField("sInstance");
		controller.setAccessible(true);
		Field queue = AppController.class.getDeclaredField("mRequestQueue");
		queue.setAccessible(true);
		if (controller.get(null) != null && queue.get(controller.get(null)) != null) {
			((RequestQueue) queue.get(controller.get(null))).stop();
		}
		controller.set(null, null);
		Field config = AppConfig.class.getDeclaredField("instance");
		config.setAccessible(true);
		config.set(null, null);
	}

	/** The stand-in server with the accounts both test classes use: alice (50, pay password 123456) and bob (0, none). */
	static LuckyMoneyApi server() throws Exception {
		freshProcess();
		StubServer.start();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("dev-A");
		LuckyMoneyApi server = LuckyMoneyApi.get();
		server.account("alice", "pw-a", "13800001234", 50, "123456");
		server.account("bob", "pw-b", "13900005678", 0, null);
		return server;
	}

	/** Signs the user in through the library's entry points; returns the error text, or null. */
	static String signIn(String user, String password) throws Exception {
		final String[] result = new String[2];
		AppController.getInstance().initContext(RuntimeEnvironment.getApplication());
		AppController.getInstance().initToken(user, password, "host-token", new AppController.LMCallback() {
			public void onSuccess() {
				result[0] = "ok";
			}

			public void onError(String statusCode, String errorMsg) {
				result[0] = "error";
				result[1] = errorMsg;
			}
		});
		Await.until(new Callable<Boolean>() {
			public Boolean call() {
				return result[0] != null;
			}
		});
		return result[1];
	}

	/** Waits until the dialog fragment with this tag is showing and returns it. */
	static DialogFragment dialog(final FragmentManager fm, final String tag) throws Exception {
		Await.until(new Callable<Boolean>() {
			public Boolean call() {
				DialogFragment d = (DialogFragment) fm.findFragmentByTag(tag);
				return d != null && d.getView() != null && d.getDialog() != null && d.getDialog().isShowing();
			}
		});
		return (DialogFragment) fm.findFragmentByTag(tag);
	}
}
