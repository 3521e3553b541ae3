/*
 * Listener told when a MoneyInfo has been loaded, plus the base callbacks.
 */
package com.easemob.luckymoneylibrary.view;

import com.easemob.luckymoneylibrary.bean.MoneyInfo;
import com.easemob.luckymoneylibrary.listener.base.BaseListener;

public interface MoneyInfoCallback extends BaseListener {
    void onMoneyInfoLoaded(MoneyInfo moneyInfo);
}
