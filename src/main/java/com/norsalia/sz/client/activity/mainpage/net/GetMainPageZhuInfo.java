/*
 * Fetches the Zhu data for the main page and places it in a ListView handed in by the caller.
 * getZhuInfoFromServer builds the header from the Zhu interface constant and starts a
 * GetInfoThread that reports back to this object. getResult parses a non-null reply carrying the
 * expected flag with GetZhuInfoAnalysis and sets a YiShiZhuXingListViewAdapter on the list. The
 * context and list view are held until that callback runs.
 */
package com.norsalia.sz.client.activity.mainpage.net;

import android.content.Context;
import android.widget.ListView;

import com.norsalia.sz.client.activity.mainpage.adapter.YiShiZhuXingListViewAdapter;
import com.norsalia.sz.client.activity.mainpage.analysis.GetZhuInfoAnalysis;
import com.norsalia.sz.client.activity.mainpage.model.YiShiZhuXingModel;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.net.GetInfoThread;
import com.norsalia.sz.client.model.HeadModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GetMainPageZhuInfo implements GetInfoThread.onGetInfoListener {
    /**
     * Value 3 marks this request's callback and is also given to the adapter.
     */
    private final int GET_ZHU_FLAG = 3;
    private ListView userZhuListView;

    private Context context;

    public GetMainPageZhuInfo(Context context, ListView userZhuListView) {
        this.context = context;
        this.userZhuListView = userZhuListView;
    }

    /**
     * @category 获取首页“住”板块数据
     */
    public void getZhuInfoFromServer() {
        HeadModel head = new HeadModel(XFJYUtils.INTERFACE_MAIN_PAGE_TYPE_MODULAR, XFJYUtils.INTERFACE_MAIN_PAGE_ZHU);
        Map<String, Object> body = new HashMap<String, Object>();

        GetInfoThread infoThread = new GetInfoThread(body, head, false, GET_ZHU_FLAG,
                2, false);
        infoThread.setOnResultListener(this);
        infoThread.execute((Void) null);
    }

    @Override
    public void getResult(String result, int flag) {
        // Skips both null replies and callbacks tagged with another flag, so the list keeps its
        // previous content.
        if (result != null && flag == GET_ZHU_FLAG) {
            GetZhuInfoAnalysis zhuInfoAnalysis = new GetZhuInfoAnalysis(result);
            ArrayList<YiShiZhuXingModel> zhuInfos = zhuInfoAnalysis.getZhuInfo();
            YiShiZhuXingListViewAdapter userYiListViewAdapter = new YiShiZhuXingListViewAdapter(context, zhuInfos, GET_ZHU_FLAG);
            userZhuListView.setAdapter(userYiListViewAdapter);
            // Must follow setAdapter so the height reflects the adapter just attached.
            CommonApplication.setListViewHeightBasedOnChildren(userZhuListView);
        }
    }

}
