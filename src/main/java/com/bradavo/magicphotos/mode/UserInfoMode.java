/*
 * Response wrapper whose data is a user-info bean, with a getter and a setter over the inherited
 * code and info.
 */
package com.bradavo.magicphotos.mode;

import com.bradavo.magicphotos.bean.UserInfoBean;

/** 用户资料 */
public class UserInfoMode extends BaseMode {
    private UserInfoBean data;

    public UserInfoBean getData() {
        return data;
    }

    public void setData(UserInfoBean data) {
        this.data = data;
    }
}
