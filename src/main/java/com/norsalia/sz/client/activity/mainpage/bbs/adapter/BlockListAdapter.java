/*
 * Lists forum boards, showing each board's image, name, optional name colour, description, total
 * post count and today's post count. Instead of using the list's recycled convertView, it inflates
 * one row per position and keeps it in viewMaps. Each row is rebound with its model's data on
 * every call to getView. Board images load through Picasso from the URL returned by
 * Tools.getSmallPicUrl.
 */
package com.norsalia.sz.client.activity.mainpage.bbs.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.norsalia.jy.base.utils.Tools;
import com.norsalia.sz.client.activity.mainpage.bbs.model.BBSBlockModel;
import com.norsalia.sz.client.main.R;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint({"InflateParams", "UseSparseArrays"})
public class BlockListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context context;
    ArrayList<BBSBlockModel> blockModels;
    // Maps each position to the row view built for it. Entries are never removed, so the map grows
    // to one view for every position ever shown.
    private HashMap<Integer, View> viewMaps;

    public BlockListAdapter(Context context, ArrayList<BBSBlockModel> blockModels) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        this.blockModels = blockModels;
        viewMaps = new HashMap<Integer, View>();
    }

    @Override
    public int getCount() {
        // Gives zero for a null or empty list, and otherwise the list's size.
        return this.blockModels != null && this.blockModels.size() > 0 ? this.blockModels.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return this.blockModels != null && this.blockModels.size() > 0 ? this.blockModels.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BlockItemViewHolder blockItemViewHolder;

        // The incoming convertView is ignored. A position with no cached view gets a newly
        // inflated row, and a later call for that position reuses the same view.
        if (viewMaps.get(position) == null) {
            blockItemViewHolder = new BlockItemViewHolder();
            convertView = mInflater.inflate(R.layout.bbs_block_list_item, null);
            blockItemViewHolder.blockImg = (ImageView) convertView.findViewById(R.id.block_item_img);
            blockItemViewHolder.blockNameText = (TextView) convertView.findViewById(R.id.block_item_name);
            blockItemViewHolder.allNumText = (TextView) convertView.findViewById(R.id.all_tie_count);
            blockItemViewHolder.todayNumText = (TextView) convertView.findViewById(R.id.tie_today_count);
            blockItemViewHolder.desc = (TextView) convertView.findViewById(R.id.block_item_desc);
            convertView.setTag(blockItemViewHolder);
            viewMaps.put(position, convertView);

        } else {
            convertView = viewMaps.get(position);
            blockItemViewHolder = (BlockItemViewHolder) convertView.getTag();
        }
        BBSBlockModel blockModel = blockModels.get(position);
        String blockImgUrl = blockModel.getImgUrl();
        // Picasso shows the same default image both while loading and on failure. Loading into the
        // holder's ImageView binds this image to this row.
        Picasso.with(context)
                .load(Tools.getSmallPicUrl(blockImgUrl, 1))
                .placeholder(R.drawable.goods_shop_list_default_img)
                .error(R.drawable.goods_shop_list_default_img)
                .into(blockItemViewHolder.blockImg);


        blockItemViewHolder.blockNameText.setText(blockModel.getName());
        // The colour is applied only when it is non-null and non-empty. It is prefixed with "#"
        // for Color.parseColor, which throws IllegalArgumentException if the result is not a
        // colour string it accepts. Rows without a colour keep whatever colour the view already
        // has.
        if (blockModel.getNameColor() != null && !blockModel.getNameColor().equals("")) {
            blockItemViewHolder.blockNameText.setTextColor(Color.parseColor("#" + blockModel.getNameColor()));
        }
        blockItemViewHolder.todayNumText.setText(blockModel.getTodayForNum());
        blockItemViewHolder.allNumText.setText(blockModel.getAllForNum());
        blockItemViewHolder.desc.setText(blockModel.getDesc());

        return convertView;
    }

    private class BlockItemViewHolder {
        private ImageView blockImg;
        private TextView blockNameText;
        private TextView allNumText;
        private TextView todayNumText;
        private TextView desc;
    }

}
