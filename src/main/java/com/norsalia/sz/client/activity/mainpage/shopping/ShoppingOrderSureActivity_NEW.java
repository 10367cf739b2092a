/*
 * Drives the order-confirmation screen: it takes the cart goods and the server's order summary
 * from the launching Intent, groups the goods by shop and renders one card per shop with goods
 * rows, discounts, a price breakdown and a remark box. The receiving address is loaded from the
 * user's default address or picked on the address screen; each address change requests delivery
 * times, which can disable submitting and mark goods that cannot be delivered, then re-renders the
 * list. Submitting builds an XML request from the grouped goods, remarks, address and chosen
 * discounts, and on success opens the payment screen.
 */
package com.norsalia.sz.client.activity.mainpage.shopping;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.norsalia.jy.base.utils.Tools;
import com.norsalia.sz.client.activity.ChooseLoginRegistPage;
import com.norsalia.sz.client.activity.mainpage.shop.JumpToGoodsShopWebView;
import com.norsalia.sz.client.activity.mainpage.shopping.model.ArriveModel;
import com.norsalia.sz.client.activity.mainpage.shopping.model.GoodsArriveModel;
import com.norsalia.sz.client.activity.mainpage.shopping.model.OrderCodeModel;
import com.norsalia.sz.client.activity.mainpage.shopping.model.OrderSureDiscountModel;
import com.norsalia.sz.client.activity.mainpage.shopping.model.OrderSureGoodsModel;
import com.norsalia.sz.client.activity.mainpage.shopping.model.OrderSureModel;
import com.norsalia.sz.client.activity.mainpage.shopping.model.OrderSureShopModel;
import com.norsalia.sz.client.activity.mainpage.shopping.model.ShoppingCartGoodsModel;
import com.norsalia.sz.client.activity.mainpage.shopping.net.AddOrderInfoAsyncTask;
import com.norsalia.sz.client.activity.mainpage.shopping.net.GetArriveDistanceFromNet;
import com.norsalia.sz.client.activity.mainpage.user.UserAddress;
import com.norsalia.sz.client.activity.mainpage.user.model.UserAddressModel;
import com.norsalia.sz.client.activity.mainpage.user.net.GetUserAddressAsyncTask;
import com.norsalia.sz.client.common.BaseActivity;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.main.R;
import com.norsalia.sz.client.model.HeadModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description:确认订单界面
 */
public class ShoppingOrderSureActivity_NEW extends BaseActivity implements View.OnClickListener {
	/**
	 * Used as the request code when opening the address screen, and matched again as the result
	 * code in onActivityResult.
	 */
	public static final int CHOOSE_ADDRESS_RESULT = 1;
	
	/** 提交按钮 */
	private TextView submitOrders;
	/** 重置地址文字 */
	private TextView reset_txt;
	/** 地址选择布局 */
	private LinearLayout addressLayout;
	/** 页面底部合计价格 */
	private TextView bottomTotalPrice;
	/** 配送时间 */
	private TextView diapatch_text;
	/** 规则说明 */
	private TextView activity_rule;
	/** 配送时间布局 */
	private LinearLayout diapatch_layout;
	/** 收货人地址文字提示 */
	private TextView receive_address_text;
	/** 收货人手机号码 */
	private TextView receive_user_phone;
	/** 收货人姓名 */
	private TextView receive_user_name;
	/** 收货人店铺地址 */
	private TextView receive_user_address;
	/** 收货人信息布局 */
	private LinearLayout receive_user_info_layout;
	/** 订单列表布局 */
	private LinearLayout ordrListLayout;
	/** 购物车进入确认订单页面的model */
	private OrderSureModel orderSureModel;
	/** 存放领券中心跳入和购物车跳入进入确认订单界面的全局model */
	private ArrayList<ShoppingCartGoodsModel> goodsList;
	/** 用户地址实体model类 */
	private UserAddressModel userAddressModel = null;

