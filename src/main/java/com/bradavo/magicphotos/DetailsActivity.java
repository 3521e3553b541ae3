/*
 * Shows a paged list of balance records, pulled from the server one page at a time with the user's
 * uid and token. mPage is shared state: a pull-down refresh resets it to 1, and scrolling to the
 * list's bottom increments it before fetching. Each reply either replaces the records (page 1) or
 * appends to them, after which the adapter redraws. Tapping a record opens
 * SubPocketDetailsActivity with that record as the "data" extra.
 */
package com.bradavo.magicphotos;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bradavo.magicphotos.adapter.PocketDetailsAdapter;
import com.bradavo.magicphotos.bean.BalanceRecordBean;
import com.bradavo.magicphotos.mode.BalanceDetailMode;
import com.bradavo.magicphotos.net.GsonHelp;
import com.bradavo.magicphotos.net.HttpHelp;
import com.bradavo.magicphotos.utils.CollectionsUtils;
import com.bradavo.magicphotos.utils.Utils;
import com.bradavo.magicphotos.xlistview.XListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 明细
 */
public class DetailsActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

	private XListView listView;
	private PtrClassicFrameLayout ptrLayout;
	private PocketDetailsAdapter mDataAdapter;
	private List<BalanceRecordBean> mBalanceRecords;
	/**
	 * One-based page number sent with each request; a failed load-more moves it back so the same
	 * page is asked for again next time.
	 */
	private int mPage;
	
	@Override
	public void initView() {
		findViewById(R.id.title_textview).setVisibility(View.GONE);
		TextView infoTv = (TextView) findViewById(R.id.left_textview);
		infoTv.setVisibility(View.VISIBLE);
		infoTv.setText("明细");
		
		mPage = 1;
		mBalanceRecords = new ArrayList<BalanceRecordBean>();
		
		findViewById(R.id.custom_title_bar).setBackgroundColor(getResources().getColor(R.color.gray));
		
		
		listView = (XListView) findViewById(R.id.orderlist_lv);
		// Pull-down refresh is handled by the surrounding PtrClassicFrameLayout, so the list
		// itself only loads more at the bottom.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(true);
		ptrLayout = (PtrClassicFrameLayout) findViewById(R.id.orderlist_ptr);
		
		mDataAdapter = new PocketDetailsAdapter(mBalanceRecords, this);
		initPtr();
		listView.setAdapter(mDataAdapter);
		listView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				mPage++;
				getBalance(false);
			}
		});
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_details);
		initView();
		// The 150 ms delay lets the layout settle before the automatic refresh starts. That
		// refresh goes through onRefreshBegin and loads page 1.
		ptrLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				ptrLayout.autoRefresh(true);
			}
		}, 150);
	}
	private void initPtr() {
		ptrLayout.setLastUpdateTimeRelateObject(this);
		ptrLayout.disableWhenHorizontalMove(true);
		ptrLayout.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				mPage = 1;
				getBalance(false);
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// A pull starts a refresh only when the list cannot scroll further up, so a swipe
				// down in the middle of the list just scrolls it.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_imageview:
			finish();
			break;
		default:
			break;
		}		
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(DetailsActivity.this, SubPocketDetailsActivity.class);
		// List positions are one ahead of record indexes here, so position 1 opens
		// mBalanceRecords.get(0).
		intent.putExtra("data", mBalanceRecords.get(position-1));
		startActivity(intent);
	}
	
	/**
	 * 获取余额明细
	 */
	public void getBalance(boolean isShow){
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", Utils.getUid(this));
		params.addBodyParameter("token", Utils.getToken(this));
		params.addBodyParameter("page", String.valueOf(mPage));
		
		httpHelp.doPostRequest("https://api.photoapp.example/api/balance/getBalancelogs", params, isShow, new HttpHelp.HttpHelpCallBack() {
			
			@Override
			public void onSuccess(String result) {
				// Both loading indicators are stopped before parsing, so they stop even when the
				// reply cannot be parsed.
				listView.stopLoadMore();
				listView.stopRefresh();
				ptrLayout.refreshComplete();
				BalanceDetailMode balanceDetailMode = GsonHelp.newInstance().fromJson(result, BalanceDetailMode.class);
				if (balanceDetailMode != null) {
					List<BalanceRecordBean> balanceRecords = balanceDetailMode.getData().getList();
					// Page 1 replaces the old records; later pages add to the end. An empty page
					// leaves the list as it was, but the adapter is still told to redraw.
					if (mPage == 1) {
						mBalanceRecords.clear();
					}
					if(!CollectionsUtils.listIsEmpty(balanceRecords)){
						mBalanceRecords.addAll(balanceRecords);
						mDataAdapter.setData(mBalanceRecords);
					}
					mDataAdapter.notifyDataSetChanged();
				}
			}
			
			@Override
			public void onFailure(HttpException error, String errMsg) {
				listView.stopLoadMore();
				listView.stopRefresh();
				ptrLayout.refreshComplete();
				// Example: a failed load of page 3 puts mPage back to 2, so the next load-more
				// asks for page 3 again; a failed page-1 refresh leaves it at 1.
				if (mPage > 1) mPage--;
			}
		});
		
	}
}
