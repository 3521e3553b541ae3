/*
 * Holds a BalanceDetailBean as the data payload of a BaseMode subclass, exposed through a plain
 * getter and setter, and the class is Serializable.
 */
package com.bradavo.magicphotos.mode;

import com.bradavo.magicphotos.bean.BalanceDetailBean;

import java.io.Serializable;

public class BalanceDetailMode extends BaseMode implements Serializable {


    private BalanceDetailBean data;

    public BalanceDetailBean getData() {
        return data;
    }

    public void setData(BalanceDetailBean data) {
        this.data = data;
    }
}
