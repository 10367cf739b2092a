/*
 * Shows the goods lines of an order that are in the refund flow, one row per line, with image,
 * name, price, quantity, spec and a refund state label. Rows are inflated once per position and
 * cached in viewMaps, and each getView rebinds the stored row from the current list. refresh swaps
 * in a new list and redraws.
 */
package com.norsalia.sz.client.activity.mainpage.shopping.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.norsalia.jy.base.utils.Tools;
import com.norsalia.sz.client.activity.mainpage.shopping.model.MyOrderGoodsModel;
import com.norsalia.sz.client.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WaitReturnItemAdapter extends BaseAdapter {
    private Context context;
	private LayoutInflater mInflater;
	/**
	 * Position-to-row cache used instead of convertView; rows built for a position are kept even
	 * after refresh swaps the list.
	 */
	private Map<Integer, View> viewMaps;
	private ArrayList<MyOrderGoodsModel> myOrderGoodsModels;

	private class ItemViewHolder {
		ImageView itemImg;
		TextView itemName;
		TextView itemPrice;
        TextView goods_old_price;
        TextView itemNum;
		TextView refungState;
        TextView goodsSpec;
        ImageView return_money_icon;
        ImageView group_buy_img;
	}

	@SuppressLint("UseSparseArrays")
	public WaitReturnItemAdapter(Context context, ArrayList<MyOrderGoodsModel> myOrderGoodsModels) {
        this.context =context;
		this.mInflater = LayoutInflater.from(context);
		this.myOrderGoodsModels = myOrderGoodsModels;
		this.viewMaps = new HashMap<Integer, View>();
	}


    /**
     * Replaces the list reference rather than copying; cached rows stay in viewMaps and are
     * rebound to the new list on the next getView.
     */
    public void refresh(ArrayList<MyOrderGoodsModel> tempGoodsModels){
        this.myOrderGoodsModels =tempGoodsModels;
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
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder itemViewHolder;
		View itemView;
		// Only the first call for a position inflates the row and finds its views; all binding
		// below runs on every call.
		if (viewMaps.get(position) == null) {
			itemViewHolder = new ItemViewHolder();
			itemView = this.mInflater.inflate(R.layout.waiting_return_list_item, null);
			itemViewHolder.itemImg = (ImageView) itemView.findViewById(R.id.goods_img);
            itemViewHolder.itemName = (TextView) itemView.findViewById(R.id.goods_name);
            itemViewHolder.itemPrice = (TextView) itemView.findViewById(R.id.goods_price);
            itemViewHolder.goods_old_price = (TextView) itemView.findViewById(R.id.goods_old_price);
            itemViewHolder.itemNum = (TextView) itemView.findViewById(R.id.goods_num);
            itemViewHolder.refungState = (TextView) itemView.findViewById(R.id.order_state);
            itemViewHolder.goodsSpec = (TextView) itemView.findViewById(R.id.goods_spec);
            itemViewHolder.return_money_icon = (ImageView) itemView.findViewById(R.id.return_money_icon);
            itemViewHolder.group_buy_img =(ImageView) itemView.findViewById(R.id.group_buy_img);
			itemView.setTag(itemViewHolder);
			viewMaps.put(position, itemView);
		} else {
			itemView = viewMaps.get(position);
			itemViewHolder = (ItemViewHolder)itemView.getTag();
		}
		MyOrderGoodsModel myOrderGoodsModel = myOrderGoodsModels.get(position);
        String tradeType=myOrderGoodsModel.getTradeType();
        // Trade type "1" shows the group-buy badge.
        if(tradeType != null && tradeType.equals("1")) {
            itemViewHolder.group_buy_img.setVisibility(View.VISIBLE);
        }
        String goodsPicUrl=myOrderGoodsModel.getGoodspic();
        // A null or empty picture URL falls back to the default image; otherwise Picasso loads the
        // small-size URL from Tools.getSmallPicUrl, showing the default image while loading and on
        // error.
        if(goodsPicUrl != null && !goodsPicUrl.equals("")) {
            String newUrl= Tools.getSmallPicUrl(goodsPicUrl,1);
            Picasso.with(context).load(newUrl).placeholder(R.drawable.goods_shop_list_default_img).error(R.drawable.goods_shop_list_default_img).into(itemViewHolder.itemImg);
        }else {
            itemViewHolder.itemImg.setImageResource(R.drawable.goods_shop_list_default_img);
        }
        String refundstatusStr = myOrderGoodsModel.getRefundstatus();
        // Status "6" reads 退款成功 (refund succeeded) and "7" reads 交易关闭 (trade closed); anything
        // else, including null, reads 退款中 (refunding) and also shows the refund icon.
        if (refundstatusStr != null && refundstatusStr.equals("6")) {
            itemViewHolder.refungState.setText("退款成功");
        } else if(refundstatusStr != null && refundstatusStr.equals("7")){
            itemViewHolder.refungState.setText("交易关闭");
        }else {
            itemViewHolder.refungState.setText("退款中");
            itemViewHolder.return_money_icon.setVisibility(View.VISIBLE);
        }
		itemViewHolder.itemNum.setText("数量:"+myOrderGoodsModel.getPurchasenum());
        itemViewHolder.itemName.setText(myOrderGoodsModel.getGoodsname());
        itemViewHolder.itemPrice.setText("¥"+myOrderGoodsModel.getTranamount());
        // The old price shows struck through only when the amount strings differ; the test
        // compares text, so "10" and "10.00" count as different, and a null transaction amount
        // throws here.
        if(!myOrderGoodsModel.getTranamount().equals(myOrderGoodsModel.getOriginalprice())) {
            itemViewHolder.goods_old_price.setVisibility(View.VISIBLE);
            itemViewHolder.goods_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            // This setFlags call replaces the previous one, keeping strike-through and adding
            // anti-aliasing.
            itemViewHolder.goods_old_price.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG|Paint.STRIKE_THRU_TEXT_FLAG);
            itemViewHolder.goods_old_price.setText("¥"+myOrderGoodsModel.getOriginalprice());
        }else {
            itemViewHolder.goods_old_price.setVisibility(View.INVISIBLE);
        }
        // The spec is cleared when null or empty so a cached row rebound after refresh shows no
        // leftover spec text.
        if(myOrderGoodsModel.getGoodsspec()!=null && !myOrderGoodsModel.getGoodsspec().equals("")) {
            itemViewHolder.goodsSpec.setText(myOrderGoodsModel.getGoodsspec());
        }else {
            itemViewHolder.goodsSpec.setText("");
        }
		return itemView;
	}



}
