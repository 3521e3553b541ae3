/*
 * Shows a two-button confirmation dialog for a given photo path as soon as it is constructed, with
 * both buttons reporting to the caller's listener.
 */
package com.bradavo.magicphotos.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.bradavo.magicphotos.R;

public class DeletePhotoDialog {
	private Dialog dialog;
	private View mContentView;
	private OnClickListener mOnClickListener;
	
	public DeletePhotoDialog(Context context, int contentLayout, String path, OnClickListener listener) {
		dialog = new Dialog(context, R.style.CustomDialog);
		mOnClickListener = listener;
		mContentView = LayoutInflater.from(context).inflate(contentLayout, null);
		
		TextView okTextView = (TextView) mContentView.findViewById(R.id.tv_del_dlg_ok);
		// The path travels on the OK view's tag, so the listener can read it back with getTag()
		// when OK is clicked; the cancel view carries no tag.
		okTextView.setTag(path);
		okTextView.setOnClickListener(mOnClickListener);
		TextView cancelTextView = (TextView) mContentView.findViewById(R.id.tv_del_dlg_cancel);
		cancelTextView.setOnClickListener(mOnClickListener);
		
		dialog.setContentView(mContentView);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	
	public Dialog getDialog(){
		return dialog;
	}
	
	public View getView() {
		return mContentView;
	}
}
