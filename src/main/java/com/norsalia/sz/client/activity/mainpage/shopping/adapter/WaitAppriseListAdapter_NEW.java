/*
 * Shows orders waiting for a review. Each order row shows the shop name, the total piece count,
 * the amount paid, an optional discount and a group-buy mark. Below that, setAppriseList inflates
 * one goods sub-row for each item in the order. Row views are cached by position in viewMaps and
 * handed back on later getView calls for that position, but the data is bound again on every call.
 * Tapping a goods sub-row opens the order detail screen with the whole order serialized. Tapping
 * its review button opens the review screen with that item's keys and the flag given at
 * construction.
 */
package com.norsalia.sz.client.activity.mainpage.shopping.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.norsalia.jy.base.utils.Tools;
import com.norsalia.sz.client.activity.mainpage.shopping.JumpCache;
import com.norsalia.sz.client.activity.mainpage.shopping.ShoppingGoodsApprise;
import com.norsalia.sz.client.activity.mainpage.shopping.ShoppingOrderDetailActivity_NEW;
import com.norsalia.sz.client.activity.mainpage.shopping.model.MyOrderGoodsModel;
import com.norsalia.sz.client.activity.mainpage.shopping.model.MyOrderListGoodsModel;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 待评论的订单
 */
public class WaitAppriseListAdapter_NEW extends BaseAdapter {

    /**
     * Built from the constructor context; inflates both the order rows and the goods sub-rows.
     */
    private LayoutInflater mInflater;

    /**
     * The caller's list is stored by reference, so refreshList appending here also grows the
     * caller's list.
     */
    private ArrayList<MyOrderListGoodsModel> myOrderListGoodsModels;

    private Context context;
    /**
     * Passed unchanged as the "flag" extra to the review screen.
     */
    private String flag;

    /**
     * Maps each list position to the row view first inflated for it; once filled, that same view
     * is returned for the position, and entries are never removed.
     */
    private Map<Integer,View> viewMaps;

    /**
     * The context must be an Activity, because both click handlers cast it to Activity.
     */
    @SuppressLint("UseSparseArrays") public WaitAppriseListAdapter_NEW(Context context, ArrayList<MyOrderListGoodsModel> myOrderListGoodsModels, String flag) {
        this.context = context;
        this.flag = flag;
        mInflater = LayoutInflater.from(context);
        this.myOrderListGoodsModels = myOrderListGoodsModels;

        this.viewMaps = new HashMap<>();
    }

