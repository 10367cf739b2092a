/*
 * Lists order-related messages in pages of 20, loaded through GetSystemMessageAsyncTask. onResume
 * and a pull-down call refreshList(true), which resets paging and drops the adapter. The pull-up
 * callback calls refreshList(false) to fetch the next range. Each reply arrives in
 * getMessageListResult, which either builds a fresh adapter or passes the rows to the existing
 * one, and advances currentPage only when a full page came back. The adapter receives mHandler,
 * and message 0 on it reloads from the first page. Tapping a row sends a status change for that
 * message, then opens either the order detail screen or a web view.
 */
package com.norsalia.sz.client.activity.mainpage.user.message;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norsalia.jy.base.common.view.PullToRefreshBase;
import com.norsalia.jy.base.common.view.PullToRefreshListView;
import com.norsalia.sz.client.activity.mainpage.model.MainMessageModel;
import com.norsalia.sz.client.activity.mainpage.net.ChangeMessageStatusAsyncTask;
import com.norsalia.sz.client.activity.mainpage.net.GetSystemMessageAsyncTask;
import com.norsalia.sz.client.activity.mainpage.shop.JumpToGoodsShopWebView;
import com.norsalia.sz.client.activity.mainpage.shopping.OrderManageDetailActivity;
import com.norsalia.sz.client.activity.mainpage.user.adapter.DeliveryRemindAdapter;
import com.norsalia.sz.client.common.BaseActivity;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.main.R;

import java.util.ArrayList;

