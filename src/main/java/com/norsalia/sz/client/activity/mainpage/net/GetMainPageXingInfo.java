/*
 * Fetches the Xing data for the main page and shows it in a ListView supplied by the caller.
 * getXingInfoFromServer starts a GetInfoThread with this object as listener. getResult then parses
 * the returned string with GetXingInfoAnalysis, wraps the list in a YiShiZhuXingListViewAdapter
 * and sets it on the list view. The context and list view given to the constructor are kept for
 * that callback, so the list view must still be usable when the result arrives.
 */
package com.norsalia.sz.client.activity.mainpage.net;

import android.content.Context;
import android.widget.ListView;

import com.norsalia.sz.client.activity.mainpage.adapter.YiShiZhuXingListViewAdapter;
import com.norsalia.sz.client.activity.mainpage.analysis.GetXingInfoAnalysis;
import com.norsalia.sz.client.activity.mainpage.model.YiShiZhuXingModel;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.net.GetInfoThread;
import com.norsalia.sz.client.model.HeadModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GetMainPageXingInfo implements GetInfoThread.onGetInfoListener {
    /**
     * Passed both to the thread and to the adapter; getResult ignores any callback whose flag
     * differs.
     */
    private final int GET_XING_FLAG = 4;
    private ListView userXingListView;

    private Context context;

    public GetMainPageXingInfo(Context context, ListView userXingListView) {
        this.context = context;
        this.userXingListView = userXingListView;
    }

    /**
     * @category 获取首页“行”板块数据
     */
    public void getXingInfoFromServer() {
        HeadModel head = new HeadModel(XFJYUtils.INTERFACE_MAIN_PAGE_TYPE_MODULAR, XFJYUtils.INTERFACE_MAIN_PAGE_XING);
        Map<String, Object> body = new HashMap<String, Object>();

        GetInfoThread infoThread = new GetInfoThread(body, head, false, GET_XING_FLAG,
                2, false);
        infoThread.setOnResultListener(this);
        infoThread.execute((Void) null);
    }

    @Override
    public void getResult(String result, int flag) {
        // A null result or a different flag leaves the list view's current adapter in place.
        if (result != null && flag == GET_XING_FLAG) {
            GetXingInfoAnalysis xingInfoAnalysis = new GetXingInfoAnalysis(result);
            ArrayList<YiShiZhuXingModel> xingInfos = xingInfoAnalysis.getXingInfo();
            YiShiZhuXingListViewAdapter userYiListViewAdapter = new YiShiZhuXingListViewAdapter(context, xingInfos, GET_XING_FLAG);
            userXingListView.setAdapter(userYiListViewAdapter);
            // Called after setAdapter, so the new adapter is already attached when the list height
            // is set from its children.
            CommonApplication.setListViewHeightBasedOnChildren(userXingListView);
        }
    }

}