    /**
     * Appends in order, so existing positions keep their cached views; for example, 10 orders plus
     * 5 new ones get fresh views only at positions 10 to 14.
     */
    public void refreshList(ArrayList<MyOrderListGoodsModel> tempOrderListGoodsModels) {
        for (int i = 0; i < tempOrderListGoodsModels.size(); i++) {
            myOrderListGoodsModels.add(tempOrderListGoodsModels.get(i));
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return myOrderListGoodsModels.size();
    }

    @Override
    public Object getItem(int position) {
        return myOrderListGoodsModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns the cached view for this position or inflates and caches one, then rebinds all order
     * fields and rebuilds the goods sub-rows.
     */
    @SuppressLint("InflateParams") @Override public View getView(final int position, View convertView, ViewGroup parent) {
        View itemView;

        ItemViewHolder itemViewHolder;
        // convertView is not used; reuse is decided only by whether viewMaps holds this position.
        if (viewMaps.get(position) == null) {

            itemViewHolder = new ItemViewHolder();

            itemView = mInflater.inflate(R.layout.waiting_apprise_list_new, null);

            itemViewHolder.itemType = itemView.findViewById(R.id.shop_name);
            itemViewHolder.goodsNum = itemView.findViewById(R.id.goods_number);
            itemViewHolder.goodsPrice = itemView.findViewById(R.id.goods_price);
            itemViewHolder.group_icon = itemView.findViewById(R.id.group_icon);
            itemViewHolder.reductionPrice = itemView.findViewById(R.id.reduction_price);
            itemViewHolder.reductionText = itemView.findViewById(R.id.reduction_text);

            itemViewHolder.goodsListView = itemView.findViewById(R.id.apprise_shop_goods_list);

            itemView.setTag(itemViewHolder);
            viewMaps.put(position,itemView);
        } else {
            itemView = viewMaps.get(position);
            itemViewHolder = (ItemViewHolder) itemView.getTag();
        }

        // Binding runs on every call, even for a cached view, so the text and visibility always
        // reflect the current model.
        MyOrderListGoodsModel myOrderListGoodsModel = myOrderListGoodsModels.get(position);

        ArrayList<MyOrderGoodsModel> goodsModels = myOrderListGoodsModel.getGoodsModels();

        String totalMoney = myOrderListGoodsModel.getTransactionamount();

        // Sums purchasenum over all goods; for example, items with "2" and "3" display "共计5件商品".
        // Each purchasenum must be an integer string, or Integer.parseInt throws.
        int num = 0;

        for (int i = 0; i < goodsModels.size(); i++) {
            MyOrderGoodsModel myOrderGoodsModel = goodsModels.get(i);
            num += Integer.parseInt(myOrderGoodsModel.getPurchasenum());
        }

        // 优惠金额
        String discountmoney = myOrderListGoodsModel.getDiscountmoney();

        // The discount must be a numeric string for Double.valueOf. A positive value shows the
        // label and amount, while zero or a negative value hides both with INVISIBLE, keeping
        // their space.
        if (Double.valueOf(myOrderListGoodsModel.getDiscountmoney()) > 0) {
            itemViewHolder.reductionText.setVisibility(View.VISIBLE);
            itemViewHolder.reductionPrice.setVisibility(View.VISIBLE);
            itemViewHolder.reductionPrice.setText("¥" + discountmoney);
        } else {
            itemViewHolder.reductionText.setVisibility(View.INVISIBLE);
            itemViewHolder.reductionPrice.setVisibility(View.INVISIBLE);
        }

        itemViewHolder.reductionPrice.setText("¥" + myOrderListGoodsModel.getDiscountmoney());

        itemViewHolder.goodsNum.setText("共计" + num + "件商品");
        itemViewHolder.itemType.setText(myOrderListGoodsModel.getShopname());
        itemViewHolder.goodsPrice.setText("实付:¥" + totalMoney);

        // A tradetype of "1" marks a group-buy order; null or any other value leaves the icon as
        // it is.
        String tradeStr = myOrderListGoodsModel.getTradetype();
        if (tradeStr != null && tradeStr.equals("1")) {
            itemViewHolder.group_icon.setVisibility(View.VISIBLE);
        }

        // Passes the row's LinearLayout so the goods sub-rows are rebuilt inside it on each bind.
        setAppriseList(goodsModels, myOrderListGoodsModel, itemViewHolder.goodsListView);

        return itemView;
    }

    /**
     * Holds the order-level views of one row, stored as that row's tag so a cached view can be
     * rebound without further lookups.
     */
    private class ItemViewHolder {
        TextView itemType;
        TextView goodsNum;
        TextView goodsPrice;
        TextView group_icon;
        TextView reductionText;
        TextView reductionPrice;

        LinearLayout goodsListView;
    }

    /**
     * Fills goodsListView with one inflated row per goods item, wiring a detail-screen click on
     * the whole row and a review click on its button.
     */
    @SuppressLint("InflateParams") private void setAppriseList(ArrayList<MyOrderGoodsModel> goodsModels, final MyOrderListGoodsModel myOrderListGoodsModel,
            LinearLayout goodsListView) {
        // Required because a cached row is rebound on every getView; without clearing, the goods
        // rows would pile up again each time.
        goodsListView.removeAllViews();
        for (int i = 0; i < goodsModels.size(); i++) {
            final MyOrderGoodsModel myOrderGoodsModel = goodsModels.get(i);

            View view = mInflater.inflate(R.layout.waiting_apprise_list_item, null);
            view.setId(0);
            view.setTag(myOrderGoodsModel);
            ImageView itemImg = view.findViewById(R.id.goods_img);
            TextView itemName = view.findViewById(R.id.goods_name);
            TextView itemPrice = view.findViewById(R.id.goods_price);
            TextView goods_old_price = view.findViewById(R.id.goods_old_price);
            TextView itemNum = view.findViewById(R.id.goods_num);
            TextView appriseImg = view.findViewById(R.id.goto_apprise);
            TextView goodsSpec = view.findViewById(R.id.goods_spec);
            ImageView group_buy_img = view.findViewById(R.id.group_buy_img);

            String tradeType = myOrderListGoodsModel.getTradetype();
            String isComment = myOrderGoodsModel.getIscomment();

            // The review button appears only when iscomment is exactly "1"; null or any other
            // value removes it with GONE.
            if (isComment != null && isComment.equals("1")) {
                appriseImg.setVisibility(View.VISIBLE);
            } else {
                appriseImg.setVisibility(View.GONE);
            }

            if (tradeType != null && tradeType.equals("1")) {
                group_buy_img.setVisibility(View.VISIBLE);
            }

            String goodsPicUrl = myOrderGoodsModel.getGoodspic();

            // A non-empty URL is shortened through Tools.getSmallPicUrl and loaded by Picasso,
            // which shows the default image while loading and on error. A null or empty URL shows
            // the default image directly.
            if (goodsPicUrl != null && !goodsPicUrl.equals("")) {
                String newUrl = Tools.getSmallPicUrl(goodsPicUrl, 1);
                Picasso.with(context).load(newUrl).placeholder(R.drawable.goods_shop_list_default_img).error(R.drawable.goods_shop_list_default_img).into(itemImg);
            } else {
                itemImg.setImageResource(R.drawable.goods_shop_list_default_img);
            }

            itemNum.setText("数量:" + myOrderGoodsModel.getPurchasenum());
            itemName.setText(myOrderGoodsModel.getGoodsname());
            goodsSpec.setText(myOrderGoodsModel.getGoodsspec());
            itemPrice.setText("¥" + myOrderGoodsModel.getTranamount());

            // Strings are compared, not numbers, so "10" against "10.00" counts as different and
            // shows the struck price. tranamount must be non-null here.
            if (!myOrderGoodsModel.getTranamount().equals(myOrderGoodsModel.getOriginalprice())) {
                goods_old_price.setVisibility(View.VISIBLE);
                goods_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                // setFlags replaces all paint flags, so after this line the paint keeps
                // strike-through plus anti-aliasing.
                goods_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                goods_old_price.setText("¥" + myOrderGoodsModel.getOriginalprice());
            } else {
                goods_old_price.setVisibility(View.INVISIBLE);
            }

            // The listener captures the order-level code, shop key and trade type; the goods item
            // itself comes from the button tag set next.
            appriseImg.setOnClickListener(new AppriseClickListener(myOrderListGoodsModel.getOrdercode(), myOrderListGoodsModel.getShopkey(), myOrderListGoodsModel.getTradetype()));
            // AppriseClickListener.onClick reads the goods item back from v.getTag(), so this tag
            // must be set.
            appriseImg.setTag(myOrderGoodsModel);

            // Tapping anywhere on a goods row opens the detail for the whole order, with
            // refreshflag "4" and the order model serialized into the bundle.
            view.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {

                    Intent intent = new Intent(context, ShoppingOrderDetailActivity_NEW.class);
                    intent.putExtra("ordercode", myOrderListGoodsModel.getOrdercode());
                    intent.putExtra("orderstatus", myOrderListGoodsModel.getOrderstatus());
                    intent.putExtra("refreshflag", "4");
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("MyOrderListGoodsModel", myOrderListGoodsModel);
                    intent.putExtras(bundle);
                    CommonApplication.startActvityWithAnim((Activity) context,intent);
                }
            });

            goodsListView.addView(view);
        }
    }

