/*
 * Shows a pageable list of delivery-reminder messages for the sendway and typeid it is launched
 * with, and opens the related page when a message is tapped. onResume and pull-down both call
 * refreshList(true), which resets paging and drops the adapter. Scroll loading calls
 * refreshList(false) for the next page. Each reply arrives in getMessageListResult, which builds
 * or feeds the adapter, advances currentPage after a full page and then ends the refresh state.
 * Tapping a row first sends a status change for that message, then opens either its web page or
 * its order detail.
 */
package com.norsalia.sz.client.activity.mainpage.user.message;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norsalia.jy.base.common.view.PullToRefreshBase;
import com.norsalia.jy.base.common.view.PullToRefreshListView;
import com.norsalia.sz.client.activity.mainpage.model.MainMessageModel;
import com.norsalia.sz.client.activity.mainpage.net.ChangeMessageStatusAsyncTask;
import com.norsalia.sz.client.activity.mainpage.net.GetSystemMessageAsyncTask;
import com.norsalia.sz.client.activity.mainpage.shop.JumpToGoodsShopWebView;
import com.norsalia.sz.client.activity.mainpage.shopping.ShoppingOrderDetailActivity_NEW;
import com.norsalia.sz.client.activity.mainpage.user.adapter.DeliveryRemindAdapter;
import com.norsalia.sz.client.common.BaseActivity;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.main.R;

import java.util.ArrayList;

public class DeliveryRemindActivity extends BaseActivity implements View.OnClickListener,PullToRefreshBase.OnRefreshListener<ListView>,GetSystemMessageAsyncTask.GetMainMessageListListener{

    private DeliveryRemindAdapter deliveryRemindAdapter = null;
    //下拉刷新
    private PullToRefreshListView deliveryRefreshView;
    private ListView listView = null;

