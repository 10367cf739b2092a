/*
 * Runs a keyword search screen that switches between goods results and shop results and keeps a
 * local search history. A keyword comes from the input box on Enter, from a search-type switch, or
 * from a tapped history row. showSearchResult saves it through DBHelper, then fills
 * searchContentLayout with one of three result views, each created on first use. Sort codes and
 * the price, distance, type and discount filters live in fields that popups update, either through
 * mHandler messages or through result listeners. Each reload passes the current field values to
 * the chosen view, and the nearby sort asks for fine location permission first.
 */
package com.norsalia.sz.client.activity.mainpage.shop;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.norsalia.jy.base.common.Common;
import com.norsalia.jy.base.model.SearchModel;
import com.norsalia.jy.base.utils.Tools;
import com.norsalia.jy.base.view.DefineListView;
import com.norsalia.sz.client.activity.mainpage.shop.adapter.HotSearchGridAdapter;
import com.norsalia.sz.client.activity.mainpage.shop.adapter.SearchHistoryListAdapter;
import com.norsalia.sz.client.activity.mainpage.shop.model.TypeModel;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.DBHelper;
import com.norsalia.sz.client.common.GetLocationUtil;
import com.norsalia.sz.client.common.view.GoodsScreenPopup;
import com.norsalia.sz.client.common.view.GoodsSelectionPopup;
import com.norsalia.sz.client.common.view.NewCustomDialog;
import com.norsalia.sz.client.common.view.ShopsScreenPopup;
import com.norsalia.sz.client.common.view.ShopsSelectionPopup;
import com.norsalia.sz.client.main.R;

