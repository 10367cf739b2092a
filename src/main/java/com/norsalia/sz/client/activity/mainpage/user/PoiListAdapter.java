/*
 * Adapts a list of map PoiInfo results to rows showing name and address, optionally marking the
 * first row as the current location. The list passed to the constructor is kept as the backing
 * list, and loadMore appends into that same list before notifying the view.
 */
package com.norsalia.sz.client.activity.mainpage.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.norsalia.sz.client.main.R;

import java.util.List;

/**
 * <pre>
 * desc  : 地址列表适配器
 *
 * </pre>
 */
public class PoiListAdapter extends BaseAdapter {

	private List<PoiInfo> pois;
	private LayoutInflater mInflater;
	private boolean isShowCurrent;
	
	/**
	 * isShowCurrent decides whether row 0 shows the current-location label.
	 */
	public PoiListAdapter(Context context,List<PoiInfo> pois,boolean isShowCurrent) {
		this.pois = pois;
		mInflater = LayoutInflater.from(context);
		this.isShowCurrent = isShowCurrent;
	}
	
	/**
	 * 更多
	 * @param pois
	 */
	public void loadMore(List<PoiInfo> pois) {
		// Appends into the list given to the constructor, so the caller's list grows too;
		// notifyDataSetChanged then redraws the rows.
		for (PoiInfo poi : pois) {
			this.pois.add(poi);
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return pois.size();
	}

	@Override
	public Object getItem(int position) {
		return pois.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the position as the id, since PoiInfo supplies no id here.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		ItemViewHolder itemViewHolder = null;
		// Rows are recycled: a new view is inflated and its three text views are stored in a
		// holder tag only when no old view is offered.
		if(convertView == null) {
			convertView = mInflater.inflate(R.layout.poi_item, null);
			itemViewHolder = new ItemViewHolder();
			itemViewHolder.current_loc_txt = (TextView) convertView
					.findViewById(R.id.current_loc_txt);
			itemViewHolder.location_name_txt = (TextView) convertView
					.findViewById(R.id.location_name_txt);
			itemViewHolder.location_addr_txt = (TextView) convertView
					.findViewById(R.id.location_addr_txt);
			convertView.setTag(itemViewHolder);
			
		}else {
			itemViewHolder = (ItemViewHolder)convertView.getTag();
		}
		PoiInfo poi = pois.get(pos);
		if(pos == 0 && isShowCurrent) {
			itemViewHolder.current_loc_txt.setVisibility(View.VISIBLE);
		}
		else{
			// Hiding the label explicitly matters because a recycled view that once showed row 0
			// may still have it visible.
			itemViewHolder.current_loc_txt.setVisibility(View.GONE);
		}
		itemViewHolder.location_name_txt.setText(poi.name);
		itemViewHolder.location_addr_txt.setText(poi.address);
		return convertView;
	}
	/**
	 * Holds the row's text views so recycled rows skip the findViewById lookups.
	 */
	private class ItemViewHolder {
		private TextView current_loc_txt;
		private TextView location_name_txt;
		private TextView location_addr_txt;
	}

}
