/*
 * Backs a list of a shop's other goods: each row shows the title, the original price with a
 * strike-through and the current price, and rows are reused through a holder kept in the view's
 * tag.
 */
package com.norsalia.sz.client.activity.mainpage.shop.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norsalia.sz.client.activity.mainpage.shop.model.GoodsModel;
import com.norsalia.sz.client.main.R;

import java.util.ArrayList;

/**
 * 商家列表adapter
 *
 */
@SuppressLint("InflateParams")
public class ShopOtherGoodsAdapter extends BaseAdapter {

	// 所有数据
	private ArrayList<GoodsModel> goodsModels;
	// 数据布局类
	private LayoutInflater mInflater;


	/**
	 * Only the inflater is derived from the context; the context itself is not kept.
	 */
	public ShopOtherGoodsAdapter(Context context,ArrayList<GoodsModel> goodsModels) {
		this.goodsModels = goodsModels;
		mInflater = LayoutInflater.from(context);

	}


	@Override
	public int getCount() {
		return goodsModels != null ? goodsModels.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for a null or empty list; otherwise the position is passed straight to get.
		return goodsModels != null && goodsModels.size() > 0 ? goodsModels.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}



	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GoodsItemViewHolder itemViewHolder;
		// 缓存为空
		if (convertView == null) {
			itemViewHolder = new GoodsItemViewHolder();
			// 填充xml
			convertView = mInflater.inflate(R.layout.businessmen_other_goods_item, null);

			// 找到相对应的布局
			itemViewHolder.goodsTitle = (TextView) convertView.findViewById(R.id.meal_txt);
			itemViewHolder.goodsOldPrice = (TextView) convertView.findViewById(R.id.item_old_price);
			itemViewHolder.goodsPrice = (TextView) convertView.findViewById(R.id.item_now_price);
			convertView.setTag(itemViewHolder);
		} else {
			itemViewHolder = (GoodsItemViewHolder) convertView.getTag();
		}

		// All three texts are set on every bind, since a recycled row still holds the previous
		// item's values.
		GoodsModel goodsModel = goodsModels.get(position);
		// 获取参数
		String goodsTitle = goodsModel.getGoodsname();
		String goodsOldPrice = goodsModel.getGoodsoldprice();
		String goodsPrice = goodsModel.getGoodsprice();

		//设置参数
		itemViewHolder.goodsTitle.setText(goodsTitle);
		// The original price gets a "￥" prefix; the current price at the end is shown exactly as
		// the model gives it.
		itemViewHolder.goodsOldPrice.setText("￥"+goodsOldPrice);
		//设置原价中间横线(纯代码中直接设置，不用在xml中写)
		itemViewHolder.goodsOldPrice.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		// No currency sign is added here.
		itemViewHolder.goodsPrice.setText(goodsPrice);

		return convertView;
	}


	class GoodsItemViewHolder {
		TextView goodsTitle;
		TextView goodsOldPrice;
		TextView goodsPrice;

	}

}
