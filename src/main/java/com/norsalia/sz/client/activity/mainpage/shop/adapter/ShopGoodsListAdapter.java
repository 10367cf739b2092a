/*
 * Binds a list of goods models to shop list rows. Each row shows the goods image, name, price,
 * comment count, sales, rating, cart badge, and a category header that appears only where the
 * category changes. Tapping a row's add-cart area opens the login page when no user key is set.
 * Otherwise it fetches the goods' specs in the background and shows a reused add-cart dialog,
 * whose result raises that row's buy count and redraws the list. The list is the caller's own
 * object, so refreshCartNum and updateData change it in place.
 */
package com.norsalia.sz.client.activity.mainpage.shop.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.norsalia.jy.base.utils.Tools;
import com.norsalia.sz.client.activity.ChooseLoginRegistPage;
import com.norsalia.sz.client.activity.mainpage.shop.model.GoodsListModel;
import com.norsalia.sz.client.activity.mainpage.shop.model.ScaleModel;
import com.norsalia.sz.client.activity.mainpage.shop.net.GetGoodsScaleAsyncTask;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.view.AddCartDialog;
import com.norsalia.sz.client.main.R;

import java.util.ArrayList;

/**
 * 商品列表
 */
public class ShopGoodsListAdapter extends BaseAdapter{
    /**
     * Held by reference from the constructor; updateData empties and refills this same list rather
     * than replacing it.
     */
    private ArrayList<GoodsListModel> goodsListModels ;//商品列表
    private Context context;
    private LayoutInflater mInflater;
    private String shopKey;
    private String shopName;
    private AddCartDialog addCartDialog;
    /**
     * Not used here except to pass it on to the add-cart dialog in getSku.
     */
    private Handler mHandler;

    public ShopGoodsListAdapter(Context context,ArrayList<GoodsListModel> goodsListModels, String shopKey,String shopName,Handler handler){
        this.context = context;
        this.shopKey = shopKey;
        this.shopName = shopName;
        mHandler = handler;
        this.goodsListModels = goodsListModels;
        mInflater = LayoutInflater.from(context);
    }
     //刷新当前购物车数量
    public void refreshCartNum(String goodsKey,int number){
        // An empty goodsKey sets every row's buy count to number, e.g. 0 hides all badges; a
        // non-empty key updates only the rows whose goods key matches.
        for (int i=0;i<goodsListModels.size();i++){
            GoodsListModel goodsListModel = goodsListModels.get(i);
            if(!goodsKey.equals("")){
                if(goodsListModel.getGoodskey().equals(goodsKey)){
                    goodsListModel.setBuycount(String.valueOf(number));
                }
            }else{
                goodsListModel.setBuycount(String.valueOf(number));
            }
        }
        this.notifyDataSetChanged();
    }

    public void updateData(ArrayList<GoodsListModel> lists){
        // Clears and refills in place, so the caller's list is changed too.
        goodsListModels.clear();
        goodsListModels.addAll(lists);
        this.notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return goodsListModels.size();
    }

    @Override
    public Object getItem(int i) {
        return goodsListModels.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position serves as the id, so ids are not stable across updateData.
        return i;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int pos, View view, ViewGroup viewGroup) {
        ItemViewHoder itemViewHoder;
        // Inflates a row only when no recycled view is given and caches its child views in the
        // tag, so recycled rows skip findViewById.
        if(view == null){
            itemViewHoder = new ItemViewHoder();
            view = mInflater.inflate(R.layout.shop_goods_list_item, null);
            itemViewHoder.itemImg = (ImageView) view.findViewById(R.id.item_img);
            itemViewHoder.itemTitle = (TextView) view.findViewById(R.id.item_title);
            itemViewHoder.itemPrice = (TextView) view.findViewById(R.id.item_now_price);
            itemViewHoder.title = (TextView) view.findViewById(R.id.title);
            itemViewHoder.apprise = (TextView) view.findViewById(R.id.apprise);
            itemViewHoder.sale_num = (TextView) view.findViewById(R.id.sale_num);
            itemViewHoder.commentRatingBar = (RatingBar) view.findViewById(R.id.ratingBar);
            itemViewHoder.cart_number = (TextView) view.findViewById(R.id.cart_number);
            itemViewHoder.add_cart_layout = (FrameLayout) view.findViewById(R.id.add_cart_layout);
            view.setTag(itemViewHoder);
        }else{
            itemViewHoder = (ItemViewHoder) view.getTag();
        }
        GoodsListModel goodsListModel = goodsListModels.get(pos);
        String goodsPicUrl = goodsListModel.getGoodspics();
        Picasso.with(context).load(Tools.getSmallPicUrl(goodsPicUrl,1)).placeholder(R.drawable.goods_shop_list_default_img)
                .error(R.drawable.goods_shop_list_default_img).into(itemViewHoder.itemImg);
        itemViewHoder.itemTitle.setText(""+goodsListModel.getGoodsname());
        String priceVal = goodsListModel.getActivityprice();
        // A value with a comma is a range "low,high": "9,9" shows "¥9", while "9,15" shows
        // "¥9-15".
        if(priceVal != null && priceVal.contains(",")){//范围价
            String []prices = priceVal.split(",");
            if(prices[0].equals(prices[1])){
                itemViewHoder.itemPrice.setText("¥" + prices[0]);
            }else{
                itemViewHoder.itemPrice.setText("¥" + prices[0] + "-" + prices[1]);
            }
        }else{
            itemViewHoder.itemPrice.setText("¥" + priceVal);
        }
        itemViewHoder.apprise.setText(goodsListModel.getAssessnum() + "个评论");
        itemViewHoder.sale_num.setText("已售:" + goodsListModel.getSalenum());//销售量

        //设置评分
        String gradenum = goodsListModel.getGradenum();
        // A missing or empty grade shows zero stars; otherwise the text is parsed as the star
        // rating.
        if (gradenum == null || gradenum.equals("")) {
            itemViewHoder.commentRatingBar.setRating(0);
        } else {
            itemViewHoder.commentRatingBar.setRating(Float.parseFloat(gradenum));
        }
        // The badge is hidden only for the exact text "0" and otherwise shows the buy count as
        // given.
        if(goodsListModel.getBuycount().equals("0")){
            itemViewHoder.cart_number.setVisibility(View.GONE);
        }else{
            itemViewHoder.cart_number.setVisibility(View.VISIBLE);
            itemViewHoder.cart_number.setText(goodsListModel.getBuycount());
        }
        // The header shows on row 0 and wherever the category differs from the row above, so
        // categories A, A, B give headers on rows 0 and 2. Every branch sets visibility because
        // rows are recycled and keep their previous state.
        if (pos == 0){
            itemViewHoder.title.setGravity(Gravity.CENTER);
            itemViewHoder.title.setVisibility(View.VISIBLE);
            itemViewHoder.title.setText(goodsListModel.getTypename());
        }else {
            if (TextUtils.equals(goodsListModel.getTypename(), goodsListModels.get(pos-1).getTypename())) {
                itemViewHoder.title.setGravity(Gravity.CENTER);
                itemViewHoder.title.setVisibility(View.GONE);
            } else {
                itemViewHoder.title.setGravity(Gravity.CENTER);
                itemViewHoder.title.setVisibility(View.VISIBLE);
                itemViewHoder.title.setText(goodsListModel.getTypename());
            }
        }

        // A single listener serves all rows; the position and model stored as tags tell it which
        // row was tapped.
        itemViewHoder.add_cart_layout.setOnClickListener(addCartListener);
        itemViewHoder.add_cart_layout.setTag(R.id.tag1,pos);
        itemViewHoder.add_cart_layout.setTag(R.id.tag2,goodsListModel);
        return view;
    }

