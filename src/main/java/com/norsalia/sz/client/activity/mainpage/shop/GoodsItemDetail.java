/*
 * Shows one goods item and lets the user buy it, add it to the cart, collect it, share it, ask the
 * shop a question or call the shop. onCreate reads the goods key, binds the views, then starts the
 * detail request. That request's callback fills the picture pager, prices, delivery, scores and
 * limits through setGoodsInfo, which also starts requests for recommended goods, SKU scales and
 * the picture-text page. parentGoodsModel is set only once the detail arrives, and many click
 * branches read it. onResume refreshes the comment count, cart badge, collected state and
 * unread-message badge, and mHandler plays the fly-to-cart animation when it receives a message
 * with what 3.
 */
package com.norsalia.sz.client.activity.mainpage.shop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.norsalia.jy.base.utils.Tools;
import com.norsalia.jy.base.view.DefineGridView;
import com.norsalia.jy.base.view.DefineListView;
import com.norsalia.sz.client.activity.ChooseLoginRegistPage;
import com.norsalia.sz.client.activity.mainpage.adapter.AdViewPagerAdapter;
import com.norsalia.sz.client.activity.mainpage.bianming.BiammingWebView;
import com.norsalia.sz.client.activity.mainpage.model.ResultModel;
import com.norsalia.sz.client.activity.mainpage.shop.adapter.AboutGoodsGridAdapter;
import com.norsalia.sz.client.activity.mainpage.shop.adapter.ActivityListAdapter;
import com.norsalia.sz.client.activity.mainpage.shop.model.ActivityListModel;
import com.norsalia.sz.client.activity.mainpage.shop.model.GoodAppraiseModel;
import com.norsalia.sz.client.activity.mainpage.shop.model.GoodCommentNumModel;
import com.norsalia.sz.client.activity.mainpage.shop.model.GoodsModel;
import com.norsalia.sz.client.activity.mainpage.shop.model.GoodsModel2;
import com.norsalia.sz.client.activity.mainpage.shop.model.GoodsModel_New;
import com.norsalia.sz.client.activity.mainpage.shop.model.LikeGoodsModel;
import com.norsalia.sz.client.activity.mainpage.shop.model.ScaleModel;
import com.norsalia.sz.client.activity.mainpage.shop.net.AddGoodsCollectAsyncTask;
import com.norsalia.sz.client.activity.mainpage.shop.net.CancelGoodsCollectAsyncTask;
import com.norsalia.sz.client.activity.mainpage.shop.net.GetGoodIsCollectAsyncTask;
import com.norsalia.sz.client.activity.mainpage.shop.net.GetGoodsCommentAsyncTask;
import com.norsalia.sz.client.activity.mainpage.shop.net.GetGoodsDetailAsyncTask;
import com.norsalia.sz.client.activity.mainpage.shop.net.GetGoodsScaleAsyncTask;
import com.norsalia.sz.client.activity.mainpage.shop.net.GetLikeGoodsFromNet;
import com.norsalia.sz.client.activity.mainpage.shop.net.IsSurppotAddressAsyncTask;
import com.norsalia.sz.client.activity.mainpage.shopping.AreaList_New;
import com.norsalia.sz.client.activity.mainpage.shopping.ShoppingCartExpandableList;
import com.norsalia.sz.client.activity.mainpage.shopping.model.ReceiveAddressModel;
import com.norsalia.sz.client.activity.mainpage.shopping.net.GetCarCountFromNet;
import com.norsalia.sz.client.activity.mainpage.user.ConsultListActivity;
import com.norsalia.sz.client.activity.mainpage.user.message.MessageTypeActivity;
import com.norsalia.sz.client.activity.mainpage.user.model.NotReadNumModel;
import com.norsalia.sz.client.activity.mainpage.user.net.AddConsultInfoFromNet;
import com.norsalia.sz.client.activity.mainpage.user.net.GetNotReadNewsNumFromNet_New;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.ShareUtils;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.view.BuySelectionPopup;
import com.norsalia.sz.client.common.view.GoodDetailPopup;
import com.norsalia.sz.client.common.view.ImagePagerActivity;
import com.norsalia.sz.client.common.view.NewCustomDialog;
import com.norsalia.sz.client.common.view.NoticeDialog;
import com.norsalia.sz.client.common.view.RefuseDialog;
import com.norsalia.sz.client.main.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

@SuppressLint({ "SetJavaScriptEnabled", "InflateParams" })
public class GoodsItemDetail extends Activity implements OnClickListener {
	private String phoneNum = "";
	/** 判断两个接口是否完成 */
	private int completeInterface = 0;
	// Local copy of the server's collected flag; the collect click uses it to choose between
	// adding a collection and asking whether to cancel one.
	private boolean isCollected = false;
	/** 底部价格,Layout，点击立即购买的弹出按钮 */
	private TextView goods_now_price, goods_old_price, bottom_now_price,
			bottom_old_price, peisong_service_txt, business_hour_txt;
	/** 相关推荐，购买按钮 */
	private DefineGridView likeGoodsGrid;
	private Button buy_button, add_cart_btn;
	/** 轮播图的ViewPager */
	private ViewPager goodsDetailViewPager;
	private LinearLayout imagetext_detail_layout, product_parameters_layout,
			shop_layout, messageLayout, standard_layout, limit_layout,
			show_detail_discount, score_layout;
	/** 轮播图View的集合 */
	private ArrayList<View> views;
	/** 轮播图下面的点 */
	private ImageView[] dotImageViews = null;
	private ImageView dotImage = null;
	/** 轮播图的关联 */
	private ViewGroup group;
	/** 名字，描述，底部商家名称，购物车，导航购物车，找客服，服务内容 */
	private TextView goodsName, goodsDesc, currentShopName, serviceinfo,
			freedispatchfee_txt, dispatch_fee_txt;
	private ImageView shopCart;
	private TextView cartNumber;
	/** 返回按钮 */
	private ImageView backImg;
	/** 标题栏右侧操作图标 */
	private ImageView operateImg;

	private TextView imgTextDetail, productParameters;

	private WebView webView, webView1;
	private PopupWindow popupwindow;
	private View customView;
	private TextView messageText, newsNumber, outsideNewsNumber;
	private TextView goods_limit;
	private ImageView allHourCallImg;
	private ShareUtils shareUtils1;

	private LinearLayout leaveMessage, apprise_layout, bottom_layout;
	private TextView pleasedRate, peisong_str;
	private ImageView kindlyPic;
	private ImageView cursor;// 动画图片
	// Set in InitImageView to (screenW / 2 - bmpW) / 2, which centres the cursor inside the left
	// half of the screen; for example (1080 / 2 - 140) / 2 = 200.
	private int offset = 0;// 动画图片偏移量
	private int bmpW;// 动画图片宽度
	private int screenW;// 屏幕的宽度

	private DefineListView activityList;
	private ActivityListAdapter activityListAdapter;
	private ArrayList<ActivityListModel> activityListModels;

	/** 分享经典商圈的获取的指定地址实体类 */
	private ReceiveAddressModel streetModel;

	// Stays null until the detail request succeeds and setGoodsInfo stores it; the click branches
	// that dereference it assume the detail has already loaded.
	private GoodsModel2 parentGoodsModel;
	private LayoutInflater mInflater;
	/** 对该商品的总体评价 */
	private TextView satisfied_score, service_score, delivery_score,
			good_sale_num, apprise_num;
	/** 标题栏内容部分 */
	private TextView gotoShop, distanceText, collect_txt, consultText,
			comment_num, comment_score, viewMoreText;
	private ImageView shopLogo, collectText;
	private RatingBar commentRatingBar;
	/** 商品评论和点赞数 */
	private LinearLayout good_appraise_layout, mopre_apprise_layout, dispatch_layout,discount_layout;
	// Kept so that every entry point to the review list can pass the same count and score extras;
	// onResume may replace appriseNum with a fresher count.
	private String appriseNum;
	private String gradenum;
	/** 商品详情外层的Scroll */
	private ScrollView goods_detail_scroll;

	/** 最新版本的规格和属性 */
	private ArrayList<ScaleModel> scaleModels;
	// Built once and bound to the first goods model and mHandler; later calls only change its flag
	// and scales.
	private BuySelectionPopup buySelectionPopup;
	private NewCustomDialog cancelCollectedDialog;

	// Value "0" greys out and disables both the buy and add-to-cart buttons.
	private String check;

	/** 增加动画的ViewGroup,它的范围需要包含屏幕中添加和接受动画的两个视图.增加动画的ViewGroup的位置是动画的终点 */
	private ViewGroup anim_mask_layout;
	// Screen size in pixels; mHandler starts the fly-to-cart image at half of each value, the
	// screen centre.
	private int width;
	private int height;
	// Created anew on each discount click, so it always shows the latest activity list.
	GoodDetailPopup goodDetailPopup;
	private String goodsKey, activityKey;

	private RefuseDialog refuseDialog;
	private NoticeDialog noticeDialog;

	// Holds the banner page last selected, written by GuidePageChangeListener.
	private AtomicInteger what = new AtomicInteger(0);

