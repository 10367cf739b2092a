/*
 * Shows one shop order in detail and routes the user to refund, goods, group-buy and delivery
 * screens. onCreate reads the order code, builds the views and starts a one-off delivery-info task
 * whose result arrives in getDispatchResult. Every onResume starts GetOrderDetailInfo, which posts
 * an XML request, parses the reply and hands the model to setOrderDetailInfo to fill the header
 * and rebuild the goods rows. That method also stores the model and several of its fields, which
 * the click handlers read later. The refund button, goods rows and delivery panel therefore only
 * work once the detail has arrived.
 */
package com.norsalia.sz.client.activity.mainpage.shopping;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.norsalia.jy.base.utils.Tools;
import com.norsalia.sz.client.activity.mainpage.BitmapCache;
import com.norsalia.sz.client.activity.mainpage.shop.GoodsItemDetail;
import com.norsalia.sz.client.activity.mainpage.shop.JumpToGoodsShopWebView;
import com.norsalia.sz.client.activity.mainpage.shop.model.GoodsModel_New;
import com.norsalia.sz.client.activity.mainpage.shopping.analysis.GetOrderDetailInfoAnalysis;
import com.norsalia.sz.client.activity.mainpage.shopping.model.DispatchInfoModel;
import com.norsalia.sz.client.activity.mainpage.shopping.model.GroupBuyDetailInfoModel;
import com.norsalia.sz.client.activity.mainpage.shopping.model.MyOrderGoodsModel;
import com.norsalia.sz.client.activity.mainpage.shopping.model.ShopOrderListModel;
import com.norsalia.sz.client.activity.mainpage.shopping.model.ShoppingOrderDetailModel;
import com.norsalia.sz.client.activity.mainpage.shopping.net.GetDispatchInfoAsyncTask;
import com.norsalia.sz.client.common.BaseActivity;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.main.R;
import com.norsalia.sz.client.model.HeadModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class OrderManageDetailActivity extends BaseActivity implements
		View.OnClickListener, GetDispatchInfoAsyncTask.GetDispatchInfoListener {
	/**
	 * Order code from the launching intent's "ordercode" extra; both network requests and every
	 * screen opened from here are keyed by it.
	 */
	private String ordercode;
	private LinearLayout orderGoodsListLayout;
	private TextView orderCode;
	private TextView orderStatus;
	private TextView truelyPrice;
	private TextView placeOrderDate;
	private TextView paymentDate;
	private TextView buyerRemark;
	private TextView nickName;
	private TextView receiveUser;
	private TextView receiveMobile;
	private TextView receiveAddress;
	private LayoutInflater mInflater;
	// 配送信息
	private TextView dispachName;
	private TextView dispatcnTime;
	private TextView promise_time;
	private TextView logisis_id;
	private TextView dispatchStatus;
	private LinearLayout pickGoodsLayout;
	private LinearLayout noInfoLayout;
	/**
	 * Refund mode copied from the latest detail; it decides whether the whole-order button or the
	 * per-row buttons are shown, and it is passed on to the refund screen.
	 */
	private String isallrefunds;
	private TextView all_refund;
	private BitmapCache bitmapCache;
	private ImageLoader imLoader;
	private CommonApplication app;
	private ImageView finish_go;
	private TextView pay_price;// 实付金额
	private TextView discount_price_txt;// 优惠的钱数
	private LinearLayout discount_layout;// 优惠的金额外层的LinearLayout
	private LinearLayout dispatch_layout;
	/**
	 * addtime and sendtime are kept from the latest detail only to build the delivery-status page
	 * URL.
	 */
	private String addtime;
	private String shopkey;
	private String tradeType;//团购订单的标识
	private String sendtime;
	/**
	 * Latest detail model, null until the first successful fetch; the whole-order refund click
	 * reads it.
	 */
	private ShoppingOrderDetailModel baseOrderDetailInfoModel = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before any view work, because initView and the delivery task both depend on it.
		ordercode = getIntent().getExtras().getString("ordercode");
		bitmapCache = BitmapCache.getInstance(OrderManageDetailActivity.this);
		// Row images load through the shared application request queue, with BitmapCache as the
		// in-memory cache.
		imLoader = new ImageLoader(CommonApplication.mQueue, bitmapCache);
		setContentView(R.layout.order_manage_detail);
		mInflater = LayoutInflater.from(OrderManageDetailActivity.this);
		setClickListener(this);
		initBaseView();
		initView();
		// The delivery request runs only here, once per activity instance, while the order detail
		// is fetched again on every resume.
		GetDispatchInfoAsyncTask getDispatchInfoAsyncTask = new GetDispatchInfoAsyncTask(
				this, ordercode);
		getDispatchInfoAsyncTask.setGetDispatchInfoListener(this);
		getDispatchInfoAsyncTask.execute((Void) null);
	}

	// 初始化布局控件
	@SuppressLint("InflateParams")
	private void initView() {
		// Only finds the views and wires clicks; no data is shown until the two background tasks
		// report back.
		showLeftImg(R.drawable.bbs_return);
		setTitleText("订单详情");
		// Kept for the refresh-order handler used when the title's back image is tapped.
		app = (CommonApplication) getApplication();
		discount_layout = (LinearLayout) findViewById(R.id.discount_layout);// 优惠的总金额
		discount_price_txt = (TextView) findViewById(R.id.discount_price_txt);
		orderGoodsListLayout = (LinearLayout) findViewById(R.id.order_goods_layout);
		orderCode = (TextView) findViewById(R.id.order_num);
		orderStatus = (TextView) findViewById(R.id.order_status);
		truelyPrice = (TextView) findViewById(R.id.truely_pay);
		placeOrderDate = (TextView) findViewById(R.id.place_order_date);
		paymentDate = (TextView) findViewById(R.id.payment_time);
		buyerRemark = (TextView) findViewById(R.id.buyer_remark);
		nickName = (TextView) findViewById(R.id.nickname);
		receiveUser = (TextView) findViewById(R.id.receive_user);
		receiveMobile = (TextView) findViewById(R.id.user_mobile);
		receiveAddress = (TextView) findViewById(R.id.receive_address);
		all_refund = (TextView) findViewById(R.id.all_refund);
		all_refund.setOnClickListener(this);
		pay_price = (TextView) findViewById(R.id.pay_price);// 实付金额
		pickGoodsLayout = (LinearLayout) findViewById(R.id.pick_goods_layout);
		pickGoodsLayout.setOnClickListener(this);
		noInfoLayout = (LinearLayout) findViewById(R.id.no_info_layout);
		noInfoLayout.setOnClickListener(this);
		dispatchStatus = (TextView) findViewById(R.id.status_text);
		finish_go = (ImageView) findViewById(R.id.finish_go);
		dispachName = (TextView) findViewById(R.id.pick_user_name);
		dispatcnTime = (TextView) findViewById(R.id.date_time);
		promise_time = (TextView) findViewById(R.id.promise_time);
		logisis_id = (TextView) findViewById(R.id.logisis_id);
		dispatch_layout = (LinearLayout) findViewById(R.id.dispatch_layout);
		
	}

	// 设置请求的字符串
	private String getOrderDetailRequestStr() {
		// The header carries the module and operation codes; the only parameter is the order code,
		// so the reply describes just this order.
		HeadModel headModel = new HeadModel(XFJYUtils.COMMENT_MODULAY,
				XFJYUtils.ORDER_DETAIL_INFO);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("ordercode", ordercode);
		String requestStr = XmlUtils.createXML(headModel, params, true, true,
				null, null);
		return requestStr;
	}

	// 设置订单的数据信息
	@SuppressLint("InflateParams")
	public void setOrderDetailInfo(
			final ShoppingOrderDetailModel orderDetailInfoModel) {
		// Stored first so the click handlers see the same model that is on screen.
		baseOrderDetailInfoModel = orderDetailInfoModel;
		addtime = orderDetailInfoModel.getAddtime();
		sendtime=orderDetailInfoModel.getSendtime();
		tradeType = orderDetailInfoModel.getTradetype();
		shopkey = orderDetailInfoModel.getShopkey();
		// "0" means the whole order is refunded as one, "1" goods by goods.
		isallrefunds = orderDetailInfoModel.getIsallrefunds();// 判断整单是否可以退货，0为退整单
		orderCode.setText(ordercode);
		// Maps the order status code to its label; a code outside 0, 1, 2, 4 and 5 leaves the
		// status text as it was.
		if (orderDetailInfoModel.getOrderstatus().equals("1")) {
			orderStatus.setText("待接单");
		} else if (orderDetailInfoModel.getOrderstatus().equals("0")) {
			orderStatus.setText("待付款");
		} else if (orderDetailInfoModel.getOrderstatus().equals("1")) {
			orderStatus.setText("待接单");
		} else if (orderDetailInfoModel.getOrderstatus().equals("2")) {
			orderStatus.setText("已发货");
		} else if (orderDetailInfoModel.getOrderstatus().equals("4")) {
			orderStatus.setText("已完成");
		} else if (orderDetailInfoModel.getOrderstatus().equals("5")) {
			orderStatus.setText("已关闭");
		}
		truelyPrice.setText("￥" + orderDetailInfoModel.getTransactionamount());
		placeOrderDate.setText(orderDetailInfoModel.getAddtime());
		// The literal string "null" is treated like a missing value, so an unpaid order shows "无".
		if (orderDetailInfoModel.getPaytime() == null
				|| orderDetailInfoModel.getPaytime().equals("")
				|| orderDetailInfoModel.getPaytime().equals("null")) {
			paymentDate.setText("无");
		} else {
			paymentDate.setText(orderDetailInfoModel.getPaytime());
		}
		// Only a null remark becomes "无"; an empty string is shown as it is.
		if (orderDetailInfoModel.getRemark() != null) {
			buyerRemark.setText(orderDetailInfoModel.getRemark());
		} else {
			buyerRemark.setText("无");
		}
		nickName.setText(orderDetailInfoModel.getUsername());
		receiveUser.setText(orderDetailInfoModel.getConsigneename());
		receiveMobile.setText(orderDetailInfoModel.getConsigneetel());
		receiveAddress.setText(orderDetailInfoModel.getConsigneeaddress());
		pay_price.setText("￥" + orderDetailInfoModel.getTransactionamount());// 实付金额
		// An empty or "0.00" discount hides the row with INVISIBLE, so its space stays in the
		// layout; any other string, such as "5.00", is shown as "￥5.00".
		if (orderDetailInfoModel.getDiscountmoney() == null
				|| orderDetailInfoModel.getDiscountmoney().equals("")
				|| orderDetailInfoModel.getDiscountmoney().equals("0.00")) {
			discount_layout.setVisibility(View.INVISIBLE);
		} else {
			discount_layout.setVisibility(View.VISIBLE);
			discount_price_txt.setText("￥"
					+ orderDetailInfoModel.getDiscountmoney());
		}
		// Only exactly "0" shows the whole-order refund button. Null, empty or any other value
		// hides it.
		if (isallrefunds != null && !isallrefunds.equals("")) {
			if (isallrefunds.equals("0")) {
				all_refund.setVisibility(View.VISIBLE);
			} else {
				all_refund.setVisibility(View.GONE);
			}
		} else {// 上面数据有问题时申请退货按钮都隐藏
			all_refund.setVisibility(View.GONE);
		}

		// 获取订单的购买商品信息
		final ArrayList<MyOrderGoodsModel> orderGoodsList = orderDetailInfoModel
				.getMyOrderGoodsModels();
		// onResume refetches the detail each time the screen returns, so the old rows must go
		// before new ones are added, or every return would duplicate the list.
		orderGoodsListLayout.removeAllViews();
		for (int i = 0; i < orderGoodsList.size(); i++) {
			final MyOrderGoodsModel myOrderGoodsModel = orderGoodsList.get(i);
			View view = mInflater.inflate(R.layout.order_manage_detail_item,
					null);
			// Rows get id 0 and their model as tag; their clicks go to the listener set below, not
			// to the activity's onClick switch.
			view.setId(0);
			view.setTag(myOrderGoodsModel);
			NetworkImageView itemImg = (NetworkImageView) view
					.findViewById(R.id.goods_img);
			TextView itemName = (TextView) view.findViewById(R.id.goods_name);
			TextView itemPrice = (TextView) view.findViewById(R.id.goods_price);
			TextView goods_old_price = (TextView) view
					.findViewById(R.id.goods_old_price);
			TextView itemNum = (TextView) view.findViewById(R.id.goods_num);
			TextView goods_spec = (TextView) view.findViewById(R.id.goods_spec);// 规格
			TextView dealRefund = (TextView) view.findViewById(R.id.deal_refund);// 申请退货or处理退货
			itemImg.setDefaultImageResId(R.drawable.goods_shop_list_default_img);
			LinearLayout returningLayout = (LinearLayout) view
					.findViewById(R.id.returning_layout);
			TextView refundMoney = (TextView) view
					.findViewById(R.id.return_money_number);
			// With whole-order refunds the per-row button is always hidden. Otherwise, for refund
			// status "6" the button is hidden and the refund amount shown; for "7" both are
			// hidden; for any other non-null status the button shows and the amount stays hidden;
			// a null status hides the button.
			if (isallrefunds != null && isallrefunds.equals("0")) {
				dealRefund.setVisibility(View.GONE);// 无论哪种状态全部设置为不显示
			} else {// isallrefunds不为"0"或者获取不到的情况
				if (myOrderGoodsModel.getRefundstatus() != null) {
					if (myOrderGoodsModel.getRefundstatus().equals("6")
							|| myOrderGoodsModel.getRefundstatus().equals("7")) {
						dealRefund.setVisibility(View.GONE);
					} else {
						dealRefund.setVisibility(View.VISIBLE);
					}
					if (myOrderGoodsModel.getRefundstatus().equals("6")) {// 显示退款金额
						returningLayout.setVisibility(View.VISIBLE);// 整个退货的状态布局显示
						refundMoney.setText("￥"
								+ myOrderGoodsModel.getRefundmoney());
					} else {
						returningLayout.setVisibility(View.GONE);// 整个退货的状态隐藏
					}
				} else {
					dealRefund.setVisibility(View.GONE);
				}
			}
			// Opens the refund screen for this row: the intent carries this row's goods and sku
			// keys, and the bundle carries the row model plus a list model with the whole goods
			// list and order header fields.
			dealRefund.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ShopOrderListModel shopOrderListModel = new ShopOrderListModel();
					shopOrderListModel.setTradetype(orderDetailInfoModel
							.getTradetype());
					shopOrderListModel.setShopkey(orderDetailInfoModel
							.getShopkey());
					shopOrderListModel.setOrdercode(ordercode);
					shopOrderListModel.setAddtime(orderDetailInfoModel
							.getAddtime());
					shopOrderListModel.setUsername(orderDetailInfoModel
							.getUsername());
					shopOrderListModel.setTransactionamount(orderDetailInfoModel
							.getTransactionamount());
					shopOrderListModel
							.setShopGoodListModels(orderGoodsList);
					Intent adIntent = new Intent(OrderManageDetailActivity.this,
							ShopReurnDetailActivity.class);
					adIntent.putExtra("ordercode", ordercode);
					adIntent.putExtra("goodskey",
							myOrderGoodsModel.getGoodskey());
					adIntent.putExtra("skukey", myOrderGoodsModel.getSkukey());
					adIntent.putExtra("isallrefunds", isallrefunds);
					Bundle bundle = new Bundle();
					bundle.putSerializable("myOrderGoodsModel",
							myOrderGoodsModel);
					bundle.putSerializable("myOrderListGoodsModel",
							shopOrderListModel);
					adIntent.putExtras(bundle);
					CommonApplication
							.startActvityWithAnim(
									OrderManageDetailActivity.this, adIntent);
				}
			});

			// The default image is shown while loading or on error; a null picture path sets it as
			// the background instead.
			if (myOrderGoodsModel.getGoodspic() != null) {
				String newUrl = Tools.getSmallPicUrl(
						myOrderGoodsModel.getGoodspic(), 1);
				itemImg.setImageUrl(newUrl, imLoader);
			} else {
				itemImg.setBackgroundResource(R.drawable.goods_shop_list_default_img);
			}
			goods_spec.setText(myOrderGoodsModel.getGoodsspec());// 设置选择的规格
			itemNum.setText("数量:" + myOrderGoodsModel.getPurchasenum());
			itemName.setText(myOrderGoodsModel.getGoodsname());
			// The two prices are compared as strings. When they differ, for example "9.90" against
			// "12.00", the original price appears struck through beside the paid one.
			if (!myOrderGoodsModel.getTranamount().equals(
					myOrderGoodsModel.getOriginalprice())) {
				goods_old_price.setVisibility(View.VISIBLE);
				goods_old_price.setText("￥"
						+ myOrderGoodsModel.getOriginalprice());
				goods_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);// 添加删除线
				// setFlags replaces all paint flags, so this second call is what remains:
				// strike-through plus anti-aliasing.
				goods_old_price.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);// 删除线并设置抗锯齿
			} else {
				goods_old_price.setVisibility(View.INVISIBLE);
			}
			itemPrice.setText("￥" + myOrderGoodsModel.getTranamount());

			// Tapping a row opens the goods again. For a group-buy order ("1") the goods key is
			// used as the group key and the bought quantity as the group count; any other or
			// missing trade type opens the normal goods detail with a model built from this row.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (tradeType!=null && tradeType.equals("1")) {//团购订单
						GroupBuyDetailInfoModel groupBuyDetailInfoModel = new GroupBuyDetailInfoModel();
						groupBuyDetailInfoModel.setGroupkey(myOrderGoodsModel.getGoodskey());
						groupBuyDetailInfoModel.setGroupcount(myOrderGoodsModel.getPurchasenum());
						Intent adIntent = new Intent(
								OrderManageDetailActivity.this,
								GroupPurchaseDetailActivity.class);
						adIntent.putExtra("groupkey",
								groupBuyDetailInfoModel.getGroupkey());
						adIntent.putExtra("groupcount",
								groupBuyDetailInfoModel.getGroupcount());
						adIntent.putExtra("discount",
								groupBuyDetailInfoModel.getDiscount());
						adIntent.putExtra("shopkey", shopkey);
						Bundle bundle = new Bundle();
						bundle.putSerializable("groupBuyDetailInfoModel",
								groupBuyDetailInfoModel);
						adIntent.putExtras(bundle);
						CommonApplication.startActvityWithAnim(
								OrderManageDetailActivity.this, adIntent);
					}else {//非团购订单
						GoodsModel_New goodsModel = new GoodsModel_New();
						goodsModel.setGoodsKey(myOrderGoodsModel.getGoodskey());
						goodsModel.setShopKey(shopkey);
						goodsModel.setGoodsName(myOrderGoodsModel.getGoodsname());
						goodsModel.setGoodsPics(myOrderGoodsModel.getGoodspic());
						goodsModel.setPriceOld(myOrderGoodsModel.getOriginalprice());
						goodsModel.setPriceLow(myOrderGoodsModel.getTranamount());
						Intent goodsIntent = new Intent(
								OrderManageDetailActivity.this, GoodsItemDetail.class);
						goodsIntent.putExtra("goodsKey",
								myOrderGoodsModel.getGoodskey());
						// The goods screen receives an empty type string alongside the goods key,
						// shop key and model.
						goodsIntent.putExtra("typeStr", "");
						goodsIntent.putExtra("shopKey", shopkey);
						goodsIntent.putExtra("goodsModel",goodsModel);
						CommonApplication.startActvityWithAnim(
								OrderManageDetailActivity.this, goodsIntent);
					}
					
				}
			});
			orderGoodsListLayout.addView(view);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on first display and after every return from a screen opened here, so refund or
		// status changes made there appear on this page.
		new GetOrderDetailInfo().execute(getOrderDetailRequestStr());
	}

	/**
	 * 获取订单的详细消息类
	 * 
	 */
	class GetOrderDetailInfo extends
			AsyncTask<String, Void, ShoppingOrderDetailModel> {
		@Override
		protected ShoppingOrderDetailModel doInBackground(String... urls) {
			ShoppingOrderDetailModel shoppingOrderDetailInfoModel;
			try {
				// Fetches the reply synchronously on the background thread; an IOException becomes
				// a null result, which onPostExecute reports with a toast.
				String result = CommonApplication.getInfo(urls[0], 6);
				GetOrderDetailInfoAnalysis getOrderDetailInfoAnalysis = new GetOrderDetailInfoAnalysis(
						result);
				// Parsing turns the XML reply into the model; the UI is only touched later, on the
				// main thread.
				shoppingOrderDetailInfoModel = getOrderDetailInfoAnalysis
						.GetOrderDetail();
			} catch (IOException e) {
				e.printStackTrace();
				shoppingOrderDetailInfoModel = null;
			}
			return shoppingOrderDetailInfoModel;
		}

		@Override
		protected void onPostExecute(
				ShoppingOrderDetailModel shoppingOrderDetailInfoModel) {
			super.onPostExecute(shoppingOrderDetailInfoModel);
			// A null model leaves the previous content on screen and only shows the network error
			// toast.
			if (shoppingOrderDetailInfoModel != null) {
				setOrderDetailInfo(shoppingOrderDetailInfoModel);
			} else {
				Toast.makeText(OrderManageDetailActivity.this, "获取数据失败，请检查网络连接",
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_img:
			// Finishes first, then, when the application and its refresh-order handler are both
			// present, sends message 1 to that handler.
			finish();
			if (app != null && app.getRefreshOrderHandler() != null) {
				app.getRefreshOrderHandler().sendEmptyMessage(1);
			}
			break;
		// This reads baseOrderDetailInfoModel, which is only set once setOrderDetailInfo has run.
		// The button is made visible only there, when isallrefunds is "0".
		case R.id.all_refund:// 申请退货
			// Same screen as the per-row refund, but goodskey and skukey are "-1" and the bundle
			// carries only the order-level list model with every goods row.
			ShopOrderListModel shopOrderListModel = new ShopOrderListModel();
			shopOrderListModel.setTradetype(baseOrderDetailInfoModel.getTradetype());
			shopOrderListModel.setShopkey(baseOrderDetailInfoModel.getShopkey());
			shopOrderListModel.setOrdercode(ordercode);
			shopOrderListModel.setAddtime(baseOrderDetailInfoModel.getAddtime());
			shopOrderListModel
					.setUsername(baseOrderDetailInfoModel.getUsername());
			shopOrderListModel
					.setTransactionamount(baseOrderDetailInfoModel.getTransactionamount());
			shopOrderListModel.setShopGoodListModels(baseOrderDetailInfoModel
					.getMyOrderGoodsModels());
			Intent adIntent = new Intent(OrderManageDetailActivity.this,
					ShopReurnDetailActivity.class);
			adIntent.putExtra("ordercode", ordercode);
			adIntent.putExtra("isallrefunds", isallrefunds);
			adIntent.putExtra("goodskey", "-1");
			adIntent.putExtra("skukey", "-1");
			Bundle bundle = new Bundle();
			bundle.putSerializable("myOrderListGoodsModel", shopOrderListModel);
			adIntent.putExtras(bundle);
			CommonApplication.startActvityWithAnim(OrderManageDetailActivity.this,
					adIntent);
			break;
		// Opens the delivery-flow web page titled "配送状态" for this order, passing the order code,
		// the order time and the send time kept from the latest detail.
		case R.id.pick_goods_layout:
			// 跳转到配送状态显示的H5界面
			String conveurl = XFJYUtils.TRANSATION_URL
					+ "account/payment/orderflows.do?" + "codeValue="
					+ ordercode + "&xd=" + addtime+"&fh="+sendtime + "&infoType=6";
			Intent phoneNumIntent = new Intent(OrderManageDetailActivity.this,
					JumpToGoodsShopWebView.class);
			phoneNumIntent.putExtra("url", conveurl);
			phoneNumIntent.putExtra("title", "配送状态");
			CommonApplication.startActvityWithAnim(OrderManageDetailActivity.this,
					phoneNumIntent);
			break;
		default:
			break;
		}
	}

	@Override
	public void getDispatchResult(DispatchInfoModel dispatchInfoModel) {
		// Called by GetDispatchInfoAsyncTask with its result; a null model shows the no-info panel
		// and hides the delivery panel.
		if (dispatchInfoModel != null) {
			pickGoodsLayout.setVisibility(View.VISIBLE);
			noInfoLayout.setVisibility(View.GONE);
			// OperateFlag: 2、3为配送中，4、8为配送完成
			String status = dispatchInfoModel.getOperateFlag();
			if (status.equals("2")) {// 配送员接单
				dispatchStatus.setText("配送员开始取货");
				finish_go.setVisibility(View.GONE);
				// An empty or missing phone number is shown as "无" instead of a blank.
				if (dispatchInfoModel.getAccountNum() != null
						&& !dispatchInfoModel.getAccountNum().equals("")) {
					dispachName.setText("配送员：" + dispatchInfoModel.getName()
							+ "      电话：" + dispatchInfoModel.getAccountNum());
				} else {
					dispachName.setText("配送员：" + dispatchInfoModel.getName()
							+ "      电话：无");
				}
				dispatcnTime.setText(dispatchInfoModel.getAddtime());
				logisis_id.setText("物流单号：" + dispatchInfoModel.getLogisticsNum());
				// With a promise time of, say, "30", the line reads "预计：30分钟送达"; without one the
				// line is hidden.
				if (dispatchInfoModel.getPromiseTime() != null) {
					promise_time.setText("预计："
							+ dispatchInfoModel.getPromiseTime() + "分钟送达");
				} else {
					promise_time.setVisibility(View.GONE);
				}
			} else if (status.equals("3")) {// 配送员配送中
				dispatchStatus.setText("配送员正在配送");
				finish_go.setVisibility(View.GONE);
				if (dispatchInfoModel.getAccountNum() != null
						&& !dispatchInfoModel.getAccountNum().equals("")) {
					dispachName.setText("配送员：" + dispatchInfoModel.getName()
							+ "      电话：" + dispatchInfoModel.getAccountNum());
				} else {
					dispachName.setText("配送员：" + dispatchInfoModel.getName()
							+ "      电话：无");
				}
				dispatcnTime.setText(dispatchInfoModel.getAddtime());
				logisis_id.setText("物流单号：" + dispatchInfoModel.getLogisticsNum());
				if (dispatchInfoModel.getPromiseTime() != null) {
					promise_time.setText("预计："
							+ dispatchInfoModel.getPromiseTime() + "分钟送达");
				} else {
					promise_time.setVisibility(View.GONE);
				}
			} else if (status.equals("4") || status.equals("8")) {// 配送完成
				dispatchStatus.setText("配送已完成");
				finish_go.setVisibility(View.VISIBLE);
				// A finished delivery hides the courier block, so only the status, time and
				// logistics number remain.
				dispatch_layout.setVisibility(View.GONE);
				dispatcnTime.setText(dispatchInfoModel.getAddtime());
				logisis_id.setText("物流单号：" + dispatchInfoModel.getLogisticsNum());
				promise_time.setVisibility(View.GONE);
			}
		} else {
			pickGoodsLayout.setVisibility(View.GONE);
			noInfoLayout.setVisibility(View.VISIBLE);
		}
	}

}
