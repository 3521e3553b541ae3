/*
 * Shows one artwork full width as a square and lets the user save it to external storage on a long
 * press. A "type" and "extra" pair in the launch intent decides where the image URL and photo id
 * come from. For a user's own unrated order it also shows the painter, a star rating and reward
 * buttons. Star taps open a confirm dialog that posts the rating; the reward and decline buttons
 * post a choice to the server. Successful posts put the photo id and the new state into a result
 * intent for the calling screen. Sharing to WeChat Moments through ShareSDK reports the share to
 * the server after it completes.
 */
package com.bradavo.magicphotos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bradavo.magicphotos.bean.BestBean;
import com.bradavo.magicphotos.bean.NewBean;
import com.bradavo.magicphotos.dialog.DeletePhotoDialog;
import com.bradavo.magicphotos.dialog.ResultRewardDialog;
import com.bradavo.magicphotos.dialog.SaveImageDialog;
import com.bradavo.magicphotos.mode.BaseMode;
import com.bradavo.magicphotos.net.GsonHelp;
import com.bradavo.magicphotos.net.HttpHelp;
import com.bradavo.magicphotos.utils.BitmapHelp;
import com.bradavo.magicphotos.utils.Utils;
import com.bradavo.magicphotos.widget.CircleImageView;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * 图片查看activity
 */
public class ImageScanActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener {

	private SaveImageDialog mSaveImageDialog; // 长按保存图片dialog

	private ImageView mMainImageView; // 主图
	private BitmapHelp mBitmapHelp; // 图片加载类
	/**
	 * Set only by the image load callback in initView, so it stays null until the download
	 * finishes; saveMainImage checks for that.
	 */
	private Bitmap mMainBitmap; // 主图Bitmap
	private String mImageUrl; // 主图url地址
	private String mPainterHeadImgUrl; // 画家头像链接
	private String mPainterName; // 画家姓名
	private String mPhotoId; // 作品id
	private NewBean mNewBean; // 作品信息
	private String mMoney; // 打赏金额

	/**
	 * Created only in the share-type branch of onCreate; the reward and rating callbacks put
	 * extras on it and pass it to setResult.
	 */
	private Intent mResultIntent; // 返回到上一页的intent
	/**
	 * Set to 5 in onCreate and overwritten by refreshStar; evaluatePaint sends it as the "rating"
	 * parameter.
	 */
	private int mGrade; // 评分(1~5)
	private final int PHOTO_GRADE_FIVE = 5; // 5星评价
	private DeletePhotoDialog mEvaluateDialog; // 评价dialog

