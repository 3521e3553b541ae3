/*
 * Displays a dialog with confirm and cancel text views as soon as it is constructed, and forwards
 * both views' clicks to the caller's listener.
 */
package com.bradavo.magicphotos.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.bradavo.magicphotos.R;

public class RePortDialog {
	private Dialog dialog;
	private View mContentView;
	private OnClickListener mOnClickListener;

	public RePortDialog(Context context, int contentLayout, OnClickListener listener) {
		dialog = new Dialog(context, R.style.CustomDialog);
		mOnClickListener = listener;
		mContentView = LayoutInflater.from(context).inflate(
				contentLayout, null);

		// report_confirm_tv and report_cancel_tv must both exist in contentLayout; otherwise the
		// null lookup makes setOnClickListener throw.
		TextView confirmTextView = (TextView) mContentView
				.findViewById(R.id.report_confirm_tv);
		confirmTextView.setOnClickListener(mOnClickListener);
		TextView cancelTextView = (TextView) mContentView
				.findViewById(R.id.report_cancel_tv);
		cancelTextView.setOnClickListener(mOnClickListener);

		dialog.setContentView(mContentView);
		// Outside touches are disabled, so the window stays up until it is closed through
		// getDialog() or by the dialog's own handling.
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
