/*
 * Starts the stub server, launches SplashActivity, and then walks the app screen by screen. For
 * each screen it prints the visible texts, then idles the main looper for up to 5 s of real time,
 * waiting for the application to start another activity. It builds that activity from the intent's
 * component class name. The walk stops when no intent comes, when the intent names no component,
 * or after 10 screens.
 */
package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bradavo.magicphotos.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * The start command: brings up the stand-in server, launches SplashActivity as the launcher does,
 * follows every screen the app opens and prints each screen's visible texts.
 * Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void run() throws Exception {
		StubServer.start();
		Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The 10-screen cap ends a walk in which screens keep opening each other.
		for (int shown = 0; screen != null && shown < 10; shown++) {
			print(screen);
			Intent next = null;
			for (long end = System.currentTimeMillis() + 5000; next == null && System.currentTimeMillis() < end;) {
				shadowOf(Looper.getMainLooper()).idle();
				next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				Thread.sleep(50);
			}
			// An intent without a component cannot be resolved to a class here, so it ends the
			// walk like a timeout does.
			screen = next == null || next.getComponent() == null ? null
					: Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
							.setup().get();
		}
		System.out.println("(no further screen opened)");
	}

	private static void print(Activity screen) {
		System.out.println("== " + screen.getClass().getSimpleName());
		StringBuilder texts = new StringBuilder();
		collect(screen.getWindow().getDecorView(), texts);
		System.out.print(texts);
	}

	/**
	 * Walks the view tree depth first. An invisible view is skipped along with all of its
	 * children.
	 */
	private static void collect(View view, StringBuilder texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Views with no area on screen give false here and print nothing.
		if (view instanceof TextView && view.getGlobalVisibleRect(new Rect())) {
			TextView text = (TextView) view;
			// Text wins over hint. An empty EditText with hint "Phone" prints "   [Phone]", and an
			// empty TextView with no hint prints nothing.
			if (text.getText().length() > 0) {
				texts.append("   ").append(text.getText()).append('\n');
			} else if (text.getHint() != null) {
				texts.append("   [").append(text.getHint()).append("]\n");
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
