/*
 * Listener with one method that receives a MoneyInfo object.
 */
package com.easemob.luckymoneylibrary.listener;

import com.easemob.luckymoneylibrary.bean.MoneyInfo;

public interface MoneyInfoListener {
    void onMoneyInfo(MoneyInfo moneyInfo);
}
