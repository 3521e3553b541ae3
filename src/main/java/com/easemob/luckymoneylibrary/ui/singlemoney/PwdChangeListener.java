/*
 * Submits the payment as soon as the password grid is completely filled.
 */
package com.easemob.luckymoneylibrary.ui.singlemoney;

import com.easemob.luckymoneylibrary.gridpasswordview.GridPasswordView;

class PwdChangeListener implements GridPasswordView.OnPasswordChangedListener {
    final PwdDialog outer;

    PwdChangeListener(PwdDialog outer) {
        this.outer = outer;
    }

    @Override
    public void onTextChanged(String s) {

    }

    @Override
    public void onInputFinish(String s) {
        // The typed password is stored on PwdDialog's moneyInfo before that same object is passed
        // to requestSend.
        outer.moneyInfo.payPassword = s;
        outer.payRequest.requestSend(outer.moneyInfo);
    }
}
