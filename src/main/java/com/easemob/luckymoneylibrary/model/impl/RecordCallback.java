/*
 * Fetches one page of the received list: onProgress turns an offset and a length into a query URL
 * via RequestBuilder and issues a GET through a new MoneyRecordHelper, whose map-shaped reply goes
 * to the stored callback.
 */
package com.easemob.luckymoneylibrary.model.impl;

import android.content.Context;

import com.easemob.luckymoneylibrary.listener.ProgressListener;
import com.easemob.luckymoneylibrary.util.RequestBuilder;
import com.easemob.luckymoneylibrary.helper.MoneyRecordHelper;
import com.easemob.luckymoneylibrary.network.ResponseCallback;

import java.util.Map;

public class RecordCallback implements ProgressListener {
    private Context context;
    private ResponseCallback<Map<String, Object>> callback;

    public RecordCallback(Context context, ResponseCallback<Map<String, Object>> callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * The two ints go straight into the query, so offset 12 and length 12 give
     * Offset=12&Length=12.
     */
    @Override
    public void onProgress(int offset, int length) {
        MoneyRecordHelper moneyRecordHelper = new MoneyRecordHelper(context);
        moneyRecordHelper.setCallback(callback);
        String requestUrl = RequestBuilder.getInstance().receivedListUrl(offset, length);
        moneyRecordHelper.get(requestUrl);
    }
}
