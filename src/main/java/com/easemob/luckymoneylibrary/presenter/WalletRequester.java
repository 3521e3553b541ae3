/*
 * Contract a presenter implements to start loading wallet data with no arguments.
 */
package com.easemob.luckymoneylibrary.presenter;

public interface WalletRequester {
    /**
     * 加载红包数据
     */
    void requestWallet();
}
