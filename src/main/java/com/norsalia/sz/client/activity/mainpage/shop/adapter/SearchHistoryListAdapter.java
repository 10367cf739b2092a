/*
 * Backs the search history list. Each row inflates shop_serach_his_list_item and shows a
 * SearchModel's name plus a label for its type. Rows are recycled through a ViewHolder stored as
 * the view's tag, and refreshListView replaces the whole list before redrawing.
 */
package com.norsalia.sz.client.activity.mainpage.shop.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norsalia.jy.base.model.SearchModel;
import com.norsalia.sz.client.main.R;

import java.util.ArrayList;

/**
 * 搜索历史列表：每行显示搜索词及其类型（0 商品，1 商家）；条目是 SearchModel。
 */
public class SearchHistoryListAdapter extends BaseAdapter {

	private ArrayList<SearchModel> searchModels;
	private LayoutInflater mInflater;

	public SearchHistoryListAdapter(Context context, ArrayList<SearchModel> searchModels) {
		// Null becomes an empty list, so missing history shows zero rows instead of failing in
		// getCount.
		this.searchModels = searchModels != null ? searchModels : new ArrayList<SearchModel>();
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * 用新读出的历史记录替换当前列表
	 */
	public void refreshListView(ArrayList<SearchModel> searchModels) {
		this.searchModels = searchModels != null ? searchModels : new ArrayList<SearchModel>();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return searchModels.size();
	}

	@Override
	public Object getItem(int position) {
		return searchModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// With a null root, the layout attributes on the item layout's root element are not
			// applied at inflation.
			convertView = mInflater.inflate(R.layout.shop_serach_his_list_item, null);
			holder = new ViewHolder();
			holder.searchName = (TextView) convertView.findViewById(R.id.search_his_text);
			holder.searchType = (TextView) convertView.findViewById(R.id.search_his_type);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SearchModel searchModel = searchModels.get(position);
		holder.searchName.setText(searchModel.getSearch_name());
		// Only type 1 shows 商家. Type 0 and any other value fall through to 商品; for example, 2
		// shows 商品.
		holder.searchType.setText(searchModel.getSearch_type() == 1 ? "商家" : "商品");
		return convertView;
	}

	final class ViewHolder {
		TextView searchName;
		TextView searchType;
	}
}
