/*
 * Lets the user draw a portrait of another user's photo. It fetches a photo to draw from the
 * server and shows it as a full-width square. The submit button stays disabled until a two-minute
 * countdown ends. Submitting opens a popup to pick the finished drawing by camera or album; both
 * routes come back under the gallery request code, where the bitmap is read from the CropUtil
 * singleton and uploaded with the photo's id. A successful upload opens the share screen, and
 * returning from it fetches the next photo. The reward dialog and the upload both read the fetched
 * photo model, so a fetch must succeed first.
 */
package com.bradavo.magicphotos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bradavo.magicphotos.crop.CropUtil;
import com.bradavo.magicphotos.dialog.RewardDialog;
import com.bradavo.magicphotos.mode.PaintOtherphotoMode;
import com.bradavo.magicphotos.mode.UploadSelfPhotoMode;
import com.bradavo.magicphotos.net.GsonHelp;
import com.bradavo.magicphotos.net.HttpHelp;
import com.bradavo.magicphotos.utils.BitmapHelp;
import com.bradavo.magicphotos.utils.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 替人作画（入口）
 * 
 */
public class DrawOthersActivity extends BaseActivity implements View.OnClickListener {

	private ImageView mRedPocketImageView, mDrawOtherImageView;// 红包 和替别人作画照片
	private RewardDialog mRewardDialog;// 悬赏规则弹窗
	private PopupWindow mChangeIconPopupWindow;// 选择头像弹窗
	private PaintOtherphotoMode mPaintOtherphotoMode;
	private Button mWorkDone;
	/**
	 * The camera bitmap comes from the system crop result and the gallery bitmap from CropUtil;
	 * onDestroy recycles both.
	 */
	private Bitmap mCameraBitmap, mGallBitmap;
	/**
	 * Gates the submit button: each successful fetch starts it, and only its finish enables the
	 * button.
	 */
	private DrawTimer mTimer;

