/*
 * Shows pages from the payment service in a WebView. initData reads the entry type and an optional
 * URL. initViews enables JavaScript and DOM storage, builds auth, device and request-id headers,
 * and for the fixed entry types replaces the URL with a path on the service origin. headersFor
 * attaches those headers only when a URL's scheme and host match that origin, and PayWebViewClient
 * applies the same rule to each navigation it loads. An "androidpay" navigation instead triggers a
 * SendPresenter request; onStringResult returns the packet ID and details to the caller.
 */
package com.easemob.luckymoneylibrary.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.easemob.luckymoneylibrary.R;
import com.easemob.luckymoneylibrary.base.BaseActivity;
import com.easemob.luckymoneylibrary.bean.MoneyInfo;
import com.easemob.luckymoneylibrary.constant.LmConstant;
import com.easemob.luckymoneylibrary.controller.AppController;
import com.easemob.luckymoneylibrary.view.SmsListener;
import com.easemob.luckymoneylibrary.presenter.impl.SendPresenter;
import com.easemob.luckymoneylibrary.ui.base.MoneyBaseActivity;
import com.easemob.luckymoneylibrary.util.AppConfig;
import com.easemob.luckymoneylibrary.widget.LuckyMoneyTitleBar;

import java.util.HashMap;
import java.util.Map;

/**
 * 钱包webview
 */

