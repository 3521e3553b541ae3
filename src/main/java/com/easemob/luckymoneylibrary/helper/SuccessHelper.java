/*
 * Treats any non-null response as success and passes the fixed string success without reading its
 * content. Only a null response reports an error.
 */
package com.easemob.luckymoneylibrary.helper;

import android.content.Context;

import com.easemob.luckymoneylibrary.network.BaseRequest;

import org.json.JSONObject;

public class SuccessHelper extends BaseRequest<String>{

	public SuccessHelper(Context context) {
		super(context);
	}

	@Override
	protected void parseResponse(JSONObject result) {
		if (result != null) {
			notifySuccess("success");
		} else {
			notifyError("Response error msg: ", "response is null!");
		}
	}

}
