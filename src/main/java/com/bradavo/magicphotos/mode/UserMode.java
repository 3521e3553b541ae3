/*
 * Response wrapper carrying one user bean as data on top of the inherited code and info.
 */
package com.bradavo.magicphotos.mode;

import com.bradavo.magicphotos.bean.UserBean;

/** 登录、注册、第三方登录 */
public class UserMode extends BaseMode {
    private UserBean data;

    public UserBean getData() {
        return data;
    }

    public void setData(UserBean data) {
        this.data = data;
    }
}
