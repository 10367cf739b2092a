/*
 * Works like AreaListAdapter, but over ReceiveAddressModel entries, and it adds the trailing arrow
 * only when flag is true. Rows are plain TextViews built in code, recycled through convertView and
 * tagged with themselves, and each call sets only the area name.
 */
package com.norsalia.sz.client.activity.mainpage.shopping.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norsalia.jy.base.utils.Tools;
import com.norsalia.sz.client.activity.mainpage.shopping.model.ReceiveAddressModel;
import com.norsalia.sz.client.main.R;

import java.util.ArrayList;

public class AreaListAdapter_New extends BaseAdapter {
	ArrayList<ReceiveAddressModel> receiveAddressModels;
	Context context;
	/**
	 * Fixed at construction; it decides for the whole adapter whether rows carry the arrow.
	 */
	boolean flag;
	public AreaListAdapter_New(Context context, ArrayList<ReceiveAddressModel> receiveAddressModels, boolean flag) {
		this.receiveAddressModels = receiveAddressModels;
		this.context = context;
		this.flag = flag;
	}
	
	@Override
	public int getCount() {
		return receiveAddressModels.size();
	}

	@Override
	public Object getItem(int pos) {
		return receiveAddressModels.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		TextView areaText;
		if (convertView == null) {
			areaText = new TextView(context);
			areaText.setTextColor(ContextCompat.getColor(context, R.color.forget_pass_gray));
			areaText.setTextSize(16f);
			areaText.setBackgroundResource(R.drawable.white_gray_common_bg);
			areaText.setPadding(Tools.dip2px(context, 10), Tools.dip2px(context, 10), Tools.dip2px(context, 10), Tools.dip2px(context, 10));
			// The arrow is added only when a view is created. Recycled views come from this same
			// adapter, so they already match flag.
			if (flag) {
				Drawable gotoImg = ContextCompat.getDrawable(context, R.drawable.food_detail_go);
				areaText.setCompoundDrawablesWithIntrinsicBounds(null, null, gotoImg, null);
			}
			convertView = areaText;
			convertView.setTag(areaText);
		} else {
			areaText = (TextView) convertView.getTag();
		}
		ReceiveAddressModel receiveAddressModel = receiveAddressModels.get(pos);
		// The name is reset on each call, since a recycled view shows an earlier position's text.
		areaText.setText(receiveAddressModel.getAreaName());
		return convertView;
	}
}
