/*
 * Loads the received-money list page by page: requestReceivedList records the load type, then asks
 * a RecordCallback for one offset and length. The reply returns here and is routed to the view by
 * that stored type, and both success and error call onCancel first.
 */
package com.easemob.luckymoneylibrary.presenter.impl;

import android.content.Context;

import com.easemob.luckymoneylibrary.constant.LmConstant;
import com.easemob.luckymoneylibrary.listener.ProgressListener;
import com.easemob.luckymoneylibrary.model.impl.RecordCallback;
import com.easemob.luckymoneylibrary.view.MapListener;
import com.easemob.luckymoneylibrary.network.ResponseCallback;

import java.util.Map;

public class ReceivedListPresenter implements ResponseCallback {
    private Context context;
    private MapListener view;
    private ProgressListener api;
    /**
     * Shared between request and reply, so a reply is routed by the last value set; if a second
     * request is made before the first reply arrives, both replies go by the second one's type.
     */
    private int loadType;

    public ReceivedListPresenter(Context context, MapListener view) {
        this.context = context;
        this.view = view;
        api = new RecordCallback(context, this);
    }

    /**
     * loadType is kept for the reply. Only EVENT_REFRESH_DATA (20) shows onFailMessage before the
     * request and routes the result to onMapSuccess; any other value routes it to onMapFailure.
     */
    public void requestReceivedList(int loadType, int offset, int length) {
        this.loadType = loadType;
        if (loadType == LmConstant.EVENT_REFRESH_DATA) {
            view.onFailMessage("");
        }
        api.onProgress(offset, length);
    }

    public void onReceivedListLoaded(Map<String, Object> result) {
        view.onCancel();
        if (loadType == LmConstant.EVENT_REFRESH_DATA) {
            view.onMapSuccess(result);
        } else {
            view.onMapFailure(result);
        }
    }

    @Override
    public void onSuccess(Object data) {
        // The reply must be a Map, or the cast throws.
        onReceivedListLoaded((Map<String, Object>) data);
    }

    @Override
    public void onError(String code, String msg) {
        view.onCancel();
        view.onWarningMessage(msg);
    }
}
