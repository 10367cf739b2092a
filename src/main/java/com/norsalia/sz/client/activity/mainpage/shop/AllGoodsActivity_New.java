package com.norsalia.sz.client.activity.mainpage.shop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsalia.jy.base.common.view.PullToRefreshBase;
import com.norsalia.jy.base.common.view.PullToRefreshGridView;
import com.norsalia.jy.base.utils.Tools;
import com.norsalia.sz.client.activity.ChooseLoginRegistPage;
import com.norsalia.sz.client.activity.mainpage.model.QueryGoodsModel;
import com.norsalia.sz.client.activity.mainpage.model.QueryModel;
import com.norsalia.sz.client.activity.mainpage.net.GetQueryResultFromNet;
import com.norsalia.sz.client.activity.mainpage.shop.adapter.GoodsGridAdapter_New;
import com.norsalia.sz.client.activity.mainpage.shop.model.TypeModel;
import com.norsalia.sz.client.activity.mainpage.user.message.MessageTypeActivity;
import com.norsalia.sz.client.activity.mainpage.user.model.NotReadNumModel;
import com.norsalia.sz.client.activity.mainpage.user.net.GetNotReadNewsNumFromNet_New;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.view.GoodsScreenPopup;
import com.norsalia.sz.client.common.view.GoodsSelectionPopup;
import com.norsalia.sz.client.main.R;

import java.util.ArrayList;

public class AllGoodsActivity_New extends Activity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener<GridView>, GetNotReadNewsNumFromNet_New.GetNotReadNewsNumListener {

	private TextView classify_btn;// 全部分类按钮
	private TextView cancel_btn;// 取消按钮
	private TextView search_input_edit;// 搜索输入框

	private LinearLayout newGoodsLayout;// 新品布局
	private LinearLayout priceLayout;// 价格布局
	private LinearLayout saleLayout;// 销量布局
	private GoodsGridAdapter_New goodsGridAdapter;// 商品列表适配器
	private ImageView messageIcon;// 消息图标
	private LinearLayout noLayout;// 没有数据布局
	private TextView news_number;// 消息条数
	private PullToRefreshGridView pullToRefreshGridView;// 下拉列表
	private GridView goodsGridView;// 商品列表GRIDVIEW
	private String sortcol = "";// 排序类型
	private int start = 0;// 起始位置
	private String shopKey;// 店铺KEY
	private int dataNum = 20;// 默认请求数据条数
	private String startPrice = "";// 开始价格
	private String endPrice = "";// 结束价格
	private String distance = "";// 结束距离
	private double latitude, longitude;// 经纬度
	private String searchStr = "";// 输入搜索内容
	private String typeKey;// 分类页传来的类别
	private GoodsScreenPopup goodsScreenPopup;// 商品筛选弹出窗口
	private ArrayList<TypeModel> selectTypeModels = new ArrayList<TypeModel>();// 选择类别集合
	private ArrayList<String> selectDiscount;// 选择优惠集合

	private GoodsSelectionPopup goodsSelectionPopup;// 商品筛选弹出窗口
	private ArrayList<QueryGoodsModel> queryGoodsModels = new ArrayList<QueryGoodsModel>();

	/** 根据排序弹出框的选择切换排序方式并刷新列表 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// 价格由低到高
			case 5:
				sortcol = "5";
				showGoodsGrid(true);
				break;
			// 价格由高到低
			case 1:
				sortcol = "1";
				showGoodsGrid(true);
				break;
			// 销量由低到高
			case 9:
				sortcol = "6";
				showGoodsGrid(true);
				break;
			// 最高销量
			case 2:
				sortcol = "0";
				showGoodsGrid(true);
				break;
			// 人气
			case 4:
				sortcol = "3";
				showGoodsGrid(true);
				break;
			// 最新发布
			case 3:
				sortcol = "2";
				showGoodsGrid(true);
				break;

			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		shopKey = getIntent().getExtras().getString("shopKey");
		sortcol = getIntent().getExtras().getString("sortcol");
		searchStr = getIntent().getExtras().getString("searchstr");
		typeKey = getIntent().getExtras().getString("type");
		setContentView(R.layout.all_goods_new);
		initView();

		getNotReadNewsNum();
	}

	/** 获取新消息个数 */
	private void getNotReadNewsNum() {
		if (CommonApplication.USER_KEY != null
				&& !CommonApplication.USER_KEY.equals("")) {
			GetNotReadNewsNumFromNet_New getNotReadNewsNumFromNet = new GetNotReadNewsNumFromNet_New(
					CommonApplication.USER_KEY);
			getNotReadNewsNumFromNet
					.setGetNotReadNewsNumListener(AllGoodsActivity_New.this);
			getNotReadNewsNumFromNet.execute((Void) null);
		} else {
			news_number.setVisibility(View.GONE);
		}
	}