public class LuckyMoneyWebViewActivity extends MoneyBaseActivity implements SmsListener {
    private WebView webView;
    /**
     * Falls back to 0 when the extra is missing. An entry type that matches none of the LmConstant
     * constants keeps the intent's URL and the layout's title.
     */
    private int fromType;
    private String url;
    private MoneyInfo moneyInfo;
    private SmsListener resultCallback;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.lm_activity_webview;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        fromType = getIntent().getIntExtra("webview_from", 0);
        url = getIntent().getStringExtra("jd_pay_url");
    }

    @Override
    protected View getLoadingTargetView() {
        return findViewById(R.id.target_layout);
    }

    /**
     * Holds the last URL that shouldOverrideUrlLoading parsed.
     */
    private Uri uri;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initViews(Bundle savedInstanceState) {
        resultCallback = this;
        webView = (WebView) findViewById(R.id.yzh_web_view);
        LuckyMoneyTitleBar luckyMoneyTitleBar = (LuckyMoneyTitleBar) findViewById(R.id.title_bar);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new PayWebViewClient());

        String token;
        // The token in AppController wins; AppConfig's stored token is used only when that one is
        // empty. The device id below follows the same order.
        if (!TextUtils.isEmpty(AppController.sToken)) {
            token = AppController.sToken;
        } else {
            token = AppConfig.getInstance().getToken();
        }
        headers.put("x-auth-token", token);

        String deviceId;
        if (!TextUtils.isEmpty(AppController.sDeviceId)) {
            deviceId = AppController.sDeviceId;
        } else {
            deviceId = AppConfig.getInstance().getDeviceId();
        }
        headers.put("device-id", deviceId);

        // Math.random() * 9000 lies in [0, 9000), so after the cast and the added 1000 the value
        // is 1000 to 9999, always four digits. For example, time 123456789 and 4821 give
        // "1234567894821".
        int requestId = (int) (Math.random() * 9000.0) + 1000;
        String id = String.valueOf(System.currentTimeMillis()) + String.valueOf(requestId);
        headers.put("request-id", id);

        if (fromType == LmConstant.FROM_JD_PAY) {
            luckyMoneyTitleBar.setTitle(getString(R.string.jd_pay_title));
            // Only the FROM_JD_PAY entry reads moneyInfo. For the others it stays null, and
            // shouldOverrideUrlLoading checks for that.
            moneyInfo = getIntent().getParcelableExtra("moneyInfo");
        } else if (fromType == LmConstant.FROM_SMALL_CHANGE) {
            luckyMoneyTitleBar.setTitle(getString(R.string.title_small_change));
            // This entry and the three below ignore any URL extra and load a fixed path on the
            // service origin, so the headers are always sent.
            url = "https://pay.service.example" + "/" + "autoLogin/entrance?jump=app.hb-wallet";
        } else if (fromType == LmConstant.FROM_QA) {
            luckyMoneyTitleBar.setTitle(getString(R.string.money_qa_title));
            url = "https://pay.service.example" + "/" + "autoLogin/entrance?jump=app.hongbao-qa";
        } else if (fromType == LmConstant.FROM_FORGET_PASSWORD) {
            luckyMoneyTitleBar.setTitle(getString(R.string.forget_pwd_title));
            url = "https://pay.service.example" + "/" + "autoLogin/entrance?jump=app.hb-rs-user";
        } else if (fromType == LmConstant.FROM_SET_PAY_PASSWORD) {
            luckyMoneyTitleBar.setTitle(getString(R.string.set_pay_password));
            url = "https://pay.service.example" + "/" + "autoLogin/entrance?jump=app.pass";
        }

        // An empty or missing URL loads nothing, leaving the page blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url, headersFor(url));
        }
        luckyMoneyTitleBar.setLeftLayoutClickListener(new WebViewCloseListener(this));
    }

    /**
     * Built when the activity is constructed, so it exists before initViews fills it. Every load
     * that matches the service origin shares this same map.
     */
    private Map<String, String> headers = new HashMap<>();

    /**
     * Compares scheme and host case-insensitively; port and path are not compared. A URL on
     * another host, or one with no scheme or host (equalsIgnoreCase(null) is false), gets an empty
     * map, so the token is not sent there.
     */
    private Map<String, String> headersFor(String target) {
        Uri service = Uri.parse("https://pay.service.example");
        Uri targetUri = Uri.parse(target);
        if (service.getScheme().equalsIgnoreCase(targetUri.getScheme())
                && service.getHost().equalsIgnoreCase(targetUri.getHost())) {
            return headers;
        }
        return new HashMap<>();
    }

    /**
     * Returns the packet ID with a fixed name plus the greeting and sender from moneyInfo, which
     * only the FROM_JD_PAY entry set. Then it finishes.
     */
    @Override
    public void onStringResult(String redPacketId) {
        Intent intent = new Intent();
        intent.putExtra("redpacket_name", "示例红包");
        intent.putExtra("redpacket_greeting", moneyInfo.greeting);
        intent.putExtra("ID", redPacketId);
        intent.putExtra("from_user_id", moneyInfo.fromUser);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onSmsRequested() {

    }

    @Override
    protected void onNetworkDisconnected() {

    }

    @Override
    protected void onNetworkConnected(com.easemob.luckymoneylibrary.netstatus.NetUtils.NetType netType) {

    }

    @Override
    protected BaseActivity.TransitionMode getTransitionMode() {
        return null;
    }

    @Override
    protected boolean isApplyTranslucency() {
        return false;
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView's history and only leaves the activity when there is none.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    class PayWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            uri = Uri.parse(url);
            // The "androidpay" scheme is never loaded. Its tradeNum is put on moneyInfo, which
            // only entry 1001 fills, and sent through JDPayRequest with this activity as its
            // listener; the other entries have no packet to send.
            if ("androidpay".equals(uri.getScheme())) {
                // Without moneyInfo the navigation is swallowed and nothing is sent.
                if (moneyInfo == null) {
                    return true;
                }
                String tradeNum = uri.getQueryParameter("tradeNum");
                moneyInfo.payResult = "";
                moneyInfo.tradeNum = tradeNum;
                SendPresenter request = new SendPresenter(context, resultCallback, 1);
                request.requestSend(moneyInfo);
            } else {
                // Other URLs load in this same WebView with headers chosen per URL, so moving off
                // the service origin drops them. Returning true keeps the WebView from loading the
                // URL on its own.
                view.loadUrl(url, headersFor(url));
            }

            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }
}
