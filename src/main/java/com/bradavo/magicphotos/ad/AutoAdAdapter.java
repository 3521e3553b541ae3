/*
 * Pager adapter over a fixed list of ImageViews, one per page. Each page is added to the container
 * when instantiated and removed when destroyed.
 */
package com.bradavo.magicphotos.ad;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * 广告轮播的适配器，点击某页时回调其索引
 */
public class AutoAdAdapter extends PagerAdapter {

	/** 广告页点击回调 */
	public interface PagerOnClick {
		void onClickPagerItem(int index);
	}

	private List<ImageView> mViews;
	private PagerOnClick mPagerOnClick;

	public AutoAdAdapter(List<ImageView> views, PagerOnClick pagerOnClick) {
		this.mViews = views;
		this.mPagerOnClick = pagerOnClick;
	}

	public void setPagerOnClick(PagerOnClick pagerOnClick) {
		this.mPagerOnClick = pagerOnClick;
	}

	@Override
	public int getCount() {
		return mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object o) {
		return view == o;
	}

	/**
	 * The listener reads mPagerOnClick at click time, so a callback set later through
	 * setPagerOnClick applies to pages already created. A null callback makes clicks do nothing.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		ImageView view = mViews.get(position);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPagerOnClick != null) {
					mPagerOnClick.onClickPagerItem(position);
				}
			}
		});
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The page object is the view itself, which is why isViewFromObject compares by identity.
		container.removeView((View) object);
	}
}
