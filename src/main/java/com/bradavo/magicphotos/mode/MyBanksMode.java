/*
 * Holds a MyBanksBean as the data payload of a BaseMode subclass, with a plain getter and setter.
 */
package com.bradavo.magicphotos.mode;

import com.bradavo.magicphotos.bean.MyBanksBean;

public class MyBanksMode extends BaseMode {

    private MyBanksBean data;

    public MyBanksBean getData() {
        return data;
    }

    public void setData(MyBanksBean data) {
        this.data = data;
    }
}
