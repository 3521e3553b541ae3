/*
 * Contract a presenter implements to receive the money described by a MoneyInfo.
 */
package com.easemob.luckymoneylibrary.presenter;

import com.easemob.luckymoneylibrary.bean.MoneyInfo;

public interface ReceiveRequester {
    /**
     * 领取红包
     */
    void requestReceive(MoneyInfo moneyInfo);
}
