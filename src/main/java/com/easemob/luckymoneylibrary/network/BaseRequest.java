/*
 * Base for network calls built on Volley. Subclasses call get, post or postJson to put a request
 * on the app-wide queue, with this object as both success and error listener. A success body is
 * cast to JSONObject and passed through handleResponse to the subclass's parseResponse, which
 * reports back via notifySuccess. Failures go to notifyError with a status code and message, and
 * both notifications are dropped when no callback was set.
 */
package com.easemob.luckymoneylibrary.network;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.easemob.luckymoneylibrary.controller.AppController;

import java.util.Map;

import org.json.JSONObject;

/**
 * Implements the raw Response.Listener, so onResponse receives Object and casts it.
 */
public abstract class BaseRequest<T> implements Response.ErrorListener, Response.Listener {
    private ResponseCallback<T> callback;
    private Context context;

    public BaseRequest(Context context) {
        this.context = context;
    }

    public void setCallback(ResponseCallback<T> callback) {
        this.callback = callback;
    }

    protected JsonRequest createGetRequest(String url) {
        JsonRequest request = new JsonRequest(
                JsonRequest.Method.GET,
                url,
                null,
                this,
                this);

        return request;
    }

    protected JsonRequest createPostRequest(String url, Map<String, String> body) {
        JsonRequest request = new JsonRequest(
                JsonRequest.Method.POST,
                url,
                body,
                this,
                this);

        return request;
    }

    /**
     * Unlike the two builders above, this uses Volley's JsonObjectRequest, so the body is sent as
     * JSON and none of JsonRequest's headers or retry policy apply.
     */
    protected JsonObjectRequest createJsonRequest(String url, JSONObject body) {
        JsonObjectRequest request = new JsonObjectRequest(
                JsonObjectRequest.Method.POST,
                url,
                body,
                this,
                this);

        return request;
    }

    @Override
    public void onResponse(Object jsonObject) {
        JSONObject response = (JSONObject) jsonObject;
        handleResponse(response);
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        String message = volleyError.getMessage();
        // Falls back to the raw response body when the error has no message; the bytes are decoded
        // with the platform default charset.
        if (message == null && volleyError.networkResponse != null) {
            message = new String(volleyError.networkResponse.data);
        }
        // Without a network response, as on a timeout, the code passed on is an empty string.
        notifyError(volleyError.networkResponse == null ? "" : String.valueOf(volleyError.networkResponse.statusCode), message);
    }

    protected abstract void parseResponse(JSONObject jsonObject);

    protected void notifySuccess(T t) {
        if (callback != null) {
            callback.onSuccess(t);
        }
    }

    protected void notifyError(String code, String message) {
        if (callback != null) {
            callback.onError(code, message);
        }
    }

    public void get(String url) {
        AppController.getInstance().getRequestQueue().add(createGetRequest(url));
    }

    public void post(String url, Map<String, String> params) {
        AppController.getInstance().getRequestQueue().add(createPostRequest(url, params));
    }

    public void postJson(String url, JSONObject params) {
        AppController.getInstance().getRequestQueue().add(createJsonRequest(url, params));
    }

    public void handleResponse(JSONObject jsonObject) {
        parseResponse(jsonObject);
    }
}
