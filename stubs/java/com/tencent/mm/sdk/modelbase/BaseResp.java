/*
 * Stand-in for the old WeChat Open SDK (libammsdk, package com.tencent.mm.sdk, served by no registry):
 * billing. WeChat's answer to a request; errCode 0 is success, -2 the user cancelled.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
	public int errCode;
}
