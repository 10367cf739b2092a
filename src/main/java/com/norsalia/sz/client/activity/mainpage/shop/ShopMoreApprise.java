/*
 * Lists the reviews of one goods item in pages of 15, with the review count and score from the
 * launching intent shown above the list. onCreate reads the shop key, goods key, count and score
 * extras, sets up the views and loads the first page with the loading dialog. refreshList resets
 * paging when asked and starts GetAppriseListAsyncTask, which requests the current page's row
 * range as XML, parses the reply in the background, and then creates or feeds the adapter on the
 * UI thread. currentPage advances only after a non-empty page arrives, so a failed or empty load
 * leaves the next request on the same page.
 */
package com.norsalia.sz.client.activity.mainpage.shop;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.norsalia.jy.base.common.Common;
import com.norsalia.jy.base.common.view.PullToRefreshBase;
import com.norsalia.jy.base.common.view.PullToRefreshListView;
import com.norsalia.sz.client.activity.mainpage.shop.adapter.GoodDetailAppraiseAdapter;
import com.norsalia.sz.client.activity.mainpage.shop.analysis.GoodAppraiseAnalysis;
import com.norsalia.sz.client.activity.mainpage.shop.model.GoodAppraiseModel;
import com.norsalia.sz.client.common.BaseActivity;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.main.R;
import com.norsalia.sz.client.model.HeadModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 更多评价页面
 *
 */
