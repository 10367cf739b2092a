/*
 * Shows goods search results, one row per QueryGoodsModel, with the type name and a result-count
 * label built from getSale_number. Rows are cached by position in viewMaps, so each position is
 * inflated once and then refilled from the same view.
 */
package com.norsalia.sz.client.activity.mainpage.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norsalia.sz.client.activity.mainpage.model.QueryGoodsModel;
import com.norsalia.sz.client.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SearchResultAdapter extends BaseAdapter{

	private LayoutInflater mInflater;
	private ArrayList<QueryGoodsModel> queryModels;
	private Map<Integer, View> viewMaps;

	@SuppressLint("UseSparseArrays")
	public SearchResultAdapter(Context context,ArrayList<QueryGoodsModel> queryModels) {
		this.queryModels = queryModels;
		this.mInflater = LayoutInflater.from(context);
		this.viewMaps = new HashMap<Integer, View>();
	}
	@Override
	public int getCount() {
		return queryModels != null ? queryModels.size() : 0;
	}
	@Override
	public Object getItem(int position) {
		return queryModels != null && queryModels.size() > 0 ? queryModels.get(position) : null;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AppraiseViewHolder viewHolder;
		// Rows are looked up by position rather than taken from convertView. A cached row is
		// refilled with the current model on every call.
		if(viewMaps.get(position) == null){
			viewHolder = new AppraiseViewHolder();
			convertView = mInflater.inflate(R.layout.search_list_item, null);
			viewHolder.goodsName = (TextView) convertView.findViewById(R.id.good_content);
			viewHolder.searchNumber = (TextView) convertView.findViewById(R.id.search_number);
			convertView.setTag(viewHolder);
			viewMaps.put(position, convertView);
		}else{
			convertView = viewMaps.get(position);
			viewHolder = (AppraiseViewHolder)convertView.getTag();
		}
		
		QueryGoodsModel queryGoodsModel = queryModels.get(position);

		viewHolder.goodsName.setText(queryGoodsModel.getType_name());
		// The count is concatenated between a prefix and a suffix label, so a null value prints as
		// the text null.
		viewHolder.searchNumber.setText("共"+queryGoodsModel.getSale_number()+"个结果");
		return convertView;
	}
	private class AppraiseViewHolder{
		TextView goodsName;
		TextView searchNumber;
	}
	
}
