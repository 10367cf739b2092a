/*
 * Lists selectable shop activities, each row a checkbox labelled with the activity name beside its
 * icon. Each row view is inflated once per position and kept in viewMaps, ignoring convertView.
 * Tapping a row flips the model's check flag, adds or removes the model from checkedGoodModels and
 * publishes that list through the static ShopsScreenPopup.selectActivityModels, then redraws. The
 * model's check flag is what getView shows, so it drives what every row displays.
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
import com.norsalia.sz.client.common.view.ShopsScreenPopup;
import com.norsalia.sz.client.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 商家活动 Adapter
 *
 */
@SuppressLint("UseSparseArrays")
public class ShopsDiscountAdapter extends BaseAdapter {
	private Context context;
	// 所有数据
	private ArrayList<DiscountModel> goodsVModels;
	// 数据布局类
	private LayoutInflater mInflater;

	/**
	 * One inflated row per position, kept for the adapter's lifetime; getView reuses it in place
	 * of the recycled convertView.
	 */
	private Map<Integer, View> viewMaps = new HashMap<Integer, View>();

	/**
	 * Models checked by taps in this adapter, in the order they were checked; this same list
	 * object is assigned to ShopsScreenPopup.selectActivityModels.
	 */
	private ArrayList<DiscountModel> checkedGoodModels = new ArrayList<DiscountModel>();

	public ShopsDiscountAdapter(Context context,
                                ArrayList<DiscountModel> goodsVModels) {
		this.context = context;
		this.goodsVModels = goodsVModels;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Resets only the models' check flags; it leaves checkedGoodModels as it is and does not call
	 * notifyDataSetChanged, so rows show the change at their next bind.
	 */
	public void clearSelect() {
		for(int i = 0; i< goodsVModels.size(); i++){
			goodsVModels.get(i).setCheck(false);
		}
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
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder itemViewHolder;
		View itemView;
		// 缓存为空
		if (viewMaps.get(position) == null) {
			itemViewHolder = new ItemViewHolder();
			// 填充xml
			itemView = mInflater.inflate(R.layout.activity_checkbox, null);
			itemViewHolder.checkBox = (CheckBox) itemView
					.findViewById(R.id.guige_check);
			itemViewHolder.discount_icon = (ImageView) itemView.findViewById(R.id.discount_icon);
			itemView.setTag(itemViewHolder);
			viewMaps.put(position, itemView);
		} else {
			itemView = viewMaps.get(position);
			itemViewHolder = (ItemViewHolder) itemView.getTag();
		}
		DiscountModel typeModel = goodsVModels.get(position);
		//设置参数
		itemViewHolder.checkBox.setText(typeModel.getName());
		// The checkbox state always comes from the model, so the model is the single source of
		// truth for what is shown.
		itemViewHolder.checkBox.setChecked(typeModel.isCheck());
		// The model is put on the checkbox tag so the click listener can read it from the clicked
		// view.
		itemViewHolder.checkBox.setTag(typeModel);
		itemViewHolder.checkBox.setOnClickListener(new CheckOnClickListener(itemViewHolder.checkBox));
		Picasso.with(context).load(Tools.getSmallPicUrl(typeModel.getIcon(),1)).error(R.drawable.goods_shop_list_default_img).placeholder(R
				.drawable.goods_shop_list_default_img).into(itemViewHolder.discount_icon);
		return itemView;
	}

	private class ItemViewHolder {
		CheckBox checkBox;
		ImageView discount_icon;
	}

	/**
	 * Toggles one activity's selection from a checkbox click and keeps the model, the checked list
	 * and the popup's selection in step.
	 */
	private class CheckOnClickListener implements View.OnClickListener {
		CheckBox  checkBox;

		public CheckOnClickListener(CheckBox checkBox) {
			super();
			this.checkBox = checkBox;
		}

		@Override
		public void onClick(View v) {
			DiscountModel itemModel = (DiscountModel) v.getTag();
			// A CompoundButton has already flipped itself before onClick runs, so the box is first
			// reset to the model's state and the toggle below works from that; for an unchecked
			// model the box is reset to false, then set true and the model added.
			checkBox.setChecked(itemModel.isCheck());
			if (checkBox.isChecked()) {
				checkBox.setChecked(false);
				checkedGoodModels.remove(itemModel);
			} else {
				checkBox.setChecked(true);
				checkedGoodModels.add(itemModel);
			}
			// Writes the new state back to the model so later binds show it.
			itemModel.setCheck(checkBox.isChecked());
			ShopsScreenPopup.selectActivityModels = checkedGoodModels;
			// Redraws all rows so each reflects its model's current flag.
			ShopsDiscountAdapter.this.notifyDataSetChanged();
		}

	}

}
