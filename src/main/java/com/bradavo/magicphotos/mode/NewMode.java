/*
 * Response wrapper carrying one news bean as data; it redeclares Serializable, which BaseMode
 * already implements.
 */
package com.bradavo.magicphotos.mode;

import com.bradavo.magicphotos.bean.NewsBean;

import java.io.Serializable;

/** 作品列表 */
public class NewMode extends BaseMode implements Serializable {
    private NewsBean data;

    public NewsBean getData() {
        return data;
    }

    public void setData(NewsBean data) {
        this.data = data;
    }
}
