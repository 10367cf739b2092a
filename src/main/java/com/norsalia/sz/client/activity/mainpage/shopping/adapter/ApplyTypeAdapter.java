/*
 * Backs a list of ApplyReturnModel entries, showing each one's category name in a row inflated
 * from apply_reason_list. Rows are cached per position in viewMaps instead of recycling
 * convertView. Each position inflates once, and later calls only reset its text.
 */
package com.norsalia.sz.client.activity.mainpage.shopping.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norsalia.sz.client.activity.mainpage.shopping.model.ApplyReturnModel;
import com.norsalia.sz.client.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ApplyTypeAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Keys are list positions, and entries are never removed. If the backing list changes in
	 * place, a position keeps its first view and only gets the new category name.
	 */
	private Map<Integer, View> viewMaps;
	private ArrayList<ApplyReturnModel> applyReturnModels;
	@SuppressLint("UseSparseArrays")
	public ApplyTypeAdapter(Context context, ArrayList<ApplyReturnModel> applyReturnModels) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.applyReturnModels = applyReturnModels;
		viewMaps = new HashMap<Integer, View>();
	}
	
	@Override
	public int getCount() {
		return applyReturnModels.size();
	}

	@Override
	public Object getItem(int position) {
		return applyReturnModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		if (viewMaps.get(position) == null) {
			ItemViewHolder itemViewHolder = new ItemViewHolder();
			view = mInflater.inflate(R.layout.apply_reason_list, null);
			itemViewHolder.itemName = (TextView) view.findViewById(R.id.goods_name);
			view.setTag(itemViewHolder);
			viewMaps.put(position, view);
		} else {
			view = viewMaps.get(position);
		}
		ItemViewHolder itemViewHolder = (ItemViewHolder) view.getTag();
		ApplyReturnModel applyReturnModel = applyReturnModels.get(position);
		// The text is set on every call, so a cached row picks up changes to its model.
		itemViewHolder.itemName.setText(applyReturnModel.getCategoryname());
		return view;
	}

	class ItemViewHolder {
		TextView itemName;
	}
}
