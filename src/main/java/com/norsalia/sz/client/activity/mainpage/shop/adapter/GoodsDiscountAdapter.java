/*
 * Lists discount activities as checkboxes with an icon and tracks the checked models in
 * checkedGoodModels. Each click flips the model's isCheck flag, updates that list and publishes it
 * through the static GoodsScreenPopup.selectActivityModels field, so the popup reads the same list
 * object. Rows are inflated once per position and cached in viewMaps rather than recycled through
 * convertView.
 */
package com.norsalia.sz.client.activity.mainpage.shop.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.norsalia.jy.base.utils.Tools;
import com.norsalia.sz.client.activity.mainpage.shop.model.DiscountModel;
import com.norsalia.sz.client.common.view.GoodsScreenPopup;
import com.norsalia.sz.client.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class GoodsDiscountAdapter extends BaseAdapter {
	private Map<Integer, View> viewMaps = new HashMap<Integer, View>();
	private ArrayList<DiscountModel> goodsVModels = null;
	private Context context = null;
	private LayoutInflater mInflater;

	/**
	 * After the first click this same object is also held by
	 * GoodsScreenPopup.selectActivityModels, so later adds and removes show up there directly.
	 */
	private ArrayList<DiscountModel> checkedGoodModels = new ArrayList<DiscountModel>();

	public GoodsDiscountAdapter(Context context,
			ArrayList<DiscountModel> goodsVModels) {
		this.context = context;
		this.goodsVModels = goodsVModels;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Resets only the models' flags; checkedGoodModels keeps its entries, and rows reflect the
	 * change only after the caller triggers a redraw.
	 */
	public void clearSelect() {
		for (int i = 0; i < goodsVModels.size(); i++) {
			goodsVModels.get(i).setCheck(false);
		}
	}

	// 组件集合，对应条目布局中的控件
	private class ItemViewHolder {
		CheckBox checkBox;
		ImageView discount_icon;
	}

	@Override
	public int getCount() {
		return goodsVModels.size();
	}

	@Override
	public Object getItem(int position) {
		return goodsVModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	public View getView(final int position, View convertView, ViewGroup parent) {

		ItemViewHolder itemViewHolder;
		View itemView;

		if (viewMaps.get(position) == null) {
			itemViewHolder = new ItemViewHolder();

			itemView = mInflater.inflate(R.layout.activity_checkbox, null);
			itemViewHolder.checkBox = (CheckBox) itemView
					.findViewById(R.id.guige_check);
			itemViewHolder.discount_icon = (ImageView) itemView
					.findViewById(R.id.discount_icon);
			itemView.setTag(itemViewHolder);
			// 按position把条目view放入Map容器
			viewMaps.put(position, itemView);
		} else {
			// 缓存过就不再重新创建，直接从容器里拿出来
			itemView = viewMaps.get(position);
			itemViewHolder = (ItemViewHolder) itemView.getTag();
		}

		// 取当前条目上的text、img的值，根据position取值
		DiscountModel typeModel = goodsVModels.get(position);
		itemViewHolder.checkBox.setText(typeModel.getName());
		// The box is always set from the model, so a cached row shows the model's state rather
		// than what the last click left on it.
		itemViewHolder.checkBox.setChecked(typeModel.isCheck());
		itemViewHolder.checkBox.setTag(typeModel);
		itemViewHolder.checkBox
				.setOnClickListener(new CheckOnClickListener(
						itemViewHolder.checkBox));
		Picasso.with(context)
				.load(Tools.getSmallPicUrl(typeModel.getIcon(), 1))
				.error(R.drawable.goods_shop_list_default_img)
				.placeholder(R.drawable.goods_shop_list_default_img)
				.into(itemViewHolder.discount_icon);
		// 返回当前条目view
		return itemView;
	}

	private class CheckOnClickListener implements View.OnClickListener {
		CheckBox checkBox;

		public CheckOnClickListener(CheckBox checkBox) {
			this.checkBox = checkBox;
		}

		@Override
		public void onClick(View v) {
			DiscountModel itemModel = (DiscountModel) v.getTag();
			checkBox.setChecked(itemModel.isCheck());
			if (checkBox.isChecked()) {
				checkBox.setChecked(false);
				checkedGoodModels.remove(itemModel);
			} else {
				checkBox.setChecked(true);
				checkedGoodModels.add(itemModel);
			}
			itemModel.setCheck(checkBox.isChecked());
			GoodsScreenPopup.selectActivityModels = checkedGoodModels;
			notifyDataSetChanged();
		}

	}

}
