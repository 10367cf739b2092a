/*
 * Shows one goods item with a row of checkboxes for each specification, plus a quantity counter,
 * and adds the chosen SKU to the cart. initData must run before show: it resets the selection,
 * count and SKU and builds the rows. Each checkbox change updates checkedVModels; once every
 * specification has a value, getSku asks for the SKU, and the reply sets skuModel, the price, the
 * stock text and possibly the count. The counter buttons and showNum read skuModel, and addToCart
 * only goes ahead with a successful SKU reply.
 */
package com.norsalia.sz.client.common.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.norsalia.jy.base.utils.Tools;
import com.norsalia.sz.client.activity.mainpage.shop.model.GoodsListModel;
import com.norsalia.sz.client.activity.mainpage.shop.model.GoodsModel2;
import com.norsalia.sz.client.activity.mainpage.shop.model.GoodsVModel;
import com.norsalia.sz.client.activity.mainpage.shop.model.ScaleModel;
import com.norsalia.sz.client.activity.mainpage.shop.net.GetGoodsSkuByVkey;
import com.norsalia.sz.client.activity.mainpage.shopping.model.SkuModel;
import com.norsalia.sz.client.activity.mainpage.shopping.net.AddToCartAsyncTask;
import com.norsalia.sz.client.main.R;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

/**
 * 店铺菜单里商品的“+”：选规格（每个规格选一个值，全部选好后按 vkey 查出 SKU）和数量，
 * 加入购物车（AddToCartAsyncTask）。成功后给店铺页的 handler 发消息 0（刷新购物车数量），
 * 回调 addCartDialogResult(pos, 数量) 并关闭。
 */
public class AddCartDialog extends Dialog implements View.OnClickListener {

	private Context context;
	private LayoutInflater mInflater;
	private View dialogView;
	private ImageView goodsImg;
	private TextView goodsName, goodsPrice, stockNumber, goodsNum, totalPrice;
	private LinearLayout scaleBaseLayout;

	private int pos;
	private GoodsListModel goodsListModel;
	private ArrayList<ScaleModel> scaleModels;
	private String shopKey;
	private String shopName;
	private Handler mHandler;
	/** 已选的规格值，按规格的 orderFlag 排序 */
	private Map<Integer, GoodsVModel> checkedVModels = new TreeMap<Integer, GoodsVModel>();
	/** 当前选择对应的 SKU，未选全或查询中为 null */
	private SkuModel skuModel;
	/**
	 * Quantity to add: the down button keeps it at 1 or more, and both the up button and the SKU
	 * reply cap it at a known stock.
	 */
	private int num = 1;
	private AddCartDialogListener addCartDialogListener;

