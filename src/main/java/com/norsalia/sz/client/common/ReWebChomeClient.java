/*
 * Routes a WebView page's file-input requests to the single OpenFileChooserCallBack passed to the
 * constructor. The three openFileChooser overloads all end in the two-argument form, which hands
 * the single-Uri callback on. onShowFileChooser hands on the Uri-array callback and its params
 * instead.
 */
package com.norsalia.sz.client.common;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 让网页里的 &lt;input type="file"&gt; 能选图：把选择文件的请求转给页面（OpenFileChooserCallBack）。
 */
public class ReWebChomeClient extends WebChromeClient {
	/**
	 * Never null-checked: constructing with null makes every chooser request fail with a
	 * NullPointerException.
	 */
	private OpenFileChooserCallBack mOpenFileChooserCallBack;

	public ReWebChomeClient(OpenFileChooserCallBack openFileChooserCallBack) {
		mOpenFileChooserCallBack = openFileChooserCallBack;
	}

	/** Android 3.0 以下 */
	public void openFileChooser(ValueCallback<Uri> uploadMsg) {
		// Forwards an empty accept type, so the callback always receives a non-null string from
		// this path.
		openFileChooser(uploadMsg, "");
	}

	/** Android 3.0 - 4.0 */
	public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
		mOpenFileChooserCallBack.openFileChooserCallBack(uploadMsg, acceptType);
	}

	/** Android 4.1 - 4.4 */
	public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
		// The capture argument is dropped; only uploadMsg and acceptType reach the callback.
		openFileChooser(uploadMsg, acceptType);
	}

	/** Android 5.0 及以上 */
	@Override
	public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
			FileChooserParams fileChooserParams) {
		mOpenFileChooserCallBack.showFileChooser(webView, filePathCallback, fileChooserParams);
		// Returning true tells WebView the request was taken, so filePathCallback must later be
		// answered by the callback's implementation.
		return true;
	}

	public interface OpenFileChooserCallBack {
		void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType);

		void showFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
				WebChromeClient.FileChooserParams fileChooserParams);
	}
}
