/*
 * Holds a PaintOtherphotoBean as the data payload of a BaseMode subclass, read and written through
 * a plain getter and setter.
 */
package com.bradavo.magicphotos.mode;

import com.bradavo.magicphotos.bean.PaintOtherphotoBean;

public class PaintOtherphotoMode extends BaseMode {
    private PaintOtherphotoBean data;

    public PaintOtherphotoBean getData() {
        return data;
    }

    public void setData(PaintOtherphotoBean data) {
        this.data = data;
    }
}
