/*
 * A LinearLayout that lists goods from all shops in a pull-to-refresh list, fetching them with
 * Solr query parameters through GetQueryResultFromNet. The constructor inflates the layout and
 * wires the list. setData stores the filters and triggers a first load, and later pull gestures
 * call showGoodsList again with the same filters. showGoodsList appends type, sort, price,
 * discount and distance parts to a base URL. The listener then fills or extends the adapter, moves
 * start forward by the rows received, and shows noLayout when nothing has loaded since the last
 * refresh. showGoodsList calls equals on startPrice and endPrice, so setData has to set them
 * before any pull.
 */
package com.norsalia.sz.client.activity.mainpage.shop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.norsalia.jy.base.common.Common;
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

/**
 * 全部商家里边的商品列表
 */
@SuppressLint("InflateParams")
public class GoodsListShowView extends LinearLayout implements AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener<ListView> {

	/**
	 * These filters are set only by setData and are read again on every later load, including
	 * pulls, so paging keeps the same query.
	 */
	private ArrayList<String> selectDiscount;
	private ArrayList<TypeModel> selectTypeModels;
	private String selectTypeName;
	private String sortCol;
	private String startPrice;
	private String endPrice;
	private String distance;
	private double latitude;
	private double longitude;

	/**
	 * start is the row offset sent to the query and grows by the number of rows received; dataNum
	 * is the rows requested per call; isFirst makes the default sort override sortCol.
	 */
	private int start = 0;
	private int dataNum = 20;
	private boolean isFirst = true;

	private Context context;
	private GoodsListAdapter_New goodsListAdapter;
	private Dialog loadingDialog;
	private LayoutInflater mInflater;
	private PullToRefreshListView pullToRefreshListView;

	private View view;
	private ListView goodsList;
	private LinearLayout noLayout;
	private LayoutParams lp;

	public GoodsListShowView(Context context) {
		super(context);
		this.context = context;
		loadingDialog = Common.LoadingDialog(context);

		mInflater = LayoutInflater.from(context);
		// The layout is inflated without a root, so addView with lp supplies its size and 5dp
		// margins on every side.
		view = mInflater.inflate(R.layout.goods_list_view, null);
		
		lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.setMargins(Tools.dip2px(context, 5), Tools.dip2px(context, 5), Tools.dip2px(context, 5),
				Tools.dip2px(context, 5));

		initView();
		addView(view, lp);
	}

	/**
	 * Each call reloads from row zero and shows the loading dialog.
	 */
	public void setData(boolean isFirst, String selectTypeName, String sortCol, String startPrice, String endPrice,
			String distance, ArrayList<TypeModel> selectTypeModels, ArrayList<String> selectDiscount) {
		this.isFirst = isFirst;
		this.selectTypeName = selectTypeName;
		this.sortCol = sortCol;
		this.startPrice = startPrice;
		this.endPrice = endPrice;
		this.distance = distance;
		this.selectTypeModels = selectTypeModels;
		this.selectDiscount = selectDiscount;

		showGoodsList(true, true);
	}

	private void initView() {
		// 全部商品分类页面菜品信息显示列表相关控件的初始化
		pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.goods_list_refresh_view);
		noLayout = (LinearLayout) view.findViewById(R.id.no_layout);

