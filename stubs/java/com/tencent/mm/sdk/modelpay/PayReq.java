/*
 * Stand-in for the old WeChat Open SDK (libammsdk, package com.tencent.mm.sdk, served by no registry):
 * billing. A payment request: the order the merchant server prepared.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
	public String appId;
	public String partnerId;
	public String prepayId;
	public String packageValue;
	public String nonceStr;
	public String timeStamp;
	public String sign;
	public String extData;
}
