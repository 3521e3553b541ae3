/*
 * Exercises the Gardevia SDK under Robolectric: service start-up, page and session timing, account
 * and order events, reporting to a test server, update checks and downloads, app info delivery and
 * restart on boot. setUp resets AppEnv, clears the updating flag and drains SdkCore's queued
 * events so each test starts from an empty queue. Events are read back with SdkCore.takeEvents,
 * and network tests start StubServer and inspect the reports and releases GardeviaApi holds.
 */
package com.gardevia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.service.CoreService;
import com.android.service.DroidService;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.GardeviaApi;
import stubserver.StubServer;
import testsupport.Await;

@RunWith(RobolectricTestRunner.class)
public class GardeviaTest {

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		AppEnv.init(null, null);
		AppEnv.setUpdating(false);
		SdkCore.takeEvents();
	}

	@Test
	public void startStartsBothServicesWithTheAppIdentity() {
		// Each start queues CoreService by action name with the app key and channel, here
		// magicphotos and official, and then DroidService bound to this package.
		Gardevia.startWithAppKeyFromXML();
		Intent core = shadowOf(app).getNextStartedService();
		assertEquals(CoreService.class.getName(), core.getAction());
		assertEquals("magicphotos", core.getStringExtra("appkey"));
		assertEquals("official", core.getStringExtra("channel"));
		Intent droid = shadowOf(app).getNextStartedService();
		assertEquals(DroidService.class.getName(), droid.getAction());
		assertEquals(app.getPackageName(), droid.getPackage());

		Gardevia.startWithAppKey("key1", "market");
		core = shadowOf(app).getNextStartedService();
		assertEquals("key1", core.getStringExtra("appkey"));
		assertEquals("market", core.getStringExtra("channel"));
		// The extras also carry SDK version, SDK channel and a device value, and the start creates
		// SdkHandler.workHandler.
		assertEquals("1.3.4.3", core.getStringExtra("sdkv"));
		assertEquals(Constants.SDK_CHANNEL, core.getStringExtra("sdkc"));
		assertNotNull(core.getStringExtra("dev"));
		assertNotNull(SdkHandler.workHandler);
	}

	@Test
	public void pagesAreOpenedAndClosedAndSessionsTimed() throws Exception {
		// Each onPV opens a page with an R event, and the next onPV or onPause closes it with a P,
		// so two pages give R Home,P Home,R Detail,P Detail.
		Gardevia.onResume(app);
		long resumed = System.currentTimeMillis();
		Gardevia.onPV(app, "Home");
		Gardevia.onPV(app, "Detail");
		Gardevia.onPause(app);
		JSONArray events = SdkCore.takeEvents();
		assertEquals("R Home,P Home,R Detail,P Detail", names(events));

		// Without onPV the context's class is the page, opened at the resume time.
		Gardevia.onResume(app);
		Gardevia.onPause(app);
		events = SdkCore.takeEvents();
		assertEquals("R " + app.getClass().getName() + ",P " + app.getClass().getName(), names(events));
		// The page is opened at the resume time, which is no earlier than the first resume
		// recorded above.
		assertTrue(events.getJSONObject(0).getLong("time") >= resumed);

		// A time past TIMEOUT closes the open session; both resumes fall into a single session
		// that starts no later than the first resume.
		JSONArray sessions = SessionTimer.takeSessions(System.currentTimeMillis() + SessionTimer.TIMEOUT + 1);
		assertEquals(1, sessions.length());
		assertTrue(sessions.getJSONObject(0).getLong("start") <= resumed);
	}

	@Test
	public void accountAndOrderEventsCarryTheirKeys() throws Exception {
		// Params use short keys: ID, g for gender, a for age, t for login type, u for user;
		// UNKNOWN gender and age -1 are left out, so u2 gets only ID, and logout carries just a
		// label.
		Gardevia.onRegistration("u1", Gardevia.Gender.MALE, 20);
		Gardevia.onRegistration("u2", Gardevia.Gender.UNKNOWN, -1);
		Gardevia.onLogin("u1", "qq");
		Gardevia.onLogout("u1");
		Gardevia.onOrder("u1", "o9", 9.5);
		JSONArray events = SdkCore.takeEvents();
		// sorted() fixes the key order for comparison; the single-key u2 params can be compared
		// through toString directly.
		assertEquals("{\"ID\":\"u1\",\"g\":\"M\",\"a\":\"20\"}", sorted(events.getJSONObject(0).getJSONObject("params")));
		assertEquals("{\"ID\":\"u2\"}", events.getJSONObject(1).getJSONObject("params").toString());
		assertEquals("{\"ID\":\"u1\",\"t\":\"qq\"}", sorted(events.getJSONObject(2).getJSONObject("params")));
		assertEquals("u1", events.getJSONObject(3).getString("label"));
		assertEquals("{\"ID\":\"o9\",\"a\":\"9.5\",\"u\":\"u1\"}", sorted(events.getJSONObject(4).getJSONObject("params")));
		String kinds = "";
		for (int i = 0; i < events.length(); i++) {
			kinds += events.getJSONObject(i).getString("name") + ",";
		}
		assertEquals("Registration,Registration,Login,Logout,Order,", kinds);
	}

	@Test
	public void droidServiceReportsToTheServer() throws Exception {
		StubServer.start();
		Gardevia.onLogin("reporter", "phone");
		// DroidService, given the same extras a start sends, delivers the queued login event to
		// the server under reportkey and leaves the local queue empty.
		Intent intent = new Intent().putExtra("appkey", "reportkey").putExtra("channel", "c").putExtra("sdkv", "1.3.4.3")
				.putExtra("sdkc", Constants.SDK_CHANNEL).putExtra("dev", "d1");
		Robolectric.buildService(DroidService.class, intent).create().startCommand(0, 1);
		Await.until(new Callable<Boolean>() {
			public Boolean call() {
				synchronized (GardeviaApi.reports) {
					return GardeviaApi.reports.containsKey("reportkey");
				}
			}
		});
		JsonObject report = GardeviaApi.reports.get("reportkey").get(0);
		assertEquals("d1", report.get("dev").getAsString());
		assertTrue(report.get("events").toString().contains("\"ID\":\"reporter\""));
		assertEquals(0, SdkCore.takeEvents().length());
	}

	@Test
	public void manualCheckOffersTheNewVersionAndDownloadsIt() throws Exception {
		StubServer server = StubServer.start();
		// Publishes version code 2, name 2.0, an update log and a 3-byte package under updkey.
		GardeviaApi.publish(server, "updkey", 2, "2.0", "新功能", new byte[] { 1, 2, 3 });
		Gardevia.startWithAppKey("updkey");
		final List<Object[]> answers = new ArrayList<Object[]>();
		Gardevia.tryUpdateManual(new UpdateListener() {
			public void onUpdateReturned(int status, OnlineAppinfo info) {
				answers.add(new Object[] { status, info });
			}
		});
		Await.until(new Callable<Boolean>() {
			public Boolean call() {
				return !answers.isEmpty();
			}
		});
		assertEquals(0, answers.get(0)[0]);
		assertEquals("2.0", ((OnlineAppinfo) answers.get(0)[1]).getVersionName());
		// An offer sets the updating flag; confirming UpdateNotifyActivity's dialog downloads the
		// package, stores finished, times 1 and the 3-byte file's path in gardevia_update, clears
		// the flag and starts an APK install intent.
		assertTrue(Gardevia.isUpdating());

		Intent offer = nextActivity(UpdateNotifyActivity.class);
		Robolectric.buildActivity(UpdateNotifyActivity.class, offer).setup();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		final SharedPreferences prefs = app.getSharedPreferences("gardevia_update", 0);
		Await.until(new Callable<Boolean>() {
			public Boolean call() {
				return prefs.getBoolean("finished", false) && !Gardevia.isUpdating();
			}
		});
		assertEquals(1, prefs.getInt("times", 0));
		assertEquals(3, new File(prefs.getString("lpath", "")).length());
		assertEquals("application/vnd.android.package-archive", nextActivity(null).getType());
	}

	@Test
	public void updateChecksWithoutNetworkOrNewVersion() throws Exception {
		StubServer.start();
		final List<Integer> statuses = new ArrayList<Integer>();
		UpdateListener listener = new UpdateListener() {
			public void onUpdateReturned(int status, OnlineAppinfo info) {
				statuses.add(status);
			}
		};
		Gardevia.startWithAppKey("samekey");
		// With no release published for samekey the listener receives status 3 and the flag stays
		// clear.
		Gardevia.tryUpdateSlient(listener);
		Await.until(new Callable<Boolean>() {
			public Boolean call() {
				return !statuses.isEmpty();
			}
		});
		assertEquals(3, (int) statuses.get(0));
		assertFalse(Gardevia.isUpdating());

		// Within the hour the silent check doesn't ask again; the manual one tells the user.
		Gardevia.tryUpdateSlient(3600000L);
		assertFalse(Gardevia.isUpdating());
		// With the flag already set, a manual check only shows the updating toast.
		AppEnv.setUpdating(true);
		Gardevia.tryUpdateManual();
		assertEquals(app.getString(com.bradavo.magicphotos.R.string.gardevia_updating), ShadowToast.getTextOfLatestToast());
		AppEnv.setUpdating(false);

		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Offline, the listener gets status 1 once the main looper runs, and the manual check
		// without a listener toasts the network message.
		shadowOf(cm).setActiveNetworkInfo(null);
		Gardevia.tryUpdateManual(listener);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, (int) statuses.get(1));
		Gardevia.tryUpdateManual();
		assertEquals(app.getString(com.bradavo.magicphotos.R.string.gardevia_network_unavailable), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void silentCheckResumesAnUnfinishedDownload() {
		Gardevia.startWithAppKey("dlkey");
		// Saved prefs with finished false plus url and lpath make the silent check re-offer that
		// download at once, with no server started in this test.
		app.getSharedPreferences("gardevia_update", 0).edit().putBoolean("finished", false).putInt("times", 1)
				.putString("url", "http://faceapi.example/files/a.apk").putString("lpath", "a.apk").commit();
		Gardevia.tryUpdateSlient();
		assertEquals("http://faceapi.example/files/a.apk", nextActivity(UpdateNotifyActivity.class).getStringExtra("url"));
		assertTrue(Gardevia.isUpdating());
	}

	@Test
	public void appInfoReachesTheCallersHandler() throws Exception {
		StubServer server = StubServer.start();
		GardeviaApi.publish(server, "infokey", 7, "7.1", "修复", new byte[] { 9 });
		Gardevia.startWithAppKey("infokey");
		final Message[] got = new Message[1];
		// The message is copied with Message.obtain because the Looper recycles the original once
		// handleMessage returns; its obj is the OnlineAppinfo.
		Gardevia.tryUpdateAppInfo(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				got[0] = Message.obtain(msg);
			}
		});
		Await.until(new Callable<Boolean>() {
			public Boolean call() {
				return got[0] != null;
			}
		});
		OnlineAppinfo info = (OnlineAppinfo) got[0].obj;
		assertEquals(7, info.getVersionCode());
		assertEquals("修复", info.getUpdateLog());
		assertTrue(info.getDownloadUrl().startsWith("http://faceapi.example/files/"));
	}

	@Test
	public void receiverRestartsTheServices() {
		Gardevia.startWithAppKey("rkey");
		// Drains the services the start queued so only the receiver's restarts remain; it restarts
		// CoreService with the key from the last start and queues nothing more.
		while (shadowOf(app).getNextStartedService() != null) {
		}
		new Receiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertEquals(CoreService.class.getName(), shadowOf(app).getNextStartedService().getAction());
		assertEquals("rkey", shadowOf(app).getNextStartedService().getStringExtra("appkey"));
		assertNull(shadowOf(app).getNextStartedService());
	}

	/**
	 * Skips started activities until one of the given class; a null type returns the next one of
	 * any class, and null is returned once none remain.
	 */
	private Intent nextActivity(Class<?> type) {
		Intent intent;
		do {
			intent = shadowOf(app).getNextStartedActivity();
		} while (intent != null && type != null && !type.getName().equals(intent.getComponent().getClassName()));
		return intent;
	}

	/**
	 * Joins "name label" pairs with commas; optString gives "" for a missing label, and trim plus
	 * replace drop the space that leaves, so "P Home " followed by "," becomes "P Home,".
	 */
	private static String names(JSONArray events) throws Exception {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < events.length(); i++) {
			JSONObject e = events.getJSONObject(i);
			text.append(i == 0 ? "" : ",").append(e.getString("name")).append(' ').append(e.optString("label"));
		}
		return text.toString().trim().replace(" ,", ",");
	}

	/**
	 * Rebuilds the params in the fixed order ID, g, t, a, u, skipping absent keys and writing
	 * every value as a string, so comparisons don't depend on JSONObject key order.
	 */
	private static String sorted(JSONObject params) throws Exception {
		StringBuilder text = new StringBuilder("{");
		for (String key : new String[] { "ID", "g", "t", "a", "u" }) {
			if (params.has(key)) {
				text.append(text.length() > 1 ? "," : "").append('"').append(key).append("\":\"").append(params.getString(key)).append('"');
			}
		}
		return text.append('}').toString();
	}
}
