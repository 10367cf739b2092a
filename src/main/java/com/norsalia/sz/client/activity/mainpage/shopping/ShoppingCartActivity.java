/*
 * Shows the signed-in user's shopping cart as a pull-to-refresh list of goods grouped by shop, and
 * lets the user send the checked goods to order confirmation. onResume reloads the first page when
 * a user key exists; otherwise it opens the login page once per process. Scrolling to the bottom
 * runs refreshList(false), which fetches the next page. GetCartGoods fetches and parses a page off
 * the UI thread, then creates or updates the adapter. The adapter reports price changes through
 * mHandler and select-all or list changes through checkHandler, which keep totalPrice, the total
 * label and the select-all box in step.
 */
package com.norsalia.sz.client.activity.mainpage.shopping;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norsalia.jy.base.common.Common;
import com.norsalia.jy.base.common.view.PullToRefreshBase;
import com.norsalia.jy.base.common.view.PullToRefreshListView;
import com.norsalia.jy.base.utils.Tools;
import com.norsalia.sz.client.activity.ChooseLoginRegistPage;
import com.norsalia.sz.client.activity.mainpage.shopping.adapter.ShoppingCartListAdapter;
import com.norsalia.sz.client.activity.mainpage.shopping.analysis.ShoppingCartAnalysis;
import com.norsalia.sz.client.activity.mainpage.shopping.model.OrderSureModel;
import com.norsalia.sz.client.activity.mainpage.shopping.model.ShoppingCartGoodsModel;
import com.norsalia.sz.client.activity.mainpage.shopping.net.GetReadyOrderInfoAsyncTask;
import com.norsalia.sz.client.common.BaseActivity;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.main.R;
import com.norsalia.sz.client.model.HeadModel;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 购物车页面
 */
