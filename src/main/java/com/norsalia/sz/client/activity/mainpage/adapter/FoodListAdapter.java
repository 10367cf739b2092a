/*
 * Binds FoodModel items to rows in one of two layouts: a list row when UIType is 1, and a grid
 * cell for any other value. A holder is cached in the view tag. Each call fills the title,
 * description, current price, struck-through old price, sold and comment counts, address, and a
 * star rating parsed from the score string. refleashFoodList appends new items to the held list
 * and redraws.
 */
package com.norsalia.sz.client.activity.mainpage.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.norsalia.sz.client.activity.mainpage.food.model.FoodModel;
import com.norsalia.sz.client.main.R;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class FoodListAdapter extends BaseAdapter {
	private ArrayList<FoodModel> foodModels;
	private LayoutInflater mInflater;
	/**
	 * Fixed at construction, so every row this adapter inflates uses the same layout.
	 */
	private int UIType; // 1代表列表，2代表表格
	
	public FoodListAdapter(Context context, ArrayList<FoodModel> foodModels, int UIType) {
		// Kept by reference, so refleashFoodList also grows the caller's list.
		this.foodModels = foodModels;
		mInflater = LayoutInflater.from(context);
		this.UIType = UIType;
	}
	
	/**
	 * 刷新新数据
	 * @param tempFoodModels
	 */
	public void refleashFoodList(ArrayList<FoodModel> tempFoodModels) {
		
		// Appends in order without replacing existing items; an empty argument still triggers a
		// redraw.
		for (FoodModel foodModel : tempFoodModels) {
			foodModels.add(foodModel);
		}
		notifyDataSetChanged();
	}

	public int getCount() {
		return foodModels.size();
	}

	public Object getItem(int position) {
		return foodModels.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder itemViewHolder;
		if (convertView == null) {
			itemViewHolder = new ItemViewHolder();
			// Both layouts need the ids looked up below, since the binding code further down uses
			// every holder field except the image.
			if (UIType == 1) {
				convertView = mInflater.inflate(R.layout.main_page_food_list_item, null);
			} else {
				convertView = mInflater.inflate(R.layout.main_page_goods_grid_item, null);
			}
			itemViewHolder.itemImg = (ImageView) convertView.findViewById(R.id.item_img);	
			itemViewHolder.itemTitle = (TextView) convertView.findViewById(R.id.item_title);	
			itemViewHolder.itemDesc= (TextView) convertView.findViewById(R.id.item_desc);
			itemViewHolder.itemNowPrice = (TextView) convertView.findViewById(R.id.item_now_price);
			itemViewHolder.itemOldPrice = (TextView) convertView.findViewById(R.id.item_old_price);
			itemViewHolder.itemAddress = (TextView) convertView.findViewById(R.id.item_address);
			itemViewHolder.salesCount = (TextView) convertView.findViewById(R.id.item_sale_count);
			itemViewHolder.commentCount = (TextView) convertView.findViewById(R.id.item_comment_count);
			itemViewHolder.scoreBar = (RatingBar) convertView.findViewById(R.id.item_score_rating);

			convertView.setTag(itemViewHolder);
		} else {
			itemViewHolder = (ItemViewHolder) convertView.getTag();
		}
		
		FoodModel foodModel = foodModels.get(position);
		String name = foodModel.getName();
		String desc = foodModel.getDesc();
		String oldPrice = foodModel.getOldPrice();
		String nowPrice = foodModel.getNowPrice();
		int saleCount = foodModel.getSaleCount();
		int commentCount = foodModel.getCommentCount();
		String address = foodModel.getAddress();
		
		// The score must be a numeric string: "4.5" gives 4.5 stars, while a non-numeric value
		// makes Float.parseFloat throw NumberFormatException. A null score resets the rating to 0,
		// so a recycled row does not keep an earlier score.
		if (foodModel.getScore() != null ) {
			itemViewHolder.scoreBar.setRating(Float.parseFloat(foodModel.getScore()));
		} else {
			itemViewHolder.scoreBar.setRating(0);
		}
		
		itemViewHolder.itemTitle.setText(name);
		
		itemViewHolder.itemDesc.setText(desc);
		
		// Prices are shown exactly as given after the yuan sign, e.g. "12.5" becomes "￥12.5", and
		// a null price shows "￥null".
		itemViewHolder.itemNowPrice.setText("￥" + nowPrice);
		itemViewHolder.itemOldPrice.setText("￥" + oldPrice);
		itemViewHolder.salesCount.setText("已售:" + saleCount);
		itemViewHolder.commentCount.setText("评论:" + commentCount);
		
		// A null address clears whatever text a recycled view held before.
		if (address != null) {
			itemViewHolder.itemAddress.setText(foodModel.getAddress());
		} else {
			itemViewHolder.itemAddress.setText("");
		}
		
		// setFlags replaces all of the paint's flags with strike-through plus anti-aliasing on
		// each call, which marks the old price as crossed out.
		itemViewHolder.itemOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG| Paint.ANTI_ALIAS_FLAG);
		
		return convertView;
	}

	class ItemViewHolder {
		ImageView itemImg;
		TextView itemTitle, itemDesc, itemNowPrice, itemOldPrice, itemAddress, salesCount, commentCount;
		RatingBar scoreBar;
		
	}

}
