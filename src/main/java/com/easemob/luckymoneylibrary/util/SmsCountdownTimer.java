/*
 * Ticks once a second for its owner SmsCountdown, showing the remaining seconds on the owner's
 * button and restoring the button when done.
 */
package com.easemob.luckymoneylibrary.util;

import android.os.CountDownTimer;

import com.easemob.luckymoneylibrary.R;

class SmsCountdownTimer extends CountDownTimer {
    final SmsCountdown owner;

    SmsCountdownTimer(SmsCountdown owner, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.owner = owner;
    }

    @Override
    public void onFinish() {
        owner.button.setEnabled(true);
        owner.button.setText(owner.context.getString(R.string.btn_str_send_sms_code));
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Shows one less than the whole seconds left: 60001 ms gives 60 - 1 = 59, and 1999 ms
        // gives 0, which re-enables the button before onFinish.
        int count = (int) (millisUntilFinished / 1000 - 1);
        if (count > 0) {
            owner.button.setEnabled(false);
            owner.button.setText(count + " 秒后重试");
        } else {
            owner.button.setEnabled(true);
            owner.button.setText(owner.context.getString(R.string.btn_str_send_sms_code));
        }
    }
}
