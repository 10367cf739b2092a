/*
 * Shows one shop's storefront for the key in the launching intent. It loads the shop details,
 * fills the header, activity icons and delivery terms, and builds a one-page pager whose
 * TabFragment gets the model and mHandler. The bottom cart bar is rebuilt by getShopCartNum, which
 * depends on baseShopModel being loaded. It runs on resume, after the cart is emptied and on
 * handler message 0. Tapping the cart shows this shop's cart goods in a fading list, and checkout
 * groups those goods by shop key into a pre-order request before opening order confirmation.
 */
package com.norsalia.sz.client.activity.mainpage.shop;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.norsalia.jy.base.utils.Tools;
import com.norsalia.sz.client.activity.ChooseLoginRegistPage;
import com.norsalia.sz.client.activity.mainpage.model.ResultModel;
import com.norsalia.sz.client.activity.mainpage.shop.adapter.ShopCartListAdapter;
import com.norsalia.sz.client.activity.mainpage.shop.model.ShopActivityModel;
import com.norsalia.sz.client.activity.mainpage.shop.model.ShopCartNumModel;
import com.norsalia.sz.client.activity.mainpage.shop.model.ShopModel;
import com.norsalia.sz.client.activity.mainpage.shop.net.AddShopsCollectAsyncTask;
import com.norsalia.sz.client.activity.mainpage.shop.net.DeleteShopsCollectAsyncTask;
import com.norsalia.sz.client.activity.mainpage.shop.net.EmptyShopCartAsyncTask;
import com.norsalia.sz.client.activity.mainpage.shop.net.GetShopCartNumAsyncTask;
import com.norsalia.sz.client.activity.mainpage.shop.net.GetShopDetailAsyncTask;
import com.norsalia.sz.client.activity.mainpage.shop.net.GetShopIsCollectAsyncTask;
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
import com.norsalia.sz.client.common.view.SimpleViewPagerIndicator;
import com.norsalia.sz.client.common.view.StickyNavLayout;
import com.norsalia.sz.client.main.R;
import com.norsalia.sz.client.model.HeadModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 新版店铺详情
 */
public class ShopDetailNew2 extends FragmentActivity implements View.OnClickListener {

	/**
	 * Created in initView; setShopActivitys uses it to inflate one icon view per shop activity.
	 */
	private LayoutInflater mInflater;
	private StickyNavLayout stick_layout;
	private SimpleViewPagerIndicator mIndicator;
	private ViewPager mViewPager;
	private PopupWindow popupwindow;
	private View customView;
	private TextView shoppingDetail,allGoods,shopAddress,shopNotice, dispatch_tip, titleText, shopDesc, shop_name, newGoods;
	/**
	 * Read from the "shopKey" extra in onCreate and used by every network task and outgoing intent
	 * here; getShopCartNum does nothing while it is null or empty.
	 */
	private String shopKey;
	/**
	 * Stays null until GetShopDetailAsyncTask returns, and holds a null result as well; the
	 * cart-bar callback, share, map and activity-detail handlers test it for null before reading
	 * it.
	 */
	private ShopModel baseShopModel;
	private FragmentPagerAdapter mAdapter;
	/**
	 * The only pager page, created in initDatas; it receives this activity's model and handler,
	 * and count changes reach it through refreshGoodsNum.
	 */
	private TabFragment tf;
	private ShareUtils shareUtils1;
	private TextView messageText, newsNumber, viewMap;
	/**
	 * Starts empty, so call_img shows the missing-number toast until setShopDetail copies the
	 * service phone from a successfully loaded model.
	 */
	private String phoneNumber = "";
	private LinearLayout bottom_layout, out_business_layout, activity_icons_layout, shop_activity_layout, shop_cart_layout;
	private TextView collectText, notice_txt, out_business_txt, dispatch_price;
	/**
	 * Written only by getIsShopCollected and by a successful delete; it decides whether tapping
	 * collect_layout adds a favourite or asks to remove it.
	 */
	private boolean isCollected = false;
	private TextView outsideNewsNumber, total_price;
	private CancelCollectDialog cancelCollectedDialog;
	private ImageView backImg, operateImg, callImg, activity_fg, shop_head_img, shop_logo, shopping_cart_img;
	private ImageView collectImg;
	private CancelReturnDialog cancelReturnDialog;
	private LinearLayout collect_layout;
	private NoticeDialog noticeDialog;
	private ListView goods_list;
	private FrameLayout cart_layout;
	private TextView cart_number;
	/**
	 * Reused on every checkout; getReadOrderGoods clears it before regrouping, so each request
	 * holds only the goods just fetched.
	 */
	private Map<String, ArrayList<ShoppingCartGoodsModel>> shoppingCartGoodsMap;
	private Button pay_btn;
	private ShopCartListAdapter shopCartListAdapter;
	private TextView del;
	/**
	 * Alpha fades of 150 ms between 0.1 and 1.0, built in onCreate and used to show and hide
	 * shop_cart_layout.
	 */
	private Animation startAnimation,endAnimation;
	/**
	 * Built on the first emptyShopCart call and reused afterwards, with a fresh listener set each
	 * time.
	 */
	private NewCustomDialog cd;

