/*
 * A LinearLayout that shows shop search results in a pull-to-refresh list and pages through them.
 * setData stores the keyword, sort code and filters, then starts a fresh search. Pulling down
 * reloads from the first row, and loading more continues from the current offset. Each search
 * builds a query URL from the keyword, paging, the app-wide location, the sort code and the
 * filters, then runs it through QueryShopResultFromNet. The listener either creates the adapter or
 * adds rows to it, moves the offset forward and updates the refresh control.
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
import com.norsalia.sz.client.activity.mainpage.model.QueryShopModel;
import com.norsalia.sz.client.activity.mainpage.model.SearchShopModel;
import com.norsalia.sz.client.activity.mainpage.net.QueryShopResultFromNet;
import com.norsalia.sz.client.activity.mainpage.shop.adapter.ShopListAdapter;
import com.norsalia.sz.client.activity.mainpage.shop.model.ShopModel;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.main.R;

import java.util.ArrayList;

/**
 * InflateParams is suppressed because the layout is inflated with a null parent and then added
 * with explicit MATCH_PARENT parameters in initView.
 */
@SuppressLint("InflateParams")
public class ShopSearchListShowView extends LinearLayout implements  PullToRefreshBase.OnRefreshListener<ListView>,AdapterView.OnItemClickListener{

	private Context context;
	private LayoutInflater mInflater;
	private View view;
	private PullToRefreshListView pullToRefreshListView;
	private ListView shopList;
	private LinearLayout noLayout;
	/**返回内容条数*/
	private int dataNum = 20;
	/**从第几条开始*/
	private int start = 0;
	/**
	 * Latitude and longitude are overwritten from CommonApplication.baseLocation on each search,
	 * but only when that location has an address.
	 */
	private double latitude;
	private double longitude;
	/**
	 * A null adapter means no page is shown yet. A refresh sets it to null, so the next result
	 * builds a new adapter instead of adding rows to the old list.
	 */
	private ShopListAdapter shopListAdapter;
	//  用于排序
	private String shopcol = "";
	//  用于存储筛选条件
	private String shopDistance= "";
	/**
	 * Lists of one to three entries each add one fq filter. An empty list, or one with more than
	 * three entries, adds no filter.
	 */
	private ArrayList<String> shopDiscount;
	private String searchKeyWord;
	
	public ShopSearchListShowView(Context context) {
		super(context);
		this.context = context;
		mInflater = LayoutInflater.from(context);
		view = mInflater.inflate(R.layout.shop_list_view, null);
		initView();
	}
	private void initView() {
		pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.shop_list_refresh_view);
		noLayout = (LinearLayout) view.findViewById(R.id.no_layout);
		shopList = pullToRefreshListView.getRefreshableView();
		
		//  设置列表样式：透明选择器和分隔线
		shopList.setVerticalScrollBarEnabled(false);
		shopList.setSelector(org.xtwl.xfjy.base.R.drawable.transparent);
		shopList.setDivider(ContextCompat.getDrawable(context, org.xtwl.xfjy.base.R.drawable.transparent));
		// The divider is a transparent drawable, so it only leaves a 10dp gap between rows.
		shopList.setDividerHeight(Tools.dip2px(context, 10));
		shopList.setOverScrollMode(View.OVER_SCROLL_NEVER);
		
