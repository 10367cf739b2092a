/*
 * Shows one row per order awaiting review, with the shop name, the total item count, the paid
 * amount, an optional group icon and a nested list of the order's goods. Each position's row is
 * built once and kept in viewMaps, then refilled from its order model on every getView call. The
 * nested list gets a new WaitingAppriseItemAdapter, and the order is stored as that list's tag so
 * GoodsItemClickListener can read it back when a goods line is tapped and open the order detail
 * screen.
 */
package com.norsalia.sz.client.activity.mainpage.shopping.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsalia.jy.base.view.DefineListView;
import com.norsalia.sz.client.activity.mainpage.shopping.ShoppingOrderDetailActivity_NEW;
import com.norsalia.sz.client.activity.mainpage.shopping.model.MyOrderGoodsModel;
import com.norsalia.sz.client.activity.mainpage.shopping.model.MyOrderListGoodsModel;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 待评价订单列表（旧版）：每个订单一行，订单内的商品由WaitingAppriseItemAdapter显示
 */
public class WaitAppriseListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * This is the same list object the caller passed in, so refreshList's appends also grow the
	 * caller's list.
	 */
	private ArrayList<MyOrderListGoodsModel> myOrderListGoodsModels;
	/** 按位置缓存的行视图 */
	private Map<Integer, View> viewMaps;

	@SuppressLint("UseSparseArrays")
	public WaitAppriseListAdapter(Context context, ArrayList<MyOrderListGoodsModel> myOrderListGoodsModels) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.myOrderListGoodsModels = myOrderListGoodsModels;
		this.viewMaps = new HashMap<Integer, View>();
	}

	/** 追加下一页的订单 */
	public void refreshList(ArrayList<MyOrderListGoodsModel> tempOrderListGoodsModels) {
		// Rows already built keep their cached views. Positions past the old end get views
		// inflated on their first getView call.
		myOrderListGoodsModels.addAll(tempOrderListGoodsModels);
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
		View itemView;
		ItemViewHolder holder;
		// convertView is never used. Each position keeps its own inflated row for the adapter's
		// lifetime, so its holder is built only on the first visit.
		if (viewMaps.get(position) == null) {
			itemView = mInflater.inflate(R.layout.waiting_apprise_list, null);
			holder = new ItemViewHolder();
			holder.shopName = (TextView) itemView.findViewById(R.id.shop_name);
			holder.groupIcon = (ImageView) itemView.findViewById(R.id.group_icon);
			holder.goodsListView = (DefineListView) itemView.findViewById(R.id.apprise_goods_list);
			holder.goodsNum = (TextView) itemView.findViewById(R.id.goods_number);
			holder.goodsPrice = (TextView) itemView.findViewById(R.id.goods_price);
			itemView.setTag(holder);
			viewMaps.put(position, itemView);
		} else {
			itemView = viewMaps.get(position);
			holder = (ItemViewHolder) itemView.getTag();
		}
		// Data is rebound on every call, whether or not the view is cached, so a row always shows
		// the current model at its position.
		MyOrderListGoodsModel myOrderListGoodsModel = myOrderListGoodsModels.get(position);
		ArrayList<MyOrderGoodsModel> goodsModels = myOrderListGoodsModel.getGoodsModels();
		// A null goods list is treated as empty, which gives a count of 0 and an empty nested
		// list.
		if (goodsModels == null) {
			goodsModels = new ArrayList<MyOrderGoodsModel>();
		}
		// Sums purchasenum over the goods. Any value Integer.parseInt rejects, including null,
		// adds nothing: for quantities "2", "3" and "x" the text reads 共计5件商品.
		int num = 0;
		for (MyOrderGoodsModel goodsModel : goodsModels) {
			try {
				num += Integer.parseInt(goodsModel.getPurchasenum());
			} catch (NumberFormatException e) {
				// 数量不是整数时不计入
			}
		}
		holder.shopName.setText(myOrderListGoodsModel.getShopname());
		holder.goodsNum.setText("共计" + num + "件商品");
		holder.goodsPrice.setText("实付:¥" + myOrderListGoodsModel.getTransactionamount());
		// Only tradetype "1" shows the icon, and any other value, null included, hides it. The
		// explicit GONE matters because a cached row keeps the visibility it was last given.
		if ("1".equals(myOrderListGoodsModel.getTradetype())) {
			holder.groupIcon.setVisibility(View.VISIBLE);
		} else {
			holder.groupIcon.setVisibility(View.GONE);
		}
		// A new child adapter and listener are made on each bind. The tag set next is what the
		// listener reads, so it must be set on every bind.
		holder.goodsListView.setAdapter(new WaitingAppriseItemAdapter(context, goodsModels, myOrderListGoodsModel));
		holder.goodsListView.setTag(myOrderListGoodsModel);
		holder.goodsListView.setOnItemClickListener(new GoodsItemClickListener());
		return itemView;
	}

	private class ItemViewHolder {
		TextView shopName, goodsNum, goodsPrice;
		ImageView groupIcon;
		DefineListView goodsListView;
	}

	/** 点击商品打开订单详情（订单取自列表的tag） */
	private class GoodsItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// parent is the nested goods list, whose tag getView set to this row's order. The
			// tapped position is not used, so every goods line opens the same order.
			MyOrderListGoodsModel myOrderListGoodsModel = (MyOrderListGoodsModel) parent.getTag();
			Intent intent = new Intent(context, ShoppingOrderDetailActivity_NEW.class);
			intent.putExtra("ordercode", myOrderListGoodsModel.getOrdercode());
			intent.putExtra("orderstatus", myOrderListGoodsModel.getOrderstatus());
			intent.putExtra("refreshflag", "4");
			Bundle bundle = new Bundle();
			bundle.putSerializable("MyOrderListGoodsModel", myOrderListGoodsModel);
			intent.putExtras(bundle);
			// The cast needs the adapter to have been built with an Activity as its Context; any
			// other Context makes it throw ClassCastException.
			CommonApplication.startActvityWithAnim((Activity) context, intent);
		}
	}
}
