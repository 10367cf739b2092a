/*
 * Lists home-page categories, each row showing a category title, a "more" link and a nested grid
 * of that category's goods. Every bind builds a fresh MainPageGoodsGridAdapter for the nested grid
 * and attaches a click listener that opens the detail screen for the tapped goods. It also tags
 * the "more" link with the row's category, so its listener can open that category's list. The
 * context must be an Activity, because both listeners cast it to one to start screens.
 */
package com.norsalia.sz.client.activity.mainpage.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norsalia.jy.base.view.DefineGridView;
import com.norsalia.sz.client.activity.mainpage.model.MainPageTypeGoodsInside;
import com.norsalia.sz.client.activity.mainpage.shop.GoodsItemDetail;
import com.norsalia.sz.client.activity.mainpage.shop.ShopItemList;
import com.norsalia.sz.client.activity.mainpage.shop.model.GoodsModel_New;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.main.R;

import java.util.ArrayList;

/***
 * 首页商品列表
 */
@SuppressLint("InflateParams")
public class MainPageGoodsListAdapter1 extends BaseAdapter {
	/**
	 * May be null; getCount then reports no rows.
	 */
	private ArrayList<MainPageTypeGoodsInside> mainPageTypeGoodsInsides;
	private LayoutInflater mInflater;
	private Context context;

	public MainPageGoodsListAdapter1(Context context,
			ArrayList<MainPageTypeGoodsInside> mainPageTypeGoodsInsides) {
		this.mainPageTypeGoodsInsides = mainPageTypeGoodsInsides;
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return (mainPageTypeGoodsInsides != null ? mainPageTypeGoodsInsides
				.size() : 0);
	}

	@Override
	public Object getItem(int position) {
		return (mainPageTypeGoodsInsides != null
				&& mainPageTypeGoodsInsides.size() > 0 ? mainPageTypeGoodsInsides
				.get(position) : null);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class GoodsItemViewHolder {
		TextView typeText;
		TextView moreText;
		/**
		 * Nested grid; its adapter is replaced on every bind of the row.
		 */
		private DefineGridView goodsGird;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GoodsItemViewHolder itemViewHolder = null;
		if (convertView == null) {
			itemViewHolder = new GoodsItemViewHolder();
			convertView = mInflater.inflate(
					R.layout.main_page_goods_list_item_new, null);
			itemViewHolder.typeText = (TextView) convertView
					.findViewById(R.id.goods_type_text);
			itemViewHolder.moreText = (TextView) convertView
					.findViewById(R.id.goods_type_more);
			itemViewHolder.goodsGird = (DefineGridView) convertView
					.findViewById(R.id.goods_grid);
			convertView.setTag(itemViewHolder);
		} else {
			itemViewHolder = (GoodsItemViewHolder) convertView.getTag();
		}
		MainPageTypeGoodsInside mainPageTypeGoodsInside = mainPageTypeGoodsInsides
				.get(position);
		itemViewHolder.typeText.setText(mainPageTypeGoodsInside.getTypeName());
		String typeColor=mainPageTypeGoodsInside.getTypeColor();
		// Example: a colour of "ff6600" has no "#" and becomes "#ff6600" before parsing, while
		// "#ff6600" is used as given.
		if(typeColor!=null&&!typeColor.equals("")){
			if(!typeColor.contains("#")){
				typeColor="#"+typeColor;
			}
			// parseColor throws IllegalArgumentException on a null or empty colour, so it is only
			// applied when a colour value is given.
			itemViewHolder.typeText.setTextColor(Color.parseColor(typeColor));         //设置类型名称字体颜色
		}

		ArrayList<GoodsModel_New> goodsModels = mainPageTypeGoodsInside
				.getGoodsModels();
		// When a category has no goods the grid's adapter and listener from a recycled row are
		// cleared.
		if (goodsModels != null && goodsModels.size() > 0) {
			MainPageGoodsGridAdapter mainPageGoodsGridAdapter = new MainPageGoodsGridAdapter(
					context, goodsModels);
			// The listener reads goods from the grid's own adapter, so it is set together with a
			// matching adapter.
			itemViewHolder.goodsGird.setOnItemClickListener(new GoodsGridItemClick());
			itemViewHolder.goodsGird.setAdapter(mainPageGoodsGridAdapter);
		} else {
			itemViewHolder.goodsGird.setOnItemClickListener(null);
			itemViewHolder.goodsGird.setAdapter(null);
		}
		itemViewHolder.moreText.setOnClickListener(new MoreClickListener());
		// The tag is reset on every bind, so a recycled link opens the category now shown in its
		// row.
		itemViewHolder.moreText.setTag(mainPageTypeGoodsInside);
		return convertView;
	}

	/***
	 * 商品详情点击
	 */
	class GoodsGridItemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The grid's adapter is a MainPageGoodsGridAdapter, whose getItem returns the
			// GoodsModel_New at that position.
			GoodsModel_New goodsModel_New = (GoodsModel_New) ((Adapter) parent
					.getAdapter()).getItem(position);
			Intent goodsIntent = new Intent(context,
					GoodsItemDetail.class);
			goodsIntent.putExtra("goodsKey", goodsModel_New.getGoodsKey());
			goodsIntent.putExtra("typeStr", goodsModel_New.getGoodsType());
			goodsIntent.putExtra("shopKey", goodsModel_New.getShopKey());
			// Passing the model itself requires GoodsModel_New to implement Serializable or
			// Parcelable, since putExtra has no overload for other model classes.
			goodsIntent.putExtra("goodsModel", goodsModel_New);
			CommonApplication.startActvityWithAnim((Activity) context,
					goodsIntent);
		}
	}

	/***
	 * 更多
	 */
	class MoreClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The tag is the category set in getView, so it is present once the row has been
			// bound.
			MainPageTypeGoodsInside mainPageTypeGoodsInside = (MainPageTypeGoodsInside) v
					.getTag();
			Intent foodIntent = new Intent(context, ShopItemList.class);
			// The receiving screen must read isend as a string and isshowfilter as an int,
			// matching the types put here.
			foodIntent.putExtra("key", mainPageTypeGoodsInside.getTypeKey());
			foodIntent.putExtra("isend", "1");
			foodIntent.putExtra("isshowfilter", 1);
			CommonApplication.startActvityWithAnim((Activity) context,
					foodIntent);
		}

	}

}
