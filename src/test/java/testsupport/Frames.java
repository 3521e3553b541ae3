package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Runs the main looper frame by frame, the clock moving 8 ms each frame. Needed where a view animates
 * with a Scroller that re-posts itself until its time is up (Ultra-PTR's refresh header): the paused
 * looper's idle() would run it forever at one instant.
 */
public final class Frames {

	private Frames() {
	}

	/** Lets ms of time pass on the main looper. */
	public static void run(int ms) {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		for (int t = 0; t < ms; t += 8) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(8));
			for (int n = 0; n < 100 && !looper.isIdle(); n++) {
				looper.runOneTask();
			}
		}
	}

	/** Lets time pass until the condition holds (15 s of real time at most). */
	public static void until(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			run(40);
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in time");
			}
			Thread.sleep(10);
		}
	}

	/** Lets time pass until the latest toast shows text. */
	public static void toast(String text) throws Exception {
		until(Await.toastShows(text));
	}

	/** Lets time pass until the latest dialog shows and holds the view id; returns it. */
	public static Dialog dialogWith(final int id) throws Exception {
		until(new Callable<Boolean>() {
			public Boolean call() {
				Dialog latest = ShadowDialog.getLatestDialog();
				return latest != null && latest.isShowing() && latest.findViewById(id) != null;
			}
		});
		return ShadowDialog.getLatestDialog();
	}
}
