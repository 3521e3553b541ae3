/*
 * Shared fields of every response: an int code and an info text with plain getters and setters,
 * Serializable so each subclass inherits it.
 */
package com.bradavo.magicphotos.mode;

import java.io.Serializable;

/** 所有接口返回的公共部分：code 0 成功，info 提示 */
public class BaseMode implements Serializable {
    private int code;
    private String info;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
