/*
 * Renders top-level goods categories. Each row shows a name, an image loaded through Volley's
 * ImageLoader with a shared BitmapCache, and a LinearLayout of second-level sections, each with a
 * grid of third-level categories from ChildTypeGridAdapter. Instead of using convertView, getView
 * keeps one view per position in viewMaps and returns that view on later calls, so each row is
 * inflated and its sections built at most once. Name, colour and image are rebound from the model
 * on every call.
 */
package com.norsalia.sz.client.activity.mainpage.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.norsalia.jy.base.view.DefineGridView;
import com.norsalia.sz.client.activity.mainpage.BitmapCache;
import com.norsalia.sz.client.activity.mainpage.model.GoodsTypeModel;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/* 
 * 全部类别适配器
 */
@SuppressLint("InflateParams")
public class AllTypeListAdapter extends BaseAdapter {
	private ArrayList<GoodsTypeModel> fatherGoodsTypes;
	private LayoutInflater mInfalter;
	private ImageLoader imLoader;
	private BitmapCache bitmapCache;
	/**
	 * Maps each position to the row view built for it. Entries are never removed, so every row
	 * built stays held for the adapter's lifetime.
	 */
	private Map<Integer, View> viewMaps;
	private Context context;

	@SuppressLint("UseSparseArrays")
	public AllTypeListAdapter(Context context, ArrayList<GoodsTypeModel> fatherGoodsTypes) {
		this.context = context;
		mInfalter = LayoutInflater.from(context);
		viewMaps = new HashMap<Integer, View>();
		this.fatherGoodsTypes = fatherGoodsTypes;
		bitmapCache = BitmapCache.getInstance(context);
		// Image requests go through the shared CommonApplication.mQueue and are cached in
		// bitmapCache.
		imLoader = new ImageLoader(CommonApplication.mQueue, bitmapCache);
	}

	public int getCount() {
		// A size is never negative, so this returns the size, and 0 for an empty list.
		return fatherGoodsTypes.size()>0?fatherGoodsTypes.size():0;
	}

	public Object getItem(int position) {
		// For an empty list this returns the Integer 0 instead of a model; otherwise it returns
		// the model at the position.
		return fatherGoodsTypes.size()>0?fatherGoodsTypes.get(position):0;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		TypeViewHolder typeViewHolder;
		View itemView;
		// convertView is ignored; the row is looked up by position, so each position keeps its own
		// view.
		if (viewMaps.get(position) == null) {
			typeViewHolder = new TypeViewHolder();
			itemView = mInfalter.inflate(R.layout.all_type_item, null);
			typeViewHolder.typeNameText = (TextView) itemView.findViewById(R.id.type_name);
			typeViewHolder.typeImg = (NetworkImageView) itemView.findViewById(R.id.type_img);
			typeViewHolder.chileTypeLayout = (LinearLayout) itemView.findViewById(R.id.child_type_layout);
			itemView.setTag(typeViewHolder);
			viewMaps.put(position, itemView);
		} else {
			itemView = viewMaps.get(position);
			typeViewHolder = (TypeViewHolder) itemView.getTag();
		}
		
		GoodsTypeModel fatherTypeModel = fatherGoodsTypes.get(position);
		// Appending an empty string turns a null name into the text "null".
		typeViewHolder.typeNameText.setText(fatherTypeModel.getTypename()+"");
		
		// A colour is applied only when typecolor is bare hex: non-null, non-empty, without '#',
		// and not the literal "null". For example, "FF6600" becomes "#FF6600" for
		// Color.parseColor, which throws IllegalArgumentException if the digits are not a valid
		// colour. Anything else, including "#FF6600", falls back to the dark grey resource.
		if(fatherTypeModel.getTypecolor()!=null&&!fatherTypeModel.getTypecolor().equals("")&&!fatherTypeModel.getTypecolor().contains("#")&&!fatherTypeModel.getTypecolor().equals("null")){
			typeViewHolder.typeNameText.setTextColor(Color.parseColor("#"+fatherTypeModel.getTypecolor()));
		}else{
			typeViewHolder.typeNameText.setTextColor(ContextCompat.getColor(context,org.xtwl.xfjy.base.R.color.drak_gray));
		}
		String typePicUrl = fatherTypeModel.getTypePic();
		// A null or empty URL shows the default goods image instead of a network load.
		if (typePicUrl != null && !typePicUrl.equals("")) {
			typeViewHolder.typeImg.setImageUrl(typePicUrl, imLoader);
		} else {
			typeViewHolder.typeImg.setImageResource(R.drawable.goods_shop_list_default_img);
		}
		
		ArrayList<GoodsTypeModel> secondModels = fatherTypeModel.getChileGoodsTypes();
		// Children are added only when the layout is empty, because cached views come back already
		// filled; a null child list adds nothing.
		if (secondModels != null && typeViewHolder.chileTypeLayout.getChildCount() == 0) {
			for (int i = 0; i < secondModels.size(); i++) {
				GoodsTypeModel secondTypeModel = secondModels.get(i);
				View secondTypeView = mInfalter.inflate(R.layout.three_type_item, null);
				initView(secondTypeView, secondTypeModel);
				typeViewHolder.chileTypeLayout.addView(secondTypeView);
			}
		}
		
		
		
		return itemView;
	}
	
	/**
	 * Builds one second-level section with its name. When the section has children it also gets a
	 * ChildTypeGridAdapter over them; with a null child list the grid gets no adapter.
	 */
	private void initView(View view, GoodsTypeModel secondTypeModel) {
		TextView typeName = (TextView) view.findViewById(R.id.second_type_name);
		DefineGridView threeTypeGird = (DefineGridView) view.findViewById(R.id.type_gridview);
		typeName.setText(secondTypeModel.getTypename());
		ArrayList<GoodsTypeModel> threeTypeModels = secondTypeModel.getChileGoodsTypes();
		if (threeTypeModels != null) {
			ChildTypeGridAdapter childTypeGridAdapter = new ChildTypeGridAdapter(context, threeTypeModels);
			threeTypeGird.setAdapter(childTypeGridAdapter);
		}
		
	}

	private class TypeViewHolder {
		TextView typeNameText;
		NetworkImageView typeImg;
		LinearLayout chileTypeLayout;

	}
	
	

}
