/*
 * Drives the opening of a packet. initData starts a settings fetch and a detail request for the
 * packet ID from the intent; the activity finishes at once when no network is available. Results
 * come back through two listener methods. onMoneyInfoSaved routes by direction and status, either
 * straight to LuckyMoneyDetailActivity or to an OpenMoneyDialog whose listeners call openMoney or
 * finish. onMoneyInfoLoaded sets the sender and receiver nicknames as this activity's result, then
 * opens the details.
 */
package com.easemob.luckymoneylibrary.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.easemob.luckymoneylibrary.R;
import com.easemob.luckymoneylibrary.base.BaseActivity;
import com.easemob.luckymoneylibrary.bean.MoneyInfo;
import com.easemob.luckymoneylibrary.helper.MoneyGreetingHelper;
import com.easemob.luckymoneylibrary.view.MoneyInfoCallback;
import com.easemob.luckymoneylibrary.view.MoneyInfoListener;
import com.easemob.luckymoneylibrary.netstatus.NetUtils;
import com.easemob.luckymoneylibrary.presenter.DetailRequester;
import com.easemob.luckymoneylibrary.presenter.ReceiveRequester;
import com.easemob.luckymoneylibrary.presenter.impl.DetailPresenter;
import com.easemob.luckymoneylibrary.presenter.impl.ReceivePresenter;
import com.easemob.luckymoneylibrary.ui.base.MoneyBaseActivity;
import com.easemob.luckymoneylibrary.widget.OpenMoneyDialog;

public class LuckyMoneyOpenActivity extends MoneyBaseActivity implements MoneyInfoListener,
        MoneyInfoCallback {
    private String messageDirect;
    private MoneyInfoCallback resultCallback;
    /**
     * Package-visible so OpenConfirmListener can pass it to openMoney. It holds only toUser,
     * moneyId and toAvatar from the intent, not the fetched details.
     */
    MoneyInfo moneyInfo;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.lm_layout_dialog_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Its result goes to SettingsCallback. The detail request below is sent straight after it,
        // without waiting for it.
        loadSettings();
        moneyInfo = new MoneyInfo();
        moneyInfo.toUser = getIntent().getStringExtra("to_user_id");
        moneyInfo.moneyId = getIntent().getStringExtra("ID");
        moneyInfo.toAvatar = getIntent().getStringExtra("user_to_avatar");
        messageDirect = getIntent().getStringExtra("message_direct");
        // This activity itself, later handed to ReceivePresenter in openMoney.
        resultCallback = this;
        requestMoneyInfo(moneyInfo.moneyId);
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    @Override
    protected void onNetworkDisconnected() {

    }

    @Override
    protected void onNetworkConnected(com.easemob.luckymoneylibrary.netstatus.NetUtils.NetType netType) {

    }

    private void requestMoneyInfo(String red_packet_id) {
        DetailRequester request = new DetailPresenter(this, this);
        // When offline, a toast is shown and the activity finishes, so no dialog or detail screen
        // follows.
        if (NetUtils.isNetworkAvailable(context)) {
            request.requestDetail(red_packet_id);
        } else {
            showToast(getString(R.string.no_network_conected));
            finish();
        }
    }

    /**
     * Passes the fetched info and the original direction to the detail screen, then finishes, so
     * going back from the details skips this dialog-style activity.
     */
    private void openDetail(MoneyInfo info){
        Intent intent = new Intent(this, LuckyMoneyDetailActivity.class);
        intent.putExtra("money_detail_info", info);
        intent.putExtra("message_direct", this.messageDirect);
        startActivity(intent);
        finish();
    }

    @Override
    protected BaseActivity.TransitionMode getTransitionMode() {
        return BaseActivity.TransitionMode.FADE;
    }

    @Override
    protected boolean isApplyTranslucency() {
        return false;
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    void openMoney(MoneyInfo moneyInfo){
        // The receive request uses the same network check as the detail request: when offline it
        // shows a toast and finishes.
        ReceiveRequester request = new ReceivePresenter(context, resultCallback);
        if (NetUtils.isNetworkAvailable(context)) {
            request.requestReceive(moneyInfo);
        } else {
            showToast(getString(R.string.no_network_conected));
            finish();
        }
    }

    @Override
    public void onMoneyInfoLoaded(MoneyInfo info){
        // setResult runs before openDetail finishes this activity, so the caller gets RESULT_OK
        // with both nicknames.
        Intent intent = new Intent();
        intent.putExtra("redpacketSender", info.senderNickname);
        intent.putExtra("redpacketReceiver", info.recipientNickname);
        setResult(RESULT_OK, intent);
        openDetail(info);
    }

    @Override
    public void onMoneyInfoSaved(MoneyInfo info) {
        // In the sender's view the flow always goes straight to the details. For the receiver,
        // status 0 shows a dialog whose confirm calls openMoney, and status 1 goes to the details.
        // Any other status, such as 2, shows a dialog where only a false choice does anything: it
        // finishes the activity.
        if(this.messageDirect.equals("SEND")){
            openDetail(info);
        }else {//领取红包
            if(info.status == 0){
                OpenMoneyDialog dialog = new OpenMoneyDialog(this,
                        info,
                        false,
                        new OpenConfirmListener(this));
                dialog.show();
            }else if(info.status == 1) {
                openDetail(info);
            }else {//已退回
                OpenMoneyDialog dialog = new OpenMoneyDialog(this,
                        info,
                        false,
                        new OpenCancelListener(this));
                dialog.show();
            }
        }
    }

    private void loadSettings() {
        MoneyGreetingHelper helper = new MoneyGreetingHelper(this);
        helper.setCallback(new SettingsCallback(this));
        helper.get("https://pay.service.example/api/hongbao/settings");
    }
}
