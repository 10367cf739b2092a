package com.norsalia.sz.client.activity.mainpage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat.OnRequestPermissionsResultCallback;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.norsalia.jy.base.common.view.PullToRefreshBase;
import com.norsalia.jy.base.common.view.PullToRefreshBase.OnRefreshListener;
import com.norsalia.jy.base.common.view.PullToRefreshListView;
import com.norsalia.jy.base.utils.Tools;
import com.norsalia.jy.base.view.DefineGridView;
import com.norsalia.sz.client.activity.ChooseLoginRegistPage;
import com.norsalia.sz.client.activity.mainpage.adapter.AdViewPagerAdapter;
import com.norsalia.sz.client.activity.mainpage.adapter.GoodsTypeGirdAdapter;
import com.norsalia.sz.client.activity.mainpage.adapter.MainPageShopListAdapter;
import com.norsalia.sz.client.activity.mainpage.bbs.BBSHotDetailInfo;
import com.norsalia.sz.client.activity.mainpage.bbs.BBSLocalDiscountActivity;
import com.norsalia.sz.client.activity.mainpage.model.ActivityModel;
import com.norsalia.sz.client.activity.mainpage.model.MainClassifyModel;
import com.norsalia.sz.client.activity.mainpage.model.MainPageCommendModel;
import com.norsalia.sz.client.activity.mainpage.model.MainPagePicModel;
import com.norsalia.sz.client.activity.mainpage.model.MainShopModel;
import com.norsalia.sz.client.activity.mainpage.model.ModuleModel;
import com.norsalia.sz.client.activity.mainpage.net.GetActivityFromNet;
import com.norsalia.sz.client.activity.mainpage.net.GetActivityFromNet.ActivityListener;
import com.norsalia.sz.client.activity.mainpage.net.GetMainClassifyFromNet;
import com.norsalia.sz.client.activity.mainpage.net.GetMainClassifyFromNet.MainClassifyListener;
import com.norsalia.sz.client.activity.mainpage.net.GetMainPagePicAsyncTask;
import com.norsalia.sz.client.activity.mainpage.net.GetMainPagePicAsyncTask.GetPicListener;
import com.norsalia.sz.client.activity.mainpage.net.GetMainPagePicsAsyncTask_New;
import com.norsalia.sz.client.activity.mainpage.net.GetMainPagePicsAsyncTask_New.GetCommendListListener;
import com.norsalia.sz.client.activity.mainpage.net.GetMainPageShopsyncTask;
import com.norsalia.sz.client.activity.mainpage.net.GetMainPageShopsyncTask.QueryRecommendShopListener;
import com.norsalia.sz.client.activity.mainpage.net.GetMainPageSpecicalInfo;
import com.norsalia.sz.client.activity.mainpage.net.GetModuleIsShowAsyncTask;
import com.norsalia.sz.client.activity.mainpage.net.GetModuleIsShowAsyncTask.GetModuleShowListener;
import com.norsalia.sz.client.activity.mainpage.shop.GoodsItemDetail;
import com.norsalia.sz.client.activity.mainpage.shop.JumpToGoodsShopWebView;
import com.norsalia.sz.client.activity.mainpage.shop.SearchActivity;
import com.norsalia.sz.client.activity.mainpage.shop.ShopDetailInfo;
import com.norsalia.sz.client.activity.mainpage.shop.ShopDetailInfo_New;
import com.norsalia.sz.client.activity.mainpage.shop.ShopDetailNew2;
import com.norsalia.sz.client.activity.mainpage.shop.ShopItemList;
import com.norsalia.sz.client.activity.mainpage.shopping.GroupPurchaseListActivity;
import com.norsalia.sz.client.activity.mainpage.shopping.ShoppingPaymentType;
import com.norsalia.sz.client.activity.mainpage.user.message.MessageTypeActivity;
import com.norsalia.sz.client.activity.mainpage.user.model.NotReadNumModel;
import com.norsalia.sz.client.activity.mainpage.user.net.GetNotReadNewsNumFromNet_New;
import com.norsalia.sz.client.activity.mainpage.user.net.GetNotReadNewsNumFromNet_New.GetNotReadNewsNumListener;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.view.NewCustomDialog;
import com.norsalia.sz.client.common.view.NewCustomDialog.ToDoListener;
import com.norsalia.sz.client.main.R;
import com.norsalia.sz.client.mainpage.type.AllTypeActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@SuppressLint("HandlerLeak")
public class MainPageNew extends Activity implements OnRequestPermissionsResultCallback, OnRefreshListener<ListView> {
	private ViewPager tehuiAdViewPager;
	private ViewPager AdViewPager;
	private TextView desc;// 特惠信息
	private ImageView ad0, ad1, ad2, ad3, ad4, ad5, ad6, ad7, ad8, ad9;
	private PullToRefreshListView refreshListView;
	private ListView main_page_goods_gird;
	private ImageView mSystemMessage;
	private LinearLayout main_type_layout;
	private EditText search_input_edit;
	private DefineGridView goodTypeGrid;
	private ImageView mainPageCenterImg, mainPageAdvertImg, mainpageADImg;
	private TextView newsNumber;

