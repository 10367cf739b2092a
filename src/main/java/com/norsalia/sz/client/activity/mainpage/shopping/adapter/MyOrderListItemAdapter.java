/*
 * Builds one list row per goods entry of a single order, using the payment-list layout and the
 * same position-keyed row cache as the review adapter. It shows a refund icon for any non-blank
 * refund status other than "6" or "7", and a group-buy mark from the order's trade type. The
 * original price is struck through only when it differs from the transaction price. Images go
 * through Tools.getSmallPicUrl before loading. Rows have no click handling.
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
import com.norsalia.sz.client.activity.mainpage.shopping.model.MyOrderListGoodsModel;
import com.norsalia.sz.client.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyOrderListItemAdapter extends BaseAdapter {

    private Context context;
    /**
     * One inflated row per position, returned on every later call so convertView is never used.
     */
    private Map<Integer, View> viewMaps;
    private ArrayList<MyOrderGoodsModel> myOrderGoodsModels;
    private LayoutInflater mInflater;
    private MyOrderListGoodsModel myOrderListGoodsModel;


    @SuppressLint("UseSparseArrays")
    public MyOrderListItemAdapter(Context context, ArrayList<MyOrderGoodsModel> shoppingCartGoodsModels,MyOrderListGoodsModel myOrderListGoodsModel) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.myOrderGoodsModels = shoppingCartGoodsModels;
        this.viewMaps = new HashMap<Integer, View>();
        this.myOrderListGoodsModel=myOrderListGoodsModel;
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
        View view;
        ItemViewHolder itemViewHolder;

        // Cached rows keep earlier visibility settings, since only some branches below reset them.
        if (viewMaps.get(position) == null) {
            itemViewHolder = new ItemViewHolder();
            view = mInflater.inflate(R.layout.waiting_payment_list_item, null);
            itemViewHolder.itemImg = (ImageView) view.findViewById(R.id.goods_img);
            itemViewHolder.itemName = (TextView) view.findViewById(R.id.goods_name);
            itemViewHolder.itemPrice = (TextView) view.findViewById(R.id.goods_price);
            itemViewHolder.itemNum = (TextView) view.findViewById(R.id.goods_num);
            itemViewHolder.goods_spec=(TextView) view.findViewById(R.id.goods_spec);
            itemViewHolder.returnMoney=(ImageView)view.findViewById(R.id.return_money_icon);
            itemViewHolder.group_buy_img=(ImageView)view.findViewById(R.id.group_buy_img);
            itemViewHolder.goods_old_price=(TextView) view.findViewById(R.id.goods_old_price);
            view.setTag(itemViewHolder);
            viewMaps.put(position, view);
        } else {
            view = viewMaps.get(position);
            itemViewHolder = (ItemViewHolder) view.getTag();
        }

        MyOrderGoodsModel myOrderGoodsModel = myOrderGoodsModels.get(position);
        String tradeType=myOrderListGoodsModel.getTradetype();
        String refundstatus=myOrderGoodsModel.getRefundstatus();
        // No else branch, so a row keeps the group-buy mark's layout or earlier visibility unless
        // trade type is "1".
        if(tradeType!=null&&tradeType.equals("1")){
            itemViewHolder.group_buy_img.setVisibility(View.VISIBLE);
        }

        //商品图片显示
        String goodsPicUrl=myOrderGoodsModel.getGoodspic();
        if (goodsPicUrl != null && !goodsPicUrl.equals("")) {
            // The URL is passed with the argument 1 to Tools.getSmallPicUrl, and Picasso loads the
            // result. The default drawable shows while loading and on error.
            Picasso.with(context).load(Tools.getSmallPicUrl(goodsPicUrl,1)).placeholder(R.drawable.goods_shop_list_default_img).error(R.drawable.goods_shop_list_default_img).into(itemViewHolder.itemImg);
        } else {
            itemViewHolder.itemImg.setImageResource(R.drawable.goods_shop_list_default_img);
        }

        // For example, status "3" shows the icon, while "6", "7", null or "  " leave it as it was.
        // No branch hides it again.
        if (refundstatus != null && (!refundstatus.trim().equals("")&&(!refundstatus.equals("6"))&&(!refundstatus.equals("7")))) {
            itemViewHolder.returnMoney.setVisibility(View.VISIBLE);
        }
        // Only null gets the fallback text; an empty spec string is shown as it is.
        if(myOrderGoodsModel.getGoodsspec()!=null){
            itemViewHolder.goods_spec.setText(myOrderGoodsModel.getGoodsspec());
        }else{
            itemViewHolder.goods_spec.setText("暂无规格");
        }
        itemViewHolder.itemNum.setText("数量:" + myOrderGoodsModel.getPurchasenum());
        itemViewHolder.itemName.setText(myOrderGoodsModel.getGoodsname());
        itemViewHolder.itemPrice.setText("¥" + myOrderGoodsModel.getTranamount());

        // A plain string comparison, so "10" and "10.00" count as different and show the old
        // price. A null tranamount throws here. INVISIBLE keeps the view's space so the row layout
        // does not shift.
        if(!myOrderGoodsModel.getTranamount().equals(myOrderGoodsModel.getOriginalprice())){
            itemViewHolder.goods_old_price.setVisibility(View.VISIBLE);
            itemViewHolder.goods_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            // Overrides the flags set on the previous line, giving strike-through with
            // anti-aliasing.
            itemViewHolder.goods_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            itemViewHolder.goods_old_price.setText("¥"+myOrderGoodsModel.getOriginalprice());
        }else{
            itemViewHolder.goods_old_price.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    /**
     * Child views looked up once per inflated row and kept as that row's tag.
     */
    private class ItemViewHolder {
        ImageView itemImg;
        TextView itemName;
        TextView itemNum;
        TextView itemPrice;
        TextView goods_spec;
        ImageView returnMoney;
        ImageView group_buy_img;
        TextView goods_old_price;
    }

}
