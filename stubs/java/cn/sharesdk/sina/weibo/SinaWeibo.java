/*
 * Stand-in for ShareSDK 2.x's SinaWeibo platform (plain stand-in, see cn.sharesdk.framework.Platform).
 */
package cn.sharesdk.sina.weibo;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {

	public static final String NAME = "SinaWeibo";

	public SinaWeibo(Context context) {
		super(context);
	}

	public String getName() {
		return NAME;
	}
}
