/*
 * Shows each classify model as a grid cell with a picture loaded by Picasso and the classify name
 * beneath it. getView keeps one inflated cell per position in viewMaps and looks it up by position
 * on every call. It then rebinds the picture and name from the list, so a cached cell always shows
 * the model now at its position.
 */
package com.norsalia.sz.client.activity.mainpage.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.norsalia.sz.client.activity.mainpage.model.MainClassifyModel;
import com.norsalia.sz.client.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GoodsTypeGirdAdapter extends BaseAdapter{
	private LayoutInflater mInflater;
	private Context context;
	/**
	 * Holds the caller's list itself, not a copy, so changes the caller makes show up when the
	 * grid next binds its cells.
	 */
	ArrayList<MainClassifyModel> mainClassifyModels;

	/**
	 * Maps a position to the cell inflated for it; entries are only ever added, so the map grows
	 * to one view for each position that has been shown.
	 */
	private Map<Integer, View> viewMaps;

	@SuppressLint("UseSparseArrays")
	public GoodsTypeGirdAdapter(Context context,ArrayList<MainClassifyModel> blockModels){
		this.mInflater=LayoutInflater.from(context);
		this.context=context;
		this.mainClassifyModels=blockModels;
		viewMaps=new HashMap<>();
	}
	
	@Override
	public int getCount() {
		return (mainClassifyModels != null ? mainClassifyModels.size() : 0);
	}

	@Override
	public Object getItem(int position) {
		return (mainClassifyModels != null ? mainClassifyModels.get(position) : 0);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 GoodsTypeHolder goodsTypeHolder;
             // one view is cached per position instead of recycling convertView
             if(viewMaps.get(position)==null){
            	 goodsTypeHolder=new GoodsTypeHolder();
            	 convertView = mInflater.inflate(R.layout.goods_type_girdview_item, null);
            	 goodsTypeHolder.boradImg = (ImageView)convertView.findViewById(R.id.type_img);
            	 goodsTypeHolder.broadName = (TextView)convertView.findViewById(R.id.type_name);
            	 convertView.setTag(goodsTypeHolder);
            	 viewMaps.put(position, convertView);
             }else{
            	 convertView=viewMaps.get(position);
            	 goodsTypeHolder=(GoodsTypeHolder) convertView.getTag();
             }
             
             MainClassifyModel mainClassifyModel=mainClassifyModels.get(position);
             String blockImgUrl=mainClassifyModel.getPicurl();
             // The placeholder shows while the picture loads, and the same drawable stays in place
             // if the load fails.
             Picasso.with(context).load(blockImgUrl)
				.placeholder(R.drawable.goods_shop_list_default_img)  
				.error(R.drawable.goods_shop_list_default_img)
				.into(goodsTypeHolder.boradImg);
             goodsTypeHolder.broadName.setText(mainClassifyModel.getClassifyname());
             
		return convertView;
	}
	
	private class GoodsTypeHolder{
		ImageView boradImg;
		TextView broadName;

	}

}
