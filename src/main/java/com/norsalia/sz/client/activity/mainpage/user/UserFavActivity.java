/*
 * Shows the signed-in user's saved goods and saved shops as two swipeable pages, each holding a
 * pull-to-refresh list loaded 20 rows at a time. Switching pages (by swipe or by tapping a tab
 * title) moves an underline cursor, recolours the tab titles, sets flag and reloads that page's
 * list from the first page. Each load runs a background task that builds an XML request for rows
 * fromNum..toNum, parses the reply into models, and then either builds a new adapter or appends to
 * the current one. The two lists share currentPage, fromNum, toNum and the loading dialog.
 */
package com.norsalia.sz.client.activity.mainpage.user;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norsalia.jy.base.common.Common;
import com.norsalia.jy.base.common.view.PullToRefreshBase;
import com.norsalia.jy.base.common.view.PullToRefreshListView;
import com.norsalia.jy.base.utils.Tools;
import com.norsalia.sz.client.activity.mainpage.shop.GoodsItemDetail;
import com.norsalia.sz.client.activity.mainpage.shop.ShopDetailNew2;
import com.norsalia.sz.client.activity.mainpage.shop.model.GoodsModel_New;
import com.norsalia.sz.client.activity.mainpage.shopping.GroupPurchaseDetailActivity;
import com.norsalia.sz.client.activity.mainpage.shopping.model.GroupBuyDetailInfoModel;
import com.norsalia.sz.client.activity.mainpage.user.adapter.GoodsCollectListAdapter;
import com.norsalia.sz.client.activity.mainpage.user.adapter.ShopCollectAdapter;
import com.norsalia.sz.client.activity.mainpage.user.adapter.UserFavViewAdapter;
import com.norsalia.sz.client.activity.mainpage.user.analysis.GetFavGoodsAnalysis;
import com.norsalia.sz.client.activity.mainpage.user.analysis.GetFavShopsAnalysis;
import com.norsalia.sz.client.activity.mainpage.user.model.UserFavGoodsModel;
import com.norsalia.sz.client.activity.mainpage.user.model.UserGroupGoodModel;
import com.norsalia.sz.client.activity.mainpage.user.model.UserShopCollectModel;
import com.norsalia.sz.client.common.BaseActivity;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.main.R;
import com.norsalia.sz.client.model.HeadModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 用户我的收藏(商家，商品)
 *
 */
