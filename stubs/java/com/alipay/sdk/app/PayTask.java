/*
 * Stand-in for the Alipay mobile SDK's PayTask (alipaySdk jar, served by no registry): billing.
 * There is no Alipay wallet here, so a payment is never made: pay() answers "not paid" (6001).
 * Only test code may set paid = true; then pay() does what the payment service does for a paid
 * order: it sends the paid notification to the order's notify_url and answers 9000.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class PayTask {

	/** Set only by tests: the user "pays" every order. */
	public static volatile boolean paid;

	public PayTask(Activity activity) {
	}

	/** Pays an order string (key="value" pairs joined by &); blocks, so call it off the main thread. */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		Map<String, String> order = parse(orderInfo);
		if (order.get("out_trade_no") == null || order.get("total_fee") == null) {
			return "resultStatus={4001};memo={订单参数错误};result={}";
		}
		if (!paid) {
			return "resultStatus={6001};memo={用户中途取消};result={}";
		}
		try {
			String body = "out_trade_no=" + URLEncoder.encode(order.get("out_trade_no"), "UTF-8")
					+ "&total_fee=" + URLEncoder.encode(order.get("total_fee"), "UTF-8")
					+ "&trade_status=TRADE_SUCCESS";
			HttpURLConnection c = (HttpURLConnection) new URL(order.get("notify_url")).openConnection();
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = c.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			if (c.getResponseCode() != 200) {
				return "resultStatus={4000};memo={系统繁忙，请稍后再试};result={}";
			}
			c.getInputStream().close();
		} catch (Exception e) {
			return "resultStatus={6002};memo={网络连接出错};result={}";
		}
		return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
	}

	private static Map<String, String> parse(String orderInfo) {
		Map<String, String> order = new LinkedHashMap<String, String>();
		if (orderInfo == null) {
			return order;
		}
		for (String pair : orderInfo.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				order.put(pair.substring(0, eq), pair.substring(eq + 1).replace("\"", ""));
			}
		}
		return order;
	}
}
