/*
 * Builds and immediately shows a themed dialog from a caller-supplied layout. It wires ten fixed
 * text views to one shared click listener, which tells them apart by view id. All work happens in
 * the constructor. getDialog gives the caller the window to dismiss, and getView exposes the
 * inflated widgets.
 */
package com.bradavo.magicphotos.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.bradavo.magicphotos.R;

public class CustomDialog {
	private Dialog dialog;
	private View mContentView;
	private OnClickListener mOnClickListener;
	
	public CustomDialog(Context context, int contentLayout, OnClickListener listener){
		dialog = new Dialog(context, R.style.CustomDialog);
		mOnClickListener = listener;
		// Inflating with a null parent means the root view's XML layout_ attributes are not
		// applied; setContentView later gives the view the dialog's own parameters.
		mContentView = LayoutInflater.from(context).inflate(contentLayout, null);
		
		// Every one of the ten ids below must exist in contentLayout. If one is missing,
		// findViewById returns null and the following setOnClickListener throws a
		// NullPointerException.
		TextView rechargeTextView = (TextView) mContentView.findViewById(R.id.recharge_button);
		rechargeTextView.setOnClickListener(mOnClickListener);
		TextView cancelTextView = (TextView) mContentView.findViewById(R.id.cancel_button);
		cancelTextView.setOnClickListener(mOnClickListener);
		TextView confirmRechargeTextView = (TextView) mContentView.findViewById(R.id.confirm_button);
		confirmRechargeTextView.setOnClickListener(mOnClickListener);
		TextView bindConfirmTextView = (TextView) mContentView.findViewById(R.id.bind_confirm_button);
		bindConfirmTextView.setOnClickListener(mOnClickListener);
		TextView nextTextView = (TextView) mContentView.findViewById(R.id.next_button);
		nextTextView.setOnClickListener(mOnClickListener);
		TextView rechargeSuccessTextView = (TextView) mContentView.findViewById(R.id.confirm_pay_success_textview);
		rechargeSuccessTextView.setOnClickListener(mOnClickListener);
		TextView alipayTextView = (TextView) mContentView.findViewById(R.id.alipay_textview);
		alipayTextView.setOnClickListener(mOnClickListener);
		TextView weixinTextView = (TextView) mContentView.findViewById(R.id.weixin_textview);
		weixinTextView.setOnClickListener(mOnClickListener);
		TextView payCancelTextView = (TextView) mContentView.findViewById(R.id.pay_cancel_textview);
		payCancelTextView.setOnClickListener(mOnClickListener);
		TextView getCodeTV = (TextView) mContentView.findViewById(R.id.get_code_tv);
		getCodeTV.setOnClickListener(mOnClickListener);
		
		dialog.setContentView(mContentView);
		// Touches outside the window do not close it, and show() runs before the constructor
		// returns, so the caller receives an already visible dialog.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	
	public Dialog getDialog(){
		return dialog;
	}
	
	public View getView(){
		return mContentView;
	}
}
