/*
 * Shows each AreaInfoModel's area name in a plain TextView built in code, with gray 16sp text, a
 * background drawable and a forward arrow at its right end. Rows are recycled through convertView,
 * and each view is its own tag.
 */
package com.norsalia.sz.client.activity.mainpage.shopping.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norsalia.jy.base.model.AreaInfoModel;
import com.norsalia.jy.base.utils.Tools;
import com.norsalia.sz.client.main.R;

import java.util.ArrayList;

public class AreaListAdapter extends BaseAdapter {
	ArrayList<AreaInfoModel> areaInfoModels;
	Context context;
	public AreaListAdapter(Context context, ArrayList<AreaInfoModel> areaInfoModels) {
		this.areaInfoModels = areaInfoModels;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return areaInfoModels.size();
	}

	@Override
	public Object getItem(int pos) {
		return areaInfoModels.get(pos);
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
			// All four sides get 10dp of padding, converted to pixels with Tools.dip2px.
			areaText.setPadding(Tools.dip2px(context, 10), Tools.dip2px(context, 10), Tools.dip2px(context, 10), Tools.dip2px(context, 10));
			Drawable gotoImg = ContextCompat.getDrawable(context, R.drawable.food_detail_go);
			areaText.setCompoundDrawablesWithIntrinsicBounds(null, null, gotoImg, null);
			convertView = areaText;
			// The TextView is its own tag, so the getTag cast below returns the same object as
			// convertView.
			convertView.setTag(areaText);
		} else {
			areaText = (TextView) convertView.getTag();
		}
		AreaInfoModel areaInfoModel = areaInfoModels.get(pos);
		// The name is set on every call, because a recycled view still carries the text of an
		// earlier position.
		areaText.setText(areaInfoModel.getAreaName());
		return convertView;
	}
}
