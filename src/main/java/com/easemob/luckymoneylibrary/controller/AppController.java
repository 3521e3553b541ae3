/*
 * Runs the library's sign-in chain and owns its shared Volley request queue. initContext must come
 * first: it stores the context, initialises AppConfig and records the device ID, and without it
 * getRequestQueue throws. initToken splits the app key into org and app names, and initHxToken
 * then posts the login body for a first token. On success, initLuckyMoneyToken exchanges that data
 * for the library token, stores it in sToken and AppConfig, and reports success, after which
 * initSettings fetches settings. A failure in either token step passes its status code and message
 * to the caller's callback and ends the chain.
 */
package com.easemob.luckymoneylibrary.controller;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.easemob.luckymoneylibrary.bean.TokenData;
import com.easemob.luckymoneylibrary.network.ResponseCallback;
import com.easemob.luckymoneylibrary.helper.HxTokenHelper;
import com.easemob.luckymoneylibrary.helper.LMTokenHelper;
import com.easemob.luckymoneylibrary.helper.MoneyGreetingHelper;
import com.easemob.luckymoneylibrary.util.AppConfig;
import com.easemob.luckymoneylibrary.util.AppInfo;
import com.easemob.luckymoneylibrary.util.RequestBuilder;

import org.json.JSONObject;

public final class AppController {
    /**
     * Created on the first getRequestQueue call and reused after that.
     */
    private RequestQueue mRequestQueue;

    private static AppController sInstance;

    /**
     * Empty until initLuckyMoneyToken succeeds; it then holds the library token, which is also
     * copied into AppConfig.
     */
    public static String sToken = "";
    public static String sDeviceId = "";

    /**
     * Set only by initContext; each helper and getRequestQueue read it, so it must be set before
     * any request.
     */
    private Context appContext;

    /**
     * Synchronized so that two threads making the first call at the same time cannot create two
     * instances.
     */
    public static synchronized AppController getInstance() {
        if (sInstance == null) {
            sInstance = new AppController();
        }
        return sInstance;
    }

    /**
     * First step: posts the user ID and password to the org/app token URL. On success, the
     * response string becomes data.hxToken and the second step runs on the same data object.
     */
    private void initHxToken(final TokenData data, final LMCallback callback) {
        HxTokenHelper helper = new HxTokenHelper(appContext);
        helper.setCallback(new ResponseCallback<String>() {

            @Override
            public void onError(String statusCode, String errorMsg) {
                if (callback != null) {
                    callback.onError(statusCode, errorMsg);
                }
            }

            @Override
            public void onSuccess(String json) {
                data.hxToken = json;
                initLuckyMoneyToken(data, callback);
            }
        });

        // With app key "org#app" the path becomes /org/app/token; an app key without '#' leaves
        // appName empty, which gives /org//token.
        helper.postJson("https://a1.easemob.com/" + data.orgName + "/" + data.appName + "/token",
                RequestBuilder.getInstance().loginBody(data.userId, data.password));
    }

    /**
     * Second step. Like the first, it allows a null callback and then reports nothing.
     */
    final void initLuckyMoneyToken(final TokenData data, final LMCallback callback) {
        LMTokenHelper helper = new LMTokenHelper(appContext);
        helper.setCallback(new ResponseCallback<String>() {

            @Override
            public void onError(String statusCode, String errorMsg) {
                if (callback != null) {
                    callback.onError(statusCode, errorMsg);
                }
            }

            @Override
            public void onSuccess(String json) {
                // The token is stored before the callback fires, so code run from onSuccess can
                // already read sToken and the AppConfig token.
                sToken = json;
                AppConfig.getInstance().setToken(sToken);
                if (callback != null) {
                    callback.onSuccess();
                }

                // Settings are requested only after success has been reported, so the caller's
                // callback never reflects this fetch.
                initSettings();

            }
        });
        // TokenData, which now carries the first token, is turned into a parameter map by
        // RequestBuilder.tokenParams and posted as JSON.
        helper.postJson("https://lm.easemob.com/api/hx-auth-token", new JSONObject(RequestBuilder.getInstance().tokenParams(data)));
    }

    final void initSettings() {
        MoneyGreetingHelper helper = new MoneyGreetingHelper(appContext);
        helper.setCallback(new ResponseCallback<String[]>() {
            @Override
            public void onError(String statusCode, String errorMsg) {

            }

            @Override
            public void onSuccess(String[] response) {

            }
        });
        String url = "https://lm.easemob.com/api/hongbao/settings";
        helper.get(url);
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // The queue is built from the stored context, so calling this before initContext
            // throws here instead of creating a queue.
            if (appContext == null) {
                throw new NullPointerException("application is null");
            }

            mRequestQueue = Volley.newRequestQueue(appContext);
        }

        return mRequestQueue;
    }

    public synchronized void initContext(Context context) {
        appContext = context;
        AppConfig.init(appContext);
        // getDeviceId requires the READ_PHONE_STATE permission on Android.
        sDeviceId = ((TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        AppConfig.getInstance().setDeviceId(sDeviceId);
    }

    /**
     * Interface to receive initialization results.
     */
    public interface LMCallback {
        /**
         * Called after the library token has been stored and before the settings request is sent.
         */
        void onSuccess();

        void onError(String statusCode, String errorMsg);
    }

    /**
     * The token argument travels in data.extra; initHxToken does not read it, but the whole data
     * object reaches RequestBuilder.tokenParams in the second step.
     */
    public void initToken(String userId, String password, String token, LMCallback callback) {
        TokenData data = new TokenData();
        data.appKey = AppInfo.getInstance().getAppKey(appContext);
        data.appVersion = AppInfo.getInstance().getAppVersion(appContext);
        // the app key is "org#app"
        String[] orgApp = String.valueOf(data.appKey).split("#");
        data.orgName = orgApp[0];
        // Only the first two segments are used: "a#b#c" gives org a and app b, and c is dropped.
        data.appName = orgApp.length > 1 ? orgApp[1] : "";
        data.userId = userId;
        data.password = password;
        data.extra = token;

        initHxToken(data, callback);
    }

}
