/*
 * Renders one row per entry for screens selected by mType. The value 20 or 30 hides the report
 * button. The value 10 draws any entry whose painter id is null as a delete row, with author,
 * counts, praise and report hidden. Each row first sets every view back to its visible state,
 * because rows are recycled, and only then applies the type rules. The avatar and name prefer the
 * painter and fall back to the origin user. setClick tags views with the entry for the shared
 * listener, while the chat button opens ChatActivity for the painter except on delete rows.
 */
package com.bradavo.magicphotos.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradavo.magicphotos.ChatActivity;
import com.bradavo.magicphotos.R;
import com.bradavo.magicphotos.bean.NewBean;
import com.bradavo.magicphotos.utils.BitmapHelp;
import com.bradavo.magicphotos.utils.TimeUtils;
import com.bradavo.magicphotos.utils.Utils;

import java.io.Serializable;
import java.util.List;

/**
 * 首页最新列表/点赞列表/图片评论 适配器
 * 
 */
public class NewestAdapter extends BaseAdapter {
	private Context mContext;
	private List<NewBean> mData;
	private View.OnClickListener mOnClickListenr;
	private BitmapHelp bitmapHelp;
	/**
	 * The values 10, 20 and 30 switch the rules at the end of getView; any other value applies
	 * none of them.
	 */
	private int mType;
	/**
	 * Pixel size of 34dp, taken off the photo height.
	 */
	private int mMainImgOff;

	public NewestAdapter(Context context, List<NewBean> data,
			View.OnClickListener onClickListener,int type) {
		this.mContext = context;
		this.mData = data;
		this.mOnClickListenr = onClickListener;
		bitmapHelp = BitmapHelp.newInstance(context);
		this.mType = type;
		mMainImgOff = getMainHeightOffset(context, 34.0f);
	}

	@Override
	public int getCount() {
		return mData != null ? mData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void setData(List<NewBean> data) {
		this.mData = data;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_newest_list, null);
		}
		// 头像
		ImageView headerImage = (ImageView) convertView.findViewById(R.id.newest_item_user_icon);
		
		// 真实头像
		if (!TextUtils.isEmpty(mData.get(position).getPainter_uid())) {
			bitmapHelp.display(headerImage, mData.get(position).getPainter_headimg());
		} else {
			if (!TextUtils.isEmpty(mData.get(position).getOrigin_uid())) {
				bitmapHelp.display(headerImage, mData.get(position).getOrigin_headimg());
			} else {
				headerImage.setImageDrawable(null);
			}
		}
		// Reset on every call because delete rows turn clicking off and the view may be reused.
		headerImage.setClickable(true);

		TextView textUserName = (TextView) convertView.findViewById(R.id.newest_item_user_name);
		// 真实名字
		if (!TextUtils.isEmpty(mData.get(position).getPainter_uid())) {
			if (!TextUtils.isEmpty(mData.get(position).getPainter_name())) {
				textUserName.setText(mData.get(position).getPainter_name());
			} else {
				textUserName.setText(formatTel(mData.get(position).getPainter_phone()));
			}
		} else {
			if (!TextUtils.isEmpty(mData.get(position).getOrigin_uid())) {
				if (!TextUtils.isEmpty(mData.get(position).getOrigin_name())) {
					textUserName.setText(mData.get(position).getOrigin_name());
				} else {
					textUserName.setText(formatTel(mData.get(position).getOrigin_phone()));
				}
			} else {
				textUserName.setText("");
			}
		}

		// 创建时间转成字符串
		TextView textTime = (TextView) convertView.findViewById(R.id.newest_item_time);
		// created holds seconds as a numeric string and is multiplied to milliseconds before
		// formatting; a null or non-numeric value throws NumberFormatException.
		textTime.setText(TimeUtils.dateStrFormat(String.valueOf(Long.valueOf(mData.get(position).getCreated())*1000)));

