/*
 * Listener told when a MoneyInfo has been saved, plus the base callbacks.
 */
package com.easemob.luckymoneylibrary.view;

import com.easemob.luckymoneylibrary.bean.MoneyInfo;
import com.easemob.luckymoneylibrary.listener.base.BaseListener;

public interface MoneyInfoListener extends BaseListener {
    void onMoneyInfoSaved(MoneyInfo moneyInfo);
}
