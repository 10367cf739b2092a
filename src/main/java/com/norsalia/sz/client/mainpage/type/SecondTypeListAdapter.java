/*
 * Adapts the subcategory list. Each row shows a subcategory name above a DefineGridView of that
 * subcategory's own children. Grid adapters are cached per type key, so scrolling back to a row
 * reuses its ChildTypeGridAdapter instead of building a new one. Row views are recycled through a
 * holder kept in the view tag.
 */
package com.norsalia.sz.client.mainpage.type;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norsalia.jy.base.view.DefineGridView;
import com.norsalia.sz.client.activity.mainpage.adapter.ChildTypeGridAdapter;
import com.norsalia.sz.client.activity.mainpage.model.GoodsTypeModel;
import com.norsalia.sz.client.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SecondTypeListAdapter extends BaseAdapter{
	private LayoutInflater mInflater;
	
	private ArrayList<GoodsTypeModel> goodsTypeModels;
	
	/**
	 * Maps a subcategory's type key to its grid adapter; two subcategories with the same key would
	 * share one adapter and show the first one's children.
	 */
	private Map<String, ChildTypeGridAdapter> childTypeGridAdapterMap;
	
	private Context context;
	
	private class ItemViewHolder{
		private TextView second_type_name;
		private DefineGridView three_type_grid;
	}

	public SecondTypeListAdapter(Context context, ArrayList<GoodsTypeModel> goodsTypeModels) {
		this.goodsTypeModels = goodsTypeModels;
		mInflater = LayoutInflater.from(context);
		this.context = context;
		childTypeGridAdapterMap = new HashMap<String, ChildTypeGridAdapter>();
	}
	
	@Override
	public int getCount() {
		return goodsTypeModels.size();
	}

	@Override
	public Object getItem(int position) {
		return goodsTypeModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@SuppressLint("InflateParams")
	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		ItemViewHolder itemViewHolder;
		if(convertView == null){
			itemViewHolder = new ItemViewHolder();
			convertView = mInflater.inflate(R.layout.child_type_list, null);	
			itemViewHolder.second_type_name = (TextView)convertView.findViewById(R.id.second_type_name);
			itemViewHolder.three_type_grid = (DefineGridView)convertView.findViewById(R.id.three_type_grid);
			convertView.setTag(itemViewHolder);
		}else{
			itemViewHolder = (ItemViewHolder)convertView.getTag();
		}
		GoodsTypeModel goodsTypeModel = goodsTypeModels.get(pos);
		itemViewHolder.second_type_name.setText(goodsTypeModel.getTypename());
		
		// Lookup and insert both use getTypeKey, so a null key is stored and found as the
		// HashMap's single null entry.
		ChildTypeGridAdapter childTypeGridAdapter= childTypeGridAdapterMap.get(goodsTypeModel.getTypeKey());
		if(childTypeGridAdapter == null){
			childTypeGridAdapter = new ChildTypeGridAdapter(context, goodsTypeModel.getChileGoodsTypes());
			childTypeGridAdapterMap.put(goodsTypeModel.getTypeKey(), childTypeGridAdapter);
		}
		// Set on every bind, because a recycled row's grid may still hold another subcategory's
		// adapter.
		itemViewHolder.three_type_grid.setAdapter(childTypeGridAdapter);
		return convertView;
	}

}
