/*
 * Shows goods from a Solr query in a two-column pull-to-refresh grid, loading them dataNum rows at
 * a time. setData stores the filters and starts a fresh load. showGoodsGrid builds the query
 * string from those fields and the app-wide base location, then runs GetQueryResultFromNet; its
 * listener either creates the adapter or hands later pages to the existing one. Pulling down
 * reloads from the first row, pulling up asks for the next page at the running start offset, and
 * tapping a cell opens that item's detail screen.
 */
package com.norsalia.sz.client.activity.mainpage.shop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.norsalia.jy.base.common.view.PullToRefreshBase;
import com.norsalia.jy.base.common.view.PullToRefreshGridView;
import com.norsalia.jy.base.utils.Tools;
import com.norsalia.sz.client.activity.mainpage.model.QueryGoodsModel;
import com.norsalia.sz.client.activity.mainpage.model.QueryModel;
import com.norsalia.sz.client.activity.mainpage.net.GetQueryResultFromNet;
import com.norsalia.sz.client.activity.mainpage.shop.adapter.GoodsGridAdapter_New;
import com.norsalia.sz.client.activity.mainpage.shop.model.TypeModel;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.main.R;

import java.util.ArrayList;

/**
 * 商品网格列表，按筛选条件查询并分页加载
 */
