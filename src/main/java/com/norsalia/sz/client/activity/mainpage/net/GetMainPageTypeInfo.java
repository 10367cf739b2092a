/*
 * Builds a request header for the main page type module with an empty body and starts a
 * GetInfoThread with this object registered as its result listener. getResult receives the
 * thread's callback but takes no action with it.
 */
package com.norsalia.sz.client.activity.mainpage.net;

import android.content.Context;

import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.net.GetInfoThread;
import com.norsalia.sz.client.model.HeadModel;

import java.util.HashMap;
import java.util.Map;

public class GetMainPageTypeInfo implements GetInfoThread.onGetInfoListener {
    private final int GET_SPECICAL_FLAG = 4;

    public GetMainPageTypeInfo(Context context) {

    }

    /**
     * @category 获取首页专项板块数据
     */
    public void getXingInfoFromServer() {
        HeadModel head = new HeadModel(XFJYUtils.INTERFACE_MAIN_PAGE_TYPE_MODULAR, XFJYUtils.INTERFACE_MAIN_PAGE_SPECICAL);
        Map<String, Object> body = new HashMap<String, Object>();

        // GET_SPECICAL_FLAG is handed to the thread so its callback can be told apart by the flag
        // value.
        GetInfoThread infoThread = new GetInfoThread(body, head, false, GET_SPECICAL_FLAG,
                2, true);
        infoThread.setOnResultListener(this);
        infoThread.execute((Void) null);
    }

    @Override
    public void getResult(String result, int flag) {

    }

}
