/*
 * Shows one group-buy offer with its goods, stock and status, and lets the user collect it or
 * start an order. onCreate reads the extras, draws any model passed in at once, then starts three
 * independent requests: the XML detail query, the stock query and, when logged in, the
 * collected-state query. Their callbacks share the fields groupModel, stock and isCollected.
 * showStatus combines the first two to pick the status text and to enable or disable the buy
 * button. Buying turns the group's goods into cart models grouped by shop, posts a ready-order
 * request carrying the groupkey, and opens the confirmation page on result code "0".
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

import com.squareup.picasso.Picasso;
import com.norsalia.jy.base.utils.Tools;
import com.norsalia.sz.client.activity.ChooseLoginRegistPage;
import com.norsalia.sz.client.activity.mainpage.shopping.analysis.GetGroupBuyDetailAnalysis;
import com.norsalia.sz.client.activity.mainpage.shopping.model.GroupBuyDetailInfoModel;
import com.norsalia.sz.client.activity.mainpage.shopping.model.GroupBuyGoodsModel;
import com.norsalia.sz.client.activity.mainpage.shopping.model.OrderSureModel;
import com.norsalia.sz.client.activity.mainpage.shopping.model.ShoppingCartGoodsModel;
import com.norsalia.sz.client.activity.mainpage.shopping.net.AddGroupCollectAsyncTask;
import com.norsalia.sz.client.activity.mainpage.shopping.net.CancelGroupCollectAsyncTask;
import com.norsalia.sz.client.activity.mainpage.shopping.net.GetGroupStockAsyncTask;
import com.norsalia.sz.client.activity.mainpage.shopping.net.GetReadyOrderInfoAsyncTask;
import com.norsalia.sz.client.activity.mainpage.shopping.net.ISGroupCollectAsyncTask;
import com.norsalia.sz.client.common.BaseActivity;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.main.R;
import com.norsalia.sz.client.model.HeadModel;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * 团购详情。Extras: groupkey (required), groupcount, discount, shopkey and the Serializable
 * groupBuyDetailInfoModel (shown until the detail arrives).
 * Loads the detail (module uGoods, method queryGroupBuyDetail, GetGroupBuyDetailAnalysis), the
 * stock (GetGroupStockAsyncTask) and the collect state (ISGroupCollectAsyncTask); the collect
 * button adds or cancels the collection; buying builds the ready order from the group's goods and
 * opens ShoppingOrderSureActivity_NEW with tradetype 1 and the groupkey.
 */
public class GroupPurchaseDetailActivity extends BaseActivity implements View.OnClickListener {
	/** 团购详情接口 */
	public static final String QUERY_GROUP_BUY_DETAIL = "queryGroupBuyDetail";
	/** 登录页的请求码 */
	private static final int LOGIN_CODE = 1;

	/**
	 * Sent unchanged in the detail, stock, collect and ready-order requests; it stays null when
	 * the extra is absent.
	 */
	private String groupkey;
	/**
	 * Fallback for the sold count, used only when the loaded model's groupcount is empty after
	 * textOf.
	 */
	private String groupcount;
	/**
	 * Fallback for the discount label, used only when the model's discount is empty after textOf.
	 */
	private String discount;
	/**
	 * Starts as the extra and is replaced by the model's shopkey whenever that is neither null nor
	 * "null". buy uses it as the shop for any goods row that has no shopkey of its own.
	 */
	private String shopkey;
	/**
	 * Null until a model arrives by extra or from the detail query. While it is null,
	 * changeCollect returns without doing anything and buy shows a toast.
	 */
	private GroupBuyDetailInfoModel groupModel;
	/** 库存，null表示未知 */
	private String stock;
	/**
	 * Becomes true only when the collected-state query answers "0" or an add succeeds. It becomes
	 * false again only after a successful cancel.
	 */
	private boolean isCollected = false;

