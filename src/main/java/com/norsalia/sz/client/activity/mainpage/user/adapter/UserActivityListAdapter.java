/*
 * Shows the user's activities as a list, each row with a name, a begin-to-end time range, a
 * description and a picture loaded through Volley's ImageLoader over the shared BitmapCache. Rows
 * are recycled through a ViewHolder kept in the view tag, and refreshList appends further entries
 * to the same list the adapter reads.
 */
package com.norsalia.sz.client.activity.mainpage.user.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.norsalia.sz.client.activity.mainpage.BitmapCache;
import com.norsalia.sz.client.activity.mainpage.user.model.MyActivityModel;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.main.R;

import java.util.ArrayList;
import java.util.List;

public class UserActivityListAdapter extends BaseAdapter {
	private List<MyActivityModel> myActivityModels = null;
	private Context context = null;
	private BitmapCache bitmapCache;
	private ImageLoader imLoader;

	public UserActivityListAdapter(Context context,
			List<MyActivityModel> myActivityModels){
		this.context = context;
		this.myActivityModels = myActivityModels;
		bitmapCache = BitmapCache.getInstance(context);
		imLoader = new ImageLoader(CommonApplication.mQueue, bitmapCache);
	}
	
	/**
	 * New entries go into the constructor's list object, so that list must accept add. An
	 * unmodifiable list throws UnsupportedOperationException here.
	 */
	public void refreshList(ArrayList<MyActivityModel> myActivityModels){
		for(MyActivityModel myActivityModel:myActivityModels){
			this.myActivityModels.add(myActivityModel);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return myActivityModels.size();
	}

	@Override
	public Object getItem(int position) {
		return myActivityModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			// Inflation happens only for a new row. A recycled convertView keeps its holder and
			// only has its data rebound below.
			convertView = LayoutInflater.from(context).inflate(R.layout.user_activity_main_item,null);
			holder = new ViewHolder();
			holder.activityName = (TextView) convertView.findViewById(R.id.activity_name);
			holder.activityTime = (TextView) convertView.findViewById(R.id.time);
			holder.activityDesc = (TextView) convertView.findViewById(R.id.activity_des);
			holder.activityImg = (NetworkImageView) convertView.findViewById(R.id.activity_img);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		MyActivityModel myActivityModel = myActivityModels.get(position);
		String title = myActivityModel.getCamname();
		String begintime = myActivityModel.getBegintime();
		String endtime = myActivityModel.getEndtime();
		String picImg = myActivityModel.getCampic();
		String desc = myActivityModel.getCamdesc();
		
		holder.activityName.setText(title);
		// Begin and end are joined by " —— " exactly as given. A null end is printed as "null"
		// through string concatenation.
		holder.activityTime.setText(begintime+" —— "+endtime);
		holder.activityDesc.setText(desc);
		// A null or empty URL sets the default drawable directly. Otherwise the NetworkImageView
		// fetches picImg through imLoader.
		if (picImg != null && !picImg.equals("")) {
			holder.activityImg.setImageUrl(picImg, imLoader);
		}else{
			holder.activityImg.setImageResource(R.drawable.goods_shop_list_default_img);
		}
		
		return convertView;
	}
	
	final class ViewHolder{
		public TextView activityName;
		public TextView activityTime;
		public TextView activityDesc;
		public NetworkImageView activityImg;
	}

}
