/*
 * Shows one shop's storefront, keyed by the "shopKey" intent extra, and lets the user browse its
 * goods, manage the cart, check out, collect the shop, call, share and open messages. Loading is
 * chained: onCreate fetches shop details, and their callback stores baseShopModel, then fills the
 * header, requests the cart summary, builds the activity icons and finally loads the goods types.
 * The left type list and the right goods list are kept in step through the lists, showTitle and
 * posList tables and the isScrollEnable flag. Adapters call back through mHandler to refresh the
 * cart summary, hide the cart panel or update one goods count.
 */
package com.norsalia.sz.client.activity.mainpage.shop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.norsalia.jy.base.utils.Tools;
import com.norsalia.sz.client.activity.ChooseLoginRegistPage;
import com.norsalia.sz.client.activity.mainpage.model.ResultModel;
import com.norsalia.sz.client.activity.mainpage.shop.adapter.ShopCartListAdapter;
import com.norsalia.sz.client.activity.mainpage.shop.adapter.ShopGoodsListAdapter;
import com.norsalia.sz.client.activity.mainpage.shop.adapter.ShopTypeListAdapter;
import com.norsalia.sz.client.activity.mainpage.shop.model.GoodsListModel;
import com.norsalia.sz.client.activity.mainpage.shop.model.ShopActivityModel;
import com.norsalia.sz.client.activity.mainpage.shop.model.ShopCartNumModel;
import com.norsalia.sz.client.activity.mainpage.shop.model.ShopModel;
import com.norsalia.sz.client.activity.mainpage.shop.model.ShopTypeModel;
import com.norsalia.sz.client.activity.mainpage.shop.net.AddShopsCollectAsyncTask;
import com.norsalia.sz.client.activity.mainpage.shop.net.DeleteShopsCollectAsyncTask;
import com.norsalia.sz.client.activity.mainpage.shop.net.EmptyShopCartAsyncTask;
import com.norsalia.sz.client.activity.mainpage.shop.net.GetShopCartNumAsyncTask;
import com.norsalia.sz.client.activity.mainpage.shop.net.GetShopDetailAsyncTask;
import com.norsalia.sz.client.activity.mainpage.shop.net.GetShopIsCollectAsyncTask;
import com.norsalia.sz.client.activity.mainpage.shop.net.ShopTypeAsyncTask;
import com.norsalia.sz.client.activity.mainpage.shopping.ShoppingOrderSureActivity_NEW;
import com.norsalia.sz.client.activity.mainpage.shopping.model.OrderSureModel;
import com.norsalia.sz.client.activity.mainpage.shopping.model.ShoppingCartGoodsModel;
import com.norsalia.sz.client.activity.mainpage.shopping.net.GetCartGoodsAsyncTask;
import com.norsalia.sz.client.activity.mainpage.shopping.net.GetReadyOrderInfoAsyncTask;
import com.norsalia.sz.client.activity.mainpage.user.message.MessageTypeActivity;
import com.norsalia.sz.client.activity.mainpage.user.model.NotReadNumModel;
import com.norsalia.sz.client.activity.mainpage.user.net.GetNotReadNewsNumFromNet_New;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.ImageLoaderUtils;
import com.norsalia.sz.client.common.ShareUtils;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.common.view.AlwaysMarqueeTextView;
import com.norsalia.sz.client.common.view.CancelCollectDialog;
import com.norsalia.sz.client.common.view.CancelReturnDialog;
import com.norsalia.sz.client.common.view.NewCustomDialog;
import com.norsalia.sz.client.common.view.NoticeDialog;
import com.norsalia.sz.client.common.view.StickyLayout;
import com.norsalia.sz.client.main.R;
import com.norsalia.sz.client.model.HeadModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Network tasks and dialogs report back through the listener interfaces implemented here, and each
 * callback updates the activity's views and fields; clicks on most views funnel into the single
 * onClick switch.
 */