    private View.OnClickListener addCartListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int pos = (int)view.getTag(R.id.tag1);
            // A null or empty user key sends the user to the login/register page instead of
            // fetching specs.
            if(CommonApplication.USER_KEY == null || CommonApplication.USER_KEY.equals("")){
                Intent loginIntent = new Intent(context,ChooseLoginRegistPage.class);
                context.startActivity(loginIntent);
            }else{
                    GoodsListModel goodsListModel = (GoodsListModel) view.getTag(R.id.tag2);
                    getSku(pos,goodsListModel);
            }
        }
    };

    /**
     * Caches one row's child views, stored as the row view's tag.
     */
    private class ItemViewHoder{
        ImageView itemImg;
        TextView itemTitle;
        TextView itemPrice;
        TextView title;
        TextView apprise,sale_num;
        TextView cart_number;
        RatingBar commentRatingBar;
        FrameLayout add_cart_layout;
    }

    //请求规格
    private void getSku(final int pos,final GoodsListModel goodsListModel) {

        // Fetches the specs for this goods key; the click handler passes the row position through
        // so the dialog result can find the row again.
        GetGoodsScaleAsyncTask getGoodsSkuAsyncTask = new GetGoodsScaleAsyncTask(context, goodsListModel.getGoodskey(),"", true);
        getGoodsSkuAsyncTask.setGetScaleListener(new GetGoodsScaleAsyncTask.GetScaleListener() {
            @SuppressWarnings("all")
            @Override
            public void getScaleResult(String error, ArrayList<ScaleModel> scaleModels) {
                // A null spec list is treated as a failed fetch and shown as a toast.
                if(scaleModels != null){
                    // The dialog is created once and reused; initData and the listener are set
                    // again on each tap so they refer to the current row.
                    if(addCartDialog == null){
                        addCartDialog = new AddCartDialog(context, R.style.myDialogTheme);
                    }
                    addCartDialog.initData(pos,goodsListModel, scaleModels,shopKey,shopName,mHandler);
                    addCartDialog.setAddCartDialogListener(new AddCartDialog.AddCartDialogListener() {
                        @Override
                        public void addCartDialogResult(int pos,int goodsNum) {
                            // The dialog's result adds goodsNum to the row's current count. A
                            // count that is null, "" or "null" counts as 0, so "2" plus 3 becomes
                            // "5".
                            GoodsListModel goodsListModel = goodsListModels.get(pos);
                            int currentNum = 0;
                            if(goodsListModel.getBuycount() != null && !goodsListModel.getBuycount().equals("") && !goodsListModel.getBuycount().equals("null")){
                                currentNum = Integer.parseInt(goodsListModel.getBuycount());
                            }
                            goodsListModels.get(pos).setBuycount(String.valueOf(currentNum + goodsNum));
                            notifyDataSetChanged();
                        }
                    });
                    addCartDialog.show();
                }else{
                    Tools.showToast(context, "商品规格获取失败，请检查网络");
                }
            }
        });
        // Runs the spec request; the result arrives in getScaleResult above.
        getGoodsSkuAsyncTask.execute((Void) null);
    }
}
