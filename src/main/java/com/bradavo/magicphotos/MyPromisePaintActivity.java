/*
 * Screen that only sets its title and closes when the back image is clicked.
 */
package com.bradavo.magicphotos;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * 我的约画: opened from the settings hub (text_date_draw).
 */
public class MyPromisePaintActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_promise_paint);
		initView();
	}

	@Override
	public void initView() {
		TextView titleTV = (TextView) findViewById(R.id.title_textview);
		titleTV.setText("我的约画");
	}

	/**
	 * Only back_imageview is handled; any other id is ignored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_imageview:
			finish();
			break;
		}
	}
}
