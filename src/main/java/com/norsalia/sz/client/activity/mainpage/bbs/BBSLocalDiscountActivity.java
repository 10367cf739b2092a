/*
 * Shows one forum board: a header with the board's name, description, counts and icon, a header
 * row of pinned topics and three sort tabs, and a paged list of topics below. The board key comes
 * from the launching intent and goes into every request. Board details are fetched by
 * GetPlateInfoFromNet, whose callback GetPlateInfoResult fills the header. Topic pages are fetched
 * by the inner GetTopicList task, which feeds either the list adapter or, when built with a
 * nonzero flag, the pinned row. Paging fields (currentPage, fromNum, toNum) and tab filters
 * (SORTTYPE, IS_HOT, IS_TOP) are shared state, so they must be set before a request string is
 * built.
 */
package com.norsalia.sz.client.activity.mainpage.bbs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.norsalia.jy.base.common.Common;
import com.norsalia.jy.base.common.view.PullToRefreshBase;
import com.norsalia.jy.base.common.view.PullToRefreshListView;
import com.norsalia.jy.base.utils.Tools;
import com.norsalia.sz.client.activity.ChooseLoginRegistPage;
import com.norsalia.sz.client.activity.mainpage.bbs.adapter.BBSLocalDiscountAdapter;
import com.norsalia.sz.client.activity.mainpage.bbs.analysis.BBSTopicDetailAnalysis;
import com.norsalia.sz.client.activity.mainpage.bbs.model.BBSBlockModel;
import com.norsalia.sz.client.activity.mainpage.bbs.model.BBSTopicModel;
import com.norsalia.sz.client.activity.mainpage.bbs.net.GetPlateInfoFromNet;
import com.norsalia.sz.client.common.BaseActivity;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.main.R;
import com.norsalia.sz.client.model.HeadModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("InflateParams")
public class BBSLocalDiscountActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView>, View.OnClickListener, GetPlateInfoFromNet.PlateInfoListener
{

	private PullToRefreshListView newsRefreshView;// 下拉刷新控件
	private ListView mListView;
	private ImageView bottomLine1,bottomLine2,bottomLine3;
	
	private TextView tie_default, tie_new, tie_hot;
	private TextView paltename, paltedesc, todayforum, allforum;
	private RelativeLayout bbs_info_layout;
	
	/**
	 * Board key read in onCreate; sent as platekey in both topic requests and handed to the plate
	 * info task and the send-topic screen.
	 */
	private String plateKey;
	
	/**
	 * Last non-null board details from GetPlateInfoResult; null until the first result arrives,
	 * and the send-topic button does nothing while it is null.
	 */
	private BBSBlockModel bbsBlockModel = null;
	
	private LinearLayout zhidingLayout;
	private ImageView palteicon;
	
	private LayoutInflater mInflater;
	private View headView;
	/**
	 * Set to null on every full refresh, so the next successful page creates a new adapter and
	 * replaces the list instead of going through refreshTopicList.
	 */
	private BBSLocalDiscountAdapter topicListAdapter = null;
	/**
	 * Set false by the first pull-down refresh and never set back, so after that no load shows the
	 * loading dialog.
	 */
	private boolean isShowLoading = true;

	/**
	 * Pages loaded since the last full refresh; it advances only when a main-list page arrives and
	 * drives the next row range.
	 */
	private int currentPage = 0;
	private int dataNum = 20;// 请求的数据数目
	private int fromNum = 0;// 起始条数
	private int toNum = 0;// 结束条数
	
	private int SORTTYPE = 0;//默认是0按照最热，1按照最新
	private int IS_HOT = 1;//0是热门贴,1是普通贴
	private int IS_TOP = 1;//是否置顶贴，0置顶贴，1普通贴
	
