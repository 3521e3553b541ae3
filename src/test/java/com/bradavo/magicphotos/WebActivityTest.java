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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The web page job: WebActivity shows the title and loads the page, from url + title or from a banner. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

	private WebActivity open(Intent intent) {
		return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
	}

	private static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.title_textview)).getText().toString();
	}

	private static String loaded(Activity a) {
		return shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl();
	}

	@Test
	public void opensUrlWithTitleAndBackCloses() {
		String url = "http://admin.photoapp.example/.php?m=Admin&c=Art&a=index&arttype=用户协议";
		WebActivity web = open(new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
				.putExtra("url", url).putExtra("title", "用户协议"));
		assertEquals("用户协议", title(web));
		assertEquals(url, loaded(web));

		web.findViewById(R.id.back_imageview).performClick();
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
		assertEquals("http://admin.photoapp.example/active.html", loaded(web));
	}
}
