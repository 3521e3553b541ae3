/*
 * Holds a LikeListBean as the data payload of a BaseMode subclass, with a plain getter and setter.
 */
package com.bradavo.magicphotos.mode;

import com.bradavo.magicphotos.bean.LikeListBean;

public class LikeMode extends BaseMode {
    private LikeListBean data;

    public LikeListBean getData() {
        return data;
    }

    public void setData(LikeListBean data) {
        this.data = data;
    }
}
