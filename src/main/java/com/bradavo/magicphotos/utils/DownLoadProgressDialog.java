/*
 * Shows download progress in a custom layout inflated at construction, in place of
 * ProgressDialog's own views. Because the child views exist from the constructor on, setProgress
 * and setMax work even before the dialog is shown.
 */
package com.bradavo.magicphotos.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bradavo.magicphotos.R;

public class DownLoadProgressDialog extends ProgressDialog {
	View view;
	ProgressBar progressBar;
	TextView updateText;
	TextView updateRightText;

	public DownLoadProgressDialog(Context context) {
		// Theme 0 lets the dialog fall back to its default theme.
		this(context, 0);
	}

	public DownLoadProgressDialog(Context context, int theme) {
		super(context, theme);
		view = LayoutInflater.from(context).inflate(R.layout.update_progress,
				null);
		progressBar = (ProgressBar) view.findViewById(R.id.progress);
		updateText = (TextView) view.findViewById(R.id.updateText);
		updateRightText = (TextView) view.findViewById(R.id.updateRightText);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setProgressStyle(R.style.CustomDialog);
		setContentView(view);
	}

	/**
	 * The text always reads value as a percent and as value/100 whatever max is, so it matches the
	 * bar only when max is 100, as DownLoader sets it.
	 */
	@Override
	public void setProgress(int value) {
		progressBar.setProgress(value);
		updateText.setText("已下载" + value + "%");
		updateRightText.setText(value + "/100");
	}

	@Override
	public void setMax(int max) {
		progressBar.setMax(max);
	}

	/**
	 * Left empty so setMessage calls leave the custom layout unchanged.
	 */
	@Override
	public void setMessage(CharSequence message) {
	}

}
