/*
 * Shows one web page inside the app under a title bar, taking the address and title from the
 * launching Intent's "url" and "title" extras. onCreate reads the extras, registers this Activity
 * as click handler and sets up the base title bar before initView configures the WebView. A
 * WebViewClient keeps every followed link inside the same WebView and ties one shared loading
 * dialog to page start and finish. Both the hardware back key and the title bar's left button step
 * back through the page history first. They close the Activity only when no history remains.
 */
package com.norsalia.sz.client.activity.mainpage.bianming;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norsalia.jy.base.common.Common;
import com.norsalia.sz.client.common.BaseActivity;
import com.norsalia.sz.client.main.R;

/**
 * 网页展示（帮助、配送状态、图文详情、规格、参数、活动等）
 * <p>
 * extras: "url" 页面地址，"title" 标题
 */
public class BiammingWebView extends BaseActivity implements View.OnClickListener {

	private WebView webView;
	private String url;
	private String title;
	private Dialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bianming_webview);
		url = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("title");
		setClickListener(this);
		initBaseView();
		initView();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		showLeftImg(R.drawable.bbs_return);
		// A missing title extra shows an empty title rather than null.
		setTitleText(title == null ? "" : title);
		loadingDialog = Common.LoadingDialog(this);

		webView = (WebView) findViewById(R.id.web_view);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 链接在本页面内打开，不跳外部浏览器
				view.loadUrl(url);
				// Returning true after loadUrl means the WebView itself performs the navigation.
				// onPageStarted then fires for it, so the dialog also shows for each followed
				// link.
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// The isFinishing check avoids showing a dialog over an Activity that is already
				// closing.
				if (!isFinishing() && !loadingDialog.isShowing()) {
					loadingDialog.show();
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Dismissed only when showing, so a finish event without a visible dialog does
				// nothing.
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}
		});
		// With a null or empty url nothing loads, leaving a blank page under the title bar.
		if (url != null && !url.equals("")) {
			webView.loadUrl(url);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键先回退网页
		if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_img:
		case R.id.title_left_text:
			// Same history rule as the back key: after following two links, two taps go back and a
			// third closes the page.
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed before the Activity goes away, so its window does not outlive
		// the Activity.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		if (webView != null) {
			// After destroy the WebView must not be used again, which is why this runs last, just
			// before super.onDestroy.
			webView.destroy();
		}
		super.onDestroy();
	}
}
