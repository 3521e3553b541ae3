/*
 * Shows a received red packet's amount, sender avatar and sender name from the money, header and
 * username extras, using the lucky-money detail layout with its title bar hidden.
 */
package com.bradavo.magicphotos;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradavo.magicphotos.utils.BitmapHelp;
import com.easemob.luckymoneylibrary.widget.LuckyMoneyTitleBar;

public class RedPocketDetailActivity extends BaseActivity {

	@Override
	public void initView() {
		// 标题栏
		LuckyMoneyTitleBar titleBar = (LuckyMoneyTitleBar) findViewById(R.id.title_bar);
		titleBar.setVisibility(View.GONE);
		// 金额
		TextView moneyTV = (TextView) findViewById(R.id.tv_money_amount);
		String money = getIntent().getStringExtra("money");
		// The amount text is shown after the yuan sign as given, without formatting.
		moneyTV.setText("￥" + money);
		// 头像
		String headerImage = getIntent().getStringExtra("header");
		ImageView headerImageView = (ImageView) findViewById(R.id.iv_avatar);
		// Avatar and name are set only when present; otherwise the layout's defaults stay.
		if (!TextUtils.isEmpty(headerImage)) {
			BitmapHelp.newInstance(this).display(headerImageView, headerImage);
		}
		// 用户名
		String nickName = getIntent().getStringExtra("username");
		TextView usernameTV = (TextView) findViewById(R.id.tv_money_sender);
		if (!TextUtils.isEmpty(nickName)) {
			usernameTV.setText(nickName+"的红包");
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lm_activity_lucky_money_detail);
		initView();
	}

}