	/** 订单类型 */
	private int orderType = 0;
	/** 确认订单的需要下单的商品key */
	private  String goodskeys="";
	/** 存放配送超时的商品key */
	private List<String> keyValues=new ArrayList<String>();
	/** 存放key和优惠信息的Map */
	private Map<String,OrderSureDiscountModel> orderSureDiscountMaps = new HashMap<String, OrderSureDiscountModel>();
	
	/**
	 * Full-width, wrap-height params with a 3dp bottom margin, applied to each discount row added
	 * in initOrderList.
	 */
	private LinearLayout.LayoutParams lp;
	
	/** 经度 */
	private  String longitude;
	/** 纬度 */
	private  String latitude;
	
	 /**
	  * Cart goods grouped by shop key, filled by initData and sent in the order request when
	  * tradetype is 1.
	  */
	 private Map<String, ArrayList<ShoppingCartGoodsModel>> shoppingCartGoodsMap;

	/**
	 * Shop keys in the order each shop was first seen in goodsList; initOrderList pairs them with
	 * the server's shop list by index.
	 */
	private ArrayList<String> keyList;

	private LayoutInflater mInflater;
	/**
	 * One remark EditText per shop key, pointing at the views from the latest render, read when
	 * the order XML is built.
	 */
	private Map<String,EditText> editTextMap;
	
	/** 商城售卖方式 */
	private int tradetype;
	/** 已购买商品中已经有团购信息的参团 或开团的 团购唯一编号 */
	private String groupkey;
	/**
	 * Reads orderSureModel, goodsList, orderType, groupkey and tradetype from the Intent extras;
	 * goodsList must be present, since the loop below and initData iterate it without a null
	 * check.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInflater = LayoutInflater.from(this);
		editTextMap = new HashMap<String, EditText>();
		orderSureModel=(OrderSureModel) getIntent().getExtras().getSerializable("orderSureModel");
		goodsList = (ArrayList<ShoppingCartGoodsModel>) getIntent().getExtras().getSerializable("goodsList");
		orderType=getIntent().getIntExtra("orderType", 0);
		groupkey = getIntent().getExtras().getString("groupkey");
		tradetype =  getIntent().getIntExtra("tradetype", 0);
		setContentView(R.layout.shopping_order_sure_new);
		setClickListener(this);
		initBaseView();
		// Builds a comma-separated key string with a trailing comma, e.g. keys a and b give
		// "a,b,", trimmed before the delivery-time request.
		for (int i = 0; i < goodsList.size(); i++) {
			goodskeys +=goodsList.get(i).getGoodskey()+",";
		}
		lp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, 0, Tools.dip2px(this, 3));
		// The address lookup only starts here; its result comes back later through a listener and
		// touches views that initView assigns, so the screen is first drawn without an address.
		getUserDefaultAddress();
		initView();
		// initData must run before initOrderList, because the shop cards read their keys from
		// keyList, which initData fills.
		initData();
		initOrderList(orderSureModel);
	}
	
	
	
	/**
	 * Binds the view fields and wires the click listener for submit, the two address entry points
	 * and the rule link; it also creates the empty keyList and goods map that initData fills.
	 */
	@SuppressLint("InflateParams") private void initView() {
		keyList = new ArrayList<String>();
		shoppingCartGoodsMap = new HashMap<String, ArrayList<ShoppingCartGoodsModel>>();
		showLeftImg(R.drawable.bbs_return);
		setTitleText("确认订单");
		submitOrders = (TextView) findViewById(R.id.buy_button);
		reset_txt=(TextView) findViewById(R.id.reset_txt);
		addressLayout = (LinearLayout) findViewById(R.id.address_layout);
		bottomTotalPrice = (TextView) findViewById(R.id.bottom_total_price);
		diapatch_text=(TextView) findViewById(R.id.diapatch_text);
		receive_address_text=(TextView) findViewById(R.id.receive_address_text);
		
		receive_user_phone=(TextView) findViewById(R.id.receive_user_phone);
		receive_user_name=(TextView) findViewById(R.id.receive_user_name);
		receive_user_address=(TextView) findViewById(R.id.receive_user_address);
		activity_rule = (TextView) findViewById(R.id.activity_rule);
		activity_rule.setOnClickListener(this);
		
		receive_user_info_layout=(LinearLayout) findViewById(R.id.receive_user_info_layout);
		ordrListLayout=(LinearLayout) findViewById(R.id.order_layout);
		diapatch_layout= (LinearLayout) findViewById(R.id.diapatch_layout);
		submitOrders.setOnClickListener(this);
		addressLayout.setOnClickListener(this);
		receive_address_text.setOnClickListener(this);
	}

