/*
 * Row holder for adapter views. get inflates a row and stores the holder in its tag, or returns
 * the holder already in a recycled row's tag, and getView caches child lookups by id.
 * setImageByUrl decodes a local file on a shared two-thread pool and posts the bitmap to the main
 * thread. The bitmap is applied only if the ImageView's tag still equals the path, so the caller
 * must set that tag to the path first.
 */
package com.bradavo.magicphotos.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * CommonAdapter的行: 缓存一行里的控件, 本地图片在后台线程按缩略图大小解码
 */
public class ImageChoiceViewHolder {
	private static final int THUMB_SIZE = 200;
	/**
	 * Shared by every holder; two threads limit how many decodes run at once.
	 */
	private static final ExecutorService sLoader = Executors.newFixedThreadPool(2);
	private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

	private final SparseArray<View> mViews = new SparseArray<View>();
	private final View mConvertView;

	private ImageChoiceViewHolder(Context context, ViewGroup parent, int layoutId) {
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// The tag links the row to its holder so get can reuse it.
		mConvertView.setTag(this);
	}

	public static ImageChoiceViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
		if (convertView == null) {
			return new ImageChoiceViewHolder(context, parent, layoutId);
		}
		// A recycled row's tag must hold this holder type; rows inflated elsewhere would fail the
		// cast.
		return (ImageChoiceViewHolder) convertView.getTag();
	}

	public View getConvertView() {
		return mConvertView;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			// A missing id is stored as null, so it is looked up again on the next call.
			mViews.put(viewId, view);
		}
		return (T) view;
	}

	public ImageChoiceViewHolder setImageResource(int viewId, int drawableId) {
		ImageView view = getView(viewId);
		view.setImageResource(drawableId);
		return this;
	}

	/** 加载本地图片; 控件被复用给别的图片(tag已换)时不再设置 */
	public ImageChoiceViewHolder setImageByUrl(int viewId, final String path) {
		final ImageView view = getView(viewId);
		sLoader.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = decodeThumbnail(path);
				sMainHandler.post(new Runnable() {
					@Override
					public void run() {
						// The tag is compared with this request's path, so a row recycled for
						// another image keeps the newer one; a null bitmap from an unreadable file
						// is dropped.
						if (bitmap != null && path.equals(view.getTag())) {
							view.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
		return this;
	}

	private static Bitmap decodeThumbnail(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// Bounds-only decode returns no bitmap; an unreadable file keeps sample at 1 and the final
		// decode returns null.
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Doubles the sample while halving still leaves both sides at least 200: a 1600x1200 photo
		// gets sample 4 (400x300), since sample 8 would give 200x150.
		while (options.outWidth / (sample * 2) >= THUMB_SIZE && options.outHeight / (sample * 2) >= THUMB_SIZE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
