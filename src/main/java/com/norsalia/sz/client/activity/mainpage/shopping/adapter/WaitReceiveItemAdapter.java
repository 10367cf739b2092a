/*
 * Shows the goods of a single order as list rows, one goods model per position. The group-buy
 * badge comes from the parent order model passed to the constructor, and the image, refund icon,
 * spec, quantity and prices come from each goods model. Rows are cached by position in viewMaps,
 * and each getView call binds fresh data into the cached view.
 */
package com.norsalia.sz.client.activity.mainpage.shopping.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.norsalia.jy.base.utils.Tools;
import com.norsalia.sz.client.activity.mainpage.shopping.model.MyOrderGoodsModel;
import com.norsalia.sz.client.activity.mainpage.shopping.model.MyOrderListGoodsModel;
import com.norsalia.sz.client.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 订单信息adapter
 */
public class WaitReceiveItemAdapter extends BaseAdapter {
	
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Row views keyed by position. convertView is ignored, and a position seen before gets its
	 * stored view back.
	 */
	private Map<Integer, View> viewMaps;
	private ArrayList<MyOrderGoodsModel> myOrderGoodsModels;
	/**
	 * Parent order, of which only tradetype is read. "1" shows the group-buy badge on every row.
	 */
	private MyOrderListGoodsModel myOrderListGoodsModel;

	@SuppressLint("UseSparseArrays")
	public WaitReceiveItemAdapter(Context context, ArrayList<MyOrderGoodsModel> myOrderGoodsModels,MyOrderListGoodsModel myOrderListGoodsModel) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.myOrderGoodsModels = myOrderGoodsModels;
		this.viewMaps = new HashMap<>();
		this.myOrderListGoodsModel = myOrderListGoodsModel;
	}

	/**
	 * Swaps in the new list reference. viewMaps is kept, so existing positions reuse their row
	 * views and are simply rebound with the new data.
	 */
	public void refresh(ArrayList<MyOrderGoodsModel> tempOrderGoodsModels) {
		this.myOrderGoodsModels = tempOrderGoodsModels;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return myOrderGoodsModels.size();
	}

	@Override
	public Object getItem(int position) {
		return myOrderGoodsModels.get(position);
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
		if (viewMaps.get(position) == null) {
			itemViewHolder = new ItemViewHolder();
			itemView = mInflater.inflate(R.layout.waiting_receive_list_item, null);
			itemViewHolder.itemImg = (ImageView)itemView.findViewById(R.id.goods_img);
			itemViewHolder.itemName = (TextView)itemView.findViewById(R.id.goods_name);
			itemViewHolder.itemPrice = (TextView)itemView.findViewById(R.id.goods_price);
			itemViewHolder.itemNum = (TextView)itemView.findViewById(R.id.goods_num);
			itemViewHolder.itemSpec = (TextView)itemView.findViewById(R.id.goods_spec);
			itemViewHolder.return_money_icon = (ImageView)itemView.findViewById(R.id.return_money_icon);
			itemViewHolder.group_buy_img = (ImageView)itemView.findViewById(R.id.group_buy_img);
			itemViewHolder.goods_old_price = (TextView)itemView.findViewById(R.id.goods_old_price);
			itemView.setTag(itemViewHolder);
			this.viewMaps.put(position, itemView);
		} else {
			itemView = this.viewMaps.get(position);
			itemViewHolder = (ItemViewHolder) itemView.getTag();
		}

		MyOrderGoodsModel  myOrderGoodsModel = myOrderGoodsModels.get(position);
		String tradeType = myOrderListGoodsModel.getTradetype();
		String refundstatus = myOrderGoodsModel.getRefundstatus();
		if(tradeType!=null&&tradeType.equals("1")){
			itemViewHolder.group_buy_img.setVisibility(View.VISIBLE);
		}
		String goodsPicUrl = myOrderGoodsModel.getGoodspic();
		if (goodsPicUrl != null && !goodsPicUrl.equals("")) {
			// Loads a smaller image URL made by Tools.getSmallPicUrl with argument 1. Picasso
			// shows the default image while loading and if loading fails.
			String newUrl = Tools.getSmallPicUrl(goodsPicUrl,1);
			Picasso.with(context)
					.load(newUrl)
					.placeholder(R.drawable.goods_shop_list_default_img).error(R.drawable.goods_shop_list_default_img)
					.into(itemViewHolder.itemImg);
		} else {
			itemViewHolder.itemImg.setImageResource(R.drawable.goods_shop_list_default_img);
		}
		// A null or blank refund status shows no icon. Statuses "6" and "7" also show none, and
		// any other non-blank value shows the refund icon. The icon is hidden first so a cached
		// row does not keep it from an earlier item.
		itemViewHolder.return_money_icon.setVisibility(View.GONE);
		if (!(refundstatus == null || refundstatus
						.trim().equals(""))) {
			if (refundstatus.equals("6") || refundstatus.equals("7")) {// 退款失败:暂不显示退款标志
			} else {
				itemViewHolder.return_money_icon.setVisibility(View.VISIBLE);
			}
		} 
		// The spec is set as given with no fallback text, unlike the order list adapter, which
		// shows "无规格" for a null spec.
		itemViewHolder.itemSpec.setText(myOrderGoodsModel.getGoodsspec());
		itemViewHolder.itemNum.setText("数量:"+myOrderGoodsModel.getPurchasenum());
		itemViewHolder.itemName.setText(myOrderGoodsModel.getGoodsname());
		itemViewHolder.itemPrice.setText("¥"+myOrderGoodsModel.getTranamount());
		// Compared as strings. When the prices differ, the original price is shown only if it
		// parses above zero, so "12.5" shows "¥12.5" struck through and "0" hides it. A
		// non-numeric original price throws NumberFormatException.
		if(!myOrderGoodsModel.getTranamount().equals(myOrderGoodsModel.getOriginalprice())){
			itemViewHolder.goods_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			itemViewHolder.goods_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			if(myOrderGoodsModel.getOriginalprice()!=null){
				if(Float.parseFloat(myOrderGoodsModel.getOriginalprice())>0){
					itemViewHolder.goods_old_price.setVisibility(View.VISIBLE);
					itemViewHolder.goods_old_price.setText("¥"+myOrderGoodsModel.getOriginalprice());
				}else{
					itemViewHolder.goods_old_price.setVisibility(View.INVISIBLE);
				}
			}
		}else{
			itemViewHolder.goods_old_price.setVisibility(View.INVISIBLE);
		}
		return itemView;
	}
	
	/**
	 * Views found once for each cached goods row and reached through the row's tag.
	 */
	private class ItemViewHolder {
		TextView itemName, itemPrice, itemNum, itemSpec,goods_old_price;
		ImageView itemImg, return_money_icon, group_buy_img;
	}
}
