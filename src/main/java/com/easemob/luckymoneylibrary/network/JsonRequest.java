/*
 * Volley request that sends form parameters with auth, device and request-id headers and parses
 * the reply body as a JSON object. The headers are fixed once in the constructor, and Volley reads
 * them and the parameters through getHeaders and getParams. parseNetworkResponse turns the reply
 * bytes into a JSONObject, and deliverResponse passes it to the listener given at construction.
 */
package com.easemob.luckymoneylibrary.network;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.easemob.luckymoneylibrary.controller.AppController;
import com.easemob.luckymoneylibrary.util.AppConfig;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class JsonRequest extends Request<JSONObject> {
    private Response.Listener<JSONObject> listener;
    private Map<String, String> params;
    private Map<String, String> headers = new HashMap<>();

    public JsonRequest(int requestMethod, String url, Map<String, String> params,
                       Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        super(requestMethod, url, errorListener);
        // Five-minute timeout (5*60*1000 ms) with zero retries, so each request is attempted once.
        setRetryPolicy(new DefaultRetryPolicy(5 * 60 * 1000, 0, 1f));
        this.params = params;
        this.listener = responseListener;

        String token;
        String deviceId;
        // The in-memory value wins, and the stored config value is used only when it is null or
        // empty; the device id below follows the same rule.
        if (!TextUtils.isEmpty(AppController.sToken)) {
            token = AppController.sToken;
        } else {
            token = AppConfig.getInstance().getToken();
        }

        if (!TextUtils.isEmpty(AppController.sDeviceId)) {
            deviceId = AppController.sDeviceId;
        } else {
            deviceId = AppConfig.getInstance().getDeviceId();
        }

        headers.put("x-auth-token", token);
        headers.put("device-id", deviceId);

        // Math.random() lies in [0, 1), so the suffix runs from 1000 to 9999 and always has four
        // digits; appended as text, millis 123456 with suffix 4321 gives 1234564321.
        int suffix = (int) (Math.random() * 9000) + 1000;
        headers.put("request-id", String.valueOf(System.currentTimeMillis()) + suffix);
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        return params;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = new String(response.data, "UTF-8");
            return Response.success(new JSONObject(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (Exception je) {
            return Response.error(new ParseError(je));
        }
    }

    @Override
    protected VolleyError parseNetworkError(VolleyError volleyError) {
        if ((volleyError.networkResponse != null) && (volleyError.networkResponse.data != null)) {
            String jsonError = new String(volleyError.networkResponse.data);
            // The new error carries the body text as its message but no network response, so
            // BaseRequest reports an empty status code for it.
            volleyError = new VolleyError(jsonError);
        }

        return volleyError;
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        listener.onResponse(response);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers;
    }
}
