/*
 * Binds goods query results to grid cells built from main_page_goods_grid_item and reuses cells
 * through a holder kept in each view's tag. The constructor keeps the caller's list and
 * precomputes a 20dp square icon size and a two-decimal distance format. refleashGoodsList appends
 * a page and asks the grid to redraw, and getView then rebinds picture, name, price, distance,
 * sales and tag icons for each visible position. Because cells are reused, every bind must reset
 * each field it touches, so distance visibility is set on every path and the icon row is emptied
 * first.
 */
package com.norsalia.sz.client.activity.mainpage.shop.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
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
 * 商店商品列表适配器
 *
 */
public class GoodsGridAdapter_New extends BaseAdapter {
	
	/**
	 * Shared with the caller by reference, so appends made here show up in the caller's list.
	 */
	private ArrayList<QueryGoodsModel> goodsModels;

	/**
	 * Only "0" is tested: it hides the distance label in every cell. Any other value shows the
	 * label when the item has a location and a distance. flag must be non-null because equals is
	 * called on it.
	 */
	private String flag;
	private Context context;
	/**
	 * Keeps exactly two decimals, e.g. 2.5 becomes "2.50". It is used only for distances above
	 * one.
	 */
	private DecimalFormat decimalFormat;

	private LayoutInflater mInflater;

	private LinearLayout.LayoutParams lp;
	
	public GoodsGridAdapter_New(Context context, ArrayList<QueryGoodsModel> goodsModels,
			String flag) {
		this.context = context;
		this.goodsModels = goodsModels;
		this.flag = flag;
		 decimalFormat = new DecimalFormat(".00");
		mInflater = LayoutInflater.from(context);
		int pxvalue = Tools.dip2px(this.context, 20);
		lp = new LinearLayout.LayoutParams(pxvalue,pxvalue);
	}

	/**
	 * Appends rather than replaces, so the list grows page by page. notifyDataSetChanged then
	 * makes the grid call getCount and getView again.
	 */
	public void refleashGoodsList(ArrayList<QueryGoodsModel> tempList) {
		for (QueryGoodsModel goodsModel : tempList) {
			goodsModels.add(goodsModel);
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

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder itemViewHolder;
		// A null convertView means there is no cell to reuse. The layout is then inflated and its
		// child lookups are cached in a holder stored as the tag, and reused cells take the holder
		// back from the tag.
		if (convertView == null) {
			itemViewHolder = new ItemViewHolder();
			convertView = mInflater
					.inflate(R.layout.main_page_goods_grid_item, null);
			itemViewHolder.itemImg = (ImageView) convertView
					.findViewById(R.id.item_img);
			itemViewHolder.distance_txt = (TextView) convertView
					.findViewById(R.id.distance_txt);
			itemViewHolder.itemTitle = (TextView) convertView
					.findViewById(R.id.item_title);
			itemViewHolder.itemPrice = (TextView) convertView
					.findViewById(R.id.item_now_price);
			itemViewHolder.itemSaleCount = (TextView) convertView
					.findViewById(R.id.item_sale_count);
			itemViewHolder.img_layout = (LinearLayout) convertView
					.findViewById(R.id.img_layout);

			
			convertView.setTag(itemViewHolder);
		} else {
			itemViewHolder = (ItemViewHolder) convertView.getTag();
		}
		QueryGoodsModel goodsModel = goodsModels.get(position);
		String goodsPicUrl = goodsModel.getGoods_pics();
		// Loads a small variant of the picture scaled to fit within 150dp by 150dp, with the
		// default goods image shown while loading and on failure.
		Picasso.with(context)
				.load(Tools.getSmallPicUrl(goodsPicUrl,1))
				.resize(Tools.dip2px(context,150), Tools.dip2px(context,150))
				.centerInside()
				.placeholder(R.drawable.goods_shop_list_default_img)
				.error(R.drawable.goods_shop_list_default_img)
				.into(itemViewHolder.itemImg);
		
		itemViewHolder.itemTitle.setText("" + goodsModel.getGoods_name());
		// price_low must parse as a number, e.g. "12.5" is shown as "¥12.50".
		itemViewHolder.itemPrice.setText("¥"
                +String.format("%.2f",Double.valueOf(goodsModel.getPrice_low())));

		//计算距离
		if(!flag.equals("0")){
			String distance = goodsModel.getDist();
			if(goodsModel.getLoc()!=null && distance !=null && !distance.equals("")){
				itemViewHolder.distance_txt.setVisibility(View.VISIBLE);
				float dis = Float.parseFloat(distance);
				itemViewHolder.distance_txt.setTextColor(ContextCompat.getColor(context, org.xtwl.xfjy.base.R.color.middle_gray));
				// Above one the value keeps two decimals, e.g. 2.5 gives "2.50KM". Otherwise it is
				// shown in metres, e.g. 0.5 gives "500M" and exactly 1 gives "1000M".
				if(dis-1>0){
					String p = decimalFormat.format(dis);
					itemViewHolder.distance_txt.setText(p+"KM");
				}else{
					itemViewHolder.distance_txt.setText((int)(dis*1000)+"M");
				}
			}else{
				itemViewHolder.distance_txt.setVisibility(View.GONE);
			}
		}else{
			itemViewHolder.distance_txt.setVisibility(View.GONE);
		}

		  
        //已售多少件
        itemViewHolder.itemSaleCount.setText("已售:" + goodsModel.getSale_number());
        //处理商品的标签部分
        
        String icons  = goodsModel.getIcon();
		// Removes the icons left from the item this recycled cell showed before, which would
		// otherwise pile up.
		itemViewHolder.img_layout.removeAllViews();
        // The literal text "null" is treated the same as an empty value.
        if(icons != null && !icons.equals("") && !icons.equals("null")){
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

        		// An empty entry, as from "a,,b", still adds a blank icon slot but loads nothing
        		// into it.
        		if(url!=null && !url.equals("")){
        			Picasso.with(context)
    				.load(Tools.getSmallPicUrl(url,1))
    				.placeholder(R.drawable.goods_shop_list_default_img)
    				.error(R.drawable.goods_shop_list_default_img)
    				.into(imageView);
        		}
        		
        		itemViewHolder.img_layout.addView(imageView);
        	}
        }
        
		return convertView;
	}

	private class ItemViewHolder {
		
		ImageView itemImg;//商品图片
		
		TextView itemTitle;//商品名称
		
		TextView itemPrice;//价格
		TextView distance_txt;//距离

		TextView itemSaleCount;
		
		LinearLayout img_layout;//图标
	}
}
