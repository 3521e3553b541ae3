/*
 * Single-method callback that takes no arguments and returns nothing.
 */
package com.easemob.luckymoneylibrary.listener;

public interface VoidCallback {
    void onDone();
}
