/*
 * Base for the library's dialog fragments. The view comes from the layout id when getLayoutId is
 * non-zero, otherwise from getContentView, and initView then receives it in onViewCreated. context
 * is set on attach and is used for toasts and the progress dialog, and onDestroyView dismisses any
 * progress dialog still open.
 */
package com.easemob.luckymoneylibrary.base;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

/**
 * 红包对话框的基类
 */
public abstract class BaseDialogFragment extends DialogFragment {

    public Context context;
    private final LoadingHelper loading = new LoadingHelper() {
        @Override
        View target() {
            // The fragment's root view is the loading target; it is null before onCreateView
            // returns, and setLoadingVisible does nothing until then.
            return getView();
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A layout id of 0 means the subclass builds its view in code through getContentView.
        if (getLayoutId() != 0) {
            return inflater.inflate(getLayoutId(), container, false);
        }
        return getContentView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Dismisses any open progress dialog before the view goes away.
        showProgressDialog(false, null, null);
        super.onDestroyView();
    }

    public FragmentManager obtainFragmentManager() {
        return getFragmentManager();
    }

    public void showToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    protected void showProgressDialog(boolean show, String message, DialogInterface.OnCancelListener cancelListener) {
        loading.showProgressDialog(context, show, message, cancelListener);
    }

    protected void setLoadingVisible(boolean visible, String message) {
        loading.setLoadingVisible(visible, message);
    }

    protected abstract int getLayoutId();

    protected abstract View getContentView();

    protected abstract void initView(View rootView, Bundle savedInstanceState);
}
