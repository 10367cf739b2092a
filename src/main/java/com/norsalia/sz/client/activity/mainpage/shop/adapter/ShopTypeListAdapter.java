/*
 * Backs a category list in which one position is highlighted, the first by default. setSelectPos
 * records the new selection and redraws, and getView paints the selected row white with a visible
 * marker line and orange text and every other row on the app background in light gray. The adapter
 * also remembers the view it returned for each position so callers can fetch a row view by
 * position through getLastView and getCurrentView.
 */
package com.norsalia.sz.client.activity.mainpage.shop.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norsalia.sz.client.activity.mainpage.shop.model.ShopTypeModel;
import com.norsalia.sz.client.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class ShopTypeListAdapter extends BaseAdapter {
	private Context context;
	// 所有数据
	private ArrayList<ShopTypeModel> goodsTypeModels;
	// 数据布局类
	private LayoutInflater mInflater;
	/**
	 * Position drawn as selected; starts at 0 so the first category is highlighted before any
	 * selection is made.
	 */
	private int selectedPos = 0;
	/**
	 * Maps a position to the first view returned for it; later binds of that position don't
	 * replace the entry.
	 */
	private Map<Integer,View> viewMaps;
	public ShopTypeListAdapter(Context context,ArrayList<ShopTypeModel> goodsTypeModels) {
		this.context = context;
		this.goodsTypeModels = goodsTypeModels;
		mInflater = LayoutInflater.from(context);
		viewMaps = new HashMap<Integer,View>();
	}

	/**
	 * Redraws every visible row so the old selection loses its highlight and the new one gains it.
	 */
	public void setSelectPos(int pos){
		this.selectedPos = pos;
		notifyDataSetChanged();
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
	public View  getView(int pos, View convertView, ViewGroup parent) {
		ItemViewHoder itemViewHoder = null;
		if(convertView == null){
			itemViewHoder = new ItemViewHoder();
			convertView = mInflater.inflate(R.layout.shop_type_item, null);
            itemViewHoder.item_selected_line = (View) convertView
                    .findViewById(R.id.item_selected_line);
			itemViewHoder.father_type_name = (TextView) convertView.findViewById(R.id.father_type_name);
			convertView.setTag(itemViewHoder);
		}else{
			itemViewHoder = (ItemViewHoder)convertView.getTag();
		}
		// Only the first view seen for a position is stored, so a later recycled view for that
		// position is not recorded.
		if(!viewMaps.containsKey(pos)){
			viewMaps.put(pos, convertView);
		}
		ShopTypeModel goodsTypeModel = goodsTypeModels.get(pos);
		itemViewHoder.father_type_name.setText(goodsTypeModel.getTypename());
		// Both branches set all three properties, because a recycled row may carry the other state
		// from its previous position.
		if(pos == selectedPos){
            convertView.setBackgroundColor(0xffffffff);
            itemViewHoder.item_selected_line.setVisibility(View.VISIBLE);
			itemViewHoder.father_type_name.setTextColor(ContextCompat.getColor(context, R.color.orange_color));
		}else{
            convertView.setBackgroundResource(org.xtwl.xfjy.base.R.drawable.app_bg);
            // INVISIBLE rather than GONE keeps the marker's space, so text does not shift when the
            // selection moves.
            itemViewHoder.item_selected_line.setVisibility(View.INVISIBLE);
			itemViewHoder.father_type_name.setTextColor(ContextCompat.getColor(context, org.xtwl.xfjy.base.R.color.light_gray));
		}
		return convertView;
	}
	/**
	 * Returns the view stored for that position, or null if the position has never been bound;
	 * this and getCurrentView do the same lookup.
	 */
	public View getLastView(int lastPos){
		return viewMaps.containsKey(lastPos)?viewMaps.get(lastPos):null;
	}
	public View getCurrentView(int currentPos){
		return viewMaps.containsKey(currentPos)?viewMaps.get(currentPos):null;
	}


	private class ItemViewHoder {
		private View item_selected_line;
		private TextView father_type_name;
	}
}