	private ImageView groupPic;
	private TextView groupName, groupDesc, groupPrice, groupOldPrice, groupTime, groupPerson,
			groupStock, groupStatus, collectText, buyBtn;
	private LinearLayout groupGoodsLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getExtras returns null when the activity is started without extras. Using an empty
		// Bundle instead makes every read below return null rather than throw.
		Bundle extras = getIntent().getExtras();
		if (extras == null) {
			extras = new Bundle();
		}
		groupkey = extras.getString("groupkey");
		groupcount = extras.getString("groupcount");
		discount = extras.getString("discount");
		shopkey = extras.getString("shopkey");
		groupModel = (GroupBuyDetailInfoModel) extras.getSerializable("groupBuyDetailInfoModel");
		// The layout must be set and initView run before showGroup, because showGroup writes into
		// the views that initView looks up.
		setContentView(R.layout.group_purchase_detail_main);
		setClickListener(this);
		initBaseView();
		initView();
		// Drawing the passed-in model fills the page before the network answers. A valid detail
		// result later replaces it.
		if (groupModel != null) {
			showGroup(groupModel);
		}
		// The three requests finish in any order. Both the detail path and the stock path end in
		// showStatus, so whichever arrives last decides the button state.
		new GetGroupDetail().execute(getDetailRequest());
		getStock();
		getIsCollected();
	}

	private void initView() {
		setTitleText("团购详情");
		showLeftImg(R.drawable.bbs_return);
		groupPic = (ImageView) findViewById(R.id.group_pic);
		groupName = (TextView) findViewById(R.id.group_name);
		groupDesc = (TextView) findViewById(R.id.group_desc);
		groupPrice = (TextView) findViewById(R.id.group_price);
		groupOldPrice = (TextView) findViewById(R.id.group_old_price);
		groupTime = (TextView) findViewById(R.id.group_time);
		groupPerson = (TextView) findViewById(R.id.group_person);
		groupStock = (TextView) findViewById(R.id.group_stock);
		groupStatus = (TextView) findViewById(R.id.group_status);
		groupGoodsLayout = (LinearLayout) findViewById(R.id.group_goods_layout);
		collectText = (TextView) findViewById(R.id.collect_text);
		buyBtn = (TextView) findViewById(R.id.buy_btn);
		// This replaces the paint's flags with strike-through plus anti-alias, so the old price is
		// drawn crossed out.
		groupOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		collectText.setOnClickListener(this);
		buyBtn.setOnClickListener(this);
	}

	private String getDetailRequest() {
		HeadModel headModel = new HeadModel(XFJYUtils.U_GOODS_MODULAY, QUERY_GROUP_BUY_DETAIL);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("groupkey", groupkey);
		// A guest sends only the groupkey. A non-null user key is added even when it is empty,
		// unlike isLogin, which also rejects "".
		if (CommonApplication.USER_KEY != null) {
			params.put("userkey", CommonApplication.USER_KEY);
		}
		return XmlUtils.createXML(headModel, params, false, true, null, null);
	}

	/** 获取团购详情 */
	class GetGroupDetail extends AsyncTask<String, Void, GroupBuyDetailInfoModel> {
		@Override
		protected GroupBuyDetailInfoModel doInBackground(String... params) {
			try {
				// An IOException, a RuntimeException during parsing, or a null reply all end as a
				// null result that onPostExecute treats as failure.
				String xml = CommonApplication.getInfo(params[0], 2);
				if (xml != null) {
					return new GetGroupBuyDetailAnalysis(xml).GetGroupBuyDetail();
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(GroupBuyDetailInfoModel result) {
			super.onPostExecute(result);
			// A result without a groupkey also counts as failure. The toast appears only when
			// nothing is on screen, so a passed-in model stays visible with no error shown.
			if (result != null && result.getGroupkey() != null) {
				groupModel = result;
				showGroup(result);
			} else if (groupModel == null) {
				Tools.showToast(GroupPurchaseDetailActivity.this, "获取团购详情失败");
			}
		}
	}

	/**
	 * Maps both null and the literal text "null" to "", so labels never print "null". For example,
	 * textOf("null") gives "" and textOf("12") gives "12".
	 */
	private String textOf(String text) {
		return text == null || text.equals("null") ? "" : text;
	}

	@SuppressLint("InflateParams")
	private void showGroup(GroupBuyDetailInfoModel model) {
		if (model.getShopkey() != null && !model.getShopkey().equals("null")) {
			shopkey = model.getShopkey();
		}
		String pic = model.getGrouppic();
		if (pic != null && !pic.equals("") && !pic.equals("null")) {
			Picasso.with(this).load(pic).placeholder(R.drawable.goods_shop_list_default_img)
					.error(R.drawable.goods_shop_list_default_img).into(groupPic);
		} else {
			groupPic.setImageResource(R.drawable.goods_shop_list_default_img);
		}
		groupName.setText(textOf(model.getGroupname()));
		groupDesc.setText(textOf(model.getGroupdesc()));
		groupPrice.setText("团购价：¥" + textOf(model.getGroupprice()));
		// For example, if the model's discount is null and the extra is "8.5", the price line gets
		// the suffix （8.5折）. If both are empty, no suffix is added.
		String discountStr = textOf(model.getDiscount());
		if (discountStr.equals("") && discount != null) {
			discountStr = textOf(discount);
		}
		if (!discountStr.equals("")) {
			groupPrice.append("（" + discountStr + "折）");
		}
		groupOldPrice.setText("¥" + textOf(model.getOldprice()));
		groupTime.setText(textOf(model.getBegintime()) + " 至 " + textOf(model.getEndtime()));
		// For example, lowestperson "3" and count "20" give "3人成团  已团20件". If both are empty, the
		// label is blank.
		String person = "";
		if (!textOf(model.getLowestperson()).equals("")) {
			person = textOf(model.getLowestperson()) + "人成团";
		}
		String count = textOf(model.getGroupcount());
		if (count.equals("") && groupcount != null) {
			count = groupcount;
		}
		groupPerson.setText(person + (count.equals("") ? "" : "  已团" + count + "件"));
		// Zero or a negative limit means no per-person limit is shown. For example, 2 appends "
		// 每人限购2份".
		if (model.getLimitcount() > 0) {
			groupPerson.append("  每人限购" + model.getLimitcount() + "份");
		}
		// The model's stock is used only while stock is still null. A value that the dedicated
		// stock query already delivered is never overwritten by the detail's copy.
		if (model.getStock() != null && stock == null) {
			stock = model.getStock();
			showStock();
		}

		// Clearing first keeps goods rows from doubling when showGroup runs twice: once for the
		// passed-in model and again for the loaded detail.
		groupGoodsLayout.removeAllViews();
		ArrayList<GroupBuyGoodsModel> goodsModels = model.getGroupBuyGoodsModels();
		if (goodsModels != null) {
			LayoutInflater inflater = LayoutInflater.from(this);
			for (GroupBuyGoodsModel goodsModel : goodsModels) {
				View view = inflater.inflate(R.layout.group_buy_goods_item, null);
				ImageView goodsImg = (ImageView) view.findViewById(R.id.goods_img);
				TextView goodsName = (TextView) view.findViewById(R.id.goods_name);
				TextView goodsSpec = (TextView) view.findViewById(R.id.goods_spec);
				TextView goodsCount = (TextView) view.findViewById(R.id.goods_count);
				TextView goodsPrice = (TextView) view.findViewById(R.id.goods_price);
				String goodsPic = goodsModel.getGoodspic();
				if (goodsPic != null && !goodsPic.equals("") && !goodsPic.equals("null")) {
					// Goods rows load the variant returned by Tools.getSmallPicUrl, while the
					// group picture loads its URL as given.
					Picasso.with(this).load(Tools.getSmallPicUrl(goodsPic, 1))
							.placeholder(R.drawable.goods_shop_list_default_img)
							.error(R.drawable.goods_shop_list_default_img).into(goodsImg);
				} else {
					goodsImg.setImageResource(R.drawable.goods_shop_list_default_img);
				}
				goodsName.setText(textOf(goodsModel.getGoodsname()));
				goodsSpec.setText(textOf(goodsModel.getNaturename()));
				goodsCount.setText("x" + textOf(goodsModel.getGoodscount()));
				goodsPrice.setText("¥" + textOf(goodsModel.getGoodsprice()));
				groupGoodsLayout.addView(view);
			}
		}
		// Status is recomputed after every redraw because the times may have changed with the new
		// model.
		showStatus();
	}

	/** 团购状态：未开始、已结束、已售罄或进行中 */
	private void showStatus() {
		// Time checks come first and sold-out second; the first non-null status wins. For example,
		// a start time still in the future with stock "0" shows 团购未开始. Any non-null status
		// disables the buy button and becomes its label.
		String status = null;
		if (groupModel != null) {
			Date now = new Date();
			Date begin = parseTime(groupModel.getBegintime());
			Date end = parseTime(groupModel.getEndtime());
			// A missing or unparseable time skips its check, so an offer with no times is judged
			// by stock alone.
			if (begin != null && now.before(begin)) {
				status = "团购未开始";
			} else if (end != null && now.after(end)) {
				status = "团购已结束";
			}
		}
		// Only the exact string "0" means sold out. A null (still unknown) or any other stock
		// leaves the offer in progress.
		if (status == null && "0".equals(stock)) {
			status = "已售罄";
		}
		if (status == null) {
			groupStatus.setText("团购进行中");
			buyBtn.setEnabled(true);
			buyBtn.setText("立即团购");
		} else {
			groupStatus.setText(status);
			buyBtn.setEnabled(false);
			buyBtn.setText(status);
		}
	}

	private Date parseTime(String text) {
		// Null, empty and "null" all yield null, which showStatus reads as "no limit on this
		// side".
		if (text == null || text.equals("") || text.equals("null")) {
			return null;
		}
		// Patterns are tried in order and the first that parses wins. A date without a time fails
		// the first two and is read by the third as midnight of that day.
		String[] patterns = { "yyyy-MM-dd HH:mm:ss", "yyyy/MM/dd HH:mm:ss", "yyyy-MM-dd" };
		for (String pattern : patterns) {
			try {
				// A new SimpleDateFormat per attempt avoids sharing that class's mutable state.
				// Locale.CHINA fixes the parsing locale, and the time zone is the device default.
				return new SimpleDateFormat(pattern, Locale.CHINA).parse(text.trim());
			} catch (ParseException e) {
				// 试下一种格式
			}
		}
		return null;
	}

	private void showStock() {
		// Null, "null" and "" all clear the label rather than show "剩余null份".
		if (stock != null && !stock.equals("null") && !stock.equals("")) {
			groupStock.setText("剩余" + stock + "份");
		} else {
			groupStock.setText("");
		}
	}

	/** 查询团购库存 */
	private void getStock() {
		GetGroupStockAsyncTask task = new GetGroupStockAsyncTask(groupkey);
		task.setGetGroupStockListener(new GetGroupStockAsyncTask.GetGroupStockListener() {
			@Override
			public void getGroupStocResult(String count) {
				// Any answer, even null, replaces stock. Status is redrawn too, because stock "0"
				// means sold out.
				stock = count;
				showStock();
				showStatus();
			}
		});
		task.execute();
	}

	/** 查询是否已收藏（"0"为已收藏） */
	private void getIsCollected() {
		// A guest gets no request; the label is drawn from isCollected, which is still false here.
		if (!isLogin()) {
			showCollect();
			return;
		}
		ISGroupCollectAsyncTask task = new ISGroupCollectAsyncTask(CommonApplication.USER_KEY, groupkey);
		task.setGetIsGroupCollectListener(new ISGroupCollectAsyncTask.GetIsGroupCollectListener() {
			@Override
			public void getIsGroupCollectResult(String resultcode) {
				// Only "0" means collected. Any other code, including null, shows the item as not
				// collected.
				isCollected = "0".equals(resultcode);
				showCollect();
			}
		});
		task.execute();
	}

	private void showCollect() {
		collectText.setText(isCollected ? "已收藏" : "收藏");
	}

	private boolean isLogin() {
		// Both a null and an empty user key count as logged out.
		return CommonApplication.USER_KEY != null && !CommonApplication.USER_KEY.equals("");
	}

	private void toLogin() {
		Intent loginIntent = new Intent(this, ChooseLoginRegistPage.class);
		// The result comes back through onActivityResult, which reacts to the result code only.
		CommonApplication.startActvityResultWithAnim(this, loginIntent, LOGIN_CODE);
	}

	/** 收藏或取消收藏 */
	private void changeCollect() {
		if (!isLogin()) {
			toLogin();
			return;
		}
		// Adding sends the group's name, prices, picture and times, so nothing is sent before a
		// model exists.
		if (groupModel == null) {
			return;
		}
		// The current flag picks cancel or add. On failure the flag is left unchanged and the
		// label is redrawn to match it.
		if (isCollected) {
			CancelGroupCollectAsyncTask task = new CancelGroupCollectAsyncTask(this, CommonApplication.USER_KEY, groupkey);
			task.setCancelGroupCollectListener(new CancelGroupCollectAsyncTask.CancelGroupCollectListener() {
				@Override
				public void cancelGroupCollectResult(String resultCode) {
					if ("0".equals(resultCode)) {
						isCollected = false;
						Tools.showToast(GroupPurchaseDetailActivity.this, "取消收藏成功");
					} else {
						Tools.showToast(GroupPurchaseDetailActivity.this, "取消收藏失败");
					}
					showCollect();
				}
			});
			task.execute();
		} else {
			AddGroupCollectAsyncTask task = new AddGroupCollectAsyncTask(this, CommonApplication.USER_KEY, "",
					groupkey, groupModel.getGroupname(), groupModel.getGroupprice(), groupModel.getGrouppic(),
					groupModel.getOldprice(), groupModel.getBegintime(), groupModel.getEndtime());
			task.setAddGroupCollectListener(new AddGroupCollectAsyncTask.AddGroupCollectListener() {
				@Override
				public void addGroupCollectResult(String resultCode) {
					if ("0".equals(resultCode)) {
						isCollected = true;
						Tools.showToast(GroupPurchaseDetailActivity.this, "收藏成功");
					} else {
						Tools.showToast(GroupPurchaseDetailActivity.this, "收藏失败");
					}
					showCollect();
				}
			});
			task.execute();
		}
	}

	/** 以团购的商品生成预订单，再进入确认订单 */
	private void buy() {
		if (!isLogin()) {
			toLogin();
			return;
		}
		// A model without goods cannot form an order, because the ready-order request is built
		// solely from these rows.
		if (groupModel == null || groupModel.getGroupBuyGoodsModels() == null
				|| groupModel.getGroupBuyGoodsModels().size() == 0) {
			Tools.showToast(this, "团购商品信息获取失败，请重试");
			return;
		}
		final ArrayList<ShoppingCartGoodsModel> goodsList = new ArrayList<ShoppingCartGoodsModel>();
		for (GroupBuyGoodsModel goodsModel : groupModel.getGroupBuyGoodsModels()) {
			ShoppingCartGoodsModel cartGoods = new ShoppingCartGoodsModel();
			String goodsShopKey = goodsModel.getShopkey();
			// A row whose shopkey is null or "null" falls back to the activity's shopkey. The same
			// goods price fills the sku, display and old price fields.
			cartGoods.setShopKey(goodsShopKey != null && !goodsShopKey.equals("null") ? goodsShopKey : shopkey);
			cartGoods.setGoodskey(goodsModel.getGoodskey());
			cartGoods.setGoodsname(goodsModel.getGoodsname());
			cartGoods.setGoodspicurl(goodsModel.getGoodspic());
			cartGoods.setSkuKey(goodsModel.getSkukey());
			cartGoods.setNum(goodsModel.getGoodscount());
			cartGoods.setSkuPrice(goodsModel.getGoodsprice());
			cartGoods.setGoodspice(goodsModel.getGoodsprice());
			cartGoods.setOldPrice(goodsModel.getGoodsprice());
			cartGoods.setSpecification(textOf(goodsModel.getNaturename()));
			goodsList.add(cartGoods);
		}
		// LinkedHashMap keeps shops in the order their first goods appear. For example, goods from
		// shops A, B, A give A:[g1, g3] then B:[g2].
		LinkedHashMap<String, ArrayList<ShoppingCartGoodsModel>> goodsMap = new LinkedHashMap<String, ArrayList<ShoppingCartGoodsModel>>();
		for (ShoppingCartGoodsModel cartGoods : goodsList) {
			if (!goodsMap.containsKey(cartGoods.getShopKey())) {
				goodsMap.put(cartGoods.getShopKey(), new ArrayList<ShoppingCartGoodsModel>());
			}
			goodsMap.get(cartGoods.getShopKey()).add(cartGoods);
		}
		// The groupkey is passed to createReadyOrderXml alongside the shop map, as the comment
		// below describes.
		HeadModel headModel = new HeadModel(XFJYUtils.COMMENT_MODULAY, XFJYUtils.readyOrders);
		// 带上团购号，确认订单页按团购价计算
		String readyOrderXml = XmlUtils.createReadyOrderXml(headModel, goodsMap, groupkey);
		GetReadyOrderInfoAsyncTask task = new GetReadyOrderInfoAsyncTask(this, readyOrderXml, true);
		task.setGetOrderSureListener(new GetReadyOrderInfoAsyncTask.GetOrderSureListener() {
			@Override
			public void getOrderSureResult(OrderSureModel orderSureModel) {
				// A null model shows a generic toast, and a code other than "0" shows the server's
				// resultdesc. On success, the same goodsList instances sent in the request go to
				// the confirmation page with orderType 1, tradetype 1 and the groupkey.
				if (orderSureModel == null) {
					Tools.showToast(GroupPurchaseDetailActivity.this, "商品信息获取失败，请重试");
				} else if ("0".equals(orderSureModel.getResultcode())) {
					Intent intent = new Intent(GroupPurchaseDetailActivity.this, ShoppingOrderSureActivity_NEW.class);
					intent.putExtra("orderSureModel", orderSureModel);
					intent.putExtra("goodsList", goodsList);
					intent.putExtra("orderType", 1);
					intent.putExtra("tradetype", 1);
					intent.putExtra("groupkey", groupkey);
					CommonApplication.startActvityWithAnim(GroupPurchaseDetailActivity.this, intent);
				} else {
					Tools.showToast(GroupPurchaseDetailActivity.this, orderSureModel.getResultdesc());
				}
			}
		});
		task.execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 登录成功（结果码20）后刷新收藏状态
		if (resultCode == 20) {
			getIsCollected();
		}
	}

	@Override
	public void onClick(View v) {
		// The back image closes the page, the collect text toggles collection and the buy button
		// starts an order; other ids are ignored.
		switch (v.getId()) {
		case R.id.title_left_img:
			finish();
			break;
		case R.id.collect_text:
			changeCollect();
			break;
		case R.id.buy_btn:
			buy();
			break;
		default:
			break;
		}
	}
}
