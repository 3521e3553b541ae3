/*
 * A lazily created singleton that builds request URLs, parameter maps and a JSON login body for
 * the money API. Query values are URL-encoded as UTF-8. On an encoding failure the stack trace is
 * printed and whatever text was built so far is returned.
 */
package com.easemob.luckymoneylibrary.util;

import com.easemob.luckymoneylibrary.bean.TokenData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestBuilder {
    private static volatile RequestBuilder instance = null;

    private RequestBuilder() {
    }

    public static RequestBuilder getInstance() {
        if (instance == null) {
            synchronized (RequestBuilder.class) {
                if (instance == null) {
                    instance = new RequestBuilder();
                }
            }
        }
        return instance;
    }

    // number of pages of 12 items
    public int pageCount(int total) {
        // Rounds up: 25 gives 25 / 12 + 1 = 3, 24 gives 2, and a total of zero or less gives 0.
        int count = 0;
        if (total > 0) {
            count = total % 12 == 0 ? total / 12
                    : total / 12 + 1;
        }
        return count;
    }

    /**
     * Both ints become decimal text, and digits and the minus sign pass through URLEncoder
     * unchanged, so offset 0 and length 12 give Offset=0&Length=12.
     */
    public String receivedListUrl(int offset, int length) {
        StringBuilder sb = new StringBuilder();
        try {
            sb.append("https://api.redpacket.example/api/hongbao/received").append("?");
            sb.append("Offset").append("=").append(URLEncoder.encode(offset + "", "UTF-8"))
                    .append("&");
            sb.append("Length").append("=").append(URLEncoder.encode(length + "", "UTF-8"));

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * The id is URL-encoded, so reserved characters such as & or a space cannot break the query.
     */
    public String detailUrl(String id) {
        StringBuilder sb = new StringBuilder();
        try {
            sb.append("https://api.redpacket.example/api/hongbao/detail").append("?");
            sb.append("ID").append("=").append(URLEncoder.encode(id, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Copies the token fields into a form map; tokenData.userId fills both imUserId and userId,
     * and hxToken goes under imToken.
     */
    public HashMap<String, String> tokenParams(TokenData tokenData) {
        HashMap<String, String> params = new HashMap<>();
        params.put("orgName", tokenData.orgName);
        params.put("appName", tokenData.appName);
        params.put("imUserId", tokenData.userId);
        params.put("imToken", tokenData.hxToken);
        params.put("userId", tokenData.userId);
        return params;
    }

    /**
     * Builds a password-grant body, with grant_type fixed to password plus the given username and
     * password.
     */
    public JSONObject loginBody(String username, String password) {
        JSONObject json = new JSONObject();
        try {
            json.put("grant_type", "password");
            json.put("username", username);
            json.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Catches any Exception, so a JSON or encoding failure leaves the URL without its jumpData
     * part.
     */
    public String payUrl(String money) {
        StringBuilder sb = new StringBuilder();
        JSONObject jsonObject = new JSONObject();
        try {
            sb.append("https://api.redpacket.example/autoLogin/entrance?jump=app.hongbao-recharge");
            jsonObject.put("money", money);
            jsonObject.put("callback", "androidpay://pay-callback");
            // jumpData holds the JSON text of money and the callback URI, URL-encoded and appended
            // right after the fixed entrance URL.
            sb.append("&jumpData=").append(URLEncoder.encode(jsonObject.toString(), "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }
}
