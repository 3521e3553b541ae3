/*
 * Response wrapper whose data is a list of banner beans, readable but not settable from outside.
 */
package com.bradavo.magicphotos.mode;

import com.bradavo.magicphotos.bean.BannerBean;

import java.util.List;

public class BannerMode extends BaseMode {
    private List<BannerBean> data;

    public List<BannerBean> getData() {
        return data;
    }
}
