/*
 * Shows one shop's details with its reviews below: onCreate reads the shop key and fires three
 * requests at once, shop info through GetShopInfoFromNet, recommended goods through
 * GetRecommentGoodsAsyncTask and the first review page through the inner GetShopAppraiseAsyncTask.
 * Shop info and recommended goods fill a header view added to the review ListView, and shopModel,
 * set by the shop info callback, is what the tel, address and write-review handlers read. Review
 * paging keeps currentPage, advanced only when a full page of 15 arrives. Writing a review needs a
 * signed-in user, with a login detour through onActivityResult.
 */
package com.norsalia.sz.client.activity.mainpage.shop;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.norsalia.jy.base.common.view.PullToRefreshBase;
import com.norsalia.jy.base.common.view.PullToRefreshListView;
import com.norsalia.jy.base.utils.Tools;
import com.norsalia.jy.base.view.DefineListView;
import com.norsalia.sz.client.activity.ChooseLoginRegistPage;
import com.norsalia.sz.client.activity.mainpage.shop.adapter.ShopDetailAppraiseAdapter;
import com.norsalia.sz.client.activity.mainpage.shop.adapter.ShopOtherGoodsAdapter;
import com.norsalia.sz.client.activity.mainpage.shop.analysis.ShopAppraiseAnalysis;
import com.norsalia.sz.client.activity.mainpage.shop.model.GoodsModel;
import com.norsalia.sz.client.activity.mainpage.shop.model.GoodsModel_New;
import com.norsalia.sz.client.activity.mainpage.shop.model.ShopAppraiseModel;
import com.norsalia.sz.client.activity.mainpage.shop.model.ShopModel;
import com.norsalia.sz.client.activity.mainpage.shop.net.GetRecommentGoodsAsyncTask;
import com.norsalia.sz.client.activity.mainpage.shop.net.GetShopInfoFromNet;
import com.norsalia.sz.client.common.BaseActivity;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.main.R;
import com.norsalia.sz.client.model.HeadModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 商家详情：店铺信息、店铺推荐商品、用户评价（分页），可写评价、进店。
 * extra "shopKey"（MainPageNew、JumpToGoodsShopWebView、ShopSearchListShowView 传入）。
 */