	/**
	 * Read by initView to pick which of the two layout sections is shown and which ImageView
	 * becomes the main image.
	 */
	private boolean mIsShareType = false; // 是否是我的页面入口(true:我的页面入口,false:广场入口)
	private boolean mHasReward = false; // 是否有打赏(true:有打赏, false:没有打赏)
	private ResultRewardDialog mResultRewardDialog;
	private Spinner mSpinner;
	private boolean mIsSaveEnable = false; // 保存按钮是否可用

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_scan);
		mBitmapHelp = BitmapHelp.newInstance(this);
		Intent intent = getIntent(); // 拿到传递过来的值
		// Without both extras, initView is never called, so no image loads and no view gets a
		// listener from this class.
		if (intent != null && intent.getStringExtra("type") != null && intent.getSerializableExtra("extra") != null) {
			if ("new".equals(intent.getStringExtra("type")))
			// 广场最新页面
			{
				// The extra is cast to the class matching "type", so a caller sending a mismatched
				// bean gets a ClassCastException here.
				mImageUrl = ((NewBean) intent.getSerializableExtra("extra")).getVisit_url();
				mPhotoId = ((NewBean) intent.getSerializableExtra("extra")).getId();
			} else if ("best".equals(intent.getStringExtra("type")))
			// 广场精品
			{
				mImageUrl = ((BestBean) intent.getSerializableExtra("extra")).getVisit_url();
				mPhotoId = ((BestBean) intent.getSerializableExtra("extra")).getId();
			} else if ("personal_paint".equals(intent.getStringExtra("type")))
			// 个人页面
			{
				// Only this branch keeps the whole bean, which the reward and rating callbacks
				// later read the id from.
				mNewBean = ((NewBean) intent.getSerializableExtra("extra"));
				mPainterHeadImgUrl = mNewBean.getPainter_headimg(); // 画家头像链接
				mImageUrl = mNewBean.getVisit_url();
				mPainterName = mNewBean.getPainter_name();
				mPhotoId = mNewBean.getId(); // 作品id
				mMoney = mNewBean.getMoney();

				// A painter name marks an order drawn by someone else; without one, only the URL
				// and id fields are used.
				if (mPainterName != null) // 晒单他人作品
				{
					// is_choice must be non-empty and parse to 0 to enter share mode; a
					// non-numeric value throws NumberFormatException.
					if (!TextUtils.isEmpty(mNewBean.getIs_choice()) && (Integer.valueOf(mNewBean.getIs_choice()) == 0)) {
						mIsShareType = true;
						if (!TextUtils.isEmpty(mMoney)) {
							mHasReward = true;
						}
						mResultIntent = new Intent(); // 先声明返回到上一页的intent
					}

					// Runs for every painted order with a painter name, even outside share mode,
					// so it reads the stored rating regardless of is_choice.
					int[] starIdArr = { R.id.scan_share_star_one, R.id.scan_share_star_two, R.id.scan_share_star_three,
							R.id.scan_share_star_four, R.id.scan_share_star_five };
					for (int i = 0; i < starIdArr.length; i++) {
						// Shows the stored rating: with rating 2, stars 0 and 1 lose their filter
						// and stars 2 to 4 turn gray.
						if (i < Integer.valueOf(mNewBean.getRating())) {
							((ImageView) findViewById(starIdArr[i])).setColorFilter(null);
						} else {
							((ImageView) findViewById(starIdArr[i])).setColorFilter(Color.GRAY);
						}
					}
				}
			}

			// Runs for every type, so a rating confirmed before any star tap sends 5.
			mGrade = PHOTO_GRADE_FIVE; // 默认是5星评价

			initView();

		}
	}

	@Override
	public void initView() {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// In share mode the share section is shown, the painter header is filled and the reward
		// buttons may appear; otherwise only the scan section is shown.
		if (mIsShareType) {
			((TextView) findViewById(R.id.title_textview)).setText("有个表情"); // title
			((LinearLayout) findViewById(R.id.scan_share_part_scan)).setVisibility(View.GONE); // 扫一扫页面
			((LinearLayout) findViewById(R.id.scan_share_part_share)).setVisibility(View.VISIBLE); // 晒单页面
			mMainImageView = (ImageView) findViewById(R.id.scan_share_main_img); // 主图
			mMainImageView.setOnLongClickListener(this);
			CircleImageView headIv = (CircleImageView) findViewById(R.id.scan_share_header_iv); // 头像
			mBitmapHelp.display(headIv, mPainterHeadImgUrl); // 显示画家头像
			TextView nickTV = ((TextView) findViewById(R.id.scan_share_from_name)); // 有个表情来自:***
			nickTV.setText(mPainterName);
			nickTV.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 设置字体下划线
			nickTV.getPaint().setAntiAlias(true); // 去锯齿

			// The reward hint and buttons, and their click listeners, are set up only when the
			// order carries a non-empty money value.
			if (mHasReward) { // 有打赏
				((TextView) findViewById(R.id.scan_share_reward_tip)).setVisibility(View.VISIBLE);
				((LinearLayout) findViewById(R.id.scan_share_reward_btn_area)).setVisibility(View.VISIBLE);

				((TextView) findViewById(R.id.scan_share_reward)).setOnClickListener(this);
				((TextView) findViewById(R.id.scan_share_no_reward)).setOnClickListener(this);
			}

		} else {
			((LinearLayout) findViewById(R.id.scan_share_part_share)).setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.scan_share_part_scan)).setVisibility(View.VISIBLE);
			mMainImageView = (ImageView) findViewById(R.id.img_scan_activity); // 主图
			mMainImageView.setOnLongClickListener(this);
		}

		// 图片设置成正方形
		LinearLayout.LayoutParams mainImgParams = (LinearLayout.LayoutParams) mMainImageView.getLayoutParams();
		// Width and height both take the display width, e.g. a 1080-pixel-wide screen gives a 1080
		// by 1080 image.
		int widthNum = wm.getDefaultDisplay().getWidth();
		mainImgParams.width = widthNum;
		mainImgParams.height = widthNum;
		mMainImageView.setLayoutParams(mainImgParams);

		// 加载图片
		mBitmapHelp.display(mMainImageView, mImageUrl, new BitmapLoadCallBack<ImageView>() {

			@Override
			public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
				container.setImageBitmap(bitmap);
				// Kept so saveMainImage can write the decoded bitmap without loading it again.
				mMainBitmap = bitmap;
			}

			@Override
			public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
				Utils.showToast(mContext, "加载原图失败");
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Central click handler: this activity is passed as listener to its buttons and its
		// dialogs, so their clicks arrive here by view id.
		switch (v.getId()) {
		case R.id.scan_share_star_one: // 1星
			refreshStar(1);
			break;
		case R.id.scan_share_star_two: // 2星
			refreshStar(2);
			break;
		case R.id.scan_share_star_three: // 3星
			refreshStar(3);
			break;
		case R.id.scan_share_star_four: // 4星
			refreshStar(4);
			break;
		case R.id.scan_share_star_five: // 5星
			refreshStar(5);
			break;

		case R.id.scan_share_reward: // 打赏
			// Choice "1" means a reward, sent with an empty reason.
			rewardPainter(true, "1", "");
			break;
		case R.id.scan_share_no_reward: // 暂不打赏
			// Builds the decline dialog with this activity as listener, so its cancel and confirm
			// clicks come back through onClick.
			mResultRewardDialog = new ResultRewardDialog(this, R.layout.dialog_result_reward, this);
			mSpinner = (Spinner) mResultRewardDialog.getView().findViewById(R.id.reward_spinner);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, new String[]{"画的不是我", "没想象的好"});
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
			mSpinner.setAdapter(adapter);
			// The selection is not tracked here; reward_confirm_tv reads getSelectedItem when the
			// user confirms.
			mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
			break;

		case R.id.scan_share_btn_share: // 分享
			shareToWechatMoments();
			break;

		case R.id.back_imageview: // 返回
			finish();
			break;
		// Confirming the dialog built by refreshStar dismisses it and posts the grade already
		// stored in mGrade.
		case R.id.tv_del_dlg_ok: // 评价确认
			if (mEvaluateDialog != null && mEvaluateDialog.getDialog() != null) {
				mEvaluateDialog.getDialog().dismiss();
			}
			evaluatePaint(true); // 给画打分
			break;
		case R.id.tv_del_dlg_cancel: // 评价取消
			if (mEvaluateDialog != null && mEvaluateDialog.getDialog() != null) {
				mEvaluateDialog.getDialog().dismiss();
			}
			break;

		case R.id.reward_cancel_tv: // 打赏dialog关闭
			mResultRewardDialog.getDialog().dismiss();
			break;
		case R.id.reward_confirm_tv:
			mResultRewardDialog.getDialog().dismiss();
			// Choice "0" declines the reward and sends the chosen spinner text, one of the two
			// adapter strings, as the reason.
			rewardPainter(true, "0", String.valueOf(mSpinner.getSelectedItem()));
			break;

		case R.id.tv_dlg_save_img: // 保存长按保存的图片到本地
			// Saves first and then dismisses the dialog, if present.
			saveMainImage();
			if (mSaveImageDialog != null && mSaveImageDialog.getDialog() != null) {
				mSaveImageDialog.getDialog().dismiss();
			}
			break;
		}
	}

	@Override
	public boolean onLongClick(View v) {
		// Both main image views share one handler, since only one of them is visible depending on
		// mIsShareType.
		switch (v.getId()) {
		case R.id.img_scan_activity: // 扫一扫长按图片保存
		case R.id.scan_share_main_img: // 晒单页面长按图片保存
			mSaveImageDialog = new SaveImageDialog(this, R.layout.dialog_save_img, this);
			break;
		}
		// Returning true consumes the long press for any view, so no click follows it.
		return true;
	}

	/** 保存主图到本地 */
	private void saveMainImage() {
		if (mMainBitmap == null) { // 主图还没加载完
			Utils.showToast(mContext, "图片保存失败");
			return;
		}
		// Files go to face/download under the external storage root; the folder is created when it
		// does not exist.
		String path = Environment.getExternalStorageDirectory().getPath() + "/face/download/";
		File dir = new File(path);
		if (!dir.exists()) // 判断文件是否存在
		{
			dir.mkdirs();
		}
		// The name is a 14-digit timestamp to the second, so two saves within the same second open
		// the same path and FileOutputStream replaces the earlier file.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		Date date = new Date(System.currentTimeMillis());
		String fileName = format.format(date) + ".jpg";
		File file = new File(dir, fileName);
		try {
			FileOutputStream out = new FileOutputStream(file);
			// Quality 100 is the highest JPEG setting, so the saved file keeps as much detail as
			// the format allows.
			mMainBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
			Utils.showToast(mContext, "图片已保存至" + path);
		} catch (Exception e) {
			Utils.showToast(mContext, "图片保存失败");
			e.printStackTrace();
		}
		// 保存图片后发送广播通知更新数据库
		sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath())));
	}

	/**
	 * 打赏画家
	 * 
	 * @param isShow
	 *            是否显示加载dialog
	 */
	private void rewardPainter(boolean isShow, String choice, String reason) {
		// Posts the user's choice for the current photo, "1" to reward or "0" to decline with a
		// reason; isShow is passed on to doPostRequest.
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", Utils.getUid(this));
		params.addBodyParameter("token", Utils.getToken(this));
		params.addBodyParameter("photo_id", mPhotoId);
		params.addBodyParameter("choice", choice); // 打赏
		params.addBodyParameter("choice_remark", reason);

		httpHelp.doPostRequest("https://api.photo-host.example/api/portait/gratuity", params, isShow, new HttpHelp.HttpHelpCallBack() {

			@Override
			public void onSuccess(String response) {
				BaseMode baseInfo = GsonHelp.newInstance().fromJson(response, BaseMode.class);
				// Code 0 counts as success; any other code shows the server's info message, and a
				// null parse shows nothing.
				if (baseInfo != null && baseInfo.getCode() == 0) // 打赏成功
				{
					((TextView) findViewById(R.id.scan_share_reward)).setClickable(false); // 打赏按钮不可点击
					((TextView) findViewById(R.id.scan_share_no_reward)).setClickable(false);
					// The caller gets the bean id and the choice string so it can update that item
					// in its own list.
					mResultIntent.putExtra("id", mNewBean.getId()); // 要更改状态的画的id
					mResultIntent.putExtra("is_choice", choice); // 返回打赏后的状态(1:已打赏,0:不打赏)
					setResult(Activity.RESULT_OK, mResultIntent);
					Utils.showToast(mContext, "操作成功");
					// After a decline the screen closes; after a reward it stays open with both
					// buttons made unclickable.
					if ("0".equals(choice))
						finish();
				} else if (baseInfo != null) {
					Utils.showToast(mContext, baseInfo.getInfo());
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {

			}
		});
	}

	/**
	 * 给画评価
	 * 
	 * @param isShow
	 *            是否显示加载dialog
	 */
	private void evaluatePaint(boolean isShow) {
		// Posts mGrade for the current photo; on code 0 it returns the bean id and the integer
		// grade to the caller.
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", Utils.getUid(this));
		params.addBodyParameter("token", Utils.getToken(this));
		params.addBodyParameter("photo_id", mPhotoId);
		params.addBodyParameter("rating", String.valueOf(mGrade));

		httpHelp.doPostRequest("https://api.photo-host.example/api/portait/rating", params, isShow, new HttpHelp.HttpHelpCallBack() {

			@Override
			public void onSuccess(String response) {
				BaseMode baseInfo = GsonHelp.newInstance().fromJson(response, BaseMode.class);
				if (baseInfo != null && baseInfo.getCode() == 0) // 评价成功
				{
					Utils.showToast(mContext, "评价成功");
					mResultIntent.putExtra("id", mNewBean.getId()); // 评分画的id
					mResultIntent.putExtra("rating", mGrade); // 该图片的评分
					setResult(Activity.RESULT_OK, mResultIntent);
				} else if (baseInfo != null) {
					Utils.showToast(mContext, baseInfo.getInfo());
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {

			}
		});
	}

	/** 刷新星星 */
	private void refreshStar(int num) {
		// Stores the tapped grade, recolors the stars and opens a confirm dialog; the rating is
		// posted only when the user confirms.
		mGrade = num;
		int[] starIdArr = { R.id.scan_share_star_one, R.id.scan_share_star_two, R.id.scan_share_star_three,
				R.id.scan_share_star_four, R.id.scan_share_star_five };
		// For num 3, indices 0 to 2 lose their color filter and indices 3 and 4 are drawn gray.
		for (int i = 0; i < starIdArr.length; i++) {
			if (i < num) {
				((ImageView) findViewById(starIdArr[i])).setColorFilter(null);
			} else {
				((ImageView) findViewById(starIdArr[i])).setColorFilter(Color.GRAY);
			}
		}
		// The dialog is given this activity as listener, and its title and both button texts are
		// replaced to serve as a rating prompt.
		mEvaluateDialog = new DeletePhotoDialog(this, R.layout.dialog_delete_photo, "id", this);
		View v = mEvaluateDialog.getView();
		TextView del_ad_title = (TextView) v.findViewById(R.id.tv_del_dlg_title); // 标题
		del_ad_title.setText("提交评价？");
		TextView del_ad_ok = (TextView) v.findViewById(R.id.tv_del_dlg_ok); // 确认按钮
		del_ad_ok.setText("确认");
		del_ad_ok.setOnClickListener(this);
		TextView del_ad_cancel = (TextView) v.findViewById(R.id.tv_del_dlg_cancel); // 取消按钮
		del_ad_cancel.setText("再想下");
		del_ad_cancel.setOnClickListener(this);
	}

	/** 分享至微信朋友圈 */
	private void shareToWechatMoments() {
		// ShareSDK is started here and stopped in onDestroy.
		ShareSDK.initSDK(this); // 初始化sdk
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setShareType(4); // 网页分享
		sp.setTitle("有个表情:千位画手在线免费为你绘制专属画像");
		// Title link and target URL are the same page, built from the current photo id.
		sp.setTitleUrl("http://admin.photo-host.example/.php?m=Admin&c=Art&a=index&portrait_id=" + mPhotoId + "&arttype=作品分享");
		sp.setText("千位画手在线免费为你绘制专属画像");
		sp.setImageUrl(mImageUrl);
		sp.setUrl("http://admin.photo-host.example/.php?m=Admin&c=Art&a=index&portrait_id=" + mPhotoId + "&arttype=作品分享");

		Platform platform = ShareSDK.getPlatform(WechatMoments.NAME);
		PlatformActionListener pListener = new PlatformActionListener() {

			@Override
			public void onError(Platform arg0, int arg1, Throwable t) {
				t.printStackTrace();
			}

			@Override
			public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
				Utils.showToast(mContext, "分享成功");
				// The server is told about the share only after the platform reports completion;
				// errors are only printed and a cancel does nothing.
				portaitShare();
			}

			@Override
			public void onCancel(Platform arg0, int arg1) {

			}
		};
		platform.setPlatformActionListener(pListener); // 设置监听
		platform.share(sp); // 执行分享
	}

	/** 画像分享接口 */
	private void portaitShare() {
		// Records a WeChat share of the current photo on the server.
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", Utils.getUid(this));
		params.addBodyParameter("token", Utils.getToken(this));
		params.addBodyParameter("photo_id", mPhotoId);
		params.addBodyParameter("share_source", "weixin");

		// false is passed as the isShow flag, so no loading dialog is requested for this
		// background report.
		httpHelp.doPostRequest("https://api.photo-host.example/api/portait/share", params, false, new HttpHelp.HttpHelpCallBack() {

			@Override
			public void onSuccess(String response) {
				BaseMode baseInfo = GsonHelp.newInstance().fromJson(response, BaseMode.class);
				// Success needs no action; only a non-zero code shows the server's message.
				if (baseInfo != null && baseInfo.getCode() == 0) // 分享接口成功
				{

				} else if (baseInfo != null) {
					Utils.showToast(mContext, baseInfo.getInfo());
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}

	@Override
	public void onDestroy() {
		// Closes any open rating or save dialog before the activity goes away.
		if (mEvaluateDialog != null && mEvaluateDialog.getDialog() != null) {
			mEvaluateDialog.getDialog().dismiss();
		}
		if (mSaveImageDialog != null && mSaveImageDialog.getDialog() != null) {
			mSaveImageDialog.getDialog().dismiss();
		}
		// Stops ShareSDK, which shareToWechatMoments may have started, before the superclass
		// teardown.
		ShareSDK.stopSDK(this); // 使用完微信分享后记得要停止分享
		super.onDestroy();
	}

}
