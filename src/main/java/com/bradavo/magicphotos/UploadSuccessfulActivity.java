/*
 * Shows a photo upload's result. It reads the upload bean from the "data" extra, shows the photo
 * as a square as wide as the screen, and shows a waiting summary with the rank number in red. The
 * share button opens a bottom popup whose entries all route back to onClick. Sharing through
 * ShareSDK and a result code of 10 from RewardActivity each rewrite the bean's rank and redraw the
 * summary through setWaitSummary. The bean is therefore the shared state that carries the current
 * rank between these paths.
 */
package com.bradavo.magicphotos;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bradavo.magicphotos.bean.UploadSelfPhotoBean;
import com.bradavo.magicphotos.utils.BitmapHelp;
import com.bradavo.magicphotos.utils.Utils;

import java.util.HashMap;

/**
 * 【上传成功界面】
 */
public class UploadSuccessfulActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Holds the current rank; the reward result and a completed share both overwrite it. It stays
	 * null when the intent has no "data" extra.
	 */
	private UploadSelfPhotoBean mUploadSelfPhotoBean;
	private String mPhotoId;
	/**
	 * Used as the image URL of every share; stays null if no bean arrived.
	 */
	private String mImgUrl;
	/**
	 * Replaced by a new window on each showShareDialog call, so the dismiss calls act only on the
	 * latest popup.
	 */
	private PopupWindow mSharePopupWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload_successful);
		initView();
	}

	@Override
	public void initView() {
		((TextView) findViewById(R.id.title_textview)).setText(R.string.text_upload_self_photo);
		TextView tvWaitSummary = (TextView) findViewById(R.id.tv_upload_wait_draw);
		// With no bean, none of the block below runs: the image and summary keep their layout
		// defaults.
		mUploadSelfPhotoBean = (UploadSelfPhotoBean) getIntent().getSerializableExtra("data");
		if (mUploadSelfPhotoBean != null) {
			mPhotoId = mUploadSelfPhotoBean.getPhoto_id();
			mImgUrl = mUploadSelfPhotoBean.getVisit_url();
			ImageView selfPhotoImageView = (ImageView) findViewById(R.id.my_self_photo_iv);
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			int width = wm.getDefaultDisplay().getWidth();
			// Passing the display width for both sides makes the photo view square, for example
			// 1080×1080 on a 1080-pixel-wide screen.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
			selfPhotoImageView.setLayoutParams(params);
			setWaitSummary(tvWaitSummary, mUploadSelfPhotoBean.getRank());
			BitmapHelp.newInstance(UploadSuccessfulActivity.this).display(selfPhotoImageView, mUploadSelfPhotoBean.getVisit_url());
		}
	}

	/** 设置顺序 */
	private void setWaitSummary(TextView textView, String rank) {
		// String.valueOf turns a null rank into the text "null" instead of throwing.
		String strNum = String.valueOf(rank);
		String strWait = String.format(getResources().getString(R.string.text_upload_wait_draw_summary), strNum);
		ColorStateList redColors = ColorStateList.valueOf(Color.RED);
		SpannableStringBuilder spanBuilder = new SpannableStringBuilder(strWait);
		TextAppearanceSpan redSpan = new TextAppearanceSpan(null, Typeface.NORMAL, 0, redColors, null);
		// Colours the number by assuming the formatted text places it at offset 5. For example,
		// rank "12" spans offsets 5 to 7. The format result must be at least 5 + length characters
		// long, or setSpan throws.
		spanBuilder.setSpan(redSpan, 5, 5 + strNum.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		textView.setText(spanBuilder);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Utils.getSaveData("reward", UploadSuccessfulActivity.this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_upload_share_now:
			showShareDialog();
			break;
		case R.id.btn_upload_reward:
			if (mUploadSelfPhotoBean != null) {
				Intent rewardIntent = new Intent(UploadSuccessfulActivity.this, RewardActivity.class);
				rewardIntent.putExtra("data", mUploadSelfPhotoBean);
				// The result comes back in onActivityResult, which checks only resultCode 10, not
				// this request code 100.
				startActivityForResult(rewardIntent, 100);
			}
			break;
		case R.id.back_imageview:
			finish();
			break;
		case R.id.sina_weibo_textview:// 新浪微博
			shareToPlatform(SinaWeibo.NAME);
			break;
		case R.id.weixin_freind_textview:// 微信好友
			shareToPlatform(Wechat.NAME);
			break;
		case R.id.weixin_freinds_textview:// 微信朋友圈
			shareToPlatform(WechatMoments.NAME);
			break;
		case R.id.qq_textview:// qq好友
			shareToPlatform(QQ.NAME);
			break;
		case R.id.contact_textview: {// 通讯录
			Intent contactIntent = new Intent(UploadSuccessfulActivity.this, ChoiceContactActivity.class);
			contactIntent.putExtra("shareurl", "http://share.example/.php?m=Admin&c=Art&a=index&arttype=\u6211\u8981\u5206\u4eab");
			startActivity(contactIntent);
			if (mSharePopupWindow != null) {
				mSharePopupWindow.dismiss();
			}
		}
		case R.id.share_cancel_textview:// 取消
			if (mSharePopupWindow != null) {
				mSharePopupWindow.dismiss();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The new rank is also written to the bean so that a later share scales from it.
		if (resultCode == 10) {
			TextView tvWaitSummary = (TextView) findViewById(R.id.tv_upload_wait_draw);
			// RewardActivity hands back the rank the server gives the photo after the bounty.
			String show = data.getStringExtra("rank");
			setWaitSummary(tvWaitSummary, show);
			mUploadSelfPhotoBean.setRank(show);
		}
	}

	private void showShareDialog() {
		View view = getLayoutInflater().inflate(R.layout.popupwindow_share, null);
		// Spans the full width and is as tall as its content; it is shown along the bottom edge
		// below.
		mSharePopupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mSharePopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_corner));
		mSharePopupWindow.setFocusable(true);
		// Focusable plus outside-touchable lets a tap outside the popup dismiss it, which fires
		// the dismiss listener.
		mSharePopupWindow.setOutsideTouchable(true);
		mSharePopupWindow.showAtLocation(UploadSuccessfulActivity.this.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		// Dims the activity while the popup is open; poponDismissListener restores full opacity
		// however the popup closes.
		backgroundAlpha(0.5f);
		View sinaTextView = view.findViewById(R.id.sina_weibo_textview);
		View weixinFriendTextview = view.findViewById(R.id.weixin_freind_textview);
		View weixinFriendsTextview = view.findViewById(R.id.weixin_freinds_textview);
		View qqTextView = view.findViewById(R.id.qq_textview);
		View addressTextView = view.findViewById(R.id.contact_textview);
		View cancelTextView = view.findViewById(R.id.share_cancel_textview);
		sinaTextView.setOnClickListener(UploadSuccessfulActivity.this);
		weixinFriendTextview.setOnClickListener(UploadSuccessfulActivity.this);
		weixinFriendsTextview.setOnClickListener(UploadSuccessfulActivity.this);
		qqTextView.setOnClickListener(UploadSuccessfulActivity.this);
		addressTextView.setOnClickListener(UploadSuccessfulActivity.this);
		cancelTextView.setOnClickListener(UploadSuccessfulActivity.this);
		mSharePopupWindow.setOnDismissListener(new poponDismissListener());
	}

	/** 设置添加屏幕的背景透明度 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Window alpha ranges from 0 (fully transparent) to 1 (opaque).
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
	}

	/** 为popupWindow添加Dismiss事件 */
	class poponDismissListener implements PopupWindow.OnDismissListener {

		@Override
		public void onDismiss() {
			// Undoes the 0.5 dimming applied in showShareDialog.
			backgroundAlpha(1f);
		}
	}

	/** 分享到平台 */
	private void shareToPlatform(String name) {
		// Initialises the SDK on every share; onDestroy stops it once.
		ShareSDK.initSDK(UploadSuccessfulActivity.this);
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setShareType(4);
		sp.setTitle("\u6709\u4e2a\u8868\u60c5:\u5343\u4f4d\u753b\u624b\u5728\u7ebf\u514d\u8d39\u4e3a\u4f60\u7ed8\u5236\u4e13\u5c5e\u753b\u50cf");
		sp.setTitleUrl("http://share.example/.php?m=Admin&c=Art&a=index&arttype=\u6211\u8981\u5206\u4eab");
		sp.setText("\u5343\u4f4d\u753b\u624b\u5728\u7ebf\u514d\u8d39\u4e3a\u4f60\u7ed8\u5236\u4e13\u5c5e\u753b\u50cf");
		sp.setImageUrl(mImgUrl);
		sp.setUrl("http://share.example/.php?m=Admin&c=Art&a=index&arttype=\u6211\u8981\u5206\u4eab");
		Platform platform = ShareSDK.getPlatform(name);
		PlatformActionListener pListener = new PlatformActionListener() {

			@Override
			public void onError(Platform platform, int action, Throwable error) {
				Utils.showToast(UploadSuccessfulActivity.this.mContext, "分享失败");
				error.printStackTrace();
			}

			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
				Utils.showToast(UploadSuccessfulActivity.this.mContext, "分享成功");
				if (mUploadSelfPhotoBean == null) return;
				TextView tvWaitSummary = (TextView) findViewById(R.id.tv_upload_wait_draw);
				String rank = mUploadSelfPhotoBean.getRank();
				// A share moves the photo up: the rank is scaled by 0.02 and rounded up. Example:
				// rank "50" gives 1.0, so "1" is shown and stored back in the bean.
				String show = String.valueOf(Math.ceil((Integer.valueOf(rank) * 0.02)));
				// Math.ceil returns a double, so its string ends in ".0", and removing the last
				// two characters leaves the integer. For example, rank "120" gives 2.4, ceil gives
				// "3.0", and "3" is shown. The rank must parse as an int.
				setWaitSummary(tvWaitSummary, show.substring(0, show.length() - 2));
				mUploadSelfPhotoBean.setRank(show.substring(0, show.length() - 2));
			}

			@Override
			public void onCancel(Platform platform, int action) {

			}
		};
		platform.setPlatformActionListener(pListener);
		// The share runs through the SDK, and the listener above reports the outcome later through
		// a toast and, on success, a new rank.
		platform.share(sp);
		if (mSharePopupWindow != null) {
			// Closing the popup here also restores the window alpha through the dismiss listener.
			mSharePopupWindow.dismiss();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes a popup that is still showing before the activity's window goes away.
		if (mSharePopupWindow != null) {
			mSharePopupWindow.dismiss();
		}
		ShareSDK.stopSDK(UploadSuccessfulActivity.this);
	}

}
