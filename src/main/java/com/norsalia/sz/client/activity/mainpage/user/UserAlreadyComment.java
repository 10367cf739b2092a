/*
 * Shows the signed-in user's own product reviews in a pull-to-refresh list that loads pages of
 * dataNum rows. refreshList builds a ranged request from currentPage and runs
 * GetCommentListAsyncTask. Its onPostExecute creates or feeds the shared adapter, advances the
 * page and tells the list whether more data exists. A pull-down restarts from page zero and drops
 * the adapter, and scrolling to the end loads the next page; only the first load from onCreate
 * shows the loading dialog.
 */
package com.norsalia.sz.client.activity.mainpage.user;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ListView;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 我的评价：当前用户发表过的商品评价，分页加载
 */
public class UserAlreadyComment extends BaseActivity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener<ListView> {

	private PullToRefreshListView commentRefreshView;
	private ListView commentListView;
	private TextView emptyText;
	private GoodDetailAppraiseAdapter appraiseAdapter;
	private Dialog loadingDialog;

	/**
	 * Zero-based index of the next page to fetch; dataNum is both the page size and the threshold
	 * for assuming more pages remain.
	 */
	private int currentPage = 0;
	private int dataNum = 15;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_already_comment_list);
		setClickListener(this);
		initBaseView();
		initView();
		refreshList(true, true);
	}

	private void initView() {
		showLeftImg(R.drawable.bbs_return);
		setTitleText("我的评价");
		loadingDialog = Common.LoadingDialog(this);
		emptyText = (TextView) findViewById(R.id.empty_text);
		emptyText.setText("您还没有发表过评价");
		emptyText.setVisibility(View.GONE);
		commentRefreshView = (PullToRefreshListView) findViewById(R.id.comment_list);
		commentRefreshView.setOnRefreshListener(this);
		// Loading more is driven by scrolling to the bottom rather than by a pull-up gesture.
		commentRefreshView.setPullLoadEnabled(false);
		commentRefreshView.setScrollLoadEnabled(true);
		commentListView = commentRefreshView.getRefreshableView();
		commentListView.setSelector(ContextCompat.getDrawable(this, org.xtwl.xfjy.base.R.drawable.transparent));
		commentListView.setDividerHeight(0);
		commentListView.setCacheColorHint(0);
		commentListView.setVerticalScrollBarEnabled(false);
	}

	/**
	 * 按用户查询评价列表(与商品评价同一接口，传 userkey)
	 */
	private String getCommentListRequest() {
		// The range is 1-based and inclusive: page 0 asks for rows 1 to 15, page 1 for rows 16 to
		// 30.
		int fromNum = currentPage * dataNum + 1;
		int toNum = fromNum + dataNum - 1;
		HeadModel headModel = new HeadModel(XFJYUtils.COMMENT_MODULAY, XFJYUtils.INTERFACE_APPRISE_LIST);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userkey", CommonApplication.USER_KEY);
		return XmlUtils.createXML(headModel, params, false, true, String.valueOf(fromNum), String.valueOf(toNum));
	}

	private void refreshList(boolean isRefresh, boolean isShowDialog) {
		if (isRefresh) {
			currentPage = 0;
			// Clearing the adapter makes onPostExecute build a fresh one instead of handing the
			// first page to the old adapter.
			appraiseAdapter = null;
		}
		// The request is built after the page reset, so a refresh always asks from row 1.
		new GetCommentListAsyncTask(isShowDialog).execute(getCommentListRequest());
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		refreshList(true, false);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		refreshList(false, false);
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

	private void setRefreshViewState(boolean hasMoreData) {
		// Both refresh indicators are finished, whichever gesture started the load.
		commentRefreshView.onPullDownRefreshComplete();
		commentRefreshView.onPullUpRefreshComplete();
		commentRefreshView.setHasMoreData(hasMoreData);
		commentRefreshView.setLastUpdatedLabel(CommonApplication.formatDateTime());
	}

	class GetCommentListAsyncTask extends AsyncTask<String, Void, ArrayList<GoodAppraiseModel>> {
		private boolean isShowDialog;

		public GetCommentListAsyncTask(boolean isShowDialog) {
			this.isShowDialog = isShowDialog;
		}

		@Override
		protected ArrayList<GoodAppraiseModel> doInBackground(String... params) {
			try {
				String resultXml = CommonApplication.getInfo(params[0], 6);
				if (resultXml != null) {
					return new GoodAppraiseAnalysis(resultXml).GetAppriseListModels();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(ArrayList<GoodAppraiseModel> appraiseModels) {
			super.onPostExecute(appraiseModels);
			boolean hasMoreData = false;
			// A null result, from a failed request or parse, skips this block, keeping the page
			// index and reporting no more data.
			if (appraiseModels != null) {
				if (appraiseAdapter == null) {
					appraiseAdapter = new GoodDetailAppraiseAdapter(UserAlreadyComment.this, appraiseModels, "1");
					commentListView.setAdapter(appraiseAdapter);
				} else {
					appraiseAdapter.refreshList(appraiseModels);
				}
				if (appraiseModels.size() > 0) {
					// The page only advances on a non-empty result, so an empty page is requested
					// again on the next scroll.
					currentPage++;
				}
				// A short page, for example 9 rows against 15, means the end was reached and
				// scroll loading stops.
				hasMoreData = appraiseModels.size() >= dataNum;
			}
			// The empty hint shows when no adapter exists yet or when it holds no rows.
			emptyText.setVisibility(appraiseAdapter == null || appraiseAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
			setRefreshViewState(hasMoreData);
			// The dialog is dismissed only by the task that showed it, and only if it is still
			// visible.
			if (isShowDialog && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (isShowDialog) {
				loadingDialog.show();
			}
		}
	}
}
