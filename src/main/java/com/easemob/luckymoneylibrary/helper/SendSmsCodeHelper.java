/*
 * Reads the phone-number suffix from data.TelSuffix after an SMS code request and passes it to
 * notifySuccess. Success needs data present, data non-empty and the success code. Any other case
 * reports the server's code and message, and failures while reading give the generic parse
 * exception callback.
 */
package com.easemob.luckymoneylibrary.helper;

import android.content.Context;

import com.easemob.luckymoneylibrary.constant.LmConstant;
import com.easemob.luckymoneylibrary.util.Logger;
import com.easemob.luckymoneylibrary.network.BaseRequest;

import org.json.JSONObject;

public class SendSmsCodeHelper extends BaseRequest<String> {

    public SendSmsCodeHelper(Context context) {
        super(context);
    }

    @Override
    protected void parseResponse(JSONObject result) {
        // result==>
        // {"code":"0000", "data":{TelSuffix:”xxx"}, "message":”"}

        if (result != null) {
            Logger.logDebug("SendSmsCodeHelper",result.toString());
            try {
                // code and message are read first, so a response lacking either goes to the catch
                // before any data check.
                String code = result.getString("code");
                String message = result
                        .getString("message");
                if (!result.isNull("data")) {
                    JSONObject data = result
                            .getJSONObject("data");
                    // Data presence and non-emptiness are checked before the code. A failure code
                    // is therefore only reached through this branch when data has content;
                    // otherwise the outer branches report the same code and message.
                    if (data.length() > 0) {
                        if (code.equals(LmConstant.REQUEST_CODE_SUCCESS)) {
                            // 短信已发送
                            notifySuccess(data
                                    .getString("TelSuffix"));
                        } else {
                            notifyError(code, message);
                        }
                    } else {
                        notifyError(code, message);
                    }
                } else {
                    notifyError(code, message);
                }

            } catch (Exception e) {
                e.printStackTrace();
                notifyError("Response error msg: ", "parse exception!");
            }
        } else {
            notifyError("Response error msg: ", "response is null!");
        }
    }
}
