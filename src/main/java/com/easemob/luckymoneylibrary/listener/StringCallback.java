/*
 * Single-method callback that is handed one String result.
 */
package com.easemob.luckymoneylibrary.listener;

public interface StringCallback {
    void onResult(String result);
}
