/*
 * Shows, on construction, a dialog whose return and acknowledge text views both send clicks to one
 * caller listener, which tells them apart by view id.
 */
package com.bradavo.magicphotos.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.bradavo.magicphotos.R;

/**
 * @description: 绘画提示弹窗
 */
public class DrawTipDialog {
	private Dialog dialog;
	private View mContentView;
	private OnClickListener mOnClickListener;

	public DrawTipDialog(Context context, int contentLayout, OnClickListener listener) {
		dialog = new Dialog(context, R.style.CustomDialog);
		mOnClickListener = listener;
		mContentView = LayoutInflater.from(context).inflate(contentLayout,
				null);

		// Both ids must be present in contentLayout; otherwise findViewById yields null and the
		// listener assignment throws.
		TextView backTextView = (TextView) mContentView
				.findViewById(R.id.tv_draw_dlg_return);
		backTextView.setOnClickListener(mOnClickListener);
		TextView knowTextView = (TextView) mContentView
				.findViewById(R.id.tv_draw_dlg_ok);
		knowTextView.setOnClickListener(mOnClickListener);

		dialog.setContentView(mContentView);
		// Touches outside the window do not dismiss it, so closing it is left to the caller
		// through getDialog().
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	public Dialog getDialog() {
		return dialog;
	}

	public View getView() {
		return mContentView;
	}
}