public class ShopDetailNew1 extends Activity implements View.OnClickListener,
		GetNotReadNewsNumFromNet_New.GetNotReadNewsNumListener, GetShopIsCollectAsyncTask.GetIsShopCollectedListener,
		AddShopsCollectAsyncTask.AddShopsCollectListener, DeleteShopsCollectAsyncTask.DeleteShopsCollectListener,
		CancelReturnDialog.CancelReturnListeners, CancelCollectDialog.DoCancelListener,
		CancelCollectDialog.CancelBtnListener {
	private TextView shop_name, shopDesc, tv_title, outsideNewsNumber, messageText;
	private AlwaysMarqueeTextView shopNotice;
	private TextView shopAddress, viewMap, allGoods;
	private TextView newsNumber;
	private ImageView shop_logo, shop_head_img;
	private StickyLayout stickyLayout;
	private ListView fatherTypeList, childTypeList;
	private ShopTypeListAdapter shopTypeListAdapter;
	private ListView goods_list;
	private LinearLayout shop_cart_layout, shop_activity_layout, content_layout;
	private TextView newGoods, shoppingDetail;
	private TextView del;
	private ShopCartListAdapter shopCartListAdapter;
	private TextView collectText, titleText;
	private ImageView callImg, operateImg, backImg;
	private Button pay_btn;
	private TextView total_price, dispatch_price, notice_txt;
	private TextView cart_number;
	private FrameLayout cart_layout;
	private ImageView shopping_cart_img;
	/**
	 * Read once in onCreate and passed to every shop-scoped request: details, types, cart
	 * contents, cart count, emptying and collect status.
	 */
	private String shopKey;
	private LinearLayout out_business_layout, collect_layout;
	private TextView out_business_txt;
	private LinearLayout bottom_layout;
	/**
	 * Set only from server answers (the collect-status query and the delete result); a tap on the
	 * collect area uses it to choose between adding a collection and asking to cancel one.
	 */
	private boolean isCollected = false;
	/**
	 * Empty until the details callback copies the service phone in; the call button will not open
	 * its dialog while it is null or empty.
	 */
	private String phoneNumber = "";
	/**
	 * Alpha fades of 150 ms, from 0.1 to 1.0 and back, shared by every show and hide of the cart
	 * panel.
	 */
	Animation startAnimation, endAnimation;
	private ImageView shareShopImg, collectImg, activity_fg;
	private LinearLayout activity_icons_layout;
	private CancelReturnDialog cancelReturnDialog;
	private LayoutInflater mInflater;
	private CancelCollectDialog cancelCollectedDialog;
	private TextView dispatch_tip;
	/**
	 * Null until the shop-details callback runs; the share, collect, map, activity and cart-count
	 * code all read it, and most of them check for null first.
	 */
	private ShopModel baseShopModel;

	private NewCustomDialog cd;
	private PopupWindow popupwindow;
	private View customView;
	private ShopGoodsListAdapter shopGoodsListAdapter;

	/**
	 * Goods rows of the first top-level type, in the same order as the right-hand list's adapter,
	 * so a right-list position such as firstVisibleItem indexes it directly.
	 */
	private ArrayList<GoodsListModel> lists;
	private ShareUtils shareUtils1;
	 /**
	  * Distinct type names in order of first appearance; an index into this list is a left-list
	  * position.
	  */
	 private ArrayList<String> showTitle;
	/**
	 * Right-list row where each run of equal type names begins, parallel to showTitle. For names
	 * A, A, B, B, B, C it holds 0, 2, 5 while showTitle holds A, B, C, so tapping left row 1 (B)
	 * jumps the right list to row 2.
	 */
	private ArrayList<Integer> posList;
	/**
	 * Cleared by a left-list tap so that the jump it causes does not drive the left highlight
	 * back; the scroll listener sets it again once scrolling goes idle or moves upward.
	 */
	private boolean isScrollEnable = true;
	/**
	 * Left-list position currently highlighted, starting at 0; updateLeftListview compares against
	 * it and restyles only when it changes.
	 */
	private int lastPosition;
	/**
	 * Cart goods grouped by each item's shop key for checkout, rebuilt on every getReadOrderGoods
	 * call and turned into the ready-order request.
	 */
	private Map<String, ArrayList<ShoppingCartGoodsModel>> shoppingCartGoodsMap;
	private NoticeDialog noticeDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The launching intent must carry extras; getExtras returns null when it has none, and
		// this line would then throw.
		shopKey = getIntent().getExtras().getString("shopKey");
		// Both collections exist before any callback that appends to them can run.
		posList = new ArrayList<Integer>();
		shoppingCartGoodsMap = new HashMap<String, ArrayList<ShoppingCartGoodsModel>>();
		setContentView(R.layout.activity_main);
		startAnimation = new AlphaAnimation(0.1f, 1.0f);
		startAnimation.setDuration(150);
		endAnimation = new AlphaAnimation(1.0f, 0.1f);
		endAnimation.setDuration(150);
		initView();
		// The type list is requested once the shop details have arrived, since setSecondTypeList
		// reads baseShopModel, which only the details callback sets.
		getShopDetailInfo();
	}


	/**
	 * Binds every view and click listener. The popup menu must be built before the title-right
	 * listener below can show it, and initmPopupWindowView also registers cart_layout.
	 */
	@SuppressLint("CutPasteId") 
	private void initView() {
		mInflater = LayoutInflater.from(this);
		fatherTypeList = (ListView) findViewById(R.id.left_list);
		childTypeList = (ListView) findViewById(R.id.right_list);

		bottom_layout = (LinearLayout) findViewById(R.id.bottom_layout);
		out_business_txt = (TextView) findViewById(R.id.out_business_txt);
		out_business_layout = (LinearLayout) findViewById(R.id.out_business_layout);
		shopping_cart_img = (ImageView) findViewById(R.id.shopping_cart_img);
		cart_number = (TextView) findViewById(R.id.cart_number);
		total_price = (TextView) findViewById(R.id.total_price);
		dispatch_price = (TextView) findViewById(R.id.dispatch_price);
		notice_txt = (TextView) findViewById(R.id.notice_txt);
		pay_btn = (Button) findViewById(R.id.pay_btn);
		pay_btn.setOnClickListener(this);
		del = (TextView) findViewById(R.id.del);
		del.setOnClickListener(this);
		goods_list = (ListView) findViewById(R.id.goods_list);
		shop_cart_layout = (LinearLayout) findViewById(R.id.shop_cart_layout);
		cart_layout = (FrameLayout) findViewById(R.id.cart_layout);
		activity_fg = (ImageView) findViewById(R.id.activity_fg);
		shop_activity_layout = (LinearLayout) findViewById(R.id.shop_activity_layout);
		shop_activity_layout.setOnClickListener(this);
		activity_icons_layout = (LinearLayout) findViewById(R.id.activity_icons_layout);
		content_layout = (LinearLayout)findViewById(R.id.content_layout);
		tv_title =  (TextView) findViewById(R.id.tv_title);
		tv_title.setGravity(Gravity.CENTER);
		stickyLayout = (StickyLayout) findViewById(R.id.sticky_layout);
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText("卖家店铺");
		shop_logo = (ImageView) findViewById(R.id.shop_logo);
		shop_head_img = (ImageView) findViewById(R.id.shop_head);
		shop_name = (TextView) findViewById(R.id.shop_name);
		// Uses the same view id as operateImg below, so both fields hold one view; the listener
		// set on operateImg later replaces this one, so taps toggle the popup instead of reaching
		// onClick.
		shareShopImg = (ImageView) findViewById(R.id.title_right_img);
		shareShopImg.setOnClickListener(this);
		shopDesc = (TextView) findViewById(R.id.shop_desc);
		outsideNewsNumber = (TextView) findViewById(R.id.outside_news_number);
		backImg = (ImageView) findViewById(R.id.title_left_img);
		operateImg = (ImageView) findViewById(R.id.title_right_img);
		collect_layout = (LinearLayout) findViewById(R.id.collect_layout);
		collect_layout.setOnClickListener(this);
		backImg.setOnClickListener(this);
		collectText = (TextView) findViewById(R.id.collect_text);
		collectImg = (ImageView) findViewById(R.id.collect_img);
		collectImg.setOnClickListener(this);
		newGoods = (TextView) findViewById(R.id.new_goods);
		allGoods = (TextView) findViewById(R.id.all_goods_txt);
		dispatch_tip = (TextView) findViewById(R.id.dispatch_tip);
		shopAddress = (TextView) findViewById(R.id.shop_address);
		shoppingDetail = (TextView) findViewById(R.id.shopping_detail);
		shopNotice = (AlwaysMarqueeTextView) findViewById(R.id.shop_notice);
		newGoods.setOnClickListener(this);
		allGoods.setOnClickListener(this);
		shoppingDetail.setOnClickListener(this);
		callImg = (ImageView) findViewById(R.id.call_img);
		callImg.setOnClickListener(this);
		viewMap = (TextView) findViewById(R.id.look_map);
		viewMap.setOnClickListener(this);
		viewMap.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		shop_cart_layout.setOnClickListener(this);

		initmPopupWindowView();

		operateImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// One tap shows the menu under the icon, and the next tap dismisses it.
				if (popupwindow != null && popupwindow.isShowing()) {
					popupwindow.dismiss();
				} else {
					popupwindow.showAsDropDown(v, 0, 0);

				}
			}
		});
	}

	/**
	 * 初始化菜单popupWindow
	 */
	@SuppressLint("InflateParams") protected void initmPopupWindowView() {

		// 获取自定义菜单布局的视图
		customView = getLayoutInflater().inflate(R.layout.shopmenu, null, false);
		// 创建PopupWindow实例，宽高自适应内容
		popupwindow = new PopupWindow(customView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		popupwindow.setOutsideTouchable(true);
		// 自定义view添加触摸事件
		customView.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility") 
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {

				// Any touch that reaches the menu's root view closes it; returning false leaves
				// the event unconsumed.
				if (popupwindow != null && popupwindow.isShowing()) {
					popupwindow.dismiss();
				}

				return false;
			}
		});

		// Menu entries are dispatched through onClick by id. newsNumber is the unread badge that
		// getNotReadNewsNum_New and its callback toggle.
		TextView shareText = (TextView) customView.findViewById(R.id.share_text);
		messageText = (TextView) customView.findViewById(R.id.message_text);
		newsNumber = (TextView) customView.findViewById(R.id.news_number);
		shareText.setOnClickListener(this);
		messageText.setOnClickListener(this);
		// cart_layout is registered here rather than in initView, so the cart icon responds only
		// after this method has run.
		cart_layout.setOnClickListener(this);

	}

	/**
	 * Starts the goods-type request and wires both lists at once. The listeners are installed
	 * before the result arrives, so until then they run against empty lists and tables. Called
	 * only from setShopDetail after a successful details load.
	 */
	private void getTypeList() {
		// Fresh lists on each call, so the scroll listener never sees rows from an earlier load.
		lists = new ArrayList<GoodsListModel>();
		showTitle = new ArrayList<String>();
		ShopTypeAsyncTask allTypeAsyncTask = new ShopTypeAsyncTask(this, shopKey);
		allTypeAsyncTask.setShopTypeListener(new ShopTypeAsyncTask.ShopTypeListener() {

			@Override
			public void getAllTypeResult(ArrayList<ShopTypeModel> shopTypeModels) {
				// A null result leaves the content as it was, and an empty one hides the content
				// area.
				if (shopTypeModels != null) {
					if(shopTypeModels.size() > 0){
						content_layout.setVisibility(View.VISIBLE);
						// Only the first top-level type is used. Its goods list feeds the title,
						// the right-hand list and the index tables, and the title is set only when
						// that list has at least one row.
						lists = shopTypeModels.get(0).getGoodsListModel();
						if (lists.size() > 0) {
							tv_title.setText(lists.get(0).getTypename());
						}
						setSecondTypeList(shopTypeModels.get(0));// 默认加载第一个二级类别商品
						// One pass builds both index tables: a name enters showTitle the first
						// time it appears, and a row enters posList when it is row 0 or its name
						// differs from the row above.
						for (int i = 0; i < lists.size(); i++) {
							String typeName = lists.get(i).getTypename();
							if(!showTitle.contains(lists.get(i).getTypename())){
								showTitle.add(typeName);
							}
							if(i == 0){
								posList.add(i);
							}else{
								if (!TextUtils.equals(typeName,lists.get(i-1).getTypename())) {
									posList.add(i);
								}
							}
						}
						
						// The left adapter is created only on the first successful load.
						if (shopTypeListAdapter == null) {
							shopTypeListAdapter = new ShopTypeListAdapter(ShopDetailNew1.this, shopTypeModels);
							fatherTypeList.setAdapter(shopTypeListAdapter);
						} else {
							Toast.makeText(ShopDetailNew1.this, "类别获取失败，请重试", Toast.LENGTH_SHORT).show();
						}
					}else{
						content_layout.setVisibility(View.GONE);
					}
					
				}
			}
		});
		allTypeAsyncTask.execute();
		
		
		fatherTypeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {// 左侧类别选中后将右侧列表滚动到该类别的起始位置
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
						// The jump below fires scroll events; clearing the flag stops them from
						// re-running the highlight logic.
						isScrollEnable = false;
						int firstVisibleItem = childTypeList.getFirstVisiblePosition();
						// Maps the tapped left row to the first right-list row of that type.
						// posList must already have been filled by the type result.
						int childPos = posList.get(pos);
						childTypeList.setSelectionFromTop(childPos, 0);
						// Highlights the tapped row directly instead of waiting for the scroll
						// listener.
						updateLeftListview(firstVisibleItem, pos, showTitle.get(pos));
					}
				});

		stickyLayout.setList(fatherTypeList, childTypeList);
		childTypeList.setOnItemClickListener(new GoodsOnClickListener()); // 点击商品项进入商品详情
		childTypeList.setOnScrollListener(new AbsListView.OnScrollListener() {

			private int lastVisibleItemPosition;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Only the end of a scroll (the idle state) re-arms automatic highlighting here.
				if (scrollState == SCROLL_STATE_IDLE && !isScrollEnable) {
					isScrollEnable = true;
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
				// A first visible row lower than last time means an upward scroll, which also
				// re-arms highlighting.
				if (firstVisibleItem < lastVisibleItemPosition && !isScrollEnable) {
					isScrollEnable = true;
				}
				lastVisibleItemPosition = firstVisibleItem;
				
				if(lists !=null && lists.size() > 0){
					// The pinned header text follows the type of the first visible goods row.
					tv_title.setText(lists.get(firstVisibleItem).getTypename());
				}

				if (isScrollEnable) {
					if (lists.size() > 0 && showTitle.size()>0) {
						// Maps the row's type name to its left-list position. Concatenating with
						// "" turns a null name into the text "null", which indexOf then looks up
						// like any other name.
						int currentPosition = showTitle.indexOf("" + lists.get(firstVisibleItem).getTypename()); 
						updateLeftListview(firstVisibleItem, currentPosition, lists.get(firstVisibleItem).getTypename());
					}
				}
			}
		});
	}


	/**
	 * Builds the right-list adapter once from the type's goods and gives it the shop key, the shop
	 * name and mHandler, so item controls can post cart messages; baseShopModel must already be
	 * set. Later calls only reattach the same adapter.
	 */
	private void setSecondTypeList(ShopTypeModel shopTypeModel) {
		if (shopGoodsListAdapter == null) {
			shopGoodsListAdapter = new ShopGoodsListAdapter(ShopDetailNew1.this, shopTypeModel.getGoodsListModel(),
					baseShopModel.getShopKey(), baseShopModel.getShopName(), mHandler);
			childTypeList.setAdapter(shopGoodsListAdapter);
		} else {
			childTypeList.setAdapter(shopGoodsListAdapter);
		}
	}

	/**
	 * Starts the details request. Its callback stores the model before setShopDetail runs, so
	 * everything setShopDetail triggers can read baseShopModel.
	 */
	private void getShopDetailInfo() {
		GetShopDetailAsyncTask getShopDetailAsyncTask = new GetShopDetailAsyncTask(this, shopKey);
		getShopDetailAsyncTask.setGetShopDetailListener(new GetShopDetailAsyncTask.GetShopDetailListener() {

			@Override
			public void getShopDetailResult(ShopModel shopModel) {
				baseShopModel = shopModel;
				setShopDetail(shopModel);
			}
		});
		getShopDetailAsyncTask.execute(new Void[] { null });
	}

	/**
	 * Created as a field while the activity is constructed on the main thread, so adapter messages
	 * are handled there. what 0 refreshes the cart summary, 1 hides the cart panel with a fade,
	 * and 2 updates one goods row's cart count from arg1 for the ShoppingCartGoodsModel in obj.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				getShopCartNum();
				break;
			case 1:
				// isShown is false when the panel or any ancestor is hidden, so the fade runs only
				// for a visible panel.
				if (shop_cart_layout.isShown()) {
					shop_cart_layout.startAnimation(endAnimation);
					shop_cart_layout.setVisibility(View.GONE);
				}
				break;
			case 2:
				final int num = msg.arg1;
				final ShoppingCartGoodsModel shoppingCartGoodsModel = (ShoppingCartGoodsModel) msg.obj;
				// Does nothing until the goods adapter exists.
				if (shopGoodsListAdapter != null) {
					shopGoodsListAdapter.refreshCartNum(shoppingCartGoodsModel.getGoodskey(), num);
				}

				break;
			default:
				break;
			}
		}
	};
	/**
	 * 查询购物车
	 */
	private void checkCartGoods() {
		// Checkout path for the pay button: fetch this shop's cart, then ask for ready-order data
		// through getReadOrderGoods.
		GetCartGoodsAsyncTask getCartGoodsAsyncTask = new GetCartGoodsAsyncTask(this, true, 0, 5000, shopKey);
		getCartGoodsAsyncTask.setGetCartGoodsListener(new GetCartGoodsAsyncTask.GetCartGoodsListener() {

			@Override
			public void getCartGoodsResult(LinkedHashMap<String, ArrayList<ShoppingCartGoodsModel>> shoppingCartGoodsModelMap) {

				if (shoppingCartGoodsModelMap != null) {
					ArrayList<ShoppingCartGoodsModel> goodsList = new ArrayList<ShoppingCartGoodsModel>();
					// Only the last value list in the map's iteration order survives the loop;
					// with a single entry, that list is the whole result.
					for (ArrayList<ShoppingCartGoodsModel> list : shoppingCartGoodsModelMap.values()) {
						goodsList = list;
					}
					// An empty or null list shows the empty-cart toast and ends the checkout.
					if (goodsList != null && goodsList.size() > 0) {
						getReadOrderGoods(goodsList);
					} else {
						Tools.showToast(ShopDetailNew1.this, "购物车中暂时没有商品");
					}
				}
			}
		});
		getCartGoodsAsyncTask.execute();
	}

	/**
	 * Groups the goods by shop key and sends them as a ready-order XML request. On result code "0"
	 * it opens order confirmation with the returned model, the original goods list and order type
	 * 1. Any other code shows the server's description, and a null model shows a retry toast.
	 */
	private void getReadOrderGoods(final ArrayList<ShoppingCartGoodsModel> goodsModels) {
		// Cleared first so that groups from an earlier checkout do not leak into this request.
		shoppingCartGoodsMap.clear();
		for (int i = 0; i < goodsModels.size(); i++) {
			ShoppingCartGoodsModel shoppingCartGoodsModel = goodsModels.get(i);
			String shopKey = shoppingCartGoodsModel.getShopKey();
			// Creates the group list the first time a shop key appears; later items with the same
			// key append to it.
			if (!shoppingCartGoodsMap.containsKey(shopKey)) {
				ArrayList<ShoppingCartGoodsModel> shoppingCartGoodsModels = new ArrayList<ShoppingCartGoodsModel>();
				shoppingCartGoodsMap.put(shopKey, shoppingCartGoodsModels);
			}
			ArrayList<ShoppingCartGoodsModel> shoppingCartGoodsModels = shoppingCartGoodsMap.get(shopKey);
			shoppingCartGoodsModels.add(shoppingCartGoodsModel);
		}
		HeadModel headModel = new HeadModel(XFJYUtils.COMMENT_MODULAY, XFJYUtils.readyOrders);
		String readyOrderRequestXml = XmlUtils.createReadyOrderXml(headModel, shoppingCartGoodsMap);
		GetReadyOrderInfoAsyncTask getReadyOrderInfoAsyncTask = new GetReadyOrderInfoAsyncTask(this, readyOrderRequestXml, true);
		getReadyOrderInfoAsyncTask.setGetOrderSureListener(new GetReadyOrderInfoAsyncTask.GetOrderSureListener() {

			@Override
			public void getOrderSureResult(OrderSureModel orderSureModel) {
				if (orderSureModel != null) {
					if (orderSureModel.getResultcode().equals("0")) {
						Intent itent = new Intent(ShopDetailNew1.this, ShoppingOrderSureActivity_NEW.class);
						itent.putExtra("orderSureModel", orderSureModel);
						itent.putExtra("goodsList", goodsModels);
						itent.putExtra("orderType", 1);
						CommonApplication.startActvityWithAnim(ShopDetailNew1.this, itent);
					} else {
						Tools.showToast(ShopDetailNew1.this, orderSureModel.getResultdesc());
					}

				} else {
					Tools.showToast(ShopDetailNew1.this, "商品信息获取失败，请重试");
				}

			}
		});
		getReadyOrderInfoAsyncTask.execute();
	}

	/**
	 * Central click dispatch by view id; each case either starts a request, toggles a panel or
	 * opens another screen.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.del:
			emptyShopCart();
			break;
		case R.id.pay_btn:
			checkCartGoods();
			break;
		case R.id.cart_layout:
			// Logged in means USER_KEY is non-null and non-empty; this check recurs before every
			// user-specific action.
			if (CommonApplication.USER_KEY != null && !CommonApplication.USER_KEY.equals("")) {
				// The cart icon toggles the panel: a visible panel fades out, otherwise the cart
				// is fetched and the panel opens only if it holds goods.
				if (shop_cart_layout.isShown()) {
					shop_cart_layout.startAnimation(endAnimation);
					shop_cart_layout.setVisibility(View.GONE);
				} else {
					GetCartGoodsAsyncTask getCartGoodsAsyncTask = new GetCartGoodsAsyncTask(this, true, 0, 5000, shopKey);
					getCartGoodsAsyncTask.setGetCartGoodsListener(new GetCartGoodsAsyncTask.GetCartGoodsListener() {

						@Override
						public void getCartGoodsResult(LinkedHashMap<String, ArrayList<ShoppingCartGoodsModel>> shoppingCartGoodsModelMap) {

							if (shoppingCartGoodsModelMap != null) {
								ArrayList<ShoppingCartGoodsModel> goodsList = new ArrayList<ShoppingCartGoodsModel>();
								for (ArrayList<ShoppingCartGoodsModel> list : shoppingCartGoodsModelMap.values()) {
									goodsList = list;
								}
								if (goodsList != null && goodsList.size() > 0) {
									// A new adapter is created each time the panel opens and is
									// given mHandler, so it can request summary refreshes or hide
									// the panel.
									shopCartListAdapter = new ShopCartListAdapter(ShopDetailNew1.this, goodsList, mHandler);
									goods_list.setAdapter(shopCartListAdapter);
									shop_cart_layout.startAnimation(startAnimation);
									shop_cart_layout.setVisibility(View.VISIBLE);
								} else {
									Tools.showToast(ShopDetailNew1.this, "购物车中暂时没有商品");
								}
							}

						}
					});
					getCartGoodsAsyncTask.execute();
				}
			} else {
				// When not logged in, the plain login screen opens without waiting for a result.
				Intent loginIntent = new Intent(this, ChooseLoginRegistPage.class);
				startActivity(loginIntent);
			}
			break;
		case R.id.share_text: // 分享
			if (popupwindow != null && popupwindow.isShowing()) {
				popupwindow.dismiss();
			}
			// Created on first share and kept for later shares.
			if (shareUtils1 == null) {
				shareUtils1 = new ShareUtils(this);
			}
			// Sharing reads baseShopModel, so it only runs once the shop details have loaded.
			if (baseShopModel != null) {
				String shareUrl = Tools.removeInfoType(XFJYUtils.getShareShopUrl(shopKey, baseShopModel.getSubservicetypekey()));
				shareUtils1.showShare(this, baseShopModel.getShopName(), baseShopModel.getShopName(), shareUrl, baseShopModel.getShopPic());
			}
			break;
		case R.id.message_text: // 我的消息
			// Dismissed without a null check; the popup exists from initView onward, and this
			// entry lives inside it.
			popupwindow.dismiss();
			if (CommonApplication.USER_KEY != null && !CommonApplication.USER_KEY.equals("")) {
				Intent messageIntent = new Intent(this, MessageTypeActivity.class);
				startActivity(messageIntent);
			} else {
				Intent loginIntent = new Intent(this, ChooseLoginRegistPage.class);
				CommonApplication.startActvityResultWithAnim(this, loginIntent, 1);
			}
			break;
		case R.id.title_left_img:
			finish();
			break;
		case R.id.new_goods:
			Intent newIntent = new Intent(this, AllGoodsActivity_New.class);
			newIntent.putExtra("shopKey", shopKey);
			// sortcol "2" is passed through unchanged; the all-goods entry below sends the same
			// value plus an empty search string.
			newIntent.putExtra("sortcol", "2");
			startActivity(newIntent);
			break;
		case R.id.collect_layout:
			if (popupwindow != null && popupwindow.isShowing()) {
				popupwindow.dismiss();
			}
			if (CommonApplication.USER_KEY != null && !CommonApplication.USER_KEY.equals("")) {
				if (!isCollected) {
					// Adding a collection needs baseShopModel, so a tap before the details load
					// does nothing.
					if (baseShopModel != null) {
						AddShopsCollectAsyncTask addShopsCollectAsyncTask = new AddShopsCollectAsyncTask(this,
								CommonApplication.USER_KEY, baseShopModel.getTwotypekey(), baseShopModel.getShopKey(),
								baseShopModel.getShopName(), baseShopModel.getShopPic());
						addShopsCollectAsyncTask.setAddShopsCollectListener(ShopDetailNew1.this);
						addShopsCollectAsyncTask.execute(new Void[] { null });
					}
				} else {
					// The cancel dialog is built once and reused; confirming calls doCancel, which
					// deletes the collection.
					if (cancelCollectedDialog == null) {
						cancelCollectedDialog = new CancelCollectDialog(ShopDetailNew1.this, R.style.myDialogTheme);
						cancelCollectedDialog.setContentText("是否取消收藏？");
						cancelCollectedDialog.setDoCancelListener(ShopDetailNew1.this);
					}
					cancelCollectedDialog.show();
				}
			} else {
				Tools.showToast(ShopDetailNew1.this, "请先登录");
				Intent loginIntent = new Intent(ShopDetailNew1.this, ChooseLoginRegistPage.class);
				CommonApplication.startActvityResultWithAnim(ShopDetailNew1.this, loginIntent, 1);
			}
			break;
		case R.id.look_map:
			// The map opens only when the details have loaded with a latitude; the longitude is
			// passed without its own check.
			if (baseShopModel != null && baseShopModel.getLatitude() != null) {
				Intent showMapIntent = new Intent(this, ShopAddressMap.class);
				showMapIntent.putExtra("lat", baseShopModel.getLatitude());
				showMapIntent.putExtra("lng", baseShopModel.getLongitude());
				showMapIntent.putExtra("name", baseShopModel.getShopName());
				showMapIntent.putExtra("address", baseShopModel.getShopAddress());
				startActivity(showMapIntent);
			} else {
				Tools.showToast(ShopDetailNew1.this, "商家位置获取失败");
			}

			break;
		case R.id.call_img:
			if (phoneNumber != null && !phoneNumber.equals("")) {
				// Built on first use, so its text keeps the number known at that time.
				if (cancelReturnDialog == null) {
					cancelReturnDialog = new CancelReturnDialog(this, R.style.myDialogTheme, 1);
					cancelReturnDialog.setContentText("是否拨打：" + phoneNumber);
					cancelReturnDialog.setCancelReturnListeners(this);// 监听拨打
				}
				cancelReturnDialog.show();
			} else {
				Tools.showToast(this, "商家电话缺失");
			}
			break;

		case R.id.shop_activity_layout:
			if (baseShopModel != null) {
				// Opens the activity details only when the shop has at least one activity;
				// otherwise the tap is ignored.
				if (baseShopModel.getActivityModels() != null && baseShopModel.getActivityModels().size() > 0) {

					Intent activityIntent = new Intent(this, ShopActivityDetail.class);
					activityIntent.putExtra("shopModel", baseShopModel);
					startActivity(activityIntent);
				}
			}
			break;

		case R.id.all_goods_txt:
			Intent allIntent = new Intent(this, AllGoodsActivity_New.class);
			allIntent.putExtra("shopKey", shopKey);
			allIntent.putExtra("sortcol", "2");
			allIntent.putExtra("searchstr", "");
			startActivity(allIntent);
			break;

		case R.id.shopping_detail:
			Intent shoppingIntent = new Intent(this, ShoppingDetailInfo.class);
			// baseShopModel is passed as it is, which is null if the details have not loaded yet.
			shoppingIntent.putExtra("shopModel", baseShopModel);
			shoppingIntent.putExtra("shopKey", shopKey);
			startActivity(shoppingIntent);
			break;

		default:
			break;
		}
	}

	/**
	 * Applies the details result. Code "0" fills the header and starts the cart summary, activity
	 * icons and type list, while "090001" and "090003" open a notice dialog that finishes the
	 * activity. A status of "1" opens the same kind of dialog whatever the result code, and a null
	 * model also ends in a dialog.
	 */
	private void setShopDetail(ShopModel shopModel) {
		if (shopModel != null) {
			if (shopModel.getResultCode().equals("0")) {
				// Called first, so the cart request is in flight while the header fills; its
				// callback relies on baseShopModel, which getShopDetailInfo has already set.
				getShopCartNum();
				shop_name.setText(shopModel.getShopName());
				shopDesc.setText(shopModel.getShopDesc());
				phoneNumber = shopModel.getServicetel();
				shopAddress.setText(shopModel.getShopAddress());
				// An empty fee or "-1" shows "无"; otherwise the unit is appended. With a starting
				// price of "20" and a fee of "5", the tip reads "20元起送/5元配送费".
				String dispatchFee = "无";
				if (!shopModel.getDispatchfee().equals("") && !shopModel.getDispatchfee().equals("-1")) {
					dispatchFee = shopModel.getDispatchfee() + "元";
				}
				dispatch_tip.setText(shopModel.getStartingprice() + "元起送/" + dispatchFee + "配送费");
				String shopHeadImgPic = shopModel.getHeadPic();
				// 商家公告
				if (shopModel.getShopnotice() != null && !shopModel.getShopnotice().equals("")
						&& !shopModel.getShopnotice().equals("null")) {
					shopNotice.setText(shopModel.getShopnotice());
				} else {
					shopNotice.setText("欢迎光临" + shopModel.getShopName());
				}
				// The head picture goes into shop_logo and the logo into shop_head_img, each
				// through Tools.getSmallPicUrl with a different second argument; a failed load
				// falls back to the placeholder.
				Picasso.with(this)
						.load(Tools.getSmallPicUrl(shopHeadImgPic, 2))
						.placeholder(R.drawable.goods_shop_list_default_img) //设置占位图
						.error(R.drawable.goods_shop_list_default_img) 		//设置错误图片
						.into(shop_logo);
				String shopLogoPic = shopModel.getShopLogo();
				if (shopLogoPic != null && !shopLogoPic.equals("")) {
					String newPic = Tools.getSmallPicUrl(shopLogoPic, 1);
					ImageLoaderUtils.getInstance().setImageRoundBackground(newPic, shop_head_img);
				} else {
					shop_head_img.setImageResource(R.drawable.user_icon_default);
				}
				// The icons are built before the type list. getTypeList comes last because
				// setSecondTypeList, in its callback, reads baseShopModel.
				setShopActivitys(shopModel.getActivityModels());
				getTypeList();
			} else if (shopModel.getResultCode().equals("090001")) {
				showDialog("找不到该商家");
			} else if (shopModel.getResultCode().equals("090003")) {
				showDialog("该商家已失效");
			}
			// Checked after the result-code branch, so a code "0" response with status "1" still
			// fills the page and then shows the notice.
			if (shopModel.getStatus() != null && shopModel.getStatus().equals("1")) {
				showDialog("该商家已失效");
			}
		} else {
			showDialog("店铺信息获取失败");
		}
	}

	/**
	 * Adds one square icon per activity, sized by Tools.dip2px(this, 30), to
	 * activity_icons_layout; all icons share one layout-params object with margins of
	 * Tools.dip2px(this, 2). With no activities, both the strip and activity_fg are hidden.
	 */
	@SuppressLint("InflateParams") 
	private void setShopActivitys(ArrayList<ShopActivityModel> shopActivityModels) {
		if (shopActivityModels != null && shopActivityModels.size() > 0) {
			activity_fg.setVisibility(View.VISIBLE);
			shop_activity_layout.setVisibility(View.VISIBLE);
			int marginDp = Tools.dip2px(this, 2);
			int paramsWh = Tools.dip2px(this, 30);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(paramsWh, paramsWh);
			lp.setMargins(marginDp,marginDp,marginDp,marginDp);
			for (int i = 0; i < shopActivityModels.size(); i++) {
				ShopActivityModel shopActivityModel = shopActivityModels.get(i);
				View v = mInflater.inflate(R.layout.activity_imageview, null);
				// Padding leaves gaps only between icons: the first has right padding, the last
				// left padding and the middle ones both. A single activity takes the first branch.
				if(i == 0){
					v.setPadding(0, 0, marginDp, 0);
				}else if(i == shopActivityModels.size() -1){
					v.setPadding(marginDp, 0, 0, 0);
				}else{
					v.setPadding(marginDp, 0, marginDp, 0);
				}
				v.setLayoutParams(lp);
				
				ImageView imageview  = (ImageView) v.findViewById(R.id.act_img);
				Picasso.with(this)
				.load(shopActivityModel.getIcon())
				.placeholder(R.drawable.goods_shop_list_default_img) //设置占位图
				.error(R.drawable.goods_shop_list_default_img) 		//设置错误图片
				.into(imageview);
				activity_icons_layout.addView(v);
			}

		} else {
			activity_fg.setVisibility(View.GONE);
			shop_activity_layout.setVisibility(View.GONE);
		}

	}

	/**
	 * Shows a notice whose confirm button finishes the activity, and shows nothing once the
	 * activity is finishing. The text is set only when the dialog is first built, so later calls
	 * show that first text again.
	 */
	private void showDialog(String noticeStr) {
		if (!isFinishing()) {
			if (noticeDialog == null) {
				noticeDialog = new NoticeDialog(ShopDetailNew1.this, R.style.myDialogTheme);
				noticeDialog.setSureBtnListener(new NoticeDialog.SureBtnListener() {

					@Override
					public void sure() {
						// finish is requested before dismiss; the dialog still closes on the same
						// tap.
						finish();
						noticeDialog.dismiss();
					}
				});
				noticeDialog.setNoticeStr(noticeStr);
			}
			noticeDialog.show();
		}
	}

	/**
	 * Opens the goods detail page for the tapped row. The item is read from the list's own
	 * adapter, so the position matches the row shown.
	 */
	class GoodsOnClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> adapter, View arg1, int pos, long arg3) {
			GoodsListModel goodsListModel = (GoodsListModel) adapter.getAdapter().getItem(pos);
			Intent goodsIntent = new Intent(ShopDetailNew1.this, GoodsItemDetail.class);
			goodsIntent.putExtra("goodsKey", goodsListModel.getGoodskey());
			goodsIntent.putExtra("shopKey", goodsListModel.getShopkey());
			CommonApplication.startActvityWithAnim(ShopDetailNew1.this, goodsIntent);
		}
	}

	/**
	 * Asks the server whether the logged-in user has collected this shop; the answer arrives in
	 * getIsShopCollectedResult.
	 */
	private void getIsShopCollected() {
		GetShopIsCollectAsyncTask getShopIsCollectAsyncTask = new GetShopIsCollectAsyncTask(
				CommonApplication.USER_KEY, shopKey);
		getShopIsCollectAsyncTask.setGetIsShopCollectListener(this);
		getShopIsCollectAsyncTask.execute(new Void[] { null });
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-queried on every resume, so the collect state and unread badges pick up changes made
		// on other screens. USER_KEY must be non-null here because equals is called on it
		// directly.
		if (!CommonApplication.USER_KEY.equals("")) {
			getIsShopCollected();
		}
		getNotReadNewsNum_New();
	}

	private void getNotReadNewsNum_New() {
		// When logged out, both badges are hidden and no request is made.
		if (CommonApplication.USER_KEY != null && !CommonApplication.USER_KEY.equals("")) {
			GetNotReadNewsNumFromNet_New getNotReadNewsNumFromNet_New = new GetNotReadNewsNumFromNet_New(
					CommonApplication.USER_KEY);
			getNotReadNewsNumFromNet_New.setGetNotReadNewsNumListener(this);
			getNotReadNewsNumFromNet_New.execute(new Void[] { null });
		} else {
			newsNumber.setVisibility(View.GONE);
			outsideNewsNumber.setVisibility(View.GONE);
		}
	}

	@Override
	public void getIsShopCollectedResult(String resultCode) {
		// Code "0" means collected; null or any other code resets the button to not collected.
		if (resultCode != null && resultCode.equals("0")) {
			isCollected = true;
			collectImg.setBackgroundResource(R.drawable.shop_collected);
			collectText.setText("已收藏");
			collectText.setTextColor(ContextCompat.getColor(this, R.color.title_bar_bg));
		} else {
			isCollected = false;
			collectImg.setBackgroundResource(R.drawable.shop_not_collect);
			collectText.setText("收藏");
			collectText.setTextColor(ContextCompat.getColor(this, org.xtwl.xfjy.base.R.color.middle_gray));
		}
	}

	@Override
	public void queryNotReadNewsNumResult(NotReadNumModel notReadNumModel) {
		String count = notReadNumModel.getCount();
		// A null count or "0" hides both badges; any other value shows them, without displaying
		// the number.
		if (count != null && !count.equals("0")) {
			newsNumber.setVisibility(View.VISIBLE);
			outsideNewsNumber.setVisibility(View.VISIBLE);
		} else {
			newsNumber.setVisibility(View.GONE);
			outsideNewsNumber.setVisibility(View.GONE);
		}
	}

	@Override
	public void deleteShopsCollectResult(String resultCode) {
		// Success clears isCollected. On failure the collected look is restored and isCollected
		// stays as it was.
		if (resultCode.equals("0")) {
			isCollected = false;
			collectImg.setBackgroundResource(R.drawable.shop_not_collect);
			Tools.showToast(ShopDetailNew1.this, "取消收藏成功");
			collectText.setText("收藏");
			collectText.setTextColor(ContextCompat.getColor(this, org.xtwl.xfjy.base.R.color.middle_gray));
		} else {
			collectImg.setBackgroundResource(R.drawable.collected);
			Tools.showToast(ShopDetailNew1.this, "取消收藏失败");
			collectText.setText("已收藏");
			collectText.setTextColor(ContextCompat.getColor(this, R.color.title_bar_bg));
		}
	}

	@Override
	public void AddShopsCollectResult(String resultCode) {
		// Re-queries the collect status first, so isCollected is set by that callback rather than
		// here; the lines below only update the button and the toast for this result.
		getIsShopCollected();
		if (resultCode.equals("0")) {
			Tools.showToast(ShopDetailNew1.this, "收藏成功");
			collectImg.setBackgroundResource(R.drawable.shop_collected);
			collectText.setText("已收藏");
			collectText.setTextColor(ContextCompat.getColor(this, R.color.title_bar_bg));
		} else {
			collectImg.setBackgroundResource(R.drawable.shop_not_collect);
			collectText.setText("收藏");
			collectText.setTextColor(ContextCompat.getColor(this, org.xtwl.xfjy.base.R.color.middle_gray));
		}
	}

	@Override
	public void cancelBtn() {
		// Closes the dialog without changing the collection.
		cancelCollectedDialog.dismiss();
	}

	@Override
	public void doCancel(String objectKey) {
		cancelCollectedDialog.dismiss();
		// Deletes by baseShopModel's shop key rather than by the objectKey argument.
		DeleteShopsCollectAsyncTask deleteShopsCollectAsyncTask = new DeleteShopsCollectAsyncTask(ShopDetailNew1.this,
				CommonApplication.USER_KEY, baseShopModel.getShopKey());
		deleteShopsCollectAsyncTask.setDeleteShopsCollectListener(ShopDetailNew1.this);
		deleteShopsCollectAsyncTask.execute(new Void[] { null });

	}

	@Override
	public void cancelReturn(String orderCode) {
		cancelReturnDialog.dismiss();
		// Trimmed before dialing, so an all-blank number passes the dialog check but is dropped
		// here.
		phoneNumber = phoneNumber.trim();
		if (phoneNumber != null && !phoneNumber.equals("")) {
			// ACTION_CALL dials directly and needs the CALL_PHONE permission.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
			startActivity(intent);
		}
	}
	
	/**
	 * Moves the left-list highlight to currentPosition when the type name is known and the
	 * position has changed. The old row is reset to transparent and gray, the new row gets a white
	 * background, orange text and its selection line, then the left list scrolls and the adapter
	 * records the selection. Either view may be null, and each is restyled only when present.
	 */
	@SuppressLint("NewApi") 
	private void updateLeftListview(int firstVisibleItem, int currentPosition, String currentTypeName) {
		if(showTitle.contains(""+currentTypeName)){
			if (currentPosition != lastPosition) {
				View tempView = shopTypeListAdapter.getLastView(lastPosition);
				View currentView = shopTypeListAdapter.getCurrentView(currentPosition);
				if(tempView !=null){
					View item_selected_line = (View) tempView.findViewById(R.id.item_selected_line);
					TextView father_type_name = (TextView) tempView.findViewById(R.id.father_type_name);
					tempView.setBackgroundResource(org.xtwl.xfjy.base.R.drawable.transparent);
					item_selected_line.setVisibility(View.INVISIBLE);
					father_type_name.setTextColor(ContextCompat.getColor( ShopDetailNew1.this, org.xtwl.xfjy.base.R.color.light_gray));
				}
				
				if(currentView != null){
					View item_selected_line = (View) currentView.findViewById(R.id.item_selected_line);
					TextView father_type_name = (TextView) currentView.findViewById(R.id.father_type_name);
					currentView.setBackground((ContextCompat.getDrawable(this, org.xtwl.xfjy.base.R.color.white)));
					item_selected_line.setVisibility(View.VISIBLE);
					father_type_name.setTextColor(ContextCompat.getColor( ShopDetailNew1.this, R.color.orange_color));
					
				}
				if (currentView != null) {
					// measure(0, 0) passes unspecified specs, so the row reports its natural
					// height even when it has not been laid out.
					currentView.measure(0, 0);
				}
				// The target row is placed one row height plus one divider below the top; with a
				// 48 px row and a 1 px divider, the offset is 49 px.
				fatherTypeList.smoothScrollToPositionFromTop(currentPosition, (currentView != null ? currentView.getMeasuredHeight() : 0) + fatherTypeList.getDividerHeight());

				shopTypeListAdapter.setSelectPos(currentPosition);
				lastPosition = currentPosition;
				
			}
		}
		
	}
	/**
	 * Back closes an open cart panel first and finishes only when no panel is shown; repeats of a
	 * held key fall through to the default handling. Returning true consumes the key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			if (shop_cart_layout.isShown()) {
				shop_cart_layout.setAnimation(endAnimation);
				shop_cart_layout.setVisibility(View.GONE);
			} else {
				finish();
			}
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * Asks for confirmation, then empties this shop's cart on the server. The confirm listener is
	 * set anew on each call, so the dialog always acts on the current shopKey.
	 */
	private void emptyShopCart() {
		if (cd == null) {
			cd = new NewCustomDialog(ShopDetailNew1.this, R.style.myDialogTheme);
		}
		cd.setContentText("清空购物车？");
		cd.setToDoListener(new NewCustomDialog.ToDoListener() {
			@Override
			public void doSomething() {
				cd.dismiss();
				EmptyShopCartAsyncTask emptyShopCartAsyncTask = new EmptyShopCartAsyncTask(ShopDetailNew1.this, shopKey);
				emptyShopCartAsyncTask.setEmptyShopCartListener(new EmptyShopCartAsyncTask.EmptyShopCartListener() {
					@Override
					public void emptyShopCartResult(ResultModel resultCode) {
						// The cart summary is re-queried whatever the outcome.
						getShopCartNum();
						if (resultCode.getResultCode().equals("0")) {
							Tools.showToast(ShopDetailNew1.this, "购物车已清空");
							// Goods counts are reset (refreshCartNum with an empty key and 0) and
							// the panel hidden only when the panel's adapter exists, that is, when
							// the panel has been opened at least once.
							if (shopCartListAdapter != null) {
								shopCartListAdapter.clear();
								shopGoodsListAdapter.refreshCartNum("", 0);
								shop_cart_layout.setVisibility(View.GONE);
							}
						} else {
							Tools.showToast(ShopDetailNew1.this, resultCode.getResuleDesc());
						}
					}
				});
				emptyShopCartAsyncTask.execute();
			}
		});
		cd.show();
	}

	/**
	 * Requests the cart count for logged-in users only and lays out the bottom bar from it. The
	 * cart bar appears only when isinbusiness and businessstatus are both "0"; otherwise an
	 * out-of-business strip shows the hours. A non-zero count enables checkout and shows the
	 * count, subtotal, fee and notes, while "0" greys out and disables them.
	 */
	private void getShopCartNum() {
		if (CommonApplication.USER_KEY != null && !CommonApplication.USER_KEY.equals("")) {
			GetShopCartNumAsyncTask getShopCartNumAsyncTask = new GetShopCartNumAsyncTask(ShopDetailNew1.this, shopKey);
			getShopCartNumAsyncTask.setGetShopCartNumListener(new GetShopCartNumAsyncTask.GetShopCartNumListener() {

				@Override
				public void getShopCartNumResult(ShopCartNumModel shopCartNumModel) {
					// Reads baseShopModel directly; its callers, setShopDetail and mHandler
					// message 0, both run after the details have loaded.
					if (baseShopModel.getIsinbusiness().equals("0")) {
						if (baseShopModel.getBusinessstatus().equals("0")) {
							bottom_layout.setVisibility(View.VISIBLE);
							out_business_layout.setVisibility(View.GONE);
							if (shopCartNumModel != null) {
								if (!shopCartNumModel.getGoodsNum().equals("0")) {
									pay_btn.setBackgroundResource(R.drawable.js);
									pay_btn.setClickable(true);
									shopping_cart_img.setImageResource(R.drawable.shopping_cart);
									cart_layout.setClickable(true);
									cart_number.setVisibility(View.VISIBLE);
									cart_number.setText(shopCartNumModel.getGoodsNum());
									total_price.setText("小计:" + "¥" + shopCartNumModel.getMoney());
									if (!shopCartNumModel.getDispatchFree().equals("")
											&& !shopCartNumModel.getDispatchFree().equals("-1")) {
										dispatch_price.setVisibility(View.VISIBLE);
										dispatch_price.setText("+配送费" + "¥" + shopCartNumModel.getDispatchFree());
									} else {
										dispatch_price.setVisibility(View.GONE);
									}
									if (!shopCartNumModel.getDispatchDesc().equals("")) {
										notice_txt.setVisibility(View.VISIBLE);
										notice_txt.setText("(" + shopCartNumModel.getDispatchDesc() + ")");
									} else {
										notice_txt.setVisibility(View.GONE);
									}
								} else {
									shopping_cart_img.setImageResource(R.drawable.cart_grey);
									cart_layout.setClickable(false);
									pay_btn.setBackgroundResource(R.drawable.js_grey);
									pay_btn.setClickable(false);
									notice_txt.setVisibility(View.GONE);
									dispatch_price.setVisibility(View.GONE);
									cart_number.setVisibility(View.GONE);
									total_price.setText("购物车为空");
								}
							} else {
								cart_number.setVisibility(View.GONE);
								dispatch_price.setVisibility(View.GONE);
								notice_txt.setVisibility(View.GONE);
								total_price.setText("小计:" + "¥" + "0.00");
							}

						} else {
							// A closed shop shows its business hours; the two closed texts differ
							// only in the word for the shop's state.
							shopping_cart_img.setImageResource(R.drawable.cart_grey);
							bottom_layout.setVisibility(View.GONE);
							out_business_layout.setVisibility(View.VISIBLE);
							out_business_txt.setText("店铺停业中，营业时间" + baseShopModel.getBusinesshours());
						}
					} else {
						shopping_cart_img.setImageResource(R.drawable.cart_grey);
						bottom_layout.setVisibility(View.GONE);
						out_business_layout.setVisibility(View.VISIBLE);
						out_business_txt.setText("店铺打烊中，营业时间" + baseShopModel.getBusinesshours());
					}

				}
			});
			getShopCartNumAsyncTask.execute();
		}

	}

}
