/*
 * Holds a BestsBean as the data payload of a BaseMode subclass through a plain getter and setter,
 * and the class is Serializable.
 */
package com.bradavo.magicphotos.mode;

import com.bradavo.magicphotos.bean.BestsBean;

import java.io.Serializable;

public class BestMode extends BaseMode implements Serializable {
    private BestsBean data;

    public BestsBean getData() {
        return data;
    }

    public void setData(BestsBean data) {
        this.data = data;
    }
}
