/*
 * Lets the user put a money reward on an uploaded photo. initView shows the photo from the data
 * extra as a square as wide as the screen, and the reward button posts the amount and the photo's
 * id. On code 0 it saves a reward flag, hands the returned rank back to the caller with result
 * code 10 and closes. A server error shows its info, and a network failure shows nothing.
 */
package com.bradavo.magicphotos;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradavo.magicphotos.bean.UploadSelfPhotoBean;
import com.bradavo.magicphotos.mode.ReWardMode;
import com.bradavo.magicphotos.net.GsonHelp;
import com.bradavo.magicphotos.net.HttpHelp;
import com.bradavo.magicphotos.utils.BitmapHelp;
import com.bradavo.magicphotos.utils.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

public class RewardActivity extends BaseActivity implements View.OnClickListener {

	private EditText mNumEdit;

	private UploadSelfPhotoBean mUploadSelfPhotoBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reward);
		initView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_reward:
			String money = mNumEdit.getText().toString().trim();
			// Only emptiness is checked; the text is sent unchanged as total.
			if (TextUtils.isEmpty(money)) {
				Utils.showToast(this, "请输入悬赏金额");
				return;
			}
			reward(true, money, mUploadSelfPhotoBean.getPhoto_id());
			break;
		case R.id.tv_reward_rule:
			Intent ruleAct = new Intent(this, WebActivity.class);
			ruleAct.putExtra("url",
					"http://admin.sample.example/.php?m=Admin&c=Art&a=index&arttype=悬赏规则");
			startActivity(ruleAct);
			break;
		case R.id.back_imageview:
			finish();
			break;

		default:
			break;
		}
	}

	public void reward(boolean isShow, String money, String photoId) {

		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", Utils.getUid(this));
		params.addBodyParameter("token", Utils.getToken(this));
		params.addBodyParameter("total", money);
		params.addBodyParameter("photo_id", photoId);

		httpHelp.doPostRequest("https://api.sample.example/api/photo/setGratuity",
				params, isShow, new HttpHelp.HttpHelpCallBack() {

					@Override
					public void onSuccess(String result) {
						// 请求成功

						ReWardMode rewardMode = GsonHelp.newInstance()
								.fromJson(result, ReWardMode.class);
						if (rewardMode != null && rewardMode.getCode() == 0) {
							Utils.showToast(mContext, "悬赏成功，请耐心等待画师为您画像！");
							Utils.savaData("reward", "success", mContext);
							setResult(10,new Intent().putExtra("rank", rewardMode.getData().getRank()));
							finish();

						} else if (rewardMode != null) {
							Utils.showToast(mContext, rewardMode.getInfo());
						}
					}

					@Override
					public void onFailure(HttpException exception, String errMsg) {

					}
				});

	}

	@Override
	public void initView() {

		((TextView) findViewById(R.id.title_textview))
				.setText(R.string.text_upload_self_photo);

		mNumEdit = (EditText) findViewById(R.id.edit_reward_number);

		// The same bean supplies the image URL shown here and the photo id that reward sends.
		mUploadSelfPhotoBean = (UploadSelfPhotoBean) getIntent()
				.getSerializableExtra("data");

		if (mUploadSelfPhotoBean != null) {

			ImageView rewardImageView = (ImageView) findViewById(R.id.image_reward);
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

			// Both sides take the display width, so for example a width of 1080 px gives a 1080 by
			// 1080 image.
			int width = wm.getDefaultDisplay().getWidth();
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					width, width);
			rewardImageView.setLayoutParams(params);
			BitmapHelp.newInstance(this).display(rewardImageView,
					mUploadSelfPhotoBean.getVisit_url());
		}

	}

}
