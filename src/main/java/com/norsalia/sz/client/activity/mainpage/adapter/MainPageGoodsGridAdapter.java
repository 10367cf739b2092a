/*
 * Binds a list of goods models to grid cells that show an image, a name, a price and a sale count.
 * Images load through a Volley ImageLoader built on the application's shared request queue and a
 * BitmapCache instance. Cells are recycled through convertView, with a holder stored in the view
 * tag.
 */
package com.norsalia.sz.client.activity.mainpage.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.norsalia.sz.client.activity.mainpage.BitmapCache;
import com.norsalia.sz.client.activity.mainpage.shop.model.GoodsModel_New;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.main.R;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class MainPageGoodsGridAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * Must be non-null, since getCount and getItem read it without a check.
	 */
	private ArrayList<GoodsModel_New> goodsModels;
	/**
	 * Created once per adapter, so every cell in this grid shares the same loader and bitmap
	 * cache.
	 */
	private ImageLoader imLoader;
	private BitmapCache bitmapCache;

	public MainPageGoodsGridAdapter(Context context,
			ArrayList<GoodsModel_New> goodsModels) {
		this.goodsModels = goodsModels;
		mInflater = LayoutInflater.from(context);
		bitmapCache = BitmapCache.getInstance(context);
		imLoader = new ImageLoader(CommonApplication.mQueue, bitmapCache);
	}

	@Override
	public int getCount() {
		return goodsModels.size();
	}

	@Override
	public Object getItem(int position) {
		return goodsModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class ItemViewHolder {
		NetworkImageView goodsImage;
		TextView goodsDesc;
		TextView goodsPrice;
		TextView goodsSaleCount;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder itemViewHolder = null;
		// A null convertView means a new cell; otherwise the holder saved in its tag is reused, so
		// the view lookups run only once per inflated cell.
		if (convertView == null) {
			itemViewHolder = new ItemViewHolder();
			convertView = mInflater.inflate(R.layout.main_page_goods_grid_item,
					null);
			itemViewHolder.goodsImage = (NetworkImageView) convertView
					.findViewById(R.id.item_img);
			itemViewHolder.goodsDesc = (TextView) convertView
					.findViewById(R.id.item_title);
			itemViewHolder.goodsPrice = (TextView) convertView
					.findViewById(R.id.item_now_price);
			itemViewHolder.goodsSaleCount = (TextView) convertView
					.findViewById(R.id.item_sale_count);
			convertView.setTag(itemViewHolder);
		} else {
			itemViewHolder = (ItemViewHolder) convertView.getTag();
		}
		GoodsModel_New goodsModel = goodsModels.get(position);
		String picUrl = goodsModel.getGoodsPics();
		if (picUrl != null && !picUrl.equals("")) {
			itemViewHolder.goodsImage.setImageUrl(picUrl, imLoader);
		} else {
			itemViewHolder.goodsImage
					.setDefaultImageResId(R.drawable.goods_shop_list_default_img);
			itemViewHolder.goodsImage.setImageUrl(null, imLoader);
			itemViewHolder.goodsImage
					.setImageResource(R.drawable.goods_shop_list_default_img);
		}
		itemViewHolder.goodsDesc.setText(goodsModel.getGoodsName());
		// The price is prefixed with the yuan sign; for example, a low price of 12.5 shows as
		// "￥12.5".
		itemViewHolder.goodsPrice.setText(("￥" + goodsModel.getPriceLow()));
		// The sale count text is cleared when this item has none.
		if (goodsModel.getSaleNum() != null
				&& !goodsModel.getSaleNum().equals("")) {
			itemViewHolder.goodsSaleCount.setText(("已售:" + goodsModel
					.getSaleNum()));
		} else {
			itemViewHolder.goodsSaleCount.setText("");
		}
		return convertView;
	}
}
