/*
 * Holds a RedOrderBean as the data payload of a BaseMode subclass, with a plain getter and setter.
 */
package com.bradavo.magicphotos.mode;

import com.bradavo.magicphotos.bean.RedOrderBean;

public class RedMode extends BaseMode{
    private RedOrderBean data;

    public RedOrderBean getData() {
        return data;
    }

    public void setData(RedOrderBean data) {
        this.data = data;
    }
}
