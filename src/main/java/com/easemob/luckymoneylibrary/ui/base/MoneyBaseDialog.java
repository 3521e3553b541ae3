/*
 * Dialog fragment base that routes BaseListener callbacks to the BaseDialogFragment helpers, as
 * the activity and fragment bases do. Its layout hooks are empty: layout id 0, no content view and
 * no view setup, left for subclasses to override. The dialog it creates has no title bar and is
 * not cancelable.
 */
package com.easemob.luckymoneylibrary.ui.base;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.easemob.luckymoneylibrary.base.BaseDialogFragment;
import com.easemob.luckymoneylibrary.listener.base.BaseListener;

public class MoneyBaseDialog extends BaseDialogFragment implements BaseListener {


    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected View getContentView() {
        return null;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {

    }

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

    public void onPause() {
        super.onPause();
    }


    @Override
    public void onCancel() {
        setLoadingVisible(false, null);
    }


    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // FEATURE_NO_TITLE has to be requested before content is added, which is why it is done
        // while the dialog is created.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Neither back nor a touch outside closes the dialog, so it has to be dismissed from code.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

}
