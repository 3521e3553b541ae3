/*
 * Runs the wallet screen: it loads the balance and bank-card count from the server and walks the
 * user through a recharge dialog. That dialog goes from the amount, through an optional phone
 * binding with a captcha, to Alipay or WeChat payment. The screen also opens withdrawal, detail
 * and help pages, and when opened for a red packet it returns the typed amount to its caller.
 * Buttons inside CustomDialog and RedPocketDialog reach the single onClick switch, because the
 * activity passes itself as their listener. The dialog's sub-views are shown and hidden on
 * mCustomDialogView by both click handling and network or payment callbacks. Alipay results arrive
 * through mHandler, while a WeChat outcome is picked up in onResume from saved data.
 */
package com.bradavo.magicphotos;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bradavo.magicphotos.dialog.CustomDialog;
import com.bradavo.magicphotos.dialog.RedPocketDialog;
import com.bradavo.magicphotos.mode.AliPayMode;
import com.bradavo.magicphotos.mode.BalanceMode;
import com.bradavo.magicphotos.mode.BaseMode;
import com.bradavo.magicphotos.mode.WeiXinOrderMode;
import com.bradavo.magicphotos.net.GsonHelp;
import com.bradavo.magicphotos.net.HttpHelp;
import com.bradavo.magicphotos.pay.WeiXinPayHelp;
import com.bradavo.magicphotos.utils.Utils;
import com.bradavo.magicphotos.utils.alipay.AliPayHelp;
import com.bradavo.magicphotos.utils.alipay.PayResult;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.tencent.mm.sdk.openapi.IWXAPI;

