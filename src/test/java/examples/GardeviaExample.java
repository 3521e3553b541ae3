/*
 * Runs the analytics SDK once against the stub server: it publishes an app entry, starts the SDK
 * with an app key, records one login between a resume and a pause of a Robolectric activity, then
 * asks for the app info. The answer arrives as a Message on a main-looper Handler, so the test
 * waits with Await.until, which idles the main looper until the handler has stored it, and then
 * prints it.
 */
package examples;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.gardevia.android.Gardevia;
import com.gardevia.android.OnlineAppinfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import stubserver.GardeviaApi;
import stubserver.StubServer;
import testsupport.Await;

/**
 * A short caller of the analytics SDK: starts it, records a page and a login, and asks for the app
 * info. Run: mvn -q test -Dtest=GardeviaExample
 */
@RunWith(RobolectricTestRunner.class)
public class GardeviaExample {

	@Test
	public void run() throws Exception {
		StubServer server = StubServer.start();
		// Published under "example", the same key that startWithAppKey uses below.
		GardeviaApi.publish(server, "example", 2, "2.0", "更稳定", new byte[] { 1 });

		Activity page = Robolectric.buildActivity(Activity.class).setup().get();
		Gardevia.startWithAppKey("example", "demo");
		Gardevia.onResume(page);
		Gardevia.onLogin("user1", "phone");
		Gardevia.onPause(page);

		// One-element array, so the anonymous handler can write a result that the enclosing method
		// reads.
		final OnlineAppinfo[] info = new OnlineAppinfo[1];
		Gardevia.tryUpdateAppInfo(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				info[0] = (OnlineAppinfo) msg.obj;
			}
		});
		// Fails with an AssertionError after 15 seconds of real time if no message has arrived.
		Await.until(new Callable<Boolean>() {
			public Boolean call() {
				return info[0] != null;
			}
		});
		System.out.println("app info: " + info[0]);
	}
}
