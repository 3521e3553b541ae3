/*
 * Shows a dialog whose title embeds a money amount in highlighted text, and whose rule and OK
 * views report to the caller's listener. setTitle reads mContext, so the context must be stored
 * before the title is formatted.
 */
package com.bradavo.magicphotos.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.bradavo.magicphotos.R;

public class RewardDialog {
	private Context mContext;
	private Dialog dialog;
	private View mContentView;
	private OnClickListener mOnClickListener;

	public RewardDialog(Context context, int contentLayout, OnClickListener listener, float money) {
		dialog = new Dialog(context, R.style.CustomDialog);
		mContext = context;
		mOnClickListener = listener;
		mContentView = LayoutInflater.from(context).inflate(contentLayout, null);

		TextView tvTitle = (TextView) mContentView.findViewById(R.id.tv_reward_dlg_title);
		setTitle(tvTitle, money);
		TextView tvRule = (TextView) mContentView.findViewById(R.id.tv_reward_dlg_rule);
		tvRule.setOnClickListener(mOnClickListener);
		TextView tvOk = (TextView) mContentView.findViewById(R.id.tv_reward_dlg_ok);
		tvOk.setOnClickListener(mOnClickListener);

		dialog.setContentView(mContentView);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	private void setTitle(TextView v, float money) {
		// Opaque ARGB colour for the amount, wrapped as the ColorStateList that TextAppearanceSpan
		// expects.
		ColorStateList color = ColorStateList.valueOf(0xffffb400);
		// A float always prints with a decimal part, e.g. 5f becomes "5.0" and 2.5f becomes "2.5".
		String num = String.valueOf(money);
		String title = mContext.getResources().getString(R.string.dlg_reward_title,num);
		SpannableStringBuilder ssb = new SpannableStringBuilder(title);
		// The arguments are family null, style 0 (normal), text size 100 px, the colour, and no
		// link colour.
		final TextAppearanceSpan ds = new TextAppearanceSpan(null, 0, 100, color, null);
		// The span assumes the number starts at character 4 of the formatted title; for "2.5" it
		// covers 4 to 7. With exclusive-inclusive, text inserted right after the number would also
		// take the style.
		ssb.setSpan(ds, 4, 4 + num.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		v.setText(ssb);
	}

	public Dialog getDialog() {
		return dialog;
	}

	public View getView() {
		return mContentView;
	}
}
