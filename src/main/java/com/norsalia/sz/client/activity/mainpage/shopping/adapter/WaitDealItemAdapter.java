/*
 * Lists the goods lines of one pending order, showing each item's image, name, spec, quantity,
 * price and a group-buy mark. Images load through a Volley NetworkImageView using an ImageLoader
 * built on CommonApplication.mQueue and the BitmapCache instance. Row views are cached by position
 * in viewMaps and reused for that position, with data rebound on every getView call. The single
 * order model supplies the trade type, which is applied to every row.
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

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.norsalia.jy.base.utils.Tools;
import com.norsalia.sz.client.activity.mainpage.BitmapCache;
import com.norsalia.sz.client.activity.mainpage.shopping.model.WaitDealGoodsModel;
import com.norsalia.sz.client.activity.mainpage.shopping.model.WaitDealOrderModel;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WaitDealItemAdapter extends BaseAdapter {

    private LayoutInflater mInflater;

    /**
     * One entry per row; getCount and getItem read directly from this list.
     */
    private ArrayList<WaitDealGoodsModel> myOrderGoodsModels;
    /**
     * Only its tradetype is read, and it sets the group-buy mark the same way on every row.
     */
    private WaitDealOrderModel myOrderListGoodsModel;

    private Context context;

    /**
     * Created once in the constructor and shared by all rows' NetworkImageViews for fetching
     * pictures.
     */
    private ImageLoader imLoader;
    private BitmapCache bitmapCache;

    /**
     * Maps each position to its first inflated view; afterwards that view is returned for the
     * position and convertView is not used.
     */
    private Map<Integer,View> viewMaps;
    private Map<Integer,NetworkImageView> imageViewMaps;

    @SuppressLint("UseSparseArrays") public WaitDealItemAdapter(Context context, ArrayList<WaitDealGoodsModel> myOrderGoodsModels, WaitDealOrderModel myOrderListGoodsModel) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.myOrderGoodsModels = myOrderGoodsModels;
        this.myOrderListGoodsModel = myOrderListGoodsModel;

        this.viewMaps = new HashMap<>();
        this.imageViewMaps = new HashMap<>();

        bitmapCache = BitmapCache.getInstance(context);
        imLoader = new ImageLoader(CommonApplication.mQueue, bitmapCache);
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

    @SuppressLint("InflateParams") @Override public View getView(int position, View convertView, ViewGroup parent) {
        View itemView;
        ItemViewHolder viewHolder;

        if (viewMaps.get(position) == null) {
            viewHolder = new ItemViewHolder();

            itemView = mInflater.inflate(R.layout.waiting_deal_list_item, null);

            viewHolder.itemImg = itemView.findViewById(R.id.goods_img);
            viewHolder.itemName = itemView.findViewById(R.id.goods_name);
            viewHolder.itemPrice = itemView.findViewById(R.id.goods_price);
            viewHolder.itemNum = itemView.findViewById(R.id.goods_num);
            viewHolder.itemSpec = itemView.findViewById(R.id.goods_spec);
            viewHolder.group_buy_img = itemView.findViewById(R.id.group_buy_img);

            itemView.setTag(viewHolder);

            viewMaps.put(position,itemView);
        } else {
            itemView = viewMaps.get(position);
            viewHolder = (ItemViewHolder) itemView.getTag();
        }

        // Records the NetworkImageView for a position the first time that position is bound.
        if (!imageViewMaps.containsKey(position)) {
            imageViewMaps.put(position,viewHolder.itemImg);
        }

        WaitDealGoodsModel myOrderGoodsModel = myOrderGoodsModels.get(position);

        String goodsPicUrl = myOrderGoodsModel.getGoodspic();
        String tradeType = myOrderListGoodsModel.getTradetype();

        // Set before any URL, so the NetworkImageView shows the default picture until the image
        // has loaded.
        viewHolder.itemImg.setDefaultImageResId(R.drawable.goods_shop_list_default_img);

        // A non-empty URL is shortened with Tools.getSmallPicUrl and loaded by Volley; a null or
        // empty one shows the default image.
        if (goodsPicUrl != null && !goodsPicUrl.equals("")) {
            String newUrl = Tools.getSmallPicUrl(goodsPicUrl, 1);
            viewHolder.itemImg.setImageUrl(newUrl, imLoader);
        } else {
            viewHolder.itemImg.setImageResource(R.drawable.goods_shop_list_default_img);
        }

        // A null spec displays "无规格"; an empty string is shown as it is.
        if (myOrderGoodsModel.getGoodsspec() != null) {
            viewHolder.itemSpec.setText(myOrderGoodsModel.getGoodsspec());
        } else {
            viewHolder.itemSpec.setText("无规格");
        }

        // The order's tradetype must be non-null, since equals is called on it directly. "1" shows
        // the group-buy mark, and any other value removes it with GONE.
        if (tradeType.equals("1")) {
            viewHolder.group_buy_img.setVisibility(View.VISIBLE);
        } else {
            viewHolder.group_buy_img.setVisibility(View.GONE);
        }

        viewHolder.itemNum.setText("数量:" + myOrderGoodsModel.getPurchasenum());
        viewHolder.itemName.setText(myOrderGoodsModel.getGoodsname());
        viewHolder.itemPrice.setText("¥" + myOrderGoodsModel.getTranamount());

        return itemView;
    }

    /**
     * Holds one goods row's views, stored as the row's tag so a cached view can be rebound
     * directly.
     */
    private class ItemViewHolder {
        NetworkImageView itemImg;
        TextView itemName;
        TextView itemPrice;
        TextView itemNum;
        TextView itemSpec;
        ImageView group_buy_img;
    }
}
