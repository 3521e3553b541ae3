/*
 * Settings screen for the logged-in user: it shows the nickname and avatar from the "data" extra
 * and a saved phone number, and lets the user change the nickname or password through two dialogs.
 * Each dialog is built with this activity as its click listener, so its confirm and cancel buttons
 * come back to onClick, which checks the input and calls modifyNick or modifyPS. Both requests
 * post the uid and token; a result code of zero counts as success, and any other code shows the
 * server's info text.
 */
package com.bradavo.magicphotos;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bradavo.magicphotos.bean.UserInfoBean;
import com.bradavo.magicphotos.dialog.ModifyNickDialog;
import com.bradavo.magicphotos.dialog.ModifyPasswordDialog;
import com.bradavo.magicphotos.mode.BaseMode;
import com.bradavo.magicphotos.net.GsonHelp;
import com.bradavo.magicphotos.net.HttpHelp;
import com.bradavo.magicphotos.utils.BitmapHelp;
import com.bradavo.magicphotos.utils.Utils;
import com.bradavo.magicphotos.widget.CircleImageView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

public class SubSettingActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * The dialog references are kept so the confirm and cancel cases can read each dialog's fields
	 * and dismiss it. Each stays null until its menu item is tapped.
	 */
	private ModifyPasswordDialog mModifyPSdialog;
	private ModifyNickDialog mModifyNickDialog;
	/**
	 * Kept as a field so modifyNick's callback can show the new name without reloading the screen.
	 */
	private TextView mNickNameTV;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sub_settings);
		initView();
	}

	@Override
	public void initView() {
		UserInfoBean userBean = (UserInfoBean) getIntent().getSerializableExtra("data");
		TextView titleTV = (TextView) findViewById(R.id.title_textview);
		titleTV.setText("设置");
		mNickNameTV = (TextView) findViewById(R.id.nick_textview);
		if(userBean != null){
			mNickNameTV.setText(userBean.getNickname());
			CircleImageView headerImageView = (CircleImageView) findViewById(R.id.user_header_imageview);
			BitmapHelp.newInstance(this).display(headerImageView, userBean.getHeadimgurl());
		}
		
		// The phone label is only overwritten when a number has been saved; otherwise the layout's
		// own text stays.
		String phone = Utils.getSaveData("phone", this);
		if(!TextUtils.isEmpty(phone)){
			TextView phoneTV = (TextView) findViewById(R.id.phone_suffix_tv);
			phoneTV.setText(phone);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.update_nick_tv:
			// A fresh dialog is built on every tap and replaces the reference, so the confirm case
			// always reads the most recently opened dialog.
			mModifyNickDialog = new ModifyNickDialog(this, R.layout.dialog_modify_nick, this);
			break;
		case R.id.update_ps_tv:
			mModifyPSdialog = new ModifyPasswordDialog(this, R.layout.dialog_modify_ps, this);
			break;
		case R.id.back_imageview:
			finish();
			break;
		case R.id.nick_confirm_textview:
			// The null check covers a confirm click that arrives before any nickname dialog
			// exists. Input is trimmed first, so blank or whitespace-only names are rejected.
			if(mModifyNickDialog != null){
				EditText nickET = (EditText) mModifyNickDialog.getView().findViewById(R.id.nick_et);
				String nick = nickET.getText().toString().trim();
				if(TextUtils.isEmpty(nick)){
					Utils.showToast(mContext, "请输入新用户名");
				}else{
					modifyNick(true, nick);
				}
			}
			
			break;
		case R.id.nick_cancel_textview:
			if(mModifyNickDialog != null){
				mModifyNickDialog.getDialog().dismiss();
			}
			break;
		case R.id.confirm_textview:
			//验证密码和确认修改
			if(mModifyPSdialog != null){
				EditText oldPasswordET = (EditText) mModifyPSdialog.getView().findViewById(R.id.old_ps_et);
				EditText newPasswordET = (EditText) mModifyPSdialog.getView().findViewById(R.id.new_ps_et);
				EditText confirmPasswordET = (EditText) mModifyPSdialog.getView().findViewById(R.id.confirm_new_ps_et);
				String oldPassword = oldPasswordET.getText().toString().trim();
				String newPassword = newPasswordET.getText().toString().trim();
				String confirmPassword = confirmPasswordET.getText().toString().trim();
				// The checks run in order and stop at the first failure, so only one toast shows:
				// old password, new password, repeat, then whether the new password and the repeat
				// match.
				if(TextUtils.isEmpty(oldPassword)){
					Utils.showToast(mContext, "请输入原始密码");
				}else if(TextUtils.isEmpty(newPassword)){
					Utils.showToast(mContext, "请输入新密码");
				}else if(TextUtils.isEmpty(confirmPassword)){
					Utils.showToast(mContext, "请再次输入新密码");
				}else if(!newPassword.equals(confirmPassword)){
					Utils.showToast(mContext, "两次密码输入不一致");
				}else{
					modifyPS(true, oldPassword, newPassword);
				}
			}
			break;
		case R.id.cancel_textview:
			if(mModifyPSdialog != null){
				mModifyPSdialog.getDialog().dismiss();
			}
			break;
		}
		
	}
	
	public void modifyPS(boolean isShow, String oldpassword, String newpassword){
		RequestParams params = new RequestParams();
		// Both passwords are sent as the output of HttpHelp.MD5, not as typed text.
		params.addBodyParameter("oldpassword", HttpHelp.MD5(oldpassword));
		params.addBodyParameter("newpassword", HttpHelp.MD5(newpassword));
		params.addBodyParameter("uid", Utils.getUid(this));
		params.addBodyParameter("token", Utils.getToken(this));
		
		httpHelp.doPostRequest("https://faceapi.example/api/user/resetPass", params, isShow, new HttpHelp.HttpHelpCallBack() {
			
			@Override
			public void onSuccess(String result) {
				BaseMode baseMode = GsonHelp.newInstance().fromJson(result, BaseMode.class);
				// After a successful change the login screen starts with NEW_TASK and CLEAR_TASK,
				// which removes every existing activity from the task, so the user must sign in
				// again. The "origin" extra carries "modifyps" to that screen.
				if(baseMode != null && baseMode.getCode() == 0){
					Intent intent = new Intent(mContext, LoginRegisterActivity.class);
					intent.putExtra("origin", "modifyps");
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
					finish();
				}else if(baseMode != null){
					Utils.showToast(mContext, baseMode.getInfo());
				}
			}
			
			@Override
			public void onFailure(HttpException exception, String errMsg) {
				
			}
		});
	}
	
	public void modifyNick(boolean isShow, final String nick){
		RequestParams params = new RequestParams();
		params.addBodyParameter("nickname", nick);
		params.addBodyParameter("uid", Utils.getUid(this));
		params.addBodyParameter("token", Utils.getToken(this));
		httpHelp.doPostRequest("https://faceapi.example/api/user/updateInfo", params, isShow, new HttpHelp.HttpHelpCallBack() {
			
			@Override
			public void onSuccess(String result) {
				BaseMode baseMode = GsonHelp.newInstance().fromJson(result, BaseMode.class);
				// On success the label, the dialog and the saved "users" flag are all updated. On
				// a failure code the dialog stays open, so the user can edit the name and retry.
				if(baseMode != null && baseMode.getCode() == 0){
					Utils.showToast(mContext, "修改成功");
					mNickNameTV.setText(nick);
					if(mModifyNickDialog != null){
						mModifyNickDialog.getDialog().dismiss();
					}
					Utils.savaData("users", "success", mContext);
				}else if(baseMode != null){
					Utils.showToast(mContext, baseMode.getInfo());
				}
			}
			
			@Override
			public void onFailure(HttpException exception, String errMsg) {
				
			}
		});
	}
}
