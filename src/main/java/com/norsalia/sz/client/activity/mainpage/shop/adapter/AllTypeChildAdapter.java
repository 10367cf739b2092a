/*
 * An adapter for GoodsTypeModel items that shows each type name with its arrow image always
 * visible. Like the goods grid, it caches one view per position in viewMaps and ignores
 * convertView, so each position reuses its own view while the name is rebound on every call.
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

import com.norsalia.sz.client.activity.mainpage.model.GoodsTypeModel;
import com.norsalia.sz.client.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AllTypeChildAdapter extends BaseAdapter {
	
	private LayoutInflater mInflater;

	private ArrayList<GoodsTypeModel> threeTypeModels;
	/**
	 * Keyed by position; it grows with each distinct position shown and is never cleared.
	 */
	private Map<Integer, View> viewMaps = new HashMap<Integer, View>();	// view的集合
	
	@SuppressLint("UseSparseArrays")
	public AllTypeChildAdapter(Context context, ArrayList<GoodsTypeModel>  threeTypeModels) {
		mInflater = LayoutInflater.from(context);//用于加载xml布局
		this.threeTypeModels = threeTypeModels;
	}
	@Override
	public int getCount() {
		// Throws if the list given to the constructor was null.
		return threeTypeModels.size();
	}
	@Override
	public Object getItem(int position) {
		return threeTypeModels.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder itemViewHolder = null;
		// Example: the first call for position 3 inflates a view and stores it, and every later
		// call for 3 returns that same view with its text reset.
		if (viewMaps.get(position) == null) {
			itemViewHolder = new ItemViewHolder();
			convertView = mInflater.inflate(R.layout.type_gridview_item, null);
			itemViewHolder.typeText = (TextView)convertView.findViewById(R.id.child_type_name);
			itemViewHolder.type_fg_img = (ImageView)convertView.findViewById(R.id.type_fg_img);
			
			convertView.setTag(itemViewHolder);
			viewMaps.put(position, convertView);
		} else {
			convertView = viewMaps.get(position);
			itemViewHolder = (ItemViewHolder) convertView.getTag();
		}
		GoodsTypeModel threeTypeModel = threeTypeModels.get(position);
		itemViewHolder.typeText.setText(threeTypeModel.getTypename());
		// 始终显示旁边箭头
		itemViewHolder.type_fg_img.setVisibility(View.VISIBLE);

		return convertView;
	}
	private class ItemViewHolder {
		TextView typeText;
		ImageView type_fg_img;
	}
}
