/*
 * Stand-in for ShareSDK 2.x's QQ platform (plain stand-in, see cn.sharesdk.framework.Platform).
 */
package cn.sharesdk.tencent.qq;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {

	public static final String NAME = "QQ";

	public QQ(Context context) {
		super(context);
	}

	public String getName() {
		return NAME;
	}
}
