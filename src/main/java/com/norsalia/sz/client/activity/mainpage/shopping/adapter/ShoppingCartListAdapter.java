/*
 * Shows a shopping cart grouped by shop: one list row per shop, with that shop's goods rows built
 * inside it, and tracks which goods are ticked. Every tick, whether of one item, a shop or
 * everything, goes through setGoodsChecked. That method updates checkedGoods and reports each
 * price change to priceHandler, so the page keeps the running total. After a change the select-all
 * state is sent to checkHandler. Quantity changes and deletions go to the server; a new quantity
 * is shown at once and put back on failure, while a deletion only asks the page to reload.
 */
package com.norsalia.sz.client.activity.mainpage.shopping.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.norsalia.jy.base.utils.Tools;
import com.norsalia.sz.client.activity.mainpage.shop.GoodsItemDetail;
import com.norsalia.sz.client.activity.mainpage.shopping.model.ModifyModel;
import com.norsalia.sz.client.activity.mainpage.shopping.model.ShoppingCartGoodsModel;
import com.norsalia.sz.client.activity.mainpage.shopping.net.ModIfyShoppingCartAsyncTask;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.view.NewCustomDialog;
import com.norsalia.sz.client.main.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 购物车列表（按店铺分行）：每行一个店铺，店铺内的商品可勾选、修改数量、删除。
 * Price changes go to priceHandler (obj a Double, arg1 1 add / 2 subtract); the select-all state
 * goes to checkHandler (what 1, obj a Boolean); a deleted item asks checkHandler to reload
 * (what 2).
 */
public class ShoppingCartListAdapter extends BaseAdapter {
	/** 与ShoppingCartActivity中的消息一致 */
	private static final int REMOVE_CHECK_STATE = 1;
	/**
	 * what 2 tells the page to reload the cart after a successful delete.
	 */
	private static final int UPDATE_CART_LIST = 2;
	/**
	 * arg1 values for priceHandler messages: add to, or subtract from, the page's total.
	 */
	private static final int PRICE_ADD = 1;
	private static final int PRICE_SUBTRACT = 2;

	private Context context;
	private LayoutInflater mInflater;
	/** 店铺key -> 店铺内的商品 */
	private Map<String, ArrayList<ShoppingCartGoodsModel>> shopGoodsMap;
	/** 店铺的显示顺序 */
	private ArrayList<String> keys;
	/**
	 * Gets price differences only, never totals; a zero or negative amount is never sent.
	 */
	private Handler priceHandler;
	private Handler checkHandler;
	/** 被选中的商品 */
	private Set<ShoppingCartGoodsModel> checkedGoods = new HashSet<ShoppingCartGoodsModel>();
	/** 删除确认框 */
	private NewCustomDialog deleteDialog;
	/**
	 * The goods whose deletion waits for confirmation. The dialog is reused, so its listener reads
	 * this field and deletes whichever goods were chosen last.
	 */
	private ShoppingCartGoodsModel pendingDelete;

