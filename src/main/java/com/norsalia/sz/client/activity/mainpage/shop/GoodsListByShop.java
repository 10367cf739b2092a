/*
 * Shows one shop's goods of one type in a two-column pull-to-refresh grid, ten per page. onCreate
 * reads shopKey, typeKey and typeName from the launching intent, then initView wires the grid and
 * title buttons and starts the first load. Every load goes through getGoodsListByShopType, which
 * turns currentPage into a row range and runs QueryGoodsInfoListAsyncTask. Its result comes back
 * to getGoodsListResult, which builds or feeds the adapter and moves currentPage forward. The
 * price and sale headers change sort and sortStr and reload from the first page.
 */
package com.norsalia.sz.client.activity.mainpage.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsalia.jy.base.common.view.PullToRefreshBase;
import com.norsalia.jy.base.common.view.PullToRefreshGridView;
import com.norsalia.jy.base.utils.Tools;
import com.norsalia.sz.client.activity.mainpage.shop.adapter.GoodsGridAdapter;
import com.norsalia.sz.client.activity.mainpage.shop.model.GoodsModel_New;
import com.norsalia.sz.client.activity.mainpage.shop.net.QueryGoodsInfoListAsyncTask;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.main.R;

import java.util.ArrayList;

/**
 * 某家美食店下的全部商品列表
 */