	@SuppressLint("InflateParams")
	public AddCartDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		mInflater = LayoutInflater.from(context);
		dialogView = mInflater.inflate(R.layout.add_cart_dialog, null);
		setContentView(dialogView);
		goodsImg = (ImageView) dialogView.findViewById(R.id.goods_img);
		goodsName = (TextView) dialogView.findViewById(R.id.goods_name);
		goodsPrice = (TextView) dialogView.findViewById(R.id.goods_price);
		stockNumber = (TextView) dialogView.findViewById(R.id.stock_number);
		goodsNum = (TextView) dialogView.findViewById(R.id.goods_num);
		totalPrice = (TextView) dialogView.findViewById(R.id.total_price);
		scaleBaseLayout = (LinearLayout) dialogView.findViewById(R.id.goods_scale_base_layout);
		dialogView.findViewById(R.id.close_img).setOnClickListener(this);
		dialogView.findViewById(R.id.num_down_img).setOnClickListener(this);
		dialogView.findViewById(R.id.num_up_img).setOnClickListener(this);
		dialogView.findViewById(R.id.ok_btn).setOnClickListener(this);
	}

	/**
	 * @param pos 商品在列表中的位置，原样回传
	 * @param scaleModels 商品的规格，为空时直接查默认 SKU
	 */
	public void initData(int pos, GoodsListModel goodsListModel, ArrayList<ScaleModel> scaleModels,
			String shopKey, String shopName, Handler handler) {
		this.pos = pos;
		this.goodsListModel = goodsListModel;
		// A null list becomes an empty one, so the loops and the size comparisons below never see
		// null.
		this.scaleModels = scaleModels == null ? new ArrayList<ScaleModel>() : scaleModels;
		this.shopKey = shopKey;
		this.shopName = shopName;
		this.mHandler = handler;
		// Cleared on every call so that a dialog reused for another item starts with no selection,
		// no SKU and a count of 1.
		checkedVModels.clear();
		skuModel = null;
		num = 1;

		goodsName.setText(goodsListModel.getGoodsname());
		goodsPrice.setText(priceText(goodsListModel.getActivityprice()));
		stockNumber.setText("");
		String pic = goodsListModel.getGoodspics();
		if (pic != null && !pic.equals("")) {
			Picasso.with(context).load(Tools.getSmallPicUrl(pic, 1)).placeholder(R.drawable.goods_shop_list_default_img)
					.error(R.drawable.goods_shop_list_default_img).into(goodsImg);
		} else {
			goodsImg.setImageResource(R.drawable.goods_shop_list_default_img);
		}
		scaleBaseLayout.removeAllViews();
		for (ScaleModel scaleModel : this.scaleModels) {
			addScaleView(scaleModel);
		}
		showNum();
		if (this.scaleModels.isEmpty()) {
			getSku();
		}
	}

	/** "5,8" 这样的范围价显示为 ¥5-8 */
	private String priceText(String priceVal) {
		// If both halves match, as in "5,5", only one price shows; a plain "5" shows as ¥5, and
		// null as a lone ¥.
		if (priceVal != null && priceVal.contains(",")) {
			String[] prices = priceVal.split(",");
			return prices[0].equals(prices[1]) ? "¥" + prices[0] : "¥" + prices[0] + "-" + prices[1];
		}
		return "¥" + (priceVal == null ? "" : priceVal);
	}

	/** 一个规格一行：规格名 + 可换行的值，每行只能选一个值；isshow 不为 "0" 的值不可选 */
	@SuppressLint("InflateParams")
	private void addScaleView(final ScaleModel scaleModel) {
		View row = mInflater.inflate(R.layout.goods_scale_layout, null);
		((TextView) row.findViewById(R.id.goods_pname)).setText(scaleModel.getPname() + ":");
		final WordWrapView valueLayout = (WordWrapView) row.findViewById(R.id.goods_vname_layout);
		// The specification's orderFlag is the key into checkedVModels, so it decides both the
		// row's slot and its place in the vkey string.
		final int orderFlag = Integer.parseInt(scaleModel.getOrderFlag());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		int margin = Tools.dip2px(context, 5);
		lp.setMargins(margin, margin, margin, 0);
		ArrayList<GoodsVModel> vModels = scaleModel.getGoodsVModels();
		if (vModels == null) {
			vModels = new ArrayList<GoodsVModel>();
		}
		for (final GoodsVModel vModel : vModels) {
			View checkView = mInflater.inflate(R.layout.guige_checkbox, null);
			CheckBox checkBox = (CheckBox) checkView.findViewById(R.id.guige_check);
			checkBox.setText(vModel.getvName());
			boolean canChoose = "0".equals(vModel.getIsshow());
			checkBox.setEnabled(canChoose);
			checkBox.setBackgroundResource(canChoose ? R.drawable.guige_check_bg : R.drawable.noclick);
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						// 同一规格的其他值取消选中
						for (int i = 0; i < valueLayout.getChildCount(); i++) {
							CheckBox other = (CheckBox) valueLayout.getChildAt(i).findViewById(R.id.guige_check);
							if (other != buttonView && other.isChecked()) {
								other.setChecked(false);
							}
						}
						// Unchecking the old value above fires this listener for it with isChecked
						// false while the map still holds it, which removes it; the put here then
						// stores the new value. The SKU is dropped until the new lookup answers.
						checkedVModels.put(orderFlag, vModel);
						skuModel = null;
						// The lookup runs only when every specification has a value, e.g. 2 of 2
						// rows chosen; with 1 of 2 chosen the total stays at ¥0.00.
						if (checkedVModels.size() == scaleModels.size()) {
							getSku();
						}
					} else if (checkedVModels.get(orderFlag) == vModel) {
						checkedVModels.remove(orderFlag);
						skuModel = null;
						stockNumber.setText("");
					}
					showNum();
				}
			});
			checkView.setLayoutParams(lp);
			valueLayout.addView(checkView);
		}
		scaleBaseLayout.addView(row);
	}

	/** 按已选的 vkey（"v1,v2,"，orderFlag 顺序）查 SKU */
	private void getSku() {
		// The keys follow ascending orderFlag because the TreeMap iterates in key order, and each
		// key is followed by a comma: flags 1 and 2 holding keys a and b give "a,b,". With no
		// specifications the string is empty.
		StringBuilder vkeys = new StringBuilder();
		for (GoodsVModel vModel : checkedVModels.values()) {
			vkeys.append(vModel.getvKey()).append(",");
		}
		final String requested = vkeys.toString();
		GetGoodsSkuByVkey task = new GetGoodsSkuByVkey(context);
		task.setGetSkuListener(new GetGoodsSkuByVkey.GetSkuListener() {
			@Override
			public void getSkuResult(SkuModel result) {
				// 查询期间选择已改变时丢弃
				if (!requested.equals(currentVkeys())) {
					return;
				}
				// The reply is stored whatever its code; showNum and addToCart check the code
				// before they use the price.
				skuModel = result;
				if ("0".equals(result.getResultCode())) {
					goodsPrice.setText("¥" + result.getPrice());
					stockNumber.setText("剩余库存:" + result.getStocknumber());
					// Lowers a count that exceeds the newly known stock: stock 3 and count 5 give
					// 3; stock 0 gives 1, which addToCart still refuses.
					int stock = stock();
					if (stock >= 0 && num > stock) {
						num = Math.max(1, stock);
					}
				} else {
					stockNumber.setText("库存不足");
				}
				showNum();
			}
		});
		task.execute(goodsListModel.getGoodskey(), requested);
	}

	/**
	 * Builds the string the same way getSku does, so a stale reply is recognised by plain string
	 * comparison.
	 */
	private String currentVkeys() {
		StringBuilder vkeys = new StringBuilder();
		for (GoodsVModel vModel : checkedVModels.values()) {
			vkeys.append(vModel.getvKey()).append(",");
		}
		return vkeys.toString();
	}

	/** SKU 的库存，未知时 -1 */
	private int stock() {
		if (skuModel == null || skuModel.getStocknumber() == null) {
			return -1;
		}
		try {
			// The value is parsed as a long and capped at Integer.MAX_VALUE, so a huge stock
			// figure cannot overflow. A negative figure comes back unchanged and fails the
			// callers' stock >= 0 checks, just like an unknown one. Text that is not a number
			// gives -1.
			return (int) Math.min(Integer.MAX_VALUE, Long.parseLong(skuModel.getStocknumber().trim()));
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private void showNum() {
		goodsNum.setText(String.valueOf(num));
		// The total uses the SKU price only after a successful reply: price "12.5" and count 3
		// pass 37.5 to formatFloatNumber. Otherwise it shows ¥0.00.
		if (skuModel != null && "0".equals(skuModel.getResultCode())) {
			totalPrice.setText("¥" + Tools.formatFloatNumber(Double.parseDouble(skuModel.getPrice()) * num));
		} else {
			totalPrice.setText("¥0.00");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close_img:
			dismiss();
			break;
		case R.id.num_down_img:
			if (num > 1) {
				num--;
				showNum();
			}
			break;
		case R.id.num_up_img:
			int stock = stock();
			// An unknown stock (-1) never blocks the increase; with stock 4 the count stops at 4.
			if (stock >= 0 && num >= stock) {
				Tools.showToast(context, "库存不足");
			} else {
				num++;
				showNum();
			}
			break;
		case R.id.ok_btn:
			addToCart();
			break;
		default:
			break;
		}
	}

	private void addToCart() {
		// The checks run in order: a missing specification is named first, then a lookup still
		// pending, then a failed reply or zero stock. An unknown stock (-1) is let through.
		for (ScaleModel scaleModel : scaleModels) {
			if (!checkedVModels.containsKey(Integer.parseInt(scaleModel.getOrderFlag()))) {
				Tools.showToast(context, "请选择" + scaleModel.getPname());
				return;
			}
		}
		if (skuModel == null) {
			Tools.showToast(context, "正在获取商品规格，请稍候");
			return;
		}
		if (!"0".equals(skuModel.getResultCode()) || stock() == 0) {
			Tools.showToast(context, "库存不足,无法购买");
			return;
		}
		GoodsModel2 goodsModel = new GoodsModel2();
		goodsModel.setShopkey(shopKey);
		goodsModel.setShopname(shopName);
		goodsModel.setGoodskey(goodsListModel.getGoodskey());
		goodsModel.setGoodsname(goodsListModel.getGoodsname());
		goodsModel.setGoodspics(goodsListModel.getGoodspics());
		String pic = skuModel.getSkupic();
		// A missing SKU picture, including the literal text "null", falls back to the goods
		// picture or to an empty string.
		if (pic == null || pic.equals("") || pic.equals("null")) {
			pic = goodsListModel.getGoodspics() == null ? "" : goodsListModel.getGoodspics();
		}
		// The count is copied so that the result callback reports what was sent, even if the
		// counter changes while the request runs.
		final int addNum = num;
		AddToCartAsyncTask task = new AddToCartAsyncTask(context, goodsModel, addNum, skuModel.getSkuKey(),
				skuModel.getPrice(), pic);
		task.setAddCartListener(new AddToCartAsyncTask.AddCartListener() {
			@Override
			public void addCartResult(String resultCode) {
				if ("0".equals(resultCode)) {
					Tools.showToast(context, "加入购物车成功");
					// Message 0 goes out before the listener runs and before the dialog closes; a
					// failure leaves the dialog open for another try.
					if (mHandler != null) {
						mHandler.sendEmptyMessage(0);
					}
					if (addCartDialogListener != null) {
						addCartDialogListener.addCartDialogResult(pos, addNum);
					}
					dismiss();
				} else {
					Tools.showToast(context, "加入购物车失败");
				}
			}
		});
		task.execute((Void) null);
	}

	public void setAddCartDialogListener(AddCartDialogListener addCartDialogListener) {
		this.addCartDialogListener = addCartDialogListener;
	}

	/** 加入成功：商品位置和加入的数量 */
	public interface AddCartDialogListener {
		void addCartDialogResult(int pos, int goodsNum);
	}
}
