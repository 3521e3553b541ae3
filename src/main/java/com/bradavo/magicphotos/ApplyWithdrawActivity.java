/*
 * Lets the user withdraw balance to a bank card passed in as the intent's "data" extra. initView
 * fills the card row from that MybankBean and ties the submit button's background to whether an
 * amount is typed. onClick checks the amount and posts it, with the user's uid, token and card id,
 * through the httpHelp that BaseActivity creates. A response code of 0 builds a
 * WithdrawSuccessDialog; any other parsed response shows its info text. initView looks up views,
 * so it must run after setContentView.
 */
package com.bradavo.magicphotos;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradavo.magicphotos.bean.MybankBean;
import com.bradavo.magicphotos.dialog.WithdrawSuccessDialog;
import com.bradavo.magicphotos.mode.BaseMode;
import com.bradavo.magicphotos.net.GsonHelp;
import com.bradavo.magicphotos.net.HttpHelp;
import com.bradavo.magicphotos.utils.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

public class ApplyWithdrawActivity extends BaseActivity{
	private EditText mMoneyET;

	private WithdrawSuccessDialog dialog;
	/**
	 * The two accepted logo prefixes; whichever one the logo starts with is removed before Base64
	 * decoding.
	 */
	private static final String IMAGE_BASE64_HEADER = "data:;base64,";
	private static final String IMAGE_BASE64_HEADER1 = "data:image/jpg;base64,";
	private TextView mApplayRewardTV;
	private MybankBean mybankBean;
	@Override
	public void initView() {
		mApplayRewardTV=(TextView)findViewById(R.id.apply_withdraw_tv);
		findViewById(R.id.title_textview).setVisibility(View.GONE);
		TextView leftText=(TextView)findViewById(R.id.left_textview);
		leftText.setVisibility(View.VISIBLE);
		leftText.setText("提现零钱");
		findViewById(R.id.custom_title_bar).setBackgroundColor(getResources().getColor(R.color.gray));
		mMoneyET=(EditText)findViewById(R.id.money_et);
		mMoneyET.addTextChangedListener(new TextWatcher() {


			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Typing "5" gives length 1, so the button turns yellow; clearing the field turns
				// it back to gray2.
				if(s.length()>0){
					mApplayRewardTV.setBackgroundColor(mContext.getResources().getColor(R.color.yellow));
				}else{
					mApplayRewardTV.setBackgroundColor(mContext.getResources().getColor(R.color.gray2));
				}
			}


			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		mybankBean=(MybankBean) getIntent().getSerializableExtra("data");
		if(mybankBean!=null)
		{
			ImageView iconIV=(ImageView)findViewById(R.id.bank_icon_iv);
			String imgdata = "";
			if (mybankBean.getBank_logo().startsWith(IMAGE_BASE64_HEADER)) {
				imgdata = mybankBean.getBank_logo().replace(
						IMAGE_BASE64_HEADER, "");
			} else if (mybankBean.getBank_logo().startsWith(IMAGE_BASE64_HEADER1)) {
				imgdata = mybankBean.getBank_logo().replace(
						IMAGE_BASE64_HEADER1, "");
			}
			// Flag 0 is Base64.DEFAULT.
			byte[] logoBytes = Base64.decode(imgdata, 0);
			Bitmap bit = bytes2Bimap(logoBytes);
			iconIV.setImageBitmap(bit);

			TextView bankNameTV=(TextView)findViewById(R.id.bank_name_tv);
			// A number such as "12345678" has length 8, so the label becomes the bank name plus
			// "(5678)"; four or fewer characters show the name alone.
			if(mybankBean.getNumber().length()>4){
				bankNameTV.setText(mybankBean.getBank_name() + "("
						+ mybankBean.getNumber().substring(mybankBean.getNumber().length() - 4) + ")");
			}else{
				bankNameTV.setText(mybankBean.getBank_name());
			}
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdraw);
		initView();

	}
	/**
	 * Dispatches by view id; the submit branch needs a non-empty trimmed amount and sends that
	 * text unchanged as total.
	 */
	public void onClick(View v){
		switch (v.getId()) {
			case R.id.back_imageview:
				this.finish();
				break;
			case R.id.apply_withdraw_tv:
				String money=mMoneyET.getText().toString().trim();
				if(TextUtils.isEmpty(money)){
					Utils.showToast(mContext, "请输入提现金额!");
					return;
				}
				// Without a card from the intent, a non-empty amount is not sent and no message is
				// shown.
				if(mybankBean!=null){
					appyWithdraw(true, mybankBean.getId(),money);
				}
				break;
			case R.id.reward_rule_tv:{
				Intent rule=new Intent(this,WebActivity.class);
				rule.putExtra("url", "http://faceadmin.example/.php?m=Admin&c=Art&a=index&arttype=提现规则");
				rule.putExtra("title", "提现规则");
				startActivity(rule);
			}
			break;
			default:
				break;
		}
	}

	/**
	 * byte[] 转Bitmap
	 */
	public  Bitmap bytes2Bimap(byte[] b) {
		// An empty array returns null without decoding; BitmapFactory also returns null for bytes
		// it cannot decode.
		if (b.length != 0) {
			return BitmapFactory.decodeByteArray(b, 0, b.length);
		} else {
			return null;
		}
	}

	/**
	 * Builds the POST form from Utils' uid and token, the card id and the amount; isShow is passed
	 * on to doPostRequest.
	 */
	private void appyWithdraw(boolean isShow,String cardId,String total){
		RequestParams params=new RequestParams();
		params.addBodyParameter("uid", Utils.getUid(this));
		params.addBodyParameter("token", Utils.getToken(this));
		params.addBodyParameter("card_id", cardId);
		params.addBodyParameter("total", total);
		httpHelp.doPostRequest("https://faceapi.example/api/balance/cash", params, isShow, new HttpHelp.HttpHelpCallBack() {

			@Override
			public void onSuccess(String result) {
				BaseMode baseMode=GsonHelp.newInstance().fromJson(result, BaseMode.class);
				// If parsing yields null, neither branch runs and nothing is shown.
				if(baseMode!=null&&baseMode.getCode()==0)
				{
					dialog = new WithdrawSuccessDialog(mContext,
							R.layout.dialog_withdraw, null,ApplyWithdrawActivity.this);
				}else if(baseMode!=null){
					Utils.showToast(mContext, baseMode.getInfo());
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {

			}
		});
	}
}
