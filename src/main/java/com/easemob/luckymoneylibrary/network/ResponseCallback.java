/*
 * Delivers a typed success result or an error code and message.
 */
package com.easemob.luckymoneylibrary.network;

public interface ResponseCallback<T> {
    void onSuccess(T result);

    void onError(String code, String message);
}
