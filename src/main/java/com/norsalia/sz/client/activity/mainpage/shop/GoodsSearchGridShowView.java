/*
 * Builds a search query URL from filter values kept in fields, fetches matching goods through
 * GetQueryResultFromNet, and shows them in a two-column pull-to-refresh grid with an empty-state
 * layout. setData stores the filters and starts a fresh search. Pulling down runs the search again
 * from offset zero, while scrolling to the bottom fetches the next page from the current offset.
 * The network callback advances the offset, creates or extends the adapter, shows or hides the
 * empty layout, and tells the refresh view whether another page may exist. Tapping an item opens
 * the goods detail screen with that item's keys.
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
 * 用于展示通过搜索寻找到的商品
 */
@SuppressLint("InflateParams") public class GoodsSearchGridShowView extends LinearLayout implements 
	AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<GridView> {

	private LayoutInflater mInflater;
    private Context context;
    private PullToRefreshGridView pullToRefreshGridView;
    private GridView goodsGridView;
    private LinearLayout noLayout;
    private GoodsGridAdapter_New goodsGridAdapter;
    /**
     * Set only when the distance filter is applied, from the application's current location.
     */
    private double latitude;
	private double longitude;
	
	private ArrayList<TypeModel>selectTypeModels;//选中的商品分类
	private String searchName;
	/**
	 * Offset of the next page. It is reset to zero on refresh and advanced by the number of
	 * documents each response returns, so after a first page of 20 the next request starts at 20.
	 */
	private int start = 0;
	/**
	 * Page size sent as rows. A response with exactly this many items is taken to mean more may
	 * follow.
	 */
	private int dataNum = 20;
	private String sortCol;
	private String startPrice;
	private String endPrice;
	private String distance;
	private String typekey;
	private View view;
	private ArrayList<String> selectDiscount;

    @SuppressWarnings("deprecation")
	public GoodsSearchGridShowView(Context context) {
        super(context);
        this.context = context;
        mInflater = LayoutInflater.from(context);
		// Inflated without a parent and then added below with full-size layout params, so the
		// sizing comes from those params.
		view = mInflater.inflate(R.layout.goods_grid_view, null);
		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// initView looks up children inside view, so it must run after the inflation above.
		initView();
		addView(view, lp);
    }
    
    /**
     * 
     * @Title: setData
     * @Description: 传入想要的搜索参数
     * @param searchName
     * @param sortCol
     * @param startPrice
     * @param endPrice
     * @param distance
     * @param selectTypeModels
     * @param typekey
     * @param selectDiscount
     * @return: void
     */
    public void setData(String searchName, String sortCol, String startPrice,
			String endPrice, String distance,
			ArrayList<TypeModel> selectTypeModels, String typekey,ArrayList<String> selectDiscount) {
		this.searchName = searchName;
		this.sortCol = sortCol;
		this.startPrice = startPrice;
		this.endPrice = endPrice;
		this.distance = distance;
		this.typekey = typekey;
		this.selectTypeModels = selectTypeModels;
		this.selectDiscount = selectDiscount;
		// Always starts a new search from offset zero and discards the current adapter.
		searchGoods(true);
    }
    
    private void initView() {
    	pullToRefreshGridView = (PullToRefreshGridView) view.findViewById(R.id.goods_grid_refresh_view);
    	noLayout = (LinearLayout) view.findViewById(R.id.no_layout);
    	goodsGridView = pullToRefreshGridView.getRefreshableView();
    	goodsGridView.setVerticalScrollBarEnabled(false);
    	goodsGridView.setSelector(org.xtwl.xfjy.base.R.drawable.transparent);
    	goodsGridView.setNumColumns(2);
    	goodsGridView.setCacheColorHint(org.xtwl.xfjy.base.R.color.transparent);
		goodsGridView.setVerticalSpacing(Tools.dip2px(context, 5));
		goodsGridView.setOnItemClickListener(this);
		goodsGridView.setHorizontalSpacing(Tools.dip2px(context, 5));
		goodsGridView.setOverScrollMode(GridView.OVER_SCROLL_NEVER);
		pullToRefreshGridView.setOnRefreshListener(this);
    	// Pull-up loading is off. The next page is requested by scrolling to the bottom, which
    	// calls onPullUpToRefresh.
    	pullToRefreshGridView.setPullLoadEnabled(false);
    	pullToRefreshGridView.setScrollLoadEnabled(true);
    }
    
    /**
     * 
     * @Title: searchGoods
     * @Description: 根据搜索词查找相应的商品
     * @return: void
     */
	public void searchGoods(boolean isRefresh) {
		// Dropping the adapter makes the callback build a new one, so old results are replaced
		// rather than appended to.
		if(isRefresh) {
			start = 0;
			goodsGridAdapter =null;
		}
		String queryStr;
		String endStr;
		String disStr = "";
		// The keyword is escaped for the query syntax and then URL-encoded. A null name becomes an
		// empty string.
		String nameStr = Uri.encode(Tools.escapeQueryChars(searchName == null ? "" : searchName));
		// A non-empty typekey adds a wildcard filter on goods_type, matching any value that
		// contains it.
		if(typekey != null && !typekey.equals("")) {
			queryStr = XFJYUtils.GET_SEARCH_GOODS_SOLR_URL_NEW +"(goods_name:" + nameStr + " OR type_name:" + nameStr + " OR sale_title:" + nameStr +")&fq=goods_type:*" + typekey + "*";
		} else {
			queryStr = XFJYUtils.GET_SEARCH_GOODS_SOLR_URL_NEW +"(goods_name:" + nameStr + " OR type_name:" + nameStr + " OR sale_title:" + nameStr +")";
		}
		// Paging and response-format parameters. They are joined after the filters when the URL is
		// assembled.
		endStr = "&omitHeader=true&wt=json&rows=" + dataNum + "&start=" + start;
		//sfield 参数为商户经纬度的字段名
		if(CommonApplication.baseLocation!=null)
			disStr = "&spatial=true&indent=true&&fl=*,dist:geodist()&spatial=true&pt="+CommonApplication.baseLocation.getLatitude()
					+","+CommonApplication.baseLocation.getLongitude()+"&sfield=loc";
		// Each selected category adds one type_name_copy clause inside a single parenthesised
		// group, joined with AND to the keyword clause. For example, two categories give "AND (
		// type_name_copy:A  type_name_copy:B )".
		if(selectTypeModels != null && selectTypeModels.size() > 0) {
			String typeStr = "";
			for(int i=0;i<selectTypeModels.size();i++){
				typeStr += " type_name_copy:"+Uri.encode( Tools.escapeQueryChars( selectTypeModels.get(i).getName()) )+" ";
			}
			queryStr += " AND ("+typeStr+")";
		}
		// sortCol must be non-null because equals is called on it. Values not listed here add no
		// sort parameter.
		if(sortCol.equals("1")) {
			queryStr+="&sort=price_sort desc";//根据现价降序
		}else if(sortCol.equals("0")){
			queryStr+="&sort=sale_number desc";//根据月销量降序
		} else if(sortCol.equals("2")) {
			queryStr+="&sort=add_time desc";//根据创建时间降序
		} else if(sortCol.equals("3")) {
			queryStr+="&sort=popularity desc";//根据受欢迎度降序
		} else if(sortCol.equals("5")) {
			queryStr+="&sort=price_sort asc";//根据现价升序
		}else if(sortCol.equals("6")){
			queryStr+="&sort=sale_number asc";//根据月销量升序
		}else if(sortCol.equals("4")){
			if(CommonApplication.baseLocation != null) {//先按照距离升序，再按照受欢迎度降序
				queryStr+="&sort=geodist() asc,popularity desc";
			} else {//先按照受欢迎度降序，再按照月销量降序
				queryStr+="&sort=popularity desc,sale_number desc";
			}
		}
		// startPrice and endPrice must be non-null. An empty bound becomes an open end, so a start
		// of "10" with an empty end gives [10 TO * ].
		if(!startPrice.equals("") && !endPrice.equals("")) {
			queryStr += "&fq=price_sort:[" + startPrice + " TO " + endPrice + "]";
		} else if (!startPrice.equals("") && endPrice.equals("")) {
			queryStr += "&fq=price_sort:[" + startPrice + " TO " + "* ]";
		} else if (startPrice.equals("") && !endPrice.equals("")) {
			queryStr += "&fq=price_sort:[" + " * " + "TO " + endPrice + "]";
		}
		// 活动标签
		if (selectDiscount != null) {
			if (selectDiscount.size() == 1) {
				queryStr += "&fq=activity_type_sign:*" + selectDiscount.get(0)
						+ "*";
			} else if (selectDiscount.size() == 2) {
				queryStr += "&fq=activity_type_sign:*" + selectDiscount.get(0)
						+ "*" + "&fq= activity_type_sign :*"
						+ selectDiscount.get(1) + "*";
			} else if (selectDiscount.size() == 3) {
				queryStr += "&fq=activity_type_sign:*" + selectDiscount.get(0)
						+ "*" + "&fq= activity_type_sign :*"
						+ selectDiscount.get(1) + "*"
						+ "&fq= activity_type_sign :*"
						+ selectDiscount.get(2) + "*";
			}
		}
		// The radius filter needs a non-empty distance and a location with an address. The
		// distance is passed to d as given.
		if(distance != null && !distance.equals("") && CommonApplication.baseLocation != null
				&& CommonApplication.baseLocation.getAddress()!=null ) {
			latitude = CommonApplication.baseLocation.getLatitude();
			longitude = CommonApplication.baseLocation.getLongitude();
			queryStr += "&spatial=true&indent=true&fq="+ Uri.encode("{!geofilt}") +"&pt="
					+ latitude + "," + longitude + "&sfield=loc&fl=*,dist:geodist()&d=" + distance;
		}
		// The final URL is the filters, then paging, then the distance fields.
		GetQueryResultFromNet getQueryResultFromNet = new GetQueryResultFromNet(context, queryStr + endStr + disStr);
		getQueryResultFromNet.setGetQueryResultListener(new GetQueryResultFromNet.GetQueryResultListener() {
			@Override
			public void getQueryResult(QueryModel queryModel) {
				boolean hasMoreData = false;
				if(queryModel != null) {
					ArrayList<QueryGoodsModel>queryGoodsModels = queryModel.getDocs();
					if(queryGoodsModels != null) {
						if(queryGoodsModels.size() > 0 ) {
							// Advance start by the number of items actually received, so the next
							// scroll load continues after them.
							start = start + queryGoodsModels.size();
							noLayout.setVisibility(View.GONE);
							if(goodsGridAdapter == null) {
								goodsGridAdapter = new GoodsGridAdapter_New(context, queryGoodsModels,"1");
								goodsGridView.setAdapter(goodsGridAdapter);
							} else {
								// For a later page, the new items are handed to the existing
								// adapter.
								goodsGridAdapter.refleashGoodsList(queryGoodsModels);
							}
							// Fewer than dataNum items means the last page has been reached.
							if(queryGoodsModels.size() == dataNum) {
								hasMoreData = true;
							}
						} else {
							// An empty page shows the no-results layout. The adapter is cleared
							// only when no earlier page exists, so items already loaded stay
							// visible after an empty follow-up page.
							noLayout.setVisibility(View.VISIBLE);
							if(goodsGridAdapter == null) {
								goodsGridView.setAdapter(null);
							}
						} 
					} else {
						noLayout.setVisibility(View.VISIBLE);
					}
					
				} else {
					noLayout.setVisibility(View.VISIBLE);
				}
				// Runs for every outcome, so the header and footer always stop refreshing. A null
				// or empty result reports no more data.
				setRefreshViewState(hasMoreData);
			}
		});
		getQueryResultFromNet.execute();
    }
	
    private void setRefreshViewState(boolean hasMoreData) {
    	// Both completions are called because this method cannot tell whether a pull-down or a
    	// scroll load started the request.
    	pullToRefreshGridView.onPullDownRefreshComplete();
    	pullToRefreshGridView.onPullUpRefreshComplete();
    	pullToRefreshGridView.setHasMoreData(hasMoreData);
    	String label = CommonApplication.formatDateTime();
    	pullToRefreshGridView.setLastUpdatedLabel(label);
    }
	
	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position,long id) {
		// The item is read from the grid's own adapter. A null item is ignored.
		QueryGoodsModel goodsModel = (QueryGoodsModel) ((Adapter)parent.getAdapter()).getItem(position);
		if (goodsModel!=null) {
			Intent goodsIntent = new Intent(context, GoodsItemDetail.class);
			goodsIntent.putExtra("goodsKey",goodsModel.getGoods_key());
			goodsIntent.putExtra("shopKey",goodsModel.getShop_key());
			// The cast requires the view to have been created with an Activity context.
			CommonApplication.startActvityWithAnim((Activity) context, goodsIntent);
		}
	}

	public String getSearchName() {
		return searchName;
	}

	/**
	 * Only stores the name. Call searchGoods to run a search with it.
	 */
	public void setSearchName(String searchName) {
		this.searchName = searchName;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		searchGoods(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		searchGoods(false);
	}
}