public class ShopDetailInfo extends BaseActivity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener<ListView>, GetShopInfoFromNet.ShopInfoListener,
		GetRecommentGoodsAsyncTask.GetRecommentListener {

	/** 写评价前去登录 */
	private static final int LOGIN_REQUEST = 1;

	/**
	 * Never null after onCreate; an absent extra becomes an empty string that is sent with every
	 * request.
	 */
	private String shopKey;
	/**
	 * Null until getReqult accepts a reply; every reader checks for null first and falls back to
	 * an empty string or a toast.
	 */
	private ShopModel shopModel;

	private PullToRefreshListView appraiseRefreshView;
	private ListView appraiseListView;
	private ShopDetailAppraiseAdapter appraiseAdapter;

	// 头部：店铺信息
	private ImageView shopLogoImg;
	private TextView shopNameText, businessStatusText, shopNoticeText;
	private TextView shopAddressText, shopTelText, businessTimeText, shopDescText;
	private LinearLayout otherGoodsLayout;
	private DefineListView otherGoodsList;
	private TextView noAppraiseText;

	private int currentPage = 0;// 评价从第0页开始
	/**
	 * With 15 per page, page 0 asks for rows 1 to 15 and page 1 for rows 16 to 30.
	 */
	private int pageNum = 15;// 每页评价条数
	// 第一次 onResume 之后才在返回本页时刷新评价（写完评价回来能看到）
	private boolean isFirstResume = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		shopKey = bundle != null ? bundle.getString("shopKey") : null;
		if (shopKey == null) {
			shopKey = "";
		}
		setContentView(R.layout.businessmen_detail_main);
		setClickListener(this);
		initBaseView();
		initView();
		// Called after initView because every callback writes to the header views created there.
		getShopInfo();
	}

	@SuppressLint("InflateParams")
	private void initView() {
		showLeftImg(R.drawable.bbs_return);
		setTitleText("商家详情");

		appraiseRefreshView = (PullToRefreshListView) findViewById(R.id.appraise_refresh_list);
		appraiseRefreshView.setOnRefreshListener(this);
		appraiseRefreshView.setPullLoadEnabled(false);
		appraiseRefreshView.setScrollLoadEnabled(true);
		appraiseListView = appraiseRefreshView.getRefreshableView();
		appraiseListView.setVerticalScrollBarEnabled(false);
		appraiseListView.setSelector(ContextCompat.getDrawable(this, org.xtwl.xfjy.base.R.drawable.transparent));
		appraiseListView.setOverScrollMode(View.OVER_SCROLL_NEVER);

		// 店铺信息作为评价列表的头部
		View headView = LayoutInflater.from(this).inflate(R.layout.businessmen_detail_head, null);
		shopLogoImg = (ImageView) headView.findViewById(R.id.shop_logo_img);
		shopNameText = (TextView) headView.findViewById(R.id.shop_name_text);
		businessStatusText = (TextView) headView.findViewById(R.id.business_status_text);
		shopNoticeText = (TextView) headView.findViewById(R.id.shop_notice_text);
		shopAddressText = (TextView) headView.findViewById(R.id.shop_address_text);
		shopTelText = (TextView) headView.findViewById(R.id.shop_tel_text);
		businessTimeText = (TextView) headView.findViewById(R.id.business_time_text);
		shopDescText = (TextView) headView.findViewById(R.id.shop_desc_text);
		otherGoodsLayout = (LinearLayout) headView.findViewById(R.id.other_goods_layout);
		otherGoodsList = (DefineListView) headView.findViewById(R.id.other_goods_list);
		noAppraiseText = (TextView) headView.findViewById(R.id.no_appraise_text);
		headView.findViewById(R.id.address_layout).setOnClickListener(this);
		headView.findViewById(R.id.tel_layout).setOnClickListener(this);
		otherGoodsLayout.setVisibility(View.GONE);
		noAppraiseText.setVisibility(View.GONE);
		// The header is added before the first setAdapter call, which older ListView versions
		// require; later setAdapter calls keep it.
		appraiseListView.addHeaderView(headView);
		// 先放一个空适配器，头部立即可见
		appraiseAdapter = new ShopDetailAppraiseAdapter(this, new ArrayList<ShopAppraiseModel>());
		appraiseListView.setAdapter(appraiseAdapter);

		otherGoodsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Items come from ShopOtherGoodsAdapter, built from the converted GoodsModel list
				// in getGoodsResult.
				GoodsModel goodsModel = (GoodsModel) parent.getAdapter().getItem(position);
				if (goodsModel != null) {
					Intent intent = new Intent(ShopDetailInfo.this, GoodsItemDetail.class);
					intent.putExtra("goodsKey", goodsModel.getGoodskey());
					CommonApplication.startActvityWithAnim(ShopDetailInfo.this, intent);
				}
			}
		});

		findViewById(R.id.write_comment_btn).setOnClickListener(this);
		findViewById(R.id.enter_shop_btn).setOnClickListener(this);
	}

	/**
	 * 店铺信息、推荐商品、第一页评价
	 */
	private void getShopInfo() {
		GetShopInfoFromNet getShopInfoFromNet = new GetShopInfoFromNet(this, shopKey, true);
		getShopInfoFromNet.setShopInfoListener(this);
		getShopInfoFromNet.startGetShopInfo();

		GetRecommentGoodsAsyncTask getRecommentGoodsAsyncTask = new GetRecommentGoodsAsyncTask(this, shopKey, "0");
		getRecommentGoodsAsyncTask.setGetRecommentListener(this);
		getRecommentGoodsAsyncTask.execute((Void) null);

		// The three requests run independently, so their callbacks may arrive in any order; each
		// one writes only its own part of the screen.
		refreshAppraiseList(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first resume follows onCreate, which already asked for review page 0, so only later
		// resumes, such as returning from writing a review or from login, reload the reviews.
		if (isFirstResume) {
			isFirstResume = false;
		} else {
			refreshAppraiseList(true);
		}
	}

	@Override
	public void getReqult(ShopModel shopModel) {
		if (isFinishing()) {
			return;
		}
		// A null code counts as success; only a code other than "0" after trimming is rejected,
		// leaving the previous shopModel in place.
		String resultCode = shopModel.getResultCode();
		if (resultCode != null && !resultCode.trim().equals("0")) {
			Tools.showToast(this, "获取商家信息失败");
			return;
		}
		this.shopModel = shopModel;
		shopNameText.setText(textOf(shopModel.getShopName()));
		// The title falls back to the default when the name is missing or the text "null".
		setTitleText(textOf(shopModel.getShopName()).equals("") ? "商家详情" : shopModel.getShopName());
		shopAddressText.setText(textOf(shopModel.getShopAddress()));
		shopTelText.setText(textOf(getShopTel()));
		businessTimeText.setText("营业时间：" + textOf(shopModel.getBusinesshours()));
		shopDescText.setText(textOf(shopModel.getShopDesc()));
		String notice = textOf(shopModel.getShopnotice());
		shopNoticeText.setVisibility(notice.equals("") ? View.GONE : View.VISIBLE);
		shopNoticeText.setText("公告：" + notice);
		// isinbusiness 不为 "0" 是临时打烊；businessstatus 为 "0" 是在营业时间内
		String inBusiness = textOf(shopModel.getIsinbusiness());
		String status = textOf(shopModel.getBusinessstatus());
		// Hidden only when both fields are empty; the text is still set below either way.
		businessStatusText.setVisibility(status.equals("") && inBusiness.equals("") ? View.GONE : View.VISIBLE);
		// Examples: isinbusiness "1" shows 临时打烊 whatever the status; isinbusiness "0" or empty
		// with status "0" shows 营业中; any other status, including empty, shows 休息中.
		if (!inBusiness.equals("") && !inBusiness.equals("0")) {
			businessStatusText.setText("临时打烊");
		} else {
			businessStatusText.setText(status.equals("0") ? "营业中" : "休息中");
		}
		String logo = textOf(shopModel.getShopLogo());
		// With no logo the image view keeps what its layout gives it; otherwise Picasso shows the
		// default picture while loading and on error.
		if (!logo.equals("")) {
			Picasso.with(this).load(Tools.getSmallPicUrl(logo, 1))
					.placeholder(R.drawable.goods_shop_list_default_img)
					.error(R.drawable.goods_shop_list_default_img).into(shopLogoImg);
		}
	}

	/**
	 * 服务电话，没有时用联系人电话
	 */
	private String getShopTel() {
		// Called from getReqult after shopModel is set and from the tel click, where a shop not
		// yet loaded yields an empty string and a toast.
		if (shopModel == null) {
			return "";
		}
		String tel = textOf(shopModel.getServicetel());
		return tel.equals("") ? textOf(shopModel.getLinkmantel()) : tel;
	}

	/**
	 * 解析出的空字段可能是 null 或文字 "null"，都当作空串
	 */
	private static String textOf(String str) {
		// Only real null or the exact text "null" count as empty; blank or whitespace strings pass
		// through unchanged.
		return str == null || str.equals("null") ? "" : str;
	}

	@Override
	public void getGoodsResult(ArrayList<GoodsModel_New> result) {
		if (isFinishing()) {
			return;
		}
		// Converts the recommendation models one-for-one and in order into the GoodsModel type
		// that ShopOtherGoodsAdapter takes.
		ArrayList<GoodsModel> goodsModels = new ArrayList<GoodsModel>();
		for (GoodsModel_New goodsModel_New : result) {
			GoodsModel goodsModel = new GoodsModel();
			goodsModel.setGoodskey(goodsModel_New.getGoodsKey());
			goodsModel.setShopkey(goodsModel_New.getShopKey());
			goodsModel.setGoodsname(goodsModel_New.getGoodsName());
			goodsModel.setGoodstype(goodsModel_New.getGoodsType());
			goodsModel.setPicUrl(goodsModel_New.getGoodsPics());
			// 推荐接口可能只带 price，没有 pricelow
			String price = textOf(goodsModel_New.getPriceLow());
			// Example: priceLow "null" and price "12" give "￥12"; priceLow "9.9" gives "￥9.9"
			// whatever price holds; if both are empty the shown price is just "￥".
			goodsModel.setGoodsprice("￥" + (price.equals("") ? textOf(goodsModel_New.getPrice()) : price));
			goodsModel.setGoodsoldprice(textOf(goodsModel_New.getPriceOld()));
			goodsModels.add(goodsModel);
		}
		// An empty list hides the whole recommended block, though the adapter is still set.
		otherGoodsLayout.setVisibility(goodsModels.size() > 0 ? View.VISIBLE : View.GONE);
		otherGoodsList.setAdapter(new ShopOtherGoodsAdapter(this, goodsModels));
	}

	/**
	 * 店铺评价列表请求（与商品评价同一接口，只传 shopkey）
	 */
	private String getAppraiseListRequest(int fromNum, int toNum) {
		HeadModel headModel = new HeadModel(XFJYUtils.COMMENT_MODULAY, XFJYUtils.INTERFACE_APPRISE_LIST);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("shopkey", shopKey);
		params.put("goodskey", "");
		// The row range goes into the XML as strings, the same inclusive range refreshAppraiseList
		// computed.
		return XmlUtils.createXML(headModel, params, false, true, String.valueOf(fromNum), String.valueOf(toNum));
	}

	/**
	 * @param isRefresh true 时从第0页重新加载
	 */
	private void refreshAppraiseList(boolean isRefresh) {
		if (isRefresh) {
			currentPage = 0;
		}
		// Rows are 1-based and inclusive: currentPage 1 gives 16 to 30.
		int fromNum = currentPage * pageNum + 1;
		int toNum = fromNum + pageNum - 1;
		// The task keeps isRefresh so its result knows whether to replace the adapter or append to
		// it.
		new GetShopAppraiseAsyncTask(isRefresh).execute(getAppraiseListRequest(fromNum, toNum));
	}

	/**
	 * A non-static inner task, so onPostExecute reads and writes the activity's currentPage,
	 * adapter and views on the main thread.
	 */
	class GetShopAppraiseAsyncTask extends AsyncTask<String, Void, ArrayList<ShopAppraiseModel>> {

		private boolean isRefresh;

		public GetShopAppraiseAsyncTask(boolean isRefresh) {
			this.isRefresh = isRefresh;
		}

		@Override
		protected ArrayList<ShopAppraiseModel> doInBackground(String... params) {
			try {
				String resultXml = CommonApplication.getInfo(params[0], 6);
				return new ShopAppraiseAnalysis(resultXml).getAppraiseModels();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(ArrayList<ShopAppraiseModel> shopAppraiseModels) {
			super.onPostExecute(shopAppraiseModels);
			if (isFinishing()) {
				return;
			}
			boolean hasMoreData = false;
			// On null the current rows stay, no page is advanced, and loading more is turned off
			// until the next refresh.
			if (shopAppraiseModels != null) {
				if (isRefresh) {
					// A refresh replaces the adapter, dropping earlier rows; the header stays
					// because it belongs to the ListView.
					appraiseAdapter = new ShopDetailAppraiseAdapter(ShopDetailInfo.this, shopAppraiseModels);
					appraiseListView.setAdapter(appraiseAdapter);
				} else {
					appraiseAdapter.refreshList(shopAppraiseModels);
				}
				// 满一页才翻页
				if (shopAppraiseModels.size() >= pageNum) {
					// Fewer than 15 rows, an empty page included, means the end was reached and
					// currentPage stays.
					currentPage++;
					hasMoreData = true;
				}
				// Uses the adapter's whole count, so an empty later page keeps the no-review hint
				// hidden.
				noAppraiseText.setVisibility(appraiseAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
			}
			// Both indicators are ended because this result may answer either a pull-down or a
			// pull-up.
			appraiseRefreshView.onPullDownRefreshComplete();
			appraiseRefreshView.onPullUpRefreshComplete();
			appraiseRefreshView.setLastUpdatedLabel(CommonApplication.formatDateTime());
			appraiseRefreshView.setHasMoreData(hasMoreData);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		refreshAppraiseList(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		refreshAppraiseList(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_img:
			finish();
			break;
		case R.id.write_comment_btn:
			// 写评价需要登录
			if (CommonApplication.USER_KEY == null || CommonApplication.USER_KEY.equals("")) {
				// Opens the login screen for a result tagged LOGIN_REQUEST, which onActivityResult
				// handles.
				Tools.showToast(this, "请先登录");
				Intent loginIntent = new Intent(this, ChooseLoginRegistPage.class);
				CommonApplication.startActvityResultWithAnim(this, loginIntent, LOGIN_REQUEST);
			} else {
				Intent commentIntent = new Intent(this, ShopWriteComment.class);
				commentIntent.putExtra("commentobjectkey", shopKey);
				// If shop info has not arrived yet, the review screen gets an empty name.
				commentIntent.putExtra("name", shopModel != null ? textOf(shopModel.getShopName()) : "");
				CommonApplication.startActvityWithAnim(this, commentIntent);
			}
			break;
		case R.id.enter_shop_btn:
			Intent shopIntent = new Intent(this, ShopDetailNew2.class);
			shopIntent.putExtra("shopKey", shopKey);
			CommonApplication.startActvityWithAnim(this, shopIntent);
			break;
		case R.id.address_layout:
			if (shopModel == null || textOf(shopModel.getLatitude()).equals("")) {
				// Also reached when shop info has not loaded yet, since shopModel is then null.
				Tools.showToast(this, "商家位置获取失败");
			} else {
				Intent mapIntent = new Intent(this, ShopAddressMap.class);
				// The coordinates are passed on as the strings the reply held, without parsing.
				mapIntent.putExtra("lat", shopModel.getLatitude());
				mapIntent.putExtra("lng", shopModel.getLongitude());
				mapIntent.putExtra("name", shopModel.getShopName());
				mapIntent.putExtra("address", shopModel.getShopAddress());
				startActivity(mapIntent);
			}
			break;
		case R.id.tel_layout:
			String tel = getShopTel();
			if (tel.equals("")) {
				Tools.showToast(this, "商家电话缺失");
			} else {
				// 只打开拨号界面，由用户确认拨打
				startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel)));
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked; a login is judged only by USER_KEY being non-empty, so
		// cancelling the login leaves this screen as it was.
		super.onActivityResult(requestCode, resultCode, data);
		// 登录回来后直接去写评价
		if (requestCode == LOGIN_REQUEST && CommonApplication.USER_KEY != null
				&& !CommonApplication.USER_KEY.equals("")) {
			// Uses the same extras as the direct write-review path; the onResume that follows also
			// reloads the reviews.
			Intent commentIntent = new Intent(this, ShopWriteComment.class);
			commentIntent.putExtra("commentobjectkey", shopKey);
			commentIntent.putExtra("name", shopModel != null ? textOf(shopModel.getShopName()) : "");
			CommonApplication.startActvityWithAnim(this, commentIntent);
		}
	}
}
