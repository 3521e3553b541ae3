/*
 * Shows featured works as a two-column grid, with two list entries packed into each row. getCount
 * halves the list size, rounding up. getView fills the left cell from entry 2·position and the
 * right cell from the next entry when it exists. fillData binds one cell and tags its avatar,
 * photo, view count, daily-sign and share views with the entry, so the single listener passed in
 * can tell which work was clicked. setPainterLevel draws the author's grade as stars or a crown,
 * and each photo's height comes from the screen width minus a dp offset computed once in the
 * constructor.
 */
package com.bradavo.magicphotos.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradavo.magicphotos.R;
import com.bradavo.magicphotos.bean.BestBean;
import com.bradavo.magicphotos.utils.BitmapHelp;

import java.util.List;

public class BestAdapter extends BaseAdapter {
	/**
	 * Grade values read from the entry's painter level: 1 to 5 show that many stars, 0 and
	 * out-of-range values show one gray star, and 6 shows the crown.
	 */
	private final int PAINTER_LEVEL_ZERO=0;
	private final int PAINTER_LEVEL_ONE=1;
	private final int PAINTER_LEVEL_TWO=2;
	private final int PAINTER_LEVEL_THREE=3;
	private final int PAINTER_LEVEL_FOUR=4;
	private final int PAINTER_LEVEL_FIVE=5;
	private final int PAINTER_LEVEL_CROWN=6;
	private Context mContext;
	private List<BestBean> mData;
	private BitmapHelp mBitmapHelp;
	private View.OnClickListener mOnClickListener;
	private WindowManager mWm; // 屏幕宽高
	/**
	 * Pixel size of 22dp, subtracted from the photo height in fillData.
	 */
	private int mMainImgOffset;

	public BestAdapter(Context context, List<BestBean> data,
			View.OnClickListener onClickListener) {
		this.mContext = context;
		this.mData = data;
		this.mOnClickListener = onClickListener;
		mBitmapHelp = BitmapHelp.newInstance(context);
		mWm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		mMainImgOffset = getMainHeightOffset(context, 22.0f);
	}

	@Override
	public int getCount() {
		// Two entries per row, rounding up, so 5 entries give 3 rows and the last row has only a
		// left cell. An empty list gives 0, and mData must not be null.
		return (mData.size()+1)/2;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Only swaps the list; nothing redraws until notifyDataSetChanged is called.
	 */
	public void setData(List<BestBean> data) {
		this.mData = data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_best_grid_two, null);
		}
		View itemLeft = convertView.findViewById(R.id.best_item_left);
		View itemRight = convertView.findViewById(R.id.best_item_right);
		
		fillData(itemLeft, position*2);
		// Both cells are set on every call because the row view may be recycled. INVISIBLE keeps
		// the right cell's space in the layout.
		if((position*2+1)<mData.size()){
			itemRight.setVisibility(View.VISIBLE);
			fillData(itemRight, position*2+1);
		}else{
			itemRight.setVisibility(View.INVISIBLE);
		}
		
