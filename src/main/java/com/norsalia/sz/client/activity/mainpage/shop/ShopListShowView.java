/*
 * Shows a pull-to-refresh list of shops loaded page by page from a Solr-style search URL. setData
 * stores the key, sort code, distance filter and discount filters, then starts a fresh load.
 * showShopList builds the query string from those fields and the shared
 * CommonApplication.baseLocation, runs QueryShopResultFromNet, and in its callback creates or
 * feeds the adapter. start counts the rows already received and is reset on each refresh;
 * pull-down starts over, and scrolling to the bottom fetches the next page. An empty-state layout
 * appears when a load returns no rows and nothing has been listed since the last refresh.
 */
package com.norsalia.sz.client.activity.mainpage.shop;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.norsalia.jy.base.common.Common;
import com.norsalia.jy.base.common.view.PullToRefreshBase;
import com.norsalia.jy.base.common.view.PullToRefreshListView;
import com.norsalia.jy.base.utils.Tools;
import com.norsalia.sz.client.activity.mainpage.model.QueryShopModel;
import com.norsalia.sz.client.activity.mainpage.model.SearchShopModel;
import com.norsalia.sz.client.activity.mainpage.net.QueryShopResultFromNet;
import com.norsalia.sz.client.activity.mainpage.shop.adapter.ShopListAdapter;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.main.R;

import java.util.ArrayList;

/**
 * 所有商家
 * 
 */
