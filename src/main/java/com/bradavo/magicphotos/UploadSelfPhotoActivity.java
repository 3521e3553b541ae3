/*
 * Lets the user take or pick a photo of themselves and upload it. The upload button opens a bottom
 * popup that dims the screen. The camera choice saves a capture to a fixed file on external
 * storage and hands its path to CropActivity, while the gallery choice opens ImageChoiceActivity.
 * Both screens return under the gallery request code, whose branch in onActivityResult takes the
 * bitmap held by CropUtil, writes it to a JPEG and posts it with the uid and token. On success it
 * opens UploadSuccessfulActivity with the server's data, and CropUtil's bitmap is released after
 * every upload reply and again in onDestroy.
 */
package com.bradavo.magicphotos;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bradavo.magicphotos.crop.CropUtil;
import com.bradavo.magicphotos.mode.UploadSelfPhotoMode;
import com.bradavo.magicphotos.net.GsonHelp;
import com.bradavo.magicphotos.net.HttpHelp;
import com.bradavo.magicphotos.utils.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 上传个人照片.求被画
 */
public class UploadSelfPhotoActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * The camera writes to this name and the crop step reads the same name back, so the two paths
	 * must stay equal.
	 */
	private final String IMAGE_FILE_NAME = "temp_head_icon.jpg";
	/**
	 * The three codes only need to be distinct, because onActivityResult uses them to tell which
	 * screen is returning.
	 */
	private final int CODE_GALLERY_REQUEST = 0xa0;// 相册请求码
	private final int CODE_CAMERA_REQUEST = 0xa1;// 拍照请求码
	private final int CODE_RESULT_REQUEST = 0xa2;// 结果请求码
	private PopupWindow mChangeIconPopupWindow;
	
	private Bitmap mCameraBitmap;
	private Bitmap mGallBitmap;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload_self_photo);
		initView();
	}

	@Override
	public void initView() {
		TextView titleTV = (TextView) findViewById(R.id.title_textview);
		titleTV.setText("求被画");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_upload_self_photo:
			showChangeIconDialog();
			break;
		case R.id.back_imageview:
			finish();
			break;
		case R.id.tv_change_icon_camera: 
			getPhotoFromCamera();
			// Dismissing the popup also fires PwindowDismissListener, which restores full
			// brightness.
			if (mChangeIconPopupWindow != null) {
				mChangeIconPopupWindow.dismiss();
			}
			break;
		case R.id.tv_change_icon_gallery:
			Intent choiceImage = new Intent(this,ImageChoiceActivity.class);
			startActivityForResult(choiceImage, CODE_GALLERY_REQUEST);
			if (mChangeIconPopupWindow != null) {
				mChangeIconPopupWindow.dismiss();
			}
			break;
		case R.id.tv_change_icon_cancel:
			if (mChangeIconPopupWindow != null) {
				mChangeIconPopupWindow.dismiss();
			}
			break;
		}
	}
	
	/**
	 * 弹出修改头像框
	 */
	private void showChangeIconDialog() {
		View view = getLayoutInflater().inflate(
				R.layout.popupwindow_change_icon, null);

		// The popup spans the full width at content height and shows at the bottom centre of the
		// decor view. Being focusable and outside-touchable, with a background set, lets a tap
		// outside close it.
		mChangeIconPopupWindow = new PopupWindow(view,ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		mChangeIconPopupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.shape_corner));
		mChangeIconPopupWindow.setFocusable(true);
		mChangeIconPopupWindow.setOutsideTouchable(true);
		mChangeIconPopupWindow.showAtLocation(getWindow().getDecorView(),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		// 设置背景变化
		backgroundAlpha(0.5f);

		// 注册监听事件
		view.findViewById(R.id.tv_change_icon_camera).setOnClickListener(this);
		view.findViewById(R.id.tv_change_icon_gallery).setOnClickListener(this);
		view.findViewById(R.id.tv_change_icon_cancel).setOnClickListener(this);
		// Every way of closing the popup ends in this listener: the three buttons, an outside tap
		// or onDestroy. So the dimming from backgroundAlpha(0.5f) is always undone.
		mChangeIconPopupWindow.setOnDismissListener(new PwindowDismissListener());
	}
	
	// 设置屏幕背景透明效果
	private void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// The alpha applies to the whole activity window: 0.5 dims it to half while the popup is
		// up, and 1.0 restores it.
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

	class PwindowDismissListener implements PopupWindow.OnDismissListener {

		@Override
		public void onDismiss() {
			backgroundAlpha(1.0f);
		}

	}

	/**
	 * 从相机获取图片
	 */
	private void getPhotoFromCamera() {
		Intent intentFromCapture = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// 判断存储卡是否可用
		if (hasSdcard()) {
			intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(Environment
							.getExternalStorageDirectory(), IMAGE_FILE_NAME)));
		}
		startActivityForResult(intentFromCapture, CODE_CAMERA_REQUEST);
	}
	
	/**
	 * 判断sdcard是否被挂载
	 */
	public static boolean hasSdcard() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println("in result...");
		// A cancelled camera, crop or picker screen returns here, and nothing is uploaded.
		if (resultCode == RESULT_CANCELED)
			return;
		switch (requestCode) {
		case CODE_GALLERY_REQUEST:
			
			// The upload uses whatever bitmap CropUtil currently holds, not anything in the result
			// intent. If that bitmap is null, nothing is uploaded.
			mGallBitmap = CropUtil.getInstance().getBitmap();
			if (mGallBitmap != null) {
				uploadSelfPhoto(true, mGallBitmap);
			}
			break;
		case CODE_CAMERA_REQUEST:
			if (hasSdcard()) {
				Intent cropIntent = new Intent(this,CropActivity.class);
				cropIntent.putExtra("path",
						Environment
								.getExternalStorageDirectory()
								+ "/"
								+ IMAGE_FILE_NAME);
				// The crop screen starts with the gallery code, so its result lands in the branch
				// above and goes through the same CropUtil upload path.
				startActivityForResult(cropIntent, CODE_GALLERY_REQUEST);

			} else {
				Toast.makeText(getApplication(), "未安装sdcard!",
						Toast.LENGTH_LONG).show();
			}
			break;
		case CODE_RESULT_REQUEST:
			if (data != null) {
				Bundle extras = data.getExtras();
				if(null != extras){
					// This branch is reached through cropRawPhoto, whose "return-data" extra asks
					// for the cropped bitmap in the "data" extra instead of a URI.
					mCameraBitmap = extras.getParcelable("data");
					uploadSelfPhoto(true, mCameraBitmap);
				}
				
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 调用系统的拆剪功能
	 */
	public void cropRawPhoto(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		//crop为true是设置在开启的Intent中设置显示的VIew可裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例，这里设置是正方形
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", true); // true:不返回uri，false：返回uri
		startActivityForResult(intent, CODE_RESULT_REQUEST);
	}
	
	private File bitmap2File(Bitmap bitmap){
		// The file is always the same, so each upload overwrites the previous one.
		File file = new File(Environment.getExternalStorageDirectory(),
				"selfphoto.jpg");
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// Only a failure to open the stream returns null. Flush or close errors are printed,
			// and the file is still returned.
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
	
	public void uploadSelfPhoto(boolean isShow, Bitmap bitmap){
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", Utils.getUid(this));
		params.addBodyParameter("token", Utils.getToken(this));
		File photo = bitmap2File(bitmap);
		if (photo == null) { // 存储写不进时不上传
			return;
		}
		params.addBodyParameter("photo", photo);
		
		httpHelp.doPostRequest("https://faceapi.example/api/photo/savePhoto", params, isShow, new HttpHelp.HttpHelpCallBack() {
			
			@Override
			public void onSuccess(String result) {
				UploadSelfPhotoMode uploadSelfPhoto = GsonHelp.newInstance().fromJson(result, UploadSelfPhotoMode.class);
				// A zero code opens the success screen with the server's data; any other code
				// shows the server's info text. This screen stays open in both cases.
				if(uploadSelfPhoto != null && uploadSelfPhoto.getCode() == 0){
					Intent uploadIntent = new Intent(mContext, UploadSuccessfulActivity.class);
					uploadIntent.putExtra("data", uploadSelfPhoto.getData());
					startActivity(uploadIntent);
				}else if(uploadSelfPhoto != null){
					Utils.showToast(mContext, uploadSelfPhoto.getInfo());
				}
				CropUtil.getInstance().recyleBitmap();
			}
			
			@Override
			public void onFailure(HttpException exception, String errMsg) {
				CropUtil.getInstance().recyleBitmap();
			}
		});
	}
	
	public void onDestroy() {
		super.onDestroy();
		// Dismissing here also runs the dismiss listener, and recycling the two bitmaps frees
		// their pixel memory as the screen goes away.
		if (null != mChangeIconPopupWindow) {
			mChangeIconPopupWindow.dismiss();
		}
		
		if(mCameraBitmap != null){
			mCameraBitmap.recycle();
		}
		
		if(mGallBitmap != null){
			mGallBitmap.recycle();
		}
		
		CropUtil.getInstance().recyleBitmap();
	}
}