	public ShoppingCartListAdapter(Context context, Map<String, ArrayList<ShoppingCartGoodsModel>> shopGoodsMap,
			ArrayList<String> keys, Handler priceHandler, Handler checkHandler) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.shopGoodsMap = shopGoodsMap;
		this.keys = keys;
		this.priceHandler = priceHandler;
		this.checkHandler = checkHandler;
	}

	/**
	 * 追加下一页：已有店铺的商品接在其后，新店铺排在最后。
	 */
	public void refreshList(Map<String, ArrayList<ShoppingCartGoodsModel>> tempMap) {
		// Example: a page holding shop A (already listed) and shop C (new) appends A's goods to
		// A's list and adds C at the end. New shops follow tempMap's iteration order.
		for (Map.Entry<String, ArrayList<ShoppingCartGoodsModel>> entry : tempMap.entrySet()) {
			String key = entry.getKey();
			if (shopGoodsMap.containsKey(key)) {
				shopGoodsMap.get(key).addAll(entry.getValue());
			} else {
				// Stored as a copy, so later appends to this shop do not change the caller's page
				// list.
				shopGoodsMap.put(key, new ArrayList<ShoppingCartGoodsModel>(entry.getValue()));
				keys.add(key);
			}
		}
		notifyDataSetChanged();
		// Newly added goods are unticked and can end a select-all, so the page is told again.
		sendCheckState();
	}

	/** 所有被选中的商品，按店铺顺序 */
	public ArrayList<ShoppingCartGoodsModel> getCheckedGoodsModel() {
		ArrayList<ShoppingCartGoodsModel> goodsModels = new ArrayList<ShoppingCartGoodsModel>();
		// Walks keys rather than the set so the result keeps shop order and goods order.
		for (String key : keys) {
			for (ShoppingCartGoodsModel goodsModel : shopGoodsMap.get(key)) {
				if (checkedGoods.contains(goodsModel)) {
					goodsModels.add(goodsModel);
				}
			}
		}
		return goodsModels;
	}

	/**
	 * 全选/取消全选。Unticking only clears the items when all of them are ticked, so the box going
	 * off because one item was unticked leaves the other items as they are.
	 */
	public void parentSelectAll(boolean isChecked) {
		// Example: all three goods are ticked, the user unticks one, and the page turns the
		// select-all box off and calls this with false. Since not everything is ticked, the other
		// two goods stay ticked.
		if (!isChecked && !isAllChecked()) {
			return;
		}
		for (String key : keys) {
			for (ShoppingCartGoodsModel goodsModel : shopGoodsMap.get(key)) {
				// Each change goes through setGoodsChecked, so every goods that really changes
				// state sends exactly one price message.
				setGoodsChecked(goodsModel, isChecked);
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return keys.size();
	}

	@Override
	public Object getItem(int position) {
		return shopGoodsMap.get(keys.get(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShopViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.shopping_cart_item, null);
			holder = new ShopViewHolder();
			holder.shopCheck = (CheckBox) convertView.findViewById(R.id.shop_check);
			holder.shopName = (TextView) convertView.findViewById(R.id.shop_name);
			holder.discountDesc = (TextView) convertView.findViewById(R.id.discount_desc);
			holder.goodsLayout = (LinearLayout) convertView.findViewById(R.id.goods_layout);
			holder.distriDesc = (TextView) convertView.findViewById(R.id.distri_desc);
			convertView.setTag(holder);
		} else {
			holder = (ShopViewHolder) convertView.getTag();
		}
		// Precondition: every shop list holds at least one goods, because the shop's name and
		// notes are read from the first one.
		final ArrayList<ShoppingCartGoodsModel> goodsModels = shopGoodsMap.get(keys.get(position));
		ShoppingCartGoodsModel first = goodsModels.get(0);
		holder.shopName.setText(first.getShopName());
		setOptionalText(holder.discountDesc, first.getDiscountdesc());
		setOptionalText(holder.distriDesc, first.getDistridesc());

		// setChecked runs with no checked-change listener attached, and the user's taps arrive
		// through the click listener below, so filling the row never ticks or unticks goods.
		holder.shopCheck.setOnCheckedChangeListener(null);
		holder.shopCheck.setChecked(isShopChecked(goodsModels));
		holder.shopCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The box has already toggled when the click arrives, so its new state is the
				// state wanted for the whole shop.
				boolean isChecked = ((CheckBox) v).isChecked();
				for (ShoppingCartGoodsModel goodsModel : goodsModels) {
					setGoodsChecked(goodsModel, isChecked);
				}
				notifyDataSetChanged();
				sendCheckState();
			}
		});

		// Goods views are rebuilt on every getView call, so each one gets fresh listeners bound to
		// the current goods.
		holder.goodsLayout.removeAllViews();
		for (ShoppingCartGoodsModel goodsModel : goodsModels) {
			holder.goodsLayout.addView(getGoodsView(goodsModel));
		}
		return convertView;
	}

	/** 空或"null"的说明不显示 */
	private void setOptionalText(TextView textView, String text) {
		if (text == null || text.equals("") || text.equals("null")) {
			textView.setVisibility(View.GONE);
		} else {
			textView.setVisibility(View.VISIBLE);
			textView.setText(text);
		}
	}

	@SuppressLint("InflateParams")
	private View getGoodsView(final ShoppingCartGoodsModel goodsModel) {
		// Inflated new on each call and never recycled.
		View view = mInflater.inflate(R.layout.shopping_cart_item_detail, null);
		CheckBox goodsCheck = (CheckBox) view.findViewById(R.id.goods_check);
		ImageView goodsImg = (ImageView) view.findViewById(R.id.goods_img);
		TextView goodsName = (TextView) view.findViewById(R.id.goods_name);
		TextView goodsSpec = (TextView) view.findViewById(R.id.goods_spec);
		TextView goodsPrice = (TextView) view.findViewById(R.id.goods_price);
		TextView goodsOldPrice = (TextView) view.findViewById(R.id.goods_old_price);
		TextView goodsNum = (TextView) view.findViewById(R.id.goods_num);
		TextView numMinus = (TextView) view.findViewById(R.id.num_minus);
		TextView numAdd = (TextView) view.findViewById(R.id.num_add);
		TextView deleteGoods = (TextView) view.findViewById(R.id.delete_goods);

		String picUrl = goodsModel.getGoodspicurl();
		if (picUrl != null && !picUrl.equals("") && !picUrl.equals("null")) {
			Picasso.with(context).load(Tools.getSmallPicUrl(picUrl, 1))
					.placeholder(R.drawable.goods_shop_list_default_img)
					.error(R.drawable.goods_shop_list_default_img).into(goodsImg);
		} else {
			goodsImg.setImageResource(R.drawable.goods_shop_list_default_img);
		}
		goodsName.setText(goodsModel.getGoodsname());
		String spec = goodsModel.getSpecification();
		goodsSpec.setText(spec == null || spec.equals("null") ? "" : spec);
		goodsPrice.setText("¥" + goodsModel.getSkuPrice());
		String oldPrice = goodsModel.getOldPrice();
		// The old price shows struck through only when it differs from the sku price; INVISIBLE
		// rather than GONE keeps its space in the row.
		if (oldPrice != null && !oldPrice.equals("null") && !oldPrice.equals(goodsModel.getSkuPrice())) {
			goodsOldPrice.setVisibility(View.VISIBLE);
			goodsOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			goodsOldPrice.setText("¥" + oldPrice);
		} else {
			goodsOldPrice.setVisibility(View.INVISIBLE);
		}
		goodsNum.setText(goodsModel.getNum());

		// Set before the listener is attached, so the starting state does not report a price
		// change.
		goodsCheck.setChecked(checkedGoods.contains(goodsModel));
		goodsCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				setGoodsChecked(goodsModel, isChecked);
				notifyDataSetChanged();
				sendCheckState();
			}
		});
		numMinus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int num = toInt(goodsModel.getNum());
				// This button never takes the quantity below 1; an unparsable quantity reads as 0
				// and nothing happens.
				if (num > 1) {
					changeNum(goodsModel, num - 1);
				}
			}
		});
		numAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int num = toInt(goodsModel.getNum());
				int limit = toInt(goodsModel.getLimitnum());
				// A limit of 0 or less, including an unparsable one, means no limit. For example,
				// a limit of 5 with 5 already in the cart shows the toast.
				if (limit > 0 && num + 1 > limit) {
					Tools.showToast(context, "该商品限购" + limit + "件");
					return;
				}
				changeNum(goodsModel, num + 1);
			}
		});
		deleteGoods.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmDelete(goodsModel);
			}
		});
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, GoodsItemDetail.class);
				intent.putExtra("goodsKey", goodsModel.getGoodskey());
				intent.putExtra("shopKey", goodsModel.getShopKey());
				// The cast requires the adapter's context to be an Activity.
				CommonApplication.startActvityWithAnim((Activity) context, intent);
			}
		});
		return view;
	}

	/** 勾选或取消一个商品，并把价格变化发给priceHandler */
	private void setGoodsChecked(ShoppingCartGoodsModel goodsModel, boolean isChecked) {
		// Returns early when nothing changes, so a shop tick over goods already ticked sends no
		// duplicate price.
		boolean wasChecked = checkedGoods.contains(goodsModel);
		if (wasChecked == isChecked) {
			return;
		}
		if (isChecked) {
			checkedGoods.add(goodsModel);
		} else {
			checkedGoods.remove(goodsModel);
		}
		// The subtotal uses the current quantity; for example, sku price "12.5" with num "3" sends
		// 37.5 with PRICE_ADD.
		sendPrice(goodsPrice(goodsModel, toInt(goodsModel.getNum())), isChecked ? PRICE_ADD : PRICE_SUBTRACT);
	}

	private void sendPrice(double price, int operation) {
		// A zero comes from an unparsable price or an unchanged subtotal; no message is sent in
		// that case.
		if (price <= 0) {
			return;
		}
		Message msg = priceHandler.obtainMessage();
		msg.obj = Double.valueOf(price);
		msg.arg1 = operation;
		msg.arg2 = 0;
		priceHandler.sendMessage(msg);
	}

	/** 商品小计 = sku价格 × 数量 */
	private double goodsPrice(ShoppingCartGoodsModel goodsModel, int num) {
		try {
			// Building the BigDecimal from the text avoids floating-point error in the product; a
			// null or unparsable price throws and counts as 0.
			return new BigDecimal(goodsModel.getSkuPrice()).multiply(new BigDecimal(num)).doubleValue();
		} catch (Exception e) {
			return 0;
		}
	}

	private boolean isShopChecked(ArrayList<ShoppingCartGoodsModel> goodsModels) {
		for (ShoppingCartGoodsModel goodsModel : goodsModels) {
			if (!checkedGoods.contains(goodsModel)) {
				return false;
			}
		}
		// A shop with no goods never counts as ticked.
		return goodsModels.size() > 0;
	}

	private boolean isAllChecked() {
		boolean hasGoods = false;
		for (String key : keys) {
			for (ShoppingCartGoodsModel goodsModel : shopGoodsMap.get(key)) {
				hasGoods = true;
				if (!checkedGoods.contains(goodsModel)) {
					return false;
				}
			}
		}
		// Returns false for an empty cart, so the select-all box stays off.
		return hasGoods;
	}

	/** 把是否全选告诉页面 */
	private void sendCheckState() {
		// obj carries the select-all state as a Boolean, paired with what 1.
		Message msg = checkHandler.obtainMessage(REMOVE_CHECK_STATE);
		msg.obj = Boolean.valueOf(isAllChecked());
		checkHandler.sendMessage(msg);
	}

	/** 修改数量并保存到服务器（flag 1）；失败时数量不变 */
	private void changeNum(final ShoppingCartGoodsModel goodsModel, final int newNum) {
		final String oldNumStr = goodsModel.getNum();
		final int oldNum = toInt(oldNumStr);
		// Shown at once; the old text is kept so that a failure can restore it.
		goodsModel.setNum(String.valueOf(newNum));
		ArrayList<ShoppingCartGoodsModel> goodsModels = new ArrayList<ShoppingCartGoodsModel>();
		goodsModels.add(goodsModel);
		ModIfyShoppingCartAsyncTask task = new ModIfyShoppingCartAsyncTask(context, goodsModels,
				goodsModel.getShopKey(), 1, "0");
		task.setModifyShoppingCartListener(new ModIfyShoppingCartAsyncTask.ModifyShoppingCartListener() {
			@Override
			public void modifyShoppingCartResult(ModifyModel modifyModel, int flag, String shopKey, String childPosition) {
				if (modifyModel != null && "0".equals(modifyModel.getResultcode())) {
					// Only ticked goods change the total. For example, at price 12.5, going from 2
					// to 3 sends 12.5 to add, and going from 3 to 2 sends 12.5 to subtract.
					if (checkedGoods.contains(goodsModel)) {
						double diff = goodsPrice(goodsModel, newNum) - goodsPrice(goodsModel, oldNum);
						sendPrice(Math.abs(diff), diff > 0 ? PRICE_ADD : PRICE_SUBTRACT);
					}
					if (modifyModel.getDiscountdesc() != null && !modifyModel.getDiscountdesc().equals("")) {
						// New discount text from the server is stored on the shop's first goods,
						// because that is where getView reads it.
						ArrayList<ShoppingCartGoodsModel> shopGoods = shopGoodsMap.get(shopKey);
						if (shopGoods != null && shopGoods.size() > 0) {
							shopGoods.get(0).setDiscountdesc(modifyModel.getDiscountdesc());
							shopGoods.get(0).setIsmerge(modifyModel.getIsmerge());
						}
					}
				} else {
					// The total was never changed for this attempt, so restoring the number alone
					// keeps it consistent.
					goodsModel.setNum(oldNumStr);
					Tools.showToast(context, modifyModel != null ? modifyModel.getResultdesc() : "操作失败，请检查网络");
				}
				notifyDataSetChanged();
			}
		});
		task.execute();
		// Redraws with the new number before the server answers.
		notifyDataSetChanged();
	}

	/** 删除前确认 */
	private void confirmDelete(ShoppingCartGoodsModel goodsModel) {
		pendingDelete = goodsModel;
		// Created once and reused; between uses only pendingDelete changes.
		if (deleteDialog == null) {
			deleteDialog = new NewCustomDialog(context, R.style.myDialogTheme);
			deleteDialog.setContentText("确定要删除该商品吗？");
			deleteDialog.setToDoListener(new NewCustomDialog.ToDoListener() {
				@Override
				public void doSomething() {
					deleteDialog.dismiss();
					if (pendingDelete != null) {
						deleteGoods(pendingDelete);
						pendingDelete = null;
					}
				}
			});
		}
		deleteDialog.show();
	}

	/** 从购物车删除（flag 0），成功后让页面重新加载 */
	private void deleteGoods(final ShoppingCartGoodsModel goodsModel) {
		ArrayList<ShoppingCartGoodsModel> goodsModels = new ArrayList<ShoppingCartGoodsModel>();
		goodsModels.add(goodsModel);
		ModIfyShoppingCartAsyncTask task = new ModIfyShoppingCartAsyncTask(context, goodsModels,
				goodsModel.getShopKey(), 0, "0");
		task.setModifyShoppingCartListener(new ModIfyShoppingCartAsyncTask.ModifyShoppingCartListener() {
			@Override
			public void modifyShoppingCartResult(ModifyModel modifyModel, int flag, String shopKey, String childPosition) {
				if (modifyModel != null && "0".equals(modifyModel.getResultcode())) {
					// The goods stay in shopGoodsMap and checkedGoods here; the page reloads the
					// cart when it gets what 2.
					checkHandler.sendEmptyMessage(UPDATE_CART_LIST);
				} else {
					Tools.showToast(context, modifyModel != null ? modifyModel.getResultdesc() : "操作失败，请检查网络");
				}
			}
		});
		task.execute();
	}

	private int toInt(String text) {
		try {
			// Null or non-numeric text is caught and read as 0, while " 4 " gives 4.
			return Integer.parseInt(text.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	private class ShopViewHolder {
		CheckBox shopCheck;
		TextView shopName, discountDesc, distriDesc;
		LinearLayout goodsLayout;
	}
}
