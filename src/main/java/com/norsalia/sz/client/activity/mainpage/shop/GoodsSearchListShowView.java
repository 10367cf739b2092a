/*
 * Shows goods search results as a paged pull-to-refresh list. setData stores the filter values and
 * starts a fresh search. searchGoods turns the search name, category key, selected types, sort
 * code, price range, discount tags and optional distance into Solr query parameters on one URL,
 * then runs GetQueryResultFromNet. Its callback creates or feeds the adapter, moves the paging
 * offset forward and shows the empty layout only when nothing has loaded. Pulling down restarts
 * from the first row, scrolling loads the next page, and tapping a row opens GoodsItemDetail with
 * that item's goods key.
 */
package com.norsalia.sz.client.activity.mainpage.shop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.norsalia.jy.base.common.view.PullToRefreshBase;
import com.norsalia.jy.base.common.view.PullToRefreshListView;
import com.norsalia.jy.base.utils.Tools;
import com.norsalia.sz.client.activity.mainpage.model.QueryGoodsModel;
import com.norsalia.sz.client.activity.mainpage.model.QueryModel;
import com.norsalia.sz.client.activity.mainpage.net.GetQueryResultFromNet;
import com.norsalia.sz.client.activity.mainpage.shop.adapter.GoodsListAdapter_New;
import com.norsalia.sz.client.activity.mainpage.shop.model.TypeModel;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.main.R;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class GoodsSearchListShowView extends LinearLayout implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView>{

	private Context context;
	private LayoutInflater mInflater;
	private View view;
	private PullToRefreshListView pullToRefreshListView;
	private ListView goodsList;
	private GoodsListAdapter_New goodsListAdapter;
	private LinearLayout noLayout;
	
	/**
	 * Page size, sent as rows; a page holding exactly this many items is taken to mean more may
	 * follow.
	 */
	private int dataNum = 20;//一次获取多少条数据
	/**
	 * Paging offset: reset to 0 on refresh and advanced by the number of docs each response
	 * returns, so it reaches 40 after two full pages.
	 */
	private int start = 0;//从第几条数据开始获取
	private String searchName = "";//搜索的商品名称
	private String sortCol;//排序方式
	private String startPrice;//起始价格范围
	private String endPrice;//结束价格范围
	private String distance;//配送范围
	private ArrayList<TypeModel> selectTypeModels;
	private String type = "";

	private double latitude;
	private double longitude;
	
	private String typekey;
	//特惠
	private ArrayList<String> selectDiscount;

	/**
	 * The context must be an Activity, because onItemClick casts it to one to start the detail
	 * screen.
	 */
	public GoodsSearchListShowView(Context context) {
		super(context);
		this.context = context;
		mInflater = LayoutInflater.from(context);
		view = mInflater.inflate(R.layout.goods_list_view, null);
		
		initView();
		addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}
	/**
	 * sortCol, startPrice and endPrice must not be null, since searchGoods calls equals on each of
	 * them; the search always starts again from the first row.
	 */
	public void setData(String title, String sortCol, String startPrice, String endPrice, String distance,ArrayList<TypeModel> selectTypeModels, String typekey ,ArrayList<String> selectDiscount) {
		searchName = title;
		this.sortCol = sortCol;
		this.typekey = typekey;
		this.startPrice = startPrice;
		this.endPrice = endPrice;
		this.distance = distance;
		this.selectTypeModels = selectTypeModels;
		this.selectDiscount = selectDiscount;
		searchGoods(true);
	}
	private void initView() {
		pullToRefreshListView = (PullToRefreshListView)view.findViewById(R.id.goods_list_refresh_view);
		noLayout = (LinearLayout)view.findViewById(R.id.no_layout);
		goodsList = pullToRefreshListView.getRefreshableView();
		goodsList.setOnItemClickListener(this);
		goodsList.setVerticalScrollBarEnabled(false);
		goodsList.setSelector(org.xtwl.xfjy.base.R.drawable.transparent);
		goodsList.setDivider(ContextCompat.getDrawable(context, org.xtwl.xfjy.base.R.drawable.transparent));
		goodsList.setDividerHeight(0);
		goodsList.setOverScrollMode(View.OVER_SCROLL_NEVER);
		pullToRefreshListView.setOnRefreshListener(this);
		// Pull-up loading is off and scroll loading is on, so later pages are requested by
		// scrolling to the end of the list.
		pullToRefreshListView.setPullLoadEnabled(false);
		pullToRefreshListView.setScrollLoadEnabled(true);
	}
	
	public void searchGoods(boolean isRefresh) {
		// Dropping the adapter makes the callback build a new one instead of feeding the old one;
		// the old rows stay on screen until the response arrives.
		if(isRefresh) {
			start = 0;
			goodsListAdapter = null;
		}
		String endStr = "";
		String disStr = "";
		
		String url = "";
		
		// The name is escaped for query syntax and then URL-encoded, and the same value is matched
		// against goods_name, type_name and sale_title.
		String queryName = Uri.encode(Tools.escapeQueryChars(searchName));
		if((typekey != null) && (!typekey.equals(""))) {
			// A category key adds a filter query that matches goods_type containing the key
			// anywhere, using wildcards on both sides.
			url = XFJYUtils.GET_SEARCH_GOODS_SOLR_URL_NEW + "(goods_name:"+ queryName + " OR type_name:"+queryName +" OR sale_title:"+queryName+")"+"&fq=goods_type:*"+typekey+"*";
		}else {
			url = XFJYUtils.GET_SEARCH_GOODS_SOLR_URL_NEW + "(goods_name:"+ queryName + " OR type_name:"+queryName +" OR sale_title:"+queryName+")";
		}
		
		endStr = "&omitHeader=true&wt=json&rows=" + dataNum + "&start=" + start;
		if(CommonApplication.baseLocation != null) {
			// When a location is known, each result gets a dist field computed by geodist from the
			// current point; this string is added at the very end.
			disStr = "&spatial=true&indent=true&&fl=*,dist:geodist()&spatial=true&pt=" 
					+ CommonApplication.baseLocation.getLatitude() + "," 
					+ CommonApplication.baseLocation.getLongitude()
					+ "&sfield=loc";
		}
		
		// Each selected type name is escaped, encoded and put into one parenthesised group, which
		// is joined to the name clause with AND.
		if(selectTypeModels != null && selectTypeModels.size() > 0) {
			String typeStr = "";
			for(int i=0;i<selectTypeModels.size();i++){
				typeStr = typeStr + " type_name_copy:" + Uri.encode(Tools.escapeQueryChars(selectTypeModels.get(i).getName())) + " ";
			}
			url = url + " AND (" + typeStr + ")";
		}
		
		
		// A sort code not listed below adds no sort parameter.
		if(sortCol.equals("1")) {//价格高->低
			url += "&sort=price_sort desc";
		}else if(sortCol.equals("0")) {//销量高->低
			url += "&sort=sale_number desc";
		}else if(sortCol.equals("2")) {//最新发布
			url += "&sort=add_time desc";
		}else if(sortCol.equals("3")) {//人气高->低
			url += "&sort=popularity desc";
		}else if(sortCol.equals("5")) {//价格低->高
			url += "&sort=price_sort asc";
		}else if(sortCol.equals("6")) {//销量低->高
			url += "&sort=sale_number asc";
		}else if(sortCol.equals("4")) {//离我最近
			// Nearest-first needs a location; without one it falls back to popularity and then
			// sales.
			if(CommonApplication.baseLocation != null) {
				url += "&sort=geodist() asc,popularity desc";
			}else {
				url += "&sort=popularity desc,sale_number desc";
			}
		}
		
		// An empty bound becomes an open range end, so a start of 10 with no end gives
		// price_sort:[10 TO * ].
		if(!startPrice.equals("") && !endPrice.equals("")) {
			url += "&fq=price_sort:[" + startPrice + " TO " + endPrice + "]";
		}else if(!startPrice.equals("") && endPrice.equals("")) {
			url += "&fq=price_sort:[" + startPrice + " TO " + "*" + " ]";
		}else if(startPrice.equals("") && !endPrice.equals("")) {
			url += "&fq=price_sort:[ * TO " + endPrice + "]";
		}
		// Each tag becomes its own filter query, and Solr filter queries must all match. Only
		// lists of one to three tags add anything.
		if(selectDiscount != null ){
			if(selectDiscount.size() == 1) {
				url += "&fq=activity_type_sign:*"+selectDiscount.get(0)+"*";
			}else if(selectDiscount.size() == 2) {
				url += "&fq=activity_type_sign:*"+selectDiscount.get(0) + "*&fq= activity_type_sign :*"+selectDiscount.get(1)+"*";
			}else if(selectDiscount.size()==3){
				url += "&fq=activity_type_sign:*"+selectDiscount.get(0)+"*&fq= activity_type_sign :*"+selectDiscount.get(1)+"*&fq= activity_type_sign :*"+selectDiscount.get(2)+"*";
			}
		}
		// The distance filter needs a distance, a location and that location's address; geofilt
		// keeps goods within d of pt.
		if(distance != null && !distance.equals("") && CommonApplication.baseLocation != null && CommonApplication.baseLocation.getAddress() != null) {
			latitude = CommonApplication.baseLocation.getLatitude();
			longitude = CommonApplication.baseLocation.getLongitude();
			url = url + "&spatial=true&indent=true&fq="+Uri.encode("{!geofilt}") + "&pt=" + latitude + "," + longitude + "&sfield=loc&fl=*,dist:geodist()" + "&d=" + distance;
		}
		
		// The paging and distance-field parameters are added last, after every filter.
		url = url + endStr + disStr;

		GetQueryResultFromNet getQueryResultFromNet = new GetQueryResultFromNet(context, url);
		getQueryResultFromNet.setGetQueryResultListener(new GetQueryResultFromNet.GetQueryResultListener() {
			@Override
			public void getQueryResult(QueryModel queryModel) {
				boolean isHasMore = false;
				if(queryModel != null) {
					ArrayList<QueryGoodsModel> queryGoodsModels = queryModel.getDocs();
					if(queryGoodsModels != null) {
						if(queryGoodsModels.size() > 0) {
							// The offset grows by the rows actually received, not by dataNum.
							start += queryGoodsModels.size();
							
							noLayout.setVisibility(View.GONE);
							if(goodsListAdapter == null) {
								goodsListAdapter = new GoodsListAdapter_New(context, queryGoodsModels);
								goodsList.setAdapter(goodsListAdapter);
							}else {
								// Pages after the first go to the existing adapter through
								// refleashGoodsList.
								goodsListAdapter.refleashGoodsList(queryGoodsModels);
							}
							// A short page ends paging; for example, 13 rows against a page size
							// of 20 leaves isHasMore false.
							if(queryGoodsModels.size() == dataNum) {
								isHasMore = true;
							}
						}else {
							// An empty page shows the no-results layout only when nothing has
							// loaded yet; otherwise the rows already loaded stay.
							if(goodsListAdapter == null) {
								noLayout.setVisibility(View.VISIBLE);
							}
						}
					}else{
						if(goodsListAdapter == null) {
							noLayout.setVisibility(View.VISIBLE);
						}
					}
				}else {
					if(goodsListAdapter == null) {
						noLayout.setVisibility(View.VISIBLE);
					}
				}
				// This runs on every outcome, including a null model, so the refresh indicators
				// always stop.
				setRefreshViewState(isHasMore);
			}
		});
		getQueryResultFromNet.execute();
	}
	
	/**
	 * Ends both pull states, sets whether scroll loading may continue and stamps the last-updated
	 * label with the current time.
	 */
	private void setRefreshViewState(boolean hasMore) {
		pullToRefreshListView.onPullDownRefreshComplete();
		pullToRefreshListView.onPullUpRefreshComplete();
		pullToRefreshListView.setHasMoreData(hasMore);
		pullToRefreshListView.setLastUpdatedLabel(CommonApplication.formatDateTime());
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item is taken from the list's own adapter by position and cast to QueryGoodsModel.
		Adapter listAdapter = (Adapter) parent.getAdapter();
		QueryGoodsModel goodsModel = (QueryGoodsModel) listAdapter.getItem(position);
		if(goodsModel != null) {
			Intent intent = new Intent(context, GoodsItemDetail.class);
			intent.putExtra("goodsKey", goodsModel.getGoods_key());
			CommonApplication.startActvityWithAnim((Activity) context, intent);
		}
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		searchGoods(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		searchGoods(false);
	}
	public String getSearchName() {
		return searchName;
	}
	public void setSearchName(String searchName) {
		this.searchName = searchName;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
}
