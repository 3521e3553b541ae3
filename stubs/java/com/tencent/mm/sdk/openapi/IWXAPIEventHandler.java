/*
 * Stand-in for the old WeChat Open SDK (libammsdk, package com.tencent.mm.sdk, served by no registry):
 * billing. Receives WeChat's answers in the app's wxapi entry activity.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
