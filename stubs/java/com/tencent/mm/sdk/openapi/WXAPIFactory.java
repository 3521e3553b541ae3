/*
 * Stand-in for the old WeChat Open SDK (libammsdk, package com.tencent.mm.sdk, served by no registry):
 * billing. There is no WeChat wallet here, so a payment is
 * never made: sendReq answers the app's <package>.wxapi.WXPayEntryActivity with errCode -2 (not paid).
 * Only test code may set paid = true; then, as the payment service does for a paid order, it reports
 * the payment to the merchant's notify address (the request's extData) and answers errCode 0.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class WXAPIFactory {

	/** Set only by tests: the user "pays" every order. */
	public static volatile boolean paid;

	private static final String EXTRA_ERR_CODE = "_wxapi_errcode";
	private static final String EXTRA_PREPAY_ID = "_wxapi_prepayid";

	private static boolean notifyPaid(final PayReq pay) {
		final boolean[] done = new boolean[1];
		Thread post = new Thread(new Runnable() {
			public void run() {
				try {
					HttpURLConnection c = (HttpURLConnection) new URL(pay.extData).openConnection();
					c.setRequestMethod("POST");
					c.setDoOutput(true);
					c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					OutputStream out = c.getOutputStream();
					out.write(("prepay_id=" + URLEncoder.encode(pay.prepayId, "UTF-8") + "&result_code=SUCCESS")
							.getBytes("UTF-8"));
					out.close();
					done[0] = c.getResponseCode() == 200;
				} catch (Exception e) {
					done[0] = false;
				}
			}
		});
		post.start();
		try {
			post.join();
		} catch (InterruptedException e) {
			return false;
		}
		return done[0];
	}

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			private String registered;

			public boolean registerApp(String id) {
				registered = id;
				return !TextUtils.isEmpty(id);
			}

			public boolean isWXAppInstalled() {
				return true;
			}

			public boolean isWXAppSupportAPI() {
				return true;
			}

			public boolean sendReq(BaseReq req) {
				if (!(req instanceof PayReq)) {
					return false;
				}
				PayReq pay = (PayReq) req;
				if (registered == null || !registered.equals(pay.appId) || TextUtils.isEmpty(pay.prepayId)
						|| TextUtils.isEmpty(pay.sign)) {
					return false;
				}
				if (paid && !notifyPaid(pay)) {
					return false;
				}
				Intent answer = new Intent();
				answer.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity");
				answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				answer.putExtra(EXTRA_ERR_CODE, paid ? 0 : -2);
				answer.putExtra(EXTRA_PREPAY_ID, pay.prepayId);
				context.startActivity(answer);
				return true;
			}

			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
					return false;
				}
				PayResp resp = new PayResp();
				resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -1);
				resp.prepayId = intent.getStringExtra(EXTRA_PREPAY_ID);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
