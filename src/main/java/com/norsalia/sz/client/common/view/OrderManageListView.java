/*
 * Shows one pageable list of shop orders, filtered by a numeric type, and fetches its pages
 * through two asynchronous tasks. Each call to refreshOrderList turns the current page into a
 * from/to row range and starts either the return-order task or the order-list task. The matching
 * callback then fills or refreshes one of two adapters and updates the pull-to-refresh widget. The
 * page counter, the stored type and both adapters are shared between those calls and the
 * callbacks, so a reset must happen before the next request. Pull gestures, and messages the
 * adapters post through the handler, all come back into refreshOrderList.
 */
package com.norsalia.sz.client.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.norsalia.jy.base.common.view.PullToRefreshBase;
import com.norsalia.jy.base.common.view.PullToRefreshListView;
import com.norsalia.sz.client.activity.mainpage.shopping.adapter.AlreadyPickOrderListAdapter;
import com.norsalia.sz.client.activity.mainpage.shopping.adapter.ShopAllOrderListAdapter;
import com.norsalia.sz.client.activity.mainpage.shopping.model.ShopOrderListModel;
import com.norsalia.sz.client.activity.mainpage.shopping.net.GetShopOrderListAsyncTask;
import com.norsalia.sz.client.activity.mainpage.shopping.net.GetShopReturnAsyncTask;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.main.R;

import java.util.ArrayList;

/**
 * The view is itself the return-order listener, so shopReturnResult receives type 3 results while
 * every other type uses an anonymous listener.
 */
@SuppressLint("HandlerLeak")
public class OrderManageListView extends LinearLayout implements GetShopReturnAsyncTask.GetShopReturnListener{
    private Context context;
    private LayoutInflater mInflater;
    private ShopAllOrderListAdapter myOrderListAdapter = null;
    private AlreadyPickOrderListAdapter alreadyPickOrderListAdapter = null;
    private PullToRefreshListView shopPullToRefreshListView;
    private ListView allorder_view;

    /**
     * Shown instead of the list only when the first page comes back empty.
     */
    private ImageView emptyLayout;

    /**
     * Inclusive 1-based row range of the page being requested, recomputed from currentPage before
     * each request.
     */
    private int fromNum = 0;
    private int toNum = 10;
    /**
     * Page size; a response with exactly this many rows is taken to mean more rows may follow.
     */
    private int pageNum = 10;
    /**
     * Zero-based index of the next page to request; only a full page in a callback advances it,
     * and a refresh resets it.
     */
    private int currentPage = 0;
    /**
     * Selected filter; it stays -1 until setType is called.
     */
    private int type = -1;

    @SuppressLint("InflateParams")
    public OrderManageListView(Context context){
        super(context);
        this.context = context;
        this.mInflater =LayoutInflater.from(context);
        // Inflated without a parent, then added with MATCH_PARENT in both directions so the list
        // fills this layout.
        View view = mInflater.inflate(R.layout.fav_list, null);
        this.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        emptyLayout = (ImageView)view.findViewById(R.id.empty_img);
        shopPullToRefreshListView = (PullToRefreshListView)view.findViewById(R.id.fav_lsit);
        shopPullToRefreshListView.setOnRefreshListener(new ShopsListViewRefresh());
        shopPullToRefreshListView.setPullLoadEnabled(false);
        shopPullToRefreshListView.setScrollLoadEnabled(true);
        allorder_view = shopPullToRefreshListView.getRefreshableView();
        // Zero-height transparent dividers and a transparent selector remove the lines between
        // rows and the pressed highlight.
        allorder_view.setDividerHeight(0);
        allorder_view.setDivider(ContextCompat.getDrawable(context, org.xtwl.xfjy.base.R.drawable.transparent));
        allorder_view.setSelector(ContextCompat.getDrawable(context, org.xtwl.xfjy.base.R.drawable.transparent));
    }

    /**
     * Stores the filter and reloads from the first page at once, with the progress dialog.
     */
    public void setType(int type) {
        this.type = type;
        refreshOrderList(true, true, 0);
    }

    public int getType() {
        return type;
    }

