/*
 * Opens a page in a WebView with JavaScript enabled. The URL and title come from the "url" and
 * "title" extras, unless a BannerBean is given under "data".
 */
package com.bradavo.magicphotos;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.bradavo.magicphotos.bean.BannerBean;

/**
 * 网页：打开 extra "url"，标题为 extra "title"；或首页广告（extra "data" 为 BannerBean）的链接
 */
public class WebActivity extends BaseActivity {

	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		initView();
	}

	@Override
	public void initView() {
		String url = getIntent().getStringExtra("url");
		String title = getIntent().getStringExtra("title");
		BannerBean banner = (BannerBean) getIntent().getSerializableExtra("data");
		// A banner overrides both extras, even when a "url" extra is present too.
		if (banner != null) {
			url = banner.getUrl();
			title = banner.getTitle();
		}
		((TextView) findViewById(R.id.title_textview)).setText(title);

		mWebView = (WebView) findViewById(R.id.webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient()); // 页内链接仍在本页打开
		// A null URL leaves the view blank instead of loading anything.
		if (url != null) {
			mWebView.loadUrl(url);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_imageview:
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Destroyed before super so the WebView is released together with the activity.
		mWebView.destroy();
		super.onDestroy();
	}
}
