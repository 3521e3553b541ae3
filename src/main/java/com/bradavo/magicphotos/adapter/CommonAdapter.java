/*
 * Generic list adapter. getView gets a holder from ImageChoiceViewHolder.get, using convertView
 * and the row layout id, then passes the holder and the item to the subclass's convert. It returns
 * the holder's view.
 */
package com.bradavo.magicphotos.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bradavo.magicphotos.widget.ImageChoiceViewHolder;

import java.util.List;

/**
 * 通用适配器: 子类只需在convert中给一行的控件填数据
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
	protected Context mContext;
	protected List<T> mDatas;
	protected final int mItemLayoutId;

	public CommonAdapter(Context context, List<T> mDatas, int itemLayoutId) {
		this.mContext = context;
		this.mDatas = mDatas;
		this.mItemLayoutId = itemLayoutId;
	}

	@Override
	public int getCount() {
		// A null list counts as empty; getItem still needs a non-null list.
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageChoiceViewHolder holder = ImageChoiceViewHolder.get(mContext, convertView, parent, mItemLayoutId);
		convert(holder, getItem(position));
		return holder.getConvertView();
	}

	public abstract void convert(ImageChoiceViewHolder helper, T item);
}
