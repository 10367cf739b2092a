/*
 * Backs a list of help questions where each row shows a numbered title and a hidden answer, and
 * tapping a row opens its answer while closing any other. The single openPosition field is the
 * only expand state: getView reads it to choose each answer's visibility, and the click listener
 * flips it and calls notifyDataSetChanged so every visible row is rebound. refreshProblemsList
 * appends later pages to the same list the constructor received.
 */
package com.norsalia.sz.client.activity.mainpage.user.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norsalia.sz.client.activity.mainpage.user.model.UserProbleamModel;
import com.norsalia.sz.client.main.R;

import java.util.ArrayList;

/**
 * 常见问题列表：问题标题，点击展开/收起解答
 */
public class UserProbleamAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * This is the same list object the caller passed in, so pages appended here also show up in
	 * the caller's list.
	 */
	private ArrayList<UserProbleamModel> probleamModels;
	// 当前展开解答的条目，-1 表示都收起
	private int openPosition = -1;

	public UserProbleamAdapter(Context context, ArrayList<UserProbleamModel> probleamModels) {
		this.mInflater = LayoutInflater.from(context);
		this.probleamModels = probleamModels;
	}

	/**
	 * 追加下一页的问题
	 */
	public void refreshProblemsList(ArrayList<UserProbleamModel> probleamModels) {
		// Appending at the end leaves existing positions unchanged, so openPosition still points
		// at the same question after a new page arrives.
		for (UserProbleamModel probleamModel : probleamModels) {
			this.probleamModels.add(probleamModel);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return probleamModels != null ? probleamModels.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return probleamModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.user_probleam_help_item, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.probleam_title);
			holder.content = (TextView) convertView.findViewById(R.id.probleam_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		UserProbleamModel probleamModel = probleamModels.get(position);
		// Numbering is 1-based, so position 0 shows "1、" before its title.
		holder.title.setText((position + 1) + "、" + probleamModel.getTitle());
		holder.content.setText(probleamModel.getContent());
		holder.content.setVisibility(position == openPosition ? View.VISIBLE : View.GONE);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the open row closes it (open 2, tap 2, result -1). Tapping another row
				// moves the single open slot there (open 2, tap 5, result 5).
				openPosition = (openPosition == position) ? -1 : position;
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	private class ViewHolder {
		TextView title;
		TextView content;
	}
}
