/*
 * Supplies hot topic rows (title, board name, like count and comment count) to an AdapterView,
 * recycling views through a tag-stored ViewHolder. refreshList swaps in a whole new list and
 * redraws, so the rows always mirror the list last supplied.
 */
package com.norsalia.sz.client.activity.mainpage.bbs.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norsalia.sz.client.activity.mainpage.bbs.model.BBSTopicModel;
import com.norsalia.sz.client.main.R;

import java.util.ArrayList;

/**
 * 社区主页热帖列表：标题、所属版块、点赞数和评论数
 */
public class BBSHotTieListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<BBSTopicModel> topicModels;

	public BBSHotTieListAdapter(Context context, ArrayList<BBSTopicModel> topicModels) {
		this.mInflater = LayoutInflater.from(context);
		this.topicModels = topicModels;
	}

	/**
	 * "换一换"：用新的一组热帖替换当前列表
	 */
	public void refreshList(ArrayList<BBSTopicModel> topicModels) {
		// Replaces the reference rather than appending. A null argument is allowed and shows an
		// empty list through getCount.
		this.topicModels = topicModels;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return topicModels != null ? topicModels.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return topicModels != null && topicModels.size() > position ? topicModels.get(position) : null;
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
			convertView = mInflater.inflate(R.layout.bbs_board_main_item, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.tie_title);
			holder.board = (TextView) convertView.findViewById(R.id.tie_broad);
			holder.zan = (TextView) convertView.findViewById(R.id.tie_zan_count);
			holder.comment = (TextView) convertView.findViewById(R.id.tie_comment_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Reached only for positions below getCount, so the list is non-null here.
		BBSTopicModel topicModel = topicModels.get(position);
		holder.title.setText(topicModel.getTitle());
		holder.board.setText(topicModel.getPlatename());
		holder.zan.setText(countText(topicModel.getPraisenum()));
		holder.comment.setText(countText(topicModel.getCommentsnum()));
		return convertView;
	}

	/**
	 * Null or "" becomes "0", and any other text passes through untouched. So "12" stays "12", and
	 * " " stays a blank space.
	 */
	private String countText(String count) {
		return count == null || count.equals("") ? "0" : count;
	}

	private class ViewHolder {
		TextView title;
		TextView board;
		TextView zan;
		TextView comment;
	}
}
