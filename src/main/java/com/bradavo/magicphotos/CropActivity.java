/*
 * Lets the user cut a square out of an image file whose path comes in the "path" extra. Once the
 * window first gains focus and the content view has real dimensions, the image is fitted to the
 * screen by a single scale factor and centred, and CropBorderView is told the image's on-screen
 * rectangle. When the clip menu item is chosen, the border's screen coordinates are multiplied
 * back by that scale, clamped to the bitmap, cut, and handed to CropUtil before the activity
 * finishes with RESULT_OK.
 */
package com.bradavo.magicphotos;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bradavo.magicphotos.crop.CropBorderView;
import com.bradavo.magicphotos.crop.CropUtil;

/**
 * 裁剪图片类
 */
public class CropActivity extends Activity {
	
	/* 屏幕的长度、宽度 */
	private int mScreenWidth;
	/**
	 * Size of the content view, not the whole display. It is read in onWindowFocusChanged and used
	 * as the area the image is fitted into.
	 */
	private int mScreenHeight;
	/* 顶部对齐点 */
	private int mContentTop;
	/* 原始图片 */
	private Bitmap mBitmap;
	/* 原始图片的长度、宽度 */
	private int mImageWidth;
	/**
	 * Size of the decoded bitmap in pixels, used both for fitting and for clamping the crop.
	 */
	private int mImageHeight;
	/* 适应屏幕的布局高度、宽度 */
	private int mLayoutWidth;
	/**
	 * Size of the image on screen after scaling; one of the two always equals the matching screen
	 * dimension.
	 */
	private int mLayoutHeight;
	/* 缩放比 */
	private double mScale;
	/* 是否从水平缩放 */
	private boolean mIsHoriScale = false;
	/* 是否已经初始化各种长度变量 */
	private boolean mIsInitViewAlready = false;
	/** 剪切边缘对象 */
	private CropBorderView mCropBorderView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		/* 初始化图片显示 */
		if (hasFocus && !mIsInitViewAlready) {
			// Views have no size until layout has run, so the measurement is done on first focus
			// instead of onCreate. The flag stops it from running again when focus returns.
			Rect rectgle = new Rect();
			Window window = getWindow();
	        window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
			View view = window.findViewById(Window.ID_ANDROID_CONTENT);
			/* 获取屏幕的长度、宽度及到顶部的高度 */
			mScreenHeight = view.getHeight();
			mScreenWidth = view.getWidth();
			mContentTop = view.getTop();
			mIsInitViewAlready = true;
			/* 初始化原图 */
			initMainImage();
			/* 初始化边框 */
			initCropBorder();
		}
	}
	
	/**
	 * 初始化剪刀框
	 */
	private void initCropBorder() {
		/* 初始化边框图, 需要利用界面的数据对边框图片进行控制 */
		mCropBorderView = (CropBorderView) findViewById(R.id.image_crop_border);
		// The image is centred along the axis it does not fill, so the border gets the same
		// offset: top when the width fills the screen, left otherwise.
		int leftDistance = 0;
		int topDistance = 0;
		/* 如果是水平缩放，表示长度会布满 */
		if (mIsHoriScale) {
			topDistance = (mScreenHeight - mLayoutHeight) / 2;
		} else {
			leftDistance = (mScreenWidth - mLayoutWidth) / 2;
		}
		mCropBorderView.initBorder(mLayoutWidth, mLayoutHeight, leftDistance,
									topDistance, mScreenWidth, mScreenHeight, mContentTop);
	}

	/**
	 * 初始化待剪切的图片
	 */
	private void initMainImage() {
		/* 主图片的布局 */
		ImageView mainImage = (ImageView) findViewById(R.id.image_crop_main_image);
		/* 读取原始图片, 读取路径 */
		String imagePath = getIntent().getStringExtra("path");
		/* 原始图片 */
		mBitmap = BitmapFactory.decodeFile(imagePath);
		/* 读不出图片(如相机没有写出文件)时不剪切 */
		if (mBitmap == null) {
			finish();
			return;
		}
		/* 确定原始图片的长度、宽度 */
		mImageWidth = mBitmap.getWidth();
		mImageHeight = mBitmap.getHeight();
		/* 确定横向及纵向的缩放比 */
		double horiScale = (mImageWidth * 1.0) / (mScreenWidth * 1.0);
		double vertScale = (mImageHeight * 1.0) / (mScreenHeight * 1.0);
		/* 默认缩放比为1 */
		mScale = 1;
		/* 判定原始图片要如何缩放 */
		if (((mImageWidth >= mScreenWidth) && (mImageHeight >= mScreenHeight)) 
				|| ((mImageWidth <= mScreenWidth) && (mImageHeight <= mScreenHeight))) {
			if (horiScale >= vertScale) {
				mScale = horiScale;
				mIsHoriScale = true;
			} else {
				mScale = vertScale;
				mIsHoriScale = false;
			}
		} else if ((mImageWidth >= mScreenWidth)) {
			mScale = horiScale;
			mIsHoriScale = true;
		} else if ((mImageHeight >= mScreenHeight)) {
			mScale = vertScale;
			mIsHoriScale = false;
		}
		int topDistance = 0;
		int leftDistance = 0;
		int rightDistance = 0;
		int bottonDistance = 0;
		/* 计算水平缩放的情况下, 图片的布局长度宽度 */
		if (mIsHoriScale) {
			/* 水平缩放, 故长度适应屏幕的长度 */
			mLayoutWidth = mScreenWidth;
			/* 适应缩放比 */
			mLayoutHeight = (int) (mImageHeight / mScale);
			/* 在垂直方向上, 进行居中处理 */
			topDistance = (mScreenHeight - mLayoutHeight) / 2;
		} else {
			mLayoutHeight = mScreenHeight;
			mLayoutWidth = (int) (mImageWidth / mScale);
			/* 水平方向上, 进行居中处理 */
			leftDistance = (mScreenWidth - mLayoutWidth) / 2;
		}
		// The margins put the image at the same place that initCropBorder assumes when it computes
		// its own offsets.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mLayoutWidth, mLayoutHeight);
		params.setMargins(leftDistance, topDistance, rightDistance, bottonDistance);
		/* 重新设置原始图片的布局 */
		mainImage.setLayoutParams(params);
		/* 设置原始待剪切图片 */
		mainImage.setImageBitmap(mBitmap);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.image_crop, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		/* 判定选中项 */
		switch (item.getItemId()) {
		case R.id.id_action_clip:
			/* 获取剪切区的坐标及长度 */
			int[] crop = mCropBorderView.getCropResult();
			// The activity finishes right after cropping, so any caller gets RESULT_OK and the
			// bitmap through CropUtil rather than through an intent.
			handleCrop(crop);
			this.finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * 对图像进行缩放后，并且 进行剪切
	 */
	private void handleCrop(int[] crop) {
		/* 准备剪切起始坐标 */
		double cropX = crop[0] * mScale;
		double cropY = crop[1] * mScale;
		/* 准备剪切框的长度 */
		double legnth = crop[2] * mScale;
		/* 起始坐标小于0 */
		if (cropX < 0) {
			cropX = 0;
		}
		/* 超出界限的最大值，以最大值为标准 */
		if (cropX > mImageWidth) {
			cropX = mImageWidth;
		}
		/* 起始坐标小于0 */
		if (cropY < 0) {
			cropY = 0;
		}
		/* 超出界限的最大值，以最大值为标准  */
		if (cropY > mImageHeight) {
			cropY = mImageHeight;
		}
		/* 剪切框超出图片范围的长度 */
		double addMore = 0;
		/* 保证不会出现水平方向超出界限的问题的最大长度 */
		if ((cropX + legnth) > mImageWidth) {
			addMore = cropX + legnth - mImageWidth;
		}
		/* 保证不会出现垂直方向超出界限的问题的最大长度 */
		if ((cropY + legnth) > mImageHeight) {
			if ((cropY + legnth - mImageHeight) > addMore) {
				addMore = cropY + legnth - mImageHeight;
			}
		}
		/* 图片剪切 */
		Bitmap newBitmap = Bitmap.createBitmap(mBitmap, (int)(cropX),
													(int)(cropY),
													(int)(legnth - addMore),
													(int)(legnth - addMore));
		// The cut bitmap is stored in CropUtil's shared instance, where other screens can get it.
		CropUtil.getInstance().setBitmap(newBitmap);
		/* 装入结果 */
		setResult(RESULT_OK);
	}

	@Override
	public void onDestroy() {
		// mBitmap stays null when the file could not be decoded, so it is only recycled when it
		// was loaded.
		if (mBitmap != null) {
			mBitmap.recycle();
		}
		super.onDestroy();
	} 
}