    /**
     * Opens the review screen for one goods item, combining order-level values fixed at
     * construction with the item read from the clicked view's tag.
     */
    private class AppriseClickListener implements View.OnClickListener {

        private String orderCode;
        private String tradeType;
        private String shopkey;

        public AppriseClickListener(String orderCode, String shopKey, String tradeType) {
            this.orderCode = orderCode;
            this.shopkey = shopKey;
            this.tradeType = tradeType;
        }

        @Override
        public void onClick(View v) {
            // The clicked view must be tagged with a MyOrderGoodsModel; a different tag makes this
            // cast throw.
            MyOrderGoodsModel myOrderGoodsModel = (MyOrderGoodsModel) v.getTag();

            Intent intent = new Intent(context, ShoppingGoodsApprise.class);
            intent.putExtra("ordercode", orderCode);
            intent.putExtra("flag", flag);
            intent.putExtra("goodskey", myOrderGoodsModel.getGoodskey());
            intent.putExtra("skukey", myOrderGoodsModel.getSkukey());
            intent.putExtra("shopkey", shopkey);
            intent.putExtra("goodimg", myOrderGoodsModel.getGoodspic());
            intent.putExtra("goodname", myOrderGoodsModel.getGoodsname());
            intent.putExtra("goodspec", myOrderGoodsModel.getGoodsspec());
            intent.putExtra("tradetype", tradeType);
            // 4表示为从待评论页面跳入到评论页面
            intent.putExtra("refreshflag", "4");
            // The launching Activity is stored in JumpCache.tempActivity before the review screen
            // starts.
            JumpCache.tempActivity = (Activity) context;
            context.startActivity(intent);
        }
    }

    /**
     * Opens the order detail from an AdapterView click; the AdapterView's own tag must hold the
     * MyOrderListGoodsModel, because the order is read from parent.getTag().
     */
    class WaitAppriseGoodsItemClickListener implements AdapterView.OnItemClickListener {

        @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            MyOrderListGoodsModel myOrderListGoodsModel = (MyOrderListGoodsModel) parent.getTag();
            Intent intent = new Intent(context, ShoppingOrderDetailActivity_NEW.class);
            intent.putExtra("ordercode", myOrderListGoodsModel.getOrdercode());
            intent.putExtra("orderstatus", myOrderListGoodsModel.getOrderstatus());
            intent.putExtra("refreshflag", "4");
            Bundle bundle = new Bundle();
            bundle.putSerializable("MyOrderListGoodsModel", myOrderListGoodsModel);
            intent.putExtras(bundle);
            CommonApplication.startActvityWithAnim((Activity) context,intent);
        }
    }
}
