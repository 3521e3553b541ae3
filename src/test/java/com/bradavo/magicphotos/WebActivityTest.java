/*
 * Checks that WebActivity takes its title and URL either from "url" and "title" extras or from a
 * BannerBean under "data", and that the back button finishes it. The served helper fetches each
 * Constant page over HttpURLConnection. It checks that the page's title tag equals the URL's
 * arttype value.
 */
package com.bradavo.magicphotos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.bradavo.magicphotos.bean.BannerBean;
import com.bradavo.magicphotos.net.GsonHelp;
import com.bradavo.magicphotos.url.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.Scanner;

import stubserver.StubServer;

/** The web page job: WebActivity shows the title and loads the page, from url + title or from a banner. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

	private WebActivity open(Intent intent) {
		// setup() runs create, start and resume, so the title is set and the page load requested
		// by the time the helper returns.
		return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
	}

	private static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.title_textview)).getText().toString();
	}

	private static String loaded(Activity a) {
		// The WebView shadow records the last URL passed to it, so the check needs no network.
		return shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl();
	}

	/** Fetches a page as the web view does (UTF-8, percent-encoded) and returns it; it must come as UTF-8 HTML. */
	public static String served(String url) throws Exception {
		// Starts the server here as well, so the helper works without a test's own setup.
		StubServer.start();
		// toASCIIString percent-encodes non-ASCII characters such as the Chinese arttype value, as
		// the web view sends them.
		HttpURLConnection page = (HttpURLConnection) new URL(new URI(url).toASCIIString()).openConnection();
		assertEquals(200, page.getResponseCode());
		assertEquals("text/html; charset=utf-8", page.getContentType());
		// The "\\A" delimiter makes Scanner return the whole body as one token.
		return new Scanner(page.getInputStream(), "UTF-8").useDelimiter("\\A").next();
	}

	@Test
	public void opensUrlWithTitleAndBackCloses() throws Exception {
		String url = "http://admin.photoapp.example/.php?m=Admin&c=Art&a=index&arttype=用户协议";
		WebActivity web = open(new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
				.putExtra("url", url).putExtra("title", "用户协议"));
		assertEquals("用户协议", title(web));
		assertEquals(url, loaded(web));
		for (String page : new String[] { Constant.MY_SHARE_URL, Constant.QA_RULE_URL, Constant.USER_PROTOCOL_URL,
				Constant.ACTIVE_RULE_URL, Constant.RELIEF_DECLARE_URL, Constant.REWARD_URL, Constant.WITHDRAW_RULE_URL,
				Constant.RED_POCKET_RULE_URL, url }) {
			// indexOf("arttype=") + 8 skips the eight characters of "arttype=", leaving its value,
			// which must be the page's title.
			assertTrue(served(page).contains("<title>" + page.substring(page.indexOf("arttype=") + 8) + "</title>"));
		}

		web.findViewById(R.id.back_imageview).performClick();
		// Back must finish the activity, not go back through web history.
		assertTrue(web.isFinishing());
	}

	@Test
	public void opensBannerLink() {
		BannerBean banner = GsonHelp.newInstance().fromJson(
				"{\"id\":\"1\",\"title\":\"新春活动\",\"picurl\":\"http://faceapi.example/files/b.png\","
						+ "\"url\":\"http://admin.photoapp.example/active.html\"}", BannerBean.class);
		WebActivity web = open(new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
				.putExtra("data", banner));
		assertEquals("新春活动", title(web));
		// With a banner, its url field, not its picurl, is what gets loaded.
		assertEquals("http://admin.photoapp.example/active.html", loaded(web));
	}
}
