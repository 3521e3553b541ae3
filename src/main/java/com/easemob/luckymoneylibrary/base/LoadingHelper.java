/*
 * Holds at most one progress dialog and one StatusViewHelper for its owner; owners only say,
 * through target(), which view the loading view covers. showProgressDialog dismisses any previous
 * dialog before it may open a new one, so with show false it is a plain dismiss.
 */
package com.easemob.luckymoneylibrary.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.easemob.luckymoneylibrary.view.StatusViewHelper;

/**
 * 基类共用的进度对话框与加载视图；target() 给出加载视图所替换的视图
 */
abstract class LoadingHelper {

    private ProgressDialog progressDialog;
    private StatusViewHelper statusViewHelper;

    abstract View target();

    void showProgressDialog(Context context, boolean show, String message, DialogInterface.OnCancelListener cancelListener) {
        // Dismissing first means two calls with show true replace the dialog instead of leaving
        // the first one on screen.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (show) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(message);
            progressDialog.setOnCancelListener(cancelListener);
            progressDialog.show();
        }
    }

    void setLoadingVisible(boolean visible, String message) {
        // The target leaves the view tree while the loading view stands in for it, so the helper
        // made on first use is kept.
        if (statusViewHelper == null) {
            View target = target();
            // Nothing is cached on null, so a later call tries again once the view exists.
            if (target == null) {
                return;
            }
            statusViewHelper = new StatusViewHelper(target);
        }
        if (visible) {
            statusViewHelper.showLoading(message);
        } else {
            statusViewHelper.hide();
        }
    }
}