public class GoodsListByShop extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<GridView>,
		QueryGoodsInfoListAsyncTask.GetGoodsListByShopListener {

	private PullToRefreshGridView pullToRefreshGridView;
	private GridView goodsGridView;
	private GoodsGridAdapter goodsGridAdapter;

	/**
	 * currentPage counts the pages already received and grows only when a full page of dataNum
	 * rows arrives; fromNum and toNum are derived from it before each request.
	 */
	private int currentPage = 0;
	private int dataNum = 10;
	private int fromNum = 0;
	private int toNum = 0;

	/**
	 * sort is one toggle shared by both headers, flipping between 0 and 1 on each click; sortStr
	 * records which header was last used, 0 for price and 1 for sale, as set in onClick.
	 */
	private int sort = 0;
	private int sortStr = 0;

	private ImageView price_jt_img;
	private ImageView sale_jt_img;

	private String shopKey;
	private String typeKey;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// If reading the keys throws, the stack trace is printed and the keys stay null; the
		// typeName read below sits outside this try.
		try {
			typeKey = getIntent().getExtras().getString("typeKey");
			shopKey = getIntent().getExtras().getString("shopKey");
		} catch (Exception e) {
			e.printStackTrace();
		}

		String titleStr = getIntent().getExtras().getString("typeName");

		setContentView(R.layout.all_goods_list_shop_type);

		TextView titleText = (TextView) findViewById(R.id.title_text);
		if (titleStr != null) {
			titleText.setText(titleStr);
		}

		initView();
	}

	/**
	 * A refresh resets currentPage and drops the adapter, so the next result builds a fresh
	 * adapter instead of being passed to the old one.
	 */
	private void getGoodsListByShopType(boolean isRefresh) {
		if (isRefresh) {
			currentPage = 0;
			goodsGridAdapter = null;
		}

		// The range is 1-based and inclusive: currentPage 2 with dataNum 10 gives fromNum 21 and
		// toNum 30.
		fromNum = currentPage * dataNum + 1;
		toNum = fromNum + dataNum - 1;

		QueryGoodsInfoListAsyncTask queryGoodsInfoListAsyncTask = new QueryGoodsInfoListAsyncTask(
				GoodsListByShop.this, shopKey, "", typeKey, sort, sortStr,
				fromNum, toNum);
		queryGoodsInfoListAsyncTask.setGetGoodsListByShopListener(this);
		// The task runs asynchronously and reports back through getGoodsListResult, because this
		// activity registered itself as the listener just above.
		queryGoodsInfoListAsyncTask.execute(new Void[] { null });
	}

	private void initView() {
		findViewById(R.id.title_left_img).setOnClickListener(this);

		// 全部商品分类页面菜品信息显示列表相关
		pullToRefreshGridView = (PullToRefreshGridView) findViewById(R.id.goods_grid_refresh_view);

		goodsGridView = pullToRefreshGridView.getRefreshableView();

		goodsGridView.setVerticalScrollBarEnabled(false);
		goodsGridView.setSelector(org.xtwl.xfjy.base.R.drawable.transparent);// 设置选中时的背景为透明
		goodsGridView.setNumColumns(2);// 设置为2列
		goodsGridView
				.setCacheColorHint(org.xtwl.xfjy.base.R.color.transparent);// 设置Cache的背景为透明
		goodsGridView.setVerticalSpacing(Tools.dip2px(this, 5));
		goodsGridView.setOnItemClickListener(this);
		goodsGridView.setHorizontalSpacing(Tools.dip2px(this, 5));
		// 关闭越界滑动效果
		goodsGridView.setOverScrollMode(GridView.OVER_SCROLL_NEVER);
		pullToRefreshGridView.setOnRefreshListener(this);
		// 只在刷新更多时显示“正在加载中...”
		pullToRefreshGridView.setPullLoadEnabled(false);// 上拉刷新时不显示文字
		pullToRefreshGridView.setScrollLoadEnabled(true);// 上拉到底部自动加载更多数据

		findViewById(R.id.title_right_img).setOnClickListener(this);
		findViewById(R.id.price_layout).setOnClickListener(this);
		findViewById(R.id.sale_layout).setOnClickListener(this);

		price_jt_img = (ImageView) findViewById(R.id.price_jt_img);
		sale_jt_img = (ImageView) findViewById(R.id.sale_jt_img);

		// The initial load runs as a refresh, so it starts at page zero with no adapter.
		getGoodsListByShopType(true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The item comes from the grid's own adapter; a null item opens nothing.
		GoodsModel_New goodsModel = (GoodsModel_New) parent
				.getAdapter().getItem(position);
		if (goodsModel != null) {
			Intent goodsIntent = new Intent(GoodsListByShop.this,
					GoodsItemDetail.class);
			goodsIntent.putExtra("goodsKey", goodsModel.getGoodsKey());
			goodsIntent.putExtra("shopKey", goodsModel.getShopKey());
			CommonApplication.startActvityWithAnim(GoodsListByShop.this,goodsIntent);

		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		getGoodsListByShopType(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		getGoodsListByShopType(false);
	}

	@Override
	public void getGoodsListResult(ArrayList<GoodsModel_New> goodsModels) {
		boolean hasMoreData = false;

		// On a null result the grid is left as it is and only the pull indicator is ended.
		if (goodsModels != null) {
			// A null adapter means a refresh has just happened, so the new list replaces the
			// grid's contents; otherwise the page is handed to the existing adapter through
			// refleashGoodsList.
			if (goodsGridAdapter == null) {
				goodsGridAdapter = new GoodsGridAdapter(GoodsListByShop.this,
						goodsModels, "1");
				goodsGridView.setAdapter(goodsGridAdapter);
			} else {
				goodsGridAdapter.refleashGoodsList(goodsModels);
			}

			// A page shorter than dataNum leaves currentPage unchanged and hasMoreData false, so
			// scroll loading stops; for example, 7 rows keeps the page at its current value.
			if (goodsModels.size() >= dataNum) {
				currentPage++;
				hasMoreData = true;
			}

			setRefreshViewState(hasMoreData);
		} else {
			pullToRefreshGridView.onPullDownRefreshComplete();
			pullToRefreshGridView.onPullUpRefreshComplete();
		}
	}

	/**
	 * Both indicators are closed whichever gesture started the load, then the load-more flag and
	 * the last-updated time are set.
	 */
	private void setRefreshViewState(boolean hasMoreData) {
		pullToRefreshGridView.onPullDownRefreshComplete();
		pullToRefreshGridView.onPullUpRefreshComplete();
		pullToRefreshGridView.setHasMoreData(hasMoreData);
		pullToRefreshGridView.setLastUpdatedLabel(CommonApplication
				.formatDateTime());
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_img:
			finish();
			break;
		case R.id.title_right_img:
			Intent goodsIntent = new Intent(GoodsListByShop.this, ShopSearchActivity.class);
			goodsIntent.putExtra("shopKey", shopKey);
			goodsIntent.putExtra("typeKey", typeKey);
			CommonApplication.startActvityWithAnim(GoodsListByShop.this,goodsIntent);
			break;
		// Because sort is shared, a price click after a sale click continues from the sale toggle;
		// for example, sort 1 becomes 0 with an up arrow on price, and the sale arrow keeps its
		// image.
		case R.id.price_layout:
			sortStr = 0;
			if (sort == 1) {
				sort = 0;
				price_jt_img.setImageResource(R.drawable.goods_list_jt_up);
			} else {
				sort = 1;
				price_jt_img.setImageResource(R.drawable.goods_list_jt_down);
			}
			getGoodsListByShopType(true);
			break;
		case R.id.sale_layout:
			sortStr = 1;
			if (sort == 1) {
				sort = 0;
				sale_jt_img.setImageResource(R.drawable.goods_list_jt_up);
			} else {
				sort = 1;
				sale_jt_img.setImageResource(R.drawable.goods_list_jt_down);
			}
			getGoodsListByShopType(true);

			break;
		default:
			break;
		}
	}
}
