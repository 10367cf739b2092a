/*
 * Hosts a shop or activity page in a WebView. For the first URL and for every link the page
 * follows, it decides whether to load the link in place with user and app query parameters or to
 * open a native screen instead: login, dial confirmation, goods, shop, payment or forum. urlFilter
 * is the single router, and shouldOverrideUrlLoading hands every navigation to it. When the login
 * screen returns result code 20, the stored URL's user parameters are rewritten and the page
 * reloads. File inputs on the page reach openFileChooserCallBack or showFileChooser through
 * ReWebChomeClient; these park the WebView callback in a field and show the album/camera choice,
 * and the callback is answered in onActivityResult or in the cancel listener.
 */
package com.norsalia.sz.client.activity.mainpage.shop;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norsalia.jy.base.common.Common;
import com.norsalia.jy.base.utils.Tools;
import com.norsalia.sz.client.activity.ChooseLoginRegistPage;
import com.norsalia.sz.client.activity.mainpage.bbs.BBSHotDetailInfo;
import com.norsalia.sz.client.activity.mainpage.bbs.BBSLocalDiscountActivity;
import com.norsalia.sz.client.activity.mainpage.shopping.ShoppingPaymentType;
import com.norsalia.sz.client.common.BaseActivity;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.ImageUtils;
import com.norsalia.sz.client.common.ReWebChomeClient;
import com.norsalia.sz.client.common.ShareUtils;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.view.ChooseShareDialog;
import com.norsalia.sz.client.common.view.NewCustomDialog;
import com.norsalia.sz.client.main.R;

import java.io.File;
import java.util.regex.Matcher;

