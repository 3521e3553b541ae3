/*
 * Runs a two-page register/login screen in a ViewPager, where tab clicks and swipes both go
 * through setCurrentTab to restyle the tab labels and indicators. Registration posts phone, SMS
 * captcha and an MD5 of the password, and on success moves the pager to the login page. Phone
 * login and WeChat login each end the same way: a server reply with code 0 triggers a login to the
 * EMClient chat server with the returned uid. Only after that chat login succeeds are the user
 * data saved and HomeActivity started, and this screen finishes. ShareSDK is started in onCreate
 * and stopped in onDestroy, which brackets any WeChat request.
 */
package com.bradavo.magicphotos;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.bradavo.magicphotos.mode.BaseMode;
import com.bradavo.magicphotos.mode.UserMode;
import com.bradavo.magicphotos.net.GsonHelp;
import com.bradavo.magicphotos.net.HttpHelp;
import com.bradavo.magicphotos.utils.Utils;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * 功能：登录注册
 * 
 */
public class LoginRegisterActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener,
		PlatformActionListener {

	/**
	 * These indices must match the order pages are added to mPages in initView: register first,
	 * then login.
	 */
	private final int INDEX_REGISTER_TAB = 0;
	private final int INDEX_LOGIN_TAB = 1;

	/** 注册界面的布局 */
	private EditText mRegisterUserNameET;
	/**
	 * The password is trimmed, then hashed with HttpHelp.MD5 before it is sent.
	 */
	private EditText mRegisterPasswordET;
	/**
	 * Holds the SMS captcha requested by the verify button.
	 */
	private EditText mCodeET;

	/** 登录布局 */
	private EditText mLoginUserNameET;
	private EditText mLoginPasswordET;

	/**
	 * Tab labels: the selected one is black, the other gray.
	 */
	private TextView mTextRegister;
	private TextView mTextLogin;
	/**
	 * Underline views: the selected tab's is visible, the other's invisible.
	 */
	private View mRegisterIndicator;
	private View mLoginIndicator;
	/**
	 * Holds the two pages inflated once; the pager adapter hands out these same view instances, so
	 * typed text survives page switches.
	 */
	private ArrayList<View> mPages;
	private ViewPager mViewPager;

	/**
	 * Read from the intent; "modifyps" or "logout" makes the screen open on the login page.
	 */
	private String mOrigin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_register);
		mOrigin = getIntent().getStringExtra("origin");
		// Initialised before initView and before any click, because the WeChat button creates a
		// platform object that needs the SDK running.
		ShareSDK.initSDK(this);
		initView();
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/**
	 * Also reached after the tab clicks, since setCurrentItem reports a page change here, so the
	 * tab styling is always driven by this one path.
	 */
	@Override
	public void onPageSelected(int position) {
		// 设置选中页
		setCurrentTab(position);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_tab_register:
			mViewPager.setCurrentItem(INDEX_REGISTER_TAB);
			break;
		case R.id.tv_tab_login:
			mViewPager.setCurrentItem(INDEX_LOGIN_TAB);
			break;
		case R.id.btn_login:

			// Both fields are trimmed, so input made only of spaces counts as empty and is
			// rejected.
			String phone = mLoginUserNameET.getText().toString().trim();
			String pswd = mLoginPasswordET.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				Utils.showToast(mContext, "请输入手机号码");
				return;
			}
			if (TextUtils.isEmpty(pswd)) {
				Utils.showToast(mContext, "请输入密码");
				return;
			}

			login(true, phone, pswd);

			break;
		// Only the phone number is checked here; the captcha request needs nothing else.
		case R.id.btn_get_verify:

			String userName = mRegisterUserNameET.getText().toString().trim();
			if (TextUtils.isEmpty(userName)) {
				Utils.showToast(this, "请输入手机号码");
				return;
			}
			requestVerifyData(userName);

			break;
		case R.id.btn_register:

			String username = mRegisterUserNameET.getText().toString().trim();
			String password = mRegisterPasswordET.getText().toString().trim();
			String code = mCodeET.getText().toString().trim();

			// Checks run in order phone, captcha, password, and the first empty one shows its
			// prompt and stops.
			if (TextUtils.isEmpty(username)) {
				Utils.showToast(mContext, "请输入手机号码");
				return;
			}

			if (TextUtils.isEmpty(code)) {
				Utils.showToast(mContext, "请输入短信验证码");
				return;
			}

			if (TextUtils.isEmpty(password)) {
				Utils.showToast(mContext, "请输入密码");
				return;
			}

			register(true, username, code, password);

			break;

		case R.id.btn_msg_login:

			// A new platform object is made per tap; its result comes back through onComplete,
			// onError or onCancel on this activity.
			startWechatLogin(new Wechat(this));
			break;

		}
	}

	/**
	 * On code 0 it confirms that the SMS was sent; other codes show the server's info, and a null
	 * parse shows nothing.
	 */
	private void requestVerifyData(String username) {

		RequestParams params = new RequestParams();
		params.addBodyParameter("phone", username);

		httpHelp.doPostRequest("https://api.photoservice.example/api/user/getCaptcha", params, false, new HttpHelp.HttpHelpCallBack() {

			@Override
			public void onSuccess(String result) {

				BaseMode info = GsonHelp.newInstance().fromJson(result, BaseMode.class);

				if (info != null && info.getCode() == 0) {
					Utils.showToast(mContext, "验证码已下发到您的手机，请注意查收");
				} else if (info != null) {
					Utils.showToast(mContext, info.getInfo());
				}
			}

			@Override
			public void onFailure(HttpException exception, String errMsg) {

				Utils.showToast(mContext, errMsg);
			}
		});

	}

	@Override
	public void initView() {

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		mTextRegister = (TextView) findViewById(R.id.tv_tab_register);
		mTextRegister.setOnClickListener(this);
		mTextLogin = (TextView) findViewById(R.id.tv_tab_login);
		mTextLogin.setOnClickListener(this);
		mRegisterIndicator = findViewById(R.id.indicator_register);
		mLoginIndicator = findViewById(R.id.indicator_login);
		mPages = new ArrayList<View>();

		/** 布局内容设置 */
		View registerView = inflater.inflate(R.layout.register_screen, null);
		mRegisterUserNameET = (EditText) registerView.findViewById(R.id.edit_register_name);
		mRegisterPasswordET = (EditText) registerView.findViewById(R.id.edit_register_psd);
		mCodeET = (EditText) registerView.findViewById(R.id.edit_register_verify);
		mPages.add(registerView);

		View loginView = inflater.inflate(R.layout.login_screen, null);
		mLoginUserNameET = (EditText) loginView.findViewById(R.id.edit_login_name);
		mLoginPasswordET = (EditText) loginView.findViewById(R.id.edit_login_psd);
		mPages.add(loginView);

		// Fixed two-page adapter: instantiateItem adds the prebuilt view and returns it as its own
		// key, which is why isViewFromObject compares by identity, and destroyItem only detaches
		// it.
		PagerAdapter pagerAdapter = new PagerAdapter() {
			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public int getCount() {
				return mPages.size();
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView(mPages.get(position));
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {

				container.addView(mPages.get(position));
				return mPages.get(position);
			}
		};
		mViewPager.setAdapter(pagerAdapter);
		mViewPager.setOnPageChangeListener(this);

		// The pager already starts at index 0, so the register branch only needs the styling call,
		// while the login branch must also move the pager.
		if ("modifyps".equals(mOrigin) || "logout".equals(mOrigin)) {
			setCurrentTab(INDEX_LOGIN_TAB);
			mViewPager.setCurrentItem(INDEX_LOGIN_TAB);
		} else {
			setCurrentTab(INDEX_REGISTER_TAB);
		}
	}

	/**
	 * An index other than 0 or 1 leaves the styling unchanged.
	 */
	private void setCurrentTab(int index) {
		if (index == INDEX_REGISTER_TAB) {
			mTextRegister.setTextColor(Color.BLACK);
			mTextLogin.setTextColor(Color.GRAY);
			mRegisterIndicator.setVisibility(View.VISIBLE);
			mLoginIndicator.setVisibility(View.INVISIBLE);
		} else if (index == INDEX_LOGIN_TAB) {
			mTextRegister.setTextColor(Color.GRAY);
			mTextLogin.setTextColor(Color.BLACK);
			mRegisterIndicator.setVisibility(View.INVISIBLE);
			mLoginIndicator.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A successful registration does not log the user in; it only switches to the login page, and
	 * the typed phone is not copied into the login field.
	 */
	public void register(boolean isShow, final String username, String code, String password) {

		RequestParams params = new RequestParams();
		params.addBodyParameter("phone", username);
		params.addBodyParameter("captcha", code);
		params.addBodyParameter("password", HttpHelp.MD5(password));

		httpHelp.doPostRequest("https://api.photoservice.example/api/user/register", params, true, new HttpHelp.HttpHelpCallBack() {
			@Override
			public void onSuccess(String result) {

				UserMode userInfo = GsonHelp.newInstance().fromJson(result, UserMode.class);

				if (userInfo != null && userInfo.getCode() == 0) {

					mViewPager.setCurrentItem(INDEX_LOGIN_TAB);
					Utils.showToast(mContext, "恭喜您注册成功");

				} else if (userInfo != null) {
					Utils.showToast(mContext, userInfo.getInfo());
				}

			}

			@Override
			public void onFailure(HttpException exception, String errMsg) {

				Utils.showToast(mContext, errMsg);
			}
		});
	}

	/**
	 * Login takes two stages: the app server checks phone and hashed password, then the chat
	 * client logs in with the returned uid.
	 */
	private void login(boolean isShow, final String username, String password) {

		RequestParams params = new RequestParams();
		params.addBodyParameter("phone", username);
		params.addBodyParameter("password", HttpHelp.MD5(password));

		httpHelp.doPostRequest("https://api.photoservice.example/api/user/login", params, isShow, new HttpHelp.HttpHelpCallBack() {
			@Override
			public void onSuccess(String result) {

				final UserMode userInfo = GsonHelp.newInstance().fromJson(result, UserMode.class);
				if (userInfo != null && userInfo.getCode() == 0) {

					// The server uid is used as both the chat user name and the chat password.
					EMClient.getInstance().login(userInfo.getData().getUid(), userInfo.getData().getUid(), new EMCallBack() {// 回调
								@Override
								public void onSuccess() {

									// The chat success work is posted with runOnUiThread, so the
									// loads, saves, activity start and finish happen on the main
									// thread.
									runOnUiThread(new Runnable() {
										public void run() {
											EMClient.getInstance().groupManager().loadAllGroups();
											EMClient.getInstance().chatManager().loadAllConversations();

											// Phone login stores the serialized user data and the
											// phone number; WeChat login stores only the user
											// data.
											Utils.savaData("userinfo", GsonHelp.newInstance().toJson(userInfo.getData()), mContext);
											Utils.savaData("phone", username, mContext);
											Intent intent = new Intent(mContext, HomeActivity.class);
											startActivity(intent);
											LoginRegisterActivity.this.finish();
										}
									});
								}

								@Override
								public void onProgress(int progress, String status) {

								}

								// If the chat login fails, nothing is saved and the user stays on
								// this screen even though the server login succeeded.
								@Override
								public void onError(int code, String message) {

									Utils.showToast(mContext, "登陆聊天服务器失败！");
									Log.d("main", "登陆聊天服务器失败！");
								}
							});
				} else if (userInfo != null) {
					Utils.showToast(mContext, userInfo.getInfo());
				}
			}

			@Override
			public void onFailure(HttpException exception, String errMsg) {

				Utils.showToast(mContext, errMsg);
			}
		});
	}

	/**
	 * showUser(null) asks the platform for the signed-in user's own profile; the reply arrives in
	 * onComplete with that profile map.
	 */
	private void startWechatLogin(Platform plat) {
		plat.setPlatformActionListener(this);
		plat.SSOSetting(true);
		plat.showUser(null);
	}

	/**
	 * Sends the WeChat profile fields with source "weixin"; String.valueOf turns a missing key
	 * into the text "null" rather than leaving the field out.
	 */
	private void weChatLogin(HashMap<String, Object> res) {

		RequestParams params = new RequestParams();
		params.addBodyParameter("openid", String.valueOf(res.get("openid")));
		params.addBodyParameter("source", "weixin");
		params.addBodyParameter("nickname", String.valueOf(res.get("nickname")));
		params.addBodyParameter("headimgurl", String.valueOf(res.get("headimgurl")));
		params.addBodyParameter("sex", String.valueOf(res.get("sex")));

		httpHelp.doPostRequest("https://api.photoservice.example/api/user/oauth", params, true, new HttpHelp.HttpHelpCallBack() {
			@Override
			public void onSuccess(String result) {

				final UserMode userInfo = GsonHelp.newInstance().fromJson(result, UserMode.class);
				if (userInfo != null && userInfo.getCode() == 0) {
					// This toast appears before the chat login finishes, so it can be followed by
					// the chat failure message.
					Utils.showToast(mContext, "登录成功");

					EMClient.getInstance().login(userInfo.getData().getUid(), userInfo.getData().getUid(), new EMCallBack() {// 回调
								@Override
								public void onSuccess() {

									runOnUiThread(new Runnable() {
										public void run() {
											EMClient.getInstance().groupManager().loadAllGroups();
											EMClient.getInstance().chatManager().loadAllConversations();

											Utils.savaData("userinfo", GsonHelp.newInstance().toJson(userInfo.getData()), mContext);
											Intent intent = new Intent(mContext, HomeActivity.class);
											startActivity(intent);
											LoginRegisterActivity.this.finish();
										}
									});
								}

								@Override
								public void onProgress(int progress, String status) {

								}

								@Override
								public void onError(int code, String message) {

									Utils.showToast(mContext, "登陆聊天服务器失败！");
									Log.d("main", "登陆聊天服务器失败！");
								}
							});
				} else if (userInfo != null) {
					Utils.showToast(mContext, userInfo.getInfo());
				}
			}

			@Override
			public void onFailure(HttpException exception, String errMsg) {

				Utils.showToast(mContext, errMsg);
			}
		});
	}

	/**
	 * A cancelled WeChat login does nothing, and the user stays on this screen.
	 */
	@Override
	public void onCancel(Platform platform, int action) {

	}

	/**
	 * Any other action is ignored; the request runs inside runOnUiThread because weChatLogin posts
	 * the request and shows toasts.
	 */
	@Override
	public void onComplete(Platform platform, int action, final HashMap<String, Object> res) {

		// 8: the user-info action started by showUser
		if (action == 8) {

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					weChatLogin(res);
				}
			});
		}
	}

	/**
	 * The stack trace is printed where this callback runs, and the toast is posted to the main
	 * thread.
	 */
	@Override
	public void onError(Platform platform, int action, Throwable t) {
		t.printStackTrace();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Utils.showToast(mContext, "微信登录失败");
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Stops ShareSDK before the base teardown, matching the initSDK call in onCreate.
		ShareSDK.stopSDK(this);
		super.onDestroy();
	}
}
