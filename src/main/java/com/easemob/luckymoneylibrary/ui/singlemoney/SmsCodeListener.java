/*
 * Sends the code for verification once SmsDialog's code grid is full; partial input is ignored.
 */
package com.easemob.luckymoneylibrary.ui.singlemoney;

import com.easemob.luckymoneylibrary.gridpasswordview.GridPasswordView;

class SmsCodeListener implements GridPasswordView.OnPasswordChangedListener {
    final SmsDialog outer;

    SmsCodeListener(SmsDialog outer) {
        this.outer = outer;
    }

    @Override
    public void onTextChanged(String s) {

    }

    @Override
    public void onInputFinish(String s) {
        // The full code string goes to verifySms unchanged.
        outer.verifySms(s);
    }
}
