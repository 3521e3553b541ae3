/*
 * Shows a confirm/cancel dialog as soon as it is built. Both buttons go to the caller's listener,
 * and the dialog is exposed so the caller can dismiss it.
 */
package com.bradavo.magicphotos.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.bradavo.magicphotos.R;

//@description: 退出应用提示框
public class ExitDialog {
	private Dialog dialog;
	private View mContentView;
	private OnClickListener mOnClickListener;

	public ExitDialog(Context context, int contentLayout, OnClickListener listener) {
		dialog = new Dialog(context, R.style.CustomDialog);
		mOnClickListener = listener;
		mContentView = LayoutInflater.from(context).inflate(
				contentLayout, null);

		// Lookups use the eixt_confirm_textview and eixt_cancel_textview ids, which contentLayout
		// must define, or setOnClickListener throws on null.
		TextView confirmTextView = (TextView) mContentView
				.findViewById(R.id.eixt_confirm_textview);
		confirmTextView.setOnClickListener(mOnClickListener);
		TextView cancelTextView = (TextView) mContentView
				.findViewById(R.id.eixt_cancel_textview);
		cancelTextView.setOnClickListener(mOnClickListener);

		dialog.setContentView(mContentView);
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