public class ShopMoreApprise extends BaseActivity implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener<ListView> {
    private String shopKey;
    private String goodsKey;
    private String goodsScore;
    private String appriseNum;
    private GoodDetailAppraiseAdapter appraiseAdapter = null;
    private PullToRefreshListView arrpiseRefreshListView;
    private Dialog loadingDialog;
    private ListView appriseListView;
    /**
     * fromNum and toNum hold the 1-based inclusive row range of the page being requested and are
     * recomputed from currentPage in getAppraiseListRequest.
     */
    private int fromNum = 0;
    private int toNum = 0;
    private int pageNum = 15;
    /**
     * Number of non-empty pages received since the last refresh; it selects the next row range.
     */
    private int currentPage = 0;
    private RatingBar scoreBar;
    private TextView comment_num, goods_score;

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras() is used directly, so the launching intent must carry a bundle with these
        // four strings.
        shopKey = getIntent().getExtras().getString("shopkey");
        goodsKey = getIntent().getExtras().getString("goodskey");
        appriseNum = getIntent().getExtras().getString("appriseNum");
        goodsScore = getIntent().getExtras().getString("score");
        setContentView(R.layout.shop_apprise_list_main);
        this.setClickListener(this);
        initBaseView();
        initView();
        // The first load shows the loading dialog; later pull-down reloads do not.
        refreshList(true, true);
    }

    private void initView() {
        loadingDialog = Common.LoadingDialog(this);
        setTitleText("更多评价");
        showLeftImg(R.drawable.bbs_return);
        scoreBar = (RatingBar) findViewById(R.id.ratingBar);
        comment_num = (TextView) findViewById(R.id.comment_num);
        goods_score = (TextView) findViewById(R.id.shop_score);
        arrpiseRefreshListView = (PullToRefreshListView) findViewById(R.id.shop_apprise_view);
        appriseListView = arrpiseRefreshListView.getRefreshableView();
        appriseListView.setSelector(org.xtwl.xfjy.base.R.drawable.transparent);
        appriseListView.setVerticalScrollBarEnabled(false);
        appriseListView
                .setOverScrollMode(View.OVER_SCROLL_NEVER);
        arrpiseRefreshListView.setOnRefreshListener(this);
        arrpiseRefreshListView.setPullLoadEnabled(false);
        arrpiseRefreshListView.setScrollLoadEnabled(true);
        // 设置商品评论信息
        comment_num.setText(appriseNum + "人评论");
        // A null or single-space score shows 0 and an empty rating; any other value is shown as
        // given and parsed as a float for the rating bar, so "4.5" shows 4.5分 with a rating of
        // 4.5.
        if (goodsScore == null || goodsScore.equals(" ")) {
            goods_score.setText("0" + "分");
            scoreBar.setRating(Float.parseFloat(0 + ""));
        } else {
            goods_score.setText(goodsScore + "分");
            scoreBar.setRating(Float.parseFloat(goodsScore + ""));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_img:
                this.finish();
                break;
            default:
                break;
        }
    }

    /**
     * 获取评价列表
     *
     * @return String
     */
    private String getAppraiseListRequest() {
        // Example with pageNum 15: page 0 asks for rows 1 to 15, and page 1 asks for rows 16 to
        // 30.
        fromNum = (currentPage * pageNum) + 1;
        toNum = fromNum + pageNum - 1;
        HeadModel headModel = new HeadModel(XFJYUtils.COMMENT_MODULAY, XFJYUtils.INTERFACE_APPRISE_LIST);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("shopkey", shopKey);
        params.put("goodskey", goodsKey);
        // The row range is passed as strings, together with the shop and goods keys, into the XML
        // request.
        String requestStr = XmlUtils.createXML(headModel, params, false, true, String.valueOf(fromNum), String.valueOf(toNum));
        return requestStr;
    }

    /**
     * 设置刷新控件状态
     *
     * @param hasMoreDate
     */
    public void setRefreshViewState(boolean hasMoreDate) {
        arrpiseRefreshListView.onPullDownRefreshComplete();
        arrpiseRefreshListView.onPullUpRefreshComplete();
        arrpiseRefreshListView.setLastUpdatedLabel(CommonApplication
                .formatDateTime());
        arrpiseRefreshListView.setHasMoreData(hasMoreDate);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        refreshList(true, false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        refreshList(false, false);
    }

    /**
     * 刷新评价列表
     *
     * @param isRefresh 是否重新刷新
     * @param isShowDialog 是否显示对话框
     */
    private void refreshList(boolean isRefresh, boolean isShowDialog) {
        // Resetting currentPage and dropping the adapter makes the next result create a new
        // adapter, which replaces the list instead of extending it.
        if (isRefresh) { // 是否刷新
            currentPage = 0;
            appraiseAdapter = null;
        }
        new GetAppriseListAsyncTask(isShowDialog).execute(getAppraiseListRequest());
    }

    /**
     * onPreExecute shows the dialog on the UI thread, doInBackground fetches and parses off the UI
     * thread, and onPostExecute updates the list and refresh state back on the UI thread.
     */
    class GetAppriseListAsyncTask extends AsyncTask<String, Void, ArrayList<GoodAppraiseModel>> {

        boolean isShowDialog;

        public GetAppriseListAsyncTask(boolean isShowDialog) {
            this.isShowDialog = isShowDialog;
        }

        @Override
        protected ArrayList<GoodAppraiseModel> doInBackground(String... arg0) {
            try {
                // The request is built from currentPage as it stands now; an IOException is
                // printed and yields null, which onPostExecute treats like an empty page.
                String resultXml = CommonApplication.getInfo(getAppraiseListRequest(), 6);
                GoodAppraiseAnalysis goodAppraiseAnalysis = new GoodAppraiseAnalysis(resultXml);
                ArrayList<GoodAppraiseModel> goodsAppraiseModels = goodAppraiseAnalysis.GetAppriseListModels();
                return goodsAppraiseModels;
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(ArrayList<GoodAppraiseModel> goodAppraiseModels) {
            super.onPostExecute(goodAppraiseModels);
            boolean hasMoreData = false;
            // Only a non-empty page advances currentPage, so after a failure the next scroll asks
            // for the same range again.
            if (goodAppraiseModels != null && goodAppraiseModels.size() > 0) {
                currentPage += 1;
                if (appraiseAdapter == null) {
                    appraiseAdapter = new GoodDetailAppraiseAdapter(ShopMoreApprise.this, goodAppraiseModels, "1");
                    appriseListView.setAdapter(appraiseAdapter);
                } else {
                    appraiseAdapter.refreshList(goodAppraiseModels);
                }
                // A page of 15 or more rows keeps scroll loading on; a shorter page is taken as
                // the end of the reviews.
                if (goodAppraiseModels.size() >= pageNum) {
                    hasMoreData = true;
                } else {
                    hasMoreData = false;
                }
            }
            setRefreshViewState(hasMoreData);
            // Only a task created with the dialog flag dismisses the dialog, so pull-down and
            // scroll loads never touch it.
            if (isShowDialog && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (isShowDialog && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
