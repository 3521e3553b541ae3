/*
 * Binds each image URL in a choice grid. The cell's image first gets the empty placeholder, then
 * loads from the URL, and it carries the URL as its tag for the shared click listener.
 */
package com.bradavo.magicphotos.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bradavo.magicphotos.R;
import com.bradavo.magicphotos.widget.ImageChoiceViewHolder;

import java.util.List;

/**
 * 我的作品适配器
 * 
 */
public class ImageChoiceAdapter extends CommonAdapter<String> {
	private View.OnClickListener mListener;
	
	public ImageChoiceAdapter(Context context, List<String> mDatas,
			int itemLayoutId,View.OnClickListener listener) {
		super(context, mDatas, itemLayoutId);
		this.mListener = listener;
	}

	@Override
	public void convert(ImageChoiceViewHolder helper, String item) {
		
			// Reset first so a reused cell starts from the placeholder rather than its previous
			// picture.
			helper.setImageResource(R.id.image_choice_item_image, R.drawable.empty_photo);
			helper.setImageByUrl(R.id.image_choice_item_image, item);
			//点击事件
			ImageView mImageView = helper.getView(R.id.image_choice_item_image);
			mImageView.setOnClickListener(mListener);
			mImageView.setTag(item);
			
	}

}
