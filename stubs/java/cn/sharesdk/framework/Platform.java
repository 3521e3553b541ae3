/*
 * Stand-in for ShareSDK 2.x's Platform (not served by any registry). Plain stand-in: share()
 * reports completion to the listener; showUser() reports the one profile the stand-in's
 * platform account has. Both report on a worker thread, as ShareSDK does.
 */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

public abstract class Platform {

	public static final int SHARE_WEBPAGE = 4;
	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;

	public static class ShareParams {
		private final HashMap<String, Object> values = new HashMap<String, Object>();

		public void setShareType(int type) {
			values.put("shareType", type);
		}

		public void setTitle(String title) {
			values.put("title", title);
		}

		public void setTitleUrl(String titleUrl) {
			values.put("titleUrl", titleUrl);
		}

		public void setText(String text) {
			values.put("text", text);
		}

		public void setImageUrl(String imageUrl) {
			values.put("imageUrl", imageUrl);
		}

		public void setUrl(String url) {
			values.put("url", url);
		}

		public HashMap<String, Object> toMap() {
			return new HashMap<String, Object>(values);
		}
	}

	protected final Context context;
	private PlatformActionListener listener;

	protected Platform(Context context) {
		this.context = context;
	}

	public abstract String getName();

	/** The one profile the stand-in's account on this platform has. */
	protected HashMap<String, Object> profile() {
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("openid", getName().toLowerCase() + "-" + context.getPackageName());
		res.put("nickname", getName() + "用户");
		res.put("headimgurl", "");
		res.put("sex", 1);
		return res;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** Sign in through the platform's own app or a web page: the stand-in signs into neither. */
	public void SSOSetting(boolean disable) {
	}

	public void share(ShareParams params) {
		report(ACTION_SHARE, params.toMap());
	}

	public void showUser(String account) {
		report(ACTION_USER_INFOR, profile());
	}

	private void report(final int action, final HashMap<String, Object> res) {
		final PlatformActionListener l = listener;
		if (l == null) {
			return;
		}
		new Thread(new Runnable() {
			public void run() {
				l.onComplete(Platform.this, action, res);
			}
		}).start();
	}
}
