/*
 * Tests MyLikeActivity, the list of portraits the signed-in user has liked, using MeFixtures
 * records in the StubServer store. The first test reaches the screen from the Me tab's settings.
 * It checks that only the liked portrait is listed and that liking it again is refused. It also
 * checks that opening it starts ImageScanActivity and raises the seen count. The second test binds
 * a NewestAdapter row that has no painter and checks that chat starts nothing. The third wraps the
 * likes endpoint so the second request fails with 500, and checks that the footer then asks for
 * page 2 again.
 */
package com.bradavo.magicphotos;

import static com.bradavo.magicphotos.MeFixtures.bean;
import static com.bradavo.magicphotos.MeFixtures.meTab;
import static com.bradavo.magicphotos.MeFixtures.photo;
import static com.bradavo.magicphotos.MeFixtures.portrait;
import static com.bradavo.magicphotos.MeFixtures.row;
import static com.bradavo.magicphotos.MeFixtures.settings;
import static com.bradavo.magicphotos.MeFixtures.store;
import static com.bradavo.magicphotos.MeFixtures.waitRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bradavo.magicphotos.adapter.NewestAdapter;
import com.bradavo.magicphotos.bean.NewBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.Store;
import stubserver.StubServer;
import testsupport.Frames;
import testsupport.Routes;
import testsupport.Session;

@RunWith(RobolectricTestRunner.class)
public class MyLikeActivityTest {

	@Test
	public void myLikesListTheLikedWorksWhichCanBeViewedButNotLikedAgain() throws Exception {
		final Store.User me = Session.signIn("点赞者");
		// The phone number comes from nanoTime, so each run adds a painter with a new number.
		Store.User painter = store().addUser("136" + System.nanoTime() % 100000000L, "x");
		final Store.Portrait liked = portrait(photo(painter), painter);
		liked.praises.add(me.uid);
		// A second portrait by the same painter is not liked, so it must not appear in the list.
		portrait(photo(painter), painter);

		// settings() opens SettingsActivity from the Me tab. Its text_say_good entry starts
		// MyLikeActivity, which is replayed here from the started intent.
		SettingsActivity s = settings(meTab()).get();
		s.findViewById(R.id.text_say_good).performClick();
		Intent intent = shadowOf(s).getNextStartedActivity();
		final MyLikeActivity likes = Robolectric.buildActivity(MyLikeActivity.class, intent).setup().get();
		assertEquals("我的点赞", ((TextView) likes.findViewById(R.id.title_textview)).getText().toString());
		Frames.run(300);
		final ListView list = (ListView) likes.findViewById(R.id.like_list);
		waitRows(list, 1);
		assertEquals(liked.id, bean(row(list, 0)).getId());

		// Tapping like on a portrait that is already liked only shows a toast.
		row(list, 0).findViewById(R.id.newest_item_good).performClick();
		assertEquals("您已经赞过了", ShadowToast.getTextOfLatestToast());

		row(list, 0).findViewById(R.id.newest_item_photo).performClick();
		Intent scan = shadowOf(likes).getNextStartedActivity();
		assertEquals(ImageScanActivity.class.getName(), scan.getComponent().getClassName());
		// The seen count is raised on the server and the list rebinds, so the test waits until a
		// newly bound row shows 1, then checks that the store has one viewer.
		Frames.until(new Callable<Boolean>() {
			public Boolean call() {
				return "1".equals(bean(row(list, 0)).getSeen_num());
			}
		});
		assertEquals(1, liked.seens.size());
	}

	@Test
	public void chatOnAPortraitWithoutPainterOpensNothing() {
		// The activity is built but not set up, so it loads nothing and serves only as arguments
		// to the adapter.
		MyLikeActivity likes = Robolectric.buildActivity(MyLikeActivity.class).get();
		List<NewBean> rows = new ArrayList<NewBean>();
		NewBean noPainter = new NewBean();
		// Only created is set, which is enough for the row to bind, while the painter fields stay
		// null.
		noPainter.setCreated("1700000000");
		rows.add(noPainter);
		NewestAdapter adapter = new NewestAdapter(likes, rows, likes, 30);
		adapter.getView(0, null, new ListView(likes)).findViewById(R.id.newest_item_chat).performClick();
		assertNull(shadowOf(likes).getNextStartedActivity());
	}

	@Test
	public void aFailedLoadMoreAsksForTheSamePageAgain() throws Exception {
		Store.User me = Session.signIn("点赞者");
		Store.User painter = store().addUser("136" + System.nanoTime() % 100000000L, "x");
		portrait(photo(painter), painter).praises.add(me.uid);
		StubServer server = StubServer.start();
		// real keeps the normal handler, so requests that are not failed are served as usual and
		// the handler can be restored in finally.
		final StubServer.Endpoint real = Routes.of("/api/portait/getMyPraises");
		final List<String> pages = new ArrayList<String>();
		server.route("/api/portait/getMyPraises", new StubServer.Endpoint() {
			public Object handle(StubServer.Request r) throws Exception {
				synchronized (pages) {
					// Records each requested page number, and the second request throws a 500.
					pages.add(r.param("p"));
					if (pages.size() == 2) {
						throw new StubServer.Status(500, "busy");
					}
				}
				return real.handle(r);
			}
		});
		try {
			MyLikeActivity likes = Robolectric.buildActivity(MyLikeActivity.class).setup().get();
			ListView list = (ListView) likes.findViewById(R.id.like_list);
			waitRows(list, 1); // page 1 has landed before the footer is clicked
			// The footer is the adapter's last item, and clicking it asks for the next page.
			final View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
			// First round: a click asks for page 2, which fails. Second round: the click must ask
			// for page 2 again, not 3, which gives the sequence 1, 2, 2.
			for (int asked = 2; asked <= 3; asked++) {
				final int count = asked;
				Frames.until(new Callable<Boolean>() {
					public Boolean call() {
						footer.performClick(); // ignored while a page is loading
						synchronized (pages) {
							return pages.size() >= count;
						}
					}
				});
			}
			assertEquals(Arrays.asList("1", "2", "2"), pages.subList(0, 3));
		} finally {
			// Restores the real handler even if an assertion fails, so the route is not left
			// failing.
			server.route("/api/portait/getMyPraises", real);
		}
	}
}
