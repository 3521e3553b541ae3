/*
 * Response wrapper whose data field carries a balance bean alongside the inherited code and info.
 */
package com.bradavo.magicphotos.mode;

import com.bradavo.magicphotos.bean.BalanceBean;

/** 余额 */
public class BalanceMode extends BaseMode {
    private BalanceBean data;

    public BalanceBean getData() {
        return data;
    }

    public void setData(BalanceBean data) {
        this.data = data;
    }
}