@SuppressLint({ "InflateParams", "SimpleDateFormat" })
public class UserFavActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * 商品，商家收藏切换
	 */
	private ViewPager favViewPager;
	/**
	 * 添加的list
	 */
	private ArrayList<View> views;
	// Used in initView to inflate the two page layouts.
	private LayoutInflater mInflater;
	/**
	 * 动画图片
	 */
	private ImageView cursor;
	/**
	 * 动画图片宽度
	 */
	private int bmpW;
	/**
	 * 动画图片偏移量
	 */
	private int offset = 0;
	// First and last row numbers of the current request; both are recomputed from currentPage
	// before every request and kept here only as the last values sent.
	private int fromNum = 0;
	private int toNum = 0;
	private int pageNum = 20; // 每次请求条数
	// Zero-based page counter shared by the goods and shop lists; a full refresh resets it to 0
	// and a successful load for the page shown advances it.
	private int currentPage = 0;

	/**
	 * 商品商家切换 初始为0 为商品
	 **/
	private int flag;

	/**
	 * 中间页面头部商家和商品切换TextView
	 */
	private TextView mCollectGoods, mCollectShops;

	/**
	 * goods_view商品， shop_view商家
	 */
	private View goods_view, shop_view;

	/**
	 * 收藏商品
	 */
	private GoodsCollectListAdapter goodsCollectListAdapter;
	/**
	 * 收藏商品列表
	 */
	private ListView goods_listView;

	/**
	 * 收藏商铺
	 */
	private ShopCollectAdapter shopCollectAdapter;
	/**
	 * 收藏商家列表
	 */
	private ListView shops_listView;

	/**
	 * 上下拉刷新的ListView
	 */
	private PullToRefreshListView shopPullToRefreshListView;
	// Pull-to-refresh wrapper for the goods page; its inner ListView is goods_listView.
	private PullToRefreshListView goodsPullToRefreshListView;

	/** 动画 */
	private int currentIndex = 0;
	// Last animation built by onPageSelected; it is kept in the field and started again whenever a
	// page is selected.
	private Animation animation = null;

	/** 加载提示进度框 */
	private Dialog loadingDialog;

	// Passed to both list adapters; a message with what 0 reloads the goods list from its first
	// page and one with what 1 reloads the shop list from its first page.
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: //收藏商品
				refreshList(true);
				break;

			case 1: //收藏商家
				refreshShopList(true);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_fav);
		setClickListener(this);
		initBaseView();
		initView();
	}

	private void initView() {
		loadingDialog = Common.LoadingDialog(this);
		views = new ArrayList<View>();
		mInflater = LayoutInflater.from(this);
		setTitleText("收藏");
		showLeftImg(R.drawable.bbs_return);
		// 动画图片
		cursor = (ImageView) findViewById(R.id.cursor);
		// 左右滑动list
		favViewPager = (ViewPager) findViewById(R.id.fav_vpager);
		// Both pages inflate the same layout, so each list must be found through its own page root
		// rather than through the activity.
		shop_view = mInflater.inflate(R.layout.fav_list, null);
		goods_view = mInflater.inflate(R.layout.fav_list, null);
		// Adding goods first makes page 0 the goods list and page 1 the shop list; onClick,
		// onPageSelected and flag all rely on this order.
		views.add(goods_view);
		views.add(shop_view);
		favViewPager.setAdapter(new UserFavViewAdapter(views));
		favViewPager.setCurrentItem(0);
		// A limit of 2 keeps both pages built, so neither list is torn down and rebuilt on swipe.
		favViewPager.setOffscreenPageLimit(2);
		favViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		
		goodsPullToRefreshListView = (PullToRefreshListView) goods_view.findViewById(R.id.fav_lsit);
		goodsPullToRefreshListView.setOnRefreshListener(new GoodsListViewRefresh());
		// Pull-up loading is switched off and scroll loading on, so the next page is requested
		// through onPullUpToRefresh when the user scrolls to the end.
		goodsPullToRefreshListView.setPullLoadEnabled(false);
		goodsPullToRefreshListView.setScrollLoadEnabled(true);
		
		shopPullToRefreshListView = (PullToRefreshListView) shop_view.findViewById(R.id.fav_lsit);
		shopPullToRefreshListView.setOnRefreshListener(new ShopsListViewRefresh()); 
		shopPullToRefreshListView.setPullLoadEnabled(false);
		shopPullToRefreshListView.setScrollLoadEnabled(true);
		
		
		goods_listView = goodsPullToRefreshListView.getRefreshableView();
		shops_listView = shopPullToRefreshListView.getRefreshableView();

		shops_listView.setOnItemLongClickListener(new ShopListOnItemLongClick()); //商家删除
		goods_listView.setOnItemClickListener(new GoodsItemClick());
		goods_listView.setDividerHeight(0);
		goods_listView.setOnItemLongClickListener(new GoodsListOnItemLongClick()); //商品删除
		// The divider and selector both use a transparent drawable from the base library, so rows
		// show no separator line or press highlight from the ListView.
		goods_listView.setDivider(getResources().getDrawable(org.xtwl.xfjy.base.R.drawable.transparent));
		goods_listView.setSelector(getResources().getDrawable(org.xtwl.xfjy.base.R.drawable.transparent));
		shops_listView.setOnItemClickListener(new ShopsItemClick());
		shops_listView.setDividerHeight(0);
		shops_listView.setDivider(getResources().getDrawable(org.xtwl.xfjy.base.R.drawable.transparent));
		shops_listView.setSelector(getResources().getDrawable(org.xtwl.xfjy.base.R.drawable.transparent));
		mCollectGoods = (TextView) findViewById(R.id.fav_goods);
		mCollectShops = (TextView) findViewById(R.id.fav_shops);
		mCollectGoods.setOnClickListener(this);
		mCollectShops.setOnClickListener(this);
		// Page 0 is shown first, so its tab title starts in the selected colour.
		mCollectGoods.setTextColor(0xffff0000);
		InitImageView();
	}

	/**
	 * 组装上传的数据
	 */
	private String getFavShopRequestStr(String requestname) {
		// Rows are numbered from 1: with pageNum 20, currentPage 0 asks for rows 1..20 and
		// currentPage 1 asks for 21..40.
		fromNum = currentPage * pageNum + 1;
		toNum = fromNum + pageNum - 1;
		// Built the same way as the goods request except for the module constant; the user key
		// identifies whose saved shops are listed.
		HeadModel headModel = new HeadModel(XFJYUtils.U_SHOP_MODULAY,
				requestname);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userkey", CommonApplication.USER_KEY);
		String requestStr = XmlUtils.createXML(headModel, params, false, true,
				String.valueOf(fromNum), String.valueOf(toNum));
		return requestStr;
	}
	
	private String getFavGoodsRequestStr(String requestName) {
		fromNum = currentPage * pageNum + 1;
		// Same range rule as the shop request, sharing currentPage, so the range depends on which
		// list last advanced it.
		toNum = fromNum + pageNum - 1;
		HeadModel headModel = new HeadModel(XFJYUtils.INTERFACE_GOODS_MODULAY,
				requestName);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userkey", CommonApplication.USER_KEY);
		String requestStr = XmlUtils.createXML(headModel, params, false, true,
				String.valueOf(fromNum), String.valueOf(toNum));
		return requestStr;
	}

	/**
	 * 设置动画相关
	 */
	private void InitImageView() {
		// The cursor is also looked up in initView; this assignment returns the same view.
		cursor = (ImageView) findViewById(R.id.cursor);
		// 初始化动画图片的位移
		bmpW = BitmapFactory.decodeResource(getResources(),
				R.drawable.banner_change).getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// Half the screen is one tab's width; for a 1080-pixel screen the tab is 540 wide and the
		// cursor 500.
		int tempW = screenW / 2 - 40;
		// 图片宽度
		if (bmpW > screenW / 2) {
			bmpW = tempW;
		}
		cursor.setLayoutParams(new LinearLayout.LayoutParams(tempW, Tools.dip2px(this, 2)));
		// 计算偏移量
		offset = (screenW / 2 - bmpW) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_img:
			finish();
			break;

		case R.id.fav_goods: // 收藏商品
			// setCurrentItem leads to onPageSelected, which does the reload; choosing the page
			// already shown does not fire it, so no reload happens then.
			favViewPager.setCurrentItem(0, true);
			break;
			
		case R.id.fav_shops: // 收藏商家
			favViewPager.setCurrentItem(1,true);
			break;
		}
	}
	
	// Only page selection matters here; it keeps flag, tab colours, cursor position and the
	// visible list in step.
	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int pager) {
			// one is the width of one tab when the bitmap fits: 20 * 2 + 500 = 540 on a 1080
			// screen, so the cursor moves by exactly one tab.
			int one = offset * 2 + bmpW;
			int two = one * 2;
			switch (pager) {
			case 0: //收藏的商品
				flag = 0;
				mCollectGoods.setTextColor(0xffff0000);
				mCollectShops.setTextColor(0xff000000);
				if(currentIndex == 1){
					// Slides the cursor from the shop tab back to x 0.
					animation = new TranslateAnimation(one, 0, 0, 0);
				}else if(currentIndex == 2){
					animation = new TranslateAnimation(two, 0, 0, 0);
				}
				refreshList(true);
				break;
				
			case 1: //收藏的商家
				flag = 1;
				mCollectGoods.setTextColor(0xff000000);
				mCollectShops.setTextColor(0xffff0000);
				if(currentIndex == 0){
					// Slides the cursor from its starting offset under the goods tab to the shop
					// tab position.
					animation = new TranslateAnimation(offset, one, 0, 0);
				}else if(currentIndex == 2){
					animation = new TranslateAnimation(two, one, 0, 0);
				}
				refreshShopList(true);
				break;
			}
			// Recorded after the switch so the next selection knows which tab the cursor is
			// leaving.
			currentIndex = pager;
			if(animation != null){
				// setFillAfter keeps the cursor at its end position once the 300 ms slide
				// finishes.
				animation.setFillAfter(true);
				animation.setDuration(300);
				cursor.startAnimation(animation);
			}
		}
		
	}

	// Stamps the list's last-updated label with the string from CommonApplication.formatDateTime
	// after each load.
	private void setLastUpdateTime(PullToRefreshListView refreshView) {
		String text = CommonApplication.formatDateTime();
		refreshView.setLastUpdatedLabel(text);
	}

	class GoodsListViewRefresh implements PullToRefreshBase.OnRefreshListener<ListView> {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Pull-down reloads from the first page; pull-up appends the next page.
			refreshList(true);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			refreshList(false);
		}

	}

	class ShopsListViewRefresh implements PullToRefreshBase.OnRefreshListener<ListView> {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			refreshShopList(true);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			refreshShopList(false);
		}

	}

	// A full refresh resets the page counter and drops the adapter, so the task shows the loading
	// dialog and builds a fresh adapter; otherwise the next range is requested and appended to the
	// existing adapter.
	private void refreshList(boolean isRefresh) {
		if (isRefresh) {
			currentPage = 0;
			goodsCollectListAdapter = null;
		}
		new GetFavGoods().execute(getFavGoodsRequestStr(XFJYUtils.INTERFACE_USER_FAV));
	}

	private void refreshShopList(boolean isRefresh) {
		if (isRefresh) {
			currentPage = 0;
			shopCollectAdapter = null;
		}
		new GetShopCollectAsyncTask().execute(getFavShopRequestStr(XFJYUtils.INTERFACE_USER_SHOP_COLLECT));
	}

	class GetFavGoods extends
			AsyncTask<String, Void, ArrayList<UserFavGoodsModel>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is shown only for a first or full load, not when more rows are being
			// appended.
			if (goodsCollectListAdapter == null) {
				loadingDialog.show();
			}
		}

		@Override
		protected ArrayList<UserFavGoodsModel> doInBackground(String... params) {
			ArrayList<UserFavGoodsModel> userFavGoodsModels = null;
			try {
				// A failed request or parse error is printed and yields null, which onPostExecute
				// treats as no new data.
				String stream = CommonApplication.getInfo(params[0], 2);
				GetFavGoodsAnalysis getFavGoodsAnalysis = new GetFavGoodsAnalysis(
						stream);
				userFavGoodsModels = getFavGoodsAnalysis.getUserFavGoodsModels();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return userFavGoodsModels;
		}

		@Override
		protected void onPostExecute(ArrayList<UserFavGoodsModel> userFavGoodsModels) {
			super.onPostExecute(userFavGoodsModels);
			boolean hasMoreData = true;
			if (userFavGoodsModels != null) {
				// The page counter only advances while the goods page is the one shown, since the
				// shop list shares currentPage.
				if (flag == 0) {
					currentPage++;
				}
				if (goodsCollectListAdapter == null) {
					goodsCollectListAdapter = new GoodsCollectListAdapter(
							UserFavActivity.this, userFavGoodsModels, mHandler);
					goods_listView.setAdapter(goodsCollectListAdapter);
				} else {
					goodsCollectListAdapter.refleashList(userFavGoodsModels);
				}
				// A full page means more rows may follow: 20 rows keeps loading on, 13 rows turns
				// it off. On a null result hasMoreData stays true and currentPage is unchanged.
				if (userFavGoodsModels.size() >= pageNum) {
					hasMoreData = true;
				} else {
					hasMoreData = false;
				}
			}
			// Both pull states are completed and the dialog dismissed even when the load failed,
			// so the list never stays stuck in its loading state.
			goodsPullToRefreshListView.onPullDownRefreshComplete();
			goodsPullToRefreshListView.onPullUpRefreshComplete();
			goodsPullToRefreshListView.setHasMoreData(hasMoreData);
			setLastUpdateTime(goodsPullToRefreshListView);
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		}
	}

	class GetShopCollectAsyncTask extends
			AsyncTask<String, Void, ArrayList<UserShopCollectModel>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Same pattern as the goods task: the dialog appears only when no adapter exists yet.
			if (shopCollectAdapter == null) {
				loadingDialog.show();
			}
		}

		@Override
		protected ArrayList<UserShopCollectModel> doInBackground(
				String... params) {
			ArrayList<UserShopCollectModel> userFavShopModels = null;
			try {
				String resultXml = CommonApplication.getInfo(params[0], 2);
				GetFavShopsAnalysis shopAnalysis = new GetFavShopsAnalysis(
						resultXml);
				userFavShopModels = shopAnalysis.getUserFavShopModels();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return userFavShopModels;
		}

		@Override
		protected void onPostExecute(ArrayList<UserShopCollectModel> shopModels) {
			super.onPostExecute(shopModels);
			boolean hasMoreData = true;
			if (shopModels != null) {
				// Advances the shared counter only when the shop page is shown, mirroring the
				// goods task.
				if (flag == 1) {
					currentPage++;
				}
				if (shopCollectAdapter == null) {
					shopCollectAdapter = new ShopCollectAdapter(
							UserFavActivity.this, shopModels, mHandler);
					shops_listView.setAdapter(shopCollectAdapter);
				} else {
					shopCollectAdapter.refleashList(shopModels);
				}
				// Uses the same full-page rule as the goods list to decide whether scrolling
				// should request more.
				if (shopModels.size() >= pageNum) {
					hasMoreData = true;
				} else {
					hasMoreData = false;
				}
			}
			shopPullToRefreshListView.onPullDownRefreshComplete();
			shopPullToRefreshListView.onPullUpRefreshComplete();
			shopPullToRefreshListView.setHasMoreData(hasMoreData);
			setLastUpdateTime(shopPullToRefreshListView);
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		}

	}

	/**
	 * 商品列表点击
	 */
	class GoodsItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			// The item is taken from the parent's own adapter, so the position matches the adapter
			// that AdapterView reports.
			UserFavGoodsModel favGoodsModel = (UserFavGoodsModel) parent
					.getAdapter().getItem(position);
			// Copies the saved item's fields into a GoodsModel_New so the detail screen gets a
			// model with name, pictures and prices; the type key is sent both as the goods type
			// and as the "key" extra.
			GoodsModel_New goodsModel = new GoodsModel_New();
			goodsModel.setGoodsKey(favGoodsModel.getGoodskey());
			goodsModel.setShopKey(favGoodsModel.getShopKey());
			goodsModel.setGoodsName(favGoodsModel.getGoodsname());
			goodsModel.setGoodsPics(favGoodsModel.getGoodspic());
			goodsModel.setPriceOld(favGoodsModel.getOldPrice());
			goodsModel.setPriceLow(favGoodsModel.getPrice());
			goodsModel.setGoodsType(favGoodsModel.getTypekey());
			Intent goodsIntent = new Intent(UserFavActivity.this,
					GoodsItemDetail.class);
			goodsIntent.putExtra("key", favGoodsModel.getTypekey());
			goodsIntent.putExtra("goodsKey", favGoodsModel.getGoodskey());
			goodsIntent.putExtra("shopKey", favGoodsModel.getShopKey());
			goodsIntent.putExtra("goodsModel", goodsModel);
			CommonApplication.startActvityWithAnim(UserFavActivity.this, goodsIntent);
		}
	}

	/**
	 * 商家列表点击
	 */
	class ShopsItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			UserShopCollectModel favShopsModel = (UserShopCollectModel) parent
					.getAdapter().getItem(position);
			// The detail screen receives only the shop key.
			Intent shopsIntent = new Intent(UserFavActivity.this, ShopDetailNew2.class);
			shopsIntent.putExtra("shopKey", favShopsModel.getShopkey());
			CommonApplication.startActvityWithAnim(UserFavActivity.this, shopsIntent);
		}

	}

	// 团购列表点击
	class GroupItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			UserGroupGoodModel userGroupGoodModel = (UserGroupGoodModel) parent
					.getAdapter().getItem(position);
			// The detail model is built only to carry the group key into the intent extra.
			GroupBuyDetailInfoModel groupBuyDetailInfoModel = new GroupBuyDetailInfoModel();
			groupBuyDetailInfoModel.setGroupkey(userGroupGoodModel.getGroupkey());
			Intent adIntent = new Intent(UserFavActivity.this, GroupPurchaseDetailActivity.class);
			adIntent.putExtra("groupkey", groupBuyDetailInfoModel.getGroupkey());
			CommonApplication.startActvityWithAnim(UserFavActivity.this, adIntent);
		}

	}

	class ShopListOnItemLongClick implements AdapterView.OnItemLongClickListener {

		@Override
		public boolean onItemLongClick(AdapterView<?> parentView, View v,
									   int pos, long id) {
			// Returning false before the list has loaded leaves the long press unconsumed.
			if (shopCollectAdapter == null) {
				return false;
			}
			// Reveals the delete control in the pressed row; returning true consumes the long
			// press, so the normal item click does not also fire.
			shopCollectAdapter.getDelView(pos).setVisibility(View.VISIBLE);
			return true;
		}
	}

	class GoodsListOnItemLongClick implements AdapterView.OnItemLongClickListener {

		@Override
		public boolean onItemLongClick(AdapterView<?> parentView, View v,
									   int pos, long id) {
			if (goodsCollectListAdapter == null) {
				return false;
			}
			// Same as the shop list: shows that row's delete control and consumes the long press.
			goodsCollectListAdapter.getDelView(pos).setVisibility(View.VISIBLE);
			return true;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the foreground, including the first start, where flag is 0, so
		// the page shown is always reloaded from its first row.
		if (flag == 0) {
			refreshList(true);
		} 
		if (flag == 1) { // flag为1是收藏的商家
			refreshShopList(true);
		} 
	}

}