		goodsList = pullToRefreshListView.getRefreshableView();
		goodsList.setOnItemClickListener(this);
		goodsList.setVerticalScrollBarEnabled(false);
		goodsList.setSelector(org.xtwl.xfjy.base.R.drawable.transparent);// 设置选中时的背景为透明
		goodsList.setDivider(ContextCompat.getDrawable(context, org.xtwl.xfjy.base.R.drawable.transparent));
		goodsList.setDividerHeight(0);
		// 关闭越界滑动效果
		goodsList.setOverScrollMode(View.OVER_SCROLL_NEVER);
		pullToRefreshListView.setOnRefreshListener(this);
		// 只在刷新更多时显示“正在加载中...”
		pullToRefreshListView.setPullLoadEnabled(false);// 上拉刷新时不显示文字
		pullToRefreshListView.setScrollLoadEnabled(true);// 上拉到底部自动加载更多数据
	}

	public void showGoodsList(boolean isRefresh, boolean isShowLoading) {
		if (isRefresh) {
			// A refresh resets the offset and drops the adapter, so the next result builds a new
			// adapter.
			start = 0;
			goodsListAdapter = null;
		}

		if (isShowLoading) {
			loadingDialog.show();
		}

		String queryStr = XFJYUtils.GET_ALL_GOODS_SOLR_URL;
		String disStr = "";

		// Every later filter is appended to queryStr. With no type name, only the base URL is
		// used here.
		if (null != selectTypeName) {
			queryStr += "&fq=goods_type:*" + selectTypeName + "*";
		}

		// endStr carries paging: with start 40 it reads "&rows=20&start=40"; it and disStr are
		// appended after every filter.
		String endStr = "&omitHeader=true&wt=json&rows=" + dataNum + "&start=" + start;

		// 获取定位信息
		if (CommonApplication.baseLocation != null) {
			// With a known location, each result also returns a dist field from geodist() around
			// that point, even when no distance filter is applied.
			disStr = "&spatial=true&indent=true&&fl=*,dist:geodist()&spatial=true&pt="
					+ CommonApplication.baseLocation.getLatitude() + ","
					+ CommonApplication.baseLocation.getLongitude() + "&sfield=loc";
		} 

		// Each selected type name is escaped, URI-encoded and space-joined inside one AND group;
		// types A and B give " AND ( type_name_copy:A  type_name_copy:B )".
		if (selectTypeModels != null && selectTypeModels.size() > 0) {
			String typeStr = "";
			for (int i = 0; i < selectTypeModels.size(); i++) {
				typeStr += " type_name_copy:" + Uri.encode(Tools.escapeQueryChars(selectTypeModels.get(i).getName())) + " ";
			}
			queryStr += " AND (" + typeStr + ")";
		}

		// When isFirst is true, sortCol is not read. Otherwise the codes map as follows: "1" gives
		// price descending, "5" price ascending, "0" sales descending, "6" sales ascending, "2"
		// newest first, "3" popularity, and "4" the same as the default. Any other value adds no
		// sort. sortCol must be non-null whenever isFirst is false.
		if (isFirst) {
			if (CommonApplication.baseLocation != null) {
				queryStr += "&sort=geodist() asc,popularity desc";
			} else {
				queryStr += "&sort=popularity desc,sale_number desc";
			}
		} else if (sortCol.equals("1")) {
			queryStr += "&sort=price_sort desc";
		} else if (sortCol.equals("0")) {
			queryStr += "&sort=sale_number desc";
		} else if (sortCol.equals("2")) {
			queryStr += "&sort=add_time desc";
		} else if (sortCol.equals("3")) {
			queryStr += "&sort=popularity desc";
		} else if (sortCol.equals("5")) {
			queryStr += "&sort=price_sort asc";
		} else if (sortCol.equals("6")) {
			queryStr += "&sort=sale_number asc";
		} else if (sortCol.equals("4")) {
			if (CommonApplication.baseLocation != null) {
				queryStr += "&sort=geodist() asc,popularity desc";
			} else {
				queryStr += "&sort=popularity desc,sale_number desc";
			}
		}

		// A blank bound becomes * in the range: startPrice "10" with a blank endPrice gives "[10
		// TO * ]"; with both blank, no price filter is added.
		if (!startPrice.equals("") && !endPrice.equals("")) {
			queryStr += "&fq=price_sort:[" + startPrice + " TO " + endPrice + "]";
		} else if (!startPrice.equals("") && endPrice.equals("")) {
			queryStr += "&fq=price_sort:[" + startPrice + " TO * ]";
		} else if (startPrice.equals("") && !endPrice.equals("")) {
			queryStr += "&fq=price_sort:[ * TO " + endPrice + "]";
		}

		// Each discount sign adds its own fq clause, so all of them must match; lists of one to
		// three entries are handled, and other sizes add no discount filter.
		if (null != selectDiscount) {
			if (selectDiscount.size() == 1) {
				queryStr += "&fq=activity_type_sign:*" + selectDiscount.get(0) + "*";
			} else if (selectDiscount.size() == 2) {
				queryStr += "&fq=activity_type_sign:*" + selectDiscount.get(0) + "*&fq= activity_type_sign :*"
						+ selectDiscount.get(1) + "*";
			} else if (selectDiscount.size() == 3) {
				queryStr += "&fq=activity_type_sign:*" + selectDiscount.get(0) + "*&fq= activity_type_sign :*"
						+ selectDiscount.get(1) + "*&fq= activity_type_sign :*" + selectDiscount.get(2) + "*";
			}
		}

		// The radius filter needs a non-blank distance and a location with a non-null address; it
		// also stores that point in latitude and longitude.
		if (null != distance && !distance.equals("") && CommonApplication.baseLocation != null
				&& CommonApplication.baseLocation.getAddress() != null) {
			latitude = CommonApplication.baseLocation.getLatitude();
			longitude = CommonApplication.baseLocation.getLongitude();
			queryStr += "&spatial=true&indent=true" + "&fq=" + Uri.encode("{!geofilt}") + "&pt=" + latitude + ","
					+ longitude + "&sfield=loc&fl=*,dist:geodist()" + "&d=" + distance;
		}

		GetQueryResultFromNet getQueryResultFromNet = new GetQueryResultFromNet(context, queryStr + endStr + disStr);
		getQueryResultFromNet.setGetQueryResultListener(new GetQueryResultFromNet.GetQueryResultListener() {
			// Rows found hide noLayout and advance start, so 20 rows at start 20 make it 40.
			// hasMoreData is set only when exactly dataNum rows arrive. Empty or null results show
			// noLayout only if the adapter is null, so a failed later page keeps the rows already
			// shown.
			public synchronized void getQueryResult(QueryModel queryModel) {
				boolean hasMoreData = false;

				if (queryModel != null) {
					ArrayList<QueryGoodsModel> queryGoodsModels = queryModel.getDocs();
					if (queryGoodsModels != null) {
						if (queryGoodsModels.size() > 0) {
							noLayout.setVisibility(View.GONE);
							start += queryGoodsModels.size();
							if (goodsListAdapter == null) {
								goodsListAdapter = new GoodsListAdapter_New(GoodsListShowView.this.context, queryGoodsModels);
								goodsList.setAdapter(goodsListAdapter);
							} else {
								goodsListAdapter.refleashGoodsList(queryGoodsModels);
							}

							if (queryGoodsModels.size() == dataNum) {
								hasMoreData = true;
							}
						} else {
							if (goodsListAdapter == null) {
								noLayout.setVisibility(View.VISIBLE);
							}
						}
					} else {
						if (goodsListAdapter == null) {
							noLayout.setVisibility(View.VISIBLE);
						}
					}
				} else {
					if (goodsListAdapter == null) {
						noLayout.setVisibility(View.VISIBLE);
					}
				}

				// Every branch ends the pull indicators and dismisses the dialog, including loads
				// that never showed it.
				setRefreshViewState(hasMoreData);
				loadingDialog.dismiss();
			}
		});
		getQueryResultFromNet.execute();
	}

	private void setRefreshViewState(boolean hasMoreData) {
		pullToRefreshListView.onPullDownRefreshComplete();
		pullToRefreshListView.onPullUpRefreshComplete();
		pullToRefreshListView.setHasMoreData(hasMoreData);
		pullToRefreshListView.setLastUpdatedLabel(CommonApplication.formatDateTime());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		QueryGoodsModel goodsModel = (QueryGoodsModel) parent.getAdapter().getItem(position);
		if (goodsModel != null) {
			Intent goodsIntent = new Intent(context, GoodsItemDetail.class);
			goodsIntent.putExtra("goodsKey", goodsModel.getGoods_key());
			goodsIntent.putExtra("shopKey", goodsModel.getShop_key());

			// Besides the two keys, the whole model is passed as a Serializable extra under
			// "goodsModel".
			Bundle bundle = new Bundle();
			bundle.putSerializable("goodsModel", goodsModel);
			goodsIntent.putExtras(bundle);
			CommonApplication.startActvityWithAnim((Activity)context, goodsIntent);

		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pulls reload without the loading dialog; pull-down restarts from row zero.
		showGoodsList(true, false);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-up continues from the current start offset with the stored filters.
		showGoodsList(false, false);
	}
}
