/*
 * Stand-in for ShareSDK 2.x's ShareSDK (not served by any registry): the sharing / third-party
 * sign-in entry. Plain stand-in: platforms are made here; nothing real is shared or signed into.
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

	private static Context context;

	public static synchronized void initSDK(Context ctx) {
		context = ctx.getApplicationContext();
	}

	public static synchronized void stopSDK(Context ctx) {
	}

	/** The platform of that name (SinaWeibo.NAME, Wechat.NAME, WechatMoments.NAME, QQ.NAME), or null. */
	public static synchronized Platform getPlatform(String name) {
		if (Wechat.NAME.equals(name)) {
			return new Wechat(context);
		} else if (WechatMoments.NAME.equals(name)) {
			return new WechatMoments(context);
		} else if (QQ.NAME.equals(name)) {
			return new QQ(context);
		} else if (SinaWeibo.NAME.equals(name)) {
			return new SinaWeibo(context);
		}
		return null;
	}
}
