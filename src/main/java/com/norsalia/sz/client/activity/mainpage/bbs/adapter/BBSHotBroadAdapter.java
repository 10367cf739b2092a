/*
 * Supplies BBSBlockModel entries to an AdapterView, each cell showing an image and a coloured
 * name. getView inflates bbs_board_hot_item only when no recycled view is offered, keeps its two
 * child views in a ViewHolder stored as the view's tag, and then rebinds text, colour and image on
 * every call. The list is held by reference, so the caller's changes show after a redraw.
 */
package com.norsalia.sz.client.activity.mainpage.bbs.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.norsalia.jy.base.utils.Tools;
import com.norsalia.sz.client.activity.mainpage.bbs.model.BBSBlockModel;
import com.norsalia.sz.client.main.R;

import java.util.ArrayList;

/**
 * 社区主页热门版块宫格：版块图标和名称
 */
public class BBSHotBroadAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	private ArrayList<BBSBlockModel> blockModels;
	// 首次加载时条目以渐显动画出现，之后的刷新不再播放
	private boolean isFirst;

	public BBSHotBroadAdapter(Context context, ArrayList<BBSBlockModel> blockModels, boolean isFirst) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.blockModels = blockModels;
		this.isFirst = isFirst;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so getView is never asked for a position.
		return blockModels != null ? blockModels.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return blockModels != null && blockModels.size() > position ? blockModels.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.bbs_board_hot_item, null);
			holder = new ViewHolder();
			holder.blockImg = (ImageView) convertView.findViewById(R.id.hot_broad_img);
			holder.blockName = (TextView) convertView.findViewById(R.id.hot_broad_name);
			convertView.setTag(holder);
			// Runs only on freshly inflated views, so recycled views never replay the 500 ms fade;
			// isFirst is never changed here.
			if (isFirst) {
				AlphaAnimation animation = new AlphaAnimation(0f, 1f);
				animation.setDuration(500);
				convertView.startAnimation(animation);
			}
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BBSBlockModel blockModel = blockModels.get(position);
		holder.blockName.setText(blockModel.getName());
		// 服务端颜色不带 "#"
		String nameColor = blockModel.getNameColor();
		// Example: "FF6600" becomes "#FF6600" and is applied. "#FF6600" or "" falls to black, and
		// so does "zz" through the caught IllegalArgumentException. Every branch sets a colour, so
		// a recycled view never keeps the previous row's colour.
		if (nameColor != null && !nameColor.equals("") && !nameColor.contains("#")) {
			try {
				holder.blockName.setTextColor(Color.parseColor("#" + nameColor));
			} catch (IllegalArgumentException e) {
				holder.blockName.setTextColor(Color.BLACK);
			}
		} else {
			holder.blockName.setTextColor(Color.BLACK);
		}
		// Placeholder and error share one drawable, and Picasso cancels any earlier request for
		// the same ImageView.
		Picasso.with(context).load(Tools.getSmallPicUrl(blockModel.getImgUrl(), 1))
				.placeholder(R.drawable.goods_shop_list_default_img)
				.error(R.drawable.goods_shop_list_default_img).into(holder.blockImg);
		return convertView;
	}

	private class ViewHolder {
		ImageView blockImg;
		TextView blockName;
	}
}
