/*
 * Fetches the Yi data for the main page and fills a caller-supplied ListView with it.
 * getYiInfoFromServer sends a request with an empty body through a GetInfoThread and registers
 * this object as its listener. When getResult receives a non-null string with the matching flag,
 * it parses it with GetYiInfoAnalysis, builds a YiShiZhuXingListViewAdapter and attaches it. The
 * stored context and list view are used only in that callback.
 */
package com.norsalia.sz.client.activity.mainpage.net;

import android.content.Context;
import android.widget.ListView;

import com.norsalia.sz.client.activity.mainpage.adapter.YiShiZhuXingListViewAdapter;
import com.norsalia.sz.client.activity.mainpage.analysis.GetYiInfoAnalysis;
import com.norsalia.sz.client.activity.mainpage.model.YiShiZhuXingModel;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.net.GetInfoThread;
import com.norsalia.sz.client.model.HeadModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GetMainPageYiInfo implements GetInfoThread.onGetInfoListener {
    /**
     * Tags the thread's callback and is also passed to the adapter.
     */
    private final int GET_YI_FLAG = 1;
    private ListView userYiListView;

    private Context context;

    public GetMainPageYiInfo(Context context, ListView userListView) {
        this.context = context;
        this.userYiListView = userListView;
    }

    /**
     * @category 获取首页“衣”板块数据
     */
    public void getYiInfoFromServer() {
        HeadModel head = new HeadModel(XFJYUtils.INTERFACE_MAIN_PAGE_TYPE_MODULAR, XFJYUtils.INTERFACE_MAIN_PAGE_YI);
        Map<String, Object> body = new HashMap<String, Object>();

        GetInfoThread infoThread = new GetInfoThread(body, head, false, GET_YI_FLAG,
                2, false);
        infoThread.setOnResultListener(this);
        infoThread.execute((Void) null);
    }

    @Override
    public void getResult(String result, int flag) {
        // Any other flag or a null result leaves whatever adapter the list view had before.
        if (result != null && flag == GET_YI_FLAG) {
            GetYiInfoAnalysis yiInfoAnalysis = new GetYiInfoAnalysis(result);
            ArrayList<YiShiZhuXingModel> yiInfos = yiInfoAnalysis.getYiInfo();
            YiShiZhuXingListViewAdapter userYiListViewAdapter = new YiShiZhuXingListViewAdapter(context, yiInfos, GET_YI_FLAG);
            userYiListView.setAdapter(userYiListViewAdapter);
            // Runs only after the adapter is set, so the height is taken from the new rows.
            CommonApplication.setListViewHeightBasedOnChildren(userYiListView);
        }
    }

}
