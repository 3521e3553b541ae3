/*
 * Stand-in for ShareSDK 2.x's WechatMoments platform (plain stand-in, see cn.sharesdk.framework.Platform).
 */
package cn.sharesdk.wechat.moments;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {

	public static final String NAME = "WechatMoments";

	public WechatMoments(Context context) {
		super(context);
	}

	public String getName() {
		return NAME;
	}
}
