/*
 * Single-method callback that is handed a MoneyInfo object.
 */
package com.easemob.luckymoneylibrary.listener;

import com.easemob.luckymoneylibrary.bean.MoneyInfo;

public interface MoneyInfoCallback {
    void onMoneyInfoReceived(MoneyInfo moneyInfo);
}
