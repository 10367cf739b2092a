/*
 * A grid adapter for LikeGoodsModel items, each cell showing an image, name, current price,
 * struck-through old price and sold count, with the distance text hidden. It caches one inflated
 * view per position in goodsViewMaps and returns that view on later calls instead of the recycled
 * convertView. Each position therefore keeps its own view for the adapter's lifetime, while the
 * data is rebound on every call.
 */
package com.norsalia.sz.client.activity.mainpage.shop.adapter;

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
import com.norsalia.sz.client.activity.mainpage.shop.model.LikeGoodsModel;
import com.norsalia.sz.client.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint({ "InflateParams", "UseSparseArrays" })
public class AboutGoodsGridAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	// Gains one entry per distinct position shown and is never cleared.
	private Map<Integer, View> goodsViewMaps;
	private ArrayList<LikeGoodsModel> goodsModels;
	
	public AboutGoodsGridAdapter(Context context, ArrayList<LikeGoodsModel> goodsModels) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		goodsViewMaps = new HashMap<Integer, View>();
		this.goodsModels = goodsModels;
	}
	
	@Override
	public int getCount() {
		// A null list yields an empty grid.
		return goodsModels != null?goodsModels.size():0;
	}

	@Override
	public Object getItem(int position) {
		return goodsModels != null?goodsModels.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		OtherGoodsViewHolder otherGoodsViewHolder = null;
		// Lookup is by position only; the convertView passed in is ignored and replaced.
		if (goodsViewMaps.get(position) == null) {
			otherGoodsViewHolder = new OtherGoodsViewHolder();
			convertView = mInflater.inflate(R.layout.main_page_goods_grid_item, null);
			goodsViewMaps.put(position, convertView);
			otherGoodsViewHolder.goodsImg = (ImageView)convertView.findViewById(R.id.item_img);
			otherGoodsViewHolder.goodsTitle = (TextView)convertView.findViewById(R.id.item_title);
			otherGoodsViewHolder.goodsPrice = (TextView)convertView.findViewById(R.id.item_now_price);
			otherGoodsViewHolder.goodsOldPrice = (TextView)convertView.findViewById(R.id.item_old_price);
			otherGoodsViewHolder.saleCount = (TextView)convertView.findViewById(R.id.item_sale_count);
			otherGoodsViewHolder.distanceText = (TextView)convertView.findViewById(R.id.distance_txt);
			convertView.setTag(otherGoodsViewHolder);
		} else {
			convertView = goodsViewMaps.get(position);
			otherGoodsViewHolder = (OtherGoodsViewHolder)convertView.getTag();
		}
		
		LikeGoodsModel goodsModel = goodsModels.get(position);
		// A null picture field shows the default image without a network load; otherwise the URL
		// comes from Tools.getSmallPicUrl, and the default image also serves as placeholder and
		// error image.
		if (goodsModel.getGoodsPics() != null) {
			String newUrl = Tools.getSmallPicUrl(goodsModel.getGoodsPics(), 2);
			Picasso.with(context).load(newUrl).placeholder(R.drawable.goods_shop_list_default_img).error(R.drawable.goods_shop_list_default_img).into(otherGoodsViewHolder.goodsImg);
		} else {
			otherGoodsViewHolder.goodsImg.setImageResource(R.drawable.goods_shop_list_default_img);
		}
		
		otherGoodsViewHolder.goodsTitle.setText(goodsModel.getGoodsName());
		otherGoodsViewHolder.goodsPrice.setText("¥" + goodsModel.getPriceLow());
		otherGoodsViewHolder.goodsOldPrice.setText("¥" + goodsModel.getPriceOld());
		// setFlags replaces all paint flags with strike-through plus anti-alias, and it is
		// reapplied on each bind.
		otherGoodsViewHolder.goodsOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		otherGoodsViewHolder.saleCount.setText("已售：" + goodsModel.getSalenum());
		// Distance is hidden for every cell this adapter produces.
		otherGoodsViewHolder.distanceText.setVisibility(View.GONE);
		
		return convertView;
	}
	
	private class OtherGoodsViewHolder {
		private ImageView goodsImg;
		private TextView goodsTitle,goodsPrice, distanceText,saleCount, goodsOldPrice;
	}

}