	/**
	 * Message protocol shared with tf and ShopCartListAdapter, which both receive this handler:
	 * what 0 re-reads the cart totals, 1 fades out the cart list if it is on screen, 2 passes a
	 * goods model in obj and its new count in arg1 on to tf. Case 2 dereferences tf, so it relies
	 * on initDatas having run.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					getShopCartNum();
					break;
				case 1:
					if(shop_cart_layout.isShown()) {
						shop_cart_layout.startAnimation(endAnimation);
						shop_cart_layout.setVisibility(View.GONE);
					}
					break;
				case 2:
					ShoppingCartGoodsModel shoppingCartGoodsModel = (ShoppingCartGoodsModel) msg.obj;
					int num = msg.arg1;
					tf.refreshGoodsNum(shoppingCartGoodsModel.getGoodskey(), num);
					break;
				default:
					break;
			}
		}
	};
	/**
	 * One empty title, so the indicator and pager have exactly one page, and mFragments gets one
	 * slot.
	 */
	private String[] mTitles = new String[]{
			""
	};
	private TabFragment[] mFragments = new TabFragment[mTitles.length];

	/**
	 * Order matters: the animations exist before any handler message can use them, views are bound
	 * before the indicator gets its titles, and the detail fetch starts last because its callback
	 * writes into those views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_detail_new);
		// Expects the launching intent to carry a string extra named "shopKey".
		shopKey = getIntent().getExtras().getString("shopKey");
		shoppingCartGoodsMap = new HashMap<>();

		startAnimation = new AlphaAnimation(0.1f, 1.0f);
		startAnimation.setDuration(150);

		endAnimation = new AlphaAnimation(1.0f, 0.1f);
		endAnimation.setDuration(150);
		// 初始化view
		initView();
		initViews();
		mIndicator.setTitles(mTitles);

		getShopDetailInfo();
	}

	/**
	 * Runs only after a successful detail load. getItem returns the prebuilt fragment from
	 * mFragments rather than creating a new one, so the pager shows the same tf that the handler
	 * and onResume talk to.
	 */
	private void initDatas(ShopModel shopModel) {
		tf = new TabFragment();
		mFragments[0] = tf;
		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return mTitles.length;
			}