		// 点击头像
		setClick(headerImage, position);
		// 主图片
		ImageView mainImage = (ImageView) convertView.findViewById(R.id.newest_item_photo);
		// 屏幕适配
		WindowManager wm = (WindowManager) parent.getContext().getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		// Example: a width of 1080px at density 3 gives an offset of 102px, so the photo is 1080
		// by 978.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width,
				width-mMainImgOff);
		mainImage.setLayoutParams(params);
		bitmapHelp.display(mainImage, mData.get(position).getVisit_url());
		// 点击图片
		setClick(mainImage, position);

		// 作者
		TextView textAuthor = (TextView) convertView.findViewById(R.id.newest_item_author);
		String preffix;
		if (!TextUtils.isEmpty(mData.get(position).getPainter_name())) {
			preffix = mData.get(position).getPainter_name();
		} else {
			preffix = formatTel(mData.get(position).getPainter_phone());
		}
		String suffix;
		if (!TextUtils.isEmpty(mData.get(position).getOrigin_name())) {
			suffix = mData.get(position).getOrigin_name();
		} else {
			suffix = formatTel(mData.get(position).getOrigin_phone());
		}

		// Both names fall back to masked phones, which may be empty strings, before filling the
		// template.
		textAuthor.setText(mContext.getResources().getString(R.string.text_newest_item_autor, preffix, suffix));
		textAuthor.setVisibility(View.VISIBLE);

		// 点赞数量
		TextView textGoodNum = (TextView) convertView.findViewById(R.id.newest_item_good_num);
		textGoodNum.setVisibility(View.VISIBLE);
		textGoodNum.setText(mData.get(position).getPraise_num());
		// 点赞数量
		textGoodNum.setOnClickListener(mOnClickListenr);
		textGoodNum.setTag(mData.get(position));

		// 浏览数量
		TextView textScanNum = (TextView) convertView.findViewById(R.id.newest_item_scan_num);
		textScanNum.setVisibility(View.VISIBLE);
		textScanNum.setText(mData.get(position).getSeen_num());
		textScanNum.setOnClickListener(mOnClickListenr);
		textScanNum.setTag(mData.get(position));

		// 举报
		ImageView reportImg = (ImageView) convertView.findViewById(R.id.newest_item_report);
		reportImg.setVisibility(View.VISIBLE);
		setClick(reportImg, position);

		// 点赞
		ImageView imageSayGood = (ImageView) convertView.findViewById(R.id.newest_item_good);
		imageSayGood.setVisibility(View.VISIBLE);
		String isPraise = mData.get(position).getIs_praise();
		// 是不是普通的
		if ("0".equals(isPraise)) {
			imageSayGood.setImageResource(R.drawable.home_say_good_normal);
		} else {
			imageSayGood.setImageResource(R.drawable.home_say_good_pressed);
		}
		setClick(imageSayGood, position);
		// 聊天
		ImageView imageChat = (ImageView) convertView.findViewById(R.id.newest_item_chat);
		// Restored on every call because delete rows swap it for the delete icon.
		imageChat.setImageResource(R.drawable.home_chat);
		//点赞列表时隐藏举报按钮
		if (mType==20) {
			reportImg.setVisibility(View.INVISIBLE);
		}
		//图片评论页
		if (mType==10&&mData.get(position).getPainter_uid()==null) {
			imageChat.setImageResource(R.drawable.img_personal_item_del);
			reportImg.setVisibility(View.INVISIBLE);
			textAuthor.setVisibility(View.GONE);
			headerImage.setClickable(false);
			textGoodNum.setVisibility(View.INVISIBLE);
			textScanNum.setVisibility(View.INVISIBLE);
			imageSayGood.setVisibility(View.INVISIBLE);
		}
		//该类型下隐藏举报按钮
		if (mType == 30) {
			reportImg.setVisibility(View.INVISIBLE);
		}
		setClick(imageChat, position);

		// 分享
		ImageView imageShare = (ImageView) convertView.findViewById(R.id.newest_item_share);
		setClick(imageShare, position);
		return convertView;
	}

	/**
	 * 设置点击事件
	 */
	private void setClick(View view, final int position) {
		// Views are told apart by id. Only the chat button gets its own handler; every other view
		// gets the entry tag and the shared listener.
		switch (view.getId()) {
		case R.id.newest_item_chat:
			view.setTag(mData.get(position));
			// On comment rows without a painter the chat slot is the delete button, so the shared
			// listener handles it.
			if (mType==10&&mData.get(position).getPainter_uid()==null) {
				view.setOnClickListener(mOnClickListenr);
				break;
			}
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A portrait with no painter has nobody to chat with.
					if (mData.get(position).getPainter_uid() == null) {
						return;
					}
					// Chatting with oneself is refused by comparing the painter id with the
					// logged-in user's id.
					if (mData.get(position).getPainter_uid().equals(Utils.getUid(mContext))) {
						Utils.showToast(mContext, "自己不能与自己聊天");
					} else {
						Intent chatIntent = new Intent(mContext, ChatActivity.class);
						chatIntent.putExtra("userId",
								mData.get(position).getPainter_uid());
						// 昵称整理
						if (TextUtils.isEmpty(mData.get(position).getPainter_name())) {
							// Blank names are replaced with masked phones in the list's own bean
							// before it is sent, so the bean is changed for later rows too.
							mData.get(position).setPainter_name(formatTel(mData.get(position).getPainter_phone()));
						}

						if (TextUtils.isEmpty(mData.get(position).getOrigin_name())) {
							mData.get(position).setOrigin_name(formatTel(mData.get(position).getOrigin_phone()));
						}

						chatIntent.putExtra("otherdata",
								(Serializable) mData.get(position));
						mContext.startActivity(chatIntent);
					}
				}
			});

			break;

		default:
			view.setTag(mData.get(position));
			view.setOnClickListener(mOnClickListenr);
			break;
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
		// Masks positions 3 to 6 of an 11-character number, so 13812345678 becomes 138****5678;
		// any other length or null gives an empty string.
		if (TextUtils.isEmpty(phone) || phone.length() != 11) {
			return strPhone;
		}
		for (int i = 0; i < phone.length(); i++) {
			if (i >= 3 && i <= 6) {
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
		// Adds 0.5 and truncates: 34dp at density 1.5 is 51.0, plus 0.5 gives 51.
		return (int) (dipValue * scale + 0.5f);
	}
}