@SuppressLint("HandlerLeak") 
public class ShoppingCartActivity extends BaseActivity implements
		View.OnClickListener,PullToRefreshBase.OnRefreshListener<ListView> {

	/**
	 * Values of msg.what that checkHandler handles; the adapter receives checkHandler when it is
	 * constructed in onPostExecute.
	 */
	protected static final int REMOVE_CHECK_STATE = 1;
	protected static final int UPDATE_CART_LIST = 2;

	/** 是否已经弹出过跳转登录页面的提示 */
	private static boolean isAlreadNotify = false;
	/** 请求起始的一页中第一条和最后一条商品数据的序号 */
	private int fromNum = 0, toNum = 0;
	/** 每页请求的商品条数 */
	private int pageNum = 15;
	/** 当前第几页 */
	private int currentPage = 0;
	/** 当前购物车中商品的总额度 */
	private double totalPrice = 0;
	/**
	 * Read from the launching Intent and defaults to true; when false the title bar gets no back
	 * image.
	 */
	private boolean isShowBack = true;

	/** 加载中页面、空购物车页面 */
	private LinearLayout loadingLayout, emptyLayout;
	/** 购物车中商品的列表以及对应的适配器，Map<String, ArrayList<ShoppingCartGoodsModel>
	 * ,Map的key代表其对应的集合是属于哪个商铺的 */
	private PullToRefreshListView goodsRefreshView;
	private ListView goodsList;
	private ShoppingCartListAdapter listViewAdapter;
	/**
	 * Rebuilt on every buy click and filled with only the checked goods, keyed by shop key, so it
	 * is not the list's own data.
	 */
	private Map<String, ArrayList<ShoppingCartGoodsModel>> shoppingCartGoodsMap;
	/** 确认下单按钮 */
	private TextView buyText;
	/** 显示购物车中商品总价格 */
	private TextView totalPriceText;
	/** 全选 */
	public static CheckBox selectAll;
	/** 加载框 */
	private Dialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isShowBack = getIntent().getBooleanExtra("isShowBack", true);
		setContentView(R.layout.shopping_cart_main);

		setClickListener(this);
		initBaseView();

		initView();
	}

	/**
	 * 初始化页面元素
	 */
	private void initView() {
		shoppingCartGoodsMap = new HashMap<String, ArrayList<ShoppingCartGoodsModel>>();
		loadingDialog = Common.LoadingDialog(this);
		setTitleText("购物车");
		if (isShowBack) {
			showLeftImg(R.drawable.bbs_return);
		} else {
			showNull();
		}
		loadingLayout = (LinearLayout)findViewById(R.id.loading_layout);
		emptyLayout = (LinearLayout)findViewById(R.id.empty_layout);
		goodsRefreshView = (PullToRefreshListView)findViewById(R.id.shopping_goods_list);
		goodsRefreshView.setOnRefreshListener(this);
		// Only scroll-to-bottom loading is on, so onPullUpToRefresh (load more) is reached by
		// scrolling, not by pulling up.
		goodsRefreshView.setPullLoadEnabled(false);
		goodsRefreshView.setScrollLoadEnabled(true);
		goodsList = initGoodsList();
		buyText = (TextView)findViewById(R.id.buy_button);
		buyText.setOnClickListener(this);
		totalPriceText = (TextView)findViewById(R.id.total_price);
		selectAll = (CheckBox)findViewById(R.id.bottom_all_select);
		selectAll.setOnCheckedChangeListener(new ParentCheckAllListener());
	}

	private ListView initGoodsList() {
		ListView listView = goodsRefreshView.getRefreshableView();
		listView.setSelector(ContextCompat.getDrawable(this,org.xtwl.xfjy.base.R.drawable.transparent));
		listView.setDividerHeight(5);
		listView.setVerticalScrollBarEnabled(false);// 去掉滚动条
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);// 取消阴影
		listView.setDivider(ContextCompat.getDrawable(this,org.xtwl.xfjy.base.R.drawable.transparent));
		listView.setCacheColorHint(0x0000000);
		return listView;
	}

	/**
	 * 获取购物车的请求XML字符串
	 */
	private String getCartRequestStr() {
		// Turns the zero-based page into an inclusive item range, e.g. currentPage 0 gives 1..15
		// and currentPage 1 gives 16..30 with pageNum 15.
		fromNum = currentPage * pageNum + 1;
		toNum = fromNum + pageNum - 1;
		HeadModel headModel = new HeadModel(XFJYUtils.SHOP_CART_MODULAY,
				XFJYUtils.QUERY_CART_GOODS_LIST);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("accountnum", CommonApplication.USER_KEY);
		String requestStr = XmlUtils.createXML(headModel, params, false, true,
				String.valueOf(fromNum), String.valueOf(toNum));
		return requestStr;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_img:
			finish();
			break;
		case R.id.buy_button:
			//获取购物车列表中，每家商铺对应所有被选中的商品
			if (listViewAdapter != null) {
				// With no adapter yet (nothing loaded) the buy button does nothing.
				ArrayList<ShoppingCartGoodsModel> goodsModels = listViewAdapter.getCheckedGoodsModel();
				if (goodsModels.size() > 0) {
					getReadyOrderInfo(goodsModels);
				}else {
					Toast.makeText(this, "请先勾选需要购买的商品", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 下单前确认
	 */
	private String getReadyOrderInfo(final ArrayList<ShoppingCartGoodsModel> goodsModels) {
		// Cleared first so groups from an earlier click are not sent again.
		shoppingCartGoodsMap.clear();
		for (int i = 0; i < goodsModels.size(); i++) {
			ShoppingCartGoodsModel shoppingCartGoodsModel = goodsModels.get(i);
			String shopKey = shoppingCartGoodsModel.getShopKey();
			// Makes one list per shop key on first sight, so goods from the same shop end up
			// together whatever their order in the checked list.
			if (!shoppingCartGoodsMap.containsKey(shopKey)) {
				ArrayList<ShoppingCartGoodsModel> shoppingCartGoodsModels = new ArrayList<ShoppingCartGoodsModel>();
				shoppingCartGoodsMap.put(shopKey, shoppingCartGoodsModels);
			}
			ArrayList<ShoppingCartGoodsModel> shoppingCartGoodsModels = shoppingCartGoodsMap.get(shopKey);
			shoppingCartGoodsModels.add(shoppingCartGoodsModel);
		}
		HeadModel headModel = new HeadModel(XFJYUtils.COMMENT_MODULAY,
				XFJYUtils.readyOrders);
		String readyOrderRequestXml = XmlUtils.createReadyOrderXml(
				headModel, shoppingCartGoodsMap);
		
		// Runs the request asynchronously; the callback below is registered before execute so no
		// result is missed.
		GetReadyOrderInfoAsyncTask getReadyOrderInfoAsyncTask = new GetReadyOrderInfoAsyncTask(
				this, readyOrderRequestXml, true);
		getReadyOrderInfoAsyncTask.setGetOrderSureListener(new GetReadyOrderInfoAsyncTask.GetOrderSureListener() {
			
			@Override
			public void getOrderSureResult(OrderSureModel orderSureModel) {
				if (orderSureModel != null) {
					// Only result code "0" opens the confirmation page; any other code shows the
					// server's description, and a null model shows a generic retry message.
					if (orderSureModel.getResultcode().equals("0")) {
						Intent itent = new Intent(ShoppingCartActivity.this,ShoppingOrderSureActivity_NEW.class);
						itent.putExtra("orderSureModel", orderSureModel);
						// The confirmation page receives the flat checked list rather than the
						// per-shop map; orderType 1 is passed with it.
						itent.putExtra("goodsList", goodsModels);
						itent.putExtra("orderType", 1);
						CommonApplication.startActvityWithAnim(ShoppingCartActivity.this, itent);
					}else {
						Tools.showToast(ShoppingCartActivity.this,
								orderSureModel.getResultdesc());
					}
				}else {
					Tools.showToast(ShoppingCartActivity.this,
							"商品信息获取失败，请重试");
				}
				
			}
		});
		getReadyOrderInfoAsyncTask.execute();
		// The request XML is returned, but onClick ignores it.
		return readyOrderRequestXml;
	}

	/**
	 * 设置下拉时的更新时间
	 */
	public void setLastUpdateTime(PullToRefreshListView goodsRefreshView) {
		String text = CommonApplication.formatDateTime();
		goodsRefreshView.setLastUpdatedLabel(text);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		refreshList(true);
	}

	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		refreshList(false);
	}

	/**
	 * 刷新列表数据
	 * 
	 * @param isRefresh
	 *            是否是刷新 ，false时为加载更多
	 */
	private void refreshList(boolean isRefresh) {
		if (isRefresh) {
			// Unchecking fires ParentCheckAllListener while the old adapter is still set, so its
			// goods are unselected before the adapter is dropped.
			if (selectAll.isChecked()) {
				selectAll.setChecked(false);
			}
			currentPage = 0;
			totalPrice = 0;
			totalPriceText.setText(String.valueOf(0));
			// A null adapter makes GetCartGoods show the loading dialog and build a new adapter
			// instead of appending.
			listViewAdapter = null;
		}
		new GetCartGoods().execute(getCartRequestStr());
	};

	class GetCartGoods extends
			AsyncTask<String, Void, LinkedHashMap<String, ArrayList<ShoppingCartGoodsModel>>> {

		@Override
		protected LinkedHashMap<String, ArrayList<ShoppingCartGoodsModel>> doInBackground(
				String... arg0) {
			// Stays null when the request throws IOException; onPostExecute then shows the empty
			// layout.
			LinkedHashMap<String, ArrayList<ShoppingCartGoodsModel>> shopGoodsMap = null;
			try {
				String responseStr = CommonApplication.getInfo(arg0[0],
						6);
				ShoppingCartAnalysis shoppingCartAnalysis = new ShoppingCartAnalysis(
						responseStr);
				shopGoodsMap = shoppingCartAnalysis.getShopGoodsMap();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return shopGoodsMap;
		}

		protected void onPostExecute(LinkedHashMap<String, ArrayList<ShoppingCartGoodsModel>> shoppingCartGoodsModelMap) {
			super.onPostExecute(shoppingCartGoodsModelMap);

			boolean hasMoreData;
			if (shoppingCartGoodsModelMap != null) {
				if (shoppingCartGoodsModelMap.size() > 0) {
					emptyLayout.setVisibility(View.GONE);
					goodsRefreshView.setVisibility(View.VISIBLE);
				} else {
					emptyLayout.setVisibility(View.VISIBLE);
					goodsRefreshView.setVisibility(View.GONE);
				}

				// Advances even when the map is empty, so the next load-more asks for the
				// following range.
				currentPage++;
				ArrayList<String> keyList = new ArrayList<String>();
				int count = 0;
				for (String key : shoppingCartGoodsModelMap.keySet()) {
					keyList.add(key);
					count += shoppingCartGoodsModelMap.get(key).size();
				}
				// After a refresh the list view is fetched again and receives a new adapter; on
				// load more the new page is passed to the existing adapter.
				if (listViewAdapter == null) {
					goodsList = null;
					goodsList = initGoodsList();
					listViewAdapter = new ShoppingCartListAdapter(
							ShoppingCartActivity.this, shoppingCartGoodsModelMap, keyList, mHandler, checkHandler);
					goodsList.setAdapter(listViewAdapter);
				} else {
					listViewAdapter.refreshList(shoppingCartGoodsModelMap);
				}
				// A full page suggests more may exist, e.g. 15 goods returned with pageNum 15
				// keeps loading on, while 7 turns it off.
				if (count >= pageNum) {
					hasMoreData = true;
				} else {
					hasMoreData = false;
				}
			} else {
				// On a failed fetch the list keeps its visibility and load-more stays enabled so
				// the user can try again.
				emptyLayout.setVisibility(View.VISIBLE);
				hasMoreData = true;
			}
			goodsRefreshView.onPullDownRefreshComplete();
			goodsRefreshView.onPullUpRefreshComplete();
			goodsRefreshView.setHasMoreData(hasMoreData);
			setLastUpdateTime(goodsRefreshView);
			// The dialog is only shown for first loads, so it is dismissed only if it is showing.
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		}

		protected void onPreExecute() {
			super.onPreExecute();
			// Only a fresh load (no adapter) blocks with the dialog; load more relies on the
			// list's own footer.
			if (listViewAdapter == null) {
				loadingDialog.show();
			}
		};
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A null or empty user key counts as signed out.
		if (CommonApplication.USER_KEY != null
				&& !CommonApplication.USER_KEY.equals("")) {
			refreshList(true);
		} else {
			// The flag is static, so the login page opens at most once per process; later
			// signed-out visits just show the empty layout.
			if (!isAlreadNotify) {
				isAlreadNotify = true;
				Intent loginIntent = new Intent(this, ChooseLoginRegistPage.class);
				CommonApplication.startActvityWithAnim(ShoppingCartActivity.this, loginIntent);
			} else {
				goodsRefreshView.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 购物车列表全选CheckBox监听器
	 */
	private class ParentCheckAllListener implements
			CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
			// Clicks before the first page loads have no adapter to apply to.
			if (listViewAdapter != null) {
				listViewAdapter.parentSelectAll(isChecked);
			}
		}
	}

	/** 动态计算价格 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// msg.obj must be a Double holding the price change; arg1 or arg2 value 1 adds it and
			// 2 subtracts it.
			double price = (Double) msg.obj;
			BigDecimal b1 = new BigDecimal(totalPrice);
			BigDecimal b2 = new BigDecimal(price);

			// b1 holds the total from before this message, so each switch starts from that same
			// value, e.g. total 10.00 and price 3.00 with arg1 1 gives 13.00.
			switch (msg.arg1) {
			case 1:
				totalPrice = b1.add(b2).doubleValue();
				break;
			case 2:
				totalPrice = b1.subtract(b2).doubleValue();
				break;
			}

			// This switch also starts from b1, so when both arg1 and arg2 are 1 or 2, the result
			// of this switch is the one kept.
			switch (msg.arg2) {
			case 1:
				totalPrice = b1.add(b2).doubleValue();
				break;
			case 2:
				totalPrice = b1.subtract(b2).doubleValue();
				break;
			}

			// Clamps the total at zero, e.g. 2.00 minus 3.00 shows 0.00.
			if (totalPrice < 0) {
				totalPrice = 0;
			}

			// Rounds to two decimals only for display; totalPrice keeps the full double.
			totalPriceText.setText(String.format("%.2f", totalPrice));
		};
	};

	/** 检查全选状态 */
	private Handler checkHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case REMOVE_CHECK_STATE:
				boolean isAllCheck = (Boolean) msg.obj;
				// Changes the box only when it differs from the adapter's state, since setChecked
				// fires ParentCheckAllListener, which applies the state back to every item.
				if (isAllCheck && !selectAll.isChecked()) {
					selectAll.setChecked(true);
				} else if(!isAllCheck && selectAll.isChecked()) {
					selectAll.setChecked(false);
				}
				break;
			// The adapter sends this after the cart's contents change; the list reloads from the
			// first page and the total resets to 0.
			case UPDATE_CART_LIST:
				refreshList(true);
				
				// 发送购物车数量变化的广播
				Intent intent = new Intent("cartnumber");
				// Broadcasts the "cartnumber" action so that any receivers registered for it can
				// update the cart count.
				sendBroadcast(intent);
				break;
			default:
				break;
			}
		};
	};

}
