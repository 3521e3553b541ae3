/*
 * Shows a payment-prompt dialog on construction. It fills a hint text with a fixed amount, then
 * hands a character range of it, with black and yellow colours, to Utils.setDifferentColor2. Two
 * text views are wired to the caller's listener.
 */
package com.bradavo.magicphotos.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.bradavo.magicphotos.R;
import com.bradavo.magicphotos.utils.Utils;

public class PromisePaintDialog {
	private Dialog dialog;
	private View mContentView;
	private OnClickListener mOnClickListener;
	
	public PromisePaintDialog(Context context, int contentLayout, OnClickListener listener) {
		dialog = new Dialog(context, R.style.CustomDialog);
		mOnClickListener = listener;
		mContentView = LayoutInflater.from(context).inflate(contentLayout, null);
		
		TextView payHintTextView = (TextView) mContentView.findViewById(R.id.pay_hint_tv);
		String payText = "您需要支付"+1+"元才可与作者发起约画";
		
		// The bounds 5 and 7 are fixed to this text. The prefix is five characters, so index 5
		// holds the amount "1" and index 6 the character after it. Changing the amount's digit
		// count or the prefix shifts these indices.
		int start = 5;
		int end = 7;
		payHintTextView.setText(Utils.setDifferentColor2(context,payText, start, end,
				context.getResources().getColor(R.color.black), context.getResources().getColor(R.color.yellow)));
		
		TextView thinkTextView = (TextView) mContentView.findViewById(R.id.think_about_tv);
		thinkTextView.setOnClickListener(mOnClickListener);
		TextView apromiseTextView = (TextView) mContentView.findViewById(R.id.apromise_tv);
		apromiseTextView.setOnClickListener(mOnClickListener);
		
		dialog.setContentView(mContentView);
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
