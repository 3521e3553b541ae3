/*
 * Wraps one process-wide WeChat API handle. The first getsInstance call creates it from the
 * application context and registers the app id, and later calls reuse the same object. pay copies
 * the server's order fields into a PayReq and sends it, while getWXAPI exposes the same handle so
 * the activity that receives WeChat's intents can pass them on.
 */
package com.bradavo.magicphotos.pay;

import android.content.Context;

import com.bradavo.magicphotos.bean.WeiXinOrderBean;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付: 注册应用, 用服务端下单得到的参数调起微信支付.
 * 支付结果由微信交给 wxapi.WXPayEntryActivity
 */
public class WeiXinPayHelp {

	/** 微信开放平台分配的应用 id, 与服务端下单所用的一致 */
	public static final String APP_ID = "wx5b7c0d8a1e2f3a4b";

	private static WeiXinPayHelp sInstance;

	private IWXAPI api;

	private WeiXinPayHelp(Context context) {
		api = WXAPIFactory.createWXAPI(context, APP_ID);
		api.registerApp(APP_ID);
	}

	public static synchronized WeiXinPayHelp getsInstance(Context context) {
		if (sInstance == null) {
			// Using the application context keeps the singleton from holding on to an activity.
			sInstance = new WeiXinPayHelp(context.getApplicationContext());
		}
		return sInstance;
	}

	public IWXAPI getWXAPI() {
		return api;
	}

	/**
	 * Each server order field maps to one PayReq field; sendReq only hands the request to WeChat,
	 * and the outcome arrives later through the API's intent handling.
	 */
	public void pay(WeiXinOrderBean order) {
		PayReq req = new PayReq();
		req.appId = order.getAppid();
		req.partnerId = order.getPartnerid();
		req.prepayId = order.getPrepayid();
		req.packageValue = order.getPackageValue();
		req.nonceStr = order.getNoncestr();
		req.timeStamp = order.getTimestamp();
		req.sign = order.getSign();
		req.extData = order.getNotify_url();
		api.sendReq(req);
	}
}
