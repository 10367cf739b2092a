/*
 * Shows the usage agreement in a WebView under the shared title bar and keeps link navigation
 * inside that view. The back key steps through page history before the page closes.
 */
package com.norsalia.sz.client.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norsalia.sz.client.common.BaseActivity;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.main.R;

/**
 * 用户使用协议：显示服务器上的协议页（XFJYUtils.agreementUrl()）。
 */
public class AgreeXieYi extends BaseActivity implements View.OnClickListener {
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.agree_xieyi);
		setClickListener(this);
		initBaseView();
		showLeftImg(R.drawable.bbs_return);
		setTitleText("用户使用协议");

		webView = (WebView) findViewById(R.id.xieyi_web_view);
		WebSettings webSettings = webView.getSettings();
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// 协议里的链接也在本页打开
		webView.setWebViewClient(new WebViewClient() {
			// Returning true after loading the url here stops the system from handing the link to
			// another app.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		webView.loadUrl(XFJYUtils.agreementUrl());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_img:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back goes one page back in the WebView history when it can; the activity closes only
		// from the first page.
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
			return;
		}
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// The WebView is destroyed before super.onDestroy so its resources are released while the
		// activity is being torn down.
		if (webView != null) {
			webView.destroy();
		}
		super.onDestroy();
	}
}