		pullToRefreshListView.setOnRefreshListener(this);
		// Pull-up loading is turned off and scroll loading is on. The next page comes through
		// onPullUpToRefresh, which keeps the current offset.
		pullToRefreshListView.setPullLoadEnabled(false);
		pullToRefreshListView.setScrollLoadEnabled(true);
		addView(view,new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}
	public void setData(String searchKeyWord,String shopcol,String shopDistance,String typekey,ArrayList<String> shopDiscount){
		//  根据筛选条件和排序方式，刷新页面数据
		this.searchKeyWord = searchKeyWord;
		this.shopcol = shopcol;
		this.shopDistance = shopDistance;
		this.shopDiscount = shopDiscount;
		searchShops(true);
	}
	/**
	 * 搜索店铺，isRefresh为true时从第一条重新加载
	 * @param isRefresh
	 */
	private void searchShops(boolean isRefresh){
		if(isRefresh){
			start = 0;
			shopListAdapter = null;
		}
		// The keyword is encoded once and used twice, so a row matches on the constant's field or
		// on shop_desc. For example, "tea" becomes constant + "tea OR shop_desc:tea".
		String encodedKeyWord = Uri.encode(searchKeyWord);
		String urlStr = XFJYUtils.GET_SEARCH_SHOPS_SOLR_URL + encodedKeyWord
				+ " OR shop_desc:" + encodedKeyWord;
		// Paging goes at the very end of the URL. After a first page of 20 rows it reads
		// &rows=20&start=20.
		String parmaStr = "&omitHeader=true&wt=json" + "&rows=" + dataNum
				+ "&start=" + start + "";
		// Location parameters are added only when baseLocation exists and has an address. They ask
		// for each row's geodist() to be returned as dist.
		if (CommonApplication.baseLocation != null && CommonApplication.baseLocation.getAddress() != null) {
			latitude = CommonApplication.baseLocation.getLatitude();
			longitude = CommonApplication.baseLocation.getLongitude();
			// 拼接latitude和longitude进来
			String url2String = "&spatial=true&pt="+latitude+","+longitude+"&sfield=loc&fl=*,dist:geodist()";
			urlStr += url2String ;
		}

		// shopcol must not be null, because equals is called on it. "1" sorts by sale_number
		// ascending, "5" by sale_number descending, "2" by add_time, "3" by visit_cou, and "4" by
		// distance. Any other value adds no sort.
		if(shopcol.equals("1")){
			urlStr += "&sort=sale_number asc";
		}else if(shopcol.equals("5")){
			urlStr += "&sort=sale_number desc";
		}else if(shopcol.equals("2")){
			urlStr += "&sort=add_time desc";
		}else if(shopcol.equals("3")){
			urlStr += "&sort=visit_cou desc";
		}else if (shopcol.equals("4")) {
			// Without a usable location, sort code "4" adds nothing and the results stay unsorted.
			if (CommonApplication.baseLocation != null && CommonApplication.baseLocation.getAddress() != null) {
				latitude = CommonApplication.baseLocation.getLatitude();
				longitude = CommonApplication.baseLocation.getLongitude();
				urlStr += "&sort=geodist() asc";
			}
		}
		if(shopDiscount != null){
			if (shopDiscount.size() == 1) {
				urlStr += "&fq=activity_type_sign:*" + shopDiscount.get(0) + "*";
			} else if (shopDiscount.size() == 2) {
				urlStr += "&fq=activity_type_sign:*" + shopDiscount.get(0) + "*"
						+ "&fq= activity_type_sign :*" + shopDiscount.get(1) + "*";
			} else if (shopDiscount.size() == 3) {
				urlStr += "&fq=activity_type_sign:*" + shopDiscount.get(0) + "*"
						+ "&fq= activity_type_sign :*" + shopDiscount.get(1) + "*"
						+ "&fq= activity_type_sign :*" + shopDiscount.get(2) + "*";

			}
		}
		// The distance filter is a geofilt of radius shopDistance around the current point. It is
		// skipped when the distance is empty or no location has an address.
		if(shopDistance != null && !shopDistance.equals("")){
			if (CommonApplication.baseLocation != null && CommonApplication.baseLocation.getAddress() != null) {
				latitude = CommonApplication.baseLocation.getLatitude();
				longitude = CommonApplication.baseLocation.getLongitude();
				// 拼接latitude和longitude和distance进来
				String  url3String = "&spatial=true&indent=true&fq="+Uri.encode("{!geofilt}")+"&pt="+latitude+","+longitude+"&sfield=loc&fl=*,dist:geodist()&d="+shopDistance+"";
				urlStr += url3String ;
			}
		}
		QueryShopResultFromNet queryShopResultFromNet = new QueryShopResultFromNet(context, urlStr + parmaStr);
		queryShopResultFromNet.setGetQueryResultListener(new QueryShopResultFromNet.GetQueryResultListener() {
			
			@Override
			public void getQueryResult(QueryShopModel queryModel) {
				// hasMoreData stays false unless a full page of dataNum rows arrives.
				boolean hasMoreData = false;
				if (queryModel != null) {
					ArrayList<SearchShopModel> shopModels = queryModel.getDocs();
					if (shopModels != null) {
						if (shopModels.size() > 0) {
							// The offset grows by the rows received. For example, a first page of
							// 20 gives start 20 and more data, and a next page of 7 gives start 27
							// and no more data.
							start += shopModels.size();
							noLayout.setVisibility(View.GONE);
							if (shopListAdapter == null) {
								shopListAdapter = new ShopListAdapter(context, shopModels);
								shopList.setAdapter(shopListAdapter);
							} else {
								shopListAdapter.refleashShopList(shopModels);
							}
							if (shopModels.size() == dataNum) {
								hasMoreData = true;
							}
						} else {
							// An empty page during load-more keeps the shown list. The "no
							// results" layout appears only when nothing is listed.
							if (shopListAdapter == null) {
								noLayout.setVisibility(View.VISIBLE);
							}
						}

					} else {
						if (shopListAdapter == null) {
							noLayout.setVisibility(View.VISIBLE);
						}
					}

				} else {
					if (shopListAdapter == null) {
						noLayout.setVisibility(View.VISIBLE);
					}
				}
				// This runs on every outcome, including a null model, so both refresh indicators
				// always stop.
				setRefreshViewState(hasMoreData);
			}
		});
		synchronized (queryShopResultFromNet) {
			queryShopResultFromNet.execute();
		}
		
	}
	/**
	 * 设置刷新控件状态
	 * @param hasMoreData
	 */
	private void setRefreshViewState(boolean hasMoreData){
		// Both indicators are completed, whichever gesture started the search.
		pullToRefreshListView.onPullDownRefreshComplete();
		pullToRefreshListView.onPullUpRefreshComplete();
		pullToRefreshListView.setHasMoreData(hasMoreData);
		String label = CommonApplication.formatDateTime();
		pullToRefreshListView.setLastUpdatedLabel(label);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Adapter listAdapter = parent.getAdapter();
		// The item at the tapped position is cast to ShopModel, and its shop key is passed as the
		// shopKey extra. The context must be an Activity for the launch cast.
		ShopModel shopModel = (ShopModel) listAdapter.getItem(position);
		if (shopModel != null) {
			Intent shopsIntent = new Intent(context, ShopDetailInfo.class);
			shopsIntent.putExtra("shopKey", shopModel.getShopKey());
			CommonApplication.startActvityWithAnim((Activity) context, shopsIntent);
		}
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		//重新刷新搜索列表
		searchShops(true);
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Passing false keeps start and the adapter, so the new rows are added after the current
		// list.
		searchShops(false);
	}
}
