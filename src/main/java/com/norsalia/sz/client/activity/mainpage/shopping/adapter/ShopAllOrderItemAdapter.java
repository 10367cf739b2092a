/*
 * Fills the rows of one order's goods list. Each row shows a thumbnail, name, spec, paid price,
 * quantity, a refund label and a group-buy mark. refleash swaps in a new goods list, but the order
 * given to the constructor stays fixed and decides the group-buy mark for every row. Rows are
 * recycled through ItemViewHolder, so getView resets every view's content and visibility on each
 * call.
 */
package com.norsalia.sz.client.activity.mainpage.shopping.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.norsalia.jy.base.utils.Tools;
import com.norsalia.sz.client.activity.mainpage.shopping.model.MyOrderGoodsModel;
import com.norsalia.sz.client.activity.mainpage.shopping.model.ShopOrderListModel;
import com.norsalia.sz.client.main.R;

import java.util.ArrayList;

/**
 * 商户订单中的商品列表：图片、名称、规格、成交价、数量和退款状态
 */
public class ShopAllOrderItemAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Never null, because a null list from the constructor or from refleash becomes an empty one,
	 * so getCount returns 0 instead of throwing.
	 */
	private ArrayList<MyOrderGoodsModel> myOrderGoodsModels;
	/** 商品所属的订单，团购标识取自订单 */
	private ShopOrderListModel shopOrderListModel;

	/**
	 * shopOrderListModel may be null; every row then hides the group-buy mark.
	 */
	public ShopAllOrderItemAdapter(Context context, ArrayList<MyOrderGoodsModel> myOrderGoodsModels,
			ShopOrderListModel shopOrderListModel) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.myOrderGoodsModels = myOrderGoodsModels != null ? myOrderGoodsModels : new ArrayList<MyOrderGoodsModel>();
		this.shopOrderListModel = shopOrderListModel;
	}

	/**
	 * Shows another order's goods in the same row (the list rows are cached by position, so the
	 * order at a position may change on refresh).
	 */
	public void refleash(ArrayList<MyOrderGoodsModel> goodsModels) {
		this.myOrderGoodsModels = goodsModels != null ? goodsModels : new ArrayList<MyOrderGoodsModel>();
		notifyDataSetChanged();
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
		// The position doubles as the id, so ids only hold until the list is replaced.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder holder;
		// A new row is inflated once and its views are cached in the tag; later calls reuse them
		// without further lookups.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.order_goods_list_item, null);
			holder = new ItemViewHolder();
			holder.itemImg = (ImageView) convertView.findViewById(R.id.goods_img);
			holder.itemName = (TextView) convertView.findViewById(R.id.goods_name);
			holder.itemSpec = (TextView) convertView.findViewById(R.id.goods_spec);
			holder.itemPrice = (TextView) convertView.findViewById(R.id.goods_price);
			holder.itemNum = (TextView) convertView.findViewById(R.id.goods_num);
			holder.refundState = (TextView) convertView.findViewById(R.id.refund_state);
			holder.groupBuyImg = (ImageView) convertView.findViewById(R.id.group_buy_img);
			convertView.setTag(holder);
		} else {
			holder = (ItemViewHolder) convertView.getTag();
		}
		MyOrderGoodsModel goodsModel = myOrderGoodsModels.get(position);

		String goodsPicUrl = goodsModel.getGoodspic();
		// A null, empty or "null" path skips Picasso; otherwise the reduced-size URL is loaded,
		// with the default image used both as placeholder and on error.
		if (goodsPicUrl != null && !goodsPicUrl.equals("") && !goodsPicUrl.equals("null")) {
			String newUrl = Tools.getSmallPicUrl(goodsPicUrl, 1);
			Picasso.with(context).load(newUrl).placeholder(R.drawable.goods_shop_list_default_img)
					.error(R.drawable.goods_shop_list_default_img).into(holder.itemImg);
		} else {
			// Setting the image here also clears a picture left behind by a recycled row.
			holder.itemImg.setImageResource(R.drawable.goods_shop_list_default_img);
		}
		holder.itemName.setText(goodsModel.getGoodsname());
		String spec = goodsModel.getGoodsspec();
		// A null or "null" spec shows as 无规格 rather than the word null.
		holder.itemSpec.setText(spec == null || spec.equals("null") ? "无规格" : spec);
		holder.itemPrice.setText("¥" + goodsModel.getTranamount());
		holder.itemNum.setText("数量:" + goodsModel.getPurchasenum());

		// 退款状态 0-未退款 1-已退款 2-退款中 100-提交中
		String refundStatus = goodsModel.getRefundstatus();
		// Status "1" shows the refunded amount, "2" and "100" show 退款中, and anything else, null
		// included, hides the label. Hiding it matters because a reused row may still show a
		// previous label.
		if ("1".equals(refundStatus)) {
			holder.refundState.setVisibility(View.VISIBLE);
			holder.refundState.setText("已退款 ¥" + goodsModel.getRefundmoney());
		} else if ("2".equals(refundStatus) || "100".equals(refundStatus)) {
			holder.refundState.setVisibility(View.VISIBLE);
			holder.refundState.setText("退款中");
		} else {
			holder.refundState.setVisibility(View.GONE);
		}

		// Only tradetype "1" shows the mark; a null order or any other value hides it.
		String tradeType = shopOrderListModel != null ? shopOrderListModel.getTradetype() : null;
		if ("1".equals(tradeType)) {
			holder.groupBuyImg.setVisibility(View.VISIBLE);
		} else {
			holder.groupBuyImg.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class ItemViewHolder {
		ImageView itemImg, groupBuyImg;
		TextView itemName, itemSpec, itemPrice, itemNum, refundState;
	}
}
