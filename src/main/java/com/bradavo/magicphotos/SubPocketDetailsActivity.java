/*
 * Shows one balance record, passed in the "data" intent extra, as a read-only detail screen.
 * onCreate inflates the layout, then initView fills the fields and restyles the shared title bar,
 * and the back image closes the screen.
 */
package com.bradavo.magicphotos;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bradavo.magicphotos.bean.BalanceRecordBean;
import com.bradavo.magicphotos.utils.BitmapHelp;
import com.bradavo.magicphotos.utils.TimeUtils;
import com.bradavo.magicphotos.widget.CircleImageView;

public class SubPocketDetailsActivity extends BaseActivity {
	
	@Override
	public void initView() {
		BalanceRecordBean balanceRecordBean = (BalanceRecordBean) getIntent().getSerializableExtra("data");
		TextView moneyTV = (TextView) findViewById(R.id.money_tv);
		TextView titleTV = (TextView) findViewById(R.id.title_tv);
		TextView typeTV = (TextView) findViewById(R.id.type_tv);
		TextView timeTV = (TextView) findViewById(R.id.time_tv);
		TextView orderNumTV = (TextView) findViewById(R.id.order_num_tv);
		TextView remarkTV = (TextView) findViewById(R.id.remark_tv);
		
		// Without a record, every field keeps its layout text, but the title bar below is still
		// restyled.
		if(balanceRecordBean != null){
			// Only order type "1" counts as income and gets a plus sign; any other value, null
			// included, is shown as an expense with a minus sign. Money goes through
			// Double.parseDouble, so "10" displays as "+  10.0".
			if("1".equals(balanceRecordBean.getOrder_type())){
				moneyTV.setText("+  " + Double.parseDouble(balanceRecordBean.getMoney()));
				typeTV.setText("收入");
			}else{
				moneyTV.setText("-  " + Double.parseDouble(balanceRecordBean.getMoney()));
				typeTV.setText("支出");
			}
			orderNumTV.setText(balanceRecordBean.getOrder_id());
			titleTV.setText(balanceRecordBean.getTitle());
			// created holds seconds, and multiplying by 1000 gives the milliseconds string the
			// formatter takes, so "1500000000" becomes "1500000000000".
			timeTV.setText(TimeUtils.dateStrFormatDetail(String.valueOf(Long.valueOf(balanceRecordBean.getCreated()) * 1000l)));
			remarkTV.setText(balanceRecordBean.getRemark());
			
			CircleImageView circleImageView = (CircleImageView)findViewById(R.id.user_header_iv);
			BitmapHelp bitmapHelp = BitmapHelp.newInstance(this);
			bitmapHelp.display(circleImageView, balanceRecordBean.getHeadimgurl());
		}
		
		findViewById(R.id.title_textview).setVisibility(View.GONE);
		TextView leftTV = (TextView) findViewById(R.id.left_textview);
		leftTV.setVisibility(View.VISIBLE);
		leftTV.setText("明细");
		findViewById(R.id.custom_title_bar).setBackgroundColor(getResources().getColor(R.color.gray));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pocket_details_sub);
		initView();
	}
	
	public void onClick(View view){
		switch (view.getId()) {
		case R.id.back_imageview:
			finish();
			break;

		default:
			break;
		}
	}

}
