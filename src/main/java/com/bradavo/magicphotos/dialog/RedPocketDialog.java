/*
 * Shows a single-button dialog on construction. Its confirm text view is the only view wired to
 * the caller's listener, and getDialog() is the caller's handle for dismissing the window.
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
 * @description: 红包提示弹窗
 */
public class RedPocketDialog {

	private Dialog dialog;
	private View mContentView;
	private OnClickListener mOnClickListener;

	public RedPocketDialog(Context context, int contentLayout, OnClickListener listener) {
		dialog = new Dialog(context, R.style.CustomDialog);
		mOnClickListener = listener;
		mContentView = LayoutInflater.from(context).inflate(contentLayout,
				null);
		TextView confirmTextView = (TextView) mContentView
				.findViewById(R.id.red_confirm_button);
		confirmTextView.setOnClickListener(mOnClickListener);

		dialog.setContentView(mContentView);
		// Outside touches do not close the window; it is visible before the constructor returns.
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
