/*
 * Stand-in for the old WeChat Open SDK (libammsdk, package com.tencent.mm.sdk, served by no registry):
 * billing. The answer to a PayReq.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {
	public String prepayId;
}