	/**
	 * @Title: initView
	 * @Description: 初始化控件
	 * @return void 返回类型
	 */

	private void initView() {

		classify_btn = (TextView) findViewById(R.id.classify_btn);
		cancel_btn = (TextView) findViewById(R.id.cancel);
		search_input_edit = (TextView) findViewById(R.id.search_input_edit);
		classify_btn.setOnClickListener(this);
		cancel_btn.setOnClickListener(this);
		search_input_edit.setOnClickListener(this);

		/**
		 * 排序布局
		 */
		newGoodsLayout = (LinearLayout) findViewById(R.id.new_goods_layout);
		saleLayout = (LinearLayout) findViewById(R.id.sale_layout);
		priceLayout = (LinearLayout) findViewById(R.id.price_layout);
		newGoodsLayout.setOnClickListener(this);
		saleLayout.setOnClickListener(this);
		priceLayout.setOnClickListener(this);

		messageIcon = (ImageView) findViewById(R.id.message_icon);
		messageIcon.setOnClickListener(this);
		noLayout = (LinearLayout) findViewById(R.id.no_layout);

		news_number = (TextView) findViewById(R.id.news_number);

		/**
		 * 商品列表
		 */
		pullToRefreshGridView = (PullToRefreshGridView) findViewById(R.id.all_goods_girdview);
		goodsGridView = pullToRefreshGridView.getRefreshableView();
		goodsGridView.setNumColumns(2);
		// 去掉系统滚动条
		goodsGridView.setVerticalScrollBarEnabled(false);
		// 设置列表背景图片
		goodsGridView
				.setSelector(org.xtwl.xfjy.base.R.drawable.transparent);
		goodsGridView.setCacheColorHint(org.xtwl.xfjy.base.R.color.transparent);
		// 去除滚动阴影
		goodsGridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		pullToRefreshGridView.setOnRefreshListener(this);
		pullToRefreshGridView.setPullLoadEnabled(false);
		pullToRefreshGridView.setScrollLoadEnabled(true);
		goodsGridView.setOnItemClickListener(new GoodsGridItemOnClick());

		showGoodsGrid(true);
	}

