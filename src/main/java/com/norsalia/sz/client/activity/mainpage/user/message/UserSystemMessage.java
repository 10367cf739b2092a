/*
 * Shows a paged list of system or activity messages, chosen by the sendway extra, through
 * GetSystemMessageAsyncTask. A full refresh comes from onResume, a pull-down or handler message 0.
 * It resets currentPage to 0 and clears the adapter, so the next reply builds and sets a new
 * adapter. The pull-up callback requests the next 20-row range, and getMessageListResult advances
 * currentPage only after a full page. Tapping a row opens UserSystemMessageDetail with that
 * message's fields and does not change its status.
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
import com.norsalia.sz.client.activity.mainpage.user.adapter.UserSysMessageAdapter;
import com.norsalia.sz.client.common.BaseActivity;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.main.R;

import java.util.ArrayList;

public class UserSystemMessage extends BaseActivity implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener<ListView>, GetSystemMessageAsyncTask.GetMainMessageListListener,
        ChangeMessageStatusAsyncTask.ChangeMessageListener {
    /*** 信息列表  ************/
    private UserSysMessageAdapter sysMessageAdapter = null;
    private PullToRefreshListView messageRefreshView;
    private ListView listView = null;

    /**
     * Zero-based index of the next page. It is reset to 0 by a full refresh and incremented only
     * when a reply holds at least dataNum rows.
     */
    private int currentPage = 0; // 当前页
    /**
     * Page size and the threshold for deciding that more rows may exist.
     */
    private int dataNum = 20; // 每页显示数据条数
    /**
     * One-based inclusive bounds sent with each request, derived in refreshList.
     */
    private int fromNum = 0; // 提交服务器查询默认0
    private int toNum = 0;// 提交服务器查询默认0
    /**
     * Both are read from the launching intent and forwarded unchanged to every list request.
     * sendway also picks the title.
     */
    private String sendway;
    private String typeid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sendway = getIntent().getExtras().getString("sendway");
        typeid = getIntent().getExtras().getString("typeid");
        setContentView(R.layout.user_system_message_main);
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
        // sendway "0" titles the screen as system messages and "4" as activity messages. Any other
        // value leaves the title unset. sendway must be non-null here.
        if (sendway.equals("0")) {
            setTitleText("系统消息");
        } else if (sendway.equals("4")) {
            setTitleText("活动消息");
        }

        /***************** 列表加载 ********************************/
        messageRefreshView = (PullToRefreshListView) findViewById(R.id.listView);
        messageRefreshView.setOnRefreshListener(this);
        messageRefreshView.setPullLoadEnabled(false);
        // Later pages come from scroll loading at the list end, not from a pull-up gesture.
        messageRefreshView.setScrollLoadEnabled(true);
        listView = messageRefreshView.getRefreshableView();
        listView.setVerticalScrollBarEnabled(true);
        listView.setSelector(org.xtwl.xfjy.base.R.drawable.transparent);
        listView.setDivider(ContextCompat.getDrawable(this, org.xtwl.xfjy.base.R.drawable.transparent));
        listView.setDividerHeight(0);
        listView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
        listView.setOnItemClickListener(new ListItemClickListener());
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position, long id) {
                // Reveals the row's delete control. The adapter is null while a refresh awaits its
                // reply.
                if (sysMessageAdapter == null) {
                    return false;
                }
                sysMessageAdapter.getDelView(position).setVisibility(View.VISIBLE);
                return true;
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_img://返回
                finish();
                break;

        }
    }


    /**
     * 刷新listview 状态
     *
     * */
    public void setRefreshViewState(boolean hasMore) {
        // Both completion calls are made because the same reply path serves pull-down and pull-up
        // requests.
        messageRefreshView.onPullDownRefreshComplete();
        messageRefreshView.onPullUpRefreshComplete();
        messageRefreshView.setLastUpdatedLabel(CommonApplication.formatDateTime()); // 刷新时间
        // False stops scroll loading until a full refresh restarts paging.
        messageRefreshView.setHasMoreData(hasMore);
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
        // Every return to the foreground reloads from the first page, discarding any pages loaded
        // earlier.
        refreshList(true);
    }

    /*** 刷新 ********/
    private void refreshList(boolean isRefresh) {
        // Clearing the adapter makes getMessageListResult create and set a new one, replacing the
        // rows instead of passing them to the old adapter.
        if (isRefresh) {
            currentPage = 0;
            sysMessageAdapter = null;
        }
        // Example: currentPage 1 gives fromNum 21 and toNum 40.
        fromNum = currentPage * dataNum + 1;
        toNum = fromNum + dataNum - 1;
        GetSystemMessageAsyncTask asyncTask = new GetSystemMessageAsyncTask(this, CommonApplication.USER_KEY,sendway,typeid,fromNum,toNum);
        asyncTask.setGetMessageListListener(this);
        asyncTask.execute((Void) null);
    }

    /**  普通消息
    */
    @Override
    public void getMessageListResult(ArrayList<MainMessageModel> mainMessageModels) {
        boolean hasMoreData = false;
        // A null reply leaves the current rows in place and ends loading with no more data.
        if (mainMessageModels != null) {
            if (sysMessageAdapter == null) {
                sysMessageAdapter  = new UserSysMessageAdapter(this, mainMessageModels,mHandler);
                listView.setAdapter(sysMessageAdapter);
            } else {
                sysMessageAdapter.refreshList(mainMessageModels);
            }

            // A reply of 20 or more rows advances to the next page. For example, 20 rows move page
            // 0 to 1, while 12 rows end paging.
            if (mainMessageModels.size() >= dataNum) {
                hasMoreData = true;
                currentPage++;
            } else {
                hasMoreData = false;
            }
        }
        setRefreshViewState(hasMoreData);
    }


    @Override
    public void changeMessageResult(String result) {

    }

    // 处理数据
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // The adapter is given this handler, and what == 0 triggers a full reload. Other codes
            // do nothing.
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


    /**
     * 详情界面
     */
    private class ListItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View arg1, int position,
                                long arg3) {
            // Reads the row from sysMessageAdapter by position and stops if there is no item
            // there.
            MainMessageModel mainMessageModel = (MainMessageModel) sysMessageAdapter.getItem(position);
            if (mainMessageModel == null) {
                return;
            }
            /**  系统消息  */
            Intent intent = new Intent(UserSystemMessage.this, UserSystemMessageDetail.class);
            // sendway is passed as "istype", which the detail screen uses to choose its title and
            // which field serves as its link.
            intent.putExtra("id",mainMessageModel.getMessageid());
            intent.putExtra("istype",mainMessageModel.getSendway());
            intent.putExtra("wapurl",mainMessageModel.getWapurl());
            intent.putExtra("picurl",mainMessageModel.getPciurl());
            intent.putExtra("connectid",mainMessageModel.getConnectid());
            startActivity(intent);
        }
    }

}