    /**
     * Index of the next page to request; it rises only in getMessageListResult after a full page,
     * and every refresh resets it to 0.
     */
    private int currentPage = 0;//从0页开始
    /**
     * Page size: each request asks for this many rows, and a reply with fewer marks the end of the
     * list.
     */
    private int dataNum = 20;
    /**
     * One-based, inclusive row range of the last request, derived from currentPage and dataNum in
     * refreshList.
     */
    private int fromNum = 0;
    private int toNum = 0;
    private String sendway;
    private String typeid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getExtras() must be non-null here, so the launching intent has to carry extras; both
        // values are sent with every page request.
        sendway = getIntent().getExtras().getString("sendway");
        typeid = getIntent().getExtras().getString("typeid");
        setContentView(R.layout.delivery_remind_main);
        setClickListener(this);
        initBaseView();
        initView();
    }

    private void initView() {
        showLeftImg(R.drawable.bbs_return);
        setTitleText("发货提醒");
        deliveryRefreshView = (PullToRefreshListView)findViewById(R.id.listView);
        listView = deliveryRefreshView.getRefreshableView();

        listView.setVerticalScrollBarEnabled(false);//设置无滚动条
        listView.setSelector(org.xtwl.xfjy.base.R.drawable.transparent);//透明色
        listView.setDivider(ContextCompat.getDrawable(this, org.xtwl.xfjy.base.R.drawable.transparent));//透明色
        listView.setDividerHeight(0);//无线
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);//滑动禁止滚动后,出现黄或蓝色区域

        //设置下拉刷新
        deliveryRefreshView.setOnRefreshListener(this);
        //设置是否支持上拉加载更多的功能
        deliveryRefreshView.setPullLoadEnabled(false);
        deliveryRefreshView.setScrollLoadEnabled(true);

        //listview 每条记录单击事件
        listView.setOnItemClickListener(new ListItemClickListener());

        listView
                .setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent,
                                                   View view, int position, long id) {
                        // A long press shows the delete view of that row. While a reload is
                        // pending the adapter is null, and the press is ignored.
                        if (deliveryRemindAdapter == null) {
                            return true;
                        }
                        deliveryRemindAdapter.getDelView(position).setVisibility(View.VISIBLE);
                        return true;
                    }
                });

    }

    class ListItemClickListener implements AdapterView.OnItemClickListener, ChangeMessageStatusAsyncTask.ChangeMessageListener{

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
            MainMessageModel mainMessageModel = (MainMessageModel) parent.getAdapter().getItem(position);
            // The message is marked with status "2" through an async task; its result callback
            // does nothing, so the navigation below neither waits for it nor reacts to a failure.
            ChangeMessageStatusAsyncTask changeMessageStatusAsyncTask = new ChangeMessageStatusAsyncTask(DeliveryRemindActivity.this, mainMessageModel.getMessageid(), "2", CommonApplication.USER_KEY);
            changeMessageStatusAsyncTask.setChangeMessageListener(this);
            changeMessageStatusAsyncTask.execute();
            // A web address counts as present only when it is non-null, non-empty and not the
            // literal text "null"; otherwise the message is treated as an order and its connectid
            // is passed as the order code.
            if (mainMessageModel.getWapurl()!=null && !mainMessageModel.getWapurl().equals("") && !mainMessageModel.getWapurl().equals("null")){
                String visitUrl = mainMessageModel.getWapurl();
                Intent imageIntent = new Intent(DeliveryRemindActivity.this,
                        JumpToGoodsShopWebView.class);
                imageIntent.putExtra("url", visitUrl + "&infoType=6");
                imageIntent.putExtra("shareUrl", visitUrl + "&infoType=6");
                imageIntent.putExtra("title", mainMessageModel.getTitle());
                imageIntent.putExtra("sharePicUrl", mainMessageModel.getPciurl());
                imageIntent.putExtra("flag", 1);
                CommonApplication.startActvityWithAnim(DeliveryRemindActivity.this,
                        imageIntent);
            }else {
                Intent intent = new Intent(DeliveryRemindActivity.this,ShoppingOrderDetailActivity_NEW.class);
                intent.putExtra("ordercode", mainMessageModel.getConnectid());
                startActivity(intent);
            }
        }

        @Override
        public void changeMessageResult(String resultCode) {
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_img:
                finish();
                break;

            default:
                break;
        }
    }

    //设置刷新状态
    public void setRefreshViewState(boolean hasMoreData){
        // 设置正在刷新时的状态，如果上拉加载更多的ListView由于数据不能铺满一个屏幕，没有滚动条，所以下拉头和上拉头同时会存在
        deliveryRefreshView.onPullDownRefreshComplete();
        deliveryRefreshView.onPullUpRefreshComplete();
        deliveryRefreshView.setLastUpdatedLabel(CommonApplication.formatDateTime());
        // This is false after a null or short page, which tells the list there are no further
        // pages to load.
        deliveryRefreshView.setHasMoreData(hasMoreData);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        refreshList(true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        refreshList(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the screen, including the first show after onCreate, reloads from page
        // 0; onCreate itself sends no request.
        refreshList(true);
    }

    private void refreshList(boolean isRefresh){
        if (isRefresh){//刷新重置为第0页
            currentPage = 0;
            // Clearing the adapter makes getMessageListResult build a new one and set it on the
            // list, so rows from earlier pages are dropped rather than passed to the old adapter.
            deliveryRemindAdapter = null;
        }
        // Example: currentPage 0 gives rows 1 to 20, and currentPage 2 gives rows 41 to 60.
        fromNum = currentPage * dataNum + 1;
        toNum = fromNum + dataNum -1;
        GetSystemMessageAsyncTask getSystemMessageAsyncTask = new GetSystemMessageAsyncTask(DeliveryRemindActivity.this, CommonApplication.USER_KEY, sendway, typeid, fromNum, toNum);
        getSystemMessageAsyncTask.setGetMessageListListener(this);
        getSystemMessageAsyncTask.execute((Void)null);
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    refreshList(true);
                    break;


                default:
                    break;
            }
        }

    };

    @Override
    public void getMessageListResult(ArrayList<MainMessageModel> mainClassifyModels) {
        boolean hasMoreData = false;
        // A null list leaves the adapter and currentPage unchanged but still ends the refresh
        // state below.
        if (mainClassifyModels != null){
            if (deliveryRemindAdapter == null){
                deliveryRemindAdapter = new DeliveryRemindAdapter(DeliveryRemindActivity.this,
                        mainClassifyModels, mHandler);
                listView.setAdapter(deliveryRemindAdapter);
            }else {
                deliveryRemindAdapter.refreshList(mainClassifyModels);
            }
            // A page of exactly 20 counts as full, so the next load asks for the following page;
            // if no more rows exist, that load returns fewer and ends paging. With 7 rows,
            // currentPage stays as it is and loading stops.
            if (mainClassifyModels.size() >= dataNum){
                currentPage++;
                hasMoreData = true;
            }else {
                hasMoreData = false;
            }
        }
        setRefreshViewState(hasMoreData);
    }
}
