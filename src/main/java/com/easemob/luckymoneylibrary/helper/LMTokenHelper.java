/*
 * Extracts a token from data.token and hands it to notifySuccess. A null or empty data object
 * makes it report the server's own code and message instead.
 */
package com.easemob.luckymoneylibrary.helper;

import android.content.Context;

import com.easemob.luckymoneylibrary.util.Logger;
import com.easemob.luckymoneylibrary.network.BaseRequest;

import org.json.JSONObject;

public class LMTokenHelper extends BaseRequest<String> {

	public LMTokenHelper(Context context) {
		super(context);
	}

	@Override
	protected void parseResponse(JSONObject result) {

		if (result != null) {

			// the response carries the token, so it is not logged
			Logger.logDebug("LMTokenHelper", "response received");

			try {
				if (!result.isNull("data")) {
					JSONObject data = result.getJSONObject("data");
					// An empty data object counts as failure even though the data key is present.
					if (data.length() > 0) {
						notifySuccess(data.getString("token"));
					} else {
						notifyError(result
								.getString("code"), result
								.getString("message"));

					}
				} else {
					notifyError(result.getString("code"),
							result.getString("message"));
				}
			} catch (Exception e) {
				// Catching Exception means a missing code, message or token key also ends in the
				// generic parse exception callback.
				e.printStackTrace();
				notifyError("Response error msg: ", "parse exception!");
			}
		} else {
			notifyError("Response error msg: ", "response is null!");
		}

	}

}