    /**
     * isRefresh restarts at page 0 and drops both adapters, so the next result builds a new
     * adapter instead of calling refreshList; isShowDialog reaches only the order-list task; flag
     * 1 forces the return list.
     */
    public void refreshOrderList(boolean isRefresh, boolean isShowDialog, int flag){
        if (isRefresh) {
            currentPage = 0;
            myOrderListAdapter = null;
            alreadyPickOrderListAdapter = null;
        }
        // For example, currentPage 0 gives rows 1 to 10 and currentPage 2 gives rows 21 to 30.
        fromNum = currentPage*pageNum + 1;
        toNum = fromNum + pageNum - 1;
        String orderstatus = "";
        String isrefund = "";
        // This overwrites the stored type, so later pull refreshes, which pass flag 0, keep
        // loading the return list.
        if (flag == 1) {
            type = 3;
        }
        // Each type maps to an orderstatus code for the request; a type with no case, including
        // the initial -1, leaves both strings empty and so requests the same as type 0.
        switch (type) {
            case 0:
                orderstatus = "";

                isrefund = "";
                break;
            case 1:
                orderstatus = "0";
                isrefund = "";
                break;
            case 2:
                orderstatus = "1";
                isrefund = "";
                break;
            // The return list has its own task, which reports to shopReturnResult; setting
            // orderstatus to "3" stops the general request below from also running.
            case 3:
                orderstatus = "3";
                GetShopReturnAsyncTask getShopReturnAsyncTask = new GetShopReturnAsyncTask(context, fromNum, toNum);
                getShopReturnAsyncTask.setGetShopReturnListener(this);
                getShopReturnAsyncTask.execute();
                break;
            case 4:
                orderstatus = "2";
                isrefund = "";
                break;
            case 5:
                orderstatus = "4";
                isrefund = "";
                break;
            case 6:
                orderstatus = "5";
                isrefund = "";
                break;
        }
        if (orderstatus != null && !orderstatus.equals("3")){
            GetShopOrderListAsyncTask getShopOrderListAsyncTask = new GetShopOrderListAsyncTask(context, orderstatus, isrefund, fromNum, toNum,isShowDialog);
            getShopOrderListAsyncTask.setGetShopOrderGoodsListener(new GetShopOrderListAsyncTask.GetShopOrderGoodsListener() {

                @Override
                public void shopOrderResult(ArrayList<ShopOrderListModel> orderListGoodsModels, String orderstatus) {
                    boolean hasMoreData = true;
                    // A null list changes neither the adapters nor the page counter, and
                    // hasMoreData stays true, but the refresh indicators below are still cleared.
                    if(orderListGoodsModels != null){
                        if (orderListGoodsModels.size() == 0 && currentPage == 0) {
                            emptyLayout.setVisibility(View.VISIBLE);
                        } else {
                            emptyLayout.setVisibility(View.GONE);
                        }
                        // Status "2" (type 4) has its own adapter; every other status shares
                        // myOrderListAdapter, so moving between those types depends on the
                        // isRefresh reset to start a new adapter.
                        if (orderstatus.equals("2")) {
                            if (alreadyPickOrderListAdapter == null) {
                                alreadyPickOrderListAdapter = new AlreadyPickOrderListAdapter(context, orderListGoodsModels, mHandler);
                                allorder_view.setAdapter(alreadyPickOrderListAdapter);
                            } else {
                                alreadyPickOrderListAdapter.refreshList(orderListGoodsModels);
                            }
                        } else {
                            if (myOrderListAdapter == null) {
                                myOrderListAdapter = new ShopAllOrderListAdapter(context, orderListGoodsModels, mHandler);
                                allorder_view.setAdapter(myOrderListAdapter);
                            } else {
                                myOrderListAdapter.refreshList(orderListGoodsModels);
                            }
                        }
                        // With a page size of 10, a response of 10 rows advances currentPage so
                        // the next pull-up asks for rows 11 to 20; a response of 7 rows ends
                        // paging.
                        if(orderListGoodsModels.size() == pageNum){
                            hasMoreData = true;
                            currentPage++;
                        }else{
                            hasMoreData = false;
                        }
                    }
                    // Both refresh states are ended because either gesture may have started this
                    // request.
                    shopPullToRefreshListView.onPullDownRefreshComplete();
                    shopPullToRefreshListView.onPullUpRefreshComplete();
                    shopPullToRefreshListView.setHasMoreData(hasMoreData);
                    setLastUpdateTime(shopPullToRefreshListView);
                }
            });
            getShopOrderListAsyncTask.execute();
        }
    }

    private void setLastUpdateTime(PullToRefreshListView refreshView){
        String text = CommonApplication.formatDateTime();
        refreshView.setLastUpdatedLabel(text);
    }

    @Override
    public void shopReturnResult(ArrayList<ShopOrderListModel> orderListGoodsModels) {
        boolean hasMoreData = true;
        if(orderListGoodsModels != null){
            if (orderListGoodsModels.size() == 0 && currentPage == 0) {
                emptyLayout.setVisibility(View.VISIBLE);
            } else {
                emptyLayout.setVisibility(View.GONE);
            }
            if (myOrderListAdapter == null) {
                myOrderListAdapter = new ShopAllOrderListAdapter(context, orderListGoodsModels, mHandler);
                allorder_view.setAdapter(myOrderListAdapter);
            } else {
                myOrderListAdapter.refreshList(orderListGoodsModels);
            }
            if(orderListGoodsModels.size() == pageNum){
                hasMoreData = true;
                currentPage++;
            }else{
                hasMoreData = false;
            }
        }
        shopPullToRefreshListView.onPullDownRefreshComplete();
        shopPullToRefreshListView.onPullUpRefreshComplete();
        shopPullToRefreshListView.setHasMoreData(hasMoreData);
        setLastUpdateTime(shopPullToRefreshListView);
    }

    /**
     * Passed to both adapters so they can ask for a full reload with the progress dialog; what 0
     * keeps the current type, what 1 switches to the return list.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    refreshOrderList(true, true, 0);
                    break;
                case 1://刷新退货订单
                    refreshOrderList(true, true, 1);
                    break;
            }
        }
    };

    /**
     * Pull-down reloads from page 0 and pull-up continues from currentPage, neither with a dialog;
     * both pass flag 0, so the stored type decides what is loaded.
     */
    class ShopsListViewRefresh implements PullToRefreshBase.OnRefreshListener<ListView>{
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            refreshOrderList(true, false, 0);
        }
        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            refreshOrderList(false, false, 0);
        }
    }
}
