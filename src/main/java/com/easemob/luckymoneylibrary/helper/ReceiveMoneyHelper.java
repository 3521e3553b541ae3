/*
 * Parses the response to opening a packet into one MoneyInfo: packet ID, status, sender fields and
 * statistics come from data.Info, and recipient fields come from data.Recipients. Success requires
 * a non-empty response, the success code and non-null data. Other responses report their code and
 * message, or blank strings for an empty object. Read failures of any kind end in the generic
 * parse exception callback.
 */
package com.easemob.luckymoneylibrary.helper;

import android.content.Context;

import com.easemob.luckymoneylibrary.bean.MoneyInfo;
import com.easemob.luckymoneylibrary.constant.LmConstant;
import com.easemob.luckymoneylibrary.util.Logger;
import com.easemob.luckymoneylibrary.network.BaseRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReceiveMoneyHelper extends BaseRequest<MoneyInfo> {

	public ReceiveMoneyHelper(Context context) {
		super(context);
	}

	@Override
	protected void parseResponse(JSONObject result) {
		if (result != null) {
			Logger.logDebug("ReceiveMoneyHelper", result.toString());
			try {
				if (result.length() > 0) {
					// Both code and message must exist even on success, because they are read
					// before the code is compared.
					String code = result.getString("code");
					String message = result
							.getString("message");
					MoneyInfo moneyInfo = new MoneyInfo();
					if (code.equals(LmConstant.REQUEST_CODE_SUCCESS)) {

						if (!result.isNull("data")) {
							// 正常返回

							JSONObject data = result
									.getJSONObject("data");
							moneyInfo.status = data.getInt("Status");

							// When Info is null, moneyId and the sender fields are not assigned,
							// yet the result is still reported as success.
							if (!data.isNull("Info")) {
								JSONObject info = data.getJSONObject("Info");
								// ID is required inside Info; a missing ID throws and the whole
								// response becomes a parse error.
								moneyInfo.moneyId = info.getString("ID");
								moneyInfo.amount = info
										.getString("Amount");
								moneyInfo.message = info
										.getString("Message");
								moneyInfo.senderId = info
										.getString("SenderDuid");
								moneyInfo.senderNickname = info.getString("SenderNickname");
								moneyInfo.senderAvatar = info.getString("SenderAvatar");

								if (!info.isNull("Statistics")) {
									JSONObject statistics = info
											.getJSONObject("Statistics");
									moneyInfo.takenCount = statistics.getInt("Taken");
									moneyInfo.totalCount = statistics.getInt("Total");
								}
							}

							if (!data.isNull("Recipients")) {
								JSONArray recipients = data
										.getJSONArray("Recipients");
								if (recipients.length() > 0) {
									// Every recipient overwrites the same fields, so only the last
									// element's values survive. Its Money value also replaces the
									// Amount taken from Info.
									for (int i = 0; i < recipients.length(); i++) {
										JSONObject recipient = (JSONObject) recipients
												.get(i);
										moneyInfo.recipientId = recipient
												.getString("UserId");
										moneyInfo.recipientNickname = recipient
												.getString("Nickname");
										moneyInfo.amount = recipient
												.getString("Money");
										moneyInfo.dateTime = recipient
												.getString("DateTime");
										moneyInfo.recipientAvatar = recipient
												.getString("Avatar");
									}
								}
							}

							notifySuccess(moneyInfo);
						} else {
							notifyError(code, message);
						}
					} else {
						notifyError(code, message);

					}
				} else {
					notifyError("", "");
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
