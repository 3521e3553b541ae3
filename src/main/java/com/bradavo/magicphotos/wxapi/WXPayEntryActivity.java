/*
 * Receives WeChat's payment response: on first launch and on each new intent it passes the intent
 * to the shared API handle, which calls onResp. A zero error code stores success under the key
 * weixin in the second preferences file, and the activity finishes whatever the result.
 */
package com.bradavo.magicphotos.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bradavo.magicphotos.pay.WeiXinPayHelp;
import com.bradavo.magicphotos.utils.Utils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * 微信支付结果回调: 支付成功记下 "weixin"="success", 钱包页 onResume 时显示支付成功
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WeiXinPayHelp.getsInstance(this).getWXAPI().handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent current so later reads see the newest intent.
		setIntent(intent);
		WeiXinPayHelp.getsInstance(this).getWXAPI().handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only 0 is recorded; other codes leave the stored value unchanged.
		if (resp.errCode == 0) {
			Utils.savaData1("success", "weixin", this);
		}
		finish();
	}
}
