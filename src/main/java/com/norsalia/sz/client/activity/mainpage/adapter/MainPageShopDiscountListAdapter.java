/*
 * Shows a shop's discount activities, either collapsed to the first two or expanded to all of
 * them, with a toggle on the first row. loadMore rebuilds the shown list from the full list and
 * records the full size in num. getView shows the toggle on row 0 only when num is above 2, picks
 * the arrow by whether all activities are shown, and a tap on the toggle calls loadMore with the
 * opposite mode. The adapter shows no rows until loadMore is first called.
 */
package com.norsalia.sz.client.activity.mainpage.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.norsalia.jy.base.utils.Tools;
import com.norsalia.sz.client.activity.mainpage.shop.model.ShopActivityModel;
import com.norsalia.sz.client.main.R;

import java.util.ArrayList;
import java.util.Iterator;

@SuppressLint({ "InflateParams", "UseSparseArrays" })
public class MainPageShopDiscountListAdapter extends BaseAdapter {
	/***
	 * 店铺优惠信息
	 */
	private ArrayList<ShopActivityModel> shopActivityModels;
	private LayoutInflater mInflater;
	private Context context;
	// Size of the full list given to the last loadMore; it is compared with the shown count to
	// tell the collapsed state from the expanded one.
	private int num = 0;

	// The full list, kept so the toggle can rebuild the shown list from it; loadMore has always
	// run before a toggle can be tapped, because rows exist only after it.
	private ArrayList<ShopActivityModel> allShopActivityModels;

	private LinearLayout.LayoutParams lp;

	public MainPageShopDiscountListAdapter(Context context) {
		this.context = context;
		this.shopActivityModels = new ArrayList<ShopActivityModel>();
		mInflater = LayoutInflater.from(context);
		lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
		lp.setMargins(Tools.dip2px(context, 5), Tools.dip2px(context, 5), Tools.dip2px(
				context, 5), Tools.dip2px(context, 5));

	}
	/***
	 * 更多显示
	 */
	public void loadMore(boolean isShowAll,ArrayList<ShopActivityModel> tempArrayList){
		// tempArrayList must be non-null. The shown list is a separate list made in the
		// constructor, so clearing it leaves the full list intact when the toggle passes
		// allShopActivityModels back in.
		shopActivityModels.clear();
		num=tempArrayList.size();
		allShopActivityModels=tempArrayList;
		Iterator<ShopActivityModel> iterator=tempArrayList.iterator();
		while(iterator.hasNext()){
			ShopActivityModel shopActivityModel=iterator.next();
			if(isShowAll){
				shopActivityModels.add(shopActivityModel);
			}else{
				// Example: with five activities and isShowAll false, only the first two are added,
				// while num is still 5.
				if(shopActivityModels.size()<2){
					shopActivityModels.add(shopActivityModel);
				}
			}
		}
		this.notifyDataSetChanged();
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
		return position;
	}

	private class ItemViewHolder {
		LinearLayout expanable_layout;
		TextView activity_num_txt;
		TextView actName;
		ImageView actImg;
		ImageView arrow_img;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ItemViewHolder itemViewHolder = null;
		if (convertView == null) {
			itemViewHolder = new ItemViewHolder();
			convertView = mInflater.inflate(R.layout.activity_item, null);
			itemViewHolder.expanable_layout = (LinearLayout) convertView
					.findViewById(R.id.expanable_layout);
			itemViewHolder.arrow_img = (ImageView) convertView
					.findViewById(R.id.allow_img);
			itemViewHolder.activity_num_txt = (TextView) convertView
					.findViewById(R.id.activity_num_txt);
			itemViewHolder.actName = (TextView) convertView
					.findViewById(R.id.activity_name);
			itemViewHolder.actImg = (ImageView) convertView
					.findViewById(R.id.activity_img);

			convertView.setTag(itemViewHolder);
		} else {
			itemViewHolder = (ItemViewHolder) convertView.getTag();
		}
		ShopActivityModel shopActivityModel=shopActivityModels.get(position);

		final String url=shopActivityModel.getIcon();
		final String desc=shopActivityModel.getDiscountdescribe();
		itemViewHolder.actName.setText(desc);
		if(null!=url&&!url.equals("")){
			Picasso.with(context).load(url)
					.placeholder(R.drawable.goods_shop_list_default_img)
					.error(R.drawable.goods_shop_list_default_img)
					.into(itemViewHolder.actImg);
		}
		if (position == 0) {
			if (num > 2) {
				itemViewHolder.expanable_layout.setVisibility(View.VISIBLE);
				itemViewHolder.activity_num_txt
						.setText(num + "个活动");
				// Example: num of 5 with two activities shown gives "5个活动" and the down arrow;
				// after expanding, all five are shown and the up arrow appears.
				if (shopActivityModels.size() < num) {
					itemViewHolder.arrow_img.setImageResource(R.drawable.down);
				} else {
					itemViewHolder.arrow_img.setImageResource(R.drawable.up);
				}
			} else {
				itemViewHolder.expanable_layout.setVisibility(View.GONE);
			}

		} else {
			// Other rows hide the toggle, so a recycled first-row view does not carry it into
			// later positions.
			itemViewHolder.expanable_layout.setVisibility(View.GONE);
		}
		// The listener is attached on every row, but a GONE toggle takes no taps, so it only fires
		// where the toggle is visible.
		itemViewHolder.expanable_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (shopActivityModels.size() < num) {
					loadMore(true,allShopActivityModels);
				} else {
					loadMore(false,allShopActivityModels);
				}
			}
		});
		return convertView;
	}

}