			@Override
			public Fragment getItem(int position) {
				return mFragments[position];
			}
		};
		mViewPager.setAdapter(mAdapter);
		mViewPager.setCurrentItem(0);
		// 将model和handler传递给管理左侧栏目的fragment
		tf.setShopModel(this, shopModel, mHandler);
	}

	private void initViews() {
		mIndicator = (SimpleViewPagerIndicator) findViewById(R.id.id_stickynavlayout_indicator);
		mViewPager = (ViewPager) findViewById(R.id.id_stickynavlayout_viewpager);
	}

	/**
	 * One detail fetch per onCreate. Its callback is the only place baseShopModel is assigned.
	 */
	private void getShopDetailInfo() {
		//执行获取店铺信息
		GetShopDetailAsyncTask getShopDetailAsyncTask = new GetShopDetailAsyncTask(ShopDetailNew2.this, shopKey);
		getShopDetailAsyncTask.setGetShopDetailListener(new GetShopDetailAsyncTask.GetShopDetailListener() {
			
			@Override
			public void getShopDetailResult(ShopModel shopModel) {
				// Stored before setShopDetail runs, so the cart-number task started inside it
				// finds baseShopModel set when its callback arrives.
				baseShopModel = shopModel;
				setShopDetail(shopModel);
			}
		});
		getShopDetailAsyncTask.execute((Void)null);
	}

	/**
	 * Binds the header, favourite, call, map, bottom-bar and cart-list views and makes this
	 * activity their click listener. It ends with the popup setup, which registers cart_layout's
	 * listener and so needs cart_layout bound first.
	 */
	@SuppressLint("CutPasteId")
	private void initView() {
		mInflater = LayoutInflater.from(this);
		
		backImg = (ImageView) findViewById(R.id.title_left_img);
		backImg.setOnClickListener(this);
		del = (TextView) findViewById(R.id.del);
		del.setOnClickListener(this);
		operateImg = (ImageView) findViewById(R.id.title_right_img);
		operateImg.setOnClickListener(this);
		collectText = (TextView) findViewById(R.id.collect_text);
		collectImg = (ImageView) findViewById(R.id.collect_img);
		collectImg.setOnClickListener(this);
		collect_layout = (LinearLayout) findViewById(R.id.collect_layout);
		collect_layout.setOnClickListener(this);
		activity_fg = (ImageView) findViewById(R.id.activity_fg);
		callImg = (ImageView) findViewById(R.id.call_img);
		callImg.setOnClickListener(this);
		dispatch_tip = (TextView) findViewById(R.id.dispatch_tip);
		viewMap = (TextView) findViewById(R.id.look_map);
		viewMap.setOnClickListener(this);
		viewMap.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		// 底部栏
		bottom_layout = (LinearLayout) findViewById(R.id.bottom_layout);
		out_business_layout = (LinearLayout) findViewById(R.id.out_business_layout);
		stick_layout = (StickyNavLayout) findViewById(R.id.stick_layout);
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText("卖家店铺");
		shop_logo = (ImageView) findViewById(R.id.shop_logo);
		shop_head_img = (ImageView) findViewById(R.id.shop_head);
		shop_name = (TextView) findViewById(R.id.shop_name);
		shopDesc = (TextView) findViewById(R.id.shop_desc);
		outsideNewsNumber = (TextView) findViewById(R.id.outside_news_number);
		shopAddress = (TextView) findViewById(R.id.shop_address);
		// The notice view is a marquee text view but is held through the plain TextView field.
		shopNotice = (AlwaysMarqueeTextView) findViewById(R.id.shop_notice);
		shop_activity_layout = (LinearLayout) findViewById(R.id.shop_activity_layout);
		shop_activity_layout.setOnClickListener(this);
		activity_icons_layout = (LinearLayout) findViewById(R.id.activity_icons_layout);
		shopping_cart_img = (ImageView) findViewById(R.id.shopping_cart_img);
		shoppingDetail = (TextView) findViewById(R.id.shopping_detail);
		shoppingDetail.setOnClickListener(this);
		newGoods = (TextView) findViewById(R.id.new_goods);
		newGoods.setOnClickListener(this);
		allGoods = (TextView) findViewById(R.id.all_goods_txt);
		allGoods.setOnClickListener(this);
		shop_cart_layout = (LinearLayout) findViewById(R.id.shop_cart_layout);
		shop_cart_layout.setOnClickListener(this);
		goods_list = (ListView) findViewById(R.id.goods_list);
		cart_layout = (FrameLayout) findViewById(R.id.cart_layout);
		notice_txt = (TextView) findViewById(R.id.notice_txt);
		cart_number = (TextView) findViewById(R.id.cart_number);
		total_price = (TextView) findViewById(R.id.total_price);
		out_business_txt = (TextView) findViewById(R.id.out_business_txt);
		dispatch_price = (TextView) findViewById(R.id.dispatch_price);
		pay_btn = (Button) findViewById(R.id.pay_btn);
		pay_btn.setOnClickListener(this);

		initmPopupWindowView();
	}

	// 弹出窗的view初始化
	@SuppressLint("InflateParams")
	protected void initmPopupWindowView() {
		// Builds the menu popup with share and message entries, which title_right_img shows below
		// itself. Any touch on the popup content dismisses it. onTouch returns false, so the touch
		// still reaches the tapped entry's click listener.
		customView = getLayoutInflater().inflate(R.layout.shopmenu, null, false);
		popupwindow = new PopupWindow(customView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		popupwindow.setOutsideTouchable(true);
		customView.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupwindow != null && popupwindow.isShowing()) {
					popupwindow.dismiss();
				}
				return false;
			}
		});
		TextView shareText = (TextView) customView.findViewById(R.id.share_text);
		messageText = (TextView) customView.findViewById(R.id.message_text);
		newsNumber = (TextView) customView.findViewById(R.id.news_number);
		// 设置按钮的点击事件
		shareText.setOnClickListener(this);
		messageText.setOnClickListener(this);
		// cart_layout belongs to the activity layout, not the popup; it gets its listener here
		// only because this method runs at the end of initView.
		cart_layout.setOnClickListener(this);
	}

	// 设置店铺的详细信息
	private void setShopDetail(ShopModel shopModel) {
		// Only result code "0" fills the header, starts the cart count and builds the pager.
		// "090001" and "090003" each show a notice whose button closes the screen, and any other
		// code leaves the views unchanged. The status test runs after any code, so status "1"
		// shows the invalid-shop notice even after a successful fill; a null model shows the
		// load-failure notice instead.
		if (shopModel != null) {
			if (shopModel.getResultCode().equals("0")) {
					getShopCartNum();
					initDatas(shopModel);

					setShopActivitys(shopModel.getActivityModels());
					// 更改店铺信息
					shop_name.setText(shopModel.getShopName());
					shopDesc.setText(shopModel.getShopDesc());
					phoneNumber = shopModel.getServicetel();
					shopAddress.setText(shopModel.getShopAddress());
					String dispatchFee = "无";
					// A fee of "" or "-1" is shown as none; for example, starting price "20" with
					// fee "3" gives "20元起送/3元配送费", and with fee "-1" gives "20元起送/无配送费".
					if (!shopModel.getDispatchfee().equals("") && !shopModel.getDispatchfee().equals("-1")) {
						dispatchFee = shopModel.getDispatchfee() + "元";
					}
					dispatch_tip.setText(shopModel.getStartingprice()+"元起送/"+dispatchFee+"配送费");
					String shopHeadImgPic = shopModel.getHeadPic();
					// The literal text "null" counts as a missing notice, just like null or empty,
					// and the marquee then greets with the shop name.
					if (shopModel.getShopnotice() != null && !shopModel.getShopnotice().equals("")&& !shopModel.getShopnotice().equals("null")) {
						shopNotice.setText(shopModel.getShopnotice());
					} else {
						shopNotice.setText("欢迎光临" + shopModel.getShopName());
					}
					// The head picture, sized through Tools.getSmallPicUrl with 2, goes into
					// shop_logo. The shop logo, sized with 1, is drawn round into shop_head_img,
					// or the default user icon is used when there is no logo.
					Picasso.with(ShopDetailNew2.this)
							.load(Tools.getSmallPicUrl(shopHeadImgPic,2))
							.placeholder(R.drawable.goods_shop_list_default_img)
							.error(R.drawable.goods_shop_list_default_img)
							.into(shop_logo);
					String shopLogoPic = shopModel.getShopLogo();
					if(shopLogoPic != null && !shopLogoPic.equals("")) {
						String newPic = Tools.getSmallPicUrl(shopLogoPic, 1);
						ImageLoaderUtils.getInstance().setImageRoundBackground(newPic, shop_head_img);
					}else {
						shop_head_img.setImageResource(R.drawable.user_icon_default);
					}
			} else if (shopModel.getResultCode().equals("090001")) {
				showDialog("找不到该商家");
			} else if (shopModel.getResultCode().equals("090003")) {
				showDialog("该商家已失效");
			}
			if (shopModel.getStatus() != null && shopModel.getStatus().equals("1")) {
				showDialog("该商家已失效");
			}
		} else {
			showDialog("店铺信息获取失败");
		}
	}

	@SuppressLint("InflateParams")
	private void setShopActivitys(ArrayList<ShopActivityModel> shopActivityModels) {
		// A non-empty list tells the sticky layout that activities exist and adds one 25dp square
		// icon per activity with 2dp margins. An empty or null list hides both activity views.
		if (shopActivityModels != null && shopActivityModels.size() > 0) {
			stick_layout.setIsHaveActivity(true);
			activity_fg.setVisibility(View.VISIBLE);
			shop_activity_layout.setVisibility(View.VISIBLE);
			int marginDp = Tools.dip2px(ShopDetailNew2.this, 2);
			int paramsWH = Tools.dip2px(ShopDetailNew2.this, 25);
			// A single LayoutParams instance is shared by every icon.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(paramsWH, paramsWH);
			lp.setMargins(marginDp, marginDp, marginDp, marginDp);
			for (int i = 0; i < shopActivityModels.size(); i++) {
				ShopActivityModel shopActivityModel = shopActivityModels.get(i);
				View v = mInflater.inflate(R.layout.activity_imageview, null);
				// Padding by position: the first icon pads only on the right, the last only on the
				// left and middle ones on both sides; a one-item list takes only the first branch.
				if (i == 0) {
					v.setPadding(0, 0, marginDp, 0);
				} else if (i == shopActivityModels.size() - 1) {
					v.setPadding(marginDp, 0, 0, 0);
				} else {
					v.setPadding(marginDp, 0, marginDp, 0);
				}
				v.setLayoutParams(lp);
				ImageView imageview = (ImageView) v.findViewById(R.id.act_img);
				Picasso.with(ShopDetailNew2.this).load(shopActivityModel.getIcon()).placeholder(R.drawable.goods_shop_list_default_img).error(R.drawable.goods_shop_list_default_img).into(imageview);
				activity_icons_layout.addView(v);
			}
		} else {
			activity_fg.setVisibility(View.GONE);
			shop_activity_layout.setVisibility(View.GONE);
		}
	}
	//显示提示框
	private void showDialog(String noticeStr) {
		// Skipped while the activity is finishing. The dialog is built once, and its confirm
		// button finishes the screen before dismissing.
		if (!isFinishing()) {
			if (noticeDialog == null) {
				noticeDialog = new NoticeDialog(ShopDetailNew2.this,
						R.style.myDialogTheme);
				noticeDialog
						.setSureBtnListener(new com.norsalia.sz.client.common.view.NoticeDialog.SureBtnListener() {

							@Override
							public void sure() {
								ShopDetailNew2.this.finish();
								noticeDialog.dismiss();
							}
						});
				// 对弹窗内容进行修改
				noticeDialog.setNoticeStr(noticeStr);
			}noticeDialog.show();
		}
	}

	/**
	 * Reads this shop's cart count and totals and sets the bottom bar to one of four states: open
	 * and trading, open but with businessstatus other than "0" (shows business hours),
	 * isinbusiness other than "0" (temporarily closed text), or a zero subtotal when the count
	 * model or the shop details are missing.
	 */
	private void getShopCartNum() {
		if (shopKey != null && !shopKey.equals("")) {
			GetShopCartNumAsyncTask getShopCartNumAsyncTask = new GetShopCartNumAsyncTask(ShopDetailNew2.this, shopKey);
			getShopCartNumAsyncTask.setGetShopCartNumListener(new GetShopCartNumAsyncTask.GetShopCartNumListener() {

				@Override
				public void getShopCartNumResult(ShopCartNumModel shopCartNumModel) {
					if (shopCartNumModel != null && baseShopModel != null && baseShopModel.getIsinbusiness() != null) {
						if (baseShopModel.getIsinbusiness().equals("0")) {
							if (baseShopModel.getBusinessstatus().equals("0")) {
								bottom_layout.setVisibility(View.VISIBLE);
								out_business_layout.setVisibility(View.GONE);
								// A count that is neither empty nor "0" shows the badge, subtotal,
								// optional fee and description. An empty cart greys everything out
								// and also hides the expanded cart list.
								if (!shopCartNumModel.getGoodsNum().equals("") && !shopCartNumModel.getGoodsNum().equals("0")) {
									shopping_cart_img.setImageResource(R.drawable.shopping_cart);
									cart_layout.setClickable(true);
									cart_number.setBackgroundResource(R.drawable.cart_num_bg);
									cart_number.setVisibility(View.VISIBLE);
									cart_number.setText(shopCartNumModel.getGoodsNum());
									total_price.setText("小计:¥" + shopCartNumModel.getMoney());
									// The fee line is hidden when isDispatchFee is "0" or the fee
									// is "" or "-1"; otherwise it reads, for example, "+配送费¥3".
									if (shopCartNumModel.getIsDispatchFee().equals("0")
											|| shopCartNumModel.getDispatchFree()
											.equals("") || shopCartNumModel
											.getDispatchFree().equals("-1")) {
										dispatch_price.setVisibility(View.GONE);
									} else {
										dispatch_price.setVisibility(View.VISIBLE);
										dispatch_price.setText("+配送费¥"+ shopCartNumModel.getDispatchFree());
									}
									if (!shopCartNumModel.getDispatchDesc().equals("")) {
										notice_txt.setVisibility(View.VISIBLE);
										notice_txt.setText("(" + shopCartNumModel.getDispatchDesc() + ")");
									} else {
										notice_txt.setVisibility(View.GONE);
									}
									// Checkout is enabled only when money is at least the starting
									// price: money "18.5" against starting price "20" keeps
									// pay_btn grey and unclickable, while "20" or more makes it
									// clickable.
									if (Double.parseDouble(shopCartNumModel.getMoney())>= Double.parseDouble(shopCartNumModel.getStartingPrice())) {
										pay_btn.setBackgroundResource(R.drawable.js);
										pay_btn.setClickable(true);
									} else {
										pay_btn.setBackgroundResource(R.drawable.js_grey);
										pay_btn.setClickable(false);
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

									shop_cart_layout.setVisibility(View.GONE);
								}
							} else {
								// businessstatus other than "0": the count is shown on a grey
								// badge and the bottom bar is swapped for the closed layout with
								// the shop's business hours.
								cart_number.setVisibility(View.VISIBLE);
								cart_number.setBackgroundResource(R.drawable.cart_num_gary);
								cart_number.setText(shopCartNumModel.getGoodsNum());
								shopping_cart_img.setImageResource(R.drawable.cart_grey);
								bottom_layout.setVisibility(View.GONE);
								out_business_layout.setVisibility(View.VISIBLE);
								out_business_txt.setText("营业时间:"+ baseShopModel.getBusinesshours());
							}
						} else {
							cart_number.setBackgroundResource(R.drawable.cart_num_gary);
							cart_number.setVisibility(View.VISIBLE);
							cart_number.setText(shopCartNumModel.getGoodsNum());
							shopping_cart_img.setImageResource(R.drawable.cart_grey);
							bottom_layout.setVisibility(View.GONE);
							out_business_layout.setVisibility(View.VISIBLE);
							out_business_txt.setText("店铺临时打烊中");
						}
					} else {
						// Reached when the count model is null, the shop details have not loaded,
						// or isinbusiness is null; it only hides the extras and shows a zero
						// subtotal.
						cart_number.setVisibility(View.GONE);
						dispatch_price.setVisibility(View.GONE);
						notice_txt.setVisibility(View.GONE);
						total_price.setText("小计:¥0.00");
					}
				}
			});
			getShopCartNumAsyncTask.execute();
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// Dispatches every click by view id; views not listed here do nothing.
		switch (v.getId()) {
			case R.id.del:
				emptyShopCart();
				break;
			case R.id.pay_btn:
				checkCartGoods();
				break;
			case R.id.cart_layout:

				// Cart tap needs a logged-in user, and logged-out users are sent to the login
				// page. A tap while the list is showing fades it out; otherwise this shop's cart
				// goods are fetched and shown.
				if (CommonApplication.USER_KEY != null
						&& !CommonApplication.USER_KEY.equals("")) {
					if(shop_cart_layout.isShown()) {
						shop_cart_layout.startAnimation(endAnimation);
						shop_cart_layout.setVisibility(View.GONE);
						// This break leaves the switch, so closing the list never starts a fetch.
						break;
					}
					GetCartGoodsAsyncTask getCartGoodsAsyncTask = new GetCartGoodsAsyncTask(this, true, 0, 5000, shopKey);
					getCartGoodsAsyncTask.setGetCartGoodsListener(new GetCartGoodsAsyncTask.GetCartGoodsListener() {

								@Override
								public void getCartGoodsResult(LinkedHashMap<String, ArrayList<ShoppingCartGoodsModel>> shoppingCartGoodsModelMap) {
									if (shoppingCartGoodsModelMap != null) {
										ArrayList<ShoppingCartGoodsModel> goodsList = new ArrayList<ShoppingCartGoodsModel>();
										// Leaves goodsList as the map's last group in insertion
										// order, since LinkedHashMap iterates that way; a map
										// holding one shop yields that shop's list.
										for (ArrayList<ShoppingCartGoodsModel> list: shoppingCartGoodsModelMap.values()) {
											goodsList = list;
										}
										if (goodsList != null && goodsList.size() > 0) {
											// A new adapter is built on each open and handed
											// mHandler, so the list can post messages to this
											// screen.
											shopCartListAdapter = new ShopCartListAdapter(ShopDetailNew2.this, goodsList, mHandler);
											goods_list.setAdapter(shopCartListAdapter);
											shop_cart_layout.startAnimation(startAnimation);
											shop_cart_layout.setVisibility(View.VISIBLE);
										}else {
											Tools.showToast(ShopDetailNew2.this, "购物车中暂时没有商品");
										}
									}
								}
							});
					getCartGoodsAsyncTask.execute();
				} else {
					intent = new Intent(ShopDetailNew2.this, ChooseLoginRegistPage.class);
					startActivity(intent);
				}
				break;
			case R.id.share_text:
				// Share first closes the menu and creates the share helper on first use.
				if (popupwindow != null && popupwindow.isShowing()) {
					popupwindow.dismiss();
				}
				// 修改内容
				if (shareUtils1 == null) {
					shareUtils1 = new ShareUtils(ShopDetailNew2.this);
				}
				// The share link is built from the shop key and getSubservicetypekey, so
				// nothing is shared until baseShopModel has loaded.
				if (baseShopModel == null) {
					break;
				}
				// The link comes from the shop key and sub-service type through
				// Tools.removeInfoType; the shop name is used as both title and text, and the shop
				// picture as the image.
				String shareUrl = Tools.removeInfoType(XFJYUtils.getShareShopUrl(shopKey, baseShopModel.getSubservicetypekey()));
				shareUtils1.showShare(ShopDetailNew2.this, baseShopModel.getShopName(), baseShopModel.getShopName(), shareUrl, baseShopModel.getShopPic());
				break;
			case R.id.message_text:
				// The message entry sits inside the popup, so it is open and is dismissed
				// unconditionally. A logged-in user gets the message screen; otherwise login is
				// started with request code 1.
				popupwindow.dismiss();
				if (CommonApplication.USER_KEY != null
						&& !CommonApplication.USER_KEY.equals("")) {
					intent = new Intent(ShopDetailNew2.this, MessageTypeActivity.class);
					startActivity(intent);
				} else {
					intent = new Intent(ShopDetailNew2.this, ChooseLoginRegistPage.class);
					CommonApplication.startActvityResultWithAnim(ShopDetailNew2.this, intent, 1);
				}
				break;
			case R.id.title_left_img:
				finish();
				break;
			case R.id.title_right_img:
				// Toggles the menu, anchoring it below the tapped title icon.
				if (popupwindow != null && popupwindow.isShowing()) {
					popupwindow.dismiss();
				} else {
					popupwindow.showAsDropDown(v, 0, 0);
				}
				break;
			case R.id.new_goods:
				// New goods and all goods both open AllGoodsActivity_New with sortcol "2"; the
				// all-goods path also passes an empty searchstr.
				intent = new Intent(ShopDetailNew2.this, AllGoodsActivity_New.class);
				intent.putExtra("shopKey", shopKey);
				intent.putExtra("sortcol","2");
				startActivity(intent);
				break;
			case R.id.collect_layout:
				// Needs a logged-in user; otherwise it shows a toast and starts login with request
				// code 1.
				if (popupwindow != null && popupwindow.isShowing()) {
					popupwindow.dismiss();
				}
				if (CommonApplication.USER_KEY != null
						&& !CommonApplication.USER_KEY.equals("")) {
					// When not collected, posts an add request built from baseShopModel fields. On
					// the result the views are set from resultCode right away, while isCollected
					// itself is refreshed only by the getIsShopCollected call that follows.
					if (!isCollected) {
						AddShopsCollectAsyncTask addShopsCollectAsyncTask = new AddShopsCollectAsyncTask(ShopDetailNew2.this, CommonApplication.USER_KEY, 
								baseShopModel.getTwotypekey(),baseShopModel.getShopKey(), baseShopModel.getShopName(), baseShopModel.getShopPic());
						addShopsCollectAsyncTask.setAddShopsCollectListener(new AddShopsCollectAsyncTask.AddShopsCollectListener() {

							@Override
							public void AddShopsCollectResult(String resultCode) {
								getIsShopCollected();
								if (resultCode.equals("0")) {
									Tools.showToast(ShopDetailNew2.this, "收藏成功");
									collectImg.setBackgroundResource(R.drawable.shop_collected);
									collectText.setText("已收藏");
									collectText.setTextColor(ContextCompat.getColor(ShopDetailNew2.this, R.color.title_bar_bg));
								}else {
									collectImg.setBackgroundResource(R.drawable.shop_not_collect);
									collectText.setText("收藏");
									collectText.setTextColor(ContextCompat.getColor(ShopDetailNew2.this, org.xtwl.xfjy.base.R.color.middle_gray));
								}
							}
						});
						addShopsCollectAsyncTask.execute((Void)null);
					} else {
						// When already collected, a confirmation dialog is built once and reused.
						// Confirming sends a delete; "0" clears isCollected and resets the views,
						// and any other code restores the collected look.
						if (cancelCollectedDialog == null) {
							cancelCollectedDialog = new CancelCollectDialog(ShopDetailNew2.this, R.style.myDialogTheme);
							cancelCollectedDialog.setContentText("是否取消收藏？");
							cancelCollectedDialog.setDoCancelListener(new com.norsalia.sz.client.common.view.CancelCollectDialog.DoCancelListener() {
								
								@Override
								public void doCancel(String objectKey) {
									cancelCollectedDialog.dismiss();
									DeleteShopsCollectAsyncTask deleteShopsCollectAsyncTask = new DeleteShopsCollectAsyncTask(ShopDetailNew2.this, CommonApplication.USER_KEY, baseShopModel.getShopKey());
									deleteShopsCollectAsyncTask.setDeleteShopsCollectListener(new DeleteShopsCollectAsyncTask.DeleteShopsCollectListener() {
										
										@Override
										public void deleteShopsCollectResult(String resultCode) {
											if (resultCode.equals("0")) {
												isCollected = false;
												collectImg.setBackgroundResource(R.drawable.shop_not_collect);
												Tools.showToast(ShopDetailNew2.this,"取消收藏成功");
												collectText.setText("收藏");
												collectText.setTextColor(ContextCompat.getColor(ShopDetailNew2.this, org.xtwl.xfjy.base.R.color.middle_gray));
											}else {
												collectImg.setBackgroundResource(R.drawable.collected);
												Tools.showToast(ShopDetailNew2.this,"取消收藏失败");
												collectText.setText("已收藏");
												collectText.setTextColor(ContextCompat.getColor(ShopDetailNew2.this, R.color.title_bar_bg));
											}
										}
									});
									deleteShopsCollectAsyncTask.execute((Void)null);
								}
							});
						}
						cancelCollectedDialog.show();
					}
				} else {
					Tools.showToast(ShopDetailNew2.this, "请先登录");
					intent = new Intent(ShopDetailNew2.this,ChooseLoginRegistPage.class);
					CommonApplication.startActvityResultWithAnim(ShopDetailNew2.this, intent, 1);
				}
				break;
			case R.id.look_map:
				// The map needs a loaded model with a non-null latitude; it passes lat, lng, name
				// and address as extras.
				if (baseShopModel != null && baseShopModel.getLatitude() != null) {
					intent = new Intent(ShopDetailNew2.this, ShopAddressMap.class);
					intent.putExtra("lat", baseShopModel.getLatitude());
					intent.putExtra("lng", baseShopModel.getLongitude());
					intent.putExtra("name", baseShopModel.getShopName());
					intent.putExtra("address", baseShopModel.getShopAddress());
					startActivity(intent);
				} else {
					Tools.showToast(ShopDetailNew2.this, "商家位置获取失败");
				}
				break;
			case R.id.call_img:
				// The call dialog is built on first use with the number known at that time. On
				// confirm, the number is trimmed and dialled directly with ACTION_CALL, which
				// Android allows only with the CALL_PHONE permission.
				if (phoneNumber != null && !phoneNumber.equals("")) {
					if (cancelReturnDialog == null) {
						cancelReturnDialog = new CancelReturnDialog(ShopDetailNew2.this, R.style.myDialogTheme, 1);
						cancelReturnDialog.setContentText("是否拨打：" + phoneNumber);
						cancelReturnDialog.setCancelReturnListeners(new com.norsalia.sz.client.common.view.CancelReturnDialog.CancelReturnListeners() {

							@Override
							public void cancelReturn(String orderCode) {
								cancelReturnDialog.dismiss();
								phoneNumber = phoneNumber.trim();
								if (phoneNumber != null && !phoneNumber.equals("")) {
									Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
									startActivity(intent);
								}
							}
						});
					}
					cancelReturnDialog.show();
				} else {
					Tools.showToast(ShopDetailNew2.this, "商家电话缺失");
				}
				break;
			case R.id.shop_activity_layout:
				// The activity-detail screen opens only when the loaded model has at least one
				// activity, and the whole model is passed as "shopModel".
				if (baseShopModel != null && baseShopModel.getActivityModels() != null && baseShopModel.getActivityModels().size() > 0) {
					intent = new Intent(ShopDetailNew2.this, ShopActivityDetail.class);
					intent.putExtra("shopModel", baseShopModel);
					startActivity(intent);
				}
				break;
			case R.id.all_goods_txt:
				intent = new Intent(ShopDetailNew2.this, AllGoodsActivity_New.class);
				intent.putExtra("shopKey", shopKey);
				intent.putExtra("sortcol","2");
				intent.putExtra("searchstr", "");
				startActivity(intent);
				break;
			case R.id.shopping_detail:
				// The detail screen gets both the model and the shop key.
				intent = new Intent(ShopDetailNew2.this, ShoppingDetailInfo.class);
				intent.putExtra("shopModel", baseShopModel);
				intent.putExtra("shopKey", shopKey);
				startActivity(intent);
				break;
			default:
				break;
		}
	}
	
	/**
	 * 获取该店铺是否被当前用户收藏
	 */
	private void getIsShopCollected(){
		// Does no login check itself; onResume calls it only when USER_KEY is set. A resultCode of
		// "0" marks the shop as collected, and null or any other value marks it as not collected.
		GetShopIsCollectAsyncTask getShopIsCollectAsyncTask = new GetShopIsCollectAsyncTask(CommonApplication.USER_KEY, shopKey);
		getShopIsCollectAsyncTask.setGetIsShopCollectListener(new GetShopIsCollectAsyncTask.GetIsShopCollectedListener() {

			@Override
			public void getIsShopCollectedResult(String resultCode) {
				if (resultCode != null && resultCode.equals("0")) {
					isCollected = true;
					collectImg.setBackgroundResource(R.drawable.shop_collected);
					collectText.setText("已收藏");
					collectText.setTextColor(ContextCompat.getColor(ShopDetailNew2.this, R.color.title_bar_bg));
				} else {
					isCollected = false;
					collectImg.setBackgroundResource(R.drawable.shop_not_collect);
					collectText.setText("收藏");
					collectText.setTextColor(ContextCompat.getColor(ShopDetailNew2.this, org.xtwl.xfjy.base.R.color.middle_gray));
				}
			}
		});
		getShopIsCollectAsyncTask.execute((Void)null);
	}

	//结算
	private void checkCartGoods() {
		// Re-fetches the cart instead of reading the open list's adapter, so checkout works when
		// the list was never opened. It keeps the last group as the cart tap does, then builds the
		// pre-order request.
		GetCartGoodsAsyncTask getCartGoodsAsyncTask = new GetCartGoodsAsyncTask(this, true, 0,5000, shopKey);
		getCartGoodsAsyncTask.setGetCartGoodsListener(new GetCartGoodsAsyncTask.GetCartGoodsListener() {

					@Override
					public void getCartGoodsResult(LinkedHashMap<String, ArrayList<ShoppingCartGoodsModel>> shoppingCartGoodsModelMap) {
						if (shoppingCartGoodsModelMap != null) {
							ArrayList<ShoppingCartGoodsModel> goodsList = new ArrayList<ShoppingCartGoodsModel>();
							for (ArrayList<ShoppingCartGoodsModel> list: shoppingCartGoodsModelMap.values()) {
								goodsList = list;
							}
							if (goodsList != null && goodsList.size() > 0) {
								getReadOrderGoods(goodsList);
							}else {
								Tools.showToast(ShopDetailNew2.this, "购物车中暂时没有商品");
							}
						}
					}
				});
		getCartGoodsAsyncTask.execute();
	}

	//排列提交参数
	private void getReadOrderGoods(final ArrayList<ShoppingCartGoodsModel> goodsModels) {
		// 组装购物车中的商品，将购物车中的商品按不同的店铺key分组
		shoppingCartGoodsMap.clear();
		for (int i = 0; i < goodsModels.size(); i++) {
			ShoppingCartGoodsModel shoppingCartGoodsModel = goodsModels.get(i);
			// This local shopKey hides the field of the same name inside the loop.
			String shopKey = shoppingCartGoodsModel.getShopKey();
			if (!shoppingCartGoodsMap.containsKey(shopKey)) {
				ArrayList<ShoppingCartGoodsModel> shoppingCartGoodsModels = new ArrayList<ShoppingCartGoodsModel>();
				shoppingCartGoodsMap.put(shopKey, shoppingCartGoodsModels);
			}
			ArrayList<ShoppingCartGoodsModel> shoppingCartGoodsModels = shoppingCartGoodsMap.get(shopKey);
			shoppingCartGoodsModels.add(shoppingCartGoodsModel);
		}
		//到服务端获取预下单信息
		HeadModel headModel = new HeadModel(XFJYUtils.COMMENT_MODULAY,XFJYUtils.readyOrders);
		// The request XML is built from the map and a HeadModel that names the ready-order call.
		String readyOrderRequestXml = XmlUtils.createReadyOrderXml(headModel,shoppingCartGoodsMap);
		GetReadyOrderInfoAsyncTask getReadyOrderInfoAsyncTask = new GetReadyOrderInfoAsyncTask(this, readyOrderRequestXml, true);
		getReadyOrderInfoAsyncTask.setGetOrderSureListener(new GetReadyOrderInfoAsyncTask.GetOrderSureListener() {

			@Override
			public void getOrderSureResult(OrderSureModel orderSureModel) {
				if (orderSureModel != null) {
					// Result "0" opens order confirmation with the server model, the ungrouped
					// goods list and orderType 1, then hides the cart list. Any other code toasts
					// the server description, and a null model toasts a retry message.
					if (orderSureModel.getResultcode().equals("0")) {
						Intent itent = new Intent(ShopDetailNew2.this,ShoppingOrderSureActivity_NEW.class);
						itent.putExtra("orderSureModel", orderSureModel);
						itent.putExtra("goodsList", goodsModels);
						itent.putExtra("orderType", 1);
						CommonApplication.startActvityWithAnim(ShopDetailNew2.this, itent);
						if (shop_cart_layout.isShown()) shop_cart_layout.setVisibility(View.GONE);
					} else {
						Tools.showToast(ShopDetailNew2.this, orderSureModel.getResultdesc());
					}
				} else {
					Tools.showToast(ShopDetailNew2.this, "商品信息获取失败，请重试");
				}
			}
		});
		getReadyOrderInfoAsyncTask.execute();
	}
	
	/**
	 * Asks before emptying this shop's cart. The cart count is re-read whatever the result. On
	 * "0", the list is cleared only if its adapter exists, that is once the list has been opened;
	 * tf then gets an empty key and zero, and the list is hidden.
	 */
	private void emptyShopCart() {
		if (cd==null) cd = new NewCustomDialog(ShopDetailNew2.this, R.style.myDialogTheme);
		cd.setContentText("清空购物车？");
		cd.setToDoListener(new NewCustomDialog.ToDoListener() {
			
			@Override
			public void doSomething() {
				cd.dismiss();
				EmptyShopCartAsyncTask emptyShopCartAsyncTask = new EmptyShopCartAsyncTask(ShopDetailNew2.this, shopKey);
				emptyShopCartAsyncTask.setEmptyShopCartListener(new EmptyShopCartAsyncTask.EmptyShopCartListener() {
					@Override
					public void emptyShopCartResult(ResultModel resultCode) {
						getShopCartNum();
						if (resultCode.getResultCode().equals("0")) {
							Tools.showToast(ShopDetailNew2.this, "购物车已清空");
							if (shopCartListAdapter!=null){
								shopCartListAdapter.clear();
								tf.refreshGoodsNum("", 0);
								shop_cart_layout.setVisibility(View.GONE);
							}
						} else {
							Tools.showToast(ShopDetailNew2.this, resultCode.getResuleDesc());
						}
					}
				});
				emptyShopCartAsyncTask.execute();
			}
		});
		cd.show();
	}
	/**
	 * 获取未读新闻数量
	 */
	private void getNotReadNewsNum_New() {
		// Logged-out users get both unread badges hidden, the one in the popup and the one in the
		// header. Otherwise a count of null or "0" hides them, and any other value only shows
		// them, since their text is not set here.
		if (CommonApplication.USER_KEY == null
				|| CommonApplication.USER_KEY.equals("")) {
			newsNumber.setVisibility(View.GONE);
			outsideNewsNumber.setVisibility(View.GONE);
		} else {
			GetNotReadNewsNumFromNet_New getNotReadNewsNumFromNet_New = new GetNotReadNewsNumFromNet_New(
					CommonApplication.USER_KEY);
			getNotReadNewsNumFromNet_New
					.setGetNotReadNewsNumListener(new GetNotReadNewsNumFromNet_New.GetNotReadNewsNumListener() {

						@Override
						public void queryNotReadNewsNumResult(
								NotReadNumModel notReadNumModel) {
							String count = notReadNumModel.getCount();
							if (count == null || count.equals("0")) {
								newsNumber.setVisibility(View.GONE);
								outsideNewsNumber.setVisibility(View.GONE);
							} else {
								newsNumber.setVisibility(View.VISIBLE);
								outsideNewsNumber.setVisibility(View.VISIBLE);
							}
						}
					});
			getNotReadNewsNumFromNet_New.execute((Void) null);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (CommonApplication.USER_KEY != null && !CommonApplication.USER_KEY.equals("")) {
			getIsShopCollected();
		}
		if (tf != null && baseShopModel != null && !baseShopModel.getShopKey().equals("")) {
			tf.setShopModel(this, baseShopModel, mHandler);
		}
		getNotReadNewsNum_New();
		getShopCartNum();
	}
	@Override
	public void onBackPressed() {
		// Back first closes an open cart list; only a back press with the list hidden leaves the
		// screen.
		if (shop_cart_layout.isShown()) {
			shop_cart_layout.setVisibility(View.GONE);
		}else {
			this.finish();
		}
	}
}
