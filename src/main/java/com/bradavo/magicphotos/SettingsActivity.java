/*
 * Shows the signed-in user's profile and lets them change their avatar, open related screens,
 * clear the cache and log out. requestUserData fetches the profile from the server, and
 * setViewByData fills in the name, join date, count, avatar and level badges from it. An avatar
 * change goes from the popup to the camera or gallery, through CropActivity or the system crop,
 * into onActivityResult. From there modifyUserHeaderImage writes the bitmap to a file and uploads
 * it. The cropped bitmap is shared through the CropUtil singleton, which is recycled after each
 * upload reply and again on destroy.
 */
package com.bradavo.magicphotos;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bradavo.magicphotos.bean.UserInfoBean;
import com.bradavo.magicphotos.crop.CropUtil;
import com.bradavo.magicphotos.mode.BaseMode;
import com.bradavo.magicphotos.mode.UserInfoMode;
import com.bradavo.magicphotos.net.GsonHelp;
import com.bradavo.magicphotos.net.HttpHelp;
import com.bradavo.magicphotos.utils.BitmapHelp;
import com.bradavo.magicphotos.utils.DataCleanManager;
import com.bradavo.magicphotos.utils.TimeUtils;
import com.bradavo.magicphotos.utils.Utils;
import com.bradavo.magicphotos.widget.CircleImageView;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Last profile returned by a successful getUserInfo call. It stays null until then and is
	 * passed as the "data" extra to SubSettingActivity.
	 */
	private UserInfoBean mUserBean;

	/**
	 * Recreated on every showChangeIconDialog call. The camera, gallery and cancel handlers
	 * dismiss it, and dismissing restores the window alpha.
	 */
	private PopupWindow mChangeIconPopupWindow;

	/**
	 * Name of the photo file the camera writes in external storage root; the CODE_CAMERA_REQUEST
	 * branch hands the same path to CropActivity.
	 */
	private final String IMAGE_FILE_NAME = "temp_head_icon.jpg";

	/**
	 * CODE_GALLERY_REQUEST also receives CropActivity's result after a camera shot, so both
	 * routes read the cropped bitmap from CropUtil.
	 */
	private final int CODE_GALLERY_REQUEST = 160;
	private final int CODE_CAMERA_REQUEST = 161;
	/**
	 * Used for the system crop started by cropRawPhoto; that result carries the bitmap in the
	 * "data" extra.
	 */
	private final int CODE_RESULT_REQUEST = 162;

	// 分等级显示
	private final int USER_LEVEL_ZERO = 0;
	private final int USER_LEVEL_ONE = 1;
	private final int USER_LEVEL_TWO = 2;
	private final int USER_LEVEL_THREE = 3;
	private final int USER_LEVEL_FOUR = 4;
	private final int USER_LEVEL_FIVE = 5;
	private final int USER_LEVEL_CROWN = 6;

	/**
	 * Output size in pixels asked of the system crop in cropRawPhoto; together with the 1:1 aspect
	 * it gives a square 160 by 160 image.
	 */
	private int output_X = 160;
	private int output_Y = 160;
	private CircleImageView mUserIcon;
	/**
	 * Bitmap taken from CropUtil for the last gallery or camera result; recycled in onDestroy.
	 */
	private Bitmap mGallBitmap;

	/** 弹窗关闭时恢复背景透明度 **/
	class PwindowDismissListener implements PopupWindow.OnDismissListener {

		@Override
		public void onDismiss() {
			// Undoes the 0.5 dimming set in showChangeIconDialog however the popup closes,
			// including a touch outside it.
			backgroundAlpha(1f);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		initView();
		requestUserData(true);
	}

	@Override
	public void initView() {
		TextView titleTV = (TextView) findViewById(R.id.title_textview);
		titleTV.setText(R.string.title_settings);

		mUserIcon = (CircleImageView) findViewById(R.id.user_header_imageview);
	}

	/**
	 * 获取用户数据
	 */
	public void requestUserData(boolean isShow) {
		// Sends the stored uid and token. A reply with code 0 replaces mUserBean and redraws the
		// views, and any other parsed code shows the server's info text as a toast. An unparseable
		// reply or a network failure leaves the screen unchanged.
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", Utils.getUid(this));
		params.addBodyParameter("token", Utils.getToken(this));
		httpHelp.doPostRequest("https://api.photoapp.example/api/user/getUserInfo", params, isShow,
				new HttpHelp.HttpHelpCallBack() {

					@Override
					public void onSuccess(String result) {
						UserInfoMode userInfo = GsonHelp.newInstance()
								.fromJson(result, UserInfoMode.class);
						if (userInfo != null && userInfo.getCode() == 0) {
							mUserBean = userInfo.getData();
							setViewByData(userInfo.getData());
						} else if (userInfo != null) {
							Utils.showToast(mContext, userInfo.getInfo());
						}
					}

					@Override
					public void onFailure(HttpException exception, String msg) {
					}
				});
	}

	/**
	 * 修改用户头像
	 */
	public void modifyUserHeaderImage(boolean isShow, final Bitmap bitmap) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", Utils.getUid(this));
		params.addBodyParameter("token", Utils.getToken(this));
		// The bitmap is written to a fixed external file before the request is built. When that
		// file cannot be opened, nothing is sent and the CropUtil bitmap is left for onDestroy to
		// recycle.
		File header = bitmap2File(bitmap);
		if (header == null) { // 存储写不进时不上传
			return;
		}
		params.addBodyParameter("headimg", header);
		httpHelp.doPostRequest("https://api.photoapp.example/api/user/setHeadimg", params, isShow,

		new HttpHelp.HttpHelpCallBack() {

			public void onSuccess(String result) {
				BaseMode userInfo = GsonHelp.newInstance().fromJson(result,
						BaseMode.class);
				if (userInfo != null && userInfo.getCode() == 0) {
					// The icon changes only after the server accepts the upload. It shows a copy,
					// because the CropUtil bitmap is recycled below.
					mUserIcon.setImageBitmap(bitmap.copy(Bitmap.Config.ARGB_8888, false));
				} else if (userInfo != null) {
					Utils.showToast(mContext, userInfo.getInfo());
				}

				CropUtil.getInstance().recyleBitmap();
			}

			public void onFailure(HttpException exception, String msg) {
				CropUtil.getInstance().recyleBitmap();
			}
		});
	}

	private void setViewByData(UserInfoBean userBean) {
		TextView userNameTV = (TextView) findViewById(R.id.text_user_name);
		userNameTV.setText(userBean.getNickname());
		TextView joinTimeTV = (TextView) findViewById(R.id.text_join_date);
		// getCreated is treated as seconds and scaled to milliseconds before formatting, so 1000
		// becomes 1000000; the L suffix keeps the product in long arithmetic.
		joinTimeTV.setText(TimeUtils.dateStrFormat(String.valueOf(userBean
				.getCreated() * 1000L)) + "加入");
		TextView attendContent = (TextView) findViewById(R.id.text_attend_content);
		String attendNum = userBean.getPortait_num();
		// The count is appended inside a font tag so that Html.fromHtml draws it in black after
		// the resource text.
		String attend = getResources().getString(R.string.text_attend_content)
				+ "<font color='black'>" + attendNum + "</font>";
		attendContent.setText(Html.fromHtml(attend));

		BitmapHelp.newInstance(this).display(mUserIcon,
				userBean.getHeadimgurl());

		setLevel(userBean.getLevel());
	}

	private void setLevel(int level) {

		// The first badge is made visible for every level, including 0 and out-of-range values;
		// for those levels its color filter is also cleared.
		findViewById(R.id.image_setting_grade_one).setVisibility(View.VISIBLE);
		// Levels 2 to 5 fall through the nested branches, each showing one more badge, so level 4
		// shows badges one to four. Level 6 instead swaps the first badge for the crown image.
		if (level == 0 || level < 0 || level > 6) {
			((ImageView) findViewById(R.id.image_setting_grade_one)).setColorFilter(null);
			return;
		}
		findViewById(R.id.image_setting_grade_one).setVisibility(View.VISIBLE);
		if (USER_LEVEL_ONE == level)
			return;
		else if (USER_LEVEL_CROWN == level) {
			((ImageView) findViewById(R.id.image_setting_grade_one)).setColorFilter(null);
			((ImageView) findViewById(R.id.image_setting_grade_one))
					.setImageResource(R.drawable.setting_grade_crown);
		} else {
			findViewById(R.id.image_setting_grade_two).setVisibility(
					View.VISIBLE);
			if (USER_LEVEL_TWO == level)
				return;
			else {
				findViewById(R.id.image_setting_grade_three).setVisibility(
						View.VISIBLE);
				if (USER_LEVEL_THREE == level)
					return;
				else {
					findViewById(R.id.image_setting_grade_four).setVisibility(
							View.VISIBLE);
					if (USER_LEVEL_FOUR == level)
						return;
					else {
						findViewById(R.id.image_setting_grade_five)
								.setVisibility(View.VISIBLE);
						return;
					}
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result except RESULT_CANCELED is handled; a cancelled result is dropped without
		// calling super.
		if (resultCode != RESULT_CANCELED) {
			System.out.println("Setting result...");
			switch (requestCode) {
			// A result for request code 10 reloads the profile.
			case 10:
				requestUserData(true);
				break;
			case CODE_GALLERY_REQUEST:
				// Both the gallery chooser and CropActivity leave their bitmap in CropUtil, so the
				// intent data is not read here, and the upload runs only when a bitmap is present.
				mGallBitmap = CropUtil.getInstance().getBitmap();
				if (mGallBitmap != null) {
					modifyUserHeaderImage(true, mGallBitmap);
				}
				break;
			case CODE_CAMERA_REQUEST:
				// The camera wrote its photo to the same external path as IMAGE_FILE_NAME.
				// Cropping is done by CropActivity, whose result comes back as
				// CODE_GALLERY_REQUEST.
				if (hasSdcard()) {
					Intent intent = new Intent(this, CropActivity.class);
					intent.putExtra(
							"path",
							Environment.getExternalStorageDirectory()
									+ "/temp_head_icon.jpg");
					startActivityForResult(intent, CODE_GALLERY_REQUEST);
				} else {
					Toast.makeText(getApplication(), "未安装sdcard!",
							Toast.LENGTH_LONG).show();
				}
				break;
			case CODE_RESULT_REQUEST:
				// Result of the system crop started by cropRawPhoto; the bitmap comes back in the
				// intent extras.
				if (data != null) {
					setImageToHeadView(data);
				}
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 裁剪原始的图片
	 */
	public void cropRawPhoto(Uri uri) {
		// Asks a system crop activity for a square crop of uri, scaled to output_X by output_Y.
		// Because return-data is set, the bitmap comes back in the result intent rather than a
		// file, and onActivityResult reads it under CODE_RESULT_REQUEST.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", output_X);
		intent.putExtra("outputY", output_Y);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, CODE_RESULT_REQUEST);

	}

	/**
	 * 提取裁剪之后的图片数据并上传为头像
	 */
	private void setImageToHeadView(Intent intent) {
		Bundle extras = intent.getExtras();
		if (extras != null) {
			// The crop returns its bitmap under the "data" key because cropRawPhoto sets
			// return-data.
			Bitmap photo = extras.getParcelable("data");
			modifyUserHeaderImage(true, photo);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_change_icon:
			showChangeIconDialog();
			break;
		case R.id.settins_enter_tv:
			Intent intent = new Intent(this, SubSettingActivity.class);
			// mUserBean is still null here if the profile has not loaded yet.
			intent.putExtra("data", mUserBean);
			startActivity(intent);
			break;
		case R.id.text_pocket_money:
			intent = new Intent(this, PocketMoneyActivity.class);
			startActivity(intent);
			break;
		case R.id.text_say_good:
			intent = new Intent(this, MyLikeActivity.class);
			startActivity(intent);
			break;
		case R.id.text_date_draw:
			intent = new Intent(this, MyPromisePaintActivity.class);
			startActivity(intent);
			break;
		case R.id.text_notice:
			intent = new Intent(this, NotificationActivity.class);
			startActivity(intent);
			break;
		case R.id.view_clear_cache:
			System.out.println();
			// The deletion runs on a worker thread, and completion is reported through mHandler.
			clearCache(this, getPackageName());
			break;
		case R.id.text_log_out:
			// Logs out of the chat client. Only on success does the app open the login screen,
			// marked with origin "logout". NEW_TASK with CLEAR_TASK drops this activity and
			// everything beneath it from the back stack.
			EMClient.getInstance().logout(true, new EMCallBack() {

				@Override
				public void onSuccess() {
					Intent intent = new Intent(mContext,
							LoginRegisterActivity.class);
					intent.putExtra("origin", "logout");
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
					finish();
				}

				@Override
				public void onProgress(int progress, String status) {

				}

				@Override
				public void onError(int code, String message) {

				}
			});
			break;
		case R.id.back_imageview:
			finish();
			break;
		case R.id.tv_change_icon_camera:
			getPhotoFromCamera();
			break;
		case R.id.tv_change_icon_gallery:
			getPhotoFromGallery();
			break;
		case R.id.tv_change_icon_cancel:
			if (mChangeIconPopupWindow != null)
				mChangeIconPopupWindow.dismiss();
			break;
		}
	}

	private void showChangeIconDialog() {
		View pView = this.getLayoutInflater().inflate(
				R.layout.popupwindow_change_icon, null);

		// Full-width, content-height popup anchored to the bottom of the window. Being focusable
		// and outside-touchable, it is dismissed by a tap outside it or by back.
		mChangeIconPopupWindow = new PopupWindow(pView,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mChangeIconPopupWindow.setBackgroundDrawable(getResources()
				.getDrawable(R.drawable.shape_corner));
		mChangeIconPopupWindow.setFocusable(true);
		mChangeIconPopupWindow.setOutsideTouchable(true);
		mChangeIconPopupWindow.showAtLocation(getWindow().getDecorView(),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		// Dims the whole activity window while the popup is up; PwindowDismissListener resets it.
		backgroundAlpha(0.5f);
		pView.findViewById(R.id.tv_change_icon_camera).setOnClickListener(this);
		pView.findViewById(R.id.tv_change_icon_gallery).setOnClickListener(
				this);
		pView.findViewById(R.id.tv_change_icon_cancel).setOnClickListener(this);
		mChangeIconPopupWindow.setOnDismissListener(new PwindowDismissListener());

	}

	private void getPhotoFromCamera() {
		// The output file is set only when external storage is mounted. Otherwise the camera still
		// starts without EXTRA_OUTPUT, and if storage is still unmounted when the result comes
		// back, the no-sdcard toast is shown.
		Intent intentFromCapture = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// 判断存储卡是否可以用，可用进行存储
		if (hasSdcard()) {
			intentFromCapture
					.putExtra(
							MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(new File(Environment
									.getExternalStorageDirectory(),
									IMAGE_FILE_NAME)));
		}
		startActivityForResult(intentFromCapture, CODE_CAMERA_REQUEST);
		if (mChangeIconPopupWindow != null)
			mChangeIconPopupWindow.dismiss();
	}

	public static boolean hasSdcard() {
		// Returns true only for MEDIA_MOUNTED, so a read-only mount counts as unavailable.
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The profile reloads only after SubSettingActivity saved "users" (a changed nickname).
		String userinfo = Utils.getSaveData("users", this);
		if (!TextUtils.isEmpty(userinfo)) {
			requestUserData(true);
			// Clearing the saved value makes this reload happen once per save.
			Utils.savaData("users", "", mContext);
		}
	}

	private void getPhotoFromGallery() {
		Intent choiceImage = new Intent(this, ImageChoiceActivity.class);
		// The chooser's result arrives under CODE_GALLERY_REQUEST and is read from CropUtil.
		startActivityForResult(choiceImage, CODE_GALLERY_REQUEST);
		if (mChangeIconPopupWindow != null)
			mChangeIconPopupWindow.dismiss();
	}

	public void backgroundAlpha(float bgAlpha) {
		// Sets the alpha of the whole activity window, from 0 to 1, not of a single view.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
	}

	private File bitmap2File(Bitmap bitmap) {
		// Overwrites the same userheader.jpg in external storage root each time, at JPEG quality
		// 100. Returns null only when the stream cannot be opened; flush or close errors are
		// printed and the file is still returned.
		File file = new File(Environment.getExternalStorageDirectory(),
				"userheader.jpg");
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
		try {
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}

	/**
	 * Created with the activity on the main thread, so the toast runs there even though clearCache
	 * posts from a worker thread. The message's what value is not read.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Toast.makeText(SettingsActivity.this, "清除缓存成功", Toast.LENGTH_SHORT)
					.show();
		}
	};

	/**
	 * 清除应用缓存数据
	 */
	public void clearCache(final Context mContext, String packageName) {
		new Thread() {
			@Override
			public void run() {
				// Deletes the files in the app's internal cache directory, then signals mHandler
				// to show the success toast.
				DataCleanManager.deleteFilesByDirectory(mContext.getCacheDir());
				Message message = mHandler.obtainMessage();
				message.what = 10;
				mHandler.sendMessage(message);
			}
		}.start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the bitmaps taken from CropUtil when the activity goes away.
		if (mGallBitmap != null)
			mGallBitmap.recycle();
		CropUtil.getInstance().recyleBitmap();
	}
}