import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class SearchActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemSelectedListener, NewCustomDialog.ToDoListener {

	// 数据库辅助对象
	private DBHelper dbHelper;

	/**
	 * Container for the current result view; every setter removes all its children before adding
	 * one, so it holds at most one result view.
	 */
	private LinearLayout searchContentLayout;
	private DefineListView searchHistoryList;
	private Button clearSearchBtn;

	// 商品名称
	private EditText goodName;
	// 取消
	private TextView cancel;

	// 搜索类型下拉框值
	private String spinnerValue;
	/**
	 * Read in onItemSelected to copy the chosen item's text into spinnerValue.
	 */
	private Spinner searchTypeSpinner;
	/**
	 * Shown while a location is fetched after the location permission is granted, and dismissed on
	 * both success and failure.
	 */
	private Dialog loadingDialog;

	// 排序
	private String sortcol = "-1";
	/**
	 * Current keyword, taken from the input box or a history row; showSearchResult refuses to
	 * search and shows a toast when it equals the empty string.
	 */
	private String goodsName;
	private NewCustomDialog commonDialog;

	/**
	 * 0 means goods and 1 means shops; it picks which popup the price and filter bars open and
	 * which list the nearby sort reloads, while showSearchResult branches on spinnerValue instead,
	 * so the two are set together.
	 */
	private int searchType;
	private GoodsSearchListShowView goodsSearchListShowView;
	private ShopSearchListShowView shopSearchListShowView;
	private LinearLayout show_type_layout, filter_layout, price_layout,
			screen_layout, near_layout;
	private ImageView show_type_img;

	/**
	 * 1 makes goods results use the grid view, and any other value uses the list view; the
	 * show_type_img click flips it between 1 and 2.
	 */
	private int currentShowType = 1;

	private TextView search_name;

	private ImageView clearButton;
	private GoodsSearchGridShowView goodsSearchGridShowView;

	// 搜索历史记录适配器
	private SearchHistoryListAdapter searchHistoryListAdapter;
	private HotSearchGridAdapter hotSearchGridAdapter;
	// 搜索类型布置文件
	private View customView;

	// popupwindwo搜索类型切换
	private PopupWindow popupwindow;

	// 切换搜索类型的textview控件
	private TextView shopText;

	/**
	 * Popups are built on first open and kept, so later opens reuse the same instance and its
	 * listener.
	 */
	private GoodsScreenPopup goodsScreenPopup;
	private GoodsSelectionPopup goodsSelectionPopup;
	private ShopsSelectionPopup shopsSelectionPopup;
	private ShopsScreenPopup shopsScreenPopup;
	/**
	 * Value of the "type" intent extra, passed unchanged into every result view.
	 */
	private String typekey = "";
	/**
	 * Shop sort code; stays "-1" until a handler message or the nearby sort sets it.
	 */
	private String shopcol = "-1";
	private LinearLayout searchHistoryLayout;
	private TextView searchText;

	// 筛选完price和type数据
	private String startPrice = "", endPrice = "";
	/**
	 * Goods distance filter, written only by the goods screen popup's result listener.
	 */
	private String distance = "";
	/**
	 * Shop distance filter, written only by the shop screen popup's result listener.
	 */
	private String shopDistance = "";
	/**
	 * These lists stay null until a screen popup reports a result, and they are passed to the
	 * result views as they are.
	 */
	private ArrayList<TypeModel> selectTypeModels;
	private ArrayList<String> shopDiscount;
	private ArrayList<String> selectDiscount;

	// 创建Handler对象
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Messages from popups given this handler map to sort codes: for example what 3 sets
			// sortcol to "2" and reruns showSearchResult, while what 6, 7, 8 and 10 set shopcol
			// and reload the shop list directly, without touching the search history.
			switch (msg.what) {
			case 1:
				sortcol = "1";
				showSearchResult();
				break;
			case 2:
				sortcol = "0";
				showSearchResult();
				break;
			case 3:
				sortcol = "2";
				showSearchResult();
				break;
			case 4:
				sortcol = "3";
				showSearchResult();
				break;
			case 5:
				sortcol = "5";
				showSearchResult();
				break;
			case 9:
				sortcol = "6";
				showSearchResult();
				break;
			// shop筛选
			case 6:
				// Shop cases call setShopList directly, so the keyword is not saved to history
				// again.
				shopcol = "5";
				setShopList(shopcol, shopDistance, shopDiscount);
				break;
			case 7:
				shopcol = "2";
				setShopList(shopcol, shopDistance, shopDiscount);
				break;
			case 8:
				shopcol = "3";
				setShopList(shopcol, shopDistance, shopDiscount);
				break;
			case 10:
				shopcol = "1";
				setShopList(shopcol, shopDistance, shopDiscount);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// getExtras() must return a bundle here, so the starting intent needs at least one extra;
		// a missing "type" key gives null.
		typekey = getIntent().getExtras().getString("type");

		setContentView(R.layout.shop_serach);
		initView();
		// 0 is the value of View.VISIBLE; onResume runs afterwards and may hide this block again
		// through initSearchHistoryList.
		searchHistoryLayout.setVisibility(0);
	}

	private void initView() {
		// 数据库管理类
		dbHelper = new DBHelper(this);
		loadingDialog = Common.LoadingDialog(this);
		goodName = (EditText) findViewById(R.id.search_input_edit);// 商品名称输入框
		// Enter in the input box runs the search through onKeyListener.
		goodName.setOnKeyListener(onKeyListener);
		cancel = (TextView) findViewById(R.id.cancel);
		searchText = (TextView) findViewById(R.id.history_text);// 最近搜索

		cancel.setOnClickListener(this);
		// 搜索历史listview
		searchHistoryList = (DefineListView) findViewById(R.id.search_history_list);
		searchHistoryList.setOnItemClickListener(searchListItemClick);

		// 清除历史缓存按钮
		clearSearchBtn = (Button) findViewById(R.id.clear_seach_cache_btn);
		clearSearchBtn.setOnClickListener(this);

		searchContentLayout = (LinearLayout) findViewById(R.id.search_content_layout);
		searchHistoryLayout = (LinearLayout) findViewById(R.id.history_layout);
		show_type_layout = (LinearLayout) findViewById(R.id.show_type_layout);
		filter_layout = (LinearLayout) findViewById(R.id.filter_layout);

		price_layout = (LinearLayout) findViewById(R.id.price_layout);
		price_layout.setOnClickListener(this);

		screen_layout = (LinearLayout) findViewById(R.id.select_filter_layout);
		screen_layout.setOnClickListener(this);

		near_layout = (LinearLayout) findViewById(R.id.near_layout);
		near_layout.setOnClickListener(this);

		show_type_img = (ImageView) findViewById(R.id.show_type_img);
		show_type_img.setOnClickListener(this);

		search_name = (TextView) findViewById(R.id.search_name);

		clearButton = (ImageView) findViewById(R.id.clear_button);
		clearButton.setOnClickListener(this);
		goodName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The clear icon is only shown here; it is hidden only when it is tapped.
				if (s.length() > 0)
					clearButton.setVisibility(View.VISIBLE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// The type menu must exist before the search_name click handler below can show it.
		initmPopupWindowView();
		search_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 切换搜索类型菜单的显示
				if (popupwindow != null && popupwindow.isShowing()) {
					popupwindow.dismiss();
				} else {
					// Drops the type menu below the label, shifted 10 dp to the right.
					popupwindow.showAsDropDown(v, Tools.dip2px(
							SearchActivity.this, 10), 0);
				}
			}
		});

		// 默认查询商品
		spinnerValue = "商品";
		// Goods is the starting type, and spinnerValue and searchType are set to match.
		searchType = 0;
	}

	/**
	 * 初始化弹出菜单
	 */
	@SuppressLint("InflateParams")
	private void initmPopupWindowView() {
		// 获取自定义布局文件search_popmenu的视图
		customView = getLayoutInflater().inflate(R.layout.search_popmenu, null,
				false);
		// 创建PopupWindow实例，宽高自适应内容
		popupwindow = new PopupWindow(customView, LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// 点击PopupWindow外部消失
		popupwindow.setOutsideTouchable(true);

		/**
		 * 在这里可以实现自定义视图的功能
		 */
		TextView goodText = (TextView) customView.findViewById(R.id.good_text);
		// Both menu entries go to onClick, which handles the good_text and shop_text ids.
		shopText = (TextView) customView.findViewById(R.id.shop_text);
		goodText.setOnClickListener(this);
		shopText.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		initSearchHistoryList();
	}

	/**
	 * 初始化搜索记录表
	 */
	private void initSearchHistoryList() {
		// Called from onResume, so the history is read again each time the screen returns to the
		// foreground.
		ArrayList<SearchModel> searchModels = dbHelper.getSearchHistory();
		// On the first call with records, the adapters are created and the history block is shown;
		// with no records, nothing is created, so a later call takes this branch again.
		if (null == searchHistoryListAdapter) {
			if (0 == searchModels.size()) {
				searchHistoryLayout.setVisibility(View.GONE);
				clearSearchBtn.setVisibility(View.GONE);
			} else {
				clearSearchBtn.setVisibility(View.VISIBLE);
				searchHistoryLayout.setVisibility(View.VISIBLE);
				searchHistoryListAdapter = new SearchHistoryListAdapter(this,
						searchModels);
				hotSearchGridAdapter = new HotSearchGridAdapter(this,
						searchModels);
				searchHistoryList.setAdapter(searchHistoryListAdapter);
			}
		} else {
			// Once the adapters exist, later calls hide the history block and clear button and
			// only swap the data into both adapters.
			searchHistoryLayout.setVisibility(View.GONE);
			clearSearchBtn.setVisibility(View.GONE);
			searchHistoryListAdapter.refreshListView(searchModels);
			hotSearchGridAdapter.refreshListView(searchModels);
		}
	}

	/**
	 * Creates the goods list view on first use, pushes the keyword, sort code, filters and typekey
	 * into it, then makes it the single child of the content area.
	 */
	private void setGoodsList(String sortCol, String startPrice,
			String endPrice, String distance,
			ArrayList<TypeModel> selectTypeModels,
			ArrayList<String> selectDiscount) {
		if (null == goodsSearchListShowView) {
			goodsSearchListShowView = new GoodsSearchListShowView(this);
		}
		goodsSearchListShowView.setData(goodsName, sortCol, startPrice,
				endPrice, distance, selectTypeModels, typekey, selectDiscount);
		goodsSearchListShowView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		// Clearing first keeps only one result view in the container, even when the same instance
		// is added back.
		searchContentLayout.removeAllViews();
		searchContentLayout.addView(goodsSearchListShowView);
	}

	/**
	 * Grid counterpart of setGoodsList, with the same parameters and the same replace-in-container
	 * steps.
	 */
	private void setGoodsGrid(String sortCol, String startPrice,
			String endPrice, String distance,
			ArrayList<TypeModel> selectTypeModels,
			ArrayList<String> selectDiscount) {
		if (null == goodsSearchGridShowView) {
			goodsSearchGridShowView = new GoodsSearchGridShowView(this);
		}
		goodsSearchGridShowView.setData(goodsName, sortCol, startPrice,
				endPrice, distance, selectTypeModels, typekey, selectDiscount);
		goodsSearchGridShowView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		searchContentLayout.removeAllViews();
		searchContentLayout.addView(goodsSearchGridShowView);
	}

	/**
	 * The shop view takes only a sort code, distance and discount list, plus the keyword and
	 * typekey; price and type filters do not apply.
	 */
	private void setShopList(String shopcol, String shopDistance,
			ArrayList<String> shopDiscount) {
		if (null == shopSearchListShowView) {
			shopSearchListShowView = new ShopSearchListShowView(this);
		}
		shopSearchListShowView.setData(goodsName, shopcol, shopDistance,
				typekey, shopDiscount);
		shopSearchListShowView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		searchContentLayout.removeAllViews();
		searchContentLayout.addView(shopSearchListShowView);
	}

	/**
	 * 搜索历史列表点击事件
	 */
	private AdapterView.OnItemClickListener searchListItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The adapter's item is cast to SearchModel, so the history list adapter must hold
			// SearchModel rows.
			SearchModel searchModel = (SearchModel) parent.getAdapter().getItem(position);
			searchType = searchModel.getSearch_type();
			goodsName = searchModel.getSearch_name();
			// Removes every space, so "red tea" becomes "redtea" both in the box and in the
			// search.
			goodsName = goodsName.replaceAll(" ", "");
			goodName.setText(goodsName);
			// A stored type other than 0 or 1 leaves spinnerValue and the label as they were.
			if (searchType == 0) {
				spinnerValue = "商品";
				search_name.setText("商品");
			} else if (searchType == 1) {
				search_name.setText("商家");
				spinnerValue = "商家";
			}
			showSearchResult();

		}
	};

	/**
	 * 显示搜索结果
	 */
	private void showSearchResult() {
		// 先判断输入的内容是否为空
		if (!goodsName.equals("")) {
			// The keyword is written to history before the results render, with the current
			// searchType and an empty first argument.
			dbHelper.insertToSearchHistory1("", goodsName, searchType);
			// 如果是搜索商品
			if (spinnerValue.equals("商品")) {
				// 显示商品列表
				if (currentShowType == 1) {
					setGoodsGrid(sortcol, startPrice, endPrice, distance,
							selectTypeModels, selectDiscount);
				} else {
					setGoodsList(sortcol, startPrice, endPrice, distance,
							selectTypeModels, selectDiscount);
				}

				searchContentLayout.setVisibility(View.VISIBLE);
				show_type_layout.setVisibility(View.VISIBLE);
				filter_layout.setVisibility(View.VISIBLE);
				searchHistoryLayout.setVisibility(View.GONE);
				searchText.setVisibility(View.GONE);
			} else {
				// 显示商家列表
				setShopList(shopcol, shopDistance, shopDiscount);
				searchContentLayout.setVisibility(View.VISIBLE);
				filter_layout.setVisibility(View.VISIBLE);
				show_type_layout.setVisibility(View.GONE);
				searchHistoryLayout.setVisibility(View.GONE);
				searchText.setVisibility(View.GONE);
			}

		} else {
			Toast.makeText(this, "输入要搜索的关键字", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The popups get mHandler, so a choice made in them comes back as a message that sets a
		// sort code.
		case R.id.price_layout:
			if (searchType == 0) {
				if (null == goodsSelectionPopup) {
					goodsSelectionPopup = new GoodsSelectionPopup(this,
							mHandler, "1");
					goodsSelectionPopup
							.setAnimationStyle(R.style.popwin_alpha_anim_style);
				}
				goodsSelectionPopup.showAsDropDown(price_layout,
						Tools.dip2px(SearchActivity.this, 10), 0);
			} else if (searchType == 1) {
				if (null == shopsSelectionPopup) {
					shopsSelectionPopup = new ShopsSelectionPopup(this,
							mHandler);
					shopsSelectionPopup
							.setAnimationStyle(R.style.popwin_alpha_anim_style);
				}
				shopsSelectionPopup.showAsDropDown(price_layout,
						Tools.dip2px(SearchActivity.this, 10), 0);
			}
			break;
		case R.id.cancel:
			finish();
			break;

		// Nearby sort needs fine location; request code 1 here must match the case in
		// onRequestPermissionsResult.
		case R.id.near_layout:

			String[] permissionStrs = {Manifest.permission.ACCESS_FINE_LOCATION};
			boolean isPermissionGranted = Tools.selfPermissionGrantedReturnBoolean(this,permissionStrs);
			if(isPermissionGranted){
				sortListByLbs();
			}else{
				ActivityCompat.requestPermissions(this, permissionStrs, 1);
			}
			break;

		// The filter popup's listener stores the chosen filters in fields first, so later reloads
		// and sort changes keep them.
		case R.id.select_filter_layout:
			if (searchType == 0) {
				if (null == goodsScreenPopup) {
					goodsScreenPopup = new GoodsScreenPopup(this, goodsName, typekey,"1","-1");
					goodsScreenPopup
							.setAnimationStyle(R.style.popwin_alpha_anim_style);
					goodsScreenPopup
							.setSelectResultListener(new GoodsScreenPopup.SelectResultListener() {

								public void selectResult(String startPrice,
										String endPrice, String distance,
										ArrayList<TypeModel> selectTypeModels,
										ArrayList<String> selectDiscount) {
									SearchActivity.this.startPrice = startPrice;
									SearchActivity.this.endPrice = endPrice;
									SearchActivity.this.distance = distance;
									SearchActivity.this.selectTypeModels = selectTypeModels;
									SearchActivity.this.selectDiscount = selectDiscount;
									// This reload calls the view setters directly, skipping
									// showSearchResult, so no history row is written.
									if (currentShowType == 1) {
										setGoodsGrid(sortcol, startPrice,
												endPrice, distance,
												selectTypeModels,
												selectDiscount);
									} else {
										setGoodsList(sortcol, startPrice,
												endPrice, distance,
												selectTypeModels,
												selectDiscount);
									}

								}
							});
				}
				goodsScreenPopup.showAsDropDown(screen_layout,
						Tools.dip2px(SearchActivity.this, 10), 0);
			} else if (searchType == 1) {
				if (null == shopsScreenPopup) {
					shopsScreenPopup = new ShopsScreenPopup(this);
					shopsScreenPopup
							.setAnimationStyle(R.style.popwin_alpha_anim_style);
					shopsScreenPopup
							.setSelectResultListener(new ShopsScreenPopup.SelectShopResultListener() {

								public void selectResult(String distance,
										ArrayList<String> shopDiscount) {
									SearchActivity.this.shopDistance = distance;
									SearchActivity.this.shopDiscount = shopDiscount;
									setShopList(shopcol, shopDistance,
											shopDiscount);
								}
							});
				}
				shopsScreenPopup.showAsDropDown(screen_layout,
						Tools.dip2px(SearchActivity.this, 10), 0);
			}
			break;

		// 点击切换商品展示类型
		case R.id.show_type_img:
			if (currentShowType == 1) {
				show_type_img.setImageResource(R.drawable.goods_grid_show);

				currentShowType = 2;
			} else {
				show_type_img.setImageResource(R.drawable.goods_list_show);
				currentShowType = 1;
			}
			// 重新设置展示数据
			showSearchResult();
			break;

		// Switching to goods rereads the input box, so text typed without pressing Enter is used.
		case R.id.good_text:
			// popupwindow取消
			popupwindow.dismiss();
			search_name.setText("商品");
			spinnerValue = "商品";
			searchType = 0;
			show_type_layout.setVisibility(View.VISIBLE);
			goodsName = goodName.getText().toString();
			// 先判断输入的内容是否为空
			if (!goodsName.equals("")) {
				// The filter bar stays visible only if the result area is already on screen.
				if (searchContentLayout.isShown()) {
					filter_layout.setVisibility(View.VISIBLE);
				} else {
					filter_layout.setVisibility(View.GONE);
				}
			} else {
				Toast.makeText(this, "输入要搜索的关键字", Toast.LENGTH_SHORT).show();
			}
			// 显示商品列表
			showSearchResult();
			break;

		// Switching to shops saves the keyword with type 1 and loads the shop list directly rather
		// than through showSearchResult.
		case R.id.shop_text:
			// popupwindow取消
			popupwindow.dismiss();
			search_name.setText("商家");
			spinnerValue = "商家";
			searchType = 1;
			show_type_layout.setVisibility(View.GONE);
			goodsName = goodName.getText().toString();

			// 先判断输入的内容是否为空
			if (!goodsName.equals("")) {
				dbHelper.insertToSearchHistory1("", goodsName, 1);
				// 显示商家列表
				setShopList(shopcol, shopDistance, shopDiscount);
				searchText.setVisibility(View.GONE);
				searchHistoryLayout.setVisibility(View.GONE);
				if (searchContentLayout.isShown()) {
					filter_layout.setVisibility(View.VISIBLE);
				} else {
					filter_layout.setVisibility(View.GONE);
				}
			} else {
				Toast.makeText(this, "输入要搜索的关键字", Toast.LENGTH_SHORT).show();
			}
			break;
		// 清除历史记录
		case R.id.clear_seach_cache_btn:
			if (null == commonDialog) {
				commonDialog = new NewCustomDialog(SearchActivity.this,
						R.style.myDialogTheme);
				commonDialog.setContentText("删除搜索历史记录？");
				commonDialog.setToDoListener(this);
			}
			commonDialog.show();
			break;

		// Clears only the input text; goodsName keeps the last searched keyword until the next
		// read from the box.
		case R.id.clear_button:
			goodName.setText("");
			clearButton.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only request code 1, from the near_layout click, is handled here; other codes go to the
		// default case.
		switch (requestCode) {
			case 1:// 动态权限
				if (!Tools.isAllGranted(this, grantResults)) {
					Tools.showToast(getApplicationContext(), "未获取到定位权限");
				} else {
					loadingDialog.show();
					// A fresh location is fetched after a grant, rather than sorting right away as
					// the already-granted path does.
					GetLocationUtil getLocationUtil = new GetLocationUtil();
					getLocationUtil.initLocation(getApplicationContext(), true);
					getLocationUtil.setGetLocationResultListener(new GetLocationUtil.GetLocationResultListener() {
						@Override
						public void onSuccess(BDLocation location) {
							// The location is stored in CommonApplication.baseLocation before
							// sorting.
							CommonApplication.baseLocation = location;
							loadingDialog.dismiss();
							sortListByLbs();
						}
						@Override
						public void onFaile() {
							// On failure the stored location is set to null.
							CommonApplication.baseLocation = null;
							loadingDialog.dismiss();
							Tools.showToast(SearchActivity.this,"定位失败");
						}
					});
					getLocationUtil.start();
				}
			break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/**
	 * Sets sort code "4" for the current search type and reloads that result view directly,
	 * keeping the current filters; searchType values other than 0 or 1 do nothing.
	 */
	private void sortListByLbs(){
		if (searchType == 0) {
			sortcol = "4";// 根据距离搜索商品
			if (currentShowType == 1) {
				setGoodsGrid(sortcol, startPrice, endPrice, distance,
						selectTypeModels, selectDiscount);
			} else {
				setGoodsList(sortcol, startPrice, endPrice, distance,
						selectTypeModels, selectDiscount);
			}
		} else if (searchType == 1) {
			shopcol = "4"; // 根据距离搜索商店
			setShopList(shopcol, shopDistance, shopDiscount);
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// The selected item is cast to String, so the spinner's items must be strings.
		String spinnerId = (String) searchTypeSpinner.getItemAtPosition(position);
		spinnerValue = spinnerId;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	/**
	 * Runs when the clear-history dialog is confirmed: deletes the stored history, reloads the
	 * list, then closes the dialog.
	 */
	@Override
	public void doSomething() {
		dbHelper.deleteSearchCache();
		initSearchHistoryList();// 重新加载搜索历史
		commonDialog.dismiss();
	}

	private View.OnKeyListener onKeyListener = new View.OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Only the key-down half of Enter triggers a search, so one press runs it once instead
			// of twice.
			if (keyCode == KeyEvent.KEYCODE_ENTER
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				// 回车键按下时隐藏软键盘
				((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(
								getCurrentFocus().getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
				// 显示搜索结果
				goodsName = goodName.getText().toString();
				// The keyword is read from the box at Enter time, so each Enter searches whatever
				// text is currently shown.
				showSearchResult();
			}
			// Returning false leaves the key event unconsumed, so the EditText still gets its
			// normal handling.
			return false;
		}
	};

}
