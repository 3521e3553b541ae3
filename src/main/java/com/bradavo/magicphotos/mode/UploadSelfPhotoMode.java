/*
 * Holds an UploadSelfPhotoBean as the data payload of a BaseMode subclass, read and written
 * through a plain getter and setter.
 */
package com.bradavo.magicphotos.mode;

import com.bradavo.magicphotos.bean.UploadSelfPhotoBean;

public class UploadSelfPhotoMode extends BaseMode{
    private UploadSelfPhotoBean data;

    public UploadSelfPhotoBean getData() {
        return data;
    }

    public void setData(UploadSelfPhotoBean data) {
        this.data = data;
    }
}
