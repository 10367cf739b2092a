/*
 * Shows rows of three product slots, each with a name, a struck-through old price, a current price
 * and a click target that opens the goods detail screen. The outer list gives one row per entry,
 * and each inner list fills that row's slots in order. The index passed at construction picks
 * which of two row layouts is inflated; both must contain the same view IDs, because the same
 * lookups run for either one. Views are recycled through convertView with a holder kept in the
 * tag, and the three click listeners are created anew on each bind.
 */
package com.norsalia.sz.client.activity.mainpage.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norsalia.sz.client.activity.mainpage.model.MainPageGoodsModel;
import com.norsalia.sz.client.activity.mainpage.shop.GoodsItemDetail;
import com.norsalia.sz.client.main.R;

import java.util.ArrayList;

@SuppressLint({ "InflateParams", "WrongViewCast" })
public class MainPageGoodsOtherAdapter extends BaseAdapter {
	// Outer list is indexed by row; each inner list holds the products of that row's slots,
	// in slot order.
	private ArrayList<ArrayList<MainPageGoodsModel>> goodsModelLists;
	private LayoutInflater mInflater;
	private Context context;
	// A value of 1 selects main_page_item2 and any other value selects main_page_item1. It is
	// fixed for the adapter's life, so recycled rows always match the layout.
	private int index;

	public MainPageGoodsOtherAdapter(Context context,
									 ArrayList<ArrayList<MainPageGoodsModel>> goodsModelLists, int index) {
		this.goodsModelLists = goodsModelLists;
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.index = index;
	}

	@Override
	public int getCount() {
		return (goodsModelLists != null ? goodsModelLists.size() : 0);
	}

