/*
 * Grid adapter that shows each LikeBean's avatar from headimgurl through BitmapHelp.
 */
package com.bradavo.magicphotos.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bradavo.magicphotos.R;
import com.bradavo.magicphotos.bean.LikeBean;
import com.bradavo.magicphotos.utils.BitmapHelp;

import java.util.List;

/**
 * 点赞/浏览用户头像网格 适配器
 */
public class ScanOrLikeAdapter extends BaseAdapter {
	private List<LikeBean> mData;
	private Context mContext;

	public ScanOrLikeAdapter(List<LikeBean> data, Context context) {
		this.mData = data;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		// A null list shows an empty grid.
		return mData != null ? mData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The row layout is inflated only when no recycled view is given; only the avatar is
		// rebound for each position.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_scan_or_like, parent, false);
		}
		ImageView avatar = (ImageView) convertView.findViewById(R.id.iv_item_avatar_icon);
		BitmapHelp.newInstance(mContext).display(avatar, mData.get(position).getHeadimgurl());
		return convertView;
	}
}
