/*
 * Collects a cardholder's name, card number, phone, opening bank and a chosen bank, then posts
 * them to the server to bind a bank card. On creation the bank list is fetched and turned into
 * spinner entries, and picking an entry records that bank's id. Every text field and the agreement
 * checkbox recolour the next button through setEnableButton, but only the click handler for
 * next_tv checks the input and sends it. A successful bind opens MyBankCardsActivity and closes
 * this screen.
 */
package com.bradavo.magicphotos;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.bradavo.magicphotos.bean.BankBean;
import com.bradavo.magicphotos.mode.BankMode;
import com.bradavo.magicphotos.mode.BaseMode;
import com.bradavo.magicphotos.net.GsonHelp;
import com.bradavo.magicphotos.net.HttpHelp;
import com.bradavo.magicphotos.utils.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

import java.util.List;

public class BindBandCardActivity extends BaseActivity {
	private EditText mHaveCarUserET;
	private TextView mNextTV;
	private EditText mCardNumberET;

	private Spinner mBanksSpinner;
	private EditText mPhoneET;
	private EditText mOpenBanET;
	/**
	 * Bank id of the current spinner choice, written only by the spinner's selection listener and
	 * read when next_tv is clicked.
	 */
	private String mSelectBankId;
	/**
	 * Its checked state is one of the five conditions in setEnableButton and is checked again on
	 * click.
	 */
	private CheckBox mAgreeProtocelCB;
	@Override
	public void initView() {
		findViewById(R.id.title_textview).setVisibility(View.GONE);
		TextView infoTv = (TextView) findViewById(R.id.left_textview);
		infoTv.setVisibility(View.VISIBLE);
		infoTv.setText("绑定银行卡");
		
		findViewById(R.id.title_hint_textview).setVisibility(View.VISIBLE);
		findViewById(R.id.custom_title_bar).setBackgroundColor(
				getResources().getColor(R.color.gray));
		mHaveCarUserET = (EditText) findViewById(R.id.have_card_username_et);
		mNextTV = (TextView) findViewById(R.id.next_tv);
		// This watcher and the ones on the card number, phone and opening-bank fields share the
		// same body: yellow when setEnableButton passes, gray2 otherwise. Only the background
		// changes, so the button stays clickable either way.
		mHaveCarUserET.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (setEnableButton()) {
					mNextTV.setBackgroundColor(mContext.getResources()
							.getColor(R.color.yellow));
				} else {
					mNextTV.setBackgroundColor(mContext.getResources()
							.getColor(R.color.gray2));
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
		mCardNumberET = (EditText) findViewById(R.id.card_number_et);
		mCardNumberET.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (setEnableButton()) {
					mNextTV.setBackgroundColor(mContext.getResources()
							.getColor(R.color.yellow));
				} else {
					mNextTV.setBackgroundColor(mContext.getResources()
							.getColor(R.color.gray2));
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
		mBanksSpinner = (Spinner) findViewById(R.id.bank_list_spinner);
		mAgreeProtocelCB = (CheckBox) findViewById(R.id.agree_protocol_cb);
		// The checkbox needs its own listener because ticking it changes no text, yet it is one of
		// the conditions for the yellow colour.
		mAgreeProtocelCB
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (setEnableButton()) {
							mNextTV.setBackgroundColor(mContext.getResources()
									.getColor(R.color.yellow));
						} else {
							mNextTV.setBackgroundColor(mContext.getResources()
									.getColor(R.color.gray2));
						}
					}
				});
		mPhoneET = (EditText) findViewById(R.id.phone_et);
		mPhoneET.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (setEnableButton()) {
					mNextTV.setBackgroundColor(mContext.getResources()
							.getColor(R.color.yellow));
				} else {
					mNextTV.setBackgroundColor(mContext.getResources()
							.getColor(R.color.gray2));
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
		mOpenBanET = (EditText) findViewById(R.id.opening_bank_et);
		mOpenBanET.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (setEnableButton()) {
					mNextTV.setBackgroundColor(mContext.getResources()
							.getColor(R.color.yellow));
				} else {
					mNextTV.setBackgroundColor(mContext.getResources()
							.getColor(R.color.gray2));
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
	}

	/**
	 * Returns true only when the name, card number, phone and opening-bank fields are all
	 * non-empty after trimming and the agreement is ticked. Text of only spaces counts as empty.
	 * Despite its name it changes no state.
	 */
	private boolean setEnableButton() {
		String haveCarUser = mHaveCarUserET.getText().toString().trim();
		String cardNumber = mCardNumberET.getText().toString().trim();
		String phone = mPhoneET.getText().toString().trim();
		String openBank = mOpenBanET.getText().toString().trim();
		boolean isCheck = mAgreeProtocelCB.isChecked();
		if (!TextUtils.isEmpty(haveCarUser) && !TextUtils.isEmpty(cardNumber)
				&& !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(openBank)
				&& isCheck) {
			return true;
		}
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_band_card);
		initView();
		// Passing true asks httpHelp to show its progress indicator for this first load.
		getBankList(true);
	}

