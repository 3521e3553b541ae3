/*
 * Shows a one-action dialog as soon as it is built, with its save text view sending clicks to the
 * caller's listener.
 */
package com.bradavo.magicphotos.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.bradavo.magicphotos.R;

public class SaveImageDialog {
	private Dialog dialog;
	private View mContentView;
	private OnClickListener mOnClickListener;

	public SaveImageDialog(Context context, int contentLayout, OnClickListener listener) {
		dialog = new Dialog(context, R.style.CustomDialog);
		mOnClickListener = listener;
		mContentView = LayoutInflater.from(context).inflate(contentLayout, null);

		TextView saveImg = (TextView) mContentView.findViewById(R.id.tv_dlg_save_img);
		saveImg.setOnClickListener(mOnClickListener);

		dialog.setContentView(mContentView);
		// Unlike the other dialogs in this package, a touch outside the window cancels this one,
		// so no button is needed to dismiss it.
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
