/*
 * Lists goods for one of four categories selected by type, using standard convertView recycling
 * with a ViewHolder tag. Each row shows the sold count, title, description, current price and a
 * struck-through original price. The image is loaded through the Universal Image Loader singleton,
 * and setPriceColor colours the current price by category.
 */
package com.norsalia.sz.client.activity.mainpage.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norsalia.sz.client.activity.mainpage.model.YiShiZhuXingModel;
import com.norsalia.sz.client.main.R;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class YiShiZhuXingListViewAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<YiShiZhuXingModel> yiShiZhuXingModels;
	private int type; // 1衣 2食 3住 4行
	
	private Context context;
	
	public YiShiZhuXingListViewAdapter(Context context, ArrayList<YiShiZhuXingModel> yiShiZhuXingModels,int type) {
		super();
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.yiShiZhuXingModels = yiShiZhuXingModels;
		this.type = type;
	}

	@Override
	public int getCount() {
		// Unlike the other adapters, this one has no null check, so the list passed to the
		// constructor must not be null.
		return yiShiZhuXingModels.size();
	}

	@Override
	public Object getItem(int position) {
		return yiShiZhuXingModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A null convertView means no recycled row is available. Otherwise the holder from the
		// recycled row's tag is reused, and every field is rewritten below so that no previous
		// item's data remains.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.main_page_list_item, null);
			viewHolder.buyCount = (TextView) convertView
					.findViewById(R.id.buy_number);
			viewHolder.nowPrice = (TextView) convertView
					.findViewById(R.id.new_price);
			viewHolder.oldPrice = (TextView) convertView
					.findViewById(R.id.old_price);
			viewHolder.objDesc = (TextView) convertView
					.findViewById(R.id.object_desc);
			viewHolder.objTitle = (TextView) convertView
					.findViewById(R.id.object_title);
			viewHolder.objImg = (ImageView) convertView
					.findViewById(R.id.object_img);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		YiShiZhuXingModel yiShiZhuXingModel = yiShiZhuXingModels.get(position);
		
		int soldcount = yiShiZhuXingModel.getSoldCount();
		String cloNameStr = yiShiZhuXingModel
				.getName();
		String cloDescStr = yiShiZhuXingModel
				.getDesc();
		String nowPriceStr = yiShiZhuXingModel.getNowPrice();
		String oldPriceStr = yiShiZhuXingModel.getPrice();
		String cloUrlStr = yiShiZhuXingModel
				.getUrl();

		viewHolder.buyCount.setText(soldcount+ "人参与购买");
		viewHolder.objTitle.setText(cloNameStr);
		viewHolder.objDesc.setText(cloDescStr);
		viewHolder.nowPrice.setText("￥" + nowPriceStr);
		viewHolder.oldPrice.setText("￥" + oldPriceStr);
		// setFlags replaces all of the paint's flags, so anti-aliasing is set together with
		// strike-through to keep it on.
		viewHolder.oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		
		// The Universal Image Loader singleton must be initialised before displayImage is called.
		ImageLoader.getInstance().displayImage(cloUrlStr, viewHolder.objImg);
		setPriceColor(viewHolder.nowPrice);
		return convertView;
	}
	
	/**
	 * Types 1 to 4 each select their own colour resource. Any other type leaves the text colour
	 * unchanged.
	 */
	private void setPriceColor(TextView textView){
		switch (type) {
		case 1:
			textView.setTextColor(ContextCompat.getColor(context, R.color.main_page_yi_color));
			break;
		case 2:
			textView.setTextColor(ContextCompat.getColor(context, R.color.main_page_shi_color));
			break;
		case 3:
			textView.setTextColor(ContextCompat.getColor(context, R.color.main_page_zhu_color));
			break;
		case 4:
			textView.setTextColor(ContextCompat.getColor(context, R.color.main_page_xing_color));
			break;

		default:
			break;
		}
	}

	/**
	 * Holds a row's views so that getView skips findViewById on recycled rows.
	 */
	class ViewHolder {
		TextView buyCount;
		TextView nowPrice;
		TextView oldPrice;
		TextView objTitle;
		TextView objDesc;
		ImageView objImg;
	}
}
