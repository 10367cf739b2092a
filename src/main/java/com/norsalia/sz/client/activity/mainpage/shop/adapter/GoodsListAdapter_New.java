/*
 * Binds goods query results to list rows from main_page_goods_list_item, using the same holder
 * reuse as the grid version. It also shows the sale title and hides the icon row when there are no
 * icons. The constructor fixes a 20dp icon size and a two-decimal distance format, and
 * refleashGoodsList appends to the caller's list and redraws. Each getView call resets every field
 * it uses, because a reused row still carries the previous item's text, visibility and icon views.
 */
package com.norsalia.sz.client.activity.mainpage.shop.adapter;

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
import com.norsalia.sz.client.activity.mainpage.model.QueryGoodsModel;
import com.norsalia.sz.client.main.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 商品列表适配器
 *
 */
@SuppressLint("InflateParams")
public class GoodsListAdapter_New extends BaseAdapter {
	
	/**
	 * Shared with the caller by reference, so appends go into that same list.
	 */
	private ArrayList<QueryGoodsModel> goodsModels;
	
	private Context context;
	private DecimalFormat decimalFormat;
	
	private LayoutInflater mInflater;
	private LinearLayout.LayoutParams lp;

	public GoodsListAdapter_New(Context context,
			ArrayList<QueryGoodsModel> goodsModels) {
		this.goodsModels = goodsModels;
		this.context = context;
		// Keeps two fixed decimals, e.g. 3.25 becomes "3.25". It is used only for distances over
		// one.
		decimalFormat = new DecimalFormat(".00");
		mInflater = LayoutInflater.from(context);
		int pxvalue = Tools.dip2px(this.context, 20);
		// This template size is copied into a new params object for each icon, so per-icon margins
		// stay separate.
		lp = new LinearLayout.LayoutParams(pxvalue,pxvalue);
	}

	/**
	 * The parameter shadows the field, and entries are appended to this.goodsModels rather than
	 * replacing it.
	 */
	public void refleashGoodsList(ArrayList<QueryGoodsModel> goodsModels) {
		for (QueryGoodsModel goodsModel : goodsModels) {
			this.goodsModels.add(goodsModel);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return goodsModels != null ? goodsModels.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return goodsModels != null && goodsModels.size() > 0 ? goodsModels
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder itemViewHolder;
		// Inflates and caches child lookups only when no recycled row is supplied.
		if (convertView == null) {
			itemViewHolder = new ItemViewHolder();
			convertView = mInflater
					.inflate(R.layout.main_page_goods_list_item, null);
			itemViewHolder.itemImg = (ImageView) convertView
					.findViewById(R.id.item_img);
			itemViewHolder.itemTitle = (TextView) convertView
					.findViewById(R.id.item_title);
			itemViewHolder.itemAddress = (TextView) convertView
					.findViewById(R.id.item_address);
			itemViewHolder.itemPrice = (TextView) convertView
					.findViewById(R.id.item_now_price);
			itemViewHolder.itemSaleCount = (TextView) convertView
					.findViewById(R.id.item_sale_count);
			itemViewHolder.distance = (TextView) convertView
					.findViewById(R.id.distance);
			itemViewHolder.img_layout = (LinearLayout) convertView
					.findViewById(R.id.img_layout);

			convertView.setTag(itemViewHolder);
		} else {
			itemViewHolder = (ItemViewHolder) convertView.getTag();
		}
		QueryGoodsModel goodsModel = goodsModels.get(position);
		String goodsPicUrl = goodsModel.getGoods_pics();
		// Loads the small variant of the picture, with the default goods image shown while loading
		// and on failure. Unlike the grid version, no resize is applied.
		Picasso.with(context)
				.load(Tools.getSmallPicUrl(goodsPicUrl,1))
				.placeholder(R.drawable.goods_shop_list_default_img)
				.error(R.drawable.goods_shop_list_default_img)
				.into(itemViewHolder.itemImg);
		itemViewHolder.itemTitle.setText("" + goodsModel.getGoods_name());
		// price_low is concatenated as it is, so "12.5" shows as "¥12.5".
		itemViewHolder.itemPrice.setText("¥"
                +goodsModel.getPrice_low());

		itemViewHolder.itemAddress.setText("" + goodsModel.getSale_title());

        //已售多少件
        itemViewHolder.itemSaleCount.setText("已售" + goodsModel.getSale_number() );

        //计算距离
        String distance = goodsModel.getDist();
        // The label shows only when a location exists and the distance is non-empty. Otherwise it
        // is hidden so a reused row does not keep an old distance.
        if(goodsModel.getLoc()!=null && distance !=null && !distance.equals("")){
        	itemViewHolder.distance.setVisibility(View.VISIBLE);
        	float dis = Float.parseFloat(distance);
        	// Over one the value uses "Km" with two decimals, e.g. 2.5 gives "2.50Km". Otherwise
        	// it is in metres, e.g. 0.5 gives "500m" and exactly 1 gives "1000m".
        	if(dis-1>0){
        		String p = decimalFormat.format(dis);
        		itemViewHolder.distance.setText(p+"Km");
        	}else{
        		itemViewHolder.distance.setText((int)(dis*1000)+"m");
        	}
        }else{
        	itemViewHolder.distance.setVisibility(View.GONE);
        }
        
        //处理商品的标签部分
        String icons  = goodsModel.getIcon();
		// Removes the icons a reused row still holds from its previous item.
		itemViewHolder.img_layout.removeAllViews();
        // The text "null" counts as no icons and hides the row.
        if(icons != null && !icons.equals("") && !icons.equals("null")){
        	itemViewHolder.img_layout.setVisibility(View.VISIBLE);
        	String[] strs = icons.split(",");
        	int strsLength = strs.length;
        	for(int i = 0; i< strsLength ;i++){
        		String url = strs[i];
            	ImageView imageView = new ImageView(context);
            	LinearLayout.LayoutParams iconLp = new LinearLayout.LayoutParams(lp.width, lp.height);
            	//设置左上角和底部的margin
            	if(i==0){
        			iconLp.setMargins(0, 10, 10, 10);
        		}else if(i==strsLength-1){
        			iconLp.setMargins(10, 10, 0, 10);
        		}else{
        			iconLp.setMargins(10, 10, 10, 10);
        		}
        		imageView.setLayoutParams(iconLp);
        		
        		// An empty entry, as from "a,,b", still adds a blank slot with nothing loaded into
        		// it.
        		if(url!=null && !url.equals("")){
        			Picasso.with(context)
        			.load(Tools.getSmallPicUrl(url,1))
        			.placeholder(R.drawable.goods_shop_list_default_img)
    				.error(R.drawable.goods_shop_list_default_img)
    				.into(imageView);
        		}
        		
        		itemViewHolder.img_layout.addView(imageView);
        	}
        }else{
        	itemViewHolder.img_layout.setVisibility(View.GONE);
        }

		return convertView;
	}

	private class ItemViewHolder {
		
		ImageView itemImg;
		
		TextView itemTitle;

		TextView itemPrice;

		TextView itemAddress;
		
		TextView itemSaleCount;
		
		TextView distance;
		
		LinearLayout img_layout;
	}
}
