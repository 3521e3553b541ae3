/*
 * Wraps one shared xUtils BitmapUtils so image views can load remote images with a placeholder
 * shown while loading and on failure, cached on disk under a fixed external-storage folder.
 * newInstance lazily creates the single instance and stores the first Context it receives in a
 * static field, which each display overload then uses to resolve drawables and animations. Each
 * overload builds a fresh BitmapDisplayConfig per call and recreates the BitmapUtils if its static
 * field is null before delegating. getBitmap reads only the disk cache.
 */
package com.bradavo.magicphotos.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.bradavo.magicphotos.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;

import java.io.File;

public class BitmapHelp {

	private static BitmapHelp bitmapHelp;

	/**
	 * Static and shared by all calls, created with the cache folder below; the display overloads
	 * rebuild it when it is null.
	 */
	private static BitmapUtils bitmapUtils;

	/**
	 * Computed once when the class loads, from the external storage root plus a fixed subfolder.
	 */
	private static final String IMAGES_CACHE = Environment
			.getExternalStorageDirectory().getPath()
			+ "/face" + "/cache/images/";

	private static Context mContext;

	/**
	 * Not synchronized, so the null check and assignment assume calls from one thread; later calls
	 * return the same object and ignore their context argument.
	 */
	public static BitmapHelp newInstance(Context context) {
		if (bitmapHelp == null) {
			bitmapHelp = new BitmapHelp(context);
		}
		return bitmapHelp;
	}

	private BitmapHelp(Context context) {
		mContext = context;
		bitmapUtils = new BitmapUtils(context, IMAGES_CACHE);
	}

	/**
	 * Uses default_header for both the loading and the failed state; isAnimation adds the
	 * image_loading_in animation on top.
	 */
	public void display(ImageView imageview, String url, boolean isAnimation) {
		BitmapDisplayConfig bitmapDisplayConfig = new BitmapDisplayConfig();
		Drawable drawable = mContext.getResources().getDrawable(
				R.drawable.default_header); // 设置默认图片
		bitmapDisplayConfig.setLoadFailedDrawable(drawable);
		bitmapDisplayConfig.setLoadingDrawable(drawable);
		if (isAnimation) {
			bitmapDisplayConfig.setAnimation(AnimationUtils.loadAnimation(
					mContext, R.anim.image_loading_in));// 设置动画
		}
		if (null == bitmapUtils) {
			bitmapUtils = new BitmapUtils(mContext, IMAGES_CACHE);
		}
		bitmapUtils.display(imageview, url, bitmapDisplayConfig);
	}

	/**
	 * Same as the boolean overload with the animation off.
	 */
	public void display(ImageView imageview, String url) {
		BitmapDisplayConfig bitmapDisplayConfig = new BitmapDisplayConfig();
		Drawable drawable = mContext.getResources().getDrawable(
				R.drawable.default_header); // 设置默认图片
		bitmapDisplayConfig.setLoadFailedDrawable(drawable);
		bitmapDisplayConfig.setLoadingDrawable(drawable);
		if (null == bitmapUtils) {
			bitmapUtils = new BitmapUtils(mContext, IMAGES_CACHE);
		}
		bitmapUtils.display(imageview, url, bitmapDisplayConfig);
	}

	/**
	 * defaultImg is a drawable resource id, resolved through the stored context and used for both
	 * loading and failure.
	 */
	public void display(ImageView imageview, String url, int defaultImg) {
		BitmapDisplayConfig bitmapDisplayConfig = new BitmapDisplayConfig();
		Drawable drawable = mContext.getResources().getDrawable(defaultImg); // 设置默认图片
		bitmapDisplayConfig.setLoadFailedDrawable(drawable);
		bitmapDisplayConfig.setLoadingDrawable(drawable);
		if (null == bitmapUtils) {
			bitmapUtils = new BitmapUtils(mContext, IMAGES_CACHE);
		}
		bitmapUtils.display(imageview, url, bitmapDisplayConfig);
	}

	public void display(ImageView imageview, String url, int defaultImg,
			boolean isAnimation) {

		BitmapDisplayConfig bitmapDisplayConfig = new BitmapDisplayConfig();
		Drawable drawable = mContext.getResources().getDrawable(defaultImg); // 设置默认图片
		bitmapDisplayConfig.setLoadFailedDrawable(drawable);
		bitmapDisplayConfig.setLoadingDrawable(drawable);

		if (isAnimation) {
			bitmapDisplayConfig.setAnimation(AnimationUtils.loadAnimation(
					mContext, R.anim.image_loading_in));// 设置动画
		}
		if (null == bitmapUtils) {
			bitmapUtils = new BitmapUtils(mContext, IMAGES_CACHE);
		}
		bitmapUtils.display(imageview, url, bitmapDisplayConfig);
	}

	/**
	 * Hands the caller's callback straight through, so no placeholder or animation is set here and
	 * the callback handles the result.
	 */
	public void display(ImageView imageview, String url,
			BitmapLoadCallBack<ImageView> bitmapLoadCallBack) {

		if (null == bitmapUtils) {
			bitmapUtils = new BitmapUtils(mContext, IMAGES_CACHE);
		}
		bitmapUtils.display(imageview, url, bitmapLoadCallBack);

	}

	/**
	 * Decodes the cached file at full size with no sampling, and does not start a network load.
	 */
	public Bitmap getBitmap(String uri) {
		// 从磁盘缓存取图
		File file = bitmapUtils.getBitmapFileFromDiskCache(uri);
		// 不在缓存里时为 null
		return file == null ? null : BitmapFactory.decodeFile(file.getPath());
	}

}
