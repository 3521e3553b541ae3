/*
 * Listener that receives a key-value map on success or failure, plus the base callbacks.
 */
package com.easemob.luckymoneylibrary.view;

import com.easemob.luckymoneylibrary.listener.base.BaseListener;

import java.util.Map;

public interface MapListener extends BaseListener {
    void onMapSuccess(Map<String, Object> map);

    void onMapFailure(Map<String, Object> map);
}