		return convertView;
	}
	
	
	/**
	 * 填充数据
	 * @param v
	 * @param index
	 */
	private void fillData(View v,int index){

		// Every clickable view carries the entry as its tag, so the shared listener reads the work
		// from the view it receives.
		ImageView headerImage = (ImageView)v. findViewById(R.id.best_item_user_icon);
		//将数据放到头像上
		headerImage.setTag(mData.get(index));
		headerImage.setOnClickListener(mOnClickListener);
		mBitmapHelp.display(headerImage, mData.get(index).getPainter_headimg());
		
		//作者名字
		TextView textUserName = (TextView)v.findViewById(R.id.best_item_user_name);
		if (!TextUtils.isEmpty(mData.get(index).getPainter_name())) {
			textUserName.setText(mData.get(index).getPainter_name());
		} else {
			// With no name, the masked phone is shown, or empty text if the phone is not 11
			// characters.
			textUserName.setText(formatTel(mData.get(index).getPainter_phone()));
		}
		
		//作品的图片
		ImageView mainImage =	(ImageView)v.findViewById(R.id.best_item_photo);
		int width = mWm.getDefaultDisplay().getWidth(); // 屏幕宽
		// Example: a width of 1080px at density 3 gives an offset of 66px, so the photo is 1080 by
		// 474.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width / 2-mMainImgOffset);
		mainImage.setLayoutParams(params);
		mainImage.setTag(mData.get(index));
		mainImage.setOnClickListener(mOnClickListener);
		mBitmapHelp.display(mainImage, mData.get(index).getVisit_url());
		
		//浏览数量
		TextView scanNum =	(TextView)v.findViewById(R.id.best_item_scan_num);
		scanNum.setText(mData.get(index).getSeen_num());
		scanNum.setTag(mData.get(index));
		scanNum.setOnClickListener(mOnClickListener);
		
		//日签
		ImageView dateDrawImage =	(ImageView)v.findViewById(R.id.best_item_date_draw);
		dateDrawImage.setTag(mData.get(index));
		dateDrawImage.setOnClickListener(mOnClickListener);
		
		//分享
		ImageView shareImage =	(ImageView)v.findViewById(R.id.best_item_share);
		shareImage.setTag(mData.get(index));
		shareImage.setOnClickListener(mOnClickListener);
		
		// 设置等级
		setPainterLevel(v,mData.get(index).getPainter_level());

	}
	
	private void setPainterLevel(View v,int level){
		int [] gradeId={R.id.image_best_grade_one,R.id.image_best_grade_two,R.id.image_best_grade_three,R.id.image_best_grade_four,R.id.image_best_grade_five};
		// Level 6 also lands here because it exceeds 5. The first image has its filter cleared and
		// the gray star set so a recycled cell loses the yellow tint, then the crown replaces the
		// star.
		if (level == PAINTER_LEVEL_ZERO || level <0 || level > PAINTER_LEVEL_FIVE) {
			for (int i = 1; i < gradeId.length; i++) {
				((ImageView) v.findViewById(gradeId[i])).setVisibility(View.GONE);
			}
			((ImageView) v.findViewById(R.id.image_best_grade_one)).setColorFilter(null);
			((ImageView) v.findViewById(R.id.image_best_grade_one)).setVisibility(View.VISIBLE);
			((ImageView) v.findViewById(R.id.image_best_grade_one)).setImageResource(R.drawable.setting_grade_star_gray);
			if (level == PAINTER_LEVEL_CROWN) {
				((ImageView) v.findViewById(R.id.image_best_grade_one)).setImageResource(R.drawable.setting_grade_crown);
			}
		} else {
			((ImageView) v.findViewById(R.id.image_best_grade_one)).setColorFilter(Color.rgb(255, 222, 0));
			((ImageView) v.findViewById(R.id.image_best_grade_one)).setImageResource(R.drawable.setting_grade_star);
			// The first image is shared with the other branch, so it gets the yellow filter and
			// star again here. For example, level 3 shows images 0 to 2 and hides 3 and 4.
			for (int i = 0; i < gradeId.length; i++) {
				if (i < level) {
					((ImageView) v.findViewById(gradeId[i])).setVisibility(View.VISIBLE);
				} else {
					((ImageView) v.findViewById(gradeId[i])).setVisibility(View.GONE);
				}
			}
		}
	}
	/**
	 * 将电话号码改为****
	 * 
	 * @param phone
	 * @return
	 */
	private String formatTel(String phone) {
		String strPhone = "";
		// Only 11-character numbers are masked, with positions 3 to 6 turned into stars, so
		// 13812345678 reads 138****5678. Anything else, including null, yields an empty string.
		if (TextUtils.isEmpty(phone) || phone.length() != 11) {
			return strPhone;
		}
		for (int i = 0; i < phone.length(); i++) {
			if (i >=3 && i <=6 ) {
				strPhone += "*";
			} else {
				strPhone += phone.charAt(i);
			}
		}
		return strPhone;
	}
	
	/**
	 * 获取主图片高减 数
	 */
	public int getMainHeightOffset(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Converts dip to pixels by adding 0.5 and truncating: 22dp at density 2.75 is 60.5, plus
		// 0.5 gives 61.
		return (int) (dipValue * scale + 0.5f);
	}

}
