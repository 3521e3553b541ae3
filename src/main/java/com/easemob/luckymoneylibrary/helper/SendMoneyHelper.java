/*
 * Reports the data.ID string as the success value when the code matches the success constant and
 * data is non-null. Otherwise it reports the server's code and message, blank strings for an empty
 * object, or fixed text for null or unparseable input.
 */
package com.easemob.luckymoneylibrary.helper;

import android.content.Context;

import com.easemob.luckymoneylibrary.constant.LmConstant;
import com.easemob.luckymoneylibrary.util.Logger;
import com.easemob.luckymoneylibrary.network.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class SendMoneyHelper extends BaseRequest<String> {

	public SendMoneyHelper(Context context) {
		super(context);
	}

	@Override
	protected void parseResponse(JSONObject result) {

		// 成功时返回data中的ID；code不为"0000"则出错

		if (result != null) {
			Logger.logDebug("SendMoneyHelper", result.toString());
			try {
				// An empty JSON object skips all key reads and reports blank code and message.
				if (result.length() > 0) {
					String code = result
							.getString("code");
					String message = result
							.getString("message");
					if (code.equals(LmConstant.REQUEST_CODE_SUCCESS)) {

						if (!result.isNull("data")) {
							JSONObject data = result
									.getJSONObject("data");
							notifySuccess(data
									.getString("ID"));
						} else {
							notifyError(code, message);
						}
					} else {
						notifyError(code, message);
					}
				} else {
					notifyError("", "");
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
