/*
 * Shows the detail of one system or activity message identified by extras from the list screen.
 * onCreate reads id, istype, wapurl, picurl and connectid, creates the loading dialog, then
 * initView sets the title and link visibility and starts GetSysMessage. That task shows the
 * dialog, builds the XML request through getSysRequestStr, fetches it off the UI thread, parses it
 * with GetSystemMessageDetailAnalysis, fills the title, content and date views, and dismisses the
 * dialog. The underlined link opens a web view whose address comes from wapurl for type "0" and
 * from connectid for any other type.
 */
package com.norsalia.sz.client.activity.mainpage.user.message;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norsalia.jy.base.common.Common;
import com.norsalia.sz.client.activity.mainpage.shop.JumpToGoodsShopWebView;
import com.norsalia.sz.client.activity.mainpage.user.analysis.GetSystemMessageDetailAnalysis;
import com.norsalia.sz.client.activity.mainpage.user.model.UserSysMessageModel;
import com.norsalia.sz.client.common.BaseActivity;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.main.R;
import com.norsalia.sz.client.model.HeadModel;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class UserSystemMessageDetail extends BaseActivity implements View.OnClickListener {

    /*** 头部 底部 */
    private TextView title, content, date,look_wap;

    private String id;
    private String istype;
    private String wapurl;
    private String picurl;
    private String connectid;
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras() is dereferenced directly, so the caller must supply extras. Missing keys
        // come back as null.
        id = getIntent().getExtras().getString("id");
        istype = getIntent().getExtras().getString("istype");
        wapurl = getIntent().getExtras().getString("wapurl");
        picurl = getIntent().getExtras().getString("picurl");
        connectid = getIntent().getExtras().getString("connectid");
        setContentView(R.layout.user_system_message_detail);
        setClickListener(this);
        initBaseView();
        // Must be created before initView, which starts GetSysMessage, whose onPreExecute shows
        // this dialog.
        loadingDialog = Common.LoadingDialog(this);// 加载等待框
        initView();
    }

    /**
     * 与界面控件关联在一起
     *
     * */
    private void initView() {
        showLeftImg(R.drawable.bbs_return);
        // istype must be non-null. Only "0" and "4" set a title.
        if (istype.equals("0")) {
            setTitleText("系统消息");
        } else if (istype.equals("4")) {
            setTitleText("活动消息");
        }
        title = (TextView) findViewById(R.id.title_txt);
        content = (TextView) findViewById(R.id.content_txt);
        date = (TextView) findViewById(R.id.date_txt);
        look_wap = (TextView) findViewById(R.id.look_wap);
        look_wap.setOnClickListener(this);
        look_wap.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        /**  是否显示跳转链接 */
        if (istype.equals("0")) {
            if (wapurl == null || wapurl.equals("") || wapurl.equals("null")) {
                look_wap.setVisibility(View.GONE);
            } else {
                look_wap.setVisibility(View.VISIBLE);
            }
        } else if (istype.equals("4")) {
            if (connectid == null || connectid.equals("") || connectid.equals("null")) {
                look_wap.setVisibility(View.GONE);
            } else {
                look_wap.setVisibility(View.VISIBLE);
            }
        }

        GetSysMessage getSysMessage = new GetSysMessage();
        getSysMessage.execute((Void) null);

    }


    /**
     * 获取系统消息的详情的XML
     *
     * */
    private String getSysRequestStr() {
        // The header pairs the message module constant with the system-message-detail query
        // constant.
        HeadModel headModel = new HeadModel(XFJYUtils.QUERY_MESSAGE_TYPE_MODULAR, XFJYUtils.QUERY_SYSTEM_MESSAGE_DETAIL);

        Map<String, Object> bodyMap = new HashMap<String, Object>();

        // The body identifies the message by id and type, plus the current user's key.
        bodyMap.put("id", id);
        bodyMap.put("istype", istype);
        bodyMap.put("userkey", CommonApplication.USER_KEY);

        String requestStr = XmlUtils.createXML(headModel, bodyMap, false, true, null, null);

        return requestStr;
    }


    // 点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_img:
                finish();
                break;
            case R.id.look_wap:/**  点击跳转到H5 */
                // The else branch covers every istype other than "0". It builds the address from
                // connectid and adds userkey only to the opened url, not to shareUrl.
                if (istype.equals("0")) {
                    Intent imageIntent = new Intent(UserSystemMessageDetail.this,JumpToGoodsShopWebView.class);
                    imageIntent.putExtra("url", wapurl + "&infoType=6");
                    imageIntent.putExtra("shareUrl", wapurl + "&infoType=6");
                    imageIntent.putExtra("title", "活动");
                    imageIntent.putExtra("sharePicUrl", picurl);
                    imageIntent.putExtra("flag", 1);
                    CommonApplication.startActvityWithAnim(UserSystemMessageDetail.this, imageIntent);
                } else {
                    Intent imageIntent = new Intent(UserSystemMessageDetail.this,JumpToGoodsShopWebView.class);
                    imageIntent.putExtra("url", connectid + "&infoType=6"+ "&userkey=" + CommonApplication.USER_KEY);
                    imageIntent.putExtra("shareUrl", connectid+ "&infoType=6");
                    imageIntent.putExtra("title", "活动");
                    imageIntent.putExtra("sharePicUrl", picurl);
                    imageIntent.putExtra("flag", 1);
                    CommonApplication.startActvityWithAnim(UserSystemMessageDetail.this, imageIntent);
                }

                break;
        }
    }


    /**
     * 获取系统消息详情的异步类
     *
     * */
    private class GetSysMessage extends AsyncTask<Void, Void, UserSysMessageModel> {

        @Override
        protected UserSysMessageModel doInBackground(Void... arg0) {
            // 向服务器获取系统消息的内容
            UserSysMessageModel messageModel = null;
            String resultStr;
            try {
                // Runs on the background thread. An IOException leaves messageModel null, so
                // onPostExecute fills nothing.
                resultStr = CommonApplication.getInfo(getSysRequestStr(), 1);
                GetSystemMessageDetailAnalysis analysis = new GetSystemMessageDetailAnalysis(
                        resultStr);
                messageModel = analysis.getMessageModel();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return messageModel;
        }

        /**
         * 在doInBackground 执行完成后，onPostExecute 方法将被UI 线程调用， 后台的计算结果将通过该方法传递到UI 线程，并且在界面上展示给用户.
         */
        @Override
        protected void onPostExecute(UserSysMessageModel result) {
            super.onPostExecute(result);
            if (result != null) {
                title.setText(result.getTitle());
                // The content is prefixed with spaces to indent its first line.
                content.setText("      " + result.getContent());
                date.setText(result.getSendtime());
            }
            // Dismissed whether or not a result arrived, so a failed fetch leaves the views blank.
            loadingDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog.show();
        }
    }

}
