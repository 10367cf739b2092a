/*
 * Lists consultation messages, either the user's own (flag "0") or everyone's about one product
 * (flag "1"). Pages of 20 are requested from GetMessageFromNet as a 1-based inclusive range, and
 * getMessageListResult either builds a new adapter or passes the rows to the existing one.
 * onResume and pull-down restart from page 0, and pull-up asks for the next page. The consult
 * button opens GoConsultActivity for a logged-in user and the login screen otherwise.
 */
package com.norsalia.sz.client.activity.mainpage.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norsalia.jy.base.common.view.PullToRefreshBase;
import com.norsalia.jy.base.common.view.PullToRefreshListView;
import com.norsalia.sz.client.activity.ChooseLoginRegistPage;
import com.norsalia.sz.client.activity.mainpage.user.adapter.ConsultListAdapter;
import com.norsalia.sz.client.activity.mainpage.user.model.MessageModel;
import com.norsalia.sz.client.activity.mainpage.user.net.GetMessageFromNet;
import com.norsalia.sz.client.common.BaseActivity;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.main.R;

import java.util.ArrayList;

public class ConsultListActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView>, GetMessageFromNet.GetMessageListListener {

    private PullToRefreshListView consultRefreshView;
    private ConsultListAdapter consultListAdapter = null;
    private ListView listView = null;
    /**
     * Zero-based page index; it only advances when a full page arrives, so a short or failed page
     * is requested again next time.
     */
    private int currentPage = 0;
    private int dataNum = 20;//每页显示的条数
    /**
     * Example: currentPage 2 gives fromNum 41 and toNum 60.
     */
    private int fromNum = 0;
    private int toNum = 0;
    private TextView wantConsult;
    private String goodkey, shopkey;
    private LinearLayout consult_layout;
    /**
     * initView tolerates null, but the refresh handlers call flag.equals, so callers must always
     * pass "flag".
     */
    private String flag;//0:我的咨询，1所有咨询

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flag = getIntent().getExtras().getString("flag");
        goodkey = getIntent().getExtras().getString("goodkey");
        shopkey = getIntent().getExtras().getString("shopkey");
        setContentView(R.layout.my_consult_list_main);
        setClickListener(this);
        initBaseView();
        initView();
    }

    private void initView() {
        showLeftImg(R.drawable.bbs_return);
        consultRefreshView = (PullToRefreshListView) findViewById(R.id.listView);
        consultRefreshView.setOnRefreshListener(this);
        // Later pages load by scrolling down rather than by pulling up.
        consultRefreshView.setPullLoadEnabled(false);
        consultRefreshView.setScrollLoadEnabled(true);
        listView = consultRefreshView.getRefreshableView();
        listView.setSelector(ContextCompat.getDrawable(this,org.xtwl.xfjy.base.R.drawable.transparent));
        listView.setDividerHeight(0);
        listView.setVerticalScrollBarEnabled(false);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        listView.setDivider(ContextCompat.getDrawable(this,org.xtwl.xfjy.base.R.drawable.transparent));
        listView.setCacheColorHint(0);
        wantConsult = (TextView) findViewById(R.id.want_consult_button);
        wantConsult.setOnClickListener(this);
        consult_layout = (LinearLayout) findViewById(R.id.consult_layout);
        // Any other flag value keeps the layout's default title and consult bar visibility.
        if (flag != null && flag.equals("0")) {
            setTitleText("我的咨询");
            consult_layout.setVisibility(View.GONE);
        }
        if (flag != null && flag.equals("1")) {
            setTitleText("咨询");
            consult_layout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_img:
                finish();
                break;
            case R.id.want_consult_button:
                // A non-empty USER_KEY counts as logged in.
                if (CommonApplication.USER_KEY != null && !CommonApplication.USER_KEY.equals("")) {
                    Intent regIntent = new Intent(this, GoConsultActivity.class);
                    regIntent.putExtra("goodkey", goodkey);
                    regIntent.putExtra("shopkey", shopkey);
                    CommonApplication.startActvityWithAnim(this, regIntent);
                } else {
                    Intent loginIntent = new Intent(this, ChooseLoginRegistPage.class);
                    CommonApplication.startActvityResultWithAnim(this, loginIntent, 1);
                }
                break;
        }
    }

    /**
     * 刷新后回调
     */
    public void setRefreshViewState(boolean hasMoreData) {
        // Both completions are signalled because either a pull-down or a pull-up request may have
        // produced this result.
        consultRefreshView.onPullDownRefreshComplete();
        consultRefreshView.onPullUpRefreshComplete();
        consultRefreshView.setLastUpdatedLabel(CommonApplication.formatDateTime());
        consultRefreshView.setHasMoreData(hasMoreData);
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (flag.equals("0")) {
            refreshMyList(true);
        } else {
            refreshAllList(true);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (flag.equals("0")) {
            refreshMyList(false);
        } else {
            refreshAllList(false);
        }
    }

    /**
     * Reloading on every resume makes a consultation just written in GoConsultActivity appear on
     * return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (flag.equals("0")) {
            refreshMyList(true);
        } else {
            refreshAllList(true);
        }
    }

    private void refreshMyList(boolean isRefresh) {
        if (isRefresh) {
            currentPage = 0;
            // A null adapter makes the result handler build a fresh one instead of calling
            // refreshList on the old one.
            consultListAdapter = null;
        }
        fromNum = currentPage * dataNum + 1;
        toNum = fromNum + dataNum - 1;
        // The own-list query passes the user key and the all-list query passes goodkey; the other
        // filters stay empty.
        GetMessageFromNet getNewsCommentFromNet = new GetMessageFromNet(this, "", CommonApplication.USER_KEY, "", "", String.valueOf(fromNum), String.valueOf(toNum));
        getNewsCommentFromNet.setGetMessageListListener(this);
        getNewsCommentFromNet.execute((Void) null);
    }

    private void refreshAllList(boolean isRefresh) {
        if (isRefresh) {
            currentPage = 0;
            consultListAdapter = null;
        }
        fromNum = currentPage * dataNum + 1;
        toNum = fromNum + dataNum - 1;
        GetMessageFromNet getNewsCommentFromNet = new GetMessageFromNet(this, "", "", goodkey, "", String.valueOf(fromNum), String.valueOf(toNum));
        getNewsCommentFromNet.setGetMessageListListener(this);
        getNewsCommentFromNet.execute((Void) null);
    }

    @Override
    public void getMessageListResult(ArrayList<MessageModel> messageModels) {
        // A null result keeps the list as it is and turns off further loading.
        boolean hasMoreData = false;
        if (messageModels != null) {
            if (consultListAdapter == null) {
                consultListAdapter = new ConsultListAdapter(this, messageModels);
                listView.setAdapter(consultListAdapter);
            } else {
                consultListAdapter.refreshList(messageModels);
            }
            // Example: 20 rows means the page may continue, so currentPage++; 13 rows means the
            // end was reached.
            if (messageModels.size() >= dataNum) {
                currentPage++;
                hasMoreData = true;
            } else {
                hasMoreData = false;
            }
        }
        setRefreshViewState(hasMoreData);
    }
}