	@Override
	public Object getItem(int position) {
		return ((goodsModelLists != null && goodsModelLists.size() > 0) ? goodsModelLists
				.get(position) : null);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class GoodsItemViewHolder {
		ImageView goodImg;
		ImageView goodImg1;
		ImageView goodImg2;
		TextView goodsTitle;
		TextView goodsTitle1;
		TextView goodsTitle2;
		TextView goodsOldPrice;
		TextView goodsOldPrice1;
		TextView goodsOldPrice2;
		TextView goodsPrice;
		TextView goodsPrice1;
		TextView goodsPrice2;

		LinearLayout other_layout1;
		RelativeLayout other_layout2;
		/**
		 * Click targets for slots one to three; the middle one is cast to RelativeLayout, so that
		 * element in the layout must be that type.
		 */
		LinearLayout other_layout3;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GoodsItemViewHolder itemViewHolder = null;
		if (convertView == null) {
			itemViewHolder = new GoodsItemViewHolder();
			if (index == 1) {

				convertView = mInflater.inflate(R.layout.main_page_item2, null);
			} else {
				convertView = mInflater.inflate(R.layout.main_page_item1, null);
			}
			itemViewHolder.goodImg = ((ImageView) convertView
					.findViewById(R.id.food_img1));
			itemViewHolder.goodImg1 = ((ImageView) convertView
					.findViewById(R.id.food_img2));
			itemViewHolder.goodImg2 = ((ImageView) convertView
					.findViewById(R.id.food_img3));

			itemViewHolder.goodsTitle = ((TextView) convertView
					.findViewById(R.id.title1));
			itemViewHolder.goodsTitle1 = ((TextView) convertView
					.findViewById(R.id.title2));
			itemViewHolder.goodsTitle2 = ((TextView) convertView
					.findViewById(R.id.title3));

			itemViewHolder.goodsOldPrice = ((TextView) convertView
					.findViewById(R.id.item_old_price));
			itemViewHolder.goodsOldPrice1 = ((TextView) convertView
					.findViewById(R.id.item_old_price1));
			itemViewHolder.goodsOldPrice2 = ((TextView) convertView
					.findViewById(R.id.item_old_price2));

			itemViewHolder.goodsPrice = ((TextView) convertView
					.findViewById(R.id.item_now_price));
			itemViewHolder.goodsPrice1 = ((TextView) convertView
					.findViewById(R.id.item_now_price1));
			itemViewHolder.goodsPrice2 = ((TextView) convertView
					.findViewById(R.id.item_now_price2));

			itemViewHolder.other_layout1 = ((LinearLayout) convertView
					.findViewById(R.id.item_layout1));
			itemViewHolder.other_layout2 = ((RelativeLayout) convertView
					.findViewById(R.id.item_layout2));
			itemViewHolder.other_layout3 = ((LinearLayout) convertView
					.findViewById(R.id.item_layout3));
			convertView.setTag(itemViewHolder);
		} else {
			itemViewHolder = (GoodsItemViewHolder) convertView.getTag();
		}
		// The inner list must hold at least one product, since get(0) below throws on an empty
		// list.
		ArrayList<MainPageGoodsModel> goodsModels = goodsModelLists
				.get(position);
		// Reads the row's products in slot order; a short list repeats the first product.
		MainPageGoodsModel goodsModel = goodsModels.get(0);
		// Example: a row list with two products fills slots one and two from them and shows the
		// first product again in slot three, so a tap on slot three opens the first product too.
		final MainPageGoodsModel goodsModel1 = goodsModels.size() > 1 ? goodsModels.get(1) : goodsModel;
		final MainPageGoodsModel goodsModel2 = goodsModels.size() > 2 ? goodsModels.get(2) : goodsModel;
		final String goodsTitle = goodsModel.getName();
		final String goodsOldPrice = goodsModel.getPrice();
		final String goodsPrice = goodsModel.getNowPrice();

		// Kept in final locals so the first slot's listener holds this row's keys even after the
		// holder is rebound to another row.
		final String serviceTypekey=goodsModel.getServicetypekey();
		final String goodsKey=goodsModel.getGoodskey();
		// Each slot in the row is filled from its own model.
		itemViewHolder.goodsTitle.setText(goodsTitle);
		itemViewHolder.goodsOldPrice
				.setText(("￥" + goodsOldPrice));
		// setFlags replaces all the paint flags, so anti-aliasing is set again alongside the
		// strike-through line.
		itemViewHolder.goodsOldPrice.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG
						| Paint.ANTI_ALIAS_FLAG);
		itemViewHolder.goodsPrice.setText(("￥" + goodsPrice));

		itemViewHolder.goodsTitle1.setText(goodsModel1.getName());
		itemViewHolder.goodsOldPrice1.setText(("￥" + goodsModel1.getPrice()));
		itemViewHolder.goodsOldPrice1.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		itemViewHolder.goodsPrice1.setText(("￥" + goodsModel1.getNowPrice()));

		itemViewHolder.goodsTitle2.setText(goodsModel2.getName());
		itemViewHolder.goodsOldPrice2.setText(("￥" + goodsModel2.getPrice()));
		itemViewHolder.goodsOldPrice2.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		itemViewHolder.goodsPrice2.setText(("￥" + goodsModel2.getNowPrice()));
		// Each slot passes its own service type key and goods key to the detail screen.
		itemViewHolder.other_layout1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,GoodsItemDetail.class);
				intent.putExtra("key", serviceTypekey);
				intent.putExtra("goodsKey", goodsKey);
				// Each tap builds a new intent that carries only the two keys for GoodsItemDetail.
				context.startActivity(intent);
			}
		});
		itemViewHolder.other_layout2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,GoodsItemDetail.class);
				// Reads the keys at tap time from the captured model, which is the first product
				// when the row has fewer than two.
				intent.putExtra("key", goodsModel1.getServicetypekey());
				intent.putExtra("goodsKey", goodsModel1.getGoodskey());
				context.startActivity(intent);
			}
		});
		itemViewHolder.other_layout3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,GoodsItemDetail.class);
				// Falls back the same way: with fewer than three products, this slot opens the
				// first product.
				intent.putExtra("key", goodsModel2.getServicetypekey());
				intent.putExtra("goodsKey", goodsModel2.getGoodskey());
				context.startActivity(intent);
			}
		});

		return convertView;
	}

}
