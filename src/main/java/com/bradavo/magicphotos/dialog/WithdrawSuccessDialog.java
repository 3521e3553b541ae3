/*
 * Shows a fixed two-line message dialog that then closes itself. Four seconds after show(), a
 * Timer task dismisses the dialog, finishes the given activity and cancels the timer.
 */
package com.bradavo.magicphotos.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.bradavo.magicphotos.R;

import java.util.Timer;
import java.util.TimerTask;

public class WithdrawSuccessDialog {
	private Dialog dialog;
	private View mContentView;
	private Activity mActivity;
	Timer timer = new Timer();


	public WithdrawSuccessDialog(Context context, int contentLayout, OnClickListener listener, Activity activity) {
		dialog = new Dialog(context, R.style.CustomDialog);
		mContentView = LayoutInflater.from(context).inflate(contentLayout, null);

		TextView withdrawTextView = (TextView) mContentView.findViewById(R.id.get_success_textview);
		SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
		spannableStringBuilder.append("工作人员经过审核后\r\n预计5个工作日内到账");
		withdrawTextView.setText(spannableStringBuilder);

		dialog.setContentView(mContentView);
		dialog.setCanceledOnTouchOutside(false);
		mActivity = activity;
		dialog.show();
		// The task field is initialised before this constructor body runs, so it is non-null here.
		// A TimerTask can be scheduled only once, and each instance schedules it exactly once.
		timer.schedule(task, 4000);
	}

	public Dialog getDialog() {
		return dialog;
	}

	public View getView() {
		return mContentView;
	}

	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			dialog.dismiss();
			mActivity.finish();
			// Cancelling ends the Timer's thread once this one-shot task has run.
			timer.cancel();
		}
	};
}
