/*
 * Shows one row per order, with the order's goods laid out as child views of a LinearLayout
 * instead of a nested adapter. getView stores or reuses a row per position, then sets the
 * discount, total item count, paid amount and group-buy badge from the MyOrderListGoodsModel. It
 * hands off to setSendList, which rebuilds the goods views on every call. Tapping any goods view
 * opens ShoppingOrderDetailActivity_NEW with the whole order attached, and refreshList appends
 * more orders to the shared list.
 */
package com.norsalia.sz.client.activity.mainpage.shopping.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.norsalia.jy.base.utils.Tools;
import com.norsalia.sz.client.activity.mainpage.shopping.ShoppingOrderDetailActivity_NEW;
import com.norsalia.sz.client.activity.mainpage.shopping.model.MyOrderGoodsModel;
import com.norsalia.sz.client.activity.mainpage.shopping.model.MyOrderListGoodsModel;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WaitSendListAdapter extends BaseAdapter {
	/**
	 * Rows stay cached by position for the adapter's lifetime; convertView is ignored.
	 */
	private Map<Integer, View> viewMaps;// 存储视图对象
	private LayoutInflater mInflater;
	private ArrayList<MyOrderListGoodsModel> myOrderListGoodsModels;
	private Context context;

	@SuppressLint("UseSparseArrays")
	public WaitSendListAdapter(Context context,
			ArrayList<MyOrderListGoodsModel> myOrderListGoodsModels) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.myOrderListGoodsModels = myOrderListGoodsModels;
		viewMaps = new HashMap<Integer, View>();
	}

	/**
	 * Appends to the list object passed to the constructor, then redraws.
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
		// Only the row shell and its fields are cached here; the goods child views are rebuilt
		// each time by setSendList.
		if (viewMaps.get(position) == null) {
			itemViewHolder = new ItemViewHolder();
			itemView = mInflater.inflate(R.layout.waiting_send_list, null);
			itemViewHolder.itemType = (TextView) itemView
					.findViewById(R.id.shop_name);
			itemViewHolder.goodsNum = (TextView) itemView
					.findViewById(R.id.goods_number);// 数量
			itemViewHolder.goodsPrice = (TextView) itemView
					.findViewById(R.id.goods_price);// 价格
			itemViewHolder.group_icon = (TextView) itemView
					.findViewById(R.id.group_icon);
			itemViewHolder.reductionPrice = (TextView) itemView
					.findViewById(R.id.reduction_price);// 商品满减总额
			itemViewHolder.goodsListView = (LinearLayout) itemView
					.findViewById(R.id.shop_send_goods_list);
			itemViewHolder.reduction_layout = (LinearLayout) itemView
					.findViewById(R.id.reduction_layout);
			itemView.setTag(itemViewHolder);
			viewMaps.put(position, itemView);
		} else {
			itemView = viewMaps.get(position);
			itemViewHolder = (ItemViewHolder) itemView.getTag();
		}

		MyOrderListGoodsModel myOrderListGoodsModel = myOrderListGoodsModels
				.get(position);
		ArrayList<MyOrderGoodsModel> goodsModels = myOrderListGoodsModel
				.getGoodsModels();

		String totalMoney = myOrderListGoodsModel.getTransactionamount();
		String discountmoney = myOrderListGoodsModel.getDiscountmoney();

		// Parses the discount once more rather than using discountmoney; null or non-numeric text
		// throws. INVISIBLE keeps the space of the discount line when it is hidden.
		if (Double.valueOf(myOrderListGoodsModel.getDiscountmoney()) > 0) {
			itemViewHolder.reduction_layout.setVisibility(View.VISIBLE);
			itemViewHolder.reductionPrice.setText("¥" + discountmoney);
		} else {
			itemViewHolder.reduction_layout.setVisibility(View.INVISIBLE);
		}

		// Sums each goods' purchase count, e.g. counts "1" and "4" show 5 in the item-count text;
		// a non-numeric count throws NumberFormatException.
		int num = 0;
		for (int i = 0; i < goodsModels.size(); i++) {
			MyOrderGoodsModel myOrderGoodsModel = goodsModels.get(i);
			num += Integer.parseInt(myOrderGoodsModel.getPurchasenum());
		}
		itemViewHolder.goodsNum.setText("共计" + num + "件商品");
		itemViewHolder.itemType.setText(myOrderListGoodsModel.getShopname());
		itemViewHolder.goodsPrice.setText("实付:¥" + totalMoney);
		String tradeStr = myOrderListGoodsModel.getTradetype();
		// Only turns the badge on; this method never hides it again, so a stored row keeps it once
		// shown.
		if (tradeStr != null && tradeStr.equals("1")) {
			itemViewHolder.group_icon.setVisibility(View.VISIBLE);
		}
		setSendList(goodsModels, myOrderListGoodsModel,
				itemViewHolder.goodsListView);
		return itemView;
	}

	@SuppressLint("InflateParams")
	private void setSendList(ArrayList<MyOrderGoodsModel> goodsModels,
			final MyOrderListGoodsModel myOrderListGoodsModel,
			LinearLayout goodsListView) {
		// Clearing first stops goods views from piling up when the same row is bound again.
		goodsListView.removeAllViews();
		for (int i = 0; i < goodsModels.size(); i++) {
			MyOrderGoodsModel myOrderGoodsModel = goodsModels.get(i);
			View view = mInflater.inflate(R.layout.waiting_send_list_item, null);
			view.setId(0);
			view.setTag(myOrderGoodsModel);
			ImageView itemImg = (ImageView) view.findViewById(R.id.goods_img);
			TextView itemName = (TextView) view.findViewById(R.id.goods_name);
			TextView itemPrice = (TextView) view.findViewById(R.id.goods_price);
			TextView itemNum = (TextView) view.findViewById(R.id.goods_num);
			TextView goodsSpec = (TextView) view.findViewById(R.id.goods_spec);
			ImageView return_money_icon = (ImageView) view
					.findViewById(R.id.return_money_icon);
			ImageView group_buy_img = (ImageView) view
					.findViewById(R.id.group_buy_img);
			TextView goods_old_price = (TextView) view
					.findViewById(R.id.goods_old_price);

			// The refund icon shows for any non-blank status except "6" and "7"; null or
			// whitespace-only leaves it as inflated.
			String refundstatus = myOrderGoodsModel.getRefundstatus();
			if (refundstatus != null && !refundstatus.trim().equals("")
					&& !refundstatus.equals("6") && !refundstatus.equals("7")) {
				return_money_icon.setVisibility(View.VISIBLE);
			}
			String tradeType = myOrderListGoodsModel.getTradetype();
			if (tradeType != null && tradeType.equals("1")) {
				group_buy_img.setVisibility(View.VISIBLE);
			}
			String goodsPicUrl = myOrderGoodsModel.getGoodspic();
			if (goodsPicUrl != null && !goodsPicUrl.equals("")) {
				// Only non-empty URLs are loaded; Picasso shows the default image while loading
				// and on error, and the else branch sets it directly.
				String newUrl = Tools.getSmallPicUrl(goodsPicUrl, 1);
				Picasso.with(context).load(newUrl)
						.placeholder(R.drawable.goods_shop_list_default_img)
						.error(R.drawable.goods_shop_list_default_img)
						.into(itemImg);
			} else {
				itemImg.setImageResource(R.drawable.goods_shop_list_default_img);
			}
			itemNum.setText("数量:" + myOrderGoodsModel.getPurchasenum());
			itemName.setText(myOrderGoodsModel.getGoodsname());
			goodsSpec.setText(myOrderGoodsModel.getGoodsspec());
			itemPrice.setText("¥" + myOrderGoodsModel.getTranamount());
			// Prices are compared as strings, so "10" and "10.00" count as different and the
			// struck-through original price appears.
			if (!myOrderGoodsModel.getTranamount().equals(
					myOrderGoodsModel.getOriginalprice())) {
				goods_old_price.setVisibility(View.VISIBLE);
				goods_old_price.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG);
				// This second setFlags replaces the first, leaving strike-through plus
				// anti-aliasing on the paint.
				goods_old_price.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
				goods_old_price.setText("¥"
						+ myOrderGoodsModel.getOriginalprice());
			} else {
				goods_old_price.setVisibility(View.INVISIBLE);
			}
			// myOrderListGoodsModel is final so this listener can capture it; every goods view of
			// the same order opens the same order detail.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(context,
							ShoppingOrderDetailActivity_NEW.class);
					intent.putExtra("ordercode",
							myOrderListGoodsModel.getOrdercode());
					intent.putExtra("orderstatus",
							myOrderListGoodsModel.getOrderstatus());
					// The detail screen receives this fixed "2" as its refreshflag extra.
					intent.putExtra("refreshflag", "2");
					Bundle bundle = new Bundle();
					// The whole order travels as a Serializable extra, alongside its code and
					// status as separate extras.
					bundle.putSerializable("MyOrderListGoodsModel",
							myOrderListGoodsModel);
					intent.putExtras(bundle);
					// Requires an Activity context; any other Context throws ClassCastException on
					// the cast.
					CommonApplication.startActvityWithAnim((Activity) context, intent);
				}
			});
			goodsListView.addView(view);
		}
	}

	private class ItemViewHolder {
		TextView itemType, group_icon;
		TextView goodsPrice;// 金额显示
		TextView goodsNum;// 数量显示
		TextView reductionPrice;// 商品满减总额
		LinearLayout goodsListView;
		LinearLayout reduction_layout;
	}

}
