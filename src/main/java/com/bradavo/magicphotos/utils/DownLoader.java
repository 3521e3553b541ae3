/*
 * Downloads an APK in the background and then opens the system installer for it. The constructor
 * clears the static flagStop and fixes the target file; onPreExecute picks the progress display
 * from versionType, a status-bar notification for "2" or a non-cancelable dialog for "1", and
 * shows neither for any other value. doInBackground streams the response into the file and reports
 * progress, onProgressUpdate feeds that into whichever display was chosen, and onPostExecute
 * closes the display and launches the install or reports failure. Setting flagStop to true from
 * elsewhere ends the read loop and makes onPostExecute do nothing.
 */
package com.bradavo.magicphotos.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.bradavo.magicphotos.R;
import com.bradavo.magicphotos.service.NotificationDeleteReceiver;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

@SuppressLint("SimpleDateFormat")
public class DownLoader extends AsyncTask<String, Integer, String> {

	private String strUrl;

	private File saveFile;

	/**
	 * Content-Length of the response, or -1 when the server sends none.
	 */
	private long length;

	private int curSize;

	private NotificationManager notificationManager;

	private final static int ID_NOTIFICATION = 1;

	private Notification notification;

	private Context context;

	private DownLoadProgressDialog progressDialog;

	/**
	 * Static so code outside this task can stop it; the constructor resets it, so creating a new
	 * DownLoader clears an earlier stop.
	 */
	public static boolean flagStop = false;

	private static final String UPDATE_FORCE = "1";// 强制更新

	private static final String UPDATE_FORCE_NOT = "2";// 不强制更新

	private String versionType;

	/**
	 * Returned by doInBackground on failure; an empty string means the download finished or was
	 * stopped.
	 */
	private static final String DOWNLOAD_WRONG = "downloadWrong";

