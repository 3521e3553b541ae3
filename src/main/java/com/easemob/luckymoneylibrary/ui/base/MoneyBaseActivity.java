/*
 * Abstract activity base that answers BaseListener callbacks with the BaseActivity helpers.
 * Success messages show a progress dialog, failures and cancels switch the loading view, and
 * warnings become a toast. The pause and resume overrides only call through.
 */
package com.easemob.luckymoneylibrary.ui.base;

import com.easemob.luckymoneylibrary.base.BaseActivity;
import com.easemob.luckymoneylibrary.listener.base.BaseListener;

public abstract class MoneyBaseActivity extends BaseActivity implements BaseListener {

    @Override
    public void onSuccessMessage(String msg) {
        showProgressDialog(true, msg, null);
    }

    @Override
    public void onFailMessage(String error) {
        setLoadingVisible(true, null);
    }

    @Override
    public void onWarningMessage(String warning) {
        showToast(warning);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCancel() {
        setLoadingVisible(false, null);
    }

}
