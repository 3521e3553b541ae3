/*
 * Stand-in for the Hyphenate IM SDK's EMClient (not served by any registry): the IM service's
 * entry point. Accounts live on the IM server (the stand-in server's token endpoint on
 * a1.easemob.com: one account per app user, named by the uid, password = uid). Login asks that
 * server for a token; the signed-in user is kept on the device, so a restart knows it.
 * Callbacks run on a worker thread, as the SDK's do.
 */
package com.hyphenate.chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMClient {

	public static final String VERSION = "3.1.0";

	private static final EMClient instance = new EMClient();

	private Context context;
	private String appKey;
	private String currentUser;
	private String accessToken;
	private final EMChatManager chatManager = new EMChatManager();
	private final EMGroupManager groupManager = new EMGroupManager();
	private final EMChatConfig chatConfig = new EMChatConfig();
	private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<EMConnectionListener>();

	private EMClient() {
	}

	public static EMClient getInstance() {
		return instance;
	}

	/** Reads the app key (manifest meta-data EASEMOB_APPKEY) and the user signed in on this device. */
	public synchronized void init(Context context, EMOptions options) {
		this.context = context.getApplicationContext();
		appKey = options == null ? null : options.getAppKey();
		if (appKey == null) {
			try {
				ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
						PackageManager.GET_META_DATA);
				appKey = info.metaData == null ? null : info.metaData.getString("EASEMOB_APPKEY");
			} catch (PackageManager.NameNotFoundException e) {
				appKey = null;
			}
		}
		SharedPreferences prefs = prefs();
		currentUser = prefs.getString("user", null);
		accessToken = prefs.getString("token", null);
		connectionListeners.clear();
		chatManager.messageListeners.clear();
	}

	private SharedPreferences prefs() {
		return context.getSharedPreferences("hyphenate_client", Context.MODE_PRIVATE);
	}

	/** The IM server's address of this app: https://a1.easemob.com/<org>/<app> */
	private String getServerUrl() {
		String key = appKey == null ? "" : appKey;
		return "https://a1.easemob.com/" + key.replace('#', '/');
	}

	public void login(final String username, final String password, final EMCallBack callback) {
		new Thread(new Runnable() {
			public void run() {
				try {
					JSONObject body = new JSONObject();
					body.put("grant_type", "password");
					body.put("username", username);
					body.put("password", password);
					HttpURLConnection conn = (HttpURLConnection) new URL(getServerUrl() + "/token").openConnection();
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/json");
					OutputStream out = conn.getOutputStream();
					out.write(body.toString().getBytes("UTF-8"));
					out.close();
					int status = conn.getResponseCode();
					InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
					ByteArrayOutputStream buf = new ByteArrayOutputStream();
					byte[] chunk = new byte[4096];
					for (int n; in != null && (n = in.read(chunk)) > 0;) {
						buf.write(chunk, 0, n);
					}
					conn.disconnect();
					if (status != 200) {
						callback.onError(202, "user authentication failed: " + buf.toString("UTF-8"));
						return;
					}
					JSONObject answer = new JSONObject(buf.toString("UTF-8"));
					synchronized (EMClient.this) {
						currentUser = username;
						accessToken = answer.getString("access_token");
						prefs().edit().putString("user", currentUser).putString("token", accessToken).commit();
					}
					for (EMConnectionListener listener : connectionListeners) {
						listener.onConnected();
					}
					callback.onSuccess();
				} catch (Exception e) {
					callback.onError(2, "network error: " + e);
				}
			}
		}).start();
	}

	public void logout(boolean unbindToken, final EMCallBack callback) {
		new Thread(new Runnable() {
			public void run() {
				synchronized (EMClient.this) {
					currentUser = null;
					accessToken = null;
					prefs().edit().clear().commit();
				}
				chatManager.clear();
				if (callback != null) {
					callback.onSuccess();
				}
			}
		}).start();
	}

	/** Whether a user signed in on this device before and has not logged out. */
	public synchronized boolean isLoggedInBefore() {
		return currentUser != null;
	}

	public synchronized String getCurrentUser() {
		return currentUser;
	}

	public EMChatManager chatManager() {
		return chatManager;
	}

	public EMGroupManager groupManager() {
		return groupManager;
	}

	public EMChatConfig getChatConfig() {
		return chatConfig;
	}

	public void addConnectionListener(EMConnectionListener listener) {
		if (listener != null && !connectionListeners.contains(listener)) {
			connectionListeners.add(listener);
		}
	}

	public void removeConnectionListener(EMConnectionListener listener) {
		connectionListeners.remove(listener);
	}
}
