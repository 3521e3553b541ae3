/*
 * Holds a BanksBean as the data payload of a BaseMode subclass through a plain getter and setter,
 * and the class is Serializable.
 */
package com.bradavo.magicphotos.mode;

import com.bradavo.magicphotos.bean.BanksBean;

import java.io.Serializable;

public class BankMode extends BaseMode implements Serializable{
    private BanksBean data;

    public BanksBean getData() {
        return data;
    }

    public void setData(BanksBean data) {
        this.data = data;
    }
}
