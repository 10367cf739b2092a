/*
 * Fills a grid of third-level categories. Each cell shows the category name and a decoration
 * image, and tapping the name opens ShopItemList for that category. Like its parent adapter, it
 * ignores convertView and keeps one view per position in viewMaps. Text, click listener and image
 * visibility are rebound on every getView call.
 */
package com.norsalia.sz.client.activity.mainpage.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsalia.sz.client.activity.mainpage.model.GoodsTypeModel;
import com.norsalia.sz.client.activity.mainpage.shop.ShopItemList;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 第三级类别
 */
@SuppressLint("UseSparseArrays")
public class ChildTypeGridAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Map<Integer, View> viewMaps;
	private ArrayList<GoodsTypeModel> threeTypeModels;
	private Activity context;

	public ChildTypeGridAdapter(Context context, ArrayList<GoodsTypeModel> threeTypeModels) {
		// The context must be an Activity, or this cast throws ClassCastException; it is the
		// Activity passed to startActvityWithAnim on click.
		this.context = (Activity) context;
		viewMaps = new HashMap<Integer, View>();
		mInflater = LayoutInflater.from(context);
		this.threeTypeModels = threeTypeModels;
	}

	public int getCount() {
		return threeTypeModels.size();
	}

	public Object getItem(int position) {
		return threeTypeModels.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder itemViewHolder;
		View itemView;
		// Rows are looked up by position in viewMaps, so a position's view is inflated only once.
		if (viewMaps.get(position) == null) {
			itemViewHolder = new ItemViewHolder();
			itemView = mInflater.inflate(R.layout.type_gridview_item, null);
			itemViewHolder.typeText = (TextView) itemView.findViewById(R.id.child_type_name);
			itemViewHolder.type_fg_img = (ImageView) itemView.findViewById(R.id.type_fg_img);
			itemView.setTag(itemViewHolder);
			viewMaps.put(position, itemView);
		} else {
			itemView = viewMaps.get(position);
			itemViewHolder = (ItemViewHolder) itemView.getTag();
		}
		
		GoodsTypeModel threeTypeModel = threeTypeModels.get(position);
		itemViewHolder.typeText.setText(threeTypeModel.getTypename());
		// Each call attaches a fresh listener carrying the current model and position. Only the
		// name text is clickable, not the whole cell.
		itemViewHolder.typeText.setOnClickListener(new ChildTypeOnClick(threeTypeModel , position));
		
		// Even positions show the image and odd ones hide it. INVISIBLE still keeps its space, so
		// positions 0 and 2 show it while 1 and 3 keep an empty gap of the same size.
		if ( position % 2 == 0 ) {
			itemViewHolder.type_fg_img.setVisibility(View.VISIBLE);
		} else {
			itemViewHolder.type_fg_img.setVisibility(View.INVISIBLE);
		}
		
		
		return itemView;
	}
	
	private class ItemViewHolder {
		TextView typeText;
		ImageView type_fg_img;
	}
	
	private class ChildTypeOnClick implements View.OnClickListener {
		
		GoodsTypeModel childModel;
		int pos;

		public ChildTypeOnClick(GoodsTypeModel childModel,int pos) {
			this.childModel = childModel;
			this.pos = pos;
		}

		public void onClick(View v) {
			Intent intent;
			// This listener is attached only to child_type_name views, so that is the branch that
			// runs.
			switch (v.getId()) {
			case R.id.child_type_name:
				intent = new Intent(context,ShopItemList.class);
				// ShopItemList receives the category key, its isend value, its name and the grid
				// position under these extra names.
				intent.putExtra("key", childModel.getTypeKey());
				intent.putExtra("isend", childModel.getIsend());
				intent.putExtra("selectTypeName", childModel.getTypename());
				intent.putExtra("pos", pos);
				CommonApplication.startActvityWithAnim(context, intent);
				break;

			default:
				break;
			}
		}
		
	}

}