	/**
	 * The capture intent and the camera result branch both build the external-storage path from
	 * this name, so the crop screen opens the same file the camera wrote.
	 */
	private final String IMAGE_FILE_NAME = "temp_head_icon.jpg";// 相机获取的图片名称
	/**
	 * Request codes are told apart in onActivityResult, and 10 is also taken by the share screen,
	 * so any new code must avoid 10 and 160 to 162.
	 */
	private final int CODE_GALLERY_REQUEST = 160;// 相册
	private final int CODE_CAMERA_REQUEST = 161;// 相机
	private final int CODE_RESULT_REQUEST = 162;// 裁剪结果

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_draw_others);
		initView();
	}

	@Override
	public void initView() {
		((TextView) findViewById(R.id.title_textview)).setText(R.string.home_btn_draw_others);
		mWorkDone = (Button) findViewById(R.id.btn_draw_work_done);
		mWorkDone.setEnabled(false);
		mRedPocketImageView = (ImageView) findViewById(R.id.image_draw_others_red_packets);
		mDrawOtherImageView = (ImageView) findViewById(R.id.image_draw_others_photo);

		// 2 × 60 × 1000 + 200 = 120200 ms, ticking each second, so the first tick shows 120200 /
		// 1000 = 120 seconds.
		mTimer = new DrawTimer(1000 * 60 * 2 + 200, 1000);

		TextView hintTV = (TextView) findViewById(R.id.hint_tv);
		setHintText(hintTV);
		paintOtherPhoto(true);
	}

	private void setHintText(TextView v) {
		String strWait = String.format(getResources().getString(R.string.text_draw_others_tip));
		ColorStateList redColors = ColorStateList.valueOf(0xffff0000);
		SpannableStringBuilder spanBuilder = new SpannableStringBuilder(strWait);
		// Colors the characters from offset 78 up to 82 red. The offsets are fixed, so editing the
		// tip text moves the colored part, and a text shorter than 82 characters makes setSpan
		// throw.
		spanBuilder.setSpan(new TextAppearanceSpan(null, 0, 0, redColors, null), 78, 82, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		v.setText(spanBuilder);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_draw_others_red_packets:
			// The red packet is shown only after a successful fetch with money above zero, so the
			// model is normally loaded when this runs.
			mRewardDialog = new RewardDialog(this, R.layout.dialog_reward, this, mPaintOtherphotoMode.getData().getMoney());
			break;
		case R.id.btn_draw_work_done:
			// Reachable only once DrawTimer.onFinish has enabled the button.
			showChangeIconDialog();
			break;
		case R.id.tv_draw_others_change:
			/* 获取待作画照片 （换一批）*/
			refresPaintOtherPhoto(true);
			break;
		case R.id.back_imageview:
			finish();
			break;
		// Closes the reward dialog before opening the rules page, so the dialog is not left open
		// behind it.
		case R.id.tv_reward_dlg_rule: // 悬赏规则
			if (mRewardDialog != null && mRewardDialog.getDialog() != null) {
				mRewardDialog.getDialog().dismiss();
			}
			Intent intent = new Intent(this, WebActivity.class);
			intent.putExtra("title", "悬赏规则");
			intent.putExtra("url", "http://admin.drawing.example/.php?m=Admin&c=Art&a=index&arttype=悬赏规则");
			startActivity(intent);
			break;
		case R.id.tv_reward_dlg_ok:// 确定
			if (mRewardDialog != null && mRewardDialog.getDialog() != null) {
				mRewardDialog.getDialog().dismiss();
			}
			break;
		case R.id.tv_change_icon_camera:// 拍照
			getPhotoFromCamera();
			break;
		case R.id.tv_change_icon_gallery:// 本地相册
			if (mChangeIconPopupWindow != null) {
				mChangeIconPopupWindow.dismiss();
			}
			// The picked image comes back as a bitmap held by CropUtil, not in the result intent.
			Intent choiceImage = new Intent(this, ImageChoiceActivity.class);
			startActivityForResult(choiceImage, CODE_GALLERY_REQUEST);
			break;
		case R.id.tv_change_icon_cancel:
			if (mChangeIconPopupWindow != null) {
				mChangeIconPopupWindow.dismiss();
			}
			break;
		default:
			break;
		}
	}

	/** 选择头像弹窗 */
	private void showChangeIconDialog() {
		View view = getLayoutInflater().inflate(R.layout.popupwindow_change_icon, null);
		mChangeIconPopupWindow = new PopupWindow(view, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		mChangeIconPopupWindow.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.shape_corner));// 否则点击外部，窗口不会消失
		mChangeIconPopupWindow.setFocusable(true);// 否则键盘会穿透而过
		mChangeIconPopupWindow.setOutsideTouchable(true);// 点击弹窗以外，取消弹窗
		// Anchored to the bottom of the decor view, then the window behind it is dimmed to half
		// alpha.
		mChangeIconPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		backgroundAlpha(0.5f);
		view.findViewById(R.id.tv_change_icon_camera).setOnClickListener(this);
		view.findViewById(R.id.tv_change_icon_gallery).setOnClickListener(this);
		view.findViewById(R.id.tv_change_icon_cancel).setOnClickListener(this);
		// Each way of closing the popup, whether cancel, outside touch or a choice, goes through
		// this listener, which restores full alpha.
		mChangeIconPopupWindow.setOnDismissListener(new PwindowDismissListener());
	}

	private void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);// 需要设置setOnDismissListener
	}

	class PwindowDismissListener implements PopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}
	}

	private void getPhotoFromCamera() {
		Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 判断存储卡是否可以用，可用进行存储
		if (hasSdcard()) {
			// Without mounted storage no output file is set, and the camera result branch then
			// shows a toast instead of cropping.
			intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME)));
		}
		startActivityForResult(intentFromCapture, CODE_CAMERA_REQUEST);
		if (mChangeIconPopupWindow != null) {
			mChangeIconPopupWindow.dismiss();
		}
	}

	public static boolean hasSdcard() {
		String state = Environment.getExternalStorageState();
		// Only a read-write mount counts; a read-only or absent card returns false.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	/** 获取待作画照片 */
	public void paintOtherPhoto(boolean isShow) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", Utils.getUid(this));
		params.addBodyParameter("token", Utils.getToken(this));

		httpHelp.doPostRequest("https://api.drawing.example/api/photo/getPhoto", params, isShow, new HttpHelp.HttpHelpCallBack() {
			@Override
			public void onSuccess(String result) {
				mPaintOtherphotoMode = GsonHelp.newInstance().fromJson(result, PaintOtherphotoMode.class);
				// A code of 0 means success; any other code shows the server's info text and
				// leaves the view unchanged.
				if (mPaintOtherphotoMode != null && mPaintOtherphotoMode.getCode() == 0) {
					WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
					int width = wm.getDefaultDisplay().getWidth();
					// Square layout from the screen width, e.g. 1080 px gives 1080 × 1080.
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);// 设置长宽一样

					mDrawOtherImageView.setLayoutParams(params);

					BitmapHelp.newInstance(mContext).display(mDrawOtherImageView, mPaintOtherphotoMode.getData().getVisit_url());
					if (mPaintOtherphotoMode.getData().getMoney() > 0) {
						mRedPocketImageView.setVisibility(View.VISIBLE);
					} else {
						mRedPocketImageView.setVisibility(View.GONE);
					}
					// Re-disables submit so each new photo gets a full countdown before a drawing
					// can be sent.
					mWorkDone.setEnabled(false);
					mTimer.start();
				} else if (mPaintOtherphotoMode != null) {
					Utils.showToast(mContext, mPaintOtherphotoMode.getInfo());
				}
			}

			// A failed request changes nothing, so on first load the button stays disabled and the
			// timer never starts.
			@Override
			public void onFailure(HttpException exception, String errMsg) {
			}
		});
	}

	/** 刷新待作画照片 */
	public void refresPaintOtherPhoto(boolean isShow) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", Utils.getUid(this));
		params.addBodyParameter("token", Utils.getToken(this));

		httpHelp.doPostRequest("https://api.drawing.example/api/photo/refreshPhoto", params, isShow, new HttpHelp.HttpHelpCallBack() {
			@Override
			public void onSuccess(String result) {
				mPaintOtherphotoMode = GsonHelp.newInstance().fromJson(result, PaintOtherphotoMode.class);
				// Unlike the first fetch, submit is disabled even when the server returns an error
				// code.
				mWorkDone.setEnabled(false);
				if (mPaintOtherphotoMode != null && mPaintOtherphotoMode.getCode() == 0) {
					WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
					int width = wm.getDefaultDisplay().getWidth();
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);// 设置长宽一样
					mDrawOtherImageView.setLayoutParams(params);
					BitmapHelp.newInstance(mContext).display(mDrawOtherImageView, mPaintOtherphotoMode.getData().getVisit_url());

					if (mPaintOtherphotoMode.getData().getMoney() > 0) {
						mRedPocketImageView.setVisibility(View.VISIBLE);
					} else {
						mRedPocketImageView.setVisibility(View.GONE);
					}
					
					mWorkDone.setEnabled(false);
					// Cancelling first makes start restart the full 120 seconds rather than
					// continue the old count.
					mTimer.cancel();
					mTimer.start();
					
				} else if (mPaintOtherphotoMode != null) {
					// Hides the red packet on an error so no reward is shown for a photo that was
					// not replaced.
					mRedPocketImageView.setVisibility(View.GONE);
					Utils.showToast(mContext, mPaintOtherphotoMode.getInfo());
				}
			}

			@Override
			public void onFailure(HttpException exception, String errMsg) {
			}
		});
	}

	/** 画好,提交作品 */
	public void uploadWorksPhoto(boolean isShow, String originId, Bitmap bitmap) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", Utils.getUid(this));
		params.addBodyParameter("token", Utils.getToken(this));
		params.addBodyParameter("origin_id", originId);
		File portait = bitmap2File(bitmap);
		// If the file cannot be opened, no request is sent and CropUtil's bitmap is not released
		// here.
		if (portait == null) { // 存储写不进时不上传
			return;
		}
		params.addBodyParameter("portait", portait);

		httpHelp.doPostRequest("https://api.drawing.example/api/portait/savePortait", params, isShow, new HttpHelp.HttpHelpCallBack() {
			@Override
			public void onSuccess(String result) {
				UploadSelfPhotoMode uploadSelfPhotoMode = GsonHelp.newInstance().fromJson(result, UploadSelfPhotoMode.class);
				if (uploadSelfPhotoMode != null && uploadSelfPhotoMode.getCode() == 0) {
					Intent intent = new Intent(mContext, ShareActivity.class);
					intent.putExtra("data", uploadSelfPhotoMode.getData());
					// Request code 10 brings control back to onActivityResult, which fetches the
					// next photo.
					startActivityForResult(intent, 10);

				} else if (uploadSelfPhotoMode != null) {
					Utils.showToast(mContext, uploadSelfPhotoMode.getInfo());
				}
				/** 释放资源 */
				CropUtil.getInstance().recyleBitmap();
			}

			@Override
			public void onFailure(HttpException exception, String errMsg) {
				/** 释放资源 */
				CropUtil.getInstance().recyleBitmap();
			}
		});

	}

	/**
	 * 裁剪原始的图片
	 */
	public void cropRawPhoto(Uri uri) {

		// The system crop screen returns a 1:1, 320 × 320 bitmap in the "data" extra, which the
		// CODE_RESULT_REQUEST branch reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", true);

		startActivityForResult(intent, CODE_RESULT_REQUEST);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Every cancelled result stops here, including the share screen, so backing out of sharing
		// does not fetch a new photo.
		if (resultCode == Activity.RESULT_CANCELED) {
			return;
		}

		switch (requestCode) {
		case CODE_GALLERY_REQUEST:
			// Reached from the album picker and also from CropActivity after a camera shot, since
			// both use this request code.
			mGallBitmap = CropUtil.getInstance().getBitmap();
			if (mGallBitmap != null) {
				uploadWorksPhoto(true, mPaintOtherphotoMode.getData().getId(), mGallBitmap);
			}
			break;
		case CODE_CAMERA_REQUEST:
			if (hasSdcard()) {
				Intent cropIntent = new Intent(this, CropActivity.class);
				cropIntent.putExtra("path", Environment.getExternalStorageDirectory() + "/" + IMAGE_FILE_NAME);
				// Reuses the gallery request code so the cropped camera image follows the same
				// upload path.
				startActivityForResult(cropIntent, CODE_GALLERY_REQUEST);
			} else {
				Toast.makeText(getApplication(), "未安装sdcard!", Toast.LENGTH_LONG).show();
				return;
			}
			break;
		case CODE_RESULT_REQUEST:
			if (data != null) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					// Bitmap returned by the system crop screen because return-data was set.
					mCameraBitmap = extras.getParcelable("data");
					if (mPaintOtherphotoMode != null) {
						uploadWorksPhoto(true, mPaintOtherphotoMode.getData().getId(), mCameraBitmap);
					}
				}
			}
			break;

		case 10:
			/* 获取待作画照片 */
			paintOtherPhoto(true);
			break;
		}
	}

	private File bitmap2File(Bitmap bitmap) {
		// Fixed file name, so each upload overwrites the previous drawing on external storage.
		File file = new File(Environment.getExternalStorageDirectory(), "otherphoto.jpg");
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		// Quality 100 keeps the most detail at the cost of file size.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
		try {
			fOut.flush();
		} catch (IOException e) {
			// A flush or close error is only logged; the file is still returned and uploaded.
			e.printStackTrace();
		}
		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}

	class DrawTimer extends CountDownTimer {
		public DrawTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Shows the count as 0 and enables submit, the only place the button is turned on.
			String text = String.format(getResources().getString(R.string.btn_draw_work_done_tick), 0);
			mWorkDone.setText(text);
			mWorkDone.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Whole seconds left, e.g. 65400 ms shows 65.
			String text = String.format(getResources().getString(R.string.btn_draw_work_done_tick), millisUntilFinished / 1000);
			mWorkDone.setText(text);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the countdown so its callbacks no longer update the button after the screen is
		// gone.
		mTimer.cancel();
		/* 释放资源 */
		if (mCameraBitmap != null) {
			mCameraBitmap.recycle();
		}
		if (mGallBitmap != null) {
			mGallBitmap.recycle();
		}
		CropUtil.getInstance().recyleBitmap();
	}
}
