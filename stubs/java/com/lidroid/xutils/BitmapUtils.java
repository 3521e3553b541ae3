/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry: image loading into ImageViews.
 * Fetches http(s) URLs (or reads local file paths) on a worker thread, keeps fetched files in the
 * disk cache directory given, decodes them and sets them on the main looper.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapUtils {

	private static final ExecutorService WORKERS = Executors.newFixedThreadPool(3);
	/** the image each view is to show last (main thread only) */
	private static final Map<View, String> WANTED = new WeakHashMap<View, String>();
	private final File cacheDir;

	public BitmapUtils(Context context, String diskCachePath) {
		File dir = new File(diskCachePath);
		if (!dir.isDirectory() && !dir.mkdirs()) {
			dir = new File(context.getCacheDir(), "images");
			dir.mkdirs();
		}
		cacheDir = dir;
	}

	public void display(final ImageView container, String uri, final BitmapDisplayConfig config) {
		if (config.getLoadingDrawable() != null) {
			container.setImageDrawable(config.getLoadingDrawable());
		}
		load(container, uri, new BitmapLoadCallBack<ImageView>() {
			public void onLoadCompleted(ImageView view, String u, Bitmap bitmap, BitmapDisplayConfig c,
					BitmapLoadFrom from) {
				view.setImageBitmap(bitmap);
				if (config.getAnimation() != null) {
					view.startAnimation(config.getAnimation());
				}
			}

			public void onLoadFailed(ImageView view, String u, Drawable drawable) {
				if (drawable != null) {
					view.setImageDrawable(drawable);
				}
			}
		}, config);
	}

	public <T extends View> void display(T container, String uri, BitmapLoadCallBack<T> callBack) {
		load(container, uri, callBack, new BitmapDisplayConfig());
	}

	/** The cached file of an image fetched before, or null. */
	public File getBitmapFileFromDiskCache(String uri) {
		File file = cacheFile(uri);
		return file != null && file.isFile() ? file : null;
	}

	private <T extends View> void load(final T container, final String uri, final BitmapLoadCallBack<T> callBack,
			final BitmapDisplayConfig config) {
		WANTED.put(container, uri);
		final Handler main = new Handler(Looper.getMainLooper());
		WORKERS.execute(new Runnable() {
			public void run() {
				Bitmap bitmap = null;
				BitmapLoadFrom from = BitmapLoadFrom.URI;
				try {
					File file = getBitmapFileFromDiskCache(uri);
					if (file != null) {
						from = BitmapLoadFrom.DISK_CACHE;
					} else if (uri != null && uri.startsWith("http")) {
						file = fetch(uri);
					} else if (uri != null) {
						file = new File(uri.startsWith("file://") ? uri.substring(7) : uri);
					}
					if (file != null && file.isFile()) {
						// The file is decoded at full size, and nothing is kept in memory. xUtils
						// 2 samples the bitmap down to the configured or view size and keeps
						// decoded bitmaps in a memory cache, so the memory use and the loading
						// speed of this stub differ from the library.
						bitmap = BitmapFactory.decodeFile(file.getPath());
					}
				} catch (Exception e) {
					bitmap = null;
				}
				final Bitmap result = bitmap;
				final BitmapLoadFrom source = from;
				main.post(new Runnable() {
					public void run() {
						String wanted = WANTED.get(container);
						if (wanted != null && !wanted.equals(uri)) {
							return; // the view was given another image meanwhile
						}
						if (result != null) {
							callBack.onLoadCompleted(container, uri, result, config, source);
						} else {
							callBack.onLoadFailed(container, uri, config.getLoadFailedDrawable());
						}
					}
				});
			}
		});
	}

	private File fetch(String uri) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		if (conn.getResponseCode() != 200) {
			conn.disconnect();
			return null;
		}
		byte[] data = HttpUtils.readAll(conn.getInputStream());
		conn.disconnect();
		File file = cacheFile(uri);
		File tmp = new File(file.getPath() + ".tmp");
		FileOutputStream out = new FileOutputStream(tmp);
		out.write(data);
		out.close();
		tmp.renameTo(file);
		return file;
	}

	private File cacheFile(String uri) {
		if (uri == null || !uri.startsWith("http")) {
			return null;
		}
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			StringBuilder name = new StringBuilder();
			for (byte b : md.digest(uri.getBytes("UTF-8"))) {
				name.append(String.format("%02x", b));
			}
			return new File(cacheDir, name.toString());
		} catch (Exception e) {
			return null;
		}
	}
}
