/*
 * Runs the Alipay SDK pay call for a prepared order string on a new thread and sends its raw
 * result string to the caller's handler with the caller's what code; PayResult parses that string.
 */
package com.bradavo.magicphotos.utils.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

/**
 * 调起支付宝支付: 服务端签好名的订单信息交给支付宝 SDK, 结果字符串发回 handler
 */
public class AliPayHelp {

	private Activity mActivity;
	private String mOrderInfo;

	public AliPayHelp(Activity activity, String orderInfo) {
		mActivity = activity;
		mOrderInfo = orderInfo;
	}

	/**
	 * 支付宝 SDK 的支付调用会阻塞, 放在子线程里; 结果 (String) 作为 msg.obj, what 为调用者给的值
	 */
	public void alippay(final Handler handler, final int what) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				PayTask payTask = new PayTask(mActivity);
				// The true argument asks the SDK to show its loading UI while this call blocks.
				String result = payTask.pay(mOrderInfo, true);

				Message msg = new Message();
				msg.what = what;
				msg.obj = result;
				// Delivery happens on the thread of the handler's own looper.
				handler.sendMessage(msg);
			}
		}).start();
	}
}
