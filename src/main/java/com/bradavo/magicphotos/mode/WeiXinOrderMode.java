/*
 * Holds a WeiXinOrderBean as the data payload of a BaseMode subclass, read and written through a
 * plain getter and setter.
 */
package com.bradavo.magicphotos.mode;

import com.bradavo.magicphotos.bean.WeiXinOrderBean;

public class WeiXinOrderMode extends BaseMode {
    private WeiXinOrderBean data;

    public WeiXinOrderBean getData() {
        return data;
    }

    public void setData(WeiXinOrderBean data) {
        this.data = data;
    }
}
