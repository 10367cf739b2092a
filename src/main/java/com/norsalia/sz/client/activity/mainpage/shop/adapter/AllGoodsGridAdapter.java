/*
 * A grid adapter for AllGoodsModel items showing image, name, current price and sold count, using
 * standard convertView recycling. It keeps the caller's list, and refleashGoodsList appends
 * further items to that same list before refreshing the grid.
 */
package com.norsalia.sz.client.activity.mainpage.shop.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.norsalia.sz.client.activity.mainpage.shop.model.AllGoodsModel;
import com.norsalia.sz.client.main.R;

import java.util.ArrayList;

public class AllGoodsGridAdapter extends BaseAdapter {
	
	private LayoutInflater mInflater;
	private Context context;
	private ArrayList<AllGoodsModel> goodsModels;
	
	public AllGoodsGridAdapter(Context context, ArrayList<AllGoodsModel> goodsModels) {
		this.context = context;
		this.goodsModels = goodsModels;
		mInflater = LayoutInflater.from(context);
	}
	
	/**
	 * Adds the new items to the end of the held list in order and then notifies, so existing cells
	 * keep their positions. Both the held list and the argument must be non-null.
	 */
	public void refleashGoodsList(ArrayList<AllGoodsModel> goodsModels) {
		for (AllGoodsModel allGoodsModel : goodsModels) {
			this.goodsModels.add(allGoodsModel);
		}
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return goodsModels != null?goodsModels.size():0;
	}
	
	@Override
	public Object getItem(int position) {
		// An empty list returns null instead of throwing, but a position past the end of a
		// non-empty list still throws.
		return goodsModels != null && goodsModels.size() > 0?goodsModels.get(position):null;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ItemViewHolder itemViewHolder = null;
		if (convertView == null) {
			itemViewHolder = new ItemViewHolder();
			convertView = mInflater.inflate(R.layout.main_page_goods_grid_item, null);
			itemViewHolder.itemImg = (ImageView)convertView.findViewById(R.id.item_img);
			itemViewHolder.itemTitle = (TextView)convertView.findViewById(R.id.item_title);
			itemViewHolder.itemPrice = (TextView)convertView.findViewById(R.id.item_now_price);
			itemViewHolder.itemSaleCount = (TextView)convertView.findViewById(R.id.item_sale_count);
			convertView.setTag(itemViewHolder);
		} else {
			itemViewHolder = (ItemViewHolder)convertView.getTag();
		}
		
		AllGoodsModel goodsModel = goodsModels.get(position);
		String goodsPicUrl = goodsModel.getGoodsPics();
		Picasso.with(context).load(goodsPicUrl).placeholder(R.drawable.goods_shop_list_default_img).error(R.drawable.goods_shop_list_default_img).into(itemViewHolder.itemImg);
		// The concatenation guarantees setText receives a String.
		itemViewHolder.itemTitle.setText("" + goodsModel.getGoodsName());
		itemViewHolder.itemPrice.setText("¥" + goodsModel.getPriceLow());
		itemViewHolder.itemSaleCount.setText("已售:" + goodsModel.getSaleNum());

		return convertView;
	}
	
	private class ItemViewHolder {
		ImageView itemImg;
		TextView itemTitle;
		TextView itemPrice;
		TextView itemSaleCount;
	}

}
