/*
 * Lists goods appraisals. Each row shows the author, or an anonymous label, along with the time,
 * the text and a row of thumbnails. Tapping a thumbnail opens ImagePagerActivity on all of that
 * appraisal's images, starting at the tapped one. Row views are cached per position in viewMaps,
 * and convertView is ignored. refreshList appends more appraisals to the list held by reference.
 */
package com.norsalia.sz.client.activity.mainpage.shop.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.norsalia.jy.base.utils.Tools;
import com.norsalia.sz.client.activity.mainpage.shop.model.GoodAppraiseModel;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.view.ImagePagerActivity;
import com.norsalia.sz.client.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GoodDetailAppraiseAdapter extends BaseAdapter{
	private Context context;
	private ArrayList<GoodAppraiseModel> goodAppraiseModels;
	private LayoutInflater mInflater;
	
	/**
	 * Position-keyed view cache. Later binds of a position reuse the View created the first time
	 * that position was bound.
	 */
	private Map<Integer, View> viewMaps;	
	@SuppressLint("UseSparseArrays")
	public GoodDetailAppraiseAdapter(Context context, ArrayList<GoodAppraiseModel> goodAppraiseModels, String isShow) {
		this.context = context;
		this.goodAppraiseModels = goodAppraiseModels;
		this.mInflater = LayoutInflater.from(context);
		viewMaps = new HashMap<Integer, View>();
	}
	
	
	/**
	 * Appends in order after the existing items and then redraws. A null argument throws from the
	 * for-each loop.
	 */
	public void refreshList(ArrayList<GoodAppraiseModel> goodAppraiseModels){
		for(GoodAppraiseModel goodAppraiseModel :  goodAppraiseModels){
			this.goodAppraiseModels.add(goodAppraiseModel);
		}
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		// A null list reports zero rows instead of throwing.
		return goodAppraiseModels != null ? goodAppraiseModels.size() : 0;
	}

	@Override
	public Object getItem(int arg0) {
		// Returns null when the list is null or empty. On a non-empty list, an index out of range
		// still throws.
		return goodAppraiseModels !=null && goodAppraiseModels.size() > 0? goodAppraiseModels.get(arg0) : null;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int pos, View convertView, ViewGroup arg2) {		
		AppraiseViewHolder viewHolder;
		View convertView2;
		if(viewMaps.get(pos) == null){			
			viewHolder = new AppraiseViewHolder();
			convertView2 = mInflater.inflate(R.layout.good_detail_apprise_item, null);
			
			viewHolder.appraiseDetail = (TextView) convertView2.findViewById(R.id.good_apprise_content);
			viewHolder.authorName = (TextView) convertView2.findViewById(R.id.nickname);
			viewHolder.img_layout = (LinearLayout) convertView2.findViewById(R.id.img_layout);
			viewHolder.appraiseTime = (TextView) convertView2.findViewById(R.id.add_time);
			
			convertView2.setTag(viewHolder);
			viewMaps.put(pos, convertView2);
		}else{
			convertView2 = viewMaps.get(pos);
			viewHolder = (AppraiseViewHolder) convertView2.getTag();			
		}
		
		GoodAppraiseModel goodAppraiseModel = goodAppraiseModels.get(pos);			
		String appraiseDetail = goodAppraiseModel.getAppraisecontext();
		String authorName = goodAppraiseModel.getNickname();
		String appraiseImg = goodAppraiseModel.getAffixurl();
		String appraiseTime = goodAppraiseModel.getAddtime();
		String isanonymity = goodAppraiseModel.getIsanonymity();
		
		// A null value, an empty string and the literal text "null" all mean the appraisal has no
		// images.
		if(appraiseImg == null || appraiseImg.equals("") || appraiseImg.equals("null")){
			viewHolder.img_layout.setVisibility(View.GONE);
		}else{
			// The cached view is reused on every bind of this position, so thumbnails added by the
			// previous bind must be cleared first or they would pile up.
			viewHolder.img_layout.removeAllViews();
			viewHolder.img_layout.setVisibility(View.VISIBLE);
			// URLs are comma-separated. For example, "a.jpg,b.jpg" yields two thumbnails with
			// indexes 0 and 1.
			final String[] strs = appraiseImg.split(",");
			
			int i=0;
			for(String url : strs){
				ImageView imageView = new ImageView(context);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setImageResource(R.drawable.goods_shop_list_default_img);
				LinearLayout.LayoutParams lp;
				// With five or more images, each thumbnail is 100 by 100 pixels with weight 1.
				// With fewer, each is a square one fifth of the screen width; a width of 1080
				// gives 216 by 216.
				if(strs.length >= 5){
					lp = new LinearLayout.LayoutParams(100, 100, 1);
				}else{
					lp = new LinearLayout.LayoutParams(CommonApplication.SEREEN_WIDTH / 5, CommonApplication.SEREEN_WIDTH / 5);
				}				
				lp.setMargins(0, 0, 10, 0);
				imageView.setLayoutParams(lp);
				viewHolder.img_layout.addView(imageView);
				String newUrl = Tools.getSmallPicUrl(url, 1);
				Picasso.with(context).load(newUrl).placeholder(R.drawable.goods_shop_list_default_img).error(R.drawable.goods_shop_list_default_img).into(imageView);
				// The post-increment gives the first image index 0. Each listener captures its own
				// final copy of the index.
				final int index = i ++;
				imageView.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(context, ImagePagerActivity.class);
				    	// The viewer receives the full URL array from the model and the tapped
				    	// position.
				    	intent.putExtra("image_urls", strs);
				    	intent.putExtra("image_index", index);
						// The context is cast to Activity here, so an adapter built with any other
						// Context throws ClassCastException when a thumbnail is tapped.
						CommonApplication.startActvityWithAnim((Activity) context, intent);
					}
				});
			}				
		}
		
		// Only the value "0" shows the anonymous label. A null or any other value shows the
		// nickname.
		if(isanonymity != null && isanonymity.equals("0")){
			viewHolder.authorName.setText("匿名用户");
		}else{			
			viewHolder.authorName.setText(authorName);
		}
		
		viewHolder.appraiseTime.setText(appraiseTime);
		viewHolder.appraiseDetail.setText(appraiseDetail);
		
		return convertView2;
	}
	
	/*** 
	 * 宿主类，用于记录convertView中的控件
	 */
	private class AppraiseViewHolder {
		TextView authorName;
		TextView appraiseDetail;
		TextView appraiseTime;
		LinearLayout img_layout;
	}
	
	class ShowDetailImgOnClick implements View.OnClickListener {
		int pos;
		String[] urls;
		public ShowDetailImgOnClick(int pos, String[] urls) {
			this.pos = pos;
			this.urls = urls;
		}

		@Override
		public void onClick(View v) {			
			Intent intent = new Intent(context, ImagePagerActivity.class);
	    	intent.putExtra("image_urls", urls);
	    	intent.putExtra("image_index", pos);
			CommonApplication.startActvityWithAnim((Activity) context, intent);
		}
	}
}