	/**
	 * @ClassName: GoodsGridItemOnClick
	 * @Description: 走向商品详细介绍界面
	 */
	class GoodsGridItemOnClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> v, View arg1, int pos, long arg3) {
			QueryGoodsModel goodsModel = (QueryGoodsModel) v.getAdapter()
					.getItem(pos);
			// 跳转到商品详情页面
			Intent goodsIntent = new Intent(AllGoodsActivity_New.this,
					GoodsItemDetail.class);
			goodsIntent.putExtra("goodsKey", goodsModel.getGoods_key());
			goodsIntent.putExtra("shopKey", goodsModel.getShop_key());
			CommonApplication
					.startActvityWithAnim(AllGoodsActivity_New.this, goodsIntent);
		}
	}

	/**
	 * @param isRefresh
	 * @return void 返回类型
	 * @Description: 显示商品列表
	 */
	private void showGoodsGrid(boolean isRefresh) {
		if (isRefresh) {
			start = 0;
			goodsGridAdapter = null;
		}
		String disStr = "";
		String queryStr = "";
		String endStr = "";
		if (searchStr != null && !searchStr.equals("")) {
			queryStr = XFJYUtils.GET_SEARCH_GOODS_SOLR_URL_NEW + "goods_name:"
					+ searchStr + "&fq=shop_key:" + shopKey;
		} else {
			queryStr = XFJYUtils.GET_ALL_GOODS_SOLR_URL + "&fq=shop_key:"
					+ shopKey;
		}
		if (typeKey != null && !typeKey.equals("")) {
			queryStr += "&fq=goods_type:*" + typeKey + "*";
		}
		endStr = "&omitHeader=true&wt=json&rows=" + dataNum + "&start=" + start;
		if (CommonApplication.baseLocation != null) {
			disStr = "&spatial=true&indent=true&&fl=*,dist:geodist()"
					+ "&spatial=true" + "&pt="
					+ CommonApplication.baseLocation.getLatitude() + ","
					+ CommonApplication.baseLocation.getLongitude()
					+ "&sfield=loc";
		}

		if (selectTypeModels != null && selectTypeModels.size() > 0) {
			String typeStr = "";
			for (int i = 0; i < selectTypeModels.size(); i++) {
				typeStr += " type_name_copy:" + Uri.encode(Tools.escapeQueryChars((selectTypeModels.get(i)).getName()))
						+ " ";
			}
			queryStr += " AND (" + typeStr + ")";
		}

		// 根据具体条件来拼字符串，就是排序条件
		if (sortcol.equals("1")) // 按价格由高到低
		{
			queryStr += "&sort=price_sort desc";
		} else if (sortcol.equals("0")) // 按销量高低
		{
			queryStr += "&sort=sale_number desc";
		} else if (sortcol.equals("2")) // 按最新发布
		{
			queryStr += "&sort=add_time desc";
		} else if (sortcol.equals("3")) // 按人气
		{
			queryStr += "&sort=popularity desc";
		} else if (sortcol.equals("5")) // 按价格由低到高
		{
			queryStr += "&sort=price_sort asc";
		} else if (sortcol.equals("6")) // 按销量低到高
		{
			queryStr += "&sort=sale_number asc";
		} else if (sortcol.equals("4")) // 最近
		{
			if (CommonApplication.baseLocation != null
					&& CommonApplication.baseLocation.getAddress() != null) {
				latitude = CommonApplication.baseLocation.getLatitude();
				longitude = CommonApplication.baseLocation.getLongitude();
				queryStr += "&sort=geodist() asc&spatial=true&pt=" + latitude
						+ "," + longitude + "&sfield=loc&fl=*,dist:geodist()";
			}
		}

		// 判断价格区间条件
		if (!startPrice.equals("") && !endPrice.equals("")) {
			queryStr += "&fq=price_sort:[" + startPrice + " TO " + endPrice
					+ "]";
		} else if (!startPrice.equals("") && endPrice.equals("")) {
			queryStr += "&fq=price_sort:[" + startPrice + " TO * ]";
		} else if (startPrice.equals("") && !endPrice.equals("")) {
			queryStr += "&fq=price_sort:[ * TO " + endPrice + "]";
		}

		if (selectDiscount != null) {// 存在选择优惠的时候
			if (selectDiscount.size() == 1) {// 只选了一个
				queryStr += "&fq=activity_type_sign:*"
						+ selectDiscount.get(0) + "*";
			} else if (selectDiscount.size() == 2) {// 只选了两个
				queryStr += "&fq=activity_type_sign:*"
						+ selectDiscount.get(0) + "*"
						+ "&fq= activity_type_sign :*"
						+ selectDiscount.get(1) + "*";
			} else if (selectDiscount.size() == 3) {// 只选了三个
				queryStr += "&fq=activity_type_sign:*"
						+ selectDiscount.get(0) + "*"
						+ "&fq= activity_type_sign :*"
						+ selectDiscount.get(1) + "*"
						+ "&fq= activity_type_sign :*"
						+ selectDiscount.get(2) + "*";
			}
		}

		// 按距离筛选
		if (distance != null && !distance.equals("")
				&& CommonApplication.baseLocation != null
				&& CommonApplication.baseLocation.getAddress() != null) {
			latitude = CommonApplication.baseLocation.getLatitude();
			longitude = CommonApplication.baseLocation.getLongitude();
			queryStr += "&spatial=true&indent=true&fq="
					+ Uri.encode("{!geofilt}") + "&pt=" + latitude + ","
					+ longitude + "&sfield=loc&fl=*,dist:geodist()&d="
					+ distance;
		}

		final GetQueryResultFromNet getQueryResultFromNet = new GetQueryResultFromNet(
				AllGoodsActivity_New.this, queryStr + endStr + disStr);
		getQueryResultFromNet
				.setGetQueryResultListener(new GetQueryResultFromNet.GetQueryResultListener() {

					@Override
					public void getQueryResult(QueryModel queryModel) {
						boolean hasMoreData = false;
						if (queryModel != null) {
							queryGoodsModels = queryModel.getDocs();
							if (queryGoodsModels != null) {
								if (queryGoodsModels.size() > 0) {
									start += queryGoodsModels.size();
								}
								noLayout.setVisibility(View.GONE);
								if (goodsGridAdapter == null) {
									goodsGridAdapter = new GoodsGridAdapter_New(
											AllGoodsActivity_New.this,
											queryGoodsModels, "0");
									goodsGridView.setAdapter(goodsGridAdapter);
								} else {
									goodsGridAdapter
											.refleashGoodsList(queryGoodsModels);
								}
								if (queryGoodsModels.size() == dataNum) {
									hasMoreData = true;
								}
							} else {
								noLayout.setVisibility(View.VISIBLE);
							}
						}

						setRefreshViewState(hasMoreData);
					}
				});
		getQueryResultFromNet.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.price_layout:// 价格筛选筛选
			if (goodsScreenPopup == null) {
				goodsScreenPopup = new GoodsScreenPopup(this, "", shopKey, "2", "0");
				goodsScreenPopup.setAnimationStyle(R.style.popwin_alpha_anim_style);
				goodsScreenPopup.setSelectResultListener(new GoodsScreenPopup.SelectResultListener() {
					@Override
					public void selectResult(String startPrice,
											 String endPrice, String distance,
											 ArrayList<TypeModel> selectTypeModelsResuslt,
											 ArrayList<String> selectDiscount) {
						// 返回选中的价格
						AllGoodsActivity_New.this.startPrice = startPrice;
						AllGoodsActivity_New.this.endPrice = endPrice;
						AllGoodsActivity_New.this.distance = distance;
						AllGoodsActivity_New.this.selectTypeModels = selectTypeModelsResuslt;
						AllGoodsActivity_New.this.selectDiscount = selectDiscount;

						showGoodsGrid(true);
					}
				});
			}
			goodsScreenPopup.showAsDropDown(priceLayout, Tools.dip2px(this, 10), 0);
			break;
		case R.id.sale_layout:
			showSelectionPop(this);
			break;
		case R.id.message_icon: {// 走向消息界面
			if (CommonApplication.USER_KEY == null
					|| CommonApplication.USER_KEY.equals("")) {
				Intent intent = new Intent(this, ChooseLoginRegistPage.class);
				CommonApplication
						.startActvityResultWithAnim(this, intent, 1);
			} else {
				Intent messageIntent = new Intent(this,
						MessageTypeActivity.class);
				startActivity(messageIntent);
			}
			break;
		}
		case R.id.cancel:
			this.finish();
			break;
		case R.id.search_input_edit:// 走向搜索界面
		{
			Intent intent = new Intent(this, ShopSearchActivity.class);
			intent.putExtra("shopKey", shopKey);
			CommonApplication.startActvityWithAnim(this, intent);
		}
		break;
		case R.id.classify_btn:// 走向所有分类
		{
			Intent allIntent = new Intent(this,
					AllClassifyActivity.class);
			allIntent.putExtra("shopKey", shopKey);
			CommonApplication.startActvityWithAnim(this,
					allIntent);
		}
		break;
		case R.id.new_goods_layout:// 按最新发布
			sortcol = "2";
			showGoodsGrid(true);
		default:
			break;
		}
	}

	/**
	 * 筛选弹出框方法
	 *
	 * @param allGoodsActivity
	 */
	private void showSelectionPop(AllGoodsActivity_New allGoodsActivity) {
		if (goodsSelectionPopup == null) {
			goodsSelectionPopup = new GoodsSelectionPopup(AllGoodsActivity_New.this, mHandler, "0");
			goodsSelectionPopup.setAnimationStyle(R.style.popwin_alpha_anim_style);
		}
		goodsSelectionPopup.showAsDropDown(priceLayout, Tools.dip2px(this, 10), 0);
	}

	/**
	 * @param hasMoreData
	 * @return void 返回类型
	 * @Description: 设置刷新状态
	 */
	private void setRefreshViewState(boolean hasMoreData) {
		pullToRefreshGridView.onPullDownRefreshComplete();
		pullToRefreshGridView.onPullUpRefreshComplete();
		pullToRefreshGridView.setHasMoreData(hasMoreData);
		pullToRefreshGridView.setLastUpdatedLabel(CommonApplication
				.formatDateTime());
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		showGoodsGrid(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		showGoodsGrid(false);
	}

	@Override
	public void queryNotReadNewsNumResult(NotReadNumModel notReadNumModel) {
		String count = notReadNumModel.getCount();
		if (count != null && !count.equals("0")) {
			news_number.setVisibility(View.VISIBLE);
		} else {
			news_number.setVisibility(View.GONE);
		}
	}
}
