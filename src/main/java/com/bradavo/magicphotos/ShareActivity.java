/*
 * Shows a finished portrait with the painter's avatar and name, and shares it to WeChat Moments
 * through ShareSDK. initView reads one of two beans from the launch intent: the "data" upload
 * result or the "bestdata" work entry, with the upload taking precedence. It copies the bean's
 * image URL, avatar URL, name and photo id into fields, which feed both the display and
 * shareToWechatMoments. When the name is empty, a masked phone number is shown instead.
 */
package com.bradavo.magicphotos;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bradavo.magicphotos.bean.BestBean;
import com.bradavo.magicphotos.bean.UploadSelfPhotoBean;
import com.bradavo.magicphotos.utils.BitmapHelp;
import com.bradavo.magicphotos.utils.Utils;
import com.bradavo.magicphotos.widget.CircleImageView;

import java.util.HashMap;

/** 作品分享页面 **/
public class ShareActivity extends BaseActivity {

	/**
	 * These fields stay null when neither intent extra is present, and shareToWechatMoments then
	 * returns without sharing.
	 */
	private String mVisitUrl;
	private String mHeadImgurl;
	private CircleImageView mUserIcon;
	private String mNickName;
	private String mPhotoId;

	private UploadSelfPhotoBean mUploadSelfPhotoBean;
	private BestBean mBestBean;

	@Override
	public void initView() {
		TextView title = (TextView) findViewById(R.id.title_textview);
		mUserIcon = (CircleImageView) findViewById(R.id.user_header_imageview);

		/** 自画像传过来的数据 **/
		mUploadSelfPhotoBean = (UploadSelfPhotoBean) getIntent()
				.getSerializableExtra("data");

		/** 作品页面传过来的数据 **/
		mBestBean = (BestBean) getIntent().getSerializableExtra("bestdata");

		if (mUploadSelfPhotoBean != null) {
			title.setText("上传成功");

			mVisitUrl = mUploadSelfPhotoBean.getVisit_url();
			mHeadImgurl = mUploadSelfPhotoBean.getHeadimgurl();
			mNickName = mUploadSelfPhotoBean.getNickname();
			mPhotoId = mUploadSelfPhotoBean.getPhoto_id();

			if (TextUtils.isEmpty(mNickName)) {
				// For an upload, the fallback phone comes from the saved "phone" value rather than
				// from the bean.
				mNickName = formatTel(Utils.getSaveData("phone", mContext));
			}
		} else if (mBestBean != null) {
			title.setText("分享");

			// The works route hides the next-paint link; only the upload route keeps it.
			findViewById(R.id.next_paint_tv).setVisibility(View.GONE);

			mVisitUrl = mBestBean.getVisit_url();
			mHeadImgurl = mBestBean.getPainter_headimg();
			mNickName = mBestBean.getPainter_name();
			mPhotoId = mBestBean.getId();

			if (TextUtils.isEmpty(mNickName)) {
				mNickName = formatTel(mBestBean.getPainter_phone());
			}
		}

		final ImageView drawImageView = (ImageView) findViewById(R.id.draw_imageview);

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Width and height are both set to the screen width, so the picture shows as a full-width
		// square.
		int width = wm.getDefaultDisplay().getWidth();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
				width);
		drawImageView.setLayoutParams(params);

		BitmapHelp.newInstance(this).display(drawImageView, mVisitUrl);
		BitmapHelp.newInstance(this).display(mUserIcon, mHeadImgurl);

		TextView nickTV = (TextView) findViewById(R.id.nick_suffix_textview);
		nickTV.setText(mNickName);
		// setFlags replaces all paint flags with underline, so anti-aliasing has to be set again
		// after it.
		nickTV.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		nickTV.getPaint().setAntiAlias(true);// 抗锯齿

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		initView();
	}

	private String formatTel(String phone) {
		// Masks an 11-character number by turning indices 3 to 6 into asterisks, so "12345678901"
		// gives "123****8901". Any other length, or null or empty input, returns an empty string.
		String result = "";
		if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
			for (int i = 0; i < phone.length(); i++) {
				if (i >= 3 && i <= 6) {
					result += "*";
				} else
					result += phone.charAt(i);
			}
		}
		return result;
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.share_button:
			shareToWechatMoments();
			break;
		case R.id.next_paint_tv:
			// Returns result code 10 to the activity that started this one, then closes.
			setResult(10);
			finish();
			break;
		case R.id.back_imageview:
			finish();
			break;
		}
	}

	private void shareToWechatMoments() {
		if (mUploadSelfPhotoBean == null && mBestBean == null)
			return;
		// The SDK is initialised on each share and stopped in onDestroy.
		ShareSDK.initSDK(this);
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setShareType(4);
		sp.setTitle("有个表情:千位画手在线免费为你绘制专属画像");
		// The title link and the target link point to the same page, keyed by mPhotoId; the shared
		// image is the displayed picture URL.
		sp.setTitleUrl("http://admin.photoapp.example/.php?m=Admin&c=Art&a=index&portrait_id="
				+ mPhotoId + "&arttype=作品分享");
		sp.setText("千位画手在线免费为你绘制专属画像");
		sp.setImageUrl(mVisitUrl);
		sp.setUrl("http://admin.photoapp.example/.php?m=Admin&c=Art&a=index&portrait_id=" + mPhotoId
				+ "&arttype=作品分享");

		Platform platform = ShareSDK.getPlatform(WechatMoments.NAME);

		PlatformActionListener pListener = new PlatformActionListener() {
			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				arg2.printStackTrace();
			}

			@Override
			public void onComplete(Platform arg0, int arg1,
					HashMap<String, Object> arg2) {
				Utils.showToast(mContext, "分享成功");
			}

			@Override
			public void onCancel(Platform arg0, int arg1) {

			}
		};
		platform.setPlatformActionListener(pListener);
		platform.share(sp);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ShareSDK.stopSDK(this);
	}

}
