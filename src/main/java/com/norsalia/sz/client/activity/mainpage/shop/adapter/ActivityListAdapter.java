/*
 * A list adapter for ActivityListModel rows, each showing the discount description and an icon
 * loaded through Picasso. It uses standard convertView recycling, with the view holder kept in the
 * row's tag. Count and items are read straight from the list, so the list must not be null.
 */
package com.norsalia.sz.client.activity.mainpage.shop.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.norsalia.sz.client.activity.mainpage.shop.model.ActivityListModel;
import com.norsalia.sz.client.main.R;

import java.util.ArrayList;

public class ActivityListAdapter extends BaseAdapter {
	
	private LayoutInflater mInflater;
	private Context context;
	private ArrayList<ActivityListModel> activityListModels;
	
	@SuppressLint("UseSparseArrays")
	public ActivityListAdapter(Context context, ArrayList<ActivityListModel> activityListModels) {
		this.context = context;
		this.activityListModels = activityListModels;
		mInflater = LayoutInflater.from(context);//用于加载xml布局
	}
	@Override
	public int getCount() {
		// Throws if the list passed to the constructor was null.
		return activityListModels.size();
	}
	@Override
	public Object getItem(int position) {
		return activityListModels.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ItemViewHolder itemViewHolder = null;
		// A recycled row already carries its holder in the tag, so only new rows are inflated and
		// looked up.
		if (convertView == null) {
			itemViewHolder = new ItemViewHolder();
			convertView = mInflater.inflate(R.layout.activity_item, null);
			itemViewHolder.activityText = (TextView)convertView.findViewById(R.id.activity_name);
			itemViewHolder.activityImg = (ImageView)convertView.findViewById(R.id.activity_img);
			convertView.setTag(itemViewHolder);
		} else {
			itemViewHolder = (ItemViewHolder)convertView.getTag();
		}
		
		ActivityListModel activityListModel = activityListModels.get(position);
		itemViewHolder.activityText.setText(activityListModel.getDiscountdescribe());
		// The default image is shown while loading and on failure. Picasso cancels any earlier
		// request into the same ImageView, so a recycled row ends with this position's icon.
		Picasso.with(context).load(activityListModel.getIcon()).placeholder(R.drawable.goods_shop_list_default_img).error(R.drawable.goods_shop_list_default_img).into(itemViewHolder.activityImg);

		return convertView;
	}
	
	private class ItemViewHolder {
		TextView activityText;
		ImageView activityImg;
	}

}
