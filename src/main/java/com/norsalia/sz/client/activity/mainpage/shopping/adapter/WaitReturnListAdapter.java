/*
 * Renders one row per order with its refund amount, each row holding a nested list of that order's
 * goods driven by a WaitReturnItemAdapter. getView fills the row from a MyOrderListGoodsModel:
 * shop name, item count, paid and refunded amounts, discount and an optional status label. It also
 * tags the nested list with that model so WaitReturnItemClickListener can find the tapped goods
 * and open WaitingReturnDetailActivity. Rows are kept per position in a map rather than recycled,
 * and refreshList appends further pages to the same list.
 */
package com.norsalia.sz.client.activity.mainpage.shopping.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.norsalia.jy.base.view.DefineListView;
import com.norsalia.sz.client.activity.mainpage.shopping.WaitingReturnDetailActivity;
import com.norsalia.sz.client.activity.mainpage.shopping.model.MyOrderGoodsModel;
import com.norsalia.sz.client.activity.mainpage.shopping.model.MyOrderListGoodsModel;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WaitReturnListAdapter extends BaseAdapter {
	/**
	 * Holds one inflated row per position for the adapter's lifetime; getView returns the stored
	 * view instead of using convertView, and entries are never removed.
	 */
	private Map<Integer, View> viewMaps;// 存储视图对象
	private LayoutInflater mInflater;
	private ArrayList<MyOrderListGoodsModel> myOrderListGoodsModels;
	private Context context;
	/**
	 * Any value other than 0 shows the status label.
	 */
	private int flag;// 为0时隐藏订单状态

	@SuppressLint("UseSparseArrays")
	public WaitReturnListAdapter(Context context,
			ArrayList<MyOrderListGoodsModel> myOrderListGoodsModels, int flag) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.myOrderListGoodsModels = myOrderListGoodsModels;
		viewMaps = new HashMap<Integer, View>();
		this.flag = flag;
	}

	/**
	 * Adds to the very list object the constructor received, so the caller's list grows too;
	 * passing null throws before notifyDataSetChanged runs.
	 */
	public void refreshList(
			ArrayList<MyOrderListGoodsModel> tempOrderListGoodsModels) {
		for (int i = 0; i < tempOrderListGoodsModels.size(); i++) {
			myOrderListGoodsModels.add(tempOrderListGoodsModels.get(i));
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return myOrderListGoodsModels.size();
	}

	@Override
	public Object getItem(int position) {
		return myOrderListGoodsModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder itemViewHolder;
		View itemView;
		MyOrderListGoodsModel myOrderListGoodsModel = myOrderListGoodsModels
				.get(position);
		ArrayList<MyOrderGoodsModel> goodsModels = myOrderListGoodsModel
				.getGoodsModels();

		// The nested WaitReturnItemAdapter is built only on the first bind of a position; later
		// binds reuse it and feed it data through refresh further down.
		if (viewMaps.get(position) == null) {
			itemViewHolder = new ItemViewHolder();
			itemView = mInflater.inflate(R.layout.waiting_return_list, null);
			itemViewHolder.itemType = (TextView) itemView
					.findViewById(R.id.shop_name);
			itemViewHolder.discount_text = (TextView) itemView
					.findViewById(R.id.discount_text);
			itemViewHolder.reduction_price = (TextView) itemView
					.findViewById(R.id.reduction_price);
			itemViewHolder.goodsNum1 = (TextView) itemView
					.findViewById(R.id.goods_number1);
			itemViewHolder.goodsPrice1 = (TextView) itemView
					.findViewById(R.id.goods_price1);
			itemViewHolder.returnPrice1 = (TextView) itemView
					.findViewById(R.id.total_price1);
			itemViewHolder.group_icon = (TextView) itemView
					.findViewById(R.id.group_icon);
			itemViewHolder.payment_state = (TextView) itemView
					.findViewById(R.id.payment_state);
			itemViewHolder.goodsListView = (DefineListView) itemView
					.findViewById(R.id.shop_payment_list);
			itemViewHolder.waitReturnItemAdapter = new WaitReturnItemAdapter(
					context, goodsModels);
			itemViewHolder.goodsListView
					.setAdapter(itemViewHolder.waitReturnItemAdapter);
			itemView.setTag(itemViewHolder);
			viewMaps.put(position, itemView);
		} else {
			itemView = viewMaps.get(position);
			itemViewHolder = (ItemViewHolder) itemView.getTag();
		}
		// The loop adds up purchase counts, e.g. goods with counts "2" and "3" give num = 5 for
		// the item-count text. A non-numeric count or price throws out of getView, since those
		// parses sit outside the try.
		int num = 0;
		double totalPrice = 0;
		double totalRefund = 0;
		for (int i = 0; i < goodsModels.size(); i++) {
			MyOrderGoodsModel myOrderGoodsModel = goodsModels.get(i);
			num += Integer.parseInt(myOrderGoodsModel.getPurchasenum());
			double oneTotal = Double.parseDouble(myOrderGoodsModel
					.getTranamount())
					* Integer.parseInt(myOrderGoodsModel.getPurchasenum());
			// Only the refund parse is guarded; if it fails, a toast appears and this item adds
			// nothing to totalPrice or totalRefund, while its count stays in num.
			try {
				double oneRefund = 0.0d;
				if (myOrderGoodsModel.getRefundmoney() != null) {
					oneRefund = Double.parseDouble(myOrderGoodsModel
							.getRefundmoney());
				}
				totalPrice = totalPrice + oneTotal;
				totalRefund = totalRefund + oneRefund;
			} catch (Exception e) {
				Toast.makeText(context, "商品价格格式有误", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		}

		itemViewHolder.itemType.setText(myOrderListGoodsModel.getShopname());
		// A null or non-numeric discount throws here. INVISIBLE rather than GONE keeps the row
		// layout the same whether or not a discount shows.
		if (Double.valueOf(myOrderListGoodsModel.getDiscountmoney()) > 0) {
			itemViewHolder.discount_text.setVisibility(View.VISIBLE);
			itemViewHolder.reduction_price.setVisibility(View.VISIBLE);
			itemViewHolder.reduction_price.setText("¥ "
					+ myOrderListGoodsModel.getDiscountmoney());
		} else {
			itemViewHolder.discount_text.setVisibility(View.INVISIBLE);
			itemViewHolder.reduction_price.setVisibility(View.INVISIBLE);
		}
		itemViewHolder.goodsNum1.setText("共计" + num + "件商品");
		itemViewHolder.goodsPrice1.setText("实付:¥"
				+ myOrderListGoodsModel.getTransactionamount());
		itemViewHolder.returnPrice1.setText(
				"¥" + myOrderListGoodsModel.getOrderrefoundmoney());
		// Nothing in this method hides the badge, so the stored view keeps it visible once a trade
		// type of "1" has been bound.
		String tradeStr = myOrderListGoodsModel.getTradetype();
		if (tradeStr != null && tradeStr.equals("1")) {
			itemViewHolder.group_icon.setVisibility(View.VISIBLE);
		}
		// Re-pushes the current goods to the nested adapter on every bind, including rows taken
		// from viewMaps.
		itemViewHolder.waitReturnItemAdapter.refresh(goodsModels);
		itemViewHolder.goodsListView
				.setOnItemClickListener(new WaitReturnItemClickListener());
		// The click listener reads this tag to learn which order the tapped goods belong to.
		itemViewHolder.goodsListView.setTag(myOrderListGoodsModel);
		if (flag == 0) {
			itemViewHolder.payment_state.setVisibility(View.INVISIBLE);
		} else {
			itemViewHolder.payment_state.setVisibility(View.VISIBLE);
		}
		// Codes 0, 1, 2, 4 and 5 map to label texts; any other number, such as 3, leaves whatever
		// text the label already had.
		int orderStatus = Integer.parseInt(myOrderListGoodsModel
				.getOrderuserstatus());
		if (orderStatus == 0) {
			itemViewHolder.payment_state.setText("待付款");
		} else if (orderStatus == 1) {
			itemViewHolder.payment_state.setText("待发货");
		} else if (orderStatus == 2) {
			itemViewHolder.payment_state.setText("待收货");
		} else if (orderStatus == 4) {
			itemViewHolder.payment_state.setText("交易成功");
		} else if (orderStatus == 5) {
			itemViewHolder.payment_state.setText("交易关闭");
		}
		return itemView;
	}

	private class ItemViewHolder {
		TextView itemType, group_icon, discount_text, reduction_price;
		TextView goodsNum1, goodsPrice1, returnPrice1, payment_state;
		DefineListView goodsListView;
		WaitReturnItemAdapter waitReturnItemAdapter;
	}

	/**
	 * arg0 is the nested goods list whose tag is the order model, so position indexes that order's
	 * goods list directly.
	 */
	class WaitReturnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int position,
				long arg3) {
			MyOrderListGoodsModel itemModel = (MyOrderListGoodsModel) arg0
					.getTag();
			MyOrderGoodsModel myOrderGoodsModel = itemModel.getGoodsModels()
					.get(position);
			Intent intent = new Intent(context,
					WaitingReturnDetailActivity.class);
			intent.putExtra("ordercode", itemModel.getOrdercode());
			intent.putExtra("goodskey", myOrderGoodsModel.getGoodskey());
			intent.putExtra("refundstatus", myOrderGoodsModel.getRefundstatus());
			intent.putExtra("skukey", myOrderGoodsModel.getSkukey());
			intent.putExtra("isallrefunds", itemModel.getIsallorderrefunds());
			// Casts context to Activity, so the adapter must be built with an Activity context or
			// this throws ClassCastException.
			CommonApplication.startActvityWithAnim((Activity) context, intent);
		}
	}
}
