/*
 * Builds one list row per goods entry of a single order, for the screen where goods can be
 * reviewed. Each position's row is inflated once, kept in a map, and handed back on later calls.
 * For each row it fills in the image, name, spec, quantity, price and struck-through original
 * price. The entry's refund status, comment flag and refund amount, compared with price times
 * quantity, decide whether the review button shows. Trade type, order code and shop key come from
 * the one order model. Tapping the button reads the goods model from the button's tag and starts
 * ShoppingGoodsApprise with those values as extras.
 */
package com.norsalia.sz.client.activity.mainpage.shopping.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.norsalia.sz.client.activity.mainpage.shopping.ShoppingGoodsApprise;
import com.norsalia.sz.client.activity.mainpage.shopping.model.MyOrderGoodsModel;
import com.norsalia.sz.client.activity.mainpage.shopping.model.MyOrderListGoodsModel;
import com.norsalia.sz.client.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyOrderListAppriseAdapter extends BaseAdapter {


    private Context context;
    private ArrayList<MyOrderGoodsModel> myOrderGoodsModels;
    private LayoutInflater mInflater;
    /**
     * Rows keyed by position, which are returned in place of convertView, so the map ends up
     * holding one View for every position ever shown.
     */
    private Map<Integer, View> viewMaps;
    /**
     * Order-level model shared by every row; trade type, order code and shop key are read from it
     * rather than from the goods entries.
     */
    private MyOrderListGoodsModel myOrderListGoodsModel;


    @SuppressLint("UseSparseArrays")
    public MyOrderListAppriseAdapter(Context context, ArrayList<MyOrderGoodsModel> myOrderGoodsModels, MyOrderListGoodsModel myOrderListGoodsModel) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        View view;

        ItemViewHolder itemViewHolder;

        // A cached row keeps whatever visibility earlier calls gave its views, and every field
        // below is set again on top of that.
        if (viewMaps.get(position) == null) {
            itemViewHolder = new ItemViewHolder();
            view = mInflater.inflate(R.layout.waiting_apprise_list_item, null);
            itemViewHolder.itemImg = (ImageView) view.findViewById(R.id.goods_img);
            itemViewHolder.itemName = (TextView) view.findViewById(R.id.goods_name);
            itemViewHolder.itemPrice = (TextView) view.findViewById(R.id.goods_price);
            itemViewHolder.itemNum = (TextView) view.findViewById(R.id.goods_num);
            itemViewHolder.appriseImg = (TextView) view.findViewById(R.id.goto_apprise);
            itemViewHolder.goodsSpec = (TextView) view.findViewById(R.id.goods_spec);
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
        String iscomment=myOrderGoodsModel.getIscomment();
        String refundmoney=myOrderGoodsModel.getRefundmoney();
        String refundstatus=myOrderGoodsModel.getRefundstatus();
        // Subtotal is unit price times quantity, e.g. tranamount "12.5" and purchasenum "3" give
        // 37.5. A null or non-numeric value in either throws here and fails the whole row.
        float xiaojishuliang=Float.parseFloat(myOrderGoodsModel.getTranamount())*Integer.parseInt(myOrderGoodsModel.getPurchasenum());

        // Status null, blank or "7" goes to the else branch, where the button shows only when
        // iscomment is "1". Status "6" with iscomment "1" shows it only if refundmoney is present
        // and below the subtotal: a refund of 10 against 37.5 shows it, and 37.5 hides it. Any
        // other status, or a missing refundmoney, leaves the visibility unchanged.
        if(refundstatus!=null&&(!refundstatus.trim().equals(""))&&!refundstatus.equals("7")){
            if(refundstatus.equals("6")){
                if(iscomment!=null&&iscomment.equals("1")){
                    if (refundmoney != null && (!refundmoney.trim().equals("null"))&&(!refundmoney.trim().equals(""))) {
                        if(Float.parseFloat(refundmoney)<xiaojishuliang){
                            itemViewHolder.appriseImg.setVisibility(View.VISIBLE);
                        }else{
                            itemViewHolder.appriseImg.setVisibility(View.GONE);
                        }
                    }
                }else{
                    itemViewHolder.appriseImg.setVisibility(View.GONE);
                }
            }
        }else{
            if(iscomment!=null&&iscomment.equals("1")){
                itemViewHolder.appriseImg.setVisibility(View.VISIBLE);
            }else{
                itemViewHolder.appriseImg.setVisibility(View.GONE);
            }
        }
        // The group-buy mark appears only for trade type "1". There is no else branch, so other
        // types keep the layout's default or the cached row's earlier state.
        if(tradeType!=null&&tradeType.equals("1")){
            itemViewHolder.group_buy_img.setVisibility(View.VISIBLE);
        }
        //商品图片显示
        String goodsPicUrl=myOrderGoodsModel.getGoodspic();
        if (goodsPicUrl != null && !goodsPicUrl.equals("")) {
            // Picasso loads asynchronously and shows the default drawable while loading and on
            // error. A null or empty URL sets that drawable directly.
            Picasso.with(context).load(goodsPicUrl).placeholder(R.drawable.goods_shop_list_default_img).error(R.drawable.goods_shop_list_default_img).into(itemViewHolder.itemImg);
        } else {
            itemViewHolder.itemImg.setImageResource(R.drawable.goods_shop_list_default_img);
        }
        itemViewHolder.itemNum.setText("数量:" + myOrderGoodsModel.getPurchasenum());
        itemViewHolder.itemName.setText(myOrderGoodsModel.getGoodsname());
        itemViewHolder.goodsSpec.setText(myOrderGoodsModel.getGoodsspec());
        itemViewHolder.itemPrice.setText("¥" + myOrderGoodsModel.getTranamount());
        // The goods model is stored in the button's tag so the shared listener class can tell
        // which entry was tapped.
        itemViewHolder.appriseImg.setOnClickListener(new AppriseClickListener());
        itemViewHolder.appriseImg.setTag(myOrderGoodsModel);
        itemViewHolder.goods_old_price.setVisibility(View.VISIBLE);
        itemViewHolder.goods_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // This replaces the flags set on the line above, leaving strike-through plus
        // anti-aliasing. Here the original price is shown for every row, even when it equals the
        // paid price.
        itemViewHolder.goods_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        itemViewHolder.goods_old_price.setText("¥"+myOrderGoodsModel.getOriginalprice());
        return view;
    }

    /**
     * Child views looked up once at inflation and stored as the row's tag, so cached rows skip
     * findViewById.
     */
    class ItemViewHolder {
        ImageView itemImg;
        TextView itemName;
        TextView itemNum;
        TextView itemPrice;
        TextView goodsSpec;
        TextView appriseImg;
        ImageView group_buy_img;
        TextView goods_old_price;
    }


    /**
     * Inner class so it can use the adapter's context and order model. The clicked view's tag must
     * be the MyOrderGoodsModel set in getView. The started screen receives order code and shop key
     * from the order, goods and sku keys, image, name and spec from the entry, and a refresh flag
     * of "0".
     */
    class AppriseClickListener implements View.OnClickListener {


        @Override
        public void onClick(View arg0) {

            MyOrderGoodsModel myOrderGoodsModel = (MyOrderGoodsModel) arg0.getTag();

            Intent intent = new Intent(context, ShoppingGoodsApprise.class);
            intent.putExtra("ordercode", myOrderListGoodsModel.getOrdercode());
            intent.putExtra("goodskey", myOrderGoodsModel.getGoodskey());
            intent.putExtra("skukey", myOrderGoodsModel.getSkukey());
            intent.putExtra("shopkey", myOrderListGoodsModel.getShopkey());
            intent.putExtra("goodimg", myOrderGoodsModel.getGoodspic());
            intent.putExtra("goodname", myOrderGoodsModel.getGoodsname());
            intent.putExtra("goodspec", myOrderGoodsModel.getGoodsspec());
            intent.putExtra("refreshflag","0");
            context.startActivity(intent);
        }

    }


}
