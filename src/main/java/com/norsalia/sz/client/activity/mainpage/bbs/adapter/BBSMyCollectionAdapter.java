/*
 * Supplies the user's collected posts to an AdapterView, one row per BBSCollectModel with title,
 * author, board and a relative time. Rows are inflated once and recycled through a tag-stored
 * ViewHolder. refreshCollectList appends each further page to the list held since construction and
 * then redraws.
 */
package com.norsalia.sz.client.activity.mainpage.bbs.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norsalia.sz.client.activity.mainpage.bbs.model.BBSCollectModel;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.main.R;

import java.util.ArrayList;

/**
 * 我的收藏(帖子)列表：标题、作者、版块、收藏时间
 */
public class BBSMyCollectionAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<BBSCollectModel> collectModels;

	public BBSMyCollectionAdapter(Context context, ArrayList<BBSCollectModel> collectModels) {
		this.mInflater = LayoutInflater.from(context);
		this.collectModels = collectModels;
	}

	/**
	 * 追加下一页收藏
	 */
	public void refreshCollectList(ArrayList<BBSCollectModel> collectModels) {
		// Adds into the constructor's list, so that list must be non-null and modifiable. Passing
		// a null page throws NullPointerException here.
		for (BBSCollectModel collectModel : collectModels) {
			this.collectModels.add(collectModel);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return collectModels != null ? collectModels.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return collectModels != null && collectModels.size() > position ? collectModels.get(position) : null;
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
			convertView = mInflater.inflate(R.layout.bbs_my_collection_item, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.tie_title);
			holder.writer = (TextView) convertView.findViewById(R.id.tie_writer);
			holder.board = (TextView) convertView.findViewById(R.id.tie_broad);
			holder.time = (TextView) convertView.findViewById(R.id.date_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// All four fields are set on every bind, overwriting whatever a recycled row last held.
		BBSCollectModel collectModel = collectModels.get(position);
		holder.title.setText(collectModel.getTitle());
		holder.writer.setText(collectModel.getNickname());
		holder.board.setText(collectModel.getPlatename());
		// The relative time is built from the record's own add time and the server time sent with
		// it.
		holder.time.setText(CommonApplication.TimeDelay(collectModel.getAddtime(), collectModel.getSystemtime()));
		return convertView;
	}

	private class ViewHolder {
		TextView title;
		TextView writer;
		TextView board;
		TextView time;
	}
}
