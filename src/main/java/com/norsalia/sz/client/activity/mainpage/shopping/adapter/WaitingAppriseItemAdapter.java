/*
 * Renders the goods of a single order, one row each, with the order model shared by every row for
 * its trade type, code and shop key. getView stores a row per position, then sets picture, name,
 * spec, price and quantity, and shows the review button only for goods flagged with "1". Tapping
 * that button opens ShoppingGoodsApprise with the order and goods details as extras.
 */
package com.norsalia.sz.client.activity.mainpage.shopping.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.norsalia.jy.base.utils.Tools;
import com.norsalia.sz.client.activity.mainpage.shopping.ShoppingGoodsApprise;
import com.norsalia.sz.client.activity.mainpage.shopping.model.MyOrderGoodsModel;
import com.norsalia.sz.client.activity.mainpage.shopping.model.MyOrderListGoodsModel;
import com.norsalia.sz.client.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WaitingAppriseItemAdapter extends BaseAdapter {
	/**
	 * One inflated row per position, kept for the adapter's lifetime and returned again instead of
	 * convertView.
	 */
	private Map<Integer, View> viewMaps;// 存储视图对象
	private LayoutInflater mInflater;
	private ArrayList<MyOrderGoodsModel> myOrderGoodsModels;
	private Context context;
	/**
	 * Shared by all rows: its trade type sets the group-buy badge, and its order code and shop key
	 * go into the review intent.
	 */
	private MyOrderListGoodsModel myOrderListGoodsModel;

	@SuppressLint("UseSparseArrays")
	public WaitingAppriseItemAdapter(Context context,
			ArrayList<MyOrderGoodsModel> myOrderGoodsModels,
			MyOrderListGoodsModel myOrderListGoodsModel) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.myOrderGoodsModels = myOrderGoodsModels;
		this.myOrderListGoodsModel = myOrderListGoodsModel;
		viewMaps = new HashMap<Integer, View>();
	}

	@Override
	public int getCount() {
		return myOrderGoodsModels.size();
	}

	@Override
	public Object getItem(int position) {
		return myOrderGoodsModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder itemViewHolder;
		View itemView;
		if (viewMaps.get(position) == null) {
			itemViewHolder = new ItemViewHolder();
			itemView = mInflater.inflate(R.layout.waiting_apprise_list_item,
					null);
			itemViewHolder.itemImg = (ImageView) itemView
					.findViewById(R.id.goods_img);
			itemViewHolder.itemName = (TextView) itemView
					.findViewById(R.id.goods_name);
			itemViewHolder.itemPrice = (TextView) itemView
					.findViewById(R.id.goods_price);
			itemViewHolder.itemNum = (TextView) itemView
					.findViewById(R.id.goods_num);
			itemViewHolder.appriseImg = (TextView) itemView
					.findViewById(R.id.goto_apprise);
			itemViewHolder.goodsSpec = (TextView) itemView
					.findViewById(R.id.goods_spec);
			itemViewHolder.group_buy_img = (ImageView) itemView
					.findViewById(R.id.group_buy_img);
			itemView.setTag(itemViewHolder);
			viewMaps.put(position, itemView);
		} else {
			itemView = viewMaps.get(position);
			itemViewHolder = (ItemViewHolder) itemView.getTag();
		}

		MyOrderGoodsModel myOrderGoodsModel = myOrderGoodsModels.get(position);
		String tradeType = myOrderListGoodsModel.getTradetype();
		String isComment = myOrderGoodsModel.getIscomment();
		// The button shows only when the flag is exactly "1"; null or any other value removes it
		// with GONE, so it takes no space.
		if (isComment != null && isComment.equals("1")) {
			itemViewHolder.appriseImg.setVisibility(View.VISIBLE);
		} else {
			itemViewHolder.appriseImg.setVisibility(View.GONE);
		}

		// Only ever set visible here; a stored row keeps the badge once shown.
		if (tradeType != null && tradeType.equals("1")) {
			itemViewHolder.group_buy_img.setVisibility(View.VISIBLE);
		}
		String goodsPicUrl = myOrderGoodsModel.getGoodspic();
		// Empty or null picture URLs skip loading and show the default image; otherwise Picasso
		// uses that same image as placeholder and on error.
		if (goodsPicUrl != null && !goodsPicUrl.equals("")) {
			String newUrl = Tools.getSmallPicUrl(goodsPicUrl, 1);
			Picasso.with(context).load(newUrl)
					.placeholder(R.drawable.goods_shop_list_default_img)
					.error(R.drawable.goods_shop_list_default_img)
					.into(itemViewHolder.itemImg);
		} else {
			itemViewHolder.itemImg
					.setImageResource(R.drawable.goods_shop_list_default_img);
		}
		itemViewHolder.itemNum.setText("数量:"
				+ myOrderGoodsModel.getPurchasenum());
		itemViewHolder.itemName.setText(myOrderGoodsModel.getGoodsname());
		itemViewHolder.goodsSpec.setText(myOrderGoodsModel.getGoodsspec());
		itemViewHolder.itemPrice.setText("¥"
				+ myOrderGoodsModel.getTranamount());
		// The tag is set after the listener, but the listener reads it only on a tap, by which
		// time both are in place; rebinding a position replaces both with the current goods.
		itemViewHolder.appriseImg.setOnClickListener(new AppriseClickListener());
		itemViewHolder.appriseImg.setTag(myOrderGoodsModel);
		return itemView;
	}

	class AppriseClickListener implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			// The tag holds the goods of the tapped row, so one listener class serves every row.
			MyOrderGoodsModel myOrderGoodsModel = (MyOrderGoodsModel) arg0
					.getTag();
			Intent intent = new Intent(context, ShoppingGoodsApprise.class);
			intent.putExtra("ordercode", myOrderListGoodsModel.getOrdercode());
			intent.putExtra("goodskey", myOrderGoodsModel.getGoodskey());
			intent.putExtra("skukey", myOrderGoodsModel.getSkukey());
			intent.putExtra("shopkey", myOrderListGoodsModel.getShopkey());
			intent.putExtra("goodimg", myOrderGoodsModel.getGoodspic());
			intent.putExtra("goodname", myOrderGoodsModel.getGoodsname());
			intent.putExtra("goodspec", myOrderGoodsModel.getGoodsspec());
			intent.putExtra("tradetype", myOrderListGoodsModel.getTradetype());
			// Starts the activity straight from context, without the animated start used by the
			// other adapters.
			context.startActivity(intent);
		}
	}

	private class ItemViewHolder {
		TextView itemPrice, goodsSpec;// 金额显示
		TextView itemNum, appriseImg;// 数量显示
		ImageView itemImg, group_buy_img;// 商品图片
		TextView itemName;// 商品名称
	}

}