public class OrderMessageListActivity extends BaseActivity implements
        View.OnClickListener, GetSystemMessageAsyncTask.GetMainMessageListListener,
        PullToRefreshBase.OnRefreshListener<ListView>, ChangeMessageStatusAsyncTask.ChangeMessageListener {

    private DeliveryRemindAdapter deliveryRemindAdapter = null;
    private ListView listView = null;
    /*----------参数---------*/
    private PullToRefreshListView orderListRefreshView; //订单的listview
    /**
     * Zero-based index of the next page to request. It is reset to 0 by a full refresh and
     * advanced only after a full page arrives.
     */
    private int currentPage = 0; // 当前页
    /**
     * Page size, also used as the threshold that decides whether more data may exist.
     */
    private int dataNum = 20; // 每页显示数据条数
    /**
     * One-based inclusive range sent to the server, recomputed in refreshList from currentPage and
     * dataNum.
     */
    private int fromNum = 0; // 提交服务器查询默认0
    private int toNum = 0;// 提交服务器查询默认0
    /**
     * sendway and typeid come from the launching intent's extras and are passed unchanged to every
     * list request.
     */
    private String sendway;//推送方式
    private String typeid;//消息类型


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras() is dereferenced directly, so the launching intent must carry extras.
        sendway = getIntent().getExtras().getString("sendway");
        typeid = getIntent().getExtras().getString("typeid");
        setContentView(R.layout.delivery_remind_main);
        setClickListener(this);
        initBaseView();
        initView();
    }

    /**
     * 与界面空间关联分一起
     *
     * */
    private void initView() {
        showLeftImg(R.drawable.bbs_return);
        setTitleText("商家提醒");

        orderListRefreshView = (PullToRefreshListView) findViewById(R.id.listView);
        listView = orderListRefreshView.getRefreshableView();
        listView.setVerticalScrollBarEnabled(false);
        listView.setSelector(org.xtwl.xfjy.base.R.drawable.transparent);
        listView.setDivider(ContextCompat.getDrawable(this, org.xtwl.xfjy.base.R.drawable.transparent));
        listView.setDividerHeight(0);
        listView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
        orderListRefreshView.setOnRefreshListener(this);
        // Pull-up loading is off and scroll loading is on, so later pages load when the list
        // reaches its end rather than through a pull gesture.
        orderListRefreshView.setPullLoadEnabled(false);
        orderListRefreshView.setScrollLoadEnabled(true);
        listView.setOnItemClickListener(new ListItemClickListener());
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, final View view, int position, long id) {
                // Reveals the row's delete control instead of opening the item. Returning true
                // consumes the long press so no click follows.
                deliveryRemindAdapter.getDelView(position).setVisibility(View.VISIBLE);
                return true;
            }
        });
    }

    /**
     * 刷新listview 状态
     *
     * */
    public void setRefreshViewState(boolean hasMore) {
        // Both completion calls are made because this method is shared by pull-down and pull-up
        // requests and does not know which one started.
        orderListRefreshView.onPullDownRefreshComplete();
        orderListRefreshView.onPullUpRefreshComplete();
        orderListRefreshView.setLastUpdatedLabel(CommonApplication
                .formatDateTime()); // 刷新时间
        // False stops further scroll loading until the next full refresh.
        orderListRefreshView.setHasMoreData(hasMore);
    }

    /**
     * 点击事件
     *
     * */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_img:
                finish();
                break;
        }
    }

    /*** 刷新 ********/
    private void refreshList(boolean isRefresh) {
        // A full refresh restarts at page 0 and drops the adapter, so getMessageListResult builds
        // a new one instead of handing rows to the old one.
        if (isRefresh) {
            currentPage = 0;
            deliveryRemindAdapter = null;
        }
        // For example, page 0 gives 1..20 and page 2 gives 41..60.
        fromNum = currentPage * dataNum + 1;
        toNum = fromNum + dataNum - 1;
        GetSystemMessageAsyncTask asyncTask = new GetSystemMessageAsyncTask(
                this, CommonApplication.USER_KEY,sendway,typeid,fromNum,toNum);
        asyncTask.setGetMessageListListener(this);
        asyncTask.execute((Void) null);
    }


     /**  第1条  头部刷新
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        refreshList(true);
    }

    /**  第2条 尾部刷新
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        refreshList(false);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from the first page each time the screen returns to the foreground, including
        // right after onCreate.
        refreshList(true);
    }

    // 处理数据
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // The adapter holds this handler, and what == 0 triggers a full reload from page 0.
            // Other codes are ignored.
            switch (msg.what) {
                case 0:
                    refreshList(true);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };


    /**  普通消息
    */
    @Override
    public void getMessageListResult(
            ArrayList<MainMessageModel> mainMessageModels) {
        /**   当前是否有更多数据    */
        boolean hasMoreData = false;
        // A null result leaves the list as it is but still ends the refresh indicators with no
        // more data.
        if (mainMessageModels != null){
            if (deliveryRemindAdapter == null) {
                deliveryRemindAdapter = new DeliveryRemindAdapter(this, mainMessageModels,mHandler);
                listView.setAdapter(deliveryRemindAdapter);
            } else {
                deliveryRemindAdapter.refreshList(mainMessageModels);
            }
            // A full page of 20 may mean more exist, so the page index advances and the next load
            // asks for 21..40. If the total is exactly a multiple of 20, one extra request returns
            // a short page and ends paging.
            if (mainMessageModels.size() >= dataNum){
                hasMoreData = true;
                currentPage++;
            }else{
                hasMoreData = false;
            }
        }
        setRefreshViewState(hasMoreData);
    }


    /**
     * 标记消息为已读
     */
    @Override
    public void changeMessageResult(String result) { }

    //订单详情页面
    class ListItemClickListener implements AdapterView.OnItemClickListener {
        @SuppressWarnings("unchecked")
        @Override
        public void onItemClick(AdapterView<?> parent, View arg1, int position,
                                long arg3) {
            // Reads the tapped message from the list's own adapter by position.
            MainMessageModel mainMessageModel = (MainMessageModel) ((Adapter) parent.getAdapter())
                    .getItem(position);
            /**  改变消息状态    */
            ChangeMessageStatusAsyncTask changeMessageStatusAsyncTask = new ChangeMessageStatusAsyncTask(
                    OrderMessageListActivity.this, mainMessageModel.getMessageid(),
                    "3", CommonApplication.USER_KEY);
            // Sends status "3" for the tapped message before navigating. The reply goes to
            // changeMessageResult, which does nothing with it.
            changeMessageStatusAsyncTask.setChangeMessageListener(OrderMessageListActivity.this);
            changeMessageStatusAsyncTask.execute();
            /** 判断有URL 进入URL  */
            if (mainMessageModel.getWapurl()==null|| mainMessageModel.getWapurl().equals("")||mainMessageModel.getWapurl().equals("null")) {
                Intent intent = new Intent(OrderMessageListActivity.this,OrderManageDetailActivity.class);
                intent.putExtra("ordercode",mainMessageModel.getConnectid());
                startActivity(intent);
            }else{ //进入URL 页面
                String visitUrl = mainMessageModel.getWapurl();
                Intent imageIntent = new Intent(OrderMessageListActivity.this,JumpToGoodsShopWebView.class);
                // "&infoType=6" is appended directly, so the stored URL is expected to already
                // contain a query string.
                imageIntent.putExtra("url", visitUrl + "&infoType=6");
                imageIntent.putExtra("shareUrl", visitUrl + "&infoType=6");
                imageIntent.putExtra("title", mainMessageModel.getTitle());
                imageIntent.putExtra("sharePicUrl",mainMessageModel.getPciurl());
                imageIntent.putExtra("flag", 1);
                CommonApplication.startActvityWithAnim(OrderMessageListActivity.this, imageIntent);
            }

        }
    }

}
