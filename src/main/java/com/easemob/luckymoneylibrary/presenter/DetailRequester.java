/*
 * Contract a presenter implements to load money details by id.
 */
package com.easemob.luckymoneylibrary.presenter;

public interface DetailRequester {
    /**
     * 加载红包详情数据
     */
    void requestDetail(String id);
}
