/*
 * Base for fragments inside the library's pages. It inflates getLayoutId, hands the root view to
 * initView, and keeps the attaching activity as context for toasts and the progress dialog. The
 * loading view covers getTargetView, and onDestroyView dismisses any progress dialog still open.
 */
package com.easemob.luckymoneylibrary.base;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

/**
 * 红包页面中Fragment的基类
 */
public abstract class BaseFragment extends Fragment {

    public Context context;
    private final LoadingHelper loading = new LoadingHelper() {
        @Override
        View target() {
            return getTargetView();
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // context stays null until the fragment is attached, so showToast and showProgressDialog
        // need an attached fragment.
        context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Unlike BaseDialogFragment, there is no view built in code as a fallback, so getLayoutId
        // must name a layout.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        showProgressDialog(false, null, null);
        super.onDestroyView();
    }

    public FragmentManager getDialogManager() {
        return getFragmentManager();
    }

    public void showToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the tip as a short toast, exactly like showToast.
     */
    public void showTip(String tip) {
        showToast(tip);
    }

    protected void showProgressDialog(boolean show, String message, DialogInterface.OnCancelListener cancelListener) {
        loading.showProgressDialog(context, show, message, cancelListener);
    }

    protected void setLoadingVisible(boolean visible, String message) {
        loading.setLoadingVisible(visible, message);
    }

    protected abstract int getLayoutId();

    protected abstract View getTargetView();

    protected abstract void initView(View rootView, Bundle savedInstanceState);
}
