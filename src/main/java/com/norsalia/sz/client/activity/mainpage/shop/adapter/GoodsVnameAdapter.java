/*
 * Shows goods spec names as padded TextViews in a grid. The entry whose vKey matches the key given
 * at construction is coloured title_bar_bg and the rest dark gray. Views are cached per position
 * in viewMaps and reused in place of convertView.
 */
package com.norsalia.sz.client.activity.mainpage.shop.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norsalia.jy.base.utils.Tools;
import com.norsalia.sz.client.activity.mainpage.shop.model.GoodsVModel;
import com.norsalia.sz.client.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/*******************************************************************************
 * 商品规格 选择框 gridview适配器
 ******************************************************************************/
public class GoodsVnameAdapter extends BaseAdapter {

	private ArrayList<GoodsVModel> goodsVModels;

	/**
	 * Set only in the constructor, and when it is null no entry matches.
	 */
	private String checkedVkey;

	private Context context;
	private Map<Integer, View> viewMaps = new HashMap<Integer, View>();

	public GoodsVnameAdapter(Context context,
			ArrayList<GoodsVModel> goodsVModels, String checkedVKey) {
		this.goodsVModels = goodsVModels;
		this.context = context;
		checkedVkey = checkedVKey;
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

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		// 每个位置的视图缓存在viewMaps中复用
		TextView vNameText;
		View itemView;
		// The TextView is built in code with 10dp padding on all sides, stored as its own tag, and
		// cached for that position.
		if (viewMaps.get(pos) == null) {
			vNameText = new TextView(context);
			// 设置TextView 内边距
			int paddingDp = Tools.dip2px(context, 10);
			vNameText.setPadding(paddingDp, paddingDp, paddingDp, paddingDp);
			itemView = vNameText;
			itemView.setTag(vNameText);
			viewMaps.put(pos, itemView);
		} else {
			itemView = viewMaps.get(pos);
			vNameText = (TextView) itemView.getTag();
		}
		GoodsVModel goodsVModel = goodsVModels.get(pos);
		vNameText.setText(goodsVModel.getvName());

		String vKey = goodsVModel.getvKey();
		// vKey must be non-null, because equals is called on it.
		if (vKey.equals(checkedVkey)) {
			vNameText.setTextColor(ContextCompat.getColor(context,R.color.title_bar_bg));
		} else {
			vNameText.setTextColor(ContextCompat.getColor(context,org.xtwl.xfjy.base.R.color.drak_gray));
		}
		return itemView;
	}

}
