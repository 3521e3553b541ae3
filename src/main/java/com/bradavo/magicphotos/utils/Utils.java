/*
 * Static helpers shared across the app. Two SharedPreferences files back the save methods, and the
 * logged-in user is stored as JSON under the key userinfo and parsed again on each uid or token
 * request. A single static progress dialog is kept, so opening one first closes the previous one.
 * Device id and version code lookups return an empty string or 0 on failure instead of throwing.
 */
package com.bradavo.magicphotos.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.Toast;

import com.bradavo.magicphotos.bean.UserBean;
import com.bradavo.magicphotos.net.GsonHelp;

/**
 * 公共工具：提示、进度框、本地保存、登录用户信息、设备信息
 */
public class Utils {

	/** savaData / getSaveData 的文件 */
	private static final String PREFS = "magicphotos";
	/** savaData1 / getData 的文件 */
	private static final String PREFS_DATA = "magicphotos_data";

	/**
	 * Only one dialog exists at a time; it keeps its context until closed.
	 */
	private static ProgressDialog progressDialog;

	/** 短提示，任何线程都可调用 */
	public static void showToast(final Context context, final String text) {
		if (context == null || TextUtils.isEmpty(text)) {
			return;
		}
		// Toasts need a looper thread, so calls from other threads are posted to the main thread.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/** 登录时保存的用户信息 */
	private static UserBean getUser(Context context) {
		// Returns null when nothing is saved or the JSON does not parse; callers turn that into an
		// empty string.
		String json = getSaveData("userinfo", context);
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			return GsonHelp.newInstance().fromJson(json, UserBean.class);
		} catch (Exception e) {
			return null;
		}
	}

	public static String getUid(Context context) {
		UserBean user = getUser(context);
		// Empty string rather than null when no user is saved or the uid field is absent.
		return user == null || user.getUid() == null ? "" : user.getUid();
	}

	public static String getToken(Context context) {
		UserBean user = getUser(context);
		return user == null || user.getToken() == null ? "" : user.getToken();
	}

	public static void openPragressDialog(Context context, String msg) {
		closePragressDialog();
		// A dialog cannot be shown for a finishing activity, so nothing is opened.
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		// If show fails, the field is cleared so a later close does nothing.
		try {
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage(msg);
			progressDialog.show();
		} catch (Exception e) {
			progressDialog = null;
		}
	}

	public static void closePragressDialog() {
		if (progressDialog != null) {
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
				// 窗口已不在
			}
			progressDialog = null;
		}
	}

	public static void savaData(String key, String value, Context context) {
		// commit writes synchronously, so the value is stored when this returns.
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public static String getSaveData(String key, Context context) {
		// Missing keys read as an empty string.
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, "");
	}

	/** 注意参数顺序：值在前，键在后 */
	public static void savaData1(String value, String key, Context context) {
		// Uses the second file, so values written here are not visible through getSaveData.
		context.getSharedPreferences(PREFS_DATA, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public static String getData(String key, Context context) {
		return context.getSharedPreferences(PREFS_DATA, Context.MODE_PRIVATE).getString(key, "");
	}

	public static String getImei(Context context) {
		String id = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// getDeviceId can be empty or throw without the phone-state permission; the Android id
			// is the fallback.
			id = tm.getDeviceId();
		} catch (Exception e) {
			// 没有读取手机状态的权限
		}
		if (TextUtils.isEmpty(id)) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		// Both lookups may yield null, which becomes an empty string.
		return id == null ? "" : id;
	}

	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	public static boolean textIsEmpty(String text) {
		// Whitespace-only text counts as empty, unlike TextUtils.isEmpty.
		return text == null || text.trim().length() == 0;
	}

	/** start 到 end 之间用 color2，其余用 color1 */
	public static CharSequence setDifferentColor2(Context context, String text, int start, int end, int color1,
			int color2) {
		SpannableString span = new SpannableString(text);
		span.setSpan(new ForegroundColorSpan(color1), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// start and end must lie within 0 to the text length or setSpan throws; for example "Total
		// 30" with start 6 and end 8 gives color2 to "30".
		span.setSpan(new ForegroundColorSpan(color2), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}
}
