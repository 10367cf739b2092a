/*
 * Fills a goods grid with cards showing image, name, price, sales count, an optional distance and
 * a row of activity icons. The constructor's flag picks which model fields are read: "0" uses
 * getGoodsPics, getPriceLow, getSaleNum and shows distance; any other value uses getGoodspic,
 * getPrice, getSale and hides distance. Cards are recycled through convertView with an
 * ItemViewHolder in the tag, so each bind resets every view it touches. refleash swaps in a new
 * list while refleashGoodsList appends to the current one.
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
import com.norsalia.sz.client.activity.mainpage.shop.model.GoodsModel_New;
import com.norsalia.sz.client.main.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 商品列表GridView适配器
 * 
 */
public class GoodsGridAdapter extends BaseAdapter{
	private String flag;
	private ArrayList<GoodsModel_New> goodsModels = null;
	private Context context = null;
	private LayoutInflater mInflater;
	private DecimalFormat decimalFormat;//计算做保留两位小数
	
	public GoodsGridAdapter(Context context, ArrayList<GoodsModel_New> goodsModels, String flag) {
		this.context = context;
		this.goodsModels = goodsModels;
		this.flag = flag;
		mInflater = LayoutInflater.from(context);
		
		// The pattern has no integer digit, so values below 1 would print without a leading zero;
		// getView formats only values above 1, e.g. 2.5 gives "2.50".
		decimalFormat = new DecimalFormat(".00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
	}
	
	public void refleash(ArrayList<GoodsModel_New> goodsModels) {
		// Replaces the reference; later refleashGoodsList calls append into this new list.
		this.goodsModels = goodsModels;
		this.notifyDataSetChanged();
	}
	
	public void refleashGoodsList(ArrayList<GoodsModel_New> goodsModels) {
		for (GoodsModel_New goodsModel : goodsModels) {
			this.goodsModels.add(goodsModel);
		}
		this.notifyDataSetChanged();
	}

	// 组件集合，对应条目布局中的控件
	private class ItemViewHolder {
		ImageView itemImg;//封面图片
		TextView itemTitle;//商品名称
		TextView itemPrice;//商品价格
		TextView itemSaleCount;//销售份数
		TextView distance; //与客户当前位置间的距离
		LinearLayout activity_img_layout; //该商品对应的活动图片
	}

	/* 
	 * 得到条目的总数
	 */
	@Override
	public int getCount() {
		// A null list counts as empty, so the grid can be attached before data arrives.
		return goodsModels != null ? goodsModels.size() : 0;
	}

	/* 
	 * 根据条目position获得Object中的条目对象，通过该对象可以获取数据值
	 */
	@Override
	public Object getItem(int position) {
		// Null for a null or empty list; otherwise the position goes straight to get.
		return goodsModels != null && goodsModels.size() > 0 ? goodsModels.get(position) : null;
	}

	/* 
	 * 取条目ID，通过ID我们可以进行相关 处理
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/* 
	 * 取条目view 
	 */
	@SuppressLint("InflateParams") 
	public View getView(int position, View convertView, ViewGroup parent) {
		// 条目布局中的组件对象
		ItemViewHolder itemViewHolder;
		if (convertView == null) {
			itemViewHolder = new ItemViewHolder();
			// 动态生成条目布局，并得到条目view
			convertView = mInflater.inflate(R.layout.main_page_goods_grid_item, null);
			// 实例化条目布局中的组件对象
			itemViewHolder.itemImg = (ImageView) convertView
					.findViewById(R.id.item_img);
			itemViewHolder.itemTitle = (TextView) convertView
					.findViewById(R.id.item_title);
			itemViewHolder.itemPrice = (TextView) convertView
					.findViewById(R.id.item_now_price);
			itemViewHolder.distance = (TextView) convertView.findViewById(R.id.distance_txt);
			itemViewHolder.itemSaleCount = (TextView) convertView
					.findViewById(R.id.item_sale_count);
			itemViewHolder.activity_img_layout = (LinearLayout) convertView.findViewById(R.id.img_layout);
			convertView.setTag(itemViewHolder);
		} else {
			itemViewHolder = (ItemViewHolder) convertView.getTag();
		}

		// 设置布局中的参数
		// 根据position取当前条目的数据
		GoodsModel_New goodsModel = goodsModels.get(position);
		if (flag.equals("0")) {
			String goodsPicUrl = goodsModel.getGoodsPics();
			Picasso.with(context).load(Tools.getSmallPicUrl(goodsPicUrl, 1))
				.resize(Tools.dip2px(context, 150), Tools.dip2px(context, 150)).centerInside()
				.placeholder(R.drawable.goods_shop_list_default_img).error(R.drawable.goods_shop_list_default_img)
				.into(itemViewHolder.itemImg);
			
			itemViewHolder.itemTitle.setText("" + goodsModel.getGoodsName());
			itemViewHolder.itemPrice.setText("¥" + goodsModel.getPriceLow());
			itemViewHolder.itemSaleCount.setText("已售:" + goodsModel.getSaleNum());
			// Null, empty or the literal text "null" all mean no distance; the label is hidden
			// explicitly because a recycled card may still show an old one.
			if (goodsModel.getDistance() == null || goodsModel.getDistance().equals("") || goodsModel.getDistance().equals("null")) {
				itemViewHolder.distance.setVisibility(View.GONE);
			} else {
				itemViewHolder.distance.setVisibility(View.VISIBLE);
				String distance = String.valueOf(Double.valueOf(goodsModel.getDistance()));
				if (distance != null && !distance.equals("")) {
					float dis = Float.parseFloat(distance);
					
					// The value is in kilometres. Above 1 it keeps two decimals, e.g. 2.5 gives
					// "2.50Km"; up to and including 1 it becomes whole metres, truncated, e.g.
					// 0.3456 gives "345m" and exactly 1 gives "1000m".
					if (dis - 1 > 0) {
						String p = decimalFormat.format(dis);
						itemViewHolder.distance.setText(p + "Km");
					} else {
						itemViewHolder.distance.setText((int)(dis * 1000) + "m");
					}
				}
			}
			
		} else {
			String goodsPicUrl = goodsModel.getGoodspic();
			Picasso.with(context).load(Tools.getSmallPicUrl(goodsPicUrl, 1))
				.placeholder(R.drawable.goods_shop_list_default_img).error(R.drawable.goods_shop_list_default_img)
				.into(itemViewHolder.itemImg);
			itemViewHolder.itemTitle.setText("" + goodsModel.getGoodsName());
			itemViewHolder.itemPrice.setText("￥" + goodsModel.getPrice());
			itemViewHolder.itemSaleCount.setText("已售:" + goodsModel.getSale());
			itemViewHolder.distance.setVisibility(View.GONE);
		}
		
		String icons = goodsModel.getActivityicon();
		
		// Clears icons left from a recycled card before adding this goods' icons.
		itemViewHolder.activity_img_layout.removeAllViews();
		int paddingValue = Tools.dip2px(context, 2);
		if (icons != null && !icons.equals("") && !icons.equals("null")) {
			
			// split drops trailing empty entries, but an empty entry in the middle still gets an
			// ImageView with no image, which takes up space.
			String[] strs = icons.split(",");
			int strsLength = strs.length;
			for (int i = 0; i < strsLength; i++) {
				String url = strs[i];
				ImageView imageView = new ImageView(context);
				
				// Each icon is 20dp square with weight 1, so the icons share the layout's width.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						Tools.dip2px(context, 20), Tools.dip2px(context, 20), 1);
				// The first icon has no left margin and the last no right margin; a single icon
				// takes the first branch and so keeps a 2dp right margin.
				if (i == 0) {
					lp.setMargins(0, paddingValue, paddingValue, paddingValue);
				} else if (i == strsLength - 1){
					lp.setMargins(paddingValue, paddingValue, 0, paddingValue);
				} else {
					lp.setMargins(paddingValue, paddingValue, paddingValue, paddingValue);
				}
				imageView.setLayoutParams(lp);
				
				if (url != null && !url.equals("")) {
					Picasso.with(context).load(Tools.getSmallPicUrl(url, 1))
					.placeholder(R.drawable.goods_shop_list_default_img).
					error(R.drawable.goods_shop_list_default_img).into(imageView);
				}
				itemViewHolder.activity_img_layout.addView(imageView);
			}
		}
		
		// 返回当前条目view
		return convertView;
	}
	
}
