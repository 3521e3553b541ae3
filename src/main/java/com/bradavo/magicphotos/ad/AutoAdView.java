/*
 * Banner carousel made of a ViewPager of images and a row of indicator dots. It is configured from
 * layout attributes and fed by setDatas. setDatas rebuilds one image and one dot per URL, creates
 * a new adapter, and marks dot 0 as current. startPlay and stopPlay switch isStart and schedule
 * mPlayTask on a main-looper handler; while isStart is true, the task moves one page per interval,
 * wraps to the first page, and re-posts itself.
 */
package com.bradavo.magicphotos.ad;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bradavo.magicphotos.R;
import com.bradavo.magicphotos.utils.BitmapHelp;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动轮播的广告图：ViewPager + 指示点
 */
public class AutoAdView extends FrameLayout implements ViewPager.OnPageChangeListener {

	/** 是否正在自动播放 */
	public boolean isStart;

	private ViewPager mViewPager;
	private LinearLayout mDots;
	private final List<ImageView> mImages = new ArrayList<ImageView>();
	private final List<ImageView> mDotViews = new ArrayList<ImageView>();
	private AutoAdAdapter mAdapter;
	private AutoAdAdapter.PagerOnClick mPagerOnClick;
	private int mIntervalTime;
	private boolean mEnableAutoPlay;
	private boolean mEnableDots;
	/**
	 * Tied to the main looper, so the task always changes pages on the UI thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private final Runnable mPlayTask = new Runnable() {
		@Override
		public void run() {
			// With 3 images the pages go 0, 1, 2, 0. With one image or none the page does not
			// change, but the task keeps re-posting while started.
			if (isStart && mImages.size() > 1) {
				mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mImages.size());
			}
			if (isStart) {
				mHandler.postDelayed(this, mIntervalTime);
			}
		}
	};

	public AutoAdView(Context context) {
		this(context, null);
	}

	public AutoAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AutoAdView);
		Drawable background = a.getDrawable(R.styleable.AutoAdView_ad_background);
		// A value of 0 puts the dots at the left, 2 at the right, and anything else, including the
		// default of 1, centres them; they always sit at the bottom.
		int dotsPosition = a.getInt(R.styleable.AutoAdView_dotsPoistion, 1);
		// Interval in milliseconds between page advances; the default is 3000.
		mIntervalTime = a.getInt(R.styleable.AutoAdView_intervalTime, 3000);
		mEnableAutoPlay = a.getBoolean(R.styleable.AutoAdView_isEnableAutoPlay, true);
		mEnableDots = a.getBoolean(R.styleable.AutoAdView_isEnableDots, true);
		a.recycle();

		LayoutInflater.from(context).inflate(R.layout.view_ad_mod, this, true);
		mViewPager = (ViewPager) findViewById(R.id.vai_viewpager);
		mDots = (LinearLayout) findViewById(R.id.va_dots);
		if (background != null) {
			mViewPager.setBackgroundDrawable(background);
		}
		FrameLayout.LayoutParams dotsParams = (FrameLayout.LayoutParams) mDots.getLayoutParams();
		dotsParams.gravity = Gravity.BOTTOM | (dotsPosition == 0 ? Gravity.LEFT
				: dotsPosition == 2 ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL);
		mDots.setLayoutParams(dotsParams);
		mDots.setVisibility(mEnableDots ? View.VISIBLE : View.GONE);
		mViewPager.setOnPageChangeListener(this);
	}

	public void setPagerOnClick(AutoAdAdapter.PagerOnClick pagerOnClick) {
		this.mPagerOnClick = pagerOnClick;
		// Passed to the current adapter so the change works without rebuilding the pages.
		if (mAdapter != null) {
			mAdapter.setPagerOnClick(pagerOnClick);
		}
	}

	/**
	 * 设置广告图片地址，每个地址一页
	 */
	public void setDatas(List<String> imageUrls) {
		mImages.clear();
		mDotViews.clear();
		mDots.removeAllViews();
		// Converts 8dp to pixels. At density 2.0 a dot is 16px, with 8px side margins and a 16px
		// bottom margin.
		int dotSize = (int) (8 * getResources().getDisplayMetrics().density);
		for (String url : imageUrls) {
			ImageView image = new ImageView(getContext());
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			BitmapHelp.newInstance(getContext()).display(image, url);
			mImages.add(image);

			ImageView dot = new ImageView(getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
			params.setMargins(dotSize / 2, 0, dotSize / 2, dotSize);
			dot.setLayoutParams(params);
			mDots.addView(dot);
			mDotViews.add(dot);
		}
		// A new adapter is made on every call; mPagerOnClick may still be null here.
		mAdapter = new AutoAdAdapter(mImages, mPagerOnClick);
		mViewPager.setAdapter(mAdapter);
		onPageSelected(0);
		// Restarting makes the next advance come a full interval after the new data.
		if (isStart) {
			stopPlay();
			startPlay();
		}
	}

	/** 开始自动播放 */
	public void startPlay() {
		// When autoplay is disabled by attribute, isStart is left unchanged and nothing is
		// scheduled.
		if (!mEnableAutoPlay) {
			return;
		}
		isStart = true;
		// Clearing pending runs first keeps repeated startPlay calls from stacking several tasks.
		mHandler.removeCallbacks(mPlayTask);
		mHandler.postDelayed(mPlayTask, mIntervalTime);
	}

	/** 停止自动播放 */
	public void stopPlay() {
		isStart = false;
		mHandler.removeCallbacks(mPlayTask);
	}

	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < mDotViews.size(); i++) {
			mDotViews.get(i).setImageResource(i == position ? R.drawable.feature_point_cur : R.drawable.feature_point);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
