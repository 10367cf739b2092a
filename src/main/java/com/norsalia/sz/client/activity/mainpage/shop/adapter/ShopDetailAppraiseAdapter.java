/*
 * Shows shop reviews: nickname, time, text passed through CommonApplication.ToDBC, a star rating,
 * a rounded avatar, and a row of thumbnails built from the comma-separated affixurl field.
 * Thumbnails load through a Volley ImageLoader on the app-wide queue, backed by BitmapCache. Row
 * views are cached per position in viewMaps instead of being recycled through convertView, so each
 * position keeps its own inflated view and is rebound on every getView. refreshList appends to the
 * list given at construction. ShowDetailImgOnClick opens ImagePagerActivity at a chosen index of a
 * URL array.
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
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.norsalia.sz.client.activity.mainpage.BitmapCache;
import com.norsalia.sz.client.activity.mainpage.shop.model.ShopAppraiseModel;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.ImageLoaderUtils;
import com.norsalia.sz.client.common.view.ImagePagerActivity;
import com.norsalia.sz.client.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("InflateParams")
public class ShopDetailAppraiseAdapter extends BaseAdapter {

	/**
	 * 店铺的评论集合
	 */
	private ArrayList<ShopAppraiseModel> shopAppraiseModels;
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Maps each position to its own inflated row; getView uses this in place of the recycled
	 * convertView.
	 */
	private Map<Integer, View> viewMaps;
	private ImageLoader imLoader;
	private BitmapCache bitmapCache;

	@SuppressLint("UseSparseArrays")
	public ShopDetailAppraiseAdapter(Context context, ArrayList<ShopAppraiseModel> shopAppraiseModels) {
		this.context = context;
		this.shopAppraiseModels = shopAppraiseModels;
		mInflater = LayoutInflater.from(context);
		viewMaps = new HashMap<Integer, View>();
		bitmapCache = BitmapCache.getInstance(context);
		imLoader = new ImageLoader(CommonApplication.mQueue, bitmapCache);
	}

	/**
	 * Appends rather than replaces, and the list it appends to is the caller's own.
	 */
	public void refreshList(ArrayList<ShopAppraiseModel> shopAppraiseModels) {
		for (ShopAppraiseModel shopAppraiseModel : shopAppraiseModels) {
			this.shopAppraiseModels.add(shopAppraiseModel);
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list yields zero rows.
		return shopAppraiseModels != null ? shopAppraiseModels.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for a null or empty list.
		return shopAppraiseModels != null && shopAppraiseModels.size() > 0 ? shopAppraiseModels.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AppraiseViewHolder viewHolder;
		// The convertView passed in is discarded; only the cached view for this position is
		// reused.
		if (viewMaps.get(position) == null) {
			viewHolder = new AppraiseViewHolder();
			convertView = mInflater.inflate(R.layout.detail_business_appraise_item, null);
			viewHolder.authorName = (TextView) convertView.findViewById(R.id.business_nickname);
			viewHolder.appraiseTime = (TextView) convertView.findViewById(R.id.business_appraise_time);
			viewHolder.appraiseDetail = (TextView) convertView.findViewById(R.id.business_appraise_info);
			viewHolder.ratingBar = (RatingBar) convertView.findViewById(R.id.ratingBar2);
			viewHolder.img_layout = (LinearLayout) convertView.findViewById(R.id.img_layout);
			viewHolder.friendHead = (ImageView) convertView.findViewById(R.id.friend_head);
			convertView.setTag(viewHolder);
			viewMaps.put(position, convertView);
		} else {
			convertView = viewMaps.get(position);
			viewHolder = (AppraiseViewHolder) convertView.getTag();
		}
		
		ShopAppraiseModel shopAppraiseModel = shopAppraiseModels.get(position);
		String authorName = shopAppraiseModel.getNickname();
		String ratingBar = shopAppraiseModel.getGrade();
		String appraiseDetail = shopAppraiseModel.getCommentcontent();
		String appraiseTime = shopAppraiseModel.getCommenttime();
		String appraiseImg = shopAppraiseModel.getAffixurl();
		String friendHeadImg = shopAppraiseModel.getHeadportrait();
		
		// A missing grade, or the text "null", becomes "0" so that parseFloat below succeeds.
		if (ratingBar == null || ratingBar.equals("") || ratingBar.equals("null")) {
			ratingBar = "0";
		}
		
		
		if (appraiseImg != null && !appraiseImg.equals("") && !appraiseImg.equals("null")) {
			// The cached row is rebound on every call, so old thumbnails must be removed or they
			// would pile up.
			viewHolder.img_layout.removeAllViews();
			viewHolder.img_layout.setVisibility(View.VISIBLE);
			String[] strs = appraiseImg.split(",");
			for(String url : strs){
				NetworkImageView networkImageView = new NetworkImageView(context);
				LinearLayout.LayoutParams lp;
				// With five or more images, weight 1 lets them share the row width; with fewer,
				// each is a fixed 100x100 pixels.
				if(strs.length >= 5){
					lp = new LinearLayout.LayoutParams(100, 100, 1.0F);
				}else{
					lp = new LinearLayout.LayoutParams(100, 100);
				}
				
				lp.setMargins(0, 0, 10, 0);
				networkImageView.setLayoutParams(lp);
				networkImageView.setScaleType(ImageView.ScaleType.FIT_XY);
				// The placeholder stays visible until the URL load completes.
				networkImageView.setImageResource(R.drawable.goods_shop_list_default_img);
				viewHolder.img_layout.addView(networkImageView);
				// An empty segment, such as the middle of "u1,,u2", keeps the placeholder, so that
				// input gives three views.
				if(url != null && !url.equals("")){
					networkImageView.setImageUrl(url, imLoader);
				}else{
					networkImageView.setImageResource(R.drawable.goods_shop_list_default_img);
				}
			}

		} else {
			// Hidden when there are no images, so a reused row shows none.
			viewHolder.img_layout.setVisibility(View.GONE);
		}

		viewHolder.authorName.setText(authorName);
		viewHolder.appraiseTime.setText(appraiseTime);
		viewHolder.appraiseDetail.setText(CommonApplication.ToDBC(appraiseDetail));
		// The rating comes from the grade string, so "4" gives 4.0 stars.
		viewHolder.ratingBar.setRating(Float.parseFloat(ratingBar));
		
		ImageLoaderUtils.getInstance().setImageRoundBackground(friendHeadImg, viewHolder.friendHead);
		
		return convertView;
	}

	private class AppraiseViewHolder {
		TextView authorName;
		TextView appraiseTime;
		TextView appraiseDetail;
		RatingBar ratingBar;
		LinearLayout img_layout;
		ImageView friendHead;
	}
	
	/**
	 * Opens the image pager on urls, starting at index pos.
	 */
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
			// The cast requires the adapter's context to be an Activity.
			CommonApplication.startActvityWithAnim((Activity) context, intent);
		}

	}
}
