/*
 * Adapts the top-level category list. Each row shows a category's name and a network image loaded
 * through a Volley ImageLoader backed by BitmapCache. One selected position is kept, starting at
 * 0. setSelectPos changes it and refreshes the list, so the row at that position gets the
 * highlighted background, orange text and a visible marker line, while other rows get a white
 * background and gray text. Rows are recycled through a view holder stored in each row's tag.
 */
package com.norsalia.sz.client.mainpage.type;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.norsalia.sz.client.activity.mainpage.BitmapCache;
import com.norsalia.sz.client.activity.mainpage.model.GoodsTypeModel;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.main.R;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class FatherTypeListAdapter extends BaseAdapter{

	private LayoutInflater mInflater;
	
	private ArrayList<GoodsTypeModel> goodsTypeModels;	
	
	private Context context;
	
	private ImageLoader imLoader;	
	
	private BitmapCache bitmapCache;
	
	/**
	 * Index into goodsTypeModels; the value 0 means the first row is highlighted before any tap.
	 */
	private int selectedPos = 0;
	
	private class ItemViewHoder{
		private View item_selected_line;
		private NetworkImageView father_type_img;
		private TextView father_type_name;
	}

	public FatherTypeListAdapter(Context context, ArrayList<GoodsTypeModel> goodsTypeModels) {
		this.context = context;
		this.goodsTypeModels = goodsTypeModels;
		mInflater = LayoutInflater.from(context);
		
		bitmapCache = BitmapCache.getInstance(context);
		// Pairs the shared request queue CommonApplication.mQueue with the cache, so the
		// ImageLoader serves an image already in the cache without a new request.
		imLoader = new ImageLoader(CommonApplication.mQueue, bitmapCache);
	}
	
	public void setSelectPos(int pos){
		this.selectedPos = pos;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return goodsTypeModels.size();
	}

	@Override
	public Object getItem(int position) {
		return goodsTypeModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		ItemViewHoder itemViewHoder;
		if(convertView == null){
			itemViewHoder = new ItemViewHoder();
			convertView = mInflater.inflate(R.layout.father_type_item, null);
			itemViewHoder.item_selected_line = convertView.findViewById(R.id.item_selected_line);
			itemViewHoder.father_type_img = (NetworkImageView)convertView.findViewById(R.id.father_type_img);
			itemViewHoder.father_type_name = (TextView)convertView.findViewById(R.id.father_type_name);
			convertView.setTag(itemViewHoder);
		}else{
			itemViewHoder = (ItemViewHoder)convertView.getTag();
		}
		GoodsTypeModel goodsTypeModel = goodsTypeModels.get(pos);
		itemViewHoder.father_type_name.setText(goodsTypeModel.getTypename());
		String typePicUrl = goodsTypeModel.getTypePic();
		// Default and error images are set on every bind, so a recycled row shows the placeholder
		// while its new URL loads or after the load fails.
		itemViewHoder.father_type_img.setDefaultImageResId(R.drawable.goods_shop_list_default_img);
		itemViewHoder.father_type_img.setErrorImageResId(R.drawable.goods_shop_list_default_img);
		itemViewHoder.father_type_img.setImageUrl(typePicUrl, imLoader);
		// Both branches set the background, the line visibility and the text colour, because a
		// recycled view may still carry the other state.
		if(pos == selectedPos){
			//选中
			convertView.setBackgroundResource(org.xtwl.xfjy.base.R.drawable.app_bg);
			itemViewHoder.item_selected_line.setVisibility(View.VISIBLE);
			itemViewHoder.father_type_name.setTextColor(ContextCompat.getColor(context, R.color.orange_color));
		}else{
			//未选中
			convertView.setBackgroundColor(Color.WHITE);
			itemViewHoder.item_selected_line.setVisibility(View.INVISIBLE);
			itemViewHoder.father_type_name.setTextColor(ContextCompat.getColor(context,
					org.xtwl.xfjy.base.R.color.light_gray));
		}
		return convertView;
	}
	
}