	/**
	 * Fills one goods row: spec text, picture, a not-deliverable icon, quantity, name and price,
	 * plus a struck-through original price when it differs from the discounted one.
	 */
	private void initGoodsViewData(View view, OrderSureGoodsModel orderSureGoodsModel, int pos, String shopKey, TextView goodsNumTxt, TextView goodsPriceTxt) {
		ImageView itemImg = (ImageView) view.findViewById(R.id.item_img);
		TextView itemName = (TextView) view.findViewById(R.id.item_title);
		TextView itemPrice = (TextView) view.findViewById(R.id.item_price);
		TextView numTxt = (TextView) view.findViewById(R.id.goods_num);
		TextView guigeText = (TextView) view.findViewById(R.id.guige_text);
		ImageView dispatchIcon = (ImageView) view.findViewById(R.id.cannot_dispatch_icon);
		
		TextView old_monery_icon_txt =(TextView) view.findViewById(R.id.old_monery_icon_txt);
		TextView old_monery_item =(TextView) view.findViewById(R.id.item_old_price);
		// Strike-through marks the original price as replaced by the discounted price shown beside
		// it.
		old_monery_icon_txt.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG ); //中划线
		old_monery_item.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG ); //中划线
		
		if (orderSureGoodsModel.getSkudesc() != null) {
			guigeText.setVisibility(View.VISIBLE);
			guigeText.setText(orderSureGoodsModel.getSkudesc() + "");
		} else {
			guigeText.setVisibility(View.GONE);
		}
		if (orderSureGoodsModel.getGoodspic() != null) {
			Picasso.with(this)
				.load(orderSureGoodsModel.getGoodspic())
				.placeholder(R.drawable.goods_shop_list_default_img)
				.error(R.drawable.goods_shop_list_default_img)
				.into(itemImg);
		} else {
			itemImg.setBackgroundResource(R.drawable.goods_shop_list_default_img);
		}
			// A goods key listed in keyValues gets the not-deliverable icon and is then removed
			// from the list, so each flagged key shows the icon on one rendered row.
			if(keyValues.size()!=0){
				if(keyValues.contains(orderSureGoodsModel.getGoodskey())){
					dispatchIcon.setVisibility(View.VISIBLE);
					keyValues.remove(orderSureGoodsModel.getGoodskey());
				}else{
					dispatchIcon.setVisibility(View.GONE);
				}
			}else{
				dispatchIcon.setVisibility(View.GONE);
			}
		numTxt.setText("x" + orderSureGoodsModel.getSkunum()+"");
		itemName.setText(orderSureGoodsModel.getGoodsname()+"");
		itemPrice.setText(orderSureGoodsModel.getDiscountprice()+"");
		// The prices are compared as the model's values with equals, so "10" and "10.00" would
		// count as different and show the old price.
		if(!orderSureGoodsModel.getDiscountprice().equals(orderSureGoodsModel.getPrice())){
			old_monery_icon_txt.setVisibility(View.VISIBLE);
			old_monery_item.setVisibility(View.VISIBLE);
			old_monery_item.setText(orderSureGoodsModel.getPrice()+"");
		}else{
			old_monery_icon_txt.setVisibility(View.GONE);
			old_monery_item.setVisibility(View.GONE);
		}
	}

	/**
	 * Regroups goodsList by shop key, clearing earlier state first. Example: goods in shops A, B,
	 * A give keyList [A, B] and map A to [g1, g3], B to [g2].
	 */
	private void initData() {
		shoppingCartGoodsMap.clear();
		keyList.clear();
		editTextMap.clear();
		
		for (int i = 0; i < goodsList.size(); i++) {
			ShoppingCartGoodsModel shoppingCartGoodsModel = goodsList.get(i);
			String shopKey = shoppingCartGoodsModel.getShopKey();
			if (!shoppingCartGoodsMap.containsKey(shopKey)) {
				keyList.add(shopKey);
				ArrayList<ShoppingCartGoodsModel> shoppingCartGoodsModels = new ArrayList<ShoppingCartGoodsModel>();
				shoppingCartGoodsMap.put(shopKey, shoppingCartGoodsModels);
			}
			ArrayList<ShoppingCartGoodsModel> shoppingCartGoodsModels = shoppingCartGoodsMap.get(shopKey);
			shoppingCartGoodsModels.add(shoppingCartGoodsModel);
		}


	}

	/**
	 * Both the address layout and the "add address" prompt open the address screen with jumpType 2
	 * for a result; the left title image closes the screen.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/** 地址选择布局 */
		case R.id.address_layout:
			Intent addressIntent = new Intent(this, UserAddress.class);
			addressIntent.putExtra("jumpType", 2);
			CommonApplication.startActvityResultWithAnim(this, addressIntent, CHOOSE_ADDRESS_RESULT);
			break;
			/** 规则说明 */
		case R.id.activity_rule:
			Intent help = new Intent(this,JumpToGoodsShopWebView.class);
			help.putExtra("url", XFJYUtils.ruleUrl());
			help.putExtra("title", "规则说明");
			help.putExtra("shareUrl", XFJYUtils.ruleUrl());
			CommonApplication.startActvityWithAnim(this, help);
			break;
		case R.id.title_left_img:
			finish();
			break;
		/** 提交按钮 */
		case R.id.buy_button:
			// Submitting needs, in order: a logged-in user key, an order summary with result code
			// "0", a chosen address, and a total below 1E07; a user without a key is sent to the
			// login/register page.
			if (CommonApplication.USER_KEY != null && !CommonApplication.USER_KEY.equals("")) {
				if(orderSureModel!=null && orderSureModel.getResultcode().equals("0")){
					if (userAddressModel != null) {
						// The total is parsed as a double, so "12000000" is rejected with a toast
						// while "9999999.99" goes on to addOrderInfo.
						if (Double.parseDouble(orderSureModel.getTotalamount()) < 1E07) {
							addOrderInfo();
						} else {
							Tools.showToast(this, "金额过大，无法提交");
						}
					} else {
						Tools.showToast(this, "请选择货地址");
					}
				}else{
					Tools.showToast(this, "订单信息获取失败，请检查网络");
				}
			} else {
				Intent intent = new Intent(this, ChooseLoginRegistPage.class);
				CommonApplication.startActvityWithAnim(this, intent);
			}
			break;
		/** 重写获取收货地址 */
		case R.id.receive_address_text:
			Intent addressIntent2 = new Intent(this, UserAddress.class);
			addressIntent2.putExtra("jumpType", 2);
			CommonApplication.startActvityResultWithAnim(this, addressIntent2, CHOOSE_ADDRESS_RESULT);
			break;
		}
	}
	/**
	 * Branches on the result code rather than the request code: CHOOSE_ADDRESS_RESULT carries the
	 * picked address, and 20 reloads the default address from the server.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case CHOOSE_ADDRESS_RESULT:
			userAddressModel = (UserAddressModel) data.getExtras().getSerializable("userAddressModel");
			setUserAddress(userAddressModel);
			break;
		case 20:
			getUserDefaultAddress();
			break;
		}

	}

	/**
	 * Shows the receiver's name, phone and address, enables or disables submit based on the
	 * address coordinates, then requests delivery times for all goods at those coordinates and
	 * re-renders the order list when they arrive.
	 */
	private void setUserAddress(UserAddressModel addressModel) {
		String userAddress = addressModel.getUserAddress();
		String userName = addressModel.getUserName();
		String userPhone = addressModel.getUserPhone();
		receive_address_text.setVisibility(View.GONE);
		receive_user_info_layout.setVisibility(View.VISIBLE);
		
		receive_user_name.setText(userName);
		receive_user_phone.setText(userPhone);
		
		// The address line is area plus street plus detail; without a street it falls back to the
		// lbs name, and without that to area plus detail. Empty strings and the literal "null"
		// count as missing.
		if (addressModel.getStreetName() == null || addressModel.getStreetName().equals("") || addressModel.getStreetName().equals("null")) {
			if (addressModel.getLbs_name() == null || addressModel.getLbs_name().equals("") || addressModel.getLbs_name().equals("null")) {
				receive_user_address.setText(addressModel.getAreaName() + userAddress);
			} else {
				receive_user_address.setText(addressModel.getAreaName() + addressModel.getLbs_name() +  userAddress);
			}
		} else {
			receive_user_address.setText(addressModel.getAreaName() +addressModel.getStreetName() +  userAddress);
		}
		// 如果用户的下单默认地址没有经纬度数据
		if(userAddressModel.getLatitude()==null || userAddressModel.getLatitude().equals("")
				|| userAddressModel.getLongitude()==null || userAddressModel.getLongitude().equals("")){
			// Reached when either coordinate is null or empty: the address is marked disabled,
			// submit is greyed out and the delivery-time row is hidden. The check reads the
			// userAddressModel field, which both callers set to this same model first.
			userAddressModel.setEnable(false);
			submitOrders.setBackgroundResource(R.drawable.no_buy);
			submitOrders.setEnabled(false);
			diapatch_layout.setVisibility(View.GONE);
		}else{
			userAddressModel.setEnable(true);
			submitOrders.setBackgroundResource(R.drawable.all_block_bg);
			submitOrders.setEnabled(true);
			diapatch_layout.setVisibility(View.VISIBLE);
		}
		
		// The reset hint appears only for an address that failed the coordinate check.
		if(userAddressModel.isEnable()){
			reset_txt.setVisibility(View.GONE);
		}else{
			reset_txt.setVisibility(View.VISIBLE);
		}
		longitude = userAddressModel.getLongitude();
		latitude = userAddressModel.getLatitude();
		// Drops the trailing comma from goodskeys, e.g. "a,b," becomes "a,b", before sending it
		// with the coordinates.
		GetArriveDistanceFromNet getArriveDistanceFromNet=new GetArriveDistanceFromNet(goodskeys.substring(0,goodskeys.length()-1),longitude,latitude);
		getArriveDistanceFromNet.setGetArriveDistanceListener(new GetArriveDistanceFromNet.GetArriveDistanceListener() {
			@Override
			public void getDistanceResult(ArriveModel arriveModels) {
				// A null result hides the delivery-time row and leaves submit as the coordinate
				// check set it.
				if(arriveModels!=null){
				diapatch_layout.setVisibility(View.VISIBLE);
				//设置配送时长
				diapatch_text.setText(arriveModels.getOrder_arrive_desc());
				// An order arrival time of "0" means the order cannot be delivered, so submitting
				// is disabled. Any other value re-enables it, unless the coordinate check above
				// disabled it.
				if(arriveModels.getOrder_arrive_time().equals("0")){
					submitOrders.setBackgroundResource(R.drawable.no_buy);
					submitOrders.setEnabled(false);
				}else if(userAddressModel.isEnable()){
					submitOrders.setBackgroundResource(R.drawable.all_block_bg);
					submitOrders.setEnabled(true);
				}
				ArrayList<GoodsArriveModel> goodsArriveModels=arriveModels.getGoodsArriveModels();
				// Each goods item whose arrival time is "0" has its key added to keyValues; the
				// re-render below then shows those rows with the not-deliverable icon.
				for(int i=0;i<goodsArriveModels.size();i++){
					GoodsArriveModel goodsArriveModel=goodsArriveModels.get(i);
					if(goodsArriveModel.getArrive_time().equals("0")){
						keyValues.add(goodsArriveModel.getGoods_key());
					}
				}
				}else{
					diapatch_layout.setVisibility(View.GONE );
				}
				// Re-renders even when the result is null, so the goods rows reflect the current
				// keyValues.
				initOrderList(orderSureModel);
			}
		});
		getArriveDistanceFromNet.execute();
	}
	/**
	 * 获取下单请求参数列表
	 * @return
	 */
	private String getAddOrderInfoRequest() {
		// Builds the add-order request as XML, returned as the string passed to
		// AddOrderInfoAsyncTask.
		HeadModel headModel = new HeadModel(XFJYUtils.COMMENT_MODULAY, XFJYUtils.ADD_ORDER_INFO);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("totalmoney", orderSureModel.getTotalamount());
		params.put("ordertype", orderType);
		params.put("checkedGoodsMap", shoppingCartGoodsMap);
		
		String xml = "";
		// tradetype 1 builds the request from the shop-grouped goods map, the groupkey and the
		// remarks; any other value builds it from the server's order model, the remarks and the
		// per-shop discounts gathered in initOrderList.
		if(tradetype == 1){
			xml = XmlUtils.createAddOrderInfoXML(headModel, shoppingCartGoodsMap, orderSureModel.getTotalamount(), orderType, 1, groupkey , userAddressModel, editTextMap, true);
		}else{
			xml = XmlUtils.createAddOrderInfoXML1(headModel, orderSureModel, orderType,  0,  "", userAddressModel, editTextMap, true, orderSureDiscountMaps);
		}
		return xml;
	}

		/**获取用户默认收货地址*/
	private void getUserDefaultAddress(){
		// Takes the first address the task returns as the default; the constructor's numeric
		// arguments are passed through as they stand.
		GetUserAddressAsyncTask getUserAddressAsyncTask = new GetUserAddressAsyncTask(this, 0, 0, 1);
		getUserAddressAsyncTask.setGetAddressListener(new GetUserAddressAsyncTask.GetAddressListener() {

			@Override
			public void getAddressResult(ArrayList<UserAddressModel> addressModels) {
				if (addressModels != null && addressModels.size() > 0) {
					userAddressModel = addressModels.get(0);
					setUserAddress(userAddressModel);
				} else {
					// With no saved address the prompt is shown, the receiver block and delivery
					// row are hidden and submit stays disabled until an address is picked.
					receive_address_text.setVisibility(View.VISIBLE);
					receive_user_info_layout.setVisibility(View.GONE);
					diapatch_layout.setVisibility(View.GONE);
					submitOrders.setBackgroundResource(R.drawable.no_buy);
					submitOrders.setEnabled(false);
				}
			}
		});
		getUserAddressAsyncTask.execute((Void)null);
	}

	/**
	 * Sends the order request and handles the reply on its listener; the request string is built
	 * at call time, so it uses the address, remarks and discounts current at the moment of
	 * submitting.
	 */
	private void addOrderInfo() {
		AddOrderInfoAsyncTask addOrderInfoAsyncTask = new AddOrderInfoAsyncTask(this);
		addOrderInfoAsyncTask.setGetOrderValueListener(new AddOrderInfoAsyncTask.GetOrderValueListener() {
			@Override
			public void getOrderValueResult(OrderCodeModel orderCodeModel) {

				// A missing reply or an empty result code is treated as a network failure.
				if (orderCodeModel != null && orderCodeModel.getResultcode()!=null&&!orderCodeModel.getResultcode().equals("")) {
					String resultcode = orderCodeModel.getResultcode();
					String resultdesc = orderCodeModel.getResultdesc();
					// Result "0" opens the payment screen with the goods list and the returned
					// order code, then closes this screen so going back skips the confirmed order.
					if(resultcode.equals("0")){
						String ordercode = orderCodeModel.getCodevalue();
						Intent butIntent = new Intent(ShoppingOrderSureActivity_NEW.this, ShoppingPaymentType.class);
						butIntent.putExtra("goodsList", goodsList);
						butIntent.putExtra("orderValue", ordercode);
						CommonApplication.startActvityWithAnim(ShoppingOrderSureActivity_NEW.this, butIntent);
						ShoppingOrderSureActivity_NEW.this.finish();
					} else if(resultcode.equals("900001")){
						Tools.showToast(ShoppingOrderSureActivity_NEW.this, resultdesc);

						Intent intent = new Intent(ShoppingOrderSureActivity_NEW.this, ChooseLoginRegistPage.class);
						startActivityForResult(intent, 1);
					} else{
						Tools.showToast(ShoppingOrderSureActivity_NEW.this, resultdesc);
					}

				} else {
					Tools.showToast(ShoppingOrderSureActivity_NEW.this, "订单编号获取失败，请检查网络是否正常");
				}
			}
		});
		addOrderInfoAsyncTask.execute(getAddOrderInfoRequest());
	}

	/**
	 * Rebuilds the order list from the server summary: one card per shop with name, goods count
	 * and total, remark box, eligible discounts, a price breakdown line and its goods rows. It
	 * runs once from onCreate and again after each delivery-time result.
	 */
	@SuppressLint("InflateParams") private void initOrderList(OrderSureModel orderSureModel) {
		if (orderSureModel != null) {
			// Existing cards are removed first, so re-rendering after a delivery-time result does
			// not duplicate shops.
			if(ordrListLayout.getChildCount()>0){
			ordrListLayout.removeAllViews();   
			}
			 ArrayList<OrderSureShopModel> orderShopModels= orderSureModel.getOrderShopModels();//获取orderSureShopModel集合
			bottomTotalPrice.setText("合计:¥"
					+ orderSureModel.getTotalamount());//商品总价格
			for (int i= 0; i < orderShopModels.size(); i++) {
				OrderSureShopModel orderSureShopModel=orderShopModels.get(i);//订单中的单个商铺内容
				ArrayList<OrderSureGoodsModel> orderSureGoodsModels=orderSureShopModel.getOrderSureGoodsModels();//订单中单个商铺的商品信息
				ArrayList<OrderSureDiscountModel> orderSureDiscountModels=orderSureShopModel.getOrderSureDiscountModels();//单个商铺的所属优惠
				// The shop key comes from keyList by position, which requires the server's shop
				// list to match keyList's count and order.
				String shopKey =keyList.get(i);
				View orderView = mInflater.inflate(R.layout.order_shop_list_item, null);
				TextView  shopName=(TextView) orderView.findViewById(R.id.shop_name);
				ordrListLayout.addView(orderView);
				shopName.setText(orderSureShopModel.getShopName());
				LinearLayout childGoodsLayout = (LinearLayout) orderView.findViewById(R.id.goods_content_layout);
				LinearLayout discount_layout=(LinearLayout) orderView.findViewById(R.id.discount_layout);
				LinearLayout discount_detail_layout=(LinearLayout) orderView.findViewById(R.id.discount_detail_layout);
				TextView goodsNumTxt = (TextView) orderView.findViewById(R.id.goods_number);
				TextView goodsPriceTxt = (TextView) orderView.findViewById(R.id.goods_price);
				TextView notice_str = (TextView) orderView.findViewById(R.id.notice_str);
				goodsNumTxt.setText("共" + orderSureShopModel.getShopgoodsnum() + "件商品");
				goodsPriceTxt.setText("合计:¥" + orderSureShopModel.getTransactionamount());
				EditText remarkEditText=(EditText) orderView.findViewById(R.id.remark_edit);
				// The new card's remark box always replaces any earlier one for the same shop, so
				// text typed before a re-render is not read on submit.
				if(!editTextMap.containsKey(shopKey)){
					editTextMap.put(shopKey, remarkEditText);
				}else{
					editTextMap.remove(shopKey);
					editTextMap.put(shopKey, remarkEditText);
				}
				
				// Only discounts with both flags "0" are shown; the first such discount per shop
				// key is kept in orderSureDiscountMaps and later ones are only displayed. If none
				// qualify, the discount section is hidden.
				if(orderSureDiscountModels!=null && orderSureDiscountModels.size()>0){
					discount_layout.setVisibility(View.VISIBLE);
					for(int m=0;m<orderSureDiscountModels.size();m++){
						OrderSureDiscountModel   orderSureDiscountModel = orderSureDiscountModels.get(m);
						//isdefault 0不是默认选中优惠  1默认选中优惠  isenjoy 0享受此优惠  1不享受此优惠 
						if(orderSureDiscountModel.getIsdefault().equals("0") && orderSureDiscountModel.getIsenjoy().equals("0")){
						if(!orderSureDiscountMaps.containsKey(orderSureShopModel.getShopkey())){
							orderSureDiscountMaps.put(orderSureShopModel.getShopkey(), orderSureDiscountModel);
						}
						View discountView=mInflater.inflate(R.layout.discount_item_layout, null);
						ImageView discount_img=(ImageView) discountView.findViewById(R.id.discount_img);
						TextView discount_desc=(TextView) discountView.findViewById(R.id.discount_name);
						Picasso.with(this)
							.load(orderSureDiscountModel.getIcon())
							.placeholder(R.drawable.goods_shop_list_default_img)
							.error(R.drawable.goods_shop_list_default_img)
							.into(discount_img);
						discount_desc.setText(orderSureDiscountModel.getDiscountdescribe());
						discountView.setLayoutParams(lp);
						discount_detail_layout.addView(discountView);
						}
					}
					if(discount_detail_layout.getChildCount()==0){
						discount_layout.setVisibility(View.GONE);
					}
				}else{
					discount_layout.setVisibility(View.GONE);
				}
					// Builds the breakdown line. Example: goods amount 50, total discount 5,
					// isfreedisfee "1" and fee 3 give "商品¥50 - 优惠¥5 + 运费¥3".
					String dispatchFee=orderSureShopModel.getDispatchfee();
					//isfreedisfee 0不需要计算运费 1需要计算运费
					StringBuffer noticeBuff = new StringBuffer();
					noticeBuff.append("商品¥"+orderSureShopModel.getAllgoodsamount());
					String allDisMoney=orderSureShopModel.getAlldismoney();
					// A discount that is null, empty or "0" is left out of the line.
					if(allDisMoney!=null&&!allDisMoney.equals("")&&!allDisMoney.equals("0")){
						noticeBuff.append(" - 优惠¥"+allDisMoney);
					}
					// A fee of "-1" is never shown, even when a fee applies.
					if(orderSureShopModel.getIsfreedisfee().equals("1")&& !dispatchFee.equals("-1")){
						noticeBuff.append(" + 运费¥"+dispatchFee);
					}
					notice_str.setText(noticeBuff.toString());
				// The shop index and key are passed along, but the row content comes only from the
				// goods model and keyValues.
				for (int j = 0; j < orderSureGoodsModels.size(); j++) {
					View goodsView = mInflater.inflate(R.layout.order_sure_goods_item, null);
					initGoodsViewData(goodsView, orderSureGoodsModels.get(j), i, shopKey, goodsNumTxt, goodsPriceTxt);
					childGoodsLayout.addView(goodsView);
				}
			}
		}
	}

}
