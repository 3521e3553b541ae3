/*
 * Converts a pay-info response into a PayInfo holding balance, password flag and two quota groups,
 * then passes it to notifySuccess. Missing or empty data reports the server's code and message.
 * Any missing key or non-numeric amount ends in the generic parse exception callback.
 */
package com.easemob.luckymoneylibrary.helper;

import android.content.Context;

import com.easemob.luckymoneylibrary.bean.PayInfo;
import com.easemob.luckymoneylibrary.util.Logger;
import com.easemob.luckymoneylibrary.network.BaseRequest;

import org.json.JSONObject;

public class PayInfoHelper extends BaseRequest<PayInfo> {

	public PayInfoHelper(Context context) {
		super(context);
	}

	@Override
	protected void parseResponse(JSONObject result) {

		if (result != null) {

			Logger.logDebug("PayInfoHelper", result.toString());

			try {
				// The code and message keys are only read on failure; if they are also missing,
				// the catch reports a parse exception.
				if (!result.isNull("data")) {
					PayInfo pInfo = new PayInfo();
					JSONObject data = result
							.getJSONObject("data");

					if (data.length() > 0) {
						String balance = data.getString("Balance");
						boolean hasPwd = data.getBoolean("HasPayPwd");
						// Amounts arrive as strings and are parsed with Double.valueOf, so "12.50"
						// becomes 12.5. A non-numeric value throws NumberFormatException, which is
						// caught below.
						pInfo.balance = Double.valueOf(balance);
						pInfo.hasPwd = hasPwd;

						JSONObject quota = data.getJSONObject("Quota");
						String totalStr = quota.getString("Total");
						String remainStr = quota.getString("Remain");
						String quotaMsg = quota.getString("Message");
						pInfo.total = Double.valueOf(totalStr);
						pInfo.remain = Double.valueOf(remainStr);
						pInfo.message = quotaMsg;

						// Quota and JdQuota must both be present; if either is missing, nothing is
						// delivered and a parse error is reported.
						JSONObject JdQuota = data.getJSONObject("JdQuota");
						String jdTotalStr = JdQuota.getString("Total");
						String jdRemainStr = JdQuota.getString("Remain");
						String jdQuotaMsg = JdQuota.getString("Message");
						pInfo.jdTotal = Double.valueOf(jdTotalStr);
						pInfo.jdRemain = Double.valueOf(jdRemainStr);
						pInfo.jdMessage = jdQuotaMsg;

						notifySuccess(pInfo);
					} else {
						notifyError(result.getString("code"),
								result.getString("message"));

					}
				} else {
					notifyError(result.getString("code"),
							result.getString("message"));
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
