/*
 * Puts one portrait straight into the StubServer store, liked and viewed by one user and viewed by
 * a second, and opens IntersectActivity for its id. After waiting for both grids to show, the test
 * expects 1 like and 2 views. Clicking position 1 of the views grid must start
 * PersonalHomeActivity with that viewer's uid as targetId.
 */
package com.bradavo.magicphotos;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import stubserver.Store;
import stubserver.StubServer;
import testsupport.Frames;
import testsupport.Session;

@RunWith(RobolectricTestRunner.class)
public class IntersectActivityTest {

	/** Who liked and who viewed a portrait, each in its grid; a face opens that user's page. */
	@Test
	public void gridsShowLikersAndViewersAndOpenTheirPages() throws Exception {
		Store store = StubServer.start().store;
		Store.User liker = store.addUser("13710000001", "x");
		Store.User viewer = store.addUser("13710000002", "x");
		Session.signIn("我");
		Store.Portrait p = new Store.Portrait();
		// The portrait is built and added under the store's lock, as MeFixtures does.
		synchronized (store) {
			p.id = store.nextId();
			p.painterUid = liker.uid;
			p.praises.add(liker.uid);
			p.seens.add(liker.uid);
			p.seens.add(viewer.uid);
			store.portraits.put(p.id, p);
		}

		IntersectActivity screen = Robolectric.buildActivity(IntersectActivity.class,
				new Intent().putExtra("photoId", p.id)).setup().get();
		final GridView likes = (GridView) screen.findViewById(R.id.like_gridview);
		final GridView scans = (GridView) screen.findViewById(R.id.scan_gridview);
		Frames.until(new Callable<Boolean>() {
			public Boolean call() {
				return likes.getVisibility() == View.VISIBLE && scans.getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(1, likes.getAdapter().getCount());
		assertEquals(2, scans.getAdapter().getCount());

		// Position 1 maps to the viewer, because seens holds the liker first and the viewer
		// second.
		scans.performItemClick(null, 1, 1);
		Intent page = shadowOf(screen).getNextStartedActivity();
		assertEquals(PersonalHomeActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(viewer.uid, page.getStringExtra("targetId"));
	}
}
