/*
 * Reports success with the fixed string success when the code matches the success constant; any
 * other code reports the server's code and message.
 */
package com.easemob.luckymoneylibrary.helper;

import android.content.Context;

import com.easemob.luckymoneylibrary.constant.LmConstant;
import com.easemob.luckymoneylibrary.util.Logger;
import com.easemob.luckymoneylibrary.network.BaseRequest;

import org.json.JSONObject;

public class VerifySmsCodeHelper extends BaseRequest<String> {

    public VerifySmsCodeHelper(Context context) {
        super(context);
    }

    @Override
    protected void parseResponse(JSONObject result) {

        // 短信验证码校验：code为"0000"时成功，否则出错

        if (result != null) {
            Logger.logDebug("VerifySmsCodeHelper",result.toString());
            try {
                String code = result.getString("code");
                // message is read even when the request succeeds, so a response without a message
                // key goes to the catch and fails.
                String message = result
                        .getString("message");
                // The data object is never inspected; only code decides the outcome.
                if (code.equals(LmConstant.REQUEST_CODE_SUCCESS)) {

                    notifySuccess("success");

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
