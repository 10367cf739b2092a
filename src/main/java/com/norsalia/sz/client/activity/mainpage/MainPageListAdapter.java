/*
 * Adapts a list of goods groups to rows, where each row is a DefineGridView backed by its own
 * GoodsGridAdapter over one inner list. Row views are recycled through ItemViewHolder. On reuse
 * the grid adapter is handed the current row's list through refleash, so a recycled row shows the
 * new data. Tapping any grid cell opens GoodsItemDetail with that item's goods key. loadMore
 * appends further groups to the held outer list and notifies the list view.
 */
package com.norsalia.sz.client.activity.mainpage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.norsalia.jy.base.utils.Tools;
import com.norsalia.jy.base.view.DefineGridView;
import com.norsalia.sz.client.activity.mainpage.shop.GoodsItemDetail;
import com.norsalia.sz.client.activity.mainpage.shop.adapter.GoodsGridAdapter;
import com.norsalia.sz.client.activity.mainpage.shop.model.GoodsModel_New;
import com.norsalia.sz.client.main.R;

import java.util.ArrayList;

/**
 * 一个适配器负责一个商品列表栏目
 */
@SuppressLint({ "InflateParams", "UseSparseArrays" })
public class MainPageListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context context;
	private LinearLayout.LayoutParams lp;
	private ArrayList<ArrayList<GoodsModel_New>> goodsModelLists;
	// Passed unchanged to every GoodsGridAdapter this adapter creates.
	private String flag;// tag标识该商品列表数据属于哪个栏目
	
	// One listener is shared by all rows. It reads the tapped item from whichever grid raised the
	// event, so it works for every row. The cast expects that grid's items to be GoodsModel_New.
	private AdapterView.OnItemClickListener goodsGridClick =  new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
			Object obj = ((Adapter) parent.getAdapter()).getItem(pos);
			GoodsModel_New goodsModel_New = (GoodsModel_New) obj;
			Intent goodsDetailIntent = new Intent(context,GoodsItemDetail.class);
			goodsDetailIntent.putExtra("goodsKey", goodsModel_New.getGoodsKey());
			context.startActivity(goodsDetailIntent);
		}
	};

	// The outer list is kept by reference, so loadMore also grows the caller's list.
	public MainPageListAdapter(Context context, ArrayList<ArrayList<GoodsModel_New>> goodsModelLists, String flag) {
		this.context = context;
		this.goodsModelLists = goodsModelLists;
		mInflater = LayoutInflater.from(context);
		this.flag = flag;
		lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT,1.0f);
		lp.setMargins(Tools.dip2px(context, 5.0f), Tools.dip2px(context, 5.0f), Tools.dip2px(context, 5.0f), Tools.dip2px(context, 5.0f));
	}
	
	// Each inner list becomes one new row, appended in order. An empty argument adds nothing but
	// still triggers a redraw.
	public void loadMore(ArrayList<ArrayList<GoodsModel_New>> tempArrayList) {
		for (ArrayList<GoodsModel_New> arrayList : tempArrayList) {
			goodsModelLists.add(arrayList);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return goodsModelLists.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns a whole inner list, one row's group of goods, rather than a single item.
		return goodsModelLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		ItemViewHolder itemViewHolder;
		if (convertView == null) {
			itemViewHolder = new ItemViewHolder();
			convertView = mInflater.inflate(R.layout.main_page_goods_item, null);
			itemViewHolder.goods_grid = (DefineGridView) convertView.findViewById(R.id.goods_grid);
			// The grid adapter starts with the list of whichever position first inflated this
			// view. The refleash call below replaces that list on every call.
			itemViewHolder.goodsGridAdapter = new GoodsGridAdapter(context, goodsModelLists.get(pos), flag);
			itemViewHolder.goods_grid.setAdapter(itemViewHolder.goodsGridAdapter);
			convertView.setTag(itemViewHolder);
		} else {
			itemViewHolder = (ItemViewHolder) convertView.getTag();
		}
		
		ArrayList<GoodsModel_New> goodsModel_News = goodsModelLists.get(pos);
		itemViewHolder.goodsGridAdapter.refleash(goodsModel_News);
		// Set on every call; it is the same shared listener each time.
		itemViewHolder.goods_grid.setOnItemClickListener(goodsGridClick);
		
		return convertView;
	}
	
	private class ItemViewHolder {
		DefineGridView goods_grid;
		GoodsGridAdapter goodsGridAdapter;
	}

}