	public DownLoader(String strUrl, String fileName, Context context,
			String versionType) {
		flagStop = false;
		this.strUrl = strUrl;
		saveFile = new File(
				Environment.getExternalStorageDirectory().getPath()
						+ "/cqtface/app/", fileName);
		progressDialog = new DownLoadProgressDialog(context);
		this.context = context;
		this.versionType = versionType;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onPreExecute() {
		// Only the non-forced update builds the notification; otherwise notificationManager and
		// notification stay null, which is why each later use sits behind the same versionType
		// check.
		if (UPDATE_FORCE_NOT.equals(versionType)) {
			notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			notification = new Notification();
			// 设置显示在手机最上边的状态栏的图标
			notification.icon = R.drawable.ic_launcher;
			// 当当前的notification被放到状态栏上的时候，提示内容
			notification.tickerText = context.getString(R.string.app_name)
					+ "更新";
			// 自定义的notification布局
			notification.contentView = new RemoteViews(context.getPackageName(),
					R.layout.update_version);
			// 设置程序刚运行时的显示内容
			notification.contentView.setProgressBar(R.id.p, 100, 0, false);
			// 点击后自动清除notification
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			// Tapping and dismissing both broadcast the same action to NotificationDeleteReceiver.
			Intent intent = new Intent();
			intent.setClass(context, NotificationDeleteReceiver.class);
			intent.setAction(context.getString(R.string.notificationDelete));
			PendingIntent contentIntent = PendingIntent.getBroadcast(context,
					0, intent, 0);
			notification.contentIntent = contentIntent;

			// 在notification消除时被调用
			Intent deleteIntent = new Intent();
			deleteIntent.setClass(context, NotificationDeleteReceiver.class);
			deleteIntent.setAction(context.getString(R.string.notificationDelete));
			PendingIntent intentAction = PendingIntent.getBroadcast(context, 0,
					deleteIntent, 0);
			notification.deleteIntent = intentAction;

			// 发出通知Notification
			notificationManager.notify(ID_NOTIFICATION, notification);
		} else if (UPDATE_FORCE.equals(versionType)) {
			progressDialog.setTitle("正在更新");
			progressDialog.setCancelable(false);// 设置进度条是否可以按退回键取消
			progressDialog.setMax(100);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.show();
		}
		super.onPreExecute();

	}

	@Override
	protected void onProgressUpdate(Integer... values) {

		if (UPDATE_FORCE_NOT.equals(versionType)) {
			// Notifying again with the same id replaces the shown notification rather than adding
			// a new one.
			notification.contentView
					.setProgressBar(R.id.p, 100, values[0], false);
			notification.contentView.setTextViewText(R.id.updateText, "已下载"
					+ values[0] + "%");
			notificationManager.notify(ID_NOTIFICATION, notification);
		} else if (UPDATE_FORCE.equals(versionType)) {
			progressDialog.setProgress(values[0]);
		}
		super.onProgressUpdate(values);
	}

	@Override
	protected String doInBackground(String... params) {
		URL url = null;
		HttpURLConnection httpURLConnection = null;
		InputStream inputStream = null;
		RandomAccessFile randomAccessFile = null;
		// Removes any earlier file at this path and creates the folder before writing.
		if (saveFile.exists()) {
			saveFile.delete();
		}
		saveFile.getParentFile().mkdirs();
		try {
			url = new URL(strUrl);
			httpURLConnection = (HttpURLConnection) url.openConnection();
			httpURLConnection.setRequestMethod("GET");
			// Asking for an uncompressed body keeps Content-Length equal to the bytes read, which
			// the progress and completeness checks compare against.
			httpURLConnection.setRequestProperty("Accept-Encoding", "identity");
			if (httpURLConnection.getResponseCode() == 200) {
				length = httpURLConnection.getContentLength();
				inputStream = httpURLConnection.getInputStream();
				randomAccessFile = new RandomAccessFile(saveFile, "rw");
				if (length > 0) { // -1: 服务器没给长度
					// Preallocating gives the file its final length before the bytes arrive.
					randomAccessFile.setLength(length);
				}
				randomAccessFile.seek(0);
				byte[] b = new byte[1024 * 100];
				int len = -1;
				int nowIndex = 0;
				curSize = 0;
				// flagStop is checked before each read, so a stop takes effect within one buffer
				// of at most 102400 bytes.
				while ((!flagStop) && (len = inputStream.read(b)) != -1) {
					randomAccessFile.write(b, 0, len);
					curSize += len;
					// Example: 5,242,880 of 10,485,760 bytes gives 50; the long multiply keeps
					// curSize * 100 from overflowing int.
					int progress = (int) (curSize * 100L / length);
					// Fires first on the 101st read and then every 100 reads after that, which
					// keeps notification updates rare; no final 100 is published.
					if (nowIndex == 100) {
						publishProgress(progress);
						nowIndex = 0;
					}
					// Stops as soon as the declared length is reached instead of waiting for end
					// of stream.
					if (curSize == length) {
						break;
					}
					nowIndex++;
				}
				inputStream.close();
				randomAccessFile.close();
				httpURLConnection.disconnect();
				// A stop skips this check and returns an empty string, which onPostExecute ignores
				// because flagStop is set.
				if (!flagStop && length > 0 && curSize < length) { // 流提前结束，包不完整
					return DOWNLOAD_WRONG;
				}
			} else {
				httpURLConnection.disconnect();
				return DOWNLOAD_WRONG;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return DOWNLOAD_WRONG;
		} finally {
			try {
				if (null != inputStream) {
					inputStream.close();
					if (null != randomAccessFile) {
						randomAccessFile.close();
					}
					if (null != httpURLConnection) {
						httpURLConnection.disconnect();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return "";
	}

	@Override
	protected void onPostExecute(String result) {
		// A stopped download leaves the notification or dialog as it is and starts nothing.
		if (!flagStop) {
			if (UPDATE_FORCE_NOT.equals(versionType)) {
				notificationManager.cancel(ID_NOTIFICATION);
			} else if (UPDATE_FORCE.equals(versionType)) {
				progressDialog.cancel();
			}
			// On failure the context is cast to Activity and finished, so callers must pass an
			// Activity; the toast is then shown from that context.
			if (!DOWNLOAD_WRONG.equals(result)) {
				// 安装apk，自动弹出安装提示对话框
				String type = "application/vnd.android.package-archive";
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				// A file URI built from the saved path, paired with the APK MIME type so the
				// installer handles the intent.
				Uri uri = Uri.parse("file://" + saveFile);
				intent.setDataAndType(uri, type);
				context.startActivity(intent);
			} else {
				((Activity) context).finish();
				Toast.makeText(
						context,
						"下载出错,请检查网络是否连接，SD卡是否有足够空间；更新成功后再使用",
						Toast.LENGTH_SHORT).show();
			}
		}

		super.onPostExecute(result);
	}

}
