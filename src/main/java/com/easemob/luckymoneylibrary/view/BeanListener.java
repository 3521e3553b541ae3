/*
 * Listener for a loaded PayInfo, on top of the base message and cancel callbacks.
 */
package com.easemob.luckymoneylibrary.view;

import com.easemob.luckymoneylibrary.bean.PayInfo;
import com.easemob.luckymoneylibrary.listener.base.BaseListener;

public interface BeanListener extends BaseListener {
    void onBeanLoaded(PayInfo payInfo);
}