@SuppressLint("InflateParams") public class ShopListShowView extends LinearLayout implements
		PullToRefreshBase.OnRefreshListener<ListView> {
	private Context context;
	private LayoutInflater mInflater;
	private View view;
	private ListView shopList;
	private ShopListAdapter shopListAdapter;
	private PullToRefreshListView pullToRefreshListView;
	private Dialog loadingDialog;
	private LinearLayout noLayout;
	/**
	 * Offset of the next page, sent as start. Each non-empty response advances it by its row
	 * count, and a refresh resets it to 0; for example, after pages of 20 and 7 rows it is 27.
	 */
	private int start = 0;
	private ArrayList<SearchShopModel> queryShopsModels;
	private String key;
	private String shopcol;// 排序字段
	private String shopDistance;// 距离筛选
	private ArrayList<String> shopDiscount;// 优惠筛选
	/**
	 * Starts true from the constructor and is then replaced by each setData call.
	 */
	private boolean isFirst;
	/**
	 * Page size sent as rows; a page that returns exactly this many rows is taken to mean more may
	 * follow.
	 */
	private int dataNum = 20;
	private double latitude;
	private double longitude;

	public ShopListShowView(Context con) {
		super(con);
		// shopcol and shopDistance start empty rather than null, and an empty shopDistance means
		// no distance filter is added.
		this.shopcol = "";
		this.shopDistance = "";
		this.isFirst = true;
		context = con;
		loadingDialog = Common.LoadingDialog(con);
		mInflater = LayoutInflater.from(con);
		// Inflated without a parent, hence the InflateParams lint suppression on the class; the
		// view is then added to this layout filling both dimensions.
		view = mInflater.inflate(R.layout.shop_list_view, null);
		initView();
		addView(view, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	}

	/**
	 * 
	 * @param key
	 *            全编号
	 */
	public void setData(boolean isFirst, String key, String shopcol,
			String shopDistance, ArrayList<String> shopDiscount) {
		// Every call restarts from the first page with the loading dialog, so changing any filter
		// replaces the rows already shown.
		this.key = key;
		this.isFirst = isFirst;
		this.shopcol = shopcol;
		this.shopDistance = shopDistance;
		this.shopDiscount = shopDiscount;
		showShopList(true, true);
	}

	private void initView() {
		pullToRefreshListView = (PullToRefreshListView)view.findViewById(R.id.shop_list_refresh_view);
		noLayout = (LinearLayout)view.findViewById(R.id.no_layout);
		shopList = pullToRefreshListView.getRefreshableView();
		shopList.setVerticalScrollBarEnabled(false);
		shopList.setSelector(org.xtwl.xfjy.base.R.drawable.transparent);
		shopList.setDivider(ContextCompat.getDrawable(context, org.xtwl.xfjy.base.R.drawable.transparent));
		shopList.setDividerHeight(Tools.dip2px(context, 10));
		shopList.setOverScrollMode(View.OVER_SCROLL_NEVER);

		pullToRefreshListView.setOnRefreshListener(this);
		pullToRefreshListView.setPullLoadEnabled(false);
		// Next pages are requested by scrolling to the end of the list rather than by a pull-up
		// gesture.
		pullToRefreshListView.setScrollLoadEnabled(true);
	}

	private void showShopList(boolean isRefresh, boolean isShowLoading) {
		if (isRefresh) {
			// A refresh restarts at offset 0 and drops the adapter, so the next result builds a
			// new adapter that replaces the old rows instead of being added to them.
			start = 0;
			shopListAdapter = null;
		}

		if (isShowLoading) {
			loadingDialog.show();
		}

		// type_key is matched with wildcards on both sides, so any value containing key matches;
		// for example, key ab matches both abc and xab.
		String queryStr = XFJYUtils.GET_ALL_SHOPS_SOLR_URL + "&fq=type_key:*"
				+ key + "*&omitHeader=true&wt=json&rows=" + dataNum + "&start="
				+ start;
		// The location is used only when baseLocation exists and has an address; then the point is
		// sent and each returned row gets a dist field computed by geodist().
		if (CommonApplication.baseLocation != null
				&& CommonApplication.baseLocation.getAddress() != null) {
			latitude = CommonApplication.baseLocation.getLatitude();
			longitude = CommonApplication.baseLocation.getLongitude();
			queryStr = queryStr + "&spatial=true&pt=" + latitude + ","
					+ longitude + "&sfield=loc&fl=*,dist:geodist()";
		}
		// When isFirst is set, shopcol is ignored and the sort depends only on whether
		// baseLocation is non-null and has an address.
		if (isFirst) {
			if (CommonApplication.baseLocation != null
					&& CommonApplication.baseLocation.getAddress() != null) {
				queryStr += "&sort=geodist() asc,visit_cou desc";
			} else {
				queryStr += "&sort=visit_cou desc,sale_number desc";
			}
		} else {
			// 定位坐标
			if (CommonApplication.baseLocation != null
					&& CommonApplication.baseLocation.getAddress() != null) {
				latitude = CommonApplication.baseLocation.getLatitude();
				longitude = CommonApplication.baseLocation.getLongitude();
				queryStr = queryStr + "&spatial=true&pt=" + latitude + ","
						+ longitude + "&sfield=loc&fl=*,dist:geodist()";
			}
			// 排序
			if (shopcol.equals("1")) {// 销量升
				queryStr = queryStr + "&sort=sale_number asc";
			} else if (shopcol.equals("5")) {// 销量降
				queryStr = queryStr + "&sort=sale_number desc";
			} else if (shopcol.equals("2")) {// 新店
				queryStr = queryStr + "&sort=add_time desc";
			} else if (shopcol.equals("3")) {// 人气
				queryStr = queryStr + "&sort=visit_cou desc";
			} else if (shopcol.equals("4")) { // 距离
				if (CommonApplication.baseLocation != null
						&& CommonApplication.baseLocation.getAddress() != null) {
					queryStr += "&sort=geodist() asc,visit_cou desc";
				} else {
					queryStr += "&sort=visit_cou desc,sale_number desc";
				}
			}
		}
		// 优惠筛选
		if (shopDiscount != null) {
			if (shopDiscount.size() == 1) {
				queryStr = queryStr + "&fq=activity_type_sign:*"
						+ shopDiscount.get(0) + "*";
			} else if (shopDiscount.size() == 2) {
				queryStr = queryStr + "&fq=activity_type_sign:*"
						+ shopDiscount.get(0) + "*&fq= activity_type_sign :*"
						+ shopDiscount.get(1) + "*";
			} else if (shopDiscount.size() == 3) {
				queryStr = queryStr + "&fq=activity_type_sign:*"
						+ shopDiscount.get(0)
						+ "*&fq= activity_type_sign :*"
						+ shopDiscount.get(1)
						+ "*&fq= activity_type_sign :*"
						+ shopDiscount.get(2) + "*";
			}
		}
		// 距离筛选
		if (shopDistance != null && !shopDistance.equals("")) {
			if (CommonApplication.baseLocation != null
					&& CommonApplication.baseLocation.getAddress() != null) {
				latitude = CommonApplication.baseLocation.getLatitude();
				longitude = CommonApplication.baseLocation.getLongitude();
				// The URL-encoded {!geofilt} filter keeps only shops within distance d of the
				// point pt, measured on the loc field.
				queryStr = queryStr + "&spatial=true&indent=true&fq="
						+ Uri.encode("{!geofilt}") + "&pt=" + latitude
						+ "," + longitude
						+ "&sfield=loc&fl=*,dist:geodist()&d="
						+ shopDistance;
			}
		}
		
		QueryShopResultFromNet queryShopResultFromNet = new QueryShopResultFromNet(context, queryStr);
		// The listener runs when the request finishes and handles null, empty and non-empty
		// results.
		queryShopResultFromNet.setGetQueryResultListener(new QueryShopResultFromNet.GetQueryResultListener() {
			
			@Override
			public void getQueryResult(QueryShopModel queryModel) {
				boolean hasMoreData = false;
				if(queryModel != null) {
					queryShopsModels = queryModel.getDocs();
					if(queryShopsModels!=null){
						if (queryShopsModels.size() > 0) {
							// start advances by the rows actually received, so the next page
							// continues right after them.
							start += queryShopsModels.size();
							noLayout.setVisibility(View.GONE);
							// A null adapter means this is the first page since a refresh, so the
							// list gets a new adapter; otherwise the page is passed to the
							// existing adapter.
							if (shopListAdapter == null) {
								shopListAdapter = new ShopListAdapter(context,
										queryShopsModels);
								shopList.setAdapter(shopListAdapter);
							} else {
								shopListAdapter
										.refleashShopList(queryShopsModels);
							}
							// Example with dataNum 20: a page of 20 rows keeps scroll loading on,
							// while a page of 7 turns it off.
							if (queryShopsModels.size() == dataNum) {
								hasMoreData = true;
							} else {
								hasMoreData = false;
							}
							
						}else{
							 // The empty view appears only when nothing has been listed since the
							 // last refresh; an empty later page leaves the rows already shown in
							 // place.
							 if(shopListAdapter == null){
								 noLayout.setVisibility(View.VISIBLE);
								}
						  }
						
					}else{
						 if(shopListAdapter == null){
							 noLayout.setVisibility(View.VISIBLE);
							}
					}
				}else {
					 if(shopListAdapter == null){
						 noLayout.setVisibility(View.VISIBLE);
						}
				}
				// Runs for every outcome, so a null or empty result still ends the refresh
				// animation and turns further loading off.
				setRefreshViewState(hasMoreData);
				loadingDialog.dismiss();
			}
		});
		queryShopResultFromNet.execute();
	}

	private void setRefreshViewState(boolean hasMoreData) {
		// Both completion calls are made because this method cannot tell whether a pull-down or a
		// scroll load started the request.
		pullToRefreshListView.onPullDownRefreshComplete();
		pullToRefreshListView.onPullUpRefreshComplete();
		pullToRefreshListView.setHasMoreData(hasMoreData);
		pullToRefreshListView.setLastUpdatedLabel(CommonApplication
				.formatDateTime());
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down restarts from the first page and shows the loading dialog.
		showShopList(true, true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Loads the next page from the current start offset without showing the dialog.
		showShopList(false, false);
	}
}