@SuppressLint("InflateParams")
public class GoodsGridShowView extends LinearLayout implements
		PullToRefreshBase.OnRefreshListener<GridView>, AdapterView.OnItemClickListener {
	private View view;
	private LinearLayout.LayoutParams lp;
	private PullToRefreshGridView pullToRefreshGridView;
	private GridView goodsGridView;
	private LayoutInflater mInflater;
	private LinearLayout noLayout;
	private GoodsGridAdapter_New goodsGridAdapter;
	/**
	 * Offset of the next row to request; reset to 0 on refresh and advanced by each page's size.
	 */
	private int start = 0;
	/**
	 * Page size sent as rows; a page of exactly this size is taken to mean more data may follow.
	 */
	private int dataNum = 20;
	private String startPrice,endPrice, selectTypeName,sortCol, distance; // 筛选价格
	/**
	 * Holds only the most recent page, not the whole list shown.
	 */
	private ArrayList<QueryGoodsModel> queryGoodsModels;
	private Context context;
	private ArrayList<String> selectDiscount;
	private ArrayList<TypeModel> selectTypeModels;
	private double latitude, longitude;

	public GoodsGridShowView(Context context) {
		super(context);
		this.context = context;
		mInflater = LayoutInflater.from(context);
		view = mInflater.inflate(R.layout.goods_grid_view, null);
		lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		// Gives the inflated layout a 5dp margin on every side.
		lp.setMargins(Tools.dip2px(context, 5), Tools.dip2px(context, 5),
				Tools.dip2px(context, 5), Tools.dip2px(context, 5));
		initView();
		addView(view, lp);
	}
	/**
	 * Replaces all filter fields at once and starts a fresh load from row 0. When isFirst is true,
	 * sortCol is ignored and a default sort is used. startPrice and endPrice are compared with
	 * equals later, so pass an empty string for no bound rather than null.
	 */
	public void setData(boolean isFirst,String selectTypeName,String sortCol,String startPrice,String endPrice,
			String distance,ArrayList<TypeModel> selectTypeModels,ArrayList<String> selectDiscount){
		this.selectTypeName = selectTypeName;
		this.sortCol=sortCol;
		this.isFirst=isFirst;
		this.startPrice=startPrice;
		this.endPrice=endPrice;
		this.distance=distance;
		this.selectDiscount=selectDiscount;
		this.selectTypeModels=selectTypeModels;
		showGoodsGrid(true);
	}

	private void initView() {
		pullToRefreshGridView = (PullToRefreshGridView) view
				.findViewById(R.id.goods_grid_refresh_view);
		noLayout = (LinearLayout) view.findViewById(R.id.no_layout);
		goodsGridView = pullToRefreshGridView.getRefreshableView();
		goodsGridView.setVerticalScrollBarEnabled(false);
		goodsGridView.setSelector(org.xtwl.xfjy.base.R.drawable.transparent);
		goodsGridView.setNumColumns(2);
		goodsGridView.setCacheColorHint(org.xtwl.xfjy.base.R.color.transparent);
		goodsGridView.setVerticalSpacing(Tools.dip2px(context, 5));
		goodsGridView.setOnItemClickListener(this);
		goodsGridView.setHorizontalSpacing(Tools.dip2px(context, 5));
		goodsGridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		pullToRefreshGridView.setOnRefreshListener(this);
		pullToRefreshGridView.setPullLoadEnabled(true);
		// Only an explicit pull-up loads the next page; scrolling to the end does not.
		pullToRefreshGridView.setScrollLoadEnabled(false);
	}

	/**
	 * Stays true until setData passes false; while true, the default sort is used.
	 */
	private boolean isFirst = true;

	public void showGoodsGrid(boolean isRefresh) {
		// A refresh restarts at row 0 and drops the adapter, so the result listener builds a new
		// one instead of handing the page to the old list.
		if (isRefresh) {
			start = 0;
			goodsGridAdapter = null;
			goodsGridView.setAdapter(null);
		}
		String queryStr = "";// 查询进来的字串
		String disStr = "";
		if (selectTypeName != null) {
			queryStr = XFJYUtils.GET_ALL_GOODS_SOLR_URL + "&fq=goods_type:*"
					+ selectTypeName + "*";
		}

		// Paging parameters; for example, the second page with dataNum 20 ends in
		// &rows=20&start=20.
		String endStr = "&omitHeader=true&wt=json" + "&rows=" + dataNum
				+ "&start=" + start;
		// When a base location exists, each result also returns its distance from that point as
		// dist, whatever the sort.
		if(CommonApplication.baseLocation !=null){
			disStr="&spatial=true&indent=true&" +
					"&fl=*,dist:geodist()" +
					"&spatial=true" +
					"&pt="+CommonApplication.baseLocation.getLatitude()+","+CommonApplication.baseLocation.getLongitude() +
					"&sfield=loc";
		}

		// Each chosen type adds an escaped, URL-encoded type_name_copy clause, and the clauses are
		// joined with spaces inside one AND group. For example, types A and B give AND (
		// type_name_copy:A  type_name_copy:B ).
		if (selectTypeModels != null && selectTypeModels.size() > 0) {
			String typeStr = "";
			for (int i = 0; i < selectTypeModels.size(); i++) {
				typeStr = typeStr + " "+"type_name_copy:"+Uri.encode(Tools.escapeQueryChars(selectTypeModels.get(i).getName())) + " ";
			}
			queryStr = queryStr + " AND (" + typeStr + ")";
		}
		// The default sort is nearest first, then popularity, when a location is known; otherwise
		// it is popularity, then sales.
		if (isFirst) {
			if(CommonApplication.baseLocation !=null){
				queryStr = queryStr + "&sort=geodist() asc,popularity desc";
			}else{
				queryStr = queryStr + "&sort=popularity desc,sale_number desc";
			}
		} else {
			// Codes map to sorts: 0 sales desc, 1 price desc, 2 add_time desc, 3 popularity, 4
			// same as the default, 5 price asc, 6 sales asc. Any other code adds no sort, and
			// sortCol must be non-null here.
			if (sortCol.equals("1")) {
				queryStr = queryStr + "&sort=price_sort desc";
			} else if (sortCol.equals("0")) {
				queryStr = queryStr + "&sort=sale_number desc";
			} else if (sortCol.equals("2")) {
				queryStr = queryStr + "&sort=add_time desc";
			} else if (sortCol.equals("3")) {
				queryStr = queryStr + "&sort=popularity desc";
			} else if (sortCol.equals("5")) {
				queryStr = queryStr + "&sort=price_sort asc";
			}else if (sortCol.equals("6")) {
				queryStr = queryStr + "&sort=sale_number asc";
			}else if(sortCol.equals("4")){
				if(CommonApplication.baseLocation !=null){
				queryStr = queryStr + "&sort=geodist() asc,popularity desc";
				}else{
					queryStr = queryStr + "&sort=popularity desc,sale_number desc";
				}
				
			}
		}
		// An empty bound becomes *; for example, start 10 with an empty end gives price_sort:[10
		// TO * ]. If both are empty, no price filter is added.
		if (!startPrice.equals("") && !endPrice.equals("")) {
			queryStr = queryStr + "&fq=price_sort:[" + startPrice + " TO "
					+ endPrice + "]";
		} else if (!startPrice.equals("") && endPrice.equals("")) {
			queryStr = queryStr + "&fq=price_sort:[" + startPrice + " TO * ]";
		} else if (startPrice.equals("") && !endPrice.equals("")) {
			queryStr = queryStr + "&fq=price_sort:[ * TO " + endPrice + "]";
		}
		// Only lists of one to three discounts add filters, one wildcard fq per entry; an empty or
		// longer list adds none.
		if (selectDiscount != null) {
			if (selectDiscount.size() == 1) {
				queryStr = queryStr + "&fq=activity_type_sign:*"
						+ selectDiscount.get(0) + "*";
			} else if (selectDiscount.size() == 2) {
				queryStr = queryStr + "&fq=activity_type_sign:*"
						+ selectDiscount.get(0) + "*&fq= activity_type_sign :*"
						+ selectDiscount.get(1) + "*";
			} else if (selectDiscount.size() == 3) {
				queryStr = queryStr + "&fq=activity_type_sign:*"
						+ selectDiscount.get(0) + "*&fq= activity_type_sign :*"
						+ selectDiscount.get(1) + "*&fq= activity_type_sign :*"
						+ selectDiscount.get(2) + "*";
			}
		}
		if (distance != null && !distance.equals("")) {// 按距离范围过滤
			// The distance filter needs both a location and its address, otherwise it is skipped
			// with no notice. The distance string is passed as d unchanged.
			if(CommonApplication.baseLocation !=null && CommonApplication.baseLocation.getAddress()!=null){
				latitude = CommonApplication.baseLocation.getLatitude();
				longitude = CommonApplication.baseLocation.getLongitude();

				queryStr = queryStr
						+ "&spatial=true&indent=true&fq="
						+ Uri.encode("{!geofilt}") + "&pt=" + latitude + ","
						+ longitude + "&sfield=loc&fl=*,dist:geodist()&d="
						+ distance;
			}
		}
		GetQueryResultFromNet getQueryResultFromNet = new GetQueryResultFromNet(
				context, queryStr + endStr+disStr);
		getQueryResultFromNet
				.setGetQueryResultListener(new GetQueryResultFromNet.GetQueryResultListener() {

					@Override
					public void getQueryResult(QueryModel queryModel) {
						boolean hasMoreData;
						hasMoreData = false;
						// hasMoreData stays false unless a non-empty page fills all dataNum rows.
						if (queryModel != null) {
							queryGoodsModels = queryModel.getDocs();
							if (queryGoodsModels != null) {
								if (queryGoodsModels.size() > 0) {
									// start moves past the rows just received; for example, 20
									// after a full first page, then 27 after a second page of 7.
									start = start + queryGoodsModels.size();
									noLayout.setVisibility(View.GONE);
									// Null only on the first page after a refresh; later pages go
									// to the existing adapter.
									if (goodsGridAdapter == null) {
										goodsGridAdapter = new GoodsGridAdapter_New(
												context, queryGoodsModels, "1");
										goodsGridView
												.setAdapter(goodsGridAdapter);
									} else {
										goodsGridAdapter
												.refleashGoodsList(queryGoodsModels);
									}
									if (queryGoodsModels.size() == dataNum) {
										hasMoreData = true;
									}
								} else {
									// The empty notice shows only when nothing has been loaded
									// since the last refresh; an empty later page leaves the grid
									// as it is.
									if (goodsGridAdapter == null) {
										noLayout.setVisibility(View.VISIBLE);
									}
								}
							} else {
								if (goodsGridAdapter == null) {
									noLayout.setVisibility(View.VISIBLE);
								}
							}
						} else {
							if (goodsGridAdapter == null) {
								noLayout.setVisibility(View.VISIBLE);
							}
						}
						// Runs on every outcome, so the pull indicators always stop.
						setRefreshViewState(hasMoreData);
					}
				});
		getQueryResultFromNet.execute();
	}

	/**
	 * 设置下拉刷新的状态
	 * 
	 * @param hasMoreData
	 *            true 有更新数据 false 表示无数据更新
	 */
	private void setRefreshViewState(boolean hasMoreData) {
		// Both are ended because either pull direction may have started this load.
		pullToRefreshGridView.onPullDownRefreshComplete();
		pullToRefreshGridView.onPullUpRefreshComplete();
		// 设置上拉刷新是否还有更多数据
		pullToRefreshGridView.setHasMoreData(hasMoreData);
		// 设置更新时间
		pullToRefreshGridView.setLastUpdatedLabel(CommonApplication
				.formatDateTime());
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		showGoodsGrid(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		showGoodsGrid(false);
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View arg1, int pos, long arg3) {
		// Takes the item at the tapped position from whatever adapter is currently set on the
		// grid.
		QueryGoodsModel goodsModel = (QueryGoodsModel) ((Adapter) adapter
				.getAdapter()).getItem(pos);
		if (goodsModel != null) {
			Intent goodsIntent = new Intent(context, GoodsItemDetail.class);
			goodsIntent.putExtra("goodsKey", goodsModel.getGoods_key());
			goodsIntent.putExtra("shopKey", goodsModel.getShop_key());
			// The cast requires the constructor's context to be an Activity.
			CommonApplication.startActvityWithAnim((Activity) context,
					goodsIntent);
		}
	}
}