@SuppressLint("JavascriptInterface")
public class JumpToGoodsShopWebView extends BaseActivity implements View.OnClickListener, ChooseShareDialog.ShareItemOnClickListener, NewCustomDialog.ToDoListener, ReWebChomeClient.OpenFileChooserCallBack {
    /**
     * Request codes for the album and camera pickers; both lead to the same upload handling in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 0;
    private static final int REQUEST_CODE_IMAGE_CAPTURE = 1;
    /**
     * Phone confirmation dialog, created on the first tel: link and reused afterwards; doSomething
     * reads the number back from it.
     */
    private NewCustomDialog takePhoneDialog;
    private ShareUtils shareUtils1;
    private String url;
    /**
     * URL offered by the share button; urlFilter and onPageStarted overwrite it on each
     * navigation, so it follows the page being shown.
     */
    private String shareUrl;
    private WebView webView;
    private String title;
    private String sharePicUrl;
    private String activityKey;
    private Dialog dialog;
    /**
     * Intent extra; 1 puts the share icon in the title bar, any other value shows only the back
     * icon.
     */
    private int flag = 0;
    /**
     * Pending file-chooser callbacks from the WebView: the single-Uri form below API 21 and the
     * Uri[] form from 21 on. Each is set before showOptions and set to null once answered.
     */
    private ValueCallback<Uri> mLowVersionUploadMsg;
    private ValueCallback<Uri[]> mUploadMsg;
    /**
     * Intent last sent to the album or camera, kept because ImageUtils.retrievePath is given it to
     * locate the picked file below API 21.
     */
    private Intent mSourceIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.bianming_webview);

        // The extras are read before initView, which appends parameters to url and then routes it.
        this.url = this.getIntent().getStringExtra("url");
        this.shareUrl = getIntent().getStringExtra("shareUrl");
        this.title = getIntent().getStringExtra("title");
        this.flag = getIntent().getIntExtra("flag", 0);
        this.sharePicUrl = getIntent().getExtras()
                .getString("sharePicUrl");
        this.activityKey = getIntent().getExtras()
                .getString("activityKey");
        this.setClickListener(this);
        this.initBaseView();
        this.initView();

    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        dialog = Common.LoadingDialog(this);
        if (flag == 1) {
            this.showLeftRightImg(R.drawable.bbs_return, R.drawable.bbs_title_share);
        } else {
            this.showLeftImg(R.drawable.bbs_return);
        }
        this.setTitleText(title);
        webView = (WebView) this.findViewById(R.id.web_view);
        WebSettings webSettings = webView.getSettings();
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setJavaScriptEnabled(true);
        // The mobile= and userkey= pairs added here are the ones onActivityResult later rewrites
        // in place after a login.
        url += "&infoType=6" + "&mobile=" + CommonApplication.USER_NAME + "&userkey=" + CommonApplication.USER_KEY + "&appversion=" + CommonApplication.VERSION_NAME;

        webView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back is consumed only on key-down and only while the WebView has history;
                // returning false otherwise lets the activity handle Back and close.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (JumpToGoodsShopWebView.this.webView.canGoBack()) {
                            JumpToGoodsShopWebView.this.webView.goBack();
                            return true;
                        }
                    }
                }
                return false;
            }

        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the link itself. urlFilter either
                // calls loadUrl or opens a native screen, and false keeps this activity open
                // behind that screen.
                urlFilter(url, false);
                return true;
            }

            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Reaching XFJYUtils.TRANSATION_URL closes the activity instead of showing that
                // page.
                if (url.equals(XFJYUtils.TRANSATION_URL)) {
                    finish();
                } else {
                    // Every other page start becomes the share target and shows the loading
                    // dialog. The isFinishing check keeps the dialog off an activity that is
                    // closing, and onPageFinished dismisses it.
                    shareUrl = url;
                    if (!isFinishing() && !dialog.isShowing()){
                        dialog.show();
                    }
                }
            }

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

        });
        webView.setWebChromeClient(new ReWebChomeClient(this));
        // The start URL goes through the same router with isfinish true, so a jump link here
        // finishes this activity and leaves the native screen in its place.
        urlFilter(url, true);
    }

    /**
     * Offers album or camera for a pending file input; each choice starts an activity for result
     * and keeps its intent in mSourceIntent. Cancelling the dialog runs ReOnCancelListener.
     */
    public void showOptions() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setOnCancelListener(new ReOnCancelListener());
        alertDialog.setTitle("请选择");
        alertDialog.setItems(R.array.option_names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) { //相册
                    mSourceIntent = ImageUtils.choosePicture();
                    startActivityForResult(mSourceIntent, REQUEST_CODE_PICK_IMAGE);
                } else { //拍照
                    mSourceIntent = ImageUtils.takeBigPicture();
                    startActivityForResult(mSourceIntent, REQUEST_CODE_IMAGE_CAPTURE);
                }
            }
        });
        alertDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back in the title bar walks the WebView history first and finishes the activity only
            // when there is nothing to go back to.
            case R.id.title_left_img:
                if (webView.canGoBack()) {
                    webView.goBack();
                    return;
                }
                finish();
                break;
            case R.id.title_right_img:
                if (null == this.shareUtils1) {
                    this.shareUtils1 = new ShareUtils(this);
                }
                // A null picture URL, an empty string or the literal text "null" all share without
                // an image. In both branches an empty title falls back to "活动".
                if (null == this.sharePicUrl || this.sharePicUrl.equals("")
                        || this.sharePicUrl.equals("null")) {
                    if (null == this.title || this.title.equals("")) {
                        this.title = "活动";
                    }
                    this.shareUtils1.showShare(this, title, title,
                            Tools.removeInfoType(this.shareUrl), null);
                } else {
                    if (null == this.title || this.title.equals("")) {
                        this.title = "活动";
                    }
                    this.shareUtils1.showShare(this, title, title,
                            Tools.removeInfoType(this.shareUrl), this.sharePicUrl);
                }
                break;
        }
    }


    @Override
    public void shareToZoneClick() {

    }

    @Override
    public void shareFriendClick() {

    }

    @Override
    public void doSomething() {
        Intent intent = new Intent(
                "android.intent.action.CALL", Uri.parse(takePhoneDialog.getPhoneNumber()));
        startActivity(intent);
        takePhoneDialog.dismiss();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // back from the login page: fill in the user parameters and reload
        if (resultCode == 20) {
            // replaceAll swaps the value up to the next '&', e.g. "mobile=old&userkey=k" becomes
            // "mobile=<USER_NAME>&userkey=k". quoteReplacement keeps a '$' or '\' in the new value
            // from being read as a group reference.
            if (url.contains("mobile=")) {
                url = url.replaceAll("mobile=[^&]*", Matcher.quoteReplacement("mobile=" + CommonApplication.USER_NAME));
            }
            if (url.contains("userkey=")) {
                url = url.replaceAll("userkey=[^&]*",
                        Matcher.quoteReplacement("userkey=" + CommonApplication.USER_KEY));
            }
            // The reload calls loadUrl directly, not urlFilter, and adds the activity name and
            // picture.
            webView.loadUrl(url + "&activityname="
                    + this.title + "&activitypic=" + this.sharePicUrl);
        }

        // This switch runs whether or not the login branch above ran; it only looks at the request
        // code.
        switch (requestCode) {
            case REQUEST_CODE_PICK_IMAGE:
            case REQUEST_CODE_IMAGE_CAPTURE:
                try{
                    // Which callback is pending depends on the API level: below 21 the WebView
                    // asked through openFileChooserCallBack, from 21 through showFileChooser.
                    // Nothing is done when that callback is null.
                    if ((Tools.getAndroidOSVersion() < 21 ? mLowVersionUploadMsg : mUploadMsg) != null) {
                        if (Tools.getAndroidOSVersion() < 21) {
                            // Below 21 the callback is answered only when the retrieved path names
                            // an existing file.
                            String sourcePath = ImageUtils.retrievePath(this, mSourceIntent, data);
                            if (!TextUtils.isEmpty(sourcePath) && new File(sourcePath).exists()) {
                                Uri uri = Uri.fromFile(new File(sourcePath));
                                mLowVersionUploadMsg.onReceiveValue(uri);
                                mLowVersionUploadMsg = null;
                            }
                        } else {
                            // From 21 the callback is always answered, with null when the picker
                            // did not return RESULT_OK or returned no data; null tells the WebView
                            // that nothing was chosen.
                            Uri[] results = null;
                            if (resultCode == RESULT_OK && data != null) {
                                String dataString = data.getDataString();
                                ClipData clipData = data.getClipData();
                                if (clipData != null) {
                                    results = new Uri[clipData.getItemCount()];
                                    for (int i = 0; i < clipData.getItemCount(); i++) {
                                        ClipData.Item item = clipData.getItemAt(i);
                                        results[i] = item.getUri();
                                    }
                                }

                                // A single data URI replaces whatever the clip data gave, so when
                                // both are present the result holds one entry.
                                if (dataString != null) {
                                    results = new Uri[]{Uri.parse(dataString)};
                                }
                            }
                            mUploadMsg.onReceiveValue(results);
                            mUploadMsg = null;
                        }
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            default:
                break;
        }
    }

    /**
     * Routes a URL by substring checks in a fixed order. A URL containing login.do goes to login
     * and one containing tel: goes to the dial dialog. Any other URL without jumptype loads in the
     * WebView, and a jumptype URL is matched by path to a native screen. isfinish is true only for
     * the start URL, so only then does opening a native screen also close this activity.
     */
    private void urlFilter(String url, boolean isfinish) {
        if (url.contains("login.do")) {
            Intent intent = new Intent(JumpToGoodsShopWebView.this,
                    ChooseLoginRegistPage.class);
            // Opened with request code 20; onActivityResult reloads with fresh user parameters
            // when the result code is 20.
            CommonApplication.startActvityResultWithAnim(JumpToGoodsShopWebView.this, intent, 20);
        } else if (url.contains("tel:")) {
            if (takePhoneDialog == null) {
                takePhoneDialog = new NewCustomDialog(
                        JumpToGoodsShopWebView.this,
                        R.style.myDialogTheme);
            }
            takePhoneDialog.setContentText("是否拨打电话?");
            takePhoneDialog.setPhoneNumber(url);
            takePhoneDialog
                    .setToDoListener(JumpToGoodsShopWebView.this);
            takePhoneDialog.show();

        } else if (!url.contains("jumptype")) {
            // The user key is sent only to pages on the same host as the start URL; on other
            // hosts, or with no key stored, userkey= is sent empty.
            String userKey = "";
            if (CommonApplication.USER_KEY != null
                    && !CommonApplication.USER_KEY.equals("")
                    && isStartPageHost(url)) {
                userKey = CommonApplication.USER_KEY;
            }
            this.shareUrl = url;
            String sep = url.contains("?") ? "&" : "?";
            // Latitude and longitude are added only when a base location is known.
            if (CommonApplication.baseLocation != null) {
                url += sep + "infoType=6" + "&userkey=" + userKey
                        + "&appversion="
                        + CommonApplication.SERVER_NAME + "&lat="
                        + CommonApplication.baseLocation.getLatitude()
                        + "&lng=" + CommonApplication.baseLocation.getLongitude();
            } else {
                url += sep + "infoType=6" + "&userkey=" + userKey
                        + "&appversion="
                        + CommonApplication.SERVER_NAME;
            }
            webView.loadUrl(url);
        } else {
            if (url.contains("/cate/food.do")) {
                String goodsKey = "";
                // The key comes from the last '&'-separated segment containing goodkey=, as the
                // text after that segment's first '='. For example,
                // ".../cate/food.do?jumptype=1&goodkey=42" gives "42"; with no such segment the
                // extra is an empty string.
                String str[] = url.split("&");
                for (int i = 0; i < str.length; i++) {
                    if (str[i].contains("goodkey=")) {
                        goodsKey = str[i].substring(str[i].indexOf("=") + 1);
                    }
                }
                Intent goodsIntent = new Intent(
                        JumpToGoodsShopWebView.this,
                        GoodsItemDetail.class);
                goodsIntent.putExtra("goodsKey", goodsKey);
                goodsIntent.putExtra("activityKey", activityKey);
                CommonApplication.startActvityWithAnim(JumpToGoodsShopWebView.this, goodsIntent);
                if (isfinish) {
                    finish();
                }
            } else if (url.contains("/shopInfo/queryShopInfo.do")) {
                String shopkey = "";
                String str[] = url.split("&");
                for (int i = 0; i < str.length; i++) {
                    if (str[i].contains("shopkey=")) {
                        shopkey = str[i].substring(str[i].indexOf("=") + 1);
                    }
                }
                Intent appriseIntent = new Intent(
                        JumpToGoodsShopWebView.this,
                        ShopDetailNew2.class);
                appriseIntent.putExtra("shopKey", shopkey);
                CommonApplication.startActvityWithAnim(JumpToGoodsShopWebView.this, appriseIntent);
                if (isfinish) {
                    finish();
                }
            } else if (url.contains("/shopInfo/showShopDetail.do")) {
                String shopkey = "";
                String str[] = url.split("&");
                for (int i = 0; i < str.length; i++) {
                    if (str[i].contains("shopkey=")) {
                        shopkey = str[i].substring(str[i].indexOf("=") + 1);
                    }
                }
                Intent appriseIntent = new Intent(
                        JumpToGoodsShopWebView.this,
                        ShopDetailInfo.class);
                appriseIntent.putExtra("shopKey", shopkey);
                CommonApplication.startActvityWithAnim(JumpToGoodsShopWebView.this, appriseIntent);
                if (isfinish) {
                    finish();
                }
            } else if (url.contains("/payment/showPayPage.do")) {
                // The codeValue from the URL is passed to the payment screen under the extra name
                // orderValue.
                String codeValue = "";
                String str[] = url.split("&");
                for (int i = 0; i < str.length; i++) {
                    if (str[i].contains("codeValue=")) {
                        codeValue = str[i].substring(str[i].indexOf("=") + 1);
                    }
                }
                Intent payIntent = new Intent(JumpToGoodsShopWebView.this,
                        ShoppingPaymentType.class);
                payIntent.putExtra("orderValue", codeValue);
                CommonApplication.startActvityWithAnim(JumpToGoodsShopWebView.this, payIntent);
                if (isfinish) {
                    finish();
                }
            } else if (url.contains("jumptype=6")) {
                // A plateKey URL opens the forum plate; otherwise a topicKey URL opens the topic.
                // With neither, no screen opens, but isfinish still closes this activity.
                if (url.contains("plateKey")) {
                    String plateKey = "";
                    String str[] = url.split("&");
                    for (int i = 0; i < str.length; i++) {
                        if (str[i].contains("plateKey=")) {
                            plateKey = str[i].substring(str[i].indexOf("=") + 1);
                        }
                    }
                    Intent payIntent = new Intent(JumpToGoodsShopWebView.this,
                            BBSLocalDiscountActivity.class);
                    payIntent.putExtra("plateKey", plateKey);
                    CommonApplication.startActvityWithAnim(JumpToGoodsShopWebView.this, payIntent);
                } else if (url.contains("topicKey")) {
                    String topicKey = "";
                    String str[] = url.split("&");
                    for (int i = 0; i < str.length; i++) {
                        if (str[i].contains("topicKey=")) {
                            topicKey = str[i].substring(str[i].indexOf("=") + 1);
                        }
                    }
                    Intent payIntent = new Intent(JumpToGoodsShopWebView.this,
                            BBSHotDetailInfo.class);
                    payIntent.putExtra("topic_key", topicKey);
                    CommonApplication.startActvityWithAnim(JumpToGoodsShopWebView.this, payIntent);
                }
                if (isfinish) {
                    finish();
                }
            } else {
                // Any other jumptype URL loads in place, with the activity name, picture and app
                // version appended after a '?'.
                url += "?infotype=6&activityname=" + JumpToGoodsShopWebView.this.title + "&activitypic=" + JumpToGoodsShopWebView.this.sharePicUrl
                        + "&appversion=" + CommonApplication.SERVER_NAME;
                webView.loadUrl(url);
            }
        }
    }


    /**
     * Compares hosts case-insensitively, so "A.B" and "a.b" match. Returns false when either URL
     * is null or the start URL has no host.
     */
    private boolean isStartPageHost(String target) {
        if (this.url == null || target == null) {
            return false;
        }
        String startHost = Uri.parse(this.url).getHost();
        return startHost != null && startHost.equalsIgnoreCase(Uri.parse(target).getHost());
    }

    private class ReOnCancelListener implements DialogInterface.OnCancelListener {
        public ReOnCancelListener() {
        }

        @Override
        public void onCancel(DialogInterface dialogInterface) {
            // On cancel, a pending Uri[] callback is answered with null, telling the WebView
            // nothing was chosen, and then cleared.
            if (mUploadMsg != null) {
                mUploadMsg.onReceiveValue(null);
                mUploadMsg = null;
            }
        }
    }

    @Override
    public void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType) {
        // Entry point below API 21: the callback is stored here and answered later in
        // onActivityResult.
        this.mLowVersionUploadMsg = uploadMsg;
        showOptions();
    }

    @Override
    public void showFileChooser(WebView webView, ValueCallback<Uri[]> uploadMsg, WebChromeClient.FileChooserParams fileChooserParams) {
        // Entry point from API 21. fileChooserParams is not consulted, so the album/camera choice
        // is always offered.
        this.mUploadMsg = uploadMsg;
        showOptions();
    }

}
