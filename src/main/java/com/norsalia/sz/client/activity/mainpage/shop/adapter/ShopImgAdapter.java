/*
 * Supplies one image view per top-goods entry, loading each entry's affurl. Tapping an image opens
 * ImagePagerActivity with every URL from the comma-separated imgUrls string, starting at the
 * tapped position. Views are cached per position in a map instead of reusing convertView, so each
 * position keeps its own view for the adapter's lifetime.
 */
package com.norsalia.sz.client.activity.mainpage.shop.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.norsalia.sz.client.activity.mainpage.shop.model.TopGoodsModel;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.view.ImagePagerActivity;
import com.norsalia.sz.client.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class ShopImgAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater;
    ArrayList<TopGoodsModel> shopImgModels;
    /**
     * Maps a position to the view inflated for it; entries are added once per new position and
     * never removed here.
     */
    private Map<Integer, View> viewMaps;
    private String imgUrls;
    public ShopImgAdapter(Context context, ArrayList<TopGoodsModel> shopImgModels, String imgUrls){
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.shopImgModels = shopImgModels;
        viewMaps = new HashMap<>();
        this.imgUrls = imgUrls;
    }
    @Override
    public int getCount() {
        // A null list gives zero items instead of failing.
        return shopImgModels != null?shopImgModels.size():0;
    }

    @Override
    public Object getItem(int position) {
        // With a null list this returns the boxed Integer 0 rather than a model.
        return shopImgModels != null ? shopImgModels.get(position):0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final HotBroadItemViewHolder hotBroadItemViewHolder;
        View v;
        // convertView is ignored; a view is built only the first time a position is requested, and
        // after that the cached view is returned.
        if (viewMaps.get(position) == null) {
            hotBroadItemViewHolder = new HotBroadItemViewHolder();
            v = mInflater.inflate(R.layout.shop_img_layout, null);
            hotBroadItemViewHolder.shopImg = (ImageView) v.findViewById(R.id.shop_img);
            v.setTag(hotBroadItemViewHolder);
            viewMaps.put(position, v);
        } else {
            v = viewMaps.get(position);
            hotBroadItemViewHolder = (HotBroadItemViewHolder) v.getTag();
        }
        TopGoodsModel shopImgModel = shopImgModels.get(position);
        String newsPic = shopImgModel.getAffurl();
        // The image is requested again on every bind, with the default image as placeholder and on
        // error.
        Picasso.with(context).load(newsPic).placeholder(R.drawable.goods_shop_list_default_img)
                .error(R.drawable.goods_shop_list_default_img).into(hotBroadItemViewHolder.shopImg);
        hotBroadItemViewHolder.shopImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The string is split at click time, and the position becomes the start index, so
                // URL i in imgUrls should match row i: with "a,b,c", tapping position 1 opens at
                // b.
                String[] imgs = imgUrls.split(",");
                Intent intent = new Intent(context, ImagePagerActivity.class);
                intent.putExtra("image_urls",imgs);
                intent.putExtra("image_index",position);
                // Casts context to Activity, so this adapter must be built with an Activity
                // context.
                CommonApplication.startActvityWithAnim((Activity)context,intent);
            }
        });
        return v;
    }

    private class HotBroadItemViewHolder {
        ImageView shopImg;
    }
}
