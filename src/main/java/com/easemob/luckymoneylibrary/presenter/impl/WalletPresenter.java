/*
 * Loads wallet data for a BeanListener: requestWallet shows a fixed text through onFailMessage,
 * then asks a WalletCallback that calls back into this presenter. Both outcomes call onCancel
 * before delivering the PayInfo or the error message.
 */
package com.easemob.luckymoneylibrary.presenter.impl;

import android.content.Context;

import com.easemob.luckymoneylibrary.bean.PayInfo;
import com.easemob.luckymoneylibrary.listener.VoidCallback;
import com.easemob.luckymoneylibrary.model.impl.WalletCallback;
import com.easemob.luckymoneylibrary.presenter.WalletRequester;
import com.easemob.luckymoneylibrary.view.BeanListener;
import com.easemob.luckymoneylibrary.network.ResponseCallback;

public class WalletPresenter implements WalletRequester, ResponseCallback {
    private Context context;
    private BeanListener view;
    private VoidCallback api;

    public WalletPresenter(Context context, BeanListener view) {
        this.context = context;
        this.view = view;
        api = new WalletCallback(context, this);
    }

    @Override
    public void requestWallet() {
        view.onFailMessage("加载中...");
        api.onDone();
    }

    public void onWalletLoaded(PayInfo payInfo) {
        view.onCancel();
        view.onBeanLoaded(payInfo);
    }

    @Override
    public void onSuccess(Object data) {
        // The reply must be a PayInfo, or the cast throws.
        onWalletLoaded((PayInfo) data);
    }

    @Override
    public void onError(String code, String msg) {
        // The error code is not passed on; only msg reaches the view.
        view.onCancel();
        view.onWarningMessage(msg);
    }
}
