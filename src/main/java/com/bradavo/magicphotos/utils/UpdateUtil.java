/*
 * Fetches version info by POST, parses it with Gson into the nested VersionMode, and compares its
 * version with the installed version code. A newer version opens a non-cancelable dialog whose
 * positive button starts a DownLoader for the given URL. Besides one of the three result
 * callbacks, the dialog's dismiss hook reports onDissmiss separately.
 */
package com.bradavo.magicphotos.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.bradavo.magicphotos.mode.BaseMode;
import com.bradavo.magicphotos.net.GsonHelp;
import com.bradavo.magicphotos.net.HttpHelp;
import com.bradavo.magicphotos.url.Constant;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

/**
 * 检查版本更新：有新版本时提示下载（type "1" 强制更新，"2" 不强制更新）。
 * 每次检查只回调 onNoUpdata、onClickOK、onClickCancle 中的一个。
 */
public class UpdateUtil {

	/**
	 * isForce tells each button and dismiss callback whether the shown version was marked forced;
	 * onNoUpdata carries an error or server message, possibly empty.
	 */
	public interface UpdataCallBackListener {
		void onClickOK(boolean isForce);

		void onClickCancle(boolean isForce);

		void onDissmiss(boolean isForce);

		void onNoUpdata(String mErrMsg);
	}

	/**
	 * Type value meaning a forced update; any other value, including null, is treated as optional.
	 */
	private static final String UPDATE_FORCE = "1";

	/**
	 * Gson target for the response; data holds the version details or stays null.
	 */
	static class VersionMode extends BaseMode {
		VersionBean data;
	}

	static class VersionBean {
		/**
		 * Build number compared against the installed version code.
		 */
		int version;
		String name;
		String url;
		String type;
		String content;
	}

	private Context mContext;
	private Activity mActivity;
	private UpdataCallBackListener mListener;

	public UpdateUtil(Context context, Activity activity) {
		mContext = context;
		mActivity = activity;
	}

	public void setUpdataCallBackListener(UpdataCallBackListener listener) {
		mListener = listener;
	}

	/**
	 * isShow is passed to HttpHelp unchanged; the listener must be set first because every result
	 * path calls it.
	 */
	public void excute(boolean isShow) {
		new HttpHelp(mContext).doPostRequest(Constant.CHECK_VERSION_URL, new RequestParams(), isShow,
				new HttpHelp.HttpHelpCallBack() {
					@Override
					public void onSuccess(String result) {
						VersionMode mode = null;
						try {
							mode = GsonHelp.newInstance().fromJson(result, VersionMode.class);
						} catch (RuntimeException e) {
							mListener.onNoUpdata("版本信息有误");
							return;
						}
						// If the version code cannot be read it is 0, so any positive server
						// version counts as newer.
						int current = Integer.parseInt("" + Utils.getVersionCode(mContext));
						// Example: installed 12 and server 13 with code 0 shows the dialog; server
						// 12, or any nonzero code, reports no update with the server's info text.
						if (mode != null && mode.getCode() == 0 && mode.data != null && mode.data.version > current) {
							showUpdateDialog(mode.data);
						} else {
							mListener.onNoUpdata(mode == null ? "" : mode.getInfo());
						}
					}

					@Override
					public void onFailure(HttpException exception, String errMsg) {
						mListener.onNoUpdata(errMsg);
					}
				});
	}

	private void showUpdateDialog(final VersionBean data) {
		// Computed once and passed to every listener callback from this dialog.
		final boolean isForce = UPDATE_FORCE.equals(data.type);
		// Not cancelable, so back presses and outside taps cannot close it; only a button does.
		AlertDialog dialog = new AlertDialog.Builder(mActivity).setTitle("发现新版本 " + data.name)
				.setMessage(data.content).setCancelable(false)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// File name is the text after the last slash, so a/b/v2.apk gives v2.apk;
						// a URL with no slash keeps the whole string.
						String fileName = data.url.substring(data.url.lastIndexOf('/') + 1);
						new DownLoader(data.url, fileName, mActivity, data.type).execute();
						mListener.onClickOK(isForce);
					}
				}).setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mListener.onClickCancle(isForce);
					}
				}).create();
		// Button clicks also dismiss the dialog, so onDissmiss follows onClickOK or onClickCancle.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				mListener.onDissmiss(isForce);
			}
		});
		dialog.show();
	}
}
