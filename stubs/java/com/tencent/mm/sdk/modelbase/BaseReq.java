/*
 * Stand-in for the old WeChat Open SDK (libammsdk, package com.tencent.mm.sdk, served by no registry):
 * billing. A request the app sends to WeChat.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