	private Dialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bbs_local_discount);
		
		// Without extras getExtras() returns null and this line throws, so callers must supply the
		// plateKey extra.
		plateKey = getIntent().getExtras().getString("plateKey");
		setClickListener(this);
		initBaseView();
		initView();
		// refreshList must run first because it sets fromNum and toNum to 1 and 20, which
		// getTopTopicRequest reads; the flag 1 routes this result to the pinned row.
		refreshList(true, 0);
		new GetTopicList(1).execute(getTopTopicRequest());
	}

	
	private void initView()
	{
		loadingDialog = Common.LoadingDialog(this);
		showLeftRightImg(R.drawable.bbs_return, R.drawable.bbs_send_topic_icon);
		mInflater = LayoutInflater.from(this);
		// Views found on headView belong to the list header and scroll with the list, while the
		// board info views below come from the activity layout itself.
		headView = mInflater.inflate(R.layout.bbs_second_transaction_head, null);
		paltename = (TextView) findViewById(R.id.second_hand_txt);
		paltedesc = (TextView) findViewById(R.id.introduction_detail);
		todayforum = (TextView) findViewById(R.id.today_num);
		allforum = (TextView) findViewById(R.id.tie_num);
		palteicon = (ImageView) findViewById(R.id.shopping_icon);
		bbs_info_layout = (RelativeLayout) findViewById(R.id.bbs_info_layout);
		zhidingLayout = (LinearLayout) headView.findViewById(R.id.zhiding_tie_list);
		
		bottomLine1 = (ImageView) headView.findViewById(R.id.bottom_line1);
		bottomLine2 = (ImageView) headView.findViewById(R.id.bottom_line2);
		bottomLine3 = (ImageView) headView.findViewById(R.id.bottom_line3);
		tie_default = (TextView) headView.findViewById(R.id.tie_default);
		tie_new = (TextView) headView.findViewById(R.id.tie_new);
		tie_hot = (TextView) headView.findViewById(R.id.tie_hot);
		tie_hot.setOnClickListener(this);
		tie_new.setOnClickListener(this);
		tie_default.setOnClickListener(this);

		newsRefreshView = (PullToRefreshListView) findViewById(R.id.local_discount_list);
		newsRefreshView.setOnRefreshListener(this);
		newsRefreshView.setPullLoadEnabled(false);//false 下拉刷新  true 上拉加载
		newsRefreshView.setScrollLoadEnabled(true);
		

		mListView = newsRefreshView.getRefreshableView();
		mListView.setSelector(ContextCompat.getDrawable(this, org.xtwl.xfjy.base.R.drawable.transparent));
		mListView.setDividerHeight(0);
		mListView.setCacheColorHint(0);
		mListView.setVerticalScrollBarEnabled(false);
		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mListView.setDivider(ContextCompat.getDrawable(this, org.xtwl.xfjy.base.R.drawable.transparent));
		mListView.setCacheColorHint(0);
		// The header is added before any adapter is set, which ListView requires on older platform
		// versions.
		mListView.addHeaderView(headView);
		mListView.setOnItemClickListener(new TieOnItemClick());
		
	}
	
	/**
	 * Indexes 1, 2 and 3 match the default, newest and hot tabs; the chosen tab gets the orange
	 * line and title bar color, the other two turn gray, and any other index changes nothing.
	 */
	private void showBottomLine(int currentIndex)
	{
		switch (currentIndex)
		{
		case 1:
			bottomLine1.setBackgroundResource(R.drawable.orange_line);
			tie_default.setTextColor(ContextCompat.getColor(this, R.color.title_bar_bg));
			bottomLine2.setBackgroundResource(R.drawable.gray_line);
			tie_new.setTextColor(ContextCompat.getColor(this, R.color.tie_title));
			bottomLine3.setBackgroundResource(R.drawable.gray_line);
			tie_hot.setTextColor(ContextCompat.getColor(this, R.color.tie_title));
			break;
		case 2:
			bottomLine2.setBackgroundResource(R.drawable.orange_line);
			tie_new.setTextColor(ContextCompat.getColor(this, R.color.title_bar_bg));
			bottomLine3.setBackgroundResource(R.drawable.gray_line);
			tie_hot.setTextColor(ContextCompat.getColor(this, R.color.tie_title));
			bottomLine1.setBackgroundResource(R.drawable.gray_line);
			tie_default.setTextColor(ContextCompat.getColor(this, R.color.tie_title));
			break;
		case 3:
			bottomLine3.setBackgroundResource(R.drawable.orange_line);
			tie_hot.setTextColor(ContextCompat.getColor(this, R.color.title_bar_bg));
			bottomLine1.setBackgroundResource(R.drawable.gray_line);
			tie_default.setTextColor(ContextCompat.getColor(this, R.color.tie_title));
			bottomLine2.setBackgroundResource(R.drawable.gray_line);
			tie_new.setTextColor(ContextCompat.getColor(this, R.color.tie_title));
			
			break;

		default:
			break;
		}

	}
	
	/**
	 * Appends one row per pinned topic to the header layout, each opening the same detail screen
	 * with the same three extras as a list item; a null list adds nothing.
	 */
	private void initZhiDingTie(final ArrayList<BBSTopicModel> zhidingTopicModels)
	{
		if (zhidingTopicModels != null)
		{
			for (int i = 0; i < zhidingTopicModels.size(); i++)
			{
				final BBSTopicModel bbsTopicModel = zhidingTopicModels.get(i);
				View zhidingView = mInflater.inflate(R.layout.bbs_list_zhiding_layout, null);
				TextView tieName = (TextView) zhidingView.findViewById(R.id.tie_name);
				tieName.setText(zhidingTopicModels.get(i).getTitle());
				zhidingView.setOnClickListener(new View.OnClickListener()
				{
					
					@Override
					public void onClick(View v)
					{
						Intent bbsDetailIntent = new Intent(BBSLocalDiscountActivity.this, BBSHotDetailInfo.class);
						bbsDetailIntent.putExtra("plate_key", bbsTopicModel.getPlatekey());
						bbsDetailIntent.putExtra("topic_key", bbsTopicModel.getTopickey());
						bbsDetailIntent.putExtra("bbsTopicModel", bbsTopicModel);
						CommonApplication.startActvityWithAnim(BBSLocalDiscountActivity.this, bbsDetailIntent);
					}
				});
				zhidingLayout.addView(zhidingView);
			}
		}
	}

	/**
	 * 组装板块话题列表请求报文
	 * 
	 * @return
	 */
	private String getTopicRequest()
	{
		HeadModel headModel = new HeadModel(XFJYUtils.BBS_MODULAY, XFJYUtils.QUERY_TOPIC_LIST_DETAIL);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("platekey", plateKey);

		// Without a known location both coordinates are sent as empty strings, so the keys are
		// always present.
		if (CommonApplication.baseLocation != null)
		{
			params.put("longitude", CommonApplication.baseLocation.getLongitude());
			params.put("latitude", CommonApplication.baseLocation.getLatitude());
		}
		else
		{
			params.put("longitude", "");
			params.put("latitude", "");
		}

		params.put("sorttype", SORTTYPE);
		params.put("istop", IS_TOP);
		params.put("ishot", IS_HOT);
		// Uses the range refreshList just computed; on the first page that is 1 to 20.
		String requestStr = XmlUtils.createXML(headModel, params, false, true, String.valueOf(fromNum), String.valueOf(toNum));
		return requestStr;
	}
	
	/**
	 * 组装板块话题列表请求报文
	 * 获取置顶贴
	 * @return
	 */
	private String getTopTopicRequest()
	{
		HeadModel headModel = new HeadModel(XFJYUtils.BBS_MODULAY, XFJYUtils.QUERY_TOPIC_LIST_DETAIL);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("platekey", plateKey);

		if (CommonApplication.baseLocation != null)
		{
			params.put("longitude", CommonApplication.baseLocation.getLongitude());
			params.put("latitude", CommonApplication.baseLocation.getLatitude());
		}
		else
		{
			params.put("longitude", "");
			params.put("latitude", "");
		}

		// Fixed filters ask for pinned topics whatever tab is selected; the range is whatever
		// fromNum and toNum hold at call time.
		params.put("sorttype", 0);
		params.put("istop", 0);
		params.put("ishot", 1);
		String requestStr = XmlUtils.createXML(headModel, params, false, true, String.valueOf(fromNum), String.valueOf(toNum));
		return requestStr;
	}
	

	/**
	 * 设置板块详情信息
	 * 
	 * @param bbsBlockModel
	 */
	public void setBlockDetailInfo(BBSBlockModel bbsBlockModel)
	{
		if (bbsBlockModel != null)
		{
			bbs_info_layout.setVisibility(View.VISIBLE);
			if (bbsBlockModel.getName() != null)
			{
				paltename.setText(bbsBlockModel.getName());
				String nameColor = bbsBlockModel.getNameColor();
				// A non-empty color with no '#' gets one prefixed, so FF0000 becomes #FF0000; an
				// empty value or one already containing '#' falls back to black. Color.parseColor
				// throws IllegalArgumentException on text it cannot parse.
				if(nameColor != null && !nameColor.equals("") && !nameColor.contains("#"))
				{
					paltename.setTextColor(Color.parseColor("#"+nameColor));
				}else
				{
					paltename.setTextColor(Color.BLACK);
				}
			}
			
			if (bbsBlockModel.getDesc() != null)
			{
				paltedesc.setText(bbsBlockModel.getDesc());
			}
			
			if (bbsBlockModel.getTodayForNum() != null)
			{
				todayforum.setText(bbsBlockModel.getTodayForNum());
			}
			
			if (bbsBlockModel.getAllForNum() != null)
			{
				allforum.setText(bbsBlockModel.getAllForNum());
			}
			
			// The same default drawable shows while loading and when the load fails.
			String newUrl = Tools.getSmallPicUrl(bbsBlockModel.getImgUrl(), 1);
			Picasso.with(this).load(newUrl).placeholder(R.drawable.goods_shop_list_default_img).error(R.drawable.goods_shop_list_default_img)
					.into(palteicon);
		}
	}

	/**
	 * 设置下拉刷新时的相关状态
	 */
	private void setRefreshViewState(boolean hasMoreData)
	{
		// Both pull states are closed because this runs after either a pull-down refresh or a page
		// load.
		newsRefreshView.onPullDownRefreshComplete();
		newsRefreshView.onPullUpRefreshComplete();
		newsRefreshView.setHasMoreData(hasMoreData);
		newsRefreshView.setLastUpdatedLabel(CommonApplication.formatDateTime());
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		isShowLoading = false;
		refreshList(true, 0);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		// Keeps the adapter and page count, so the request covers the next range; after one page
		// it asks for rows 21 to 40.
		refreshList(false, 0);
	}

	/**
	 * 刷新列表数据
	 * 
	 * @param isRefresh
	 */
	private void refreshList(boolean isRefresh, int isTop)
	{
		// A full refresh resets paging, drops the adapter and refetches board details before the
		// topic request.
		if (isRefresh)
		{
			currentPage = 0;
			topicListAdapter = null;
			GetPlateInfoFromNet getPlateInfoFromNet = new GetPlateInfoFromNet(this, plateKey);
			getPlateInfoFromNet.setPlateInfoListener(this);
			getPlateInfoFromNet.execute((Void) null);
		}

		// Rows are 1-based and inclusive: with dataNum 20, currentPage 0 gives 1 to 20 and
		// currentPage 2 gives 41 to 60.
		fromNum = currentPage * dataNum + 1;
		toNum = fromNum + dataNum - 1;
		// Every caller in this class passes isTop 0, so this result always goes to the main list.
		new GetTopicList(isTop).execute(getTopicRequest());
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// Each tab sets all three filter fields before refreshList builds the request, then
		// highlights itself.
		case R.id.tie_default:
			SORTTYPE = 0;
			IS_HOT = 1;
			IS_TOP = 1;
			refreshList(true, 0);
			showBottomLine(1);
			break;
		case R.id.tie_new:
			SORTTYPE = 1;
			IS_HOT = 1;
			IS_TOP = 1;
			refreshList(true, 0);
			showBottomLine(2);
			break;
		// The hot tab sorts like the newest tab and differs only by ishot 0.
		case R.id.tie_hot:
			IS_HOT = 0;
			IS_TOP = 1;
			SORTTYPE = 1;
			refreshList(true, 0);
			showBottomLine(3);
			break;
		case R.id.title_left_img:
			finish();
			break;
		case R.id.title_right_img:
			// A missing or empty user key leads to login; otherwise posting opens only once board
			// details have loaded, because the board name comes from bbsBlockModel.
			if (CommonApplication.USER_KEY == null || CommonApplication.USER_KEY.equals(""))
			{
				Intent loginIntent = new Intent(this, ChooseLoginRegistPage.class);
				CommonApplication.startActvityWithAnim(this, loginIntent);
			}
			else if (bbsBlockModel != null)
			{
				// 给这个板块发新贴
				Intent addTopicIntent = new Intent(this, SendTopic.class);
				addTopicIntent.putExtra("blockKey", plateKey);
				addTopicIntent.putExtra("blockName", bbsBlockModel.getName());
				// Started for a result with request code 0; onActivityResult switches on the
				// returned result code, not this request code.
				CommonApplication.startActvityResultWithAnim(this, addTopicIntent, 0);
			}
			break;
		default:
			break;
		}

	}


	@Override
	protected void onResume()
	{
		super.onResume();
		// Board details are refetched on every resume, including the first one right after
		// onCreate, which has already started its own fetch through refreshList.
		GetPlateInfoFromNet getPlateInfoFromNet = new GetPlateInfoFromNet(this, plateKey);
		getPlateInfoFromNet.setPlateInfoListener(this);
		getPlateInfoFromNet.execute((Void) null);
	}

	@Override
	public void GetPlateInfoResult(BBSBlockModel bbsBlockModel)
	{
		// A null result leaves the stored board details and header unchanged.
		if (bbsBlockModel != null)
		{
			this.bbsBlockModel = bbsBlockModel;
			setTitleText(bbsBlockModel.getName());
			setBlockDetailInfo(bbsBlockModel);
		}
	}

	/**
	 * 获取板块话题列表信息的异步任务
	 */
	class GetTopicList extends AsyncTask<String, Void, ArrayList<BBSTopicModel>>
	{
		
		/**
		 * 0 sends the result to the main list; any other value sends it to the pinned row.
		 */
		private int isTop;
		
		public GetTopicList(int isTop)
		{
			this.isTop = isTop;
		}
		
		@Override
		protected ArrayList<BBSTopicModel> doInBackground(String... params)
		{
			ArrayList<BBSTopicModel> topicListInfo = null;
			try
			{
				// Any exception while fetching or parsing is caught, and the task returns null,
				// which onPostExecute reports as a failure.
				String resultStr = CommonApplication.getInfo(params[0], 2);
				BBSTopicDetailAnalysis topicDetailAnalysis = new BBSTopicDetailAnalysis(resultStr);
				topicListInfo = topicDetailAnalysis.getTopicListInfo();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return topicListInfo;
		}

		@Override
		protected void onPostExecute(ArrayList<BBSTopicModel> topicModels)
		{
			super.onPostExecute(topicModels);
			if(topicModels != null)
			{
				if(isTop== 0)
				{
					// currentPage advances only on success, so a failed page is requested again
					// with the same range.
					currentPage += 1;
					if (topicListAdapter == null)
					{
						topicListAdapter = new BBSLocalDiscountAdapter(BBSLocalDiscountActivity.this, topicModels);
						mListView.setAdapter(topicListAdapter);
					}
					else
					{
						topicListAdapter.refreshTopicList(topicModels);
					}
					// A full page means more may follow: 20 topics keeps loading enabled, 13 turns
					// it off.
					boolean hasMoreData = topicModels.size() >= dataNum;
					setRefreshViewState(hasMoreData);
				}else
				{
					initZhiDingTie(topicModels);
				}
				
			}else
			{
				// On failure the pull states are closed but hasMoreData keeps its previous value.
				Tools.showToast(BBSLocalDiscountActivity.this, "板块详情信息获取失败,请检查网络连接");
				newsRefreshView.onPullDownRefreshComplete();
				newsRefreshView.onPullUpRefreshComplete();
			}
			// The dialog is dismissed after either outcome, pinned results included.
			if(loadingDialog.isShowing())
			{
				loadingDialog.dismiss();
			}
			
		}
		
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// The dialog appears only for a load that will create a new adapter, that is the first
			// page after a full refresh, and only while isShowLoading is true.
			if (topicListAdapter == null && isShowLoading)
			{
				loadingDialog.show();
			}
		}

	}
	
	/**
	 * 帖子的item点击事件
	 */
	class TieOnItemClick implements android.widget.AdapterView.OnItemClickListener
	{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// The item comes from the list's own adapter rather than topicListAdapter because,
			// with a header, ListView wraps the adapter, offsets positions and returns null for
			// the header row, which the check below skips.
			BBSTopicModel bbsTopicModel = (BBSTopicModel) parent.getAdapter().getItem(position);
			if(bbsTopicModel != null)
			{
				Intent bbsDetailIntent = new Intent(BBSLocalDiscountActivity.this, BBSHotDetailInfo.class);
				bbsDetailIntent.putExtra("plate_key", bbsTopicModel.getPlatekey());
				bbsDetailIntent.putExtra("topic_key", bbsTopicModel.getTopickey());
				bbsDetailIntent.putExtra("bbsTopicModel", bbsTopicModel);
				CommonApplication.startActvityWithAnim(BBSLocalDiscountActivity.this, bbsDetailIntent);
			}
			
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Any returning activity whose result code is 0, the value of RESULT_CANCELED, triggers a
		// full refresh; other codes are ignored.
		switch (resultCode)
		{
		case 0:
			refreshList(true, 0);
			break;

		default:
			break;
		}
	}


}