	// ----------监听广告图片值----------------
	private AtomicInteger what = new AtomicInteger(0);

	private GoodsTypeGirdAdapter goodsTypeGirdAdapter;
	private MainPageShopListAdapter mainPageShopListAdapter;
	private NewCustomDialog gpsNoticeDialog;// 判断是否开启定位的弹窗

	public final int GET_TYPE_FLAG = 1;
	/**
	 * @Fields imageViews 顶部滚动 ImageViews集合
	 */
	private ImageView[] imageViews = null;
	/**
	 * @Fields imageView 顶部滚动 ImageView
	 */
	private ImageView imageView = null;
	private boolean isContinue = true;// ----------------是否监听

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 0) {
			gpsNoticeDialog.dismiss();
		}
	}

	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_page_new);

		mInflater = LayoutInflater.from(this);
		View headView = mInflater.inflate(R.layout.mainpage_head, null);

		refreshListView = (PullToRefreshListView) findViewById(R.id.main_page_goods_gird);
		refreshListView.setPullLoadEnabled(true);
		refreshListView.setScrollLoadEnabled(false);
		refreshListView.setOnRefreshListener(this);
		main_page_goods_gird = refreshListView.getRefreshableView();
		main_page_goods_gird.setDivider(ContextCompat.getDrawable(this, org.xtwl.xfjy.base.R.drawable.transparent));
		main_page_goods_gird.setDividerHeight(Tools.dip2px(this,10));
		main_page_goods_gird.addHeaderView(headView);
		
		main_page_goods_gird.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView arg0, int scrollState) {
				switch (scrollState) {
				case SCROLL_STATE_TOUCH_SCROLL:// 手指拖动滚动中
					scrollFlag = true;
					break;
				case SCROLL_STATE_IDLE:// 滚动结束
					scrollFlag = false;
					if (main_page_goods_gird.getFirstVisiblePosition() == 0) {
						backTopImg.setVisibility(View.GONE);
					} else {
						backTopImg.setVisibility(View.VISIBLE);

					}
					break;
				case SCROLL_STATE_FLING:// 惯性滚动中
					scrollFlag = false;
					break;
				}
			}

			@Override
			public void onScroll(AbsListView arg0, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (!scrollFlag) {// 只在手指拖动时处理
					return;
				}
				if (ScreenUtil.getScreenViewBottomHeight(main_page_goods_gird) < ScreenUtil.getScreenHeight(MainPageNew.this)) {// 列表底部还未超出屏幕
					return;
				}

				// firstVisibleItem 在屏幕最上方显示的Item序号
				if (firstVisibleItem > lastVisibleItemPosition) {// 当前位置大于最后位置， 上滑
					backTopImg.setVisibility(View.VISIBLE);
					lastVisibleItemPosition = firstVisibleItem;
				} else if (firstVisibleItem < lastVisibleItemPosition) {// 当前位置小于最后位置下滑
					backTopImg.setVisibility(View.GONE);
					lastVisibleItemPosition = firstVisibleItem;
				} else {
					return;
				}

			}
		});
		initView(headView);// 初始化顶部view
		initData();// 获取页面数据
	}
	
	int fromNum = 0;
	private int toNum = 0;
	private LayoutInflater mInflater;
	private ViewGroup group, group1;

	private int currentPage = 0;
	private int dataNum = 50;

	private boolean scrollFlag = false;// 标记是否滑动
	private int lastVisibleItemPosition = 0;// 标记上次滑动位置

	private String advertUrl = "";// 运营广告跳转链接
	private String advertImgUrl = "";;// 运营广告图片链接
	private String advertTitle = "";;// 运营广告图片标题
	
	private String topAdUrl = "";// 顶部运营广告跳转链接
	private String topAdImgUrl = "";;// 顶部运营广告图片链接
	private String topAdTitle = "";;// 顶部运营广告图片标题
	private ImageView backTopImg;

	private void initData() {
		getMainPageShops(true, true);// 获取定制化商家信息
		getMainPageCommend();// -----------------------获取首页推荐图片
		GetMainPageSpecicalInfo getMainPageSpecicalInfo = new GetMainPageSpecicalInfo(this, tehuiAdViewPager, group1, desc);
		getMainPageSpecicalInfo.getSpecialInfoFromServer(); // 请求数据

		getActivityFromNet();
		GetMainPagePic();// 获取首页第二模块广告图
		getModuleIsShow();// 获取首页所有模块是否显示

	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
		case 1:
			for (int i = 0; i < grantResults.length; i++) {
				if (!Tools.isAllGranted(this, grantResults)) {
					Tools.showToast(getApplicationContext(), "请允许必要权限，否则APP无法正常运行");
					break;
				}else{
					getMainPageShops(true, true);	
				}
			}
			break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
		
	}

	public void isGpsOpen() {
		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		boolean GPS_status = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);// gps定位
		boolean NETWORK_status = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);// 网路定位
		if (!GPS_status && !NETWORK_status) {
			// 弹出窗口
			if (gpsNoticeDialog == null) {
				gpsNoticeDialog = new NewCustomDialog(this, R.style.myDialogTheme);
				gpsNoticeDialog.setContentText("是否打开定位服务？");
				gpsNoticeDialog.setToDoListener(new ToDoListener() {

					@Override
					public void doSomething() {
						Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						startActivityForResult(intent, 0);
					}
				});
			}
			gpsNoticeDialog.show();
		}
	}

	// 获取中间广告和大广告图面
	private void GetMainPagePic() {
		GetMainPagePicAsyncTask getMainPagePicAsyncTask = new GetMainPagePicAsyncTask(this);
		getMainPagePicAsyncTask.setGetPicListener(new GetPicListener() {

			@Override
			public void getPicResult(ArrayList<MainPagePicModel> result) {
				for (MainPagePicModel mainPagePicModel : result) {
					if (mainPagePicModel.getSort() != null) {
						if (mainPagePicModel.getSort().trim().equals("2")) {// 神秘拼团中间广告图
							mainPageCenterImg.setVisibility(View.VISIBLE);
							Picasso.with(MainPageNew.this)
									.load(Tools.getSmallPicUrl(mainPagePicModel.getPicurl(),1))
									.placeholder(R.drawable.goods_shop_list_default_img)
									.error(R.drawable.goods_shop_list_default_img).into(mainPageCenterImg);
						}
						if (mainPagePicModel.getSort().trim().equals("1")) {// 运营广告图
							advertUrl = mainPagePicModel.getVisiturl();// 运营广告跳转链接
							advertImgUrl = mainPagePicModel.getPicurl();// 运营广告图片链接
							advertTitle = mainPagePicModel.getNewsdesc();// 运营广告图片标题
							mainPageAdvertImg.setVisibility(View.VISIBLE);
							Picasso.with(MainPageNew.this)
									.load(Tools.getSmallPicUrl(mainPagePicModel.getPicurl(),1))
									.placeholder(R.drawable.goods_shop_list_default_img)
									.error(R.drawable.goods_shop_list_default_img).into(mainPageAdvertImg);
						}
						if (mainPagePicModel.getSort().trim().equals("3")) {// 顶部运营广告图
							topAdUrl = mainPagePicModel.getVisiturl();// 顶部运营广告跳转链接
							topAdImgUrl = mainPagePicModel.getPicurl();// 顶部运营广告图片链接
							topAdTitle = mainPagePicModel.getNewsdesc();// 顶部运营广告图片标题
							mainpageADImg.setVisibility(View.VISIBLE);
							Picasso.with(MainPageNew.this)
									.load(Tools.getSmallPicUrl(mainPagePicModel.getPicurl(),1))
									.placeholder(R.drawable.goods_shop_list_default_img)
									.error(R.drawable.goods_shop_list_default_img).into(mainpageADImg);
						}
					}
				}
			}
		});
		getMainPagePicAsyncTask.execute(new Void[] { null });
	}

	/**
	 * @Description 获取活动
	 */
	private void getActivityFromNet() {
		GetActivityFromNet getActivityFromNet = new GetActivityFromNet(this);
		getActivityFromNet.setActivityListener(new ActivityListener() {

			@Override
			public void getActivitys(ArrayList<ActivityModel> activityModels) {
				if (activityModels != null) {
					initAdViewPager(activityModels);
				}
			}
		});
		getActivityFromNet.execute(new Void[] { null });
	}

	/**
	 * @param activityModels
	 * @Description 顶部活动轮播
	 */
	@SuppressLint("ClickableViewAccessibility")
	private void initAdViewPager(ArrayList<ActivityModel> activityModels) {
		List<View> advPics = new ArrayList<View>();
		ImageView networkImageView;
		ActivityModel activityModel;
		for (int i = 0; i < activityModels.size(); ++i) {
			activityModel = activityModels.get(i);

			networkImageView = new ImageView(this);
			networkImageView.setScaleType(ScaleType.FIT_XY);
			networkImageView.setImageResource(R.drawable.goods_shop_list_default_img);
			if (activityModel != null) {
				String newUrl = Tools.getSmallPicUrl(activityModel.getActivityPic(),1);
				Picasso.with(this).load(newUrl).placeholder(R.drawable.goods_shop_list_default_img)
						.error(R.drawable.goods_shop_list_default_img).into(networkImageView);
			}

			networkImageView.setOnClickListener(new AdViewOnClick(activityModel));
			advPics.add(networkImageView);
		}
		imageViews = new ImageView[advPics.size()];
		for (int i = 0; i < advPics.size(); i++) {
			imageView = new ImageView(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(10, 10);
			lp.setMargins(5, 0, 5, 0);
			imageView.setLayoutParams(lp);
			imageViews[i] = imageView;
			if (i == 0) {
				imageViews[i].setImageResource(R.drawable.banner_dot_focus);
			} else {
				imageViews[i].setImageResource(R.drawable.banner_dot_custom);
			}
			group.addView(imageViews[i]);
		}
		AdViewPager.setAdapter(new AdViewPagerAdapter(advPics));

		AdViewPager.setOnPageChangeListener(new GuidePageChangeListener());

		autoPlayThread.start();

		AdViewPager.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:

					// 如果将值设为false ViewPager将不能自动播放
					isContinue = false;
					break;
				case MotionEvent.ACTION_UP:
					isContinue = true;
					break;
				default:
					isContinue = true;
					break;
				}
				return false;
			}
		});
	}

	private void whatOption() {
		what.incrementAndGet();
		if (what.get() > imageViews.length - 1) {
			what.set(0);
		}
		try {
			Thread.sleep(5000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private final Handler viewHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			AdViewPager.setCurrentItem(msg.what);
			super.handleMessage(msg);
		}

	};

	private Thread autoPlayThread = new Thread(new Runnable() {

		@Override
		public void run() {
			while (!Thread.currentThread().isInterrupted()) {
				if (isContinue) {
					viewHandler.sendEmptyMessage(what.get());
					whatOption();
				}

			}
		}
	});

	private void getModuleIsShow() {
		GetModuleIsShowAsyncTask getModuleIsShowAsyncTask = new GetModuleIsShowAsyncTask(this, "");
		getModuleIsShowAsyncTask.setGetModuleShowListener(new GetModuleShowListener() {

			@Override
			public void getModuleShowListener(ArrayList<ModuleModel> moduleModels) {
				// 判断拼团图、广告图和顶部公告图是否隐藏
				String adIsShow = "";
				String groupIsShow = "";
				String topAdIsShow = "";// 顶部公告图
				if (moduleModels != null) {

					for (ModuleModel moduleModel : moduleModels) {
						if (moduleModel.getModuleKey() != null
								&& moduleModel.getModuleKey().equals("home_middle_groupbuy")) {
							groupIsShow = moduleModel.getIsShow();
						} else if (moduleModel.getModuleKey() != null
								&& moduleModel.getModuleKey().equals("home_middle_ad")) {
							adIsShow = moduleModel.getIsShow();
						} else if (moduleModel.getModuleKey() != null
								&& moduleModel.getModuleKey().equals("home_top_ad")) {// 顶部运营公告图
							topAdIsShow = moduleModel.getIsShow();
						}
					}
					if (groupIsShow != null && groupIsShow.equals("1")) {
						mainPageCenterImg.setVisibility(View.GONE);
					} else {
						mainPageCenterImg.setVisibility(View.VISIBLE);
					}
					if (adIsShow != null && adIsShow.equals("1")) {
						mainPageAdvertImg.setVisibility(View.GONE);
					} else {
						mainPageAdvertImg.setVisibility(View.VISIBLE);
					}
					if (topAdIsShow != null && topAdIsShow.equals("1")) {
						mainpageADImg.setVisibility(View.GONE);
					} else {
						mainpageADImg.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		getModuleIsShowAsyncTask.execute(new Void[] { null });
	}

	/**
	 * 获取首页推荐图片
	 */
	private void getMainPageCommend() {
		GetMainPagePicsAsyncTask_New getMainPagePicsAsyncTask_New = new GetMainPagePicsAsyncTask_New(this);
		getMainPagePicsAsyncTask_New.setGetCommendListListener(new GetCommendListListener() {

			@Override
			public void getCommendResult(ArrayList<MainPageCommendModel> commendModels) {
				for (int i = 0; i < commendModels.size(); i++) {
					MainPageCommendModel commendModel = commendModels.get(i);
					String url = Tools.getSmallPicUrl(commendModel.getDataPic(),1);
					switch (commendModel.getOrderflag()) {
					case 0:
						Picasso.with(MainPageNew.this).load(url).placeholder(R.drawable.goods_shop_list_default_img)
								.error(R.drawable.goods_shop_list_default_img).into(ad0);
						ad0.setOnClickListener(new MainPageImageOnClick(commendModel));
						break;
					case 1:
						Picasso.with(MainPageNew.this).load(url).placeholder(R.drawable.goods_shop_list_default_img)
								.error(R.drawable.goods_shop_list_default_img).into(ad1);
						ad1.setOnClickListener(new MainPageImageOnClick(commendModel));
						break;
					case 2:
						Picasso.with(MainPageNew.this).load(url).placeholder(R.drawable.goods_shop_list_default_img)
								.error(R.drawable.goods_shop_list_default_img).into(ad2);
						ad2.setOnClickListener(new MainPageImageOnClick(commendModel));
						break;
					case 3:
						Picasso.with(MainPageNew.this).load(url).placeholder(R.drawable.goods_shop_list_default_img)
								.error(R.drawable.goods_shop_list_default_img).into(ad3);
						ad3.setOnClickListener(new MainPageImageOnClick(commendModel));
						break;
					case 4:
						Picasso.with(MainPageNew.this).load(url).placeholder(R.drawable.goods_shop_list_default_img)
								.error(R.drawable.goods_shop_list_default_img).into(ad4);
						ad4.setOnClickListener(new MainPageImageOnClick(commendModel));
						break;
					case 5:
						Picasso.with(MainPageNew.this).load(url).placeholder(R.drawable.goods_shop_list_default_img)
								.error(R.drawable.goods_shop_list_default_img).into(ad5);
						ad5.setOnClickListener(new MainPageImageOnClick(commendModel));
						break;
					case 6:
						Picasso.with(MainPageNew.this).load(url).placeholder(R.drawable.goods_shop_list_default_img)
								.error(R.drawable.goods_shop_list_default_img).into(ad6);
						ad6.setOnClickListener(new MainPageImageOnClick(commendModel));
						break;
					case 7:
						Picasso.with(MainPageNew.this).load(url).placeholder(R.drawable.goods_shop_list_default_img)
								.error(R.drawable.goods_shop_list_default_img).into(ad7);
						ad7.setOnClickListener(new MainPageImageOnClick(commendModel));
						break;
					case 8:
						Picasso.with(MainPageNew.this).load(url).placeholder(R.drawable.goods_shop_list_default_img)
								.error(R.drawable.goods_shop_list_default_img).into(ad8);
						ad8.setOnClickListener(new MainPageImageOnClick(commendModel));
						break;
					case 9:
						Picasso.with(MainPageNew.this).load(url).placeholder(R.drawable.goods_shop_list_default_img)
								.error(R.drawable.goods_shop_list_default_img).into(ad9);
						ad9.setOnClickListener(new MainPageImageOnClick(commendModel));
						break;
					}
				}
			}
		});
		getMainPagePicsAsyncTask_New.execute(new Void[] { null });
	}

	private class MainPageImageOnClick implements OnClickListener {
		MainPageCommendModel mainPageCommendModel = null;// 主页推荐图片

		public MainPageImageOnClick(MainPageCommendModel mainPageCommendModel) {
			this.mainPageCommendModel = mainPageCommendModel;
		}

		@Override
		public void onClick(View v) {
			if (mainPageCommendModel != null) {
				switch (Integer.parseInt(mainPageCommendModel.getDataType())) {
				case 0:
					Intent adIntent = new Intent(MainPageNew.this, JumpToGoodsShopWebView.class);
					String url = "";
					String shareUrl = "";
					if (CommonApplication.USER_KEY != null && !CommonApplication.USER_KEY.equals("")) {
						url = mainPageCommendModel.getDataUrl() + "&activitykey=" + mainPageCommendModel.getDatakey();
						shareUrl = mainPageCommendModel.getDataUrl() + "&infoType=6" + "&activitykey="
								+ mainPageCommendModel.getDatakey() + "&mobile=" + CommonApplication.USER_NAME;
					} else {
						url = mainPageCommendModel.getDataUrl() + "&activitykey=" + mainPageCommendModel.getDatakey();
						shareUrl = mainPageCommendModel.getDataUrl() + "&activitykey="
								+ mainPageCommendModel.getDatakey() + "&mobile=";
					}
					adIntent.putExtra("url", url);
					adIntent.putExtra("title", mainPageCommendModel.getDataName());
					adIntent.putExtra("shareUrl", shareUrl);
					adIntent.putExtra("sharePicUrl", mainPageCommendModel.getDataPic());
					adIntent.putExtra("flag", 1);
					CommonApplication.startActvityWithAnim(MainPageNew.this, adIntent);
					break;
				case 1:// 商品
					if (mainPageCommendModel.getObjkey() != null) {
						Intent goodsIntent = new Intent(MainPageNew.this, GoodsItemDetail.class);
						goodsIntent.putExtra("goodsKey", mainPageCommendModel.getObjkey());
						CommonApplication.startActvityWithAnim(MainPageNew.this, goodsIntent);
					}
					break;
				case 2:// 门店
					if (mainPageCommendModel.getObjkey() != null) {
						Intent shopIntent = new Intent(MainPageNew.this, ShopDetailNew2.class);
						shopIntent.putExtra("shopKey", mainPageCommendModel.getObjkey());
						CommonApplication.startActvityWithAnim(MainPageNew.this, shopIntent);
					}
					break;
				}
			}
		}

	}

	/**
	 * @param view
	 * @Description 初始化顶部view
	 */
	@SuppressLint("ClickableViewAccessibility")
	private void initView(View view) {

		tehuiAdViewPager = (ViewPager) view.findViewById(R.id.tehui_adv_pager);
		AdViewPager = (ViewPager) view.findViewById(R.id.adv_pager);
		group = (ViewGroup) view.findViewById(R.id.viewGroup);
		group1 = (ViewGroup) view.findViewById(R.id.viewGroup1);
		desc = (TextView) view.findViewById(R.id.desc);
		newsNumber = (TextView) findViewById(R.id.news_number);
		ad0 = (ImageView) view.findViewById(R.id.ad0);
		ad1 = (ImageView) view.findViewById(R.id.ad1);
		ad2 = (ImageView) view.findViewById(R.id.ad2);
		ad3 = (ImageView) view.findViewById(R.id.ad3);
		ad4 = (ImageView) view.findViewById(R.id.ad4);
		ad5 = (ImageView) view.findViewById(R.id.ad5);
		ad6 = (ImageView) view.findViewById(R.id.ad6);
		ad7 = (ImageView) view.findViewById(R.id.ad7);
		ad8 = (ImageView) view.findViewById(R.id.ad8);
		ad9 = (ImageView) view.findViewById(R.id.ad9);
		
		backTopImg = (ImageView) findViewById(R.id.back_top_img);
		backTopImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				main_page_goods_gird.setSelection(0);
				backTopImg.setVisibility(View.GONE);
			}
		});
		mainPageCenterImg = (ImageView) view.findViewById(R.id.mainpage_centenr_ad_img);
		mainPageCenterImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent adIntent = new Intent(MainPageNew.this, GroupPurchaseListActivity.class);// 跳转到团购页面
				CommonApplication.startActvityWithAnim(MainPageNew.this, adIntent);
			}
		});
		mainPageAdvertImg = (ImageView) findViewById(R.id.mainpage_advert_ad_img);
		mainPageAdvertImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent adIntent = new Intent(MainPageNew.this, JumpToGoodsShopWebView.class);
				adIntent.putExtra("url", advertUrl);
				adIntent.putExtra("shareUrl", advertUrl + "&infoType=6");
				adIntent.putExtra("title", advertTitle);
				adIntent.putExtra("sharePicUrl", advertImgUrl);
				adIntent.putExtra("flag", 1);
				CommonApplication.startActvityWithAnim(MainPageNew.this, adIntent);
			}
		});
		mSystemMessage = (ImageView) findViewById(R.id.search_title_news);// 点击消息，跳转到消息中心
		mSystemMessage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (CommonApplication.USER_KEY != null && !(CommonApplication.USER_KEY.equals(""))) {
					Intent intent = new Intent(MainPageNew.this, MessageTypeActivity.class);
					startActivity(intent);
				} else {
					Intent loginIntent = new Intent(MainPageNew.this, ChooseLoginRegistPage.class);
					CommonApplication.startActvityResultWithAnim(MainPageNew.this, loginIntent,
							1);
				}
			}
		});

		findViewById(R.id.all_type).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent searchIntent = new Intent(MainPageNew.this, AllTypeActivity.class);
				CommonApplication.startActvityWithAnim(MainPageNew.this, searchIntent);
			}
		});
		search_input_edit = (EditText) findViewById(R.id.search_input_edit);
		search_input_edit.setHint(CommonApplication.MAIN_SEARCH_HINTSTR);
		search_input_edit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent searchIntent = new Intent(MainPageNew.this, SearchActivity.class);

				searchIntent.putExtra("type", "");
				CommonApplication.startActvityWithAnim(MainPageNew.this, searchIntent);
			}
		});

		goodTypeGrid = (DefineGridView) findViewById(R.id.goods_type_grid);
		goodTypeGrid.setOnItemClickListener(new GoodTypeOnItemClickListener());
		main_type_layout = (LinearLayout) findViewById(R.id.main_type_layout);

		mainpageADImg = (ImageView) findViewById(R.id.mainpage_activity_img);// ---------经营活动图
		mainpageADImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent adIntent = new Intent(MainPageNew.this, JumpToGoodsShopWebView.class);
				adIntent.putExtra("url", topAdUrl);
				adIntent.putExtra("shareUrl", topAdUrl + "&infoType=6");
				adIntent.putExtra("title", topAdTitle);
				adIntent.putExtra("sharePicUrl", topAdImgUrl);
				adIntent.putExtra("flag", 1);
				CommonApplication.startActvityWithAnim(MainPageNew.this, adIntent);
			}
		});
		initGoodsTypeGrid();
	}

	/**
	 * @Description 分类
	 */
	private void initGoodsTypeGrid() {
		GetMainClassifyFromNet getMainClassifyFromNet = new GetMainClassifyFromNet(this);
		getMainClassifyFromNet.setMainClassifyListener(new MainClassifyListener() {

			@Override
			public void getMainClassifyModels(ArrayList<MainClassifyModel> mainClassifyModels) {
				if (mainClassifyModels != null) {
					if (goodsTypeGirdAdapter == null) {
						goodsTypeGirdAdapter = new GoodsTypeGirdAdapter(MainPageNew.this, mainClassifyModels);
						goodTypeGrid.setAdapter(goodsTypeGirdAdapter);
					} else {
						goodsTypeGirdAdapter.notifyDataSetChanged();
					}
				} else {
					main_type_layout.setVisibility(View.GONE);
				}
			}
		});
		getMainClassifyFromNet.execute(new Void[] { null });
	}

	/**
	 * @Description 获取店铺信息需要自行拼接数据
	 */
	private void getMainPageShops(boolean isRefresh, boolean isShowLoading) {
		if (isRefresh) {
			currentPage = 0;
			mainPageShopListAdapter = null;
		}
		fromNum = currentPage * dataNum + 1;
		toNum = fromNum + dataNum - 1;
		GetMainPageShopsyncTask getMainPageShopsyncTask = new GetMainPageShopsyncTask(MainPageNew.this, isShowLoading, fromNum, toNum);
		getMainPageShopsyncTask.setQueryRecommendShopListener(new QueryRecommendShopListener() {
			@Override
			public void recommendShopResult(ArrayList<MainShopModel> mainShopModels) {
				if (mainShopModels != null) {
					currentPage++;
					if (mainPageShopListAdapter == null) {
						mainPageShopListAdapter = new MainPageShopListAdapter(MainPageNew.this, mainShopModels);
						main_page_goods_gird.setAdapter(mainPageShopListAdapter);
					} else {
						mainPageShopListAdapter.refleashShopList(mainShopModels);
					}
				}
				boolean isHasMoreData = false;
				if (null != mainShopModels && mainShopModels.size() >= dataNum) {
					isHasMoreData = true;
				}
				setRefreshViewState(isHasMoreData);
			}
		});
		getMainPageShopsyncTask.execute(new Void[] {});
	}

	public void setRefreshViewState(boolean isHasMoreData) {
		refreshListView.onPullDownRefreshComplete();
		refreshListView.onPullUpRefreshComplete();
		refreshListView.setHasMoreData(isHasMoreData);
		refreshListView.setLastUpdatedLabel(CommonApplication.formatDateTime());
	}

	class GoodTypeOnItemClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			MainClassifyModel mainClassifyModel = ((MainClassifyModel) parent.getAdapter().getItem(position));
			if (mainClassifyModel.getIsgoodstype().equals("0")) {
				Intent intent = new Intent(MainPageNew.this, ShopItemList.class);
				intent.putExtra("key", mainClassifyModel.getGoodstypekey());
				intent.putExtra("isend", mainClassifyModel.getIsend());// 判断是否是最后一级，1:是，0：不是
				CommonApplication.startActvityWithAnim(MainPageNew.this, intent);
			} else {
				String url = mainClassifyModel.getUrl();
				Intent standardIntent = new Intent(MainPageNew.this, JumpToGoodsShopWebView.class);
				standardIntent.putExtra("url", url);
				standardIntent.putExtra("shareUrl", mainClassifyModel.getUrl() + "&infoType=6");
				standardIntent.putExtra("title", mainClassifyModel.getClassifyname());
				standardIntent.putExtra("sharePicUrl", mainClassifyModel.getPicurl());
				standardIntent.putExtra("flag", 1);
				CommonApplication.startActvityWithAnim(MainPageNew.this, standardIntent);
			}
		}

	}

	/**
	 * @Description 查询消息数量
	 */
	private void getNotReadNewsNum_New() {

		if (CommonApplication.USER_KEY != null && !CommonApplication.USER_KEY.equals("")) {
			GetNotReadNewsNumFromNet_New getNotReadNewsNumFromNet_New = new GetNotReadNewsNumFromNet_New(
					CommonApplication.USER_KEY);
			getNotReadNewsNumFromNet_New.setGetNotReadNewsNumListener(new GetNotReadNewsNumListener() {

				@Override
				public void queryNotReadNewsNumResult(NotReadNumModel NotReadNumModel) {
					String count = NotReadNumModel.getCount();
					if (count != null && !count.equals("0")) {
						newsNumber.setVisibility(View.VISIBLE);
					} else {
						newsNumber.setVisibility(View.GONE);
					}
				}

			});
			getNotReadNewsNumFromNet_New.execute(new Void[] { null });
		} else {
			newsNumber.setVisibility(View.GONE);
		}

	}

	private final class GuidePageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {

			what.getAndSet(arg0);
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[arg0].setImageResource(R.drawable.banner_dot_focus);
				if (arg0 != i) {
					imageViews[i].setImageResource(R.drawable.banner_dot_custom);
				}
			}

		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		getNotReadNewsNum_New();
	}

	@Override
	protected void onDestroy() {
		autoPlayThread.interrupt();
		viewHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		getMainPageShops(true, false);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		getMainPageShops(false, false);
	}

	private void urlFilter(String url) {
		if (url.contains("jumptype")) {
			if (url.contains("/cate/food.do")) {
				String goodsKey = "";
				String[] strs = url.split("&");
				for (int i = 0; i < strs.length; i++) {
					if (strs[i].contains("goodkey=")) {
						goodsKey = strs[i].substring(strs[i].indexOf("=") + 1);
					}
				}
				Intent goodsIntent = new Intent(this, GoodsItemDetail.class);
				goodsIntent.putExtra("goodsKey", goodsKey);
				CommonApplication.startActvityWithAnim(this, goodsIntent);
			} else if (url.contains("/shopInfo/queryShopInfo.do")) {
				// 普通门店
				String shopkey = "";
				String[] strs = url.split("&");
				for (int i = 0; i < strs.length; i++) {
					if (strs[i].contains("shopkey=")) {
						shopkey = strs[i].substring(strs[i].indexOf("=") + 1);
					}
				}
				Intent appriseIntent = new Intent(this, ShopDetailInfo_New.class);
				appriseIntent.putExtra("shopKey", shopkey);
				CommonApplication.startActvityWithAnim(this, appriseIntent);
			} else if (url.contains("/shopInfo/showShopDetail.do")) {
				// 订座门店
				String shopkey = "";
				String[] strs = url.split("&");
				for (int i = 0; i < strs.length; i++) {
					if (strs[i].contains("shopkey=")) {
						shopkey = strs[i].substring(strs[i].indexOf("=") + 1);
					}
				}
				Intent appriseIntent = new Intent(this, ShopDetailInfo.class);
				appriseIntent.putExtra("shopKey", shopkey);
				CommonApplication.startActvityWithAnim(this, appriseIntent);
			} else if (url.contains("/payment/showPayPage.do")) {
				// 支付页面
				String codeValue = "";
				String[] strs = url.split("&");
				for (int i = 0; i < strs.length; i++) {
					if (strs[i].contains("codeValue=")) {
						codeValue = strs[i].substring(strs[i].indexOf("=") + 1);
					}
				}
				Intent payIntent = new Intent(this, ShoppingPaymentType.class);
				payIntent.putExtra("orderValue", codeValue);
				CommonApplication.startActvityWithAnim(this, payIntent);

			} else if (url.contains("jumptype=6")) {
				if (url.contains("plateKey")) {
					String plateKey = "";
					String[] strs = url.split("&");
					for (int i = 0; i < strs.length; i++) {
						if (strs[i].contains("plateKey=")) {
							plateKey = strs[i].substring(strs[i].indexOf("=") + 1);
						}
					}
					// 跳原版块
					Intent payIntent = new Intent(this, BBSLocalDiscountActivity.class);
					payIntent.putExtra("plateKey", plateKey);
					CommonApplication.startActvityWithAnim(this, payIntent);

				} else if (url.contains("topicKey")) {
					String topicKey = "";
					String[] strs = url.split("&");
					for (int i = 0; i < strs.length; i++) {
						if (strs[i].contains("topicKey=")) {
							topicKey = strs[i].substring(strs[i].indexOf("=") + 1);
						}
					}
					// 跳转热帖
					Intent payIntent = new Intent(this, BBSHotDetailInfo.class);
					payIntent.putExtra("topic_key", topicKey);
					CommonApplication.startActvityWithAnim(this, payIntent);
				}

			}
		}
	}

	/**
	 * 顶部广告监听
	 */
	private class AdViewOnClick implements OnClickListener {
		private ActivityModel activityModel;

		public AdViewOnClick(ActivityModel activityModel) {
			this.activityModel = activityModel;
		}

		@Override
		public void onClick(View arg0) {
			String userKey = "";
			if (CommonApplication.USER_KEY != null && !CommonApplication.USER_KEY.equals("")) {
				userKey = CommonApplication.USER_KEY;
			}
			Intent phoneIntent = new Intent(MainPageNew.this, JumpToGoodsShopWebView.class);
			phoneIntent.putExtra("title", activityModel.getActivityName());
			phoneIntent.putExtra("flag", 1);
			phoneIntent.putExtra("sharePicUrl", activityModel.getActivityPic());
			phoneIntent.putExtra("activityKey", activityModel.getActivityKey());
			String url = activityModel.getVisitUrl() + "&infoType=6" + "&mobile=" + CommonApplication.USER_NAME
					+ "&userkey=" + userKey + "&activitykey=" + activityModel.getActivityKey() + "&appversion="
					+ CommonApplication.VERSION_NAME;
			String shareUrl = activityModel.getVisitUrl() + "&mobile=" + CommonApplication.USER_NAME + "&activitykey="
					+ activityModel.getActivityKey();
			phoneIntent.putExtra("url", url);
			phoneIntent.putExtra("shareUrl", shareUrl);
			CommonApplication.startActvityWithAnim(MainPageNew.this, phoneIntent);
		}
	}
}
