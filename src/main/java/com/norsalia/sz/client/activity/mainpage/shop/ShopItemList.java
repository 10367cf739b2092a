/*
 * Shows either a goods view (grid or list) or a shop list inside one content container, configured
 * by intent extras and switched by the title RadioGroup. Sort popups post a Message to mHandler,
 * which sets sortcol or shopcol and reloads the visible view. Filter popups report back through
 * listeners that store their choices in fields, so later sorts and layout toggles reuse the same
 * filters. Sorting by distance needs fine location permission; after a fresh grant, a location fix
 * is stored in CommonApplication.baseLocation before the list is re-sorted. Each view is built
 * once on first use and reused, and showing one replaces whatever contentLayout held.
 */
package com.norsalia.sz.client.activity.mainpage.shop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.baidu.location.BDLocation;
import com.norsalia.jy.base.common.Common;
import com.norsalia.jy.base.utils.Tools;
import com.norsalia.sz.client.activity.mainpage.shop.model.ScaleModel;
import com.norsalia.sz.client.activity.mainpage.shop.model.TypeModel;
import com.norsalia.sz.client.activity.mainpage.shop.net.GetSalesScaleAsyncTask;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.GetLocationUtil;
import com.norsalia.sz.client.common.view.GoodsScreenPopup;
import com.norsalia.sz.client.common.view.GoodsSelectionPopup;
import com.norsalia.sz.client.common.view.ShopsScreenPopup;
import com.norsalia.sz.client.common.view.ShopsSelectionPopup;
import com.norsalia.sz.client.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint({ "InlinedApi", "InflateParams", "SimpleDateFormat" })
public class ShopItemList extends Activity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener, GetSalesScaleAsyncTask.GetSaleScaleListener{
	// Read from the intent in onCreate and passed to every setData call, the search intent and the
	// sale-scale task; being static, it is overwritten by whichever instance ran onCreate last.
	public static String key;
	public  static String isend;
	private Dialog loadingDialog;
	// Shared by every instance and emptied in onDestroy; this class does not read or fill it
	// otherwise.
	public static Map<String, String> pListMaps = new HashMap<String, String>();
	
	private String selectTypeName = "";      //传递进来的选中的商品类别
	
	private RadioGroup titleRadioGroup;       //标题切换RadioGroup
	private LinearLayout priceLayout;
	private LinearLayout nearLayout;
	private LinearLayout contentLayout;       //主页面显示主体
	private LinearLayout show_type_layout;   //显示布局改变的布局父类
	private LinearLayout selectFilterLayout; //筛选布局父类
	
	private ImageView show_type_img;          //显示方式切换图标
	private ImageView titleRightImg;

	private GoodsGridShowView goodsGridShowView;   //根据商家显示商品的表格
	private GoodsListShowView goodsListShowView;   //根据商家显示商品的列表
	private GoodsSelectionPopup goodsSelectionPopup;
	private GoodsScreenPopup goodsScreenPopup;
	private ShopListShowView shopListShowView;
	private ShopsSelectionPopup shopsSelectionPopup;
	private ShopsScreenPopup shopsScreenPopup;
	// Changed only by setGoodsList and setGoodsGrid, so the shop list leaves it untouched and
	// returning to the goods tab restores the last goods layout.
	private int current_show_type = 2;     //当前的显示类型 1列表 2表格
	private String sortcol = "4"; //商品排序方式,默认综合(4),智能排序(3)
	private String shopcol = "4"; //商家排序方式，默认综合(4),智能排序(3)
	
