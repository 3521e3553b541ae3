/*
 * Holds a RewardBean as the data payload of a BaseMode subclass, with a plain getter and setter.
 */
package com.bradavo.magicphotos.mode;

import com.bradavo.magicphotos.bean.RewardBean;

public class ReWardMode extends BaseMode {

    private RewardBean data;

    public RewardBean getData() {
        return data;
    }

    public void setData(RewardBean data) {
        this.data = data;
    }
}
