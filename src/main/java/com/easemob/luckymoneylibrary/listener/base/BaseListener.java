/*
 * Callback contract for reporting success, failure and warning messages, or cancellation.
 */
package com.easemob.luckymoneylibrary.listener.base;

public interface BaseListener {
    void onSuccessMessage(String message);

    void onFailMessage(String message);

    void onWarningMessage(String message);

    void onCancel();
}
