/*
 * Turns a list of ShopActivityModel items into list rows. Each row shows an icon, the discount
 * text and the activity name, and can also show the rule description rendered from HTML. The list
 * is kept exactly as passed, so the count, the item lookup and the row binding all read the same
 * list. getView reuses recycled rows through a ViewHolder stored as the row's tag, so child views
 * are looked up only when a row is first inflated.
 */
package com.norsalia.sz.client.activity.mainpage.shop;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.norsalia.sz.client.activity.mainpage.shop.model.ShopActivityModel;
import com.norsalia.sz.client.main.R;

import java.util.ArrayList;

public class ShopActivityListAdapter extends BaseAdapter{
	private ArrayList<ShopActivityModel> shopActivityModels;
	private LayoutInflater mInflater;
	private Context context;
	/**
	 * When false, the rule description view is set to GONE so it takes no space in the row.
	 */
	private boolean isVisable;
	
	public ShopActivityListAdapter(Context context, ArrayList<ShopActivityModel> shopActivityModels, boolean isVisable) {
		this.context = context;
		this.shopActivityModels = shopActivityModels;
		this.mInflater = LayoutInflater.from(context);
		this.isVisable = isVisable;
	}

    private class ViewHolder {
        ImageView activity_icon;
        TextView activity_des, activity_title, activity_des_desc;
    }
	
	@Override
	public int getCount() {
		return shopActivityModels.size();
	}

	@Override
	public Object getItem(int position) {
		return shopActivityModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes when items before it are added
		// or removed.
		return position;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A null convertView means no recycled row is available, so a new row is inflated with no
		// parent and its child views are cached.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.shop_activity_list_item, null);
			viewHolder.activity_icon = (ImageView) convertView.findViewById(R.id.activity_icon);
			viewHolder.activity_des = (TextView) convertView.findViewById(R.id.activity_des);
			viewHolder.activity_title = (TextView) convertView.findViewById(R.id.activity_title);
			viewHolder.activity_des_desc = (TextView) convertView.findViewById(R.id.activity_des_desc);
			convertView.setTag(viewHolder);	
		}else {
			viewHolder = (ViewHolder) convertView.getTag();	
		}

		ShopActivityModel shopActivityModel = shopActivityModels.get(pos);

		// Picasso shows the default image while loading and when the icon fails to load. Loading
		// into the same ImageView of a recycled row replaces the earlier request for that view.
		Picasso.with(context)
				.load(shopActivityModel.getIcon())
				.placeholder(R.drawable.goods_shop_list_default_img)
				.error(R.drawable.goods_shop_list_default_img)
				.into(viewHolder.activity_icon);
		viewHolder.activity_des.setText(shopActivityModel.getDiscountdescribe() + "");
		viewHolder.activity_title.setText(shopActivityModel.getActivityname() + "");

		// Both branches set the visibility because a recycled row may still carry the state from
		// its previous position.
		if(isVisable) {
			viewHolder.activity_des_desc.setVisibility(View.VISIBLE);
			viewHolder.activity_des_desc.setText(Html.fromHtml(shopActivityModel.getRuledesc() + ""));
		}else {
			viewHolder.activity_des_desc.setVisibility(View.GONE);
		}
		
		return convertView;
	}
}
