/*
 * Parses a token response: the access_token string goes to notifySuccess. Every other outcome
 * reaches notifyError with a fixed prefix and a short reason.
 */
package com.easemob.luckymoneylibrary.helper;

import android.content.Context;
import android.text.TextUtils;

import com.easemob.luckymoneylibrary.util.Logger;
import com.easemob.luckymoneylibrary.network.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class HxTokenHelper extends BaseRequest<String> {

    public HxTokenHelper(Context context) {
        super(context);
    }

    @Override
    protected void parseResponse(JSONObject result) {
        if (result != null) {
            // the response carries the access token, so it is not logged
            Logger.logDebug("HxTokenHelper", "response received");
            try {
                // getString throws JSONException when the key is absent, and the catch below turns
                // that into the json parse error callback.
                String token = result.getString("access_token");
                // TextUtils.isEmpty treats an empty string as missing, so an empty token is
                // reported as an error rather than passed on.
                if (TextUtils.isEmpty(token)) {
                    notifyError("Response error msg: ", "access_token is null!");
                } else {
                    notifySuccess(token);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                notifyError("Response error msg: ", "json parse error!");
            }
        } else {
            notifyError("Response error msg: ", "response is null!");
        }
    }

}
