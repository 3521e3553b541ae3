/*
 * Lists packet records for one user, paging through ReceivedListPresenter with an offset and a
 * page length. initViews sets up the RecyclerView and adapter, attaches RecordScrollListener, and
 * requests the first page when the network is up. Each result map carries "list" and "page", and
 * on success also "head". A success stores the header, appends rows and takes the next offset and
 * length from the page entry. A failure also updates paging and appends rows; during a load-more
 * it first drops the adapter's last item.
 */
package com.easemob.luckymoneylibrary.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.easemob.luckymoneylibrary.R;
import com.easemob.luckymoneylibrary.adapter.MoneyRecordAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import com.easemob.luckymoneylibrary.base.BaseActivity;
import com.easemob.luckymoneylibrary.bean.MoneyInfo;
import com.easemob.luckymoneylibrary.bean.MoneyRecordInfo;
import com.easemob.luckymoneylibrary.constant.LmConstant;
import com.easemob.luckymoneylibrary.view.MapListener;
import com.easemob.luckymoneylibrary.netstatus.NetUtils;
import com.easemob.luckymoneylibrary.presenter.impl.ReceivedListPresenter;
import com.easemob.luckymoneylibrary.ui.base.MoneyBaseActivity;
import com.easemob.luckymoneylibrary.util.RequestBuilder;
import com.easemob.luckymoneylibrary.widget.LuckyMoneyTitleBar;

import java.util.ArrayList;
import java.util.Map;

public class LuckyMoneyRecordActivity extends MoneyBaseActivity implements MapListener {
    private String userName;
    private String userAvatar;
    /**
     * offset and length go into each request and are overwritten from the "page" entry of every
     * response, successful or not.
     */
    int offset;
    MoneyRecordAdapter adapter;
    ReceivedListPresenter request;
    LinearLayoutManager layoutManager;
    /**
     * When true, onMapFailure removes the adapter's last data item before appending, then clears
     * the flag.
     */
    boolean loadingMore;
    int currentPage;
    int length;
    int pageCount;

    /**
     * Starting values: the first request is sent as (EVENT_REFRESH_DATA, 0, 12), with page 1 and
     * no page count known yet.
     */
    public LuckyMoneyRecordActivity() {
        this.currentPage = 1;
        this.offset = 0;
        this.length = 12;
        this.pageCount = 0;
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.lm_lucky_money_record;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        this.userName = this.getIntent().getStringExtra("user_name");
        this.userAvatar = this.getIntent().getStringExtra("user_to_avatar");
    }

    @Override
    protected View getLoadingTargetView() {
        return this.findViewById(R.id.target_layout);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView) this.findViewById(R.id.money_record_list);
        recyclerView.setHasFixedSize(true);
        this.layoutManager = new LinearLayoutManager(this);
        // The adapter gets the name and avatar that the detail screen passed as extras.
        this.adapter = new MoneyRecordAdapter(this, this.userName, this.userAvatar);
        recyclerView.setLayoutManager(this.layoutManager);
        recyclerView.addOnScrollListener(new RecordScrollListener(this));
        recyclerView.setAdapter(this.adapter);
        this.request = new ReceivedListPresenter(this.context, this);
        if(NetUtils.isNetworkAvailable(this.context)) {
            // When offline only a toast appears; the list stays empty, so the check in
            // onNetworkConnected will request it later.
            this.request.requestReceivedList(LmConstant.EVENT_REFRESH_DATA, this.offset, this.length);
        } else {
            this.showToast(this.getString(R.string.no_network_conected));
        }

        LuckyMoneyTitleBar luckyMoneyTitleBar = (LuckyMoneyTitleBar) findViewById(R.id.title_bar);
        // The left area of the title bar closes the screen through RecordCloseListener.
        luckyMoneyTitleBar.setLeftLayoutClickListener(new RecordCloseListener(this));
    }

    @Override
    protected void onNetworkConnected(com.easemob.luckymoneylibrary.netstatus.NetUtils.NetType netType) {
        // Only a list that never loaded is requested again; a loaded one would get its rows twice.
        if (this.adapter.getItemCount() == 0) {
            this.request.requestReceivedList(LmConstant.EVENT_REFRESH_DATA, this.offset, this.length);
        }
    }

    @Override
    protected BaseActivity.TransitionMode getTransitionMode() {
        return null;
    }

    @Override
    public void onMapSuccess(Map<String, Object> result) {
        // These casts need "list" to be an ArrayList, "head" a non-null MoneyInfo (its totalCount
        // is read below) and "page" a MoneyRecordInfo. Any other type throws ClassCastException.
        ArrayList list = (ArrayList)result.get("list");
        MoneyInfo myHead = (MoneyInfo)result.get("head");
        this.adapter.setHeadInfo(myHead);
        // Rows are appended rather than replaced, so each successful page extends the list.
        this.adapter.addList(list);
        MoneyRecordInfo pageInfo = (MoneyRecordInfo)result.get("page");
        this.length = pageInfo.length;
        this.offset = pageInfo.offset;
        // The page count is derived from the header's totalCount.
        this.pageCount = RequestBuilder.getInstance().pageCount(myHead.totalCount);
    }

    @Override
    public void onMapFailure(Map<String, Object> map) {
        // On failure "head" is not read; only rows and paging are taken from the map.
        ArrayList list = (ArrayList)map.get("list");
        MoneyRecordInfo pageInfo = (MoneyRecordInfo)map.get("page");
        this.length = pageInfo.length;
        this.offset = pageInfo.offset;
        if(!this.loadingMore) {
            this.adapter.addList(list);
        } else {
            // The last data item is removed first; for example, with 13 data items, index 12 goes
            // before the new rows are appended.
            this.adapter.removeItem(this.adapter.getDataCount() - 1);
            this.adapter.addList(list);
        }

        this.loadingMore = false;
    }

    @Override
    protected boolean isApplyTranslucency() {
        return false;
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    @Override
    protected void onNetworkDisconnected() {
        // A disconnect only shows a toast; rows already loaded stay in place.
        this.showToast(this.getString(R.string.no_network_conected));
    }
}
