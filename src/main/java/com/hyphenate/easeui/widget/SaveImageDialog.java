/*
 * Builds and shows a dialog at once from the given layout in the CustomDialog style. The layout
 * must contain tv_dlg_save_img, which receives the click listener, and a touch outside closes the
 * dialog. The getters give callers the dialog and its view, for example to dismiss it.
 */
package com.hyphenate.easeui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.hyphenate.easeui.R;

public class SaveImageDialog {

    private Dialog dialog;
    private View.OnClickListener mOnClickListener;
    private View mContentView;

    public SaveImageDialog(Context context, int layoutId, View.OnClickListener onClickListener) {
        dialog = new Dialog(context, R.style.CustomDialog);
        mOnClickListener = onClickListener;
        mContentView = LayoutInflater.from(context).inflate(layoutId, null);

        TextView saveImageTv = (TextView)mContentView.findViewById(R.id.tv_dlg_save_img);

        saveImageTv.setOnClickListener(mOnClickListener);

        dialog.setContentView(mContentView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    public Dialog getDialog() {
        return dialog;
    }

    public View getView() {
        return mContentView;
    }
}
