/*
 * Builds the payload for a record list as a map: key head holds a summary MoneyInfo, page holds
 * MoneyRecordInfo paging values, and list holds one MoneyInfo per entry of data.List. Success
 * needs a non-empty response, the success code and non-null data. Otherwise the server code and
 * message are reported, or blank strings for an empty object. Any read failure ends in the generic
 * parse exception callback.
 */
package com.easemob.luckymoneylibrary.helper;

import android.content.Context;
import android.util.Log;

import com.easemob.luckymoneylibrary.bean.MoneyInfo;
import com.easemob.luckymoneylibrary.bean.MoneyRecordInfo;
import com.easemob.luckymoneylibrary.constant.LmConstant;
import com.easemob.luckymoneylibrary.util.Logger;
import com.easemob.luckymoneylibrary.network.BaseRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MoneyRecordHelper extends BaseRequest<Map<String, Object>> {

	public MoneyRecordHelper(Context context) {
		super(context);
	}

	@Override
	protected void parseResponse(JSONObject result) {
		if (result != null) {
			Logger.logDebug("MoneyRecordHelper", result.toString());
			try {
				if (result.length() > 0) {
					String code = result.getString("code");
					String message = result
							.getString("message");
					MoneyRecordInfo pageInfo = new MoneyRecordInfo();
					MoneyInfo head = new MoneyInfo();
					List<MoneyInfo> recordList = new ArrayList<MoneyInfo>();

					Map<String, Object> objectMap = new HashMap<String, Object>();

					if (code.equals(LmConstant.REQUEST_CODE_SUCCESS)) {

						if (!result.isNull("data")) {
							// 正常返回

							JSONObject data = result
									.getJSONObject("data");

							// Offset, Length, RedpacketCount and TotalAmount are required; a
							// missing one throws and the whole response is reported as a parse
							// error.
							pageInfo.offset = data.getInt("Offset");
							pageInfo.length = data.getInt("Length");
							pageInfo.redpacketCount = data
									.getInt("RedpacketCount");

							head.totalAmount = data.getString("TotalAmount");
							// RedpacketCount is read twice, once into the paging values and once
							// as the summary's total count.
							head.totalCount = data.getInt("RedpacketCount");
							// itemType 0 marks the summary entry and 1 marks each record entry, so
							// the two kinds can be told apart in one list.
							head.itemType = 0;

							// A null or empty List still succeeds with an empty list, so on
							// success the map always has all three keys.
							if (!data.isNull("List")) {
								JSONArray infos = data.getJSONArray("List");
								if (infos.length() > 0) {
									for (int i = 0; i < infos.length(); i++) {

										// The array length is logged once per element through
										// android.util.Log, not the Logger used above.
										Log.d("page helper ", "array length"
												+ infos.length());

										JSONObject info = (JSONObject) infos
												.get(i);
										MoneyInfo infoItem = new MoneyInfo();
										infoItem.recipientNickname = info
												.getString("Nickname");
										infoItem.amount = info
												.getString("Money");
										infoItem.dateTime = info
												.getString("DateTime");
										infoItem.productName = info
												.getString("ProductName");
										infoItem.itemType = 1;

										recordList.add(infoItem);
									}
								}
							}

							// The map values are typed Object, so readers must cast back to
							// MoneyInfo, MoneyRecordInfo and List.
							objectMap.put("head", head);
							objectMap.put("page", pageInfo);
							objectMap.put("list", recordList);
							notifySuccess(objectMap);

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