	// Created during field initialisation, so it is bound to the thread that builds the activity;
	// it is handed to BuySelectionPopup, and messages that reach it run on that thread.
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:
				// Start point at the screen centre; on a 1080 x 1920 screen that is (540, 960).
				int[] start_location = new int[2];
				start_location[0] = width / 2;
				start_location[1] = height / 2;
				ImageView buyImg = new ImageView(GoodsItemDetail.this);
				buyImg.setImageResource(R.drawable.sign);
				setAnim(buyImg, start_location);
				// After the animation starts, the cart badge is queried again so it reflects the
				// item just added.
				getCartNum();
				break;
			}
			// Runs for every message, including the what 0 messages sent after the detail and the
			// recommended goods load.
			completeInterface++;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInflater = LayoutInflater.from(this);
		Bundle bundle = getIntent().getExtras();
		// goodsKey drives every request on this page, and activityKey is used only when building
		// the share URL.
		goodsKey = bundle.getString("goodsKey");
		activityKey = getIntent().getStringExtra("activityKey");
		setContentView(R.layout.main_page_food_detail_new);
		// permitAll lifts every StrictMode thread check, so disk or network work on the main
		// thread is neither logged nor penalised on API levels above 9.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		// Views must be bound before the detail request, because its callback writes straight into
		// them.
		initView();
		getGoodsDetail();
	}

	// Fetches the SKU scales for the goods; the callback replaces scaleModels, and
	// showSelectionPop opens the buy popup only once that list is non-empty.
	private void getSku(String goodsKey) {
		GetGoodsScaleAsyncTask getGoodsSkuAsyncTask = new GetGoodsScaleAsyncTask(
				GoodsItemDetail.this, goodsKey, "", false);
		getGoodsSkuAsyncTask
				.setGetScaleListener(new GetGoodsScaleAsyncTask.GetScaleListener() {
					@Override
					public void getScaleResult(String resultCode,
							ArrayList<ScaleModel> skuModels) {
						scaleModels = skuModels;
					}
				});
		getGoodsSkuAsyncTask.execute(new Void[] { null });
	}

	/** 获取购物车数量 */
	private void getCartNum() {
		// Runs only for a logged-in user; otherwise the badge keeps whatever state it already has.
		if (CommonApplication.USER_KEY != null
				&& !CommonApplication.USER_KEY.equals("")) {
			GetCarCountFromNet getCarCountFromNet = new GetCarCountFromNet(
					CommonApplication.USER_KEY);
			getCarCountFromNet
					.setGetCartCountListener(new GetCarCountFromNet.GetCartCountListener() {
						@Override
						public void GetCartCountResult(String goodstypenum) {
							if (goodstypenum != null
									&& !goodstypenum.equals("")) {
								if (Integer.parseInt(goodstypenum) - 100 < 0) {
									if (!goodstypenum.equals("0")) {
										cartNumber.setVisibility(View.VISIBLE);
										cartNumber.setText(goodstypenum);
									} else {
										cartNumber.setVisibility(View.GONE);
									}
								} else {
									cartNumber.setVisibility(View.VISIBLE);
									cartNumber.setText("···");
								}
							} else {
								cartNumber.setVisibility(View.GONE);
							}
						}
					});
			getCarCountFromNet.execute(new Void[] { null });
		}
	}

	/** 初始化view */
	private void initView() {
		// initViewPager appends the banner image views here and the pager adapter is built from
		// this list.
		views = new ArrayList<View>();
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels; // 屏幕宽度（像素）
		height = metric.heightPixels; // 屏幕高度（像素）
		// 动画层
		anim_mask_layout = createAnimLayout();
		peisong_service_txt = (TextView) findViewById(R.id.peisong_service_txt);
		business_hour_txt = (TextView) findViewById(R.id.business_hour_txt);
		dispatch_layout = (LinearLayout) findViewById(R.id.dispatch_layout);
		freedispatchfee_txt = (TextView) findViewById(R.id.freedispatchfee_txt);
		dispatch_fee_txt = (TextView) findViewById(R.id.dispatch_fee_txt);
		backImg = (ImageView) findViewById(R.id.title_left_img);
		operateImg = (ImageView) findViewById(R.id.title_right_img);
		goods_detail_scroll = (ScrollView) findViewById(R.id.goods_detail_scroll);
		// Kept invisible until setGoodsInfo fills the data and shows it, so a half-empty page
		// never appears.
		goods_detail_scroll.setVisibility(View.INVISIBLE);
		backImg.setOnClickListener(this);
		goodsName = (TextView) findViewById(R.id.item_title);
		goodsDesc = (TextView) findViewById(R.id.item_desc);
		collect_txt = (TextView) findViewById(R.id.collect_txt);
		good_appraise_layout = (LinearLayout) findViewById(R.id.good_appraise_layout);
		good_sale_num = (TextView) findViewById(R.id.good_sale_num);
		apprise_num = (TextView) findViewById(R.id.apprise_num);
		currentShopName = (TextView) findViewById(R.id.current_shop_name);
		shopLogo = (ImageView) findViewById(R.id.shop_logo);
		collectText = (ImageView) findViewById(R.id.collect_text);
		collectText.setOnClickListener(this);
		consultText = (TextView) findViewById(R.id.consult_icon);
		consultText.setOnClickListener(this);
		allHourCallImg = (ImageView) findViewById(R.id.all_hour_call);
		allHourCallImg.setOnClickListener(this);
		comment_num = (TextView) findViewById(R.id.comment_num);
		comment_score = (TextView) findViewById(R.id.comment_score);
		commentRatingBar = (RatingBar) findViewById(R.id.ratingBar);
		viewMoreText = (TextView) findViewById(R.id.view_more_apprise_text);
		viewMoreText.setOnClickListener(this);
		peisong_str = (TextView) findViewById(R.id.peisong_str);
		distanceText = (TextView) findViewById(R.id.distance_text);
		likeGoodsGrid = (DefineGridView) findViewById(R.id.like_goods_grid);
		likeGoodsGrid.setOnItemClickListener(new LikeGoodsItemClickListener());
		goodsDetailViewPager = (ViewPager) findViewById(R.id.goods_img_viewpager);
		group = (ViewGroup) findViewById(R.id.news_top_viewgroup);
		apprise_layout = (LinearLayout) findViewById(R.id.apprise_layout);
		bottom_now_price = (TextView) findViewById(R.id.bottom_now_price);
		bottom_old_price = (TextView) findViewById(R.id.bottom_old_price);
		bottom_layout = (LinearLayout) findViewById(R.id.bottom_layout);
		limit_layout = (LinearLayout) findViewById(R.id.limit_layout);
		score_layout = (LinearLayout) findViewById(R.id.score_layout);
		discount_layout = (LinearLayout) findViewById(R.id.discount_layout);
		discount_layout.setOnClickListener(this);
		mopre_apprise_layout = (LinearLayout) findViewById(R.id.mopre_apprise_layout);
		mopre_apprise_layout.setOnClickListener(this);
		score_layout.setOnClickListener(this);
		buy_button = (Button) findViewById(R.id.buy_button);
		buy_button.setOnClickListener(this);
		apprise_layout.setOnClickListener(this);
		goods_now_price = (TextView) findViewById(R.id.good_now_price);
		goods_old_price = (TextView) findViewById(R.id.good_old_price);
		gotoShop = (TextView) findViewById(R.id.shopping_icon);
		gotoShop.setOnClickListener(this);

		satisfied_score = (TextView) findViewById(R.id.satisfied_score);
		service_score = (TextView) findViewById(R.id.service_score);
		delivery_score = (TextView) findViewById(R.id.delivery_score);
		goods_limit = (TextView) findViewById(R.id.goods_limit);
		standard_layout = (LinearLayout) findViewById(R.id.standard_layout);
		standard_layout.setOnClickListener(this);

		imagetext_detail_layout = (LinearLayout) findViewById(R.id.imagetext_detail_layout);
		imagetext_detail_layout.setOnClickListener(this);
		product_parameters_layout = (LinearLayout) findViewById(R.id.product_parameters_layout);
		product_parameters_layout.setOnClickListener(this);

		shop_layout = (LinearLayout) findViewById(R.id.goto_shop_layout);
		shop_layout.setOnClickListener(this);
		messageLayout = (LinearLayout) findViewById(R.id.leave_message_layout);
		messageLayout.setOnClickListener(this);
		show_detail_discount = (LinearLayout) findViewById(R.id.show_detail_discount);
		show_detail_discount.setOnClickListener(this);
		pleasedRate = (TextView) findViewById(R.id.pleased_rate);
		pleasedRate.setOnClickListener(this);
		outsideNewsNumber = (TextView) findViewById(R.id.outside_news_number);
		cartNumber = (TextView) findViewById(R.id.cart_goods_number);
		serviceinfo = (TextView) findViewById(R.id.service_txt);
		// setFlags replaces the paint's flags rather than adding to them, leaving only
		// strike-through on the old price.
		goods_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		add_cart_btn = (Button) findViewById(R.id.add_cart_btn);
		add_cart_btn.setOnClickListener(this);
		shopCart = (ImageView) findViewById(R.id.shop_cart);
		shopCart.setOnClickListener(this);

		leaveMessage = (LinearLayout) findViewById(R.id.leave_message);
		leaveMessage.setOnClickListener(this);
		kindlyPic = (ImageView) findViewById(R.id.gentle_tip);

		imgTextDetail = (TextView) findViewById(R.id.img_text_tab);
		productParameters = (TextView) findViewById(R.id.product_parameters_text);
		imgTextDetail.setOnClickListener(this);
		productParameters.setOnClickListener(this);
		activityList = (DefineListView) findViewById(R.id.activity_list);

		// webview详情
		webView = (WebView) findViewById(R.id.web_view);
		// JavaScript, wide viewport and overview mode are enabled so that the detail page lays out
		// at its own width and is scaled to fit the view.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.NORMAL);
		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setUseWideViewPort(true);
		webView.requestFocusFromTouch();
		webView.getSettings().setLoadWithOverviewMode(true);
		final DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Density buckets map to default zoom: 120 dpi to CLOSE, 160 to MEDIUM and 240 to FAR; any
		// other density keeps the WebView default.
		int mDensity = metrics.densityDpi;
		if (mDensity == 120) {
			webView.getSettings().setDefaultZoom(ZoomDensity.CLOSE);
		} else if (mDensity == 160) {
			webView.getSettings().setDefaultZoom(ZoomDensity.MEDIUM);
		} else if (mDensity == 240) {
			webView.getSettings().setDefaultZoom(ZoomDensity.FAR);
		}
		// webview自带的参数
		webView1 = (WebView) findViewById(R.id.web_view1);
		webView1.getSettings().setJavaScriptEnabled(true);
		webView1.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.NORMAL);
		webView1.getSettings().setLoadsImagesAutomatically(true);
		webView1.getSettings().setDefaultTextEncodingName("UTF-8");
		webView1.getSettings().setBuiltInZoomControls(false);
		webView1.getSettings().setSupportZoom(false);
		webView1.getSettings().setUseWideViewPort(true);
		webView1.requestFocusFromTouch();
		webView1.getSettings().setLoadWithOverviewMode(true);
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		if (mDensity == 120) {
			webView1.getSettings().setDefaultZoom(ZoomDensity.CLOSE);
		} else if (mDensity == 160) {
			webView1.getSettings().setDefaultZoom(ZoomDensity.MEDIUM);
		} else if (mDensity == 240) {
			webView1.getSettings().setDefaultZoom(ZoomDensity.FAR);
		}
		// The popup must exist before the listener below is attached, because the listener calls
		// showAsDropDown without a null check.
		initmPopupWindowView();
		operateImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupwindow != null && popupwindow.isShowing()) {
					popupwindow.dismiss();
				} else {
					// Toggles the menu, dropping it below the title icon, shifted 10 dp to the
					// right.
					popupwindow.showAsDropDown(v,
							Tools.dip2px(GoodsItemDetail.this, 10), 0);
				}
			}
		});
		// 滑滑动的view
		InitImageView();
	}

	/**
	 * 初始化动画
	 */
	private void InitImageView() {
		cursor = (ImageView) findViewById(R.id.cursor);
		// The cursor width comes from the decoded bitmap's pixel width, so offset is measured in
		// pixels.
		bmpW = BitmapFactory.decodeResource(getResources(),
				R.drawable.banner_change).getWidth();// 获取图片宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenW = dm.widthPixels;// 获取分辨率宽度
		offset = (screenW / 2 - bmpW) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);// 设置动画初始位置
	}

	// Sets the starting tab state: the picture-text tab is highlighted, the parameters tab is
	// greyed and the first WebView loads the picture-text URL for this goods key.
	private void setGoodsPicture() {
		/**
		 * 图文详情
		 */
		webView.setVisibility(View.VISIBLE);
		imgTextDetail.setTextColor(ContextCompat.getColor(this,
				R.color.title_bar_bg));
		productParameters.setTextColor(ContextCompat.getColor(this,
				org.xtwl.xfjy.base.R.color.drak_gray));
		webView.loadUrl(XFJYUtils.getTuwenUrl(goodsKey));
	}

	@SuppressLint("InflateParams")
	protected void initmPopupWindowView() {
		// 获取自定义布局文件shopmenu.xml的视图
		customView = getLayoutInflater().inflate(R.layout.shopmenu, null, false);
		// 创建PopupWindow实例,宽高自适应
		popupwindow = new PopupWindow(customView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// Lets a tap outside the popup close it.
		popupwindow.setOutsideTouchable(true);
		customView.setOnTouchListener(new OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (popupwindow != null && popupwindow.isShowing()) {
					popupwindow.dismiss();
				}
				return false;
			}
		});
		// 自定义view添加点击事件
		// 分享好友
		TextView shareText = (TextView) customView.findViewById(R.id.share_text);
		messageText = (TextView) customView.findViewById(R.id.message_text);
		newsNumber = (TextView) customView.findViewById(R.id.news_number);
		shareText.setOnClickListener(this);
		messageText.setOnClickListener(this);
	}

	// Builds one image page per URL, loading a smaller variant from Tools.getSmallPicUrl for
	// display while keeping the full URLs for the full-screen viewer. Each call appends to views
	// and group, so it is expected to run once per detail load.
	private void initViewPager(String[] picStrs) {
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
				CommonApplication.SEREEN_WIDTH, LayoutParams.MATCH_PARENT);
		int i;
		for (i = 0; i < picStrs.length; i++) {
			ImageView networkImageView = new ImageView(this);
			networkImageView.setScaleType(ScaleType.FIT_XY);
			networkImageView.setLayoutParams(lp1);
			networkImageView.setAdjustViewBounds(false);
			String picUrl = picStrs[i];
			String newUrl = Tools.getSmallPicUrl(picUrl, 1);
			Picasso.with(this).load(newUrl)
					.placeholder(R.drawable.goods_shop_list_default_img)
					.error(R.drawable.goods_shop_list_default_img)
					.into(networkImageView);
			/** 利用tag来传递url */
			networkImageView.setTag(picUrl);
			final int index = i;
			networkImageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(GoodsItemDetail.this,
							ImagePagerActivity.class);
					// The viewer receives the whole URL array plus the tapped index, so it can
					// open on the same picture.
					intent.putExtra("image_urls", picStrs);
					intent.putExtra("image_index", index);
					CommonApplication.startActvityWithAnim(
							GoodsItemDetail.this, intent);
				}
			});

			views.add(networkImageView);
		}
		// Builds one dot per picture, with the first dot in focus, to match the pager's starting
		// page 0.
		dotImageViews = new ImageView[picStrs.length];
		for (i = 0; i < picStrs.length; i++) {
			dotImage = new ImageView(this);
			// Size and margins are raw pixels, not dp, so dots look smaller on dense screens.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(10, 10);
			lp.setMargins(5, 0, 5, 0);
			dotImage.setLayoutParams(lp);
			dotImageViews[i] = dotImage;
			if (i == 0) {
				dotImageViews[i].setImageResource(R.drawable.banner_dot_focus);
			} else {
				dotImageViews[i].setImageResource(R.drawable.banner_dot_custom);
			}
			group.addView(dotImageViews[i]);
		}
		goodsDetailViewPager.setAdapter(new AdViewPagerAdapter(views));
		goodsDetailViewPager.setOnPageChangeListener(new GuidePageChangeListener());
	}

	// Asks the server whether this user has collected the goods: "0" marks it collected, and any
	// other code, including null, marks it not collected.
	private void getIsCollected() {
		/* 判断是否已经被收藏 */
		GetGoodIsCollectAsyncTask getGoodIsCollectAsyncTask = new GetGoodIsCollectAsyncTask(
				CommonApplication.USER_KEY, goodsKey);
		getGoodIsCollectAsyncTask
				.setGetIsCollectListener(new GetGoodIsCollectAsyncTask.GetIsCollectedListener() {
					@Override
					public void getIsCollectedResult(String resultCode) {
						if (resultCode != null && resultCode.equals("0")) {
							isCollected = true;
							collect_txt.setText("已收藏");
							collectText
									.setBackgroundResource(R.drawable.yishoucang);
						} else {
							isCollected = false;
							collect_txt.setText("收藏");
							collectText
									.setBackgroundResource(R.drawable.havenot_collect);
						}
					}
				});
		getGoodIsCollectAsyncTask.execute(new Void[] { null });
	}

	/**
	 * 获取商品的详情
	 */
	private void getGoodsDetail() {
		GetGoodsDetailAsyncTask getGoodsDetailAsyncTask = new GetGoodsDetailAsyncTask(
				GoodsItemDetail.this, goodsKey);
		getGoodsDetailAsyncTask
				.setGetGoodsDetailListener(new GetGoodsDetailAsyncTask.getGoodsDetailListener() {
					@Override
					public void getGoodsDetailResult(GoodsModel2 goodsModel2) {
						if (goodsModel2 != null) {
							if (goodsModel2.getResultCode().equals("0")) {
								// 活动列表信息
								if (goodsModel2.getActivityListModels() != null
										&& goodsModel2.getActivityListModels()
												.size() != 0) {
									discount_layout.setVisibility(View.VISIBLE);
									activityListAdapter = new ActivityListAdapter(
											GoodsItemDetail.this,
											goodsModel2.getActivityListModels());
									activityList.setAdapter(activityListAdapter);
									activityList
											.setOnItemClickListener(new OnItemClickListener() {

												@Override
												public void onItemClick(
														AdapterView<?> parent,
														View view,
														int position, long id) {
													// activityListModels is assigned just after this
													// listener is attached, and taps come later, so the
													// popup receives the loaded list.
													goodDetailPopup = new GoodDetailPopup(
															GoodsItemDetail.this,
															activityListModels);
													goodDetailPopup
															.showAtLocation(
																	buy_button,
																	Gravity.BOTTOM,
																	0,
																	buy_button
																			.getHeight());
												}
											});
									activityListModels = goodsModel2
											.getActivityListModels();
								} else {
									discount_layout.setVisibility(View.GONE);
								}

								// Fills the page only after the promotion list is handled, and
								// sends an empty message that only raises completeInterface.
								setGoodsInfo(goodsModel2);
								mHandler.sendEmptyMessage(0);
							} else if (goodsModel2.getResultCode().equals(
									"000007")) {
								showNoticeDialog("商品信息获取失败");
							} else if (goodsModel2.getResultCode().equals(
									"100010")) {
								showNoticeDialog("该商品已下架");
							} else if (goodsModel2.getResultCode().equals(
									"100016")) {
								showNoticeDialog("该商品不存在");
							} else if (goodsModel2.getResultCode().equals(
									"100015")) {
								showNoticeDialog("该商品无效");
							} else {
								showNoticeDialog("该商品无效");
							}

						} else {
							showNoticeDialog("商品信息获取失败,请检查网络连接");
						}

					}
				});
		getGoodsDetailAsyncTask.execute();

	}

	/**
	 * 评价布局设置
	 * 
	 * @param goodAppraiseModel
	 */
	private void initAppraiseLayout(GoodAppraiseModel goodAppraiseModel) {
		View convertView = mInflater.inflate(
				R.layout.good_detail_apprise_item, null);
		good_appraise_layout.addView(convertView);
		TextView appraiseDetailTxt = (TextView) convertView
				.findViewById(R.id.good_apprise_content);
		TextView authorNameTxt = (TextView) convertView
				.findViewById(R.id.nickname);
		LinearLayout img_layout = (LinearLayout) convertView
				.findViewById(R.id.img_layout);
		TextView appraiseTimeTxt = (TextView) convertView
				.findViewById(R.id.add_time);

		String appraiseDetail = goodAppraiseModel.getAppraisecontext();
		String authorName = goodAppraiseModel.getNickname();
		String appraiseImg = goodAppraiseModel.getAffixurl();
		String appraiseTime = goodAppraiseModel.getAddtime();
		String isanonymity = goodAppraiseModel.getIsanonymity();
		// The literal text "null" is treated like a missing value, so no image strip is shown for
		// it.
		if (appraiseImg != null && !appraiseImg.equals("")
				&& !appraiseImg.equals("null")) {
			// Old thumbnails are cleared first, so the strip holds only this review's images.
			img_layout.removeAllViews();
			img_layout.setVisibility(View.VISIBLE);
			final String[] strs = appraiseImg.split(",");
			int strsLength = strs.length;
			for (int i = 0; i < strsLength; i++) {
				String newUrl = Tools.getSmallPicUrl(strs[i], 1);
				final ImageView networkImageView = new ImageView(this);
				networkImageView.setScaleType(ScaleType.FIT_XY);
				networkImageView
						.setImageResource(R.drawable.goods_shop_list_default_img);
				LinearLayout.LayoutParams lp;
				/** 当数量大于等于5时进行平分 */
				if (strs.length >= 5) {
					lp = new LinearLayout.LayoutParams(Tools.dip2px(this, 60),
							Tools.dip2px(this, 50), 1);
				} else {
					lp = new LinearLayout.LayoutParams(Tools.dip2px(this, 60),
							Tools.dip2px(this, 50));
				}
				lp.setMargins(0, 0, 10, 0);
				networkImageView.setLayoutParams(lp);
				img_layout.addView(networkImageView);
				Picasso.with(this).load(newUrl)
						.placeholder(R.drawable.goods_shop_list_default_img)
						.error(R.drawable.goods_shop_list_default_img)
						.into(networkImageView);
				final int index = i;
				networkImageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(GoodsItemDetail.this,
								ImagePagerActivity.class);
						intent.putExtra("image_urls", strs);
						intent.putExtra("image_index", index);
						CommonApplication.startActvityWithAnim(
								GoodsItemDetail.this, intent);
					}
				});
			}
		} else {
			img_layout.setVisibility(View.GONE);
		}
		// An isanonymity value of "0" hides the nickname behind an anonymous label; any other
		// value, or null, shows the nickname.
		if (isanonymity != null && isanonymity.equals("0")) {
			authorNameTxt.setText("匿名用户");
		} else {
			authorNameTxt.setText(authorName);
		}
		appraiseTimeTxt.setText(appraiseTime);
		appraiseDetailTxt.setText(appraiseDetail);
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent moreIntent = new Intent(GoodsItemDetail.this,
						ShopMoreApprise.class);
				moreIntent.putExtra("goodskey", goodsKey);
				// parentGoodsModel is already set here, because setGoodsInfo stores it before
				// building this row.
				moreIntent.putExtra("shopkey", parentGoodsModel.getShopkey());
				moreIntent.putExtra("appriseNum", appriseNum);
				moreIntent.putExtra("score", gradenum);
				CommonApplication.startActvityWithAnim(GoodsItemDetail.this,
						moreIntent);
			}
		});

	}

	/** 设置商品信息 */
	private void setGoodsInfo(GoodsModel2 goodsModel) {
		parentGoodsModel = goodsModel;
		check = goodsModel.getCheck();
		// A check value of "0" disables buying; getIsSupport can later enable or disable the same
		// buttons again for a chosen area.
		if (check != null && check.equals("0")) {
			buy_button.setBackgroundResource(R.drawable.no_buy);
			add_cart_btn.setBackgroundResource(R.drawable.no_buy);
			buy_button.setEnabled(false);
			add_cart_btn.setEnabled(false);
		}

		getCartNum();
		// The picture field may hold one URL or a comma-separated list; both forms are turned into
		// an array for the pager.
		if (goodsModel.getAffurls() != null
				&& !goodsModel.getAffurls().equals("")) {
			String[] picStrs;
			if (goodsModel.getAffurls().contains(",")) {
				picStrs = goodsModel.getAffurls().split(",");
			} else {
				picStrs = new String[1];
				picStrs[0] = goodsModel.getAffurls();
			}
			initViewPager(picStrs);
		}
		// Asks for goods related to this type and key; the callback fills the grid only for a
		// non-null list, but it always sends the handler message.
		GetLikeGoodsFromNet getLikeGoodsFromNet = new GetLikeGoodsFromNet(
				goodsModel.getGoodstype(), goodsKey,
				CommonApplication.USER_KEY,
				"100", "2");
		getLikeGoodsFromNet
				.setGetLikeGoodsResult(new GetLikeGoodsFromNet.GetLikeGoodsResult() {

					@Override
					public void getLikeGoodsResult(
							ArrayList<LikeGoodsModel> goodsModels) {
						if (goodsModels != null) {
							AboutGoodsGridAdapter aboutGoodsGridAdapter = new AboutGoodsGridAdapter(
									GoodsItemDetail.this, goodsModels);
							likeGoodsGrid.setAdapter(aboutGoodsGridAdapter);
						}
						mHandler.sendEmptyMessage(0);
					}
				});
		getLikeGoodsFromNet.startGetGoods();
		setGoodsPicture();
		getSku(goodsKey);
		/** 已售 */
		if (goodsModel.getSalenum().equals("")) {
			good_sale_num.setText("已售 0");
		} else {
			good_sale_num.setText("已售" + goodsModel.getSalenum());
		}

		/** 接口数据 设置温馨提示图片 */
		if (goodsModel.getReminderpic() != null
				&& !goodsModel.getReminderpic().equals("")) {
			String newUrl = Tools.getSmallPicUrl(goodsModel.getReminderpic(),
					2);
			Picasso.with(this).load(newUrl)
					.error(R.drawable.goods_shop_list_default_img)
					.placeholder(R.drawable.goods_shop_list_default_img)
					.into(kindlyPic);
		}
		// A self-dispatch value of "0" credits the platform with delivery; any other value names
		// the shop.
		if (goodsModel.getIsselfdispatch().equals("0")) {
			peisong_service_txt.setText("由平台提供配送服务");
		} else {
			peisong_service_txt
					.setText("由(" + goodsModel.getShopname() + ")提供配送服务");
		}
		business_hour_txt.setText(goodsModel.getBusinesshours());
		goodsName.setText(goodsModel.getGoodsname());
		goodsDesc.setText(goodsModel.getSaletitle());
		serviceinfo.setText(goodsModel.getServeinfo());
		/** 商户信息 */
		currentShopName.setText(goodsModel.getShopname());
		String shopLogoUrl = goodsModel.getShoplogo();
		// Picasso rejects an empty path but accepts null, for which it only shows the placeholder,
		// so an empty logo URL is turned into null.
		Picasso.with(this).load("".equals(shopLogoUrl) ? null : shopLogoUrl)
				.placeholder(R.drawable.goods_shop_list_default_img)
				.error(R.drawable.goods_shop_list_default_img).into(shopLogo);

		/** 价格显示与详情页统一 ，设置商品价格 */
		final String price = goodsModel.getActivityprice();
		final String priceOld = goodsModel.getPrice();
		/** 是否显示活动价 和原价删除线, 默认是false;表示原价不需要删除线 */
		boolean isShowActFlag = false;
		// The top old-price view is always left invisible here; the struck-through original price
		// is shown only in the bottom bar.
		goods_old_price.setVisibility(View.INVISIBLE);
		if (!price.equals(priceOld)) {
			isShowActFlag = true;
		}
		/** 当这里的价格包含“,”号的时候 */
		if (price.contains(",")) {
			String[] priceStrs = price.split(",");
			/** 将价格显示为一个值或者几个值 */
			if (priceStrs[0].equals(priceStrs[1])) {
				if (isShowActFlag) {
					goods_now_price.setText("活动价:¥" + priceStrs[0]);
				} else {
					goods_now_price.setText("¥" + priceStrs[0]);
				}
			} else {
				if (isShowActFlag) {
					goods_now_price.setText("活动价:¥" + priceStrs[0] + "-"
							+ priceStrs[1]);
				} else {
					goods_old_price.setVisibility(View.INVISIBLE);
					goods_now_price.setText("¥" + priceStrs[0] + "-"
							+ priceStrs[1]);
				}
			}
		} else {
			if (isShowActFlag) {
				goods_now_price.setText("活动价:¥" + price);
			} else {
				goods_now_price.setText("¥" + price);
			}
		}
		bottom_layout.setVisibility(View.VISIBLE);

		/** 处理配送范围 */
		String peisongStr = goodsModel.getDispatchrange();
		DecimalFormat decimalFormat = new DecimalFormat("0.00");
		if (peisongStr != null) {
			if (peisongStr.equals("-1")) {
				peisong_str.setTextColor(ContextCompat.getColor(this,
						org.xtwl.xfjy.base.R.color.drak_gray));
				peisong_str.setText("全境配送");
			} else {
				peisong_str.setTextColor(ContextCompat.getColor(this,
						R.color.title_bar_bg));
				peisong_str
						.setText("商家周边"
								+ decimalFormat.format(Double
										.valueOf(peisongStr) / 1000) + "Km内");
			}
		} else {
			peisong_str.setTextColor(ContextCompat.getColor(this,
					org.xtwl.xfjy.base.R.color.drak_gray));
			peisong_str.setText("全境配送");

		}
		// The bottom bar shows the raw activity price, which may still be a comma range, next to
		// the original price with a ¥ sign.
		bottom_now_price.setText(goodsModel.getActivityprice());
		bottom_old_price.setText("¥" + goodsModel.getPrice());
		// Strike-through is combined with anti-aliasing here, because setFlags replaces all
		// existing paint flags.
		bottom_old_price.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		goods_detail_scroll.setVisibility(View.VISIBLE);
		goods_detail_scroll.scrollTo(0, 0);
		/** 距离 */
		if (goodsModel.getDistance() != null) {
			// The distance is in metres and only values above 1000 are shown in km: "2500" gives
			// 2.50 km, while "1000" or "800" give 1000.00 m or 800.00 m.
			String route = "" + Double.valueOf(goodsModel.getDistance());
			if (route != null && !route.equals("")) {
				float dis = Float.parseFloat(route);
				if (dis - 1000 > 0) {
					String p = decimalFormat.format(dis / 1000);
					distanceText.setText("离你" + p + "Km");
				} else {
					distanceText.setText("离你" + decimalFormat.format(dis) + "m");
				}
			}
		} else {
			distanceText.setText("无");
		}
		String satisfiedScoreStr = goodsModel.getDescribematch();
		String serviceScoreStr = goodsModel.getServiceattitude();
		String deliveryScore = goodsModel.getDeliveryspeed();

		appriseNum = goodsModel.getAppraisenum();
		// A null review count shows zero, and the view-more link appears only for two or more
		// reviews, since with zero or one review the single row already shows everything.
		if (appriseNum == null) {
			apprise_num.setText("0");
			comment_num.setText("0个评论");
			viewMoreText.setVisibility(View.GONE);
		} else {
			apprise_num.setText("(" + appriseNum + ")");
			comment_num.setText(appriseNum + "个评论");
			if (appriseNum.equals("0") || appriseNum.equals("1")) {
				viewMoreText.setVisibility(View.GONE);
			} else {
				viewMoreText.setVisibility(View.VISIBLE);
			}
		}

		// Each score falls back to "0.0" when it is null or empty.
		if (satisfiedScoreStr != null && !satisfiedScoreStr.equals("")) {
			satisfied_score.setText(satisfiedScoreStr + "");
		} else {
			satisfied_score.setText("0.0");
		}

		if (serviceScoreStr != null && !serviceScoreStr.equals("")) {
			service_score.setText(serviceScoreStr + "");
		} else {
			service_score.setText("0.0");
		}
		if (deliveryScore != null && !deliveryScore.equals("")) {
			delivery_score.setText(deliveryScore + "");
		} else {
			delivery_score.setText("0.0");
		}

		// Scores are compared as text, not as numbers: "4.2" sorts before "4.5" and turns green,
		// while "4.8" and "5.0" keep the default colour.
		if (satisfiedScoreStr != null
				&& satisfiedScoreStr.compareTo("4.5") < 0) {
			satisfied_score.setTextColor(ContextCompat.getColor(this,
					R.color.green_color));
		}
		if (serviceScoreStr != null && serviceScoreStr.compareTo("4.5") < 0) {
			service_score.setTextColor(ContextCompat.getColor(this,
					R.color.green_color));
		}
		if (deliveryScore != null && deliveryScore.compareTo("4.5") < 0) {
			delivery_score.setTextColor(ContextCompat.getColor(this,
					R.color.green_color));
		}

		// The overall grade fills both the text and the rating bar; a non-empty grade must parse
		// as a float.
		gradenum = goodsModel.getAppraisegrade();
		if (gradenum != null && !gradenum.equals("")) {
			comment_score.setText(gradenum + "分");
			commentRatingBar.setRating(Float.parseFloat(gradenum));
		} else {
			comment_score.setText("0分");
			commentRatingBar.setRating((float) 0);
		}

		String limitNum = goodsModel.getLimitnum();
		// A limit of "-1", or a null limit, hides the whole limit row; any other value is shown as
		// a per-ID purchase limit.
		if (limitNum != null && !limitNum.equals("-1")) {
			goods_limit.setVisibility(View.VISIBLE);
			goods_limit.setText("限购期间每个ID限购" + limitNum + "份 ");
		} else {
			goods_limit.setVisibility(View.GONE);
			limit_layout.setVisibility(View.GONE);
		}

		// The detail carries the latest review inline; it is copied into a GoodAppraiseModel so
		// the same row builder as the review list can display it.
		if (goodsModel.getAppraisecontext() != null
				&& !goodsModel.getAppraisecontext().equals("")) {
			GoodAppraiseModel goodsArriveModel = new GoodAppraiseModel();
			goodsArriveModel
					.setAppraisecontext(goodsModel.getAppraisecontext());
			goodsArriveModel.setAddtime(goodsModel.getCommentdate());
			goodsArriveModel.setNickname(goodsModel.getNickname());
			goodsArriveModel.setAffixurl(goodsModel.getAppraiseurls());
			initAppraiseLayout(goodsArriveModel);
		}
		// A positive integer fee is shown in yuan, while zero or a negative fee shows a no-fee
		// notice; a missing fee hides the text.
		if (goodsModel.getDispatchfee() != null
				&& !goodsModel.getDispatchfee().equals("")) {
			int dispatchFree = Integer.parseInt(goodsModel.getDispatchfee());

			if (dispatchFree > 0) {
				dispatch_layout.setVisibility(View.VISIBLE);
				dispatch_fee_txt.setText("配送费:" + goodsModel.getDispatchfee()
						+ "元");
			} else {
				dispatch_fee_txt.setVisibility(View.VISIBLE);
				dispatch_fee_txt.setText("无配送费");
			}
		} else {
			dispatch_fee_txt.setVisibility(View.GONE);
		}
		// A positive starting price shows the minimum shop spend needed for delivery; zero,
		// negative or missing hides it.
		if (goodsModel.getStartingprice() != null
				&& !goodsModel.getStartingprice().equals("")) {
			int startingprice = Integer.parseInt(goodsModel.getStartingprice());
			if (startingprice > 0) {
				freedispatchfee_txt.setVisibility(View.VISIBLE);
				freedispatchfee_txt.setText("店铺消费满" + startingprice + "元起送");
			} else {
				freedispatchfee_txt.setVisibility(View.GONE);
			}
		} else {
			freedispatchfee_txt.setVisibility(View.GONE);
		}
		// The row collapses when neither text is visible.
		if (dispatch_fee_txt.getVisibility() != View.VISIBLE && freedispatchfee_txt.getVisibility() != View.VISIBLE) {
			dispatch_layout.setVisibility(View.GONE);
		} else {
			dispatch_layout.setVisibility(View.VISIBLE);
		}
	}

	// 取消收藏

	private void cancelGoodsCollect() {
		CancelGoodsCollectAsyncTask cancelGoodsCollectAsyncTask = new CancelGoodsCollectAsyncTask(
				goodsKey);
		cancelGoodsCollectAsyncTask
				.setCancelGoodsCollectListener(new CancelGoodsCollectAsyncTask.CancelGoodsCollectListener() {

					@Override
					public void cancelGoodsCollectResult(ResultModel resultModel) {
						if (resultModel != null) {
							if (resultModel.getResultCode().equals("0")) {
								isCollected = false;
								collect_txt.setText("收藏");
								collectText
										.setBackgroundResource(R.drawable.havenot_collect);
								Tools.showToast(GoodsItemDetail.this, "取消收藏成功");
							} else {
								isCollected = true;
								collect_txt.setText("已收藏");
								Tools.showToast(GoodsItemDetail.this, "取消收藏失败");
							}
						} else {
							isCollected = true;
							collect_txt.setText("已收藏");
							Tools.showToast(GoodsItemDetail.this, "取消收藏失败");
						}
					}
				});
		cancelGoodsCollectAsyncTask.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.discount_layout:
			goodDetailPopup = new GoodDetailPopup(GoodsItemDetail.this,
					activityListModels);
			goodDetailPopup.showAtLocation(buy_button, Gravity.BOTTOM, 0,
					buy_button.getHeight());
			break;
		case R.id.shopping_icon:
			Intent goShopIntent = new Intent(GoodsItemDetail.this,
					ShopDetailNew2.class);
			goShopIntent.putExtra("shopKey", parentGoodsModel.getShopkey());
			CommonApplication.startActvityWithAnim(GoodsItemDetail.this,
					goShopIntent);
			break;
		case R.id.share_text:
			// The menu is closed before the share sheet opens, and ShareUtils is created on first
			// use and then reused.
			if (popupwindow != null && popupwindow.isShowing()) {
				popupwindow.dismiss();
			}
			if (shareUtils1 == null) {
				shareUtils1 = new ShareUtils(GoodsItemDetail.this);
			}
			// The share URL is built from the goods key, type and activityKey, then passed through
			// Tools.removeInfoType before sharing.
			String shareUrl = Tools.removeInfoType(XFJYUtils.getShareGoodsUrl(
					goodsKey, parentGoodsModel.getGoodstype(), activityKey));
			shareUtils1.showShare(GoodsItemDetail.this,
					parentGoodsModel.getSaletitle(),
					parentGoodsModel.getGoodsname(), shareUrl,
					parentGoodsModel.getGoodspics());
			break;
		case R.id.message_text:
			popupwindow.dismiss();
			if (CommonApplication.USER_KEY != null
					&& !CommonApplication.USER_KEY.equals("")) {
				Intent intent1 = new Intent(GoodsItemDetail.this,
						MessageTypeActivity.class);
				startActivity(intent1);
			} else {
				Intent loginIntent = new Intent(GoodsItemDetail.this,
						ChooseLoginRegistPage.class);
				// Guests are sent to login with request code 1.
				CommonApplication.startActvityResultWithAnim(
						GoodsItemDetail.this, loginIntent, 1);
			}
			break;

		case R.id.title_left_img:
			this.finish();
			break;
		case R.id.collect_text:
			if (popupwindow != null && popupwindow.isShowing()) {
				popupwindow.dismiss();
			}
			if (CommonApplication.USER_KEY != null
					&& !CommonApplication.USER_KEY.equals("")) {
				// Not collected yet: sends an add request with name, activity price and pictures;
				// otherwise a confirmation dialog, built once, leads to cancelGoodsCollect.
				if (isCollected == false) {
					/** 收藏商品 */
					AddGoodsCollectAsyncTask addGoodsCollectAsyncTask = new AddGoodsCollectAsyncTask(
							GoodsItemDetail.this, CommonApplication.USER_KEY,
							parentGoodsModel.getGoodstype(), goodsKey,
							parentGoodsModel.getGoodsname(),
							parentGoodsModel.getActivityprice(),
							parentGoodsModel.getGoodspics());
					addGoodsCollectAsyncTask
							.setAddGoodsCollectListener(new AddGoodsCollectAsyncTask.AddGoodsCollectListener() {
								@Override
								public void AddGoodsCollectResult(
										String resultCode) {
									// A fresh collected-state query is started before the result
									// is applied; its reply arrives later and sets the flag and
									// icon again from the server's answer.
									getIsCollected();
									if (resultCode.equals("0")) {
										isCollected = true;
										Tools.showToast(GoodsItemDetail.this,
												"收藏成功");
										collect_txt.setText("已收藏");
									} else {
										collect_txt.setText("收藏");
										isCollected = false;
									}
								}
							});
					addGoodsCollectAsyncTask.execute(new Void[] { null });
				} else {
					if (cancelCollectedDialog == null) {
						cancelCollectedDialog = new NewCustomDialog(
								GoodsItemDetail.this, R.style.myDialogTheme);
						cancelCollectedDialog.setContentText("是否取消收藏？");
						cancelCollectedDialog
								.setToDoListener(new NewCustomDialog.ToDoListener() {

									@Override
									public void doSomething() {
										cancelCollectedDialog.dismiss();
										cancelGoodsCollect();
									}
								});
					}
					cancelCollectedDialog.show();
				}
			} else {
				Tools.showToast(GoodsItemDetail.this, "请先登录");
				Intent loginIntent = new Intent(GoodsItemDetail.this,
						ChooseLoginRegistPage.class);
				CommonApplication.startActvityResultWithAnim(
						GoodsItemDetail.this, loginIntent, 1);
			}

			break;
		case R.id.buy_button:
			if (CommonApplication.USER_KEY != null
					&& !CommonApplication.USER_KEY.equals("")) {
				// The popup opens only when the detail has a non-empty goods key; flag 1 here
				// marks buying, and the add-to-cart branch passes 2.
				if (parentGoodsModel != null
						&& parentGoodsModel.getGoodskey() != null
						&& !parentGoodsModel.getGoodskey().equals("")) {
					showSelectionPop(parentGoodsModel, 1);
				} else {
					Tools.showToast(GoodsItemDetail.this, "商品详情获取失败");
				}
			} else {
				Intent loginIntent = new Intent(GoodsItemDetail.this,
						ChooseLoginRegistPage.class);
				CommonApplication.startActvityWithAnim(GoodsItemDetail.this,
						loginIntent);
			}

			break;
		case R.id.dispatch_txt:
			Intent townIntent = new Intent(GoodsItemDetail.this,
					AreaList_New.class);
			// onActivityResult switches on the result code, not on request code 10, so the area
			// reply is handled only when it comes back with result code 10.
			startActivityForResult(townIntent, 10);
			break;
		case R.id.imagetext_detail_layout:
			// Picture-text details and product parameters open in a full-screen web page with a
			// fixed title.
			Intent imageIntent = new Intent(GoodsItemDetail.this,
					BiammingWebView.class);
			imageIntent.putExtra("url", XFJYUtils.getTuwenUrl(goodsKey));
			imageIntent.putExtra("title", "图文详情");
			CommonApplication.startActvityWithAnim(GoodsItemDetail.this,
					imageIntent);
			break;
		case R.id.product_parameters_layout:
			Intent productIntent = new Intent(GoodsItemDetail.this,
					BiammingWebView.class);
			productIntent.putExtra("url", XFJYUtils.getCanshu(goodsKey));
			productIntent.putExtra("title", "产品参数");
			CommonApplication.startActvityWithAnim(GoodsItemDetail.this,
					productIntent);
			break;
		case R.id.pleased_rate:
			Intent commentIntent = new Intent(GoodsItemDetail.this,
					ShopMoreApprise.class);
			commentIntent.putExtra("goodskey", goodsKey);
			commentIntent.putExtra("shopkey", parentGoodsModel.getShopkey());
			commentIntent.putExtra("appriseNum", appriseNum);
			commentIntent.putExtra("score", gradenum);
			CommonApplication.startActvityWithAnim(GoodsItemDetail.this,
					commentIntent);
			break;
		case R.id.shop_call_btn:
			// takePhoneDialog is shared with the consult branch and built only on first use, so
			// its text and number stay those of whichever branch created it.
			if (takePhoneDialog == null) {
				takePhoneDialog = new NewCustomDialog(GoodsItemDetail.this,
						R.style.myDialogTheme);
				takePhoneDialog.setContentText("是否拨打：" + phoneNum);
				takePhoneDialog
						.setToDoListener(new NewCustomDialog.ToDoListener() {

							@Override
							public void doSomething() {
								// ACTION_CALL dials at once rather than opening the dialler.
								Intent intent = new Intent(Intent.ACTION_CALL,
										Uri.parse("tel:" + phoneNum));
								startActivity(intent);
								takePhoneDialog.dismiss();
							}
						});
			}
			takePhoneDialog.show();
			break;
		case R.id.shop_cart:
			jump(ShoppingCartExpandableList.class);
			break;
		case R.id.add_cart_btn:
			if (CommonApplication.USER_KEY != null
					&& !CommonApplication.USER_KEY.equals("")) {
				if (parentGoodsModel != null
						&& parentGoodsModel.getGoodskey() != null
						&& !parentGoodsModel.getGoodskey().equals("")) {
					showSelectionPop(parentGoodsModel, 2);
				}
			} else {
				Intent loginIntent = new Intent(GoodsItemDetail.this,
						ChooseLoginRegistPage.class);
				CommonApplication.startActvityWithAnim(GoodsItemDetail.this,
						loginIntent);
			}
			break;
		case R.id.img_text_tab:
			// 将动画图片滚动到当前栏目
			int one = offset * 2 + bmpW;// 两个相邻页面的偏移量
			Animation animation = new TranslateAnimation(one, offset / 2, 0, 0);
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
			cursor.startAnimation(animation);
			imgTextDetail.setTextColor(ContextCompat.getColor(
					GoodsItemDetail.this, R.color.title_bar_bg));
			productParameters.setTextColor(ContextCompat.getColor(
					GoodsItemDetail.this, org.xtwl.xfjy.base.R.color.drak_gray));
			// Only one WebView is visible at a time, and each tab reloads its URL on every tap.
			webView.setVisibility(View.VISIBLE);
			webView1.setVisibility(View.GONE);
			webView.loadUrl(XFJYUtils.getTuwenUrl(goodsKey));
			break;

		case R.id.product_parameters_text:
			// 将动画图片滚动到当前栏目
			int one2 = offset * 2 + bmpW;// 两个相邻页面的偏移量
			// Slides the cursor from offset to the second tab's position, for example from 200 to
			// 540.
			Animation animation2 = new TranslateAnimation(offset, one2, 0, 0);
			animation2.setFillAfter(true);// True:图片停在动画结束位置
			animation2.setDuration(300);
			cursor.startAnimation(animation2);
			productParameters.setTextColor(ContextCompat.getColor(
					GoodsItemDetail.this, R.color.title_bar_bg));
			imgTextDetail.setTextColor(ContextCompat.getColor(
					GoodsItemDetail.this, org.xtwl.xfjy.base.R.color.drak_gray));
			webView1.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
			webView1.loadUrl(XFJYUtils.getCanshu(goodsKey));
			break;
		case R.id.consult_icon:
			// The number comes from the detail's contact phone; an empty or null value only shows
			// a toast.
			String hotline = parentGoodsModel.getLinkmantel();
			if (hotline != null && !hotline.equals("")) {
				if (takePhoneDialog == null) {
					takePhoneDialog = new NewCustomDialog(GoodsItemDetail.this,
							R.style.myDialogTheme);
					takePhoneDialog.setContentText("是否拨打：" + hotline);
					takePhoneDialog
							.setToDoListener(new NewCustomDialog.ToDoListener() {

								@Override
								public void doSomething() {
									Intent intent = new Intent(
											Intent.ACTION_CALL, Uri
													.parse("tel:" + hotline));
									startActivity(intent);
									takePhoneDialog.dismiss();
								}
							});
				}
				takePhoneDialog.show();
			} else {
				Tools.showToast(GoodsItemDetail.this, "暂无商家电话");
			}
			break;
		// Same popup as the discount row, with the stored promotion list.
		case R.id.show_detail_discount:
			goodDetailPopup = new GoodDetailPopup(GoodsItemDetail.this,
					activityListModels);
			goodDetailPopup.showAtLocation(buy_button, Gravity.BOTTOM, 0,
					buy_button.getHeight());
			break;
		case R.id.standard_layout:
			Intent standardIntent = new Intent(GoodsItemDetail.this,
					BiammingWebView.class);
			standardIntent.putExtra("url", XFJYUtils.getGuiGeUrl(goodsKey));
			standardIntent.putExtra("title", "规格");
			CommonApplication.startActvityWithAnim(GoodsItemDetail.this,
					standardIntent);
			break;
		case R.id.leave_message_layout:
			Intent lessageIntent = new Intent(GoodsItemDetail.this,
					ConsultListActivity.class);
			// Flag "1" and the goods and shop keys open the consult list for this goods.
			lessageIntent.putExtra("flag", "1");
			lessageIntent.putExtra("goodkey", goodsKey);
			lessageIntent.putExtra("shopkey", parentGoodsModel.getShopkey());
			CommonApplication.startActvityWithAnim(GoodsItemDetail.this,
					lessageIntent);
			break;


		// The review summary, score row, more-reviews row and view-more link all open the same
		// review list with the same four extras.
		case R.id.apprise_layout:
			Intent moreCommentIntent = new Intent(GoodsItemDetail.this,
					ShopMoreApprise.class);
			moreCommentIntent.putExtra("goodskey", goodsKey);
			moreCommentIntent.putExtra("shopkey", parentGoodsModel.getShopkey());
			moreCommentIntent.putExtra("appriseNum", appriseNum);
			moreCommentIntent.putExtra("score", gradenum);
			CommonApplication.startActvityWithAnim(GoodsItemDetail.this,
					moreCommentIntent);
			break;
		case R.id.score_layout:
			Intent scoreIntent = new Intent(GoodsItemDetail.this,
					ShopMoreApprise.class);
			scoreIntent.putExtra("goodskey", goodsKey);
			scoreIntent.putExtra("shopkey", parentGoodsModel.getShopkey());
			scoreIntent.putExtra("appriseNum", appriseNum);
			scoreIntent.putExtra("score", gradenum);
			CommonApplication.startActvityWithAnim(GoodsItemDetail.this,
					scoreIntent);
			break;
		case R.id.mopre_apprise_layout:
			Intent aIntent = new Intent(GoodsItemDetail.this,
					ShopMoreApprise.class);
			aIntent.putExtra("goodskey", goodsKey);
			aIntent.putExtra("shopkey", parentGoodsModel.getShopkey());
			aIntent.putExtra("appriseNum", appriseNum);
			aIntent.putExtra("score", gradenum);
			CommonApplication.startActvityWithAnim(GoodsItemDetail.this,
					aIntent);
			break;
		case R.id.view_more_apprise_text:
			Intent moreIntent = new Intent(GoodsItemDetail.this,
					ShopMoreApprise.class);
			moreIntent.putExtra("goodskey", goodsKey);
			moreIntent.putExtra("shopkey", parentGoodsModel.getShopkey());
			moreIntent.putExtra("appriseNum", appriseNum);
			moreIntent.putExtra("score", gradenum);
			CommonApplication.startActvityWithAnim(GoodsItemDetail.this,
					moreIntent);
			break;

		case R.id.leave_message:
			// Only logged-in users can send a question; guests go to login without a request code.
			if (CommonApplication.USER_KEY != null
					&& !CommonApplication.USER_KEY.equals("")) {
				showRefuseDialog();
			} else {
				Intent loginIntent = new Intent(GoodsItemDetail.this,
						ChooseLoginRegistPage.class);
				CommonApplication.startActvityWithAnim(GoodsItemDetail.this,
						loginIntent);
			}
			break;
		case R.id.goto_shop_layout:
			Intent shopIntent = new Intent(GoodsItemDetail.this,
					ShopDetailNew2.class);
			shopIntent.putExtra("shopKey", parentGoodsModel.getShopkey());
			CommonApplication.startActvityWithAnim(GoodsItemDetail.this,
					shopIntent);
			break;
		default:
			break;
		}

	}

	// Opens the given page for a logged-in user and the login page otherwise.
	private void jump(Class<?> activity) {
		if (CommonApplication.USER_KEY != null
				&& !CommonApplication.USER_KEY.equals("")) {
			Intent favIntent = new Intent(GoodsItemDetail.this, activity);
			CommonApplication.startActvityWithAnim(GoodsItemDetail.this,
					favIntent);
		} else {
			Intent loginIntent = new Intent(GoodsItemDetail.this,
					ChooseLoginRegistPage.class);
			CommonApplication.startActvityWithAnim(GoodsItemDetail.this,
					loginIntent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case 10:
			streetModel = (ReceiveAddressModel) data
					.getSerializableExtra("streetAddressModel");
			getIsSupport();
			break;
		case 20:
			getIsCollected();
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (parentGoodsModel != null) {
			GetGoodsCommentAsyncTask getGoodsCommentAsyncTask = new GetGoodsCommentAsyncTask(goodsKey);
			getGoodsCommentAsyncTask.setGoodsCommentNumListener(new GetGoodsCommentAsyncTask.GoodsCommentNumListener() {

				@Override
				public void queryGoodsCommentResult(GoodCommentNumModel goodCommentNumModel) {
					// The count is replaced only when the server returns one; the callback expects
					// a non-null model.
					if (goodCommentNumModel.getCommentnumber() != null) {
						appriseNum = goodCommentNumModel.getCommentnumber();
						apprise_num.setText("(" + appriseNum + ")");
						comment_num.setText(appriseNum + "个评论");
					}
				}
			});
			getGoodsCommentAsyncTask.execute();
		}
		getCartNum();
		if (!CommonApplication.USER_KEY.equals("")) {
			getIsCollected();
		}
		getNotReadNewsNum_New();
	}

	/**
	 * 获取未读消息数量
	 */
	private void getNotReadNewsNum_New() {
		if (CommonApplication.USER_KEY != null
				&& !CommonApplication.USER_KEY.equals("")) {
			GetNotReadNewsNumFromNet_New getNotReadNewsNumFromNet_New = new GetNotReadNewsNumFromNet_New(
					CommonApplication.USER_KEY);
			getNotReadNewsNumFromNet_New
					.setGetNotReadNewsNumListener(new GetNotReadNewsNumFromNet_New.GetNotReadNewsNumListener() {

						@Override
						public void queryNotReadNewsNumResult(
								NotReadNumModel notReadNumModel) {
							String count = notReadNumModel.getCount();
							if (count != null && !count.equals("0")) {
								newsNumber.setVisibility(View.VISIBLE);
								outsideNewsNumber.setVisibility(View.VISIBLE);
							} else {
								newsNumber.setVisibility(View.GONE);
								outsideNewsNumber.setVisibility(View.GONE);
							}
						}
					});
			getNotReadNewsNumFromNet_New.execute(new Void[] { null });
		} else {
			newsNumber.setVisibility(View.GONE);
			outsideNewsNumber.setVisibility(View.GONE);
		}
	}

	/**
	 * 创建动画层，添加到窗口的根布局中
	 * 
	 * @return
	 */
	private ViewGroup createAnimLayout() {
		ViewGroup rootView = (ViewGroup) this.getWindow().getDecorView();
		int fill_parent = ViewGroup.LayoutParams.FILL_PARENT;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				fill_parent, fill_parent);
		LinearLayout animLayout = new LinearLayout(this);
		animLayout.setLayoutParams(lp);
		// Integer.MAX_VALUE is used as the layer's view id.
		animLayout.setId(Integer.MAX_VALUE);
		animLayout.setBackgroundResource(android.R.color.transparent);
		rootView.addView(animLayout);
		return animLayout;
	}

	/**
	 * 将View添加到动画层
	 * 
	 * @param vg
	 *            动画层（增加动画的ViewGroup）
	 * @param view
	 *            需要移动的View
	 * @param location
	 *            View当前的位置
	 * @return
	 */
	private View addViewToAnimLayout(final ViewGroup vg, final View view,
			int[] location) {
		int x = location[0];
		int y = location[1];
		int fill_wrap = ViewGroup.LayoutParams.WRAP_CONTENT;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(fill_wrap,
				fill_wrap);
		lp.leftMargin = x;
		lp.topMargin = y;
		view.setLayoutParams(lp);
		return view;
	}

	/**
	 * 加入购物车的动画
	 * 
	 * @param v
	 * @param start_location
	 */

	private void setAnim(final View v, int[] start_location) {
		anim_mask_layout = null;
		anim_mask_layout = createAnimLayout();
		anim_mask_layout.addView(v);
		/** 将购买图片添加到动画层中 */
		final View view = addViewToAnimLayout(anim_mask_layout, v,
				start_location);
		int[] end_location = new int[2];
		shopCart.getLocationInWindow(end_location);
		// endX is the start x minus 200 px: starting at 540 gives a shift of 340 px to the right.
		int endX = start_location[0] - 20 * 10;
		// endY is the cart's window y minus the start y: a cart at 1800 and a start at 960 give a
		// drop of 840 px.
		int endY = end_location[1] - start_location[1];
		TranslateAnimation translateAnimationX = new TranslateAnimation(0, endX,
				0, 0);
		translateAnimationX.setInterpolator(new LinearInterpolator());
		translateAnimationX.setRepeatCount(0);// 动画重复执行的次数
		translateAnimationX.setFillAfter(true);

		TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0,
				endY);
		translateAnimationY.setInterpolator(new AccelerateInterpolator());
		translateAnimationY.setRepeatCount(0);// 动画重复执行的次数
		translateAnimationX.setFillAfter(true);

		AnimationSet set = new AnimationSet(false);
		set.setFillAfter(false);
		set.addAnimation(translateAnimationY);
		set.addAnimation(translateAnimationX);
		set.setDuration(800);
		view.startAnimation(set);
		set.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation animation) {
				v.setVisibility(View.VISIBLE);
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				v.setVisibility(View.GONE);
			}

		});

	}

	/**
	 * 显示规格和属性的弹框
	 * 
	 */
	private void showSelectionPop(GoodsModel2 goodsModel, int flag) {
		if (scaleModels != null && scaleModels.size() > 0) {
			if (buySelectionPopup == null) {
				buySelectionPopup = new BuySelectionPopup(GoodsItemDetail.this,
						R.style.myDialogTheme, goodsModel, mHandler);
			}
			buySelectionPopup.setFlag(flag);
			buySelectionPopup.setScaleModel(scaleModels, null);
			buySelectionPopup.show();
		} else {
			Tools.showToast(GoodsItemDetail.this, "正在获取商品属性");
		}
	}

	// Asks whether the goods can be delivered to the chosen area key; result code "0" enables both
	// buttons with their normal backgrounds, and any other code disables them and shows a toast.
	private void getIsSupport() {
		if (streetModel != null) {
			IsSurppotAddressAsyncTask isSurppotAddressAsyncTask = new IsSurppotAddressAsyncTask(
					GoodsItemDetail.this, "goods", goodsKey,
					streetModel.getAreaKey());
			isSurppotAddressAsyncTask
					.setQueryIsSupportListener(new IsSurppotAddressAsyncTask.QueryIsSupportListener() {
						@Override
						public void isSupport(String resultCode) {
							if (resultCode.equals("0")) {
								buy_button
										.setBackgroundResource(R.drawable.buy_now_btn_bg);
								add_cart_btn
										.setBackgroundResource(R.drawable.add_cart_btn_bg);
								buy_button.setEnabled(true);
								add_cart_btn.setEnabled(true);
							} else {
								buy_button.setBackgroundResource(R.drawable.no_buy);
								add_cart_btn.setBackgroundResource(R.drawable.no_buy);
								buy_button.setEnabled(false);
								add_cart_btn.setEnabled(false);
								Tools.showToast(GoodsItemDetail.this, "抱歉,该地区不支持配送");
							}
						}
					});
			isSurppotAddressAsyncTask.execute(new Void[] { null });
		}

	}

	private NewCustomDialog takePhoneDialog;

	/** 商品列表点击 */
	class GoodsListOnItemClick implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			GoodsModel goodsModel = (GoodsModel) parent.getAdapter().getItem(
					position);
			Intent goodsIntent = new Intent(GoodsItemDetail.this,
					GoodsItemDetail.class);
			goodsIntent.putExtra("key", goodsModel.getServicetypekey());
			goodsIntent.putExtra("goodsKey", goodsModel.getGoodskey());
			goodsIntent.putExtra("shopKey", goodsModel.getShopkey());
			CommonApplication
					.startActvityWithAnim(GoodsItemDetail.this, goodsIntent);
			finish();

		}
	}

	/**
	 * 页卡切换监听
	 */
	private final class GuidePageChangeListener implements OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			what.getAndSet(position);
			for (int i = 0; i < dotImageViews.length; i++) {
				dotImageViews[position]
						.setImageResource(R.drawable.banner_dot_focus);
				if (position != i) {
					dotImageViews[i]
							.setImageResource(R.drawable.banner_dot_custom);
				}
			}
		}

	}

	// 精品推荐点击
	class LikeGoodsItemClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			LikeGoodsModel likeGoodsModel = (LikeGoodsModel) parent.getAdapter()
					.getItem(position);
			GoodsModel_New goodsModel_New = new GoodsModel_New();
			goodsModel_New.setGoodsKey(likeGoodsModel.getGoodsKey());
			goodsModel_New.setShopKey(likeGoodsModel.getShopKey());
			goodsModel_New.setGoodsPics(likeGoodsModel.getGoodsPics());
			goodsModel_New.setPriceOld(likeGoodsModel.getPriceOld());
			goodsModel_New.setPriceLow(likeGoodsModel.getPriceLow());
			Intent goodsIntent = new Intent(GoodsItemDetail.this,
					GoodsItemDetail.class);
			goodsIntent.putExtra("goodsKey", goodsModel_New.getGoodsKey());
			goodsIntent.putExtra("typeStr", goodsModel_New.getGoodsType());
			goodsIntent.putExtra("shopKey", goodsModel_New.getShopKey());
			goodsIntent.putExtra("goodsModel", goodsModel_New);
			CommonApplication
					.startActvityWithAnim(GoodsItemDetail.this, goodsIntent);

		}
	}

	// Shows a blocking notice unless the activity is finishing; the dialog and its text are set
	// only on first use, so later calls show the first message again. Confirming closes the
	// activity.
	private void showNoticeDialog(String noticeStr) {
		if (!this.isFinishing()) {
			if (noticeDialog == null) {
				noticeDialog = new NoticeDialog(this, R.style.myDialogTheme);
				noticeDialog.setSureBtnListener(new NoticeDialog.SureBtnListener() {
					@Override
					public void sure() {
						GoodsItemDetail.this.finish();
						noticeDialog.dismiss();
					}
				});
				noticeDialog.setNoticeStr(noticeStr);
			}
			noticeDialog.show();
		}
	}

	/**
	 * 咨询商品
	 */
	private void showRefuseDialog() {
		if (refuseDialog == null) {
			refuseDialog = new RefuseDialog(this, R.style.myDialogTheme, 3);
		}
		refuseDialog
				.setToDoListenerRefuse(new RefuseDialog.ToDoListenerRefuse() {

					@Override
					public void doSomething(String refuseReasonStr) {
						if (refuseReasonStr != null
								&& !refuseReasonStr.equals("")) {
							AddConsultInfoFromNet addConsultInfoFromNet = new AddConsultInfoFromNet(
									GoodsItemDetail.this, goodsKey,
									parentGoodsModel.getShopkey(),
									refuseReasonStr);
							addConsultInfoFromNet
									.setAddConsultInfoListener(new AddConsultInfoFromNet.AddConsultInfoListener() {

										@Override
										public void addConsultResult(
												String resultCode) {
											refuseDialog.dismiss();
											// A null result only closes the dialog; "0" reports
											// success and any other code reports failure.
											if (resultCode != null) {
												if (resultCode.equals("0")) {
													Tools
															.showToast(
																	GoodsItemDetail.this,
																	"发表咨询成功！");
												} else {
													Tools
															.showToast(
																	GoodsItemDetail.this,
																	"发表咨询失败！");
												}
											}
										}
									});
							addConsultInfoFromNet.execute();
						} else {
							Tools.showToast(GoodsItemDetail.this, "请输入咨询内容");
						}
					}
				});
		refuseDialog.show();
	}
}
