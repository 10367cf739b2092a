/*
 * A screen that shows the help ("common questions") list page by page from the user-centre
 * interface. getRequestUrl turns currentPage and dataNum into an inclusive 1-based item range
 * inside an XML request. GetProbleamHelpInfo fetches and parses that request in the background,
 * then builds the adapter on the first load or refreshes the existing one. Pulling down resets to
 * page 0 and drops the adapter, while the pull-up callback asks for the next page. currentPage
 * moves forward only when a full page arrives, and that same test tells the list whether more data
 * exists.
 */
package com.norsalia.sz.client.activity.mainpage.user;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ListView;

import com.norsalia.jy.base.common.Common;
import com.norsalia.jy.base.common.view.PullToRefreshBase;
import com.norsalia.jy.base.common.view.PullToRefreshListView;
import com.norsalia.sz.client.activity.mainpage.user.adapter.UserProbleamAdapter;
import com.norsalia.sz.client.activity.mainpage.user.analysis.UserProbleamHelpAnalysis;
import com.norsalia.sz.client.activity.mainpage.user.model.UserProbleamModel;
import com.norsalia.sz.client.common.BaseActivity;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.main.R;
import com.norsalia.sz.client.model.HeadModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/*
 * 查看帮助界面
 */
public class ViewProblemHelp extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView>{
	private PullToRefreshListView myProbleamRefreshView;
	private ListView myProbleamListView;
	private UserProbleamAdapter probleamAdapter;
	private Dialog loadingDialog;
	/**
	 * Zero-based index of the next page to request; it only moves forward after a full page
	 * arrives.
	 */
	private int currentPage = 0;
	private int fromNum=0,toNum=0;
	/**
	 * Page size, also the threshold that decides whether another page may exist.
	 */
	private int dataNum = 20;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_probleam_help);
		setClickListener(this);
		initBaseView();
		initView();
	}

	private void initView() {
		setTitleText("常见问题");
		showLeftImg(R.drawable.bbs_return);
		loadingDialog = Common.LoadingDialog(this);
		myProbleamRefreshView = (PullToRefreshListView) findViewById(R.id.probleam_list);
		myProbleamRefreshView.setOnRefreshListener(this);
		myProbleamRefreshView.setPullLoadEnabled(false);
		myProbleamRefreshView.setScrollLoadEnabled(true);
		myProbleamListView = myProbleamRefreshView.getRefreshableView();
		myProbleamListView.setSelector(ContextCompat.getDrawable(this, org.xtwl.xfjy.base.R.drawable.transparent));
		myProbleamListView.setDividerHeight(10);
		myProbleamListView.setVerticalScrollBarEnabled(false);
		myProbleamListView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
		myProbleamListView.setDivider(ContextCompat.getDrawable(this, org.xtwl.xfjy.base.R.drawable.transparent));
		myProbleamListView.setCacheColorHint(0);
		new GetProbleamHelpInfo().execute(getRequestUrl());
	}
	
	private String getRequestUrl() {
		// Example: page 0 gives items 1 to 20, and page 1 gives items 21 to 40.
		fromNum = currentPage*dataNum+1;
		toNum = fromNum + dataNum - 1;
		HeadModel headModel = new HeadModel(XFJYUtils.INTERFACE_USER_CENTER_MODULAY, XFJYUtils.INTERFACE_USER_ABOUT);
		HashMap<String, Object> entity = new HashMap<String, Object>();
		entity.put("type", "0");
		String requestStr = XmlUtils.createXML(headModel, entity, false, true, String.valueOf(fromNum), String.valueOf(toNum));
		return requestStr;
	}
	
	public void setRefreshViewState(boolean hasData) {
		myProbleamRefreshView.onPullDownRefreshComplete();
		myProbleamRefreshView.onPullUpRefreshComplete();
		myProbleamRefreshView.setHasMoreData(hasData);
		myProbleamRefreshView.setLastUpdatedLabel(CommonApplication.formatDateTime());
	}
	
	/**
	 * true means start over: clearing the adapter makes the next result build a fresh adapter, and
	 * resetting the page requests items 1 to 20 again.
	 */
	public void refreshList(boolean more) {
		if(more) {
			probleamAdapter = null;
			currentPage = 0;
		}
		new GetProbleamHelpInfo().execute(getRequestUrl());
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

	@Override
	public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
		refreshList(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		refreshList(false);
	}
	
	class GetProbleamHelpInfo extends AsyncTask<String, Void, ArrayList<UserProbleamModel>> {

		@Override
		protected ArrayList<UserProbleamModel> doInBackground(String... params) {
			ArrayList<UserProbleamModel> probleamModelList = null;
			try {
				// On IOException the list stays null, which onPostExecute treats as no more data.
				String probleamModelString = CommonApplication.getInfo(params[0], 2);
				UserProbleamHelpAnalysis analysis = new UserProbleamHelpAnalysis(probleamModelString);
				probleamModelList = analysis.getProbleamHelpInfo();
			} catch(IOException e) {
				e.printStackTrace();
			}
			return probleamModelList;
		}

		@Override
		protected void onPostExecute(ArrayList<UserProbleamModel> result) {
			super.onPostExecute(result);
			// hasData is true only for a full page. For example, 20 items advance currentPage and
			// keep loading enabled, while 13 items or a null result leave the page unchanged and
			// mark the end.
			boolean hasData = false;
            if(result != null) {
            	if(probleamAdapter == null) {
            		probleamAdapter = new UserProbleamAdapter(ViewProblemHelp.this, result);
            		myProbleamListView.setAdapter(probleamAdapter);
            	} else {
            		probleamAdapter.refreshProblemsList(result);
            	}
            	if(result.size() >= dataNum) {
            		hasData = true;
            		currentPage = currentPage + 1;
            	}
            }
            setRefreshViewState(hasData);
            // The dialog shown in onPreExecute is dismissed only if it is still showing.
            if(loadingDialog.isShowing()) {
            	loadingDialog.dismiss();
            }
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingDialog.show();
		}
		
	}
}
