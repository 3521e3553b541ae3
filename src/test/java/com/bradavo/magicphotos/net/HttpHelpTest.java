/*
 * Tests HttpHelp against the stub server. The post helper sends uid=7 with the progress dialog on
 * and checks that the dialog shows at once and is gone once the callback runs. It returns the
 * exception code on failure or -1 on success, and -2 is the wait's "not answered yet" mark.
 * capture routes a path to a fixed answer and keeps the request, so a test can check the
 * parameters HttpHelp adds.
 */
package com.bradavo.magicphotos.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ProgressDialog;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.concurrent.Callable;

import stubserver.StubServer;
import testsupport.Await;

/** HttpHelp's POST: common parameters, progress dialog, and its three error paths with their toasts. */
@RunWith(RobolectricTestRunner.class)
public class HttpHelpTest {

	private final StubServer server = StubServer.start();
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	/** Posts through HttpHelp with the dialog shown and waits for the answer; returns the failure code or -1. */
	private int post(String url) throws Exception {
		// -2 until a callback runs; onSuccess sets -1 and onFailure sets the exception code.
		final int[] failure = { -2 };
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", "7");
		new HttpHelp(activity).doPostRequest(url, params, true, new HttpHelp.HttpHelpCallBack() {
			public void onSuccess(String responseInfo) {
				failure[0] = -1;
			}

			public void onFailure(HttpException exception, String arg1) {
				failure[0] = exception.getExceptionCode();
			}
		});
		// The dialog must show at once, before any answer.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		Await.until(new Callable<Boolean>() {
			public Boolean call() {
				return failure[0] != -2;
			}
		});
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		return failure[0];
	}

	/** Answers path with answer; the request it gets lands in the returned slot. */
	private StubServer.Request[] capture(String path, final String answer) {
		// Records the request that reaches this route and answers with the given body.
		final StubServer.Request[] seen = new StubServer.Request[1];
		server.route(path, new StubServer.Endpoint() {
			public Object handle(StubServer.Request request) {
				seen[0] = request;
				return answer;
			}
		});
		return seen;
	}

	@Test
	public void emptyBodyFailsWithNoDataToastAndCarriesTheCommonParameters() throws Exception {
		StubServer.Request[] seen = capture("/api/test/empty", "");
		// An empty body is reported as a failure with code 0.
		assertEquals(0, post("http://api.photoapp.example/api/test/empty"));
		assertEquals("服务器无数据返回", ShadowToast.getTextOfLatestToast());
		assertNotNull(seen[0]);
		assertEquals("7", seen[0].param("uid"));
		assertEquals("android", seen[0].param("platform"));
		assertNotNull(seen[0].param("deviceid"));
		// deviceid and devmac carry the same value.
		assertEquals(seen[0].param("deviceid"), seen[0].param("devmac"));
		assertNotNull(seen[0].param("version"));
	}

	@Test
	public void serverDownShowsNoNetworkToast() throws Exception {
		// nothing listens on port 81: no answer at all
		assertEquals(0, post("http://api.photoapp.example:81/api/user/getUserInfo"));
		assertEquals("世界上最遥远的距离就是没网。检查网络", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void serverErrorShowsServerToast() throws Exception {
		// An unrouted path comes back as HTTP 404, reported with its code.
		assertEquals(404, post("http://api.photoapp.example/api/test/missing"));
		assertEquals("服务器异常，请稍后再试", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void getSendsTheMapAsAQueryOnTheDefaultAddress() throws Exception {
		final StubServer.Request[] seen = capture("/api", "{}");
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", "7");
		// With no url, the request goes to /api and the map is sent as query parameters.
		new HttpHelp(activity).doGetRequest(map, false, null);
		Await.until(new Callable<Boolean>() {
			public Boolean call() {
				return seen[0] != null;
			}
		});
		assertEquals("/api", seen[0].path);
		assertEquals("7", seen[0].param("uid"));
	}

	@Test
	public void deletingABankCardSaysSo() throws Exception {
		final boolean[] answered = { false };
		new HttpHelp(activity).doPostRequest("http://api.photoapp.example/api/balance/delBankcard",
				new RequestParams(), true, new HttpHelp.HttpHelpCallBack() {
					public void onSuccess(String responseInfo) {
						answered[0] = true;
					}

					public void onFailure(HttpException exception, String arg1) {
						answered[0] = true;
					}
				});
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		// The delete-bank-card url gets its own dialog message.
		assertEquals("正在删除...", org.robolectric.Shadows.shadowOf(dialog).getMessage().toString());
		Await.until(new Callable<Boolean>() {
			public Boolean call() {
				return answered[0];
			}
		});
	}
}
