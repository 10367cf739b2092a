/*
 * Backs a grid of hot search words in which each cell is a single TextView built in code and
 * showing the search name of the SearchModel at that position. refreshListView swaps the whole
 * list and asks the grid to redraw. getCount and getView read the same field, so they agree.
 */
package com.norsalia.sz.client.activity.mainpage.shop.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norsalia.jy.base.model.SearchModel;
import com.norsalia.jy.base.utils.Tools;
import com.norsalia.sz.client.main.R;

import java.util.ArrayList;

/**
 * 热门搜索网格：每格一个搜索词按钮；条目是 SearchModel。
 */
public class HotSearchGridAdapter extends BaseAdapter {

	private ArrayList<SearchModel> searchModels;
	private Context context;

	public HotSearchGridAdapter(Context context, ArrayList<SearchModel> searchModels) {
		this.context = context;
		// A null list becomes an empty one, so getCount and getView never see null. The caller's
		// list is stored, not copied.
		this.searchModels = searchModels != null ? searchModels : new ArrayList<SearchModel>();
	}

	/**
	 * 用新的搜索词列表替换当前列表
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
		// The position doubles as the id, so ids change meaning after a refresh.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView wordText;
		// A recycled cell is reused only if it is a TextView. Otherwise a fresh, styled one is
		// built, so styling runs once per created view and reuse only changes the text.
		if (convertView instanceof TextView) {
			wordText = (TextView) convertView;
		} else {
			// 每格只有一个文字，直接生成 TextView
			wordText = new TextView(context);
			int padding = Tools.dip2px(context, 6);
			wordText.setPadding(padding, padding, padding, padding);
			wordText.setGravity(Gravity.CENTER);
			wordText.setSingleLine(true);
			wordText.setBackgroundResource(R.drawable.hot_search_item_bg);
			wordText.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		}
		wordText.setText(searchModels.get(position).getSearch_name());
		return wordText;
	}
}
