/*
 * Binds shop goods models to list rows from main_page_goods_list_item and reuses rows through a
 * holder in each view's tag. refleashGoodsList appends a page to the caller's list and triggers a
 * redraw. getView then fills picture, name, subtitle, current price, struck-through old price,
 * rating, shop name and comment count for each position.
 */
package com.norsalia.sz.client.activity.mainpage.shop.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.norsalia.sz.client.activity.mainpage.shop.model.GoodsModel;
import com.norsalia.sz.client.main.R;

import java.util.ArrayList;

/**
 * 商店商品列表适配器
 *
 */
@SuppressLint("InflateParams")
public class GoodsListAdapter extends BaseAdapter {
    /**
     * Shared with the caller by reference, and refleashGoodsList adds to it in place.
     */
    private ArrayList<GoodsModel> goodsModels;

    private Context context;

    private LayoutInflater mInflater;

    public GoodsListAdapter(Context context, ArrayList<GoodsModel> goodsModels) {
        this.context = context;
        this.goodsModels = goodsModels;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * The parameter shadows the field, so this.goodsModels is the list being appended to.
     */
    public void refleashGoodsList(ArrayList<GoodsModel> goodsModels) {
        for (GoodsModel goodsModel : goodsModels) {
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
        // Returns null on an empty list instead of indexing into it.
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
        // Inflates and caches child lookups only when no recycled row is given. Reused rows get
        // their holder back from the tag.
        if (convertView == null) {
            itemViewHolder = new ItemViewHolder();
            convertView = mInflater
                    .inflate(R.layout.main_page_goods_list_item, null);
            itemViewHolder.itemImg = (ImageView) convertView
                    .findViewById(R.id.item_img);
            itemViewHolder.itemTitle = (TextView) convertView
                    .findViewById(R.id.item_title);
            itemViewHolder.itemDesc = (TextView) convertView
                    .findViewById(R.id.item_desc);
            itemViewHolder.itemAddress = (TextView) convertView
                    .findViewById(R.id.item_address);
            itemViewHolder.scoreBar = (RatingBar) convertView
                    .findViewById(R.id.item_score_rating);
            itemViewHolder.oldPrice = (TextView) convertView
                    .findViewById(R.id.item_old_price);
            itemViewHolder.itemPrice = (TextView) convertView
                    .findViewById(R.id.item_now_price);
            itemViewHolder.itemCommentCount = (TextView) convertView
                    .findViewById(R.id.item_comment_count);

            convertView.setTag(itemViewHolder);
        } else {
            itemViewHolder = (ItemViewHolder) convertView.getTag();
        }
        GoodsModel goodsModel = goodsModels.get(position);
        // The picture URL is loaded unchanged, with the default goods image shown while loading
        // and on failure.
        Picasso.with(context).load(goodsModel.getPicUrl())
                .error(R.drawable.goods_shop_list_default_img).placeholder(R.drawable.goods_shop_list_default_img).into(itemViewHolder.itemImg);
        itemViewHolder.itemTitle.setText("" + goodsModel.getGoodsname());
        itemViewHolder.itemDesc.setText("" + goodsModel.getGoodstitle());
        // The current price is shown as the raw string, while the old price below gets a "￥"
        // prefix.
        itemViewHolder.itemPrice.setText(goodsModel.getGoodsprice());
        itemViewHolder.oldPrice.setText("￥" + goodsModel.getGoodsoldprice()
                + "");
        // A non-null score must parse as a float, e.g. "4.5" fills four and a half stars. Null
        // resets the bar to 0 so a reused row does not keep the previous rating.
        if (goodsModel.getScore() != null) {
            itemViewHolder.scoreBar.setRating(Float.parseFloat(goodsModel
                    .getScore()));
        } else {
            itemViewHolder.scoreBar.setRating(0);
        }

        itemViewHolder.itemAddress.setText("" + goodsModel.getShopName());
        // A missing count shows "0人已评论" instead of a number.
        if (goodsModel.getCommentNum() != null) {
            itemViewHolder.itemCommentCount.setText(goodsModel.getCommentNum()
                    + "人 评论");
        } else {
            itemViewHolder.itemCommentCount.setText("0人已评论");
        }
        // setFlags replaces the paint's flags as a whole, so strike-through and anti-aliasing are
        // set together. This runs on every bind, whether or not the row is reused.
        itemViewHolder.oldPrice.getPaint().setFlags(
                Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);// 设置中划线并加清晰
        return convertView;
    }

    /**
     * Holds the child views looked up once per inflated row.
     */
    class ItemViewHolder {
        ImageView itemImg;

        TextView itemTitle;

        TextView itemDesc;

        TextView oldPrice;

        TextView itemPrice;

        TextView itemAddress;

        TextView itemCommentCount;

        RatingBar scoreBar;
    }
}
