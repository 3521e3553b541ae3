/*
 * Runs a 60-second countdown on a TextView button. run starts a timer that relabels the button
 * each second and keeps it disabled, while reset stops the timer and at once restores the
 * btn_str_send_sms_code label and enabled state.
 */
package com.easemob.luckymoneylibrary.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.easemob.luckymoneylibrary.R;

public class SmsCountdown implements Runnable {
    /**
     * Package-visible so that SmsCountdownTimer can update the same button.
     */
    Context context;
    TextView button;
    private CountDownTimer timer;

    public SmsCountdown(Context context, TextView button) {
        this.context = context;
        this.button = button;
    }

    public void cancel() {
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Stops the running countdown and puts the button back to its resend label.
     */
    public void reset() {
        cancel();
        button.setEnabled(true);
        button.setText(context.getString(R.string.btn_str_send_sms_code));
    }

    // 倒计时
    @Override
    public void run() {
        timer = new SmsCountdownTimer(this, 60001L, 1000L);
        timer.start();
    }
}
