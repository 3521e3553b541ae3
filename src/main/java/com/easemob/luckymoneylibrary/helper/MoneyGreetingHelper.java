/*
 * Reads greeting strings and two image URLs from a successful response. The URLs are stored in the
 * AppConfig singleton before the greetings array goes to notifySuccess. Error paths match the
 * other helpers: server code and message, blank strings for an empty object, fixed text for null
 * or unparseable input.
 */
package com.easemob.luckymoneylibrary.helper;

import android.content.Context;

import com.easemob.luckymoneylibrary.constant.LmConstant;
import com.easemob.luckymoneylibrary.util.AppConfig;
import com.easemob.luckymoneylibrary.util.Logger;
import com.easemob.luckymoneylibrary.network.BaseRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoneyGreetingHelper extends BaseRequest<String[]> {

	public MoneyGreetingHelper(Context context) {
		super(context);
	}

	@Override
	protected void parseResponse(JSONObject result) {

		if (result != null) {
			Logger.logDebug("MoneyGreetingHelper", result.toString());

			String[] greetings = null;
			try {
				if (result.length() > 0) {

					String code = result.getString("code");
					String message = result
							.getString("message");

					if (code.equals(LmConstant.REQUEST_CODE_SUCCESS)) {

						if (!result.isNull("data")) {
							// 正常返回
							JSONObject data = result
									.getJSONObject("data");

							// getJSONArray throws if Greetings is missing, so an absent list is an
							// error, while an empty list yields a zero-length array.
							JSONArray greetingsArray = data
									.getJSONArray("Greetings");

							int length = greetingsArray.length();

							greetings = new String[length];

							for (int i = 0; i < length; i++) {
								greetings[i] = greetingsArray.getString(i);
							}

							// Only the 1x variant of each image is read. If either image object is
							// missing, the exception skips both AppConfig updates and the success
							// callback.
							String openUrl = data.getJSONObject("HbImageOpen")
									.getString("1x");
							String bgUrl = data.getJSONObject("HbImageView")
									.getString("1x");
							// The URLs are written into shared app state here, so they are already
							// set when the success listener runs.
							AppConfig.getInstance().setOpenUrl(openUrl);
							AppConfig.getInstance().setBgUrl(bgUrl);

							notifySuccess(greetings);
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