    private int goodsOrShop = 0;  //0:商品列表页面 1：商家列表页面
    private String startPrice="";
    private String endPrice="";
    private String distance="";
    private String shopDistance="";
    private ArrayList<TypeModel> selectTypeModels;    //筛选所选取的商品类别列表
    private ArrayList<String> selectDiscount; 
    private ArrayList<String> shopDiscount; 
    // A value of 1 hides show_type_layout and leaves select_filter_layout without a click
    // listener; a missing extra defaults to 2.
    private int isShowFilter; //显示筛选布局
    private int queryShopType;
    ArrayList<ScaleModel> scaleModels;
	
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		key = getIntent().getStringExtra("key");
		isend = getIntent().getStringExtra("isend");
		queryShopType = getIntent().getIntExtra("queryShopType", 2);
		// getExtras() returns null for an intent with no extras, so the launching intent must
		// carry at least one extra or this line throws.
		selectTypeName = getIntent().getExtras().getString("selectTypeName");
		isShowFilter = getIntent().getIntExtra("isshowfilter", 2);
		// The layout must be set before initView, because every findViewById there looks up views
		// in it.
		setContentView(R.layout.main_page_shop_list);
		initView();
		
	}

	private void initView() {
		loadingDialog = Common.LoadingDialog(this);
		findViewById(R.id.title_left_img).setOnClickListener(this);
		titleRadioGroup = (RadioGroup) findViewById(R.id.shop_title_group);
		titleRadioGroup.setOnCheckedChangeListener(this);
		priceLayout = (LinearLayout) findViewById(R.id.price_layout);
		priceLayout.setOnClickListener(this);
		nearLayout = (LinearLayout) findViewById(R.id.near_layout);
		nearLayout.setOnClickListener(this);
		selectFilterLayout = (LinearLayout) findViewById(R.id.select_filter_layout);
		
		show_type_layout = (LinearLayout) findViewById(R.id.show_type_layout);
		show_type_layout.setOnClickListener(this);
		// With isShowFilter 1 the filter row never receives this activity as listener, so taps on
		// it do nothing.
		if(isShowFilter == 1){
			show_type_layout.setVisibility(View.GONE);
		}else{
			selectFilterLayout.setOnClickListener(this);
		}
		show_type_img = (ImageView) findViewById(R.id.show_type_img);

		contentLayout = (LinearLayout) findViewById(R.id.content_layout);
		titleRightImg = (ImageView) findViewById(R.id.title_right_img);
		titleRightImg.setOnClickListener(this);
		
		
		if(selectTypeName != null && !selectTypeName.equals("")){
			
		}
		
		// The default sort depends on whether a location fix already exists: with one both codes
		// become "4", otherwise "3", which avoids a distance-based default when no position is
		// known.
		if(CommonApplication.baseLocation != null){
			sortcol = "4";
			shopcol = "4";
		}else{
			sortcol = "3";
			shopcol = "3";
		}
		
		// The page opens on the shop list with isFirst true, which also sets goodsOrShop to 1.
		showList(1);
		
		getSaleProperty();
	}

	//获取销售属性列表
	private void getSaleProperty() {
		//下载商品折扣方式并显示
		GetSalesScaleAsyncTask getSalesScaleAsyncTask = new GetSalesScaleAsyncTask(
				this);
		getSalesScaleAsyncTask.setGetSaleScaleListener(this);
		// The result comes back through getSaleScaleResult, which only keeps the returned list.
		getSalesScaleAsyncTask.execute(new String[] { key, "1" });
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_img:
			finish();
			break;
		case R.id.title_right_img://搜索
			Intent searchIntent = new Intent(ShopItemList.this, SearchActivity.class);
			searchIntent.putExtra("type", key);
			CommonApplication.startActvityWithAnim(this, searchIntent);
			break;
		case R.id.price_layout:
			// goodsOrShop picks which sort popup to show; each popup is built on the first tap and
			// reused, and receives mHandler so the chosen order arrives as a Message.
			if(goodsOrShop==0){
				if(goodsSelectionPopup==null){
					goodsSelectionPopup = new GoodsSelectionPopup(this,mHandler,"1");
					goodsSelectionPopup.setAnimationStyle(R.style.popwin_alpha_anim_style);
				}
				goodsSelectionPopup.showAsDropDown(priceLayout,Tools.dip2px(this, 10),0);
			}else if(goodsOrShop==1){
				if(shopsSelectionPopup==null){
					shopsSelectionPopup = new ShopsSelectionPopup(this,mHandler);
					shopsSelectionPopup.setAnimationStyle(R.style.popwin_alpha_anim_style);
				}
				shopsSelectionPopup.showAsDropDown(priceLayout,Tools.dip2px(this, 10),0);
			}
			break;
		case R.id.near_layout://距离
			String[] permissionStrs=new String[1];
			permissionStrs[0]="android.permission.ACCESS_FINE_LOCATION";
			PermissionChecker.checkSelfPermission(this, permissionStrs[0]);
			// The decision rests on this helper; if it reports no permission, a request with code
			// 1 is made and answered in onRequestPermissionsResult.
			boolean isPermissionGranted=Tools.selfPermissionGrantedReturnBoolean(this, permissionStrs);
			if(isPermissionGranted){
				sortListByLBS();
			}else{
				ActivityCompat.requestPermissions(this, permissionStrs, 1);
			}
			break;
		case R.id.select_filter_layout://筛选
			if(goodsOrShop==0){
				
				if(goodsScreenPopup==null){
					goodsScreenPopup = new GoodsScreenPopup(this,"",key,"1","-1");
					goodsScreenPopup.setAnimationStyle(R.style.popwin_alpha_anim_style);
					// The listener saves every filter value into fields before reloading, so later
					// sort messages and layout toggles keep applying them.
					goodsScreenPopup.setSelectResultListener(new GoodsScreenPopup.SelectResultListener() {
						
						@Override
						public void selectResult(String startPrices, String endPrices,
								String distances, ArrayList<TypeModel> selectTypes,
								ArrayList<String> selectDiscounts) {
							startPrice = startPrices;
							endPrice = endPrices;
							distance = distances;
							selectTypeModels = selectTypes;
							selectDiscount = selectDiscounts;
							
							// The reload keeps the current goods layout rather than switching it.
							if (current_show_type == 2) {// 显示为表格
								setGoodsGrid(false,sortcol,startPrices, endPrices,
										distances, selectTypes,selectDiscounts);
							}else{
								setGoodsList(false,sortcol,startPrices, endPrices,
										distances, selectTypes,selectDiscounts);
							}
						}
					});
				}
				// Both filter popups drop down under priceLayout with a 10dp horizontal offset,
				// the same anchor as the sort popups.
				goodsScreenPopup.showAsDropDown(priceLayout,Tools.dip2px(this, 10),0);
			}else if(goodsOrShop==1){
				if(shopsScreenPopup == null){
					shopsScreenPopup = new ShopsScreenPopup(this);
					shopsScreenPopup.setAnimationStyle(R.style.popwin_alpha_anim_style);
					shopsScreenPopup.setSelectResultListener(new ShopsScreenPopup.SelectShopResultListener() {
						
						@Override
						public void selectResult(String distances,
								ArrayList<String> shopDiscounts) {
							shopDistance = distances;
							shopDiscount = shopDiscounts;
							
							// The new shop filters are applied with whatever shop order shopcol
							// currently holds.
							setShopList(false,shopcol, shopDistance, shopDiscounts);
						}
					});
				}
				shopsScreenPopup.showAsDropDown(priceLayout,Tools.dip2px(this, 10),0);
			}
			break;
		// Toggles the goods layout: list becomes grid and grid becomes list, with isFirst false
		// and all stored sort and filter values passed on.
		case R.id.show_type_layout:
			if (current_show_type == 1) {//列表显示，点击后显示为表格
				setGoodsGrid(false,sortcol,startPrice, endPrice, distance, selectTypeModels,selectDiscount);
			} else {
				setGoodsList(false,sortcol,startPrice, endPrice, distance, selectTypeModels,selectDiscount);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Ids other than the two radio buttons are ignored.
		switch (checkedId) {
		case R.id.radio_goods://切换为商品列表显示
			showList(0);
			break;
		case R.id.radio_shop://切换为商铺列表显示
			showList(1);
			break;
		}
	}
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {//商品排序
			case 1:  //均价最高
				sortcol = "1";
				if(current_show_type==2){
					setGoodsGrid(false,sortcol,startPrice, endPrice, distance, selectTypeModels,selectDiscount);
				}else{
					setGoodsList(false,sortcol,startPrice, endPrice, distance, selectTypeModels,selectDiscount);
				}
				break;
			case 2:   //均价最低
				sortcol = "0";
				if(current_show_type==2){
					setGoodsGrid(false,sortcol,startPrice, endPrice, distance, selectTypeModels,selectDiscount);
				}else{
					setGoodsList(false,sortcol,startPrice, endPrice, distance, selectTypeModels,selectDiscount);
				}
				break;
			case 3:   //销量最高
				sortcol = "2";
				if(current_show_type==2){
					setGoodsGrid(false,sortcol,startPrice, endPrice, distance, selectTypeModels,selectDiscount);
				}else{
					setGoodsList(false,sortcol,startPrice, endPrice, distance, selectTypeModels,selectDiscount);
				}
				break;
			case 4:   //智能排序
				sortcol = "3";
				if(current_show_type==2){
					setGoodsGrid(false,sortcol,startPrice, endPrice, distance, selectTypeModels,selectDiscount);
				}else{
					setGoodsList(false,sortcol,startPrice, endPrice, distance, selectTypeModels,selectDiscount);
				}
				break;
			case 5:   //距离最近
				sortcol = "5";
				if(current_show_type==2){
					setGoodsGrid(false,sortcol,startPrice, endPrice, distance, selectTypeModels,selectDiscount);
				}else{
					setGoodsList(false,sortcol,startPrice, endPrice, distance, selectTypeModels,selectDiscount);
				}
				break;
			case 6:   //商家距离最近
				// Shop cases always reload the shop list with the stored shop distance and
				// discount filters.
				shopcol = "5";
				setShopList(false,shopcol, shopDistance, shopDiscount);
				break;
			case 7:// 商家销量最高
				shopcol = "2";
				setShopList(false,shopcol, shopDistance, shopDiscount);
				break;
			case 8:// 商家智能排序
				shopcol = "3";
				setShopList(false,shopcol, shopDistance, shopDiscount);
				break;
			case 9:   //距离最远
				sortcol = "6";
				if(current_show_type==2){
					setGoodsGrid(false,sortcol,startPrice, endPrice, distance, selectTypeModels,selectDiscount);
				}else{
					setGoodsList(false,sortcol,startPrice, endPrice, distance, selectTypeModels,selectDiscount);
				}
				break;
			case 10:   //商家均价最低
				shopcol = "1";
				setShopList(false,shopcol, shopDistance, shopDiscount);
				break;
			default:
				break;
			}
		};
	};
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only request code 1, issued from the distance tap, is handled; other codes go to the
		// superclass.
		switch (requestCode) {
		case 1:
			if(Tools.isAllGranted(this, grantResults)){
				// The loading dialog stays up until the location callback reports success or
				// failure, and both callbacks dismiss it.
				loadingDialog.show();
				GetLocationUtil getLocationUtil=new GetLocationUtil();
				getLocationUtil.initLocation(getApplicationContext(), true);
				// The listener is attached before start() is called.
				getLocationUtil.setGetLocationResultListener(new GetLocationUtil.GetLocationResultListener() {
					
					@Override
					public void onSuccess(BDLocation location) {
						// Storing the fix globally also makes the next initView choose sort code
						// "4" by default.
						CommonApplication.baseLocation=location;
						loadingDialog.dismiss();
						sortListByLBS();
					}
					
					@Override
					public void onFaile() {
						// Clearing the global location makes the next initView fall back to sort
						// code "3".
						CommonApplication.baseLocation=null;
						loadingDialog.dismiss();
						Tools.showToast(ShopItemList.this, "定位失败");
					}
				});
				getLocationUtil.start();
			}else{
				Tools.showToast(getApplicationContext(), "未获取到定位权限");
			}
			break;

		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			break;
		}
	}
	// Sets order code "4" on whichever page goodsOrShop names and reloads it with the stored
	// filters; for goods the current grid or list layout is kept.
	public void sortListByLBS(){
		if(goodsOrShop==0){
			sortcol="4";
			if(current_show_type==2){
				setGoodsGrid(false,sortcol,startPrice, endPrice, distance, selectTypeModels,selectDiscount);
			}else{
				setGoodsList(false,sortcol,startPrice, endPrice, distance, selectTypeModels,selectDiscount);
			}
		}else if (goodsOrShop==1) {
			shopcol="4";
			setShopList(false,shopcol, shopDistance, shopDiscount);
		}
	}
	// An argument of 0 shows goods and any other value shows shops; isFirst is true on every tab
	// switch, and show_type_layout is only visible for goods.
	private void showList(int checkedid){
		if(checkedid == 0){
			show_type_layout.setVisibility(View.VISIBLE);
			goodsOrShop = 0;
			if (current_show_type == 1) {//当前为列表显示
				setGoodsList(true,sortcol,startPrice, endPrice, distance, selectTypeModels,selectDiscount);
			} else {
				setGoodsGrid(true,sortcol,startPrice, endPrice, distance, selectTypeModels,selectDiscount);
			}
		}else{
			show_type_layout.setVisibility(View.GONE);
			goodsOrShop = 1;
			setShopList(true,shopcol, shopDistance, shopDiscount);
		}
	}
	
	
	/**
	 * 根据商家显示商品列表,并且显示为列表
	 */
	private void setGoodsList(boolean isFirst,String sortCol,String startPrice, String endPrice, String distance, ArrayList<TypeModel> selectTypeModel,ArrayList<String> selectDiscount) {
		// The view is built once and reused; setData loads the new query before it is attached.
		if(goodsListShowView == null){
			goodsListShowView = new GoodsListShowView(this);
		}
		goodsListShowView.setData(isFirst,key,sortCol, startPrice, endPrice, distance, selectTypeModel,selectDiscount);
		// The icon shows the other layout, the one a tap on show_type_layout switches to.
		current_show_type = 1; // 当前显示为列表
		show_type_img.setImageResource(R.drawable.goods_grid_show);

		// removeAllViews first detaches whatever view is shown, including this same one, because a
		// View can have only one parent and addView would fail otherwise.
		contentLayout.removeAllViews();
		contentLayout.addView(goodsListShowView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}

	/**
	 * 根据商家显示商品列表,并且显示为表格
	 */
	private void setGoodsGrid(boolean isFirst,String sortCol,String startPrice, String endPrice, String distance, ArrayList<TypeModel> selectTypeModel,ArrayList<String> selectDiscount) {
		if(goodsGridShowView == null){
			goodsGridShowView = new GoodsGridShowView(this);
		}
		goodsGridShowView.setData(isFirst,key,sortCol, startPrice, endPrice, distance, selectTypeModel,selectDiscount);
		current_show_type = 2; // 当前显示为表格
		show_type_img.setImageResource(R.drawable.goods_list_show);

		contentLayout.removeAllViews();
		contentLayout.addView(goodsGridShowView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}
	
	/**
	 * 显示商家列表
	 */
	private void setShopList(boolean isFirst,String shopcol,String shopDistance,ArrayList<String> shopDiscount){
		// Unlike the goods methods, this leaves current_show_type and the layout icon as they
		// were.
		if(shopListShowView == null){
			shopListShowView = new ShopListShowView(this);
		}
		shopListShowView.setData(isFirst,key,shopcol, shopDistance, shopDiscount);

		contentLayout.removeAllViews();
		contentLayout.addView(shopListShowView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void getSaleScaleResult(String key, ArrayList<ScaleModel> scaleModels) {
		// Keeps the downloaded scale list in the scaleModels field.
		this.scaleModels = scaleModels;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The switch is on resultCode, so any activity started from here that returns 5 triggers a
		// refresh, and the request code is not checked.
		switch (resultCode) {
		case 5://刷新数据
			// current_show_type is checked even while the shop page is showing, and a goods view
			// that was never built is skipped.
			if (current_show_type == 2) {//当前显示为表格
				if(goodsGridShowView!=null){
					goodsGridShowView.showGoodsGrid(true);
				}
			} else {
				if(goodsListShowView!=null){
					goodsListShowView.showGoodsList(true, true);
				}
			}
			break;

		default:
			break;
		}
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The map is static, so clearing it here empties it for every user of the shared field.
		pListMaps.clear();
	}
}