public class PocketMoneyActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Passed to AliPayHelp.alippay together with mHandler; handleMessage reads msg.obj of whatever
	 * message it gets and does not look at msg.what.
	 */
	public static final int ALIPAY_STATUS = 1000;
	/**
	 * Created anew on each tap of rechare_money_view; the later dialog buttons and callbacks work
	 * on the dialog and view stored by that tap.
	 */
	private CustomDialog mCustomDialog;
	private View mCustomDialogView;

	/**
	 * Sent as the channel parameter to unifiedOrder; the WeChat value is also the saved-data key
	 * that onResume checks for a finished payment.
	 */
	private static final String CHANNEL_WEIXIN = "weixin";
	private static final String CHANNEL_ALIPAY = "alipay";

	/**
	 * Amount text as typed in the recharge step, kept between the confirm tap and the later
	 * payment-channel tap that sends it as total.
	 */
	private String mRechargeMoney;
	/**
	 * Card count as text, filled by getBalance; it stays null until the first balance reply, so
	 * the withdraw tap does nothing before then.
	 */
	private String mCardCount;
	/**
	 * Phone typed in the bind step; bindPhone's success callback saves this field, not its own
	 * argument, as the bound phone.
	 */
	private String mBindPhone;

	/**
	 * Read from the origin extra; only the value red creates mRedPocketDialog.
	 */
	private String mOrigin;

	private RedPocketDialog mRedPocketDialog;

	/**
	 * 处理支付宝回调结果
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.obj carries the raw result string from AliPayHelp, which PayResult parses into a
			// status and an info text.
			PayResult payResult = new PayResult((String) msg.obj);
			String resultInfo = payResult.getResult();
			String resultStatus = payResult.getResultStatus();
			// resultStatus 为“9000”时显示支付成功界面
			if (TextUtils.equals(resultStatus, "9000")) {
				mCustomDialogView.findViewById(R.id.pay_view).setVisibility(
						View.GONE);
				mCustomDialogView.findViewById(R.id.pay_success_view)
						.setVisibility(View.VISIBLE);
			} else {
				// “8000”表示支付结果确认中
				if (TextUtils.equals(resultStatus, "8000")) {
					Utils.showToast(mContext, "支付结果确认中");
				} else {
					// 其他值按支付失败处理
					if(TextUtils.isEmpty(resultInfo)){
						Utils.showToast(mContext, "支付失败");
					}else{
						Utils.showToast(mContext, resultInfo);
					}
				}
			}
		}
	};

	@Override
	public void initView() {
		((TextView) findViewById(R.id.title_textview)).setText("我的钱包");

		TextView rightTV = (TextView) findViewById(R.id.right_textview);
		rightTV.setText("明细");
		rightTV.setVisibility(View.VISIBLE);

		findViewById(R.id.back_imageview).setOnClickListener(this);

		mOrigin = getIntent().getStringExtra("origin");
		if (mOrigin != null) {
			if (mOrigin.equals("red")) {
				mRedPocketDialog = new RedPocketDialog(mContext,
						R.layout.dialog_red_pocket, this);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pocket_money);

		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Reloads balance and card count on every return to this screen, for example after a
		// payment app or a withdrawal screen closes.
		getBalance(true);

		String result = Utils.getData(CHANNEL_WEIXIN, this);
		if (!TextUtils.isEmpty(result)) {
			if (result.equals("success")) {
				// Clearing the flag first means one success is shown once, not again on every
				// later resume.
				Utils.savaData1("", CHANNEL_WEIXIN, this);
				// A recreated screen has no recharge dialog; the balance above shows the payment.
				if (mCustomDialogView != null) {
					mCustomDialogView.findViewById(R.id.pay_view).setVisibility(
							View.GONE);
					mCustomDialogView.findViewById(R.id.pay_success_view)
							.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Only the amount step is made visible at first; every later step hides the previous
		// sub-view and shows the next one.
		case R.id.rechare_money_view:
			// 充值
			mCustomDialog = new CustomDialog(this, R.layout.custom_dialog, this);
			mCustomDialogView = mCustomDialog.getView();
			mCustomDialogView.findViewById(R.id.recharge_view).setVisibility(
					View.VISIBLE);

			break;
		case R.id.extract_money_view:
			// Example: a card count of 2 opens the card list, while 0 opens the card-binding
			// screen.
			if (!TextUtils.isEmpty(mCardCount)) {
				// 提现
				Intent intent = new Intent();

				int cardcount = Integer.parseInt(mCardCount);
				if (cardcount > 0) {
					intent.setClassName("com.bradavo.magicphotos",
							"com.bradavo.magicphotos.MyBankCardsActivity");
				} else {
					intent.setClassName("com.bradavo.magicphotos",
							"com.bradavo.magicphotos.BindBandCardActivity");
				}
				startActivity(intent);
			}

			break;

		case R.id.money_activity_tv:
			// 红包活动
			Intent red = new Intent(this, WebActivity.class);
			red.putExtra("url",
					"http://admin.sample.example/.php?m=Admin&c=Art&a=index&arttype=红包活动");
			red.putExtra("title", "红包活动");
			startActivity(red);

			break;
			
		case R.id.qa_tv:
			// 常见问题
            Intent iRe = new Intent(this, WebActivity.class);
            iRe.putExtra("url", "http://admin.sample.example/.php?m=Admin&c=Art&a=index&arttype=常见问题");
            iRe.putExtra("title", "常见问题");
            this.startActivity(iRe);
            
            break;

		// 取消按钮
		case R.id.cancel_button:
			mCustomDialog.getDialog().dismiss();
			break;

		// 充值的确定按钮
		case R.id.confirm_button:

			// Only emptiness is checked; the text is sent unchanged as total later.
			mRechargeMoney = ((EditText) mCustomDialogView
					.findViewById(R.id.input_money_et)).getText().toString()
					.trim();

			if (TextUtils.isEmpty(mRechargeMoney)) {
				Utils.showToast(this, "请输入充值金额");
				return;
			}

			// A saved phone skips straight to the payment choice; without one, bind_view is shown
			// and pay_view appears only after bindPhone succeeds or next_button is tapped.
			String phone = Utils.getSaveData("phone", mContext);
			mCustomDialogView.findViewById(R.id.recharge_view).setVisibility(
					View.GONE);

			if (TextUtils.isEmpty(phone)) {
				mCustomDialogView.findViewById(R.id.bind_view).setVisibility(
						View.VISIBLE);
			} else {
				mCustomDialogView.findViewById(R.id.pay_view).setVisibility(
						View.VISIBLE);
			}

			break;

		// 绑定界面的获取验证码
		case R.id.get_code_tv:
			mBindPhone = ((EditText) mCustomDialogView
					.findViewById(R.id.bind_phone_et)).getText().toString()
					.trim();

			// The captcha is requested for whatever was typed, even an empty string.
			requestVerifyData(mBindPhone);
			break;

		// "完成"确定按钮
		case R.id.bind_confirm_button:
			mBindPhone = ((EditText) mCustomDialogView
					.findViewById(R.id.bind_phone_et)).getText().toString()
					.trim();
			String verifyCode = ((EditText) mCustomDialogView
					.findViewById(R.id.verify_code_et)).getText().toString()
					.trim();

			if (TextUtils.isEmpty(mBindPhone)) {
				Utils.showToast(this, "请输入要绑定的手机号");
				return;
			}
			if (TextUtils.isEmpty(verifyCode)) {
				Utils.showToast(this, "请输入验证码");
				return;
			}

			bindPhone(true, mBindPhone, verifyCode);

			break;

		// 绑定成功的"下一步"按钮
		case R.id.next_button:
			mCustomDialogView.findViewById(R.id.bind_success_view)
					.setVisibility(View.GONE);
			mCustomDialogView.findViewById(R.id.pay_view).setVisibility(
					View.VISIBLE);
			break;

		// 支付宝
		case R.id.alipay_textview:
			getOrderNum(true, mRechargeMoney, CHANNEL_ALIPAY);
			break;

		// 微信支付
		case R.id.weixin_textview:

			// WeChat must be installed and support the API before any server order is requested.
			IWXAPI wxph = WeiXinPayHelp.getsInstance(mContext).getWXAPI();

			boolean boosIsWXAppInstalledAndSupported = wxph
					.isWXAppInstalled()
					&& wxph.isWXAppSupportAPI();

			if (!boosIsWXAppInstalledAndSupported) {
				Utils.showToast(mContext, "微信客户端未安装，请安装微信客户端后再支付");
				return;
			}
			getOrderNum(true, mRechargeMoney, CHANNEL_WEIXIN);
			break;

		// "取消"按钮, "完成"按钮
		case R.id.pay_cancel_textview:
		case R.id.confirm_pay_success_textview:
			mCustomDialog.getDialog().dismiss();
			break;
		case R.id.back_imageview:
			finish();
			break;

		case R.id.right_textview:
			// 跳转明细
			Intent detailsIntent = new Intent(this, DetailsActivity.class);
			startActivity(detailsIntent);
			break;
		
		// Reachable only when opened with origin red, since the red packet dialog exists only
		// then; the amount goes back to the caller under data with result code 101.
		case R.id.red_confirm_button:
			String redMoney = ((EditText)mRedPocketDialog.getView().findViewById(R.id.red_input_money_et))
			.getText().toString().trim();
			if(TextUtils.isEmpty(redMoney)){
				Utils.showToast(mContext, "请输入红包金额");
				return;
			}
			Intent redIntent =  new Intent();
			redIntent.putExtra("data", redMoney);
			setResult(101, redIntent);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 绑定手机
	 */
	public void bindPhone(boolean isShow, String phone, String code) {

		// Posts uid, token, phone and captcha; on code 0 it stores the phone so later recharges
		// skip binding and moves the dialog from bind_view to pay_view, a server error shows its
		// info, and a network failure shows errMsg.
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", Utils.getUid(this));
		params.addBodyParameter("token", Utils.getToken(this));
		params.addBodyParameter("phone", phone);
		params.addBodyParameter("captcha", code);

		httpHelp.doPostRequest(
				"https://api.sample.example/api/user/setPhone",
				params, isShow, new HttpHelp.HttpHelpCallBack() {

					@Override
					public void onSuccess(String result) {
						BaseMode bindInfo = GsonHelp.newInstance().fromJson(
								result, BaseMode.class);
						if (bindInfo != null && bindInfo.getCode() == 0) {
							Utils.showToast(mContext, "绑定成功");
							Utils.savaData("phone", mBindPhone, mContext);

							mCustomDialogView.findViewById(R.id.bind_view)
									.setVisibility(View.GONE);
							mCustomDialogView.findViewById(R.id.pay_view)
									.setVisibility(View.VISIBLE);
						} else if (bindInfo != null) {
							Utils.showToast(mContext, bindInfo.getInfo());
						}

					}

					@Override
					public void onFailure(HttpException exception, String errMsg) {
						Utils.showToast(mContext, errMsg);
					}
				});

	}

	/**
	 * 获得订单号接口
	 */
	public void getOrderNum(boolean isShow, String total, final String channel) {

		// The reply is parsed as AliPayMode for alipay, and any other channel value takes the
		// WeChat branch; a network failure is ignored without a message.
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", Utils.getUid(this));
		params.addBodyParameter("token", Utils.getToken(this));
		params.addBodyParameter("total", total);
		params.addBodyParameter("channel", channel);

		httpHelp.doPostRequest(
				"https://api.sample.example/api/payment/unifiedOrder", params, isShow,
				new HttpHelp.HttpHelpCallBack() {

					@Override
					public void onSuccess(String result) {
						// 请求成功
						if (channel.equals(CHANNEL_ALIPAY)) {
							// 支付宝

							AliPayMode alipayMode = GsonHelp.newInstance()
									.fromJson(result, AliPayMode.class);
							if (alipayMode != null && alipayMode.getCode() == 0) {
								// The payment result comes back later to mHandler, which switches
								// the dialog to pay_success_view on status 9000.
								AliPayHelp aliPayHelp = new AliPayHelp(
										PocketMoneyActivity.this, alipayMode
												.getData());

								aliPayHelp.alippay(mHandler,
										ALIPAY_STATUS);
							} else if (alipayMode != null) {
								Utils.showToast(mContext,
										alipayMode.getInfo());
							}

						} else {
							// 微信

							WeiXinOrderMode weiXinOrderMode = GsonHelp
									.newInstance().fromJson(result,
											WeiXinOrderMode.class);

							if (weiXinOrderMode != null
									&& weiXinOrderMode.getCode() == 0) {
								// No result comes back here; onResume reads the saved weixin flag
								// instead.
								WeiXinPayHelp.getsInstance(mContext).pay(
										weiXinOrderMode.getData());
							} else if (weiXinOrderMode != null) {
								Utils.showToast(mContext,
										weiXinOrderMode.getInfo());
							}

						}

					}

					@Override
					public void onFailure(HttpException exception, String errMsg) {
						// 请求失败
					}
				});

	}

	/**
	 * 获得验证码
	 */
	private void requestVerifyData(String phone) {

		// Sends only the phone, with no uid or token, and isShow false so no progress indicator
		// appears.
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone", phone);

		httpHelp.doPostRequest(
				"https://api.sample.example/api/user/getCaptcha", params, false,
				new HttpHelp.HttpHelpCallBack() {
					@Override
					public void onSuccess(String result) {

						BaseMode info = GsonHelp.newInstance().fromJson(result,
								BaseMode.class);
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

	/**
	 * 获取余额
	 */
	public void getBalance(boolean isShow) {

		// Posts uid and token; on code 0 it stores the card count for the withdraw button and
		// shows the balance, a server error shows its info, and a network failure stays silent.
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", Utils.getUid(this));
		params.addBodyParameter("token", Utils.getToken(this));

		httpHelp.doPostRequest(
				"https://api.sample.example/api/user/getBalance", params, isShow,
				new HttpHelp.HttpHelpCallBack() {

					@Override
					public void onSuccess(String result) {
						// 请求成功
						BalanceMode balanceMode = GsonHelp.newInstance()
								.fromJson(result, BalanceMode.class);
						if (balanceMode != null && balanceMode.getCode() == 0) {

							mCardCount = balanceMode.getData().getCard_num();

							// 获取余额
							TextView balanceTV = (TextView) findViewById(R.id.money_textview);
							balanceTV.setText(String.valueOf(balanceMode
									.getData().getBalance()));

						} else if (balanceMode != null) {
							Utils.showToast(mContext, balanceMode.getInfo());
						}
					}

					@Override
					public void onFailure(HttpException exception, String errMsg) {
						// 请求失败
					}
				});
	}

}