	/**
	 * 获取银行列表
	 */
	public void getBankList(boolean isShow) {
		// The bank list request sends no parameters, so no uid or token goes with it.
		RequestParams params = new RequestParams();
		httpHelp.doPostRequest("https://api.photoapp.example/api/balance/getBanks", params,
				isShow, new HttpHelp.HttpHelpCallBack() {

					@Override
					public void onSuccess(String result) {
						BankMode bankMode = GsonHelp.newInstance().fromJson(
								result, BankMode.class);
						// A response code of 0 means success and fills the spinner. Any other code
						// shows the server's info text. An unparsable reply (null) and a network
						// failure both leave the spinner empty with no message.
						if (bankMode != null && bankMode.getCode() == 0) {
							setSpinnerAdapter(bankMode.getData().getList());
						} else if (bankMode != null) {
							Utils.showToast(mContext, bankMode.getInfo());
						}
					}

					@Override
					public void onFailure(HttpException error, String errMsg) {
					}
				});
	}

	/**
	 * 绑定银行卡
	 */
	public void bindBankCard(boolean isShow, String username, String idcard,
			String cardno, String bankId, String phone, String openBank) {
		RequestParams params = new RequestParams();
		// Each value is sent as a POST body field next to the uid and token from Utils; the field
		// names are what the server reads.
		params.addBodyParameter("uid", Utils.getUid(this));
		params.addBodyParameter("token", Utils.getToken(this));
		params.addBodyParameter("bank_id", bankId);
		// Receives the idcard argument, which the next_tv click always passes as an empty string.
		params.addBodyParameter("identity", idcard);
		params.addBodyParameter("realname", username);
		params.addBodyParameter("number", cardno);
		params.addBodyParameter("phone", phone);
		params.addBodyParameter("opening_bank", openBank);
		httpHelp.doPostRequest("https://api.photoapp.example/api/balance/setBankcard", params, isShow,
				new HttpHelp.HttpHelpCallBack() {

					@Override
					public void onSuccess(String result) {
						BaseMode baseMode = GsonHelp.newInstance().fromJson(
								result, BaseMode.class);
						// On code 0 the user is sent to the card list and this activity finishes,
						// so pressing back does not return to the filled-in form.
						if (baseMode != null && baseMode.getCode() == 0) {
							Utils.showToast(mContext, "银行卡绑定成功");
							Intent intent = new Intent(mContext, MyBankCardsActivity.class);
							startActivity(intent);
							finish();
						} else if (baseMode != null) {
							Utils.showToast(mContext, baseMode.getInfo());
						}
					}

					@Override
					public void onFailure(HttpException error, String errMsg) {

					}
				});
	}

	private void setSpinnerAdapter(final List<BankBean> banks) {
		// The names array is built in the same order as banks, so a spinner position maps directly
		// to banks.get(position) in the listener below.
		String[] arr = new String[banks.size()];
		for (int i = 0; i < banks.size(); i++) {
			arr[i] = banks.get(i).getBank_name();
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, arr);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mBanksSpinner.setAdapter(adapter);
		mBanksSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Index example: picking the third name (position 2) stores
				// banks.get(2).getBank_id(). The listener is replaced each time the adapter is
				// rebuilt, so it always reads the current list.
				mSelectBankId = banks.get(position).getBank_id();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_imageview:
			finish();
			break;
		case R.id.user_protocol_tv:
			Intent i = new Intent(this, WebActivity.class);
			i.putExtra("url", "http://admin.photoapp.example/.php?m=Admin&c=Art&a=index&arttype=用户协议");
			i.putExtra("title", "用户协议");
			startActivity(i);
			break;
		// The checks stop at the first failure in this order: name, card number, agreement, phone,
		// opening bank. Each failure shows its own toast. The order differs from setEnableButton,
		// but both need the same five conditions.
		case R.id.next_tv:
			String username = mHaveCarUserET.getText().toString().trim();
			String cardnumber = mCardNumberET.getText().toString().trim();
			String phone = mPhoneET.getText().toString().trim();
			String openBank = mOpenBanET.getText().toString().trim();
			if(TextUtils.isEmpty(username)){
				Utils.showToast(mContext, "请输入持卡人姓名");
				return;
			}
			if(TextUtils.isEmpty(cardnumber)){
				Utils.showToast(mContext, "请输入卡号");
				return;
			}
			if(!mAgreeProtocelCB.isChecked()){
				Utils.showToast(mContext, "请同意用户协议");
				return;
			}
			if(TextUtils.isEmpty(phone)){
				Utils.showToast(mContext, "请输入电话号");
				return;
			}
			if(TextUtils.isEmpty(openBank)){
				Utils.showToast(mContext, "请输入开户银行");
				return;
			}
			// The bank id is whatever the spinner last reported, and the identity argument is an
			// empty string.
			bindBankCard(true, username, "", cardnumber, mSelectBankId, phone, openBank);
			break;
		}
	}
}
