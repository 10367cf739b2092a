/*
 * Supplies a paged, growing list of topics to an AdapterView. refreshTopicList appends each new
 * page to the list held since construction and then redraws. getView binds the text fields, a
 * relative time, like and comment counts, a hot flag and the first picture. It resets every
 * visibility, so recycled rows carry nothing over from earlier positions.
 */
package com.norsalia.sz.client.activity.mainpage.bbs.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.norsalia.jy.base.utils.Tools;
import com.norsalia.sz.client.activity.mainpage.bbs.model.BBSTopicModel;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.main.R;

import java.util.ArrayList;

/**
 * 版块内的话题列表：标题、内容摘要、第一张图片、作者、时间、点赞和评论数
 */
public class BBSLocalDiscountAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	private ArrayList<BBSTopicModel> topicModels;

	public BBSLocalDiscountAdapter(Context context, ArrayList<BBSTopicModel> topicModels) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.topicModels = topicModels;
	}

	/**
	 * 追加下一页话题
	 */
	public void refreshTopicList(ArrayList<BBSTopicModel> topicModels) {
		// Adds into the constructor's list, so that list must be non-null and modifiable, and the
		// caller sees the added items. A null page throws NullPointerException in this loop.
		for (BBSTopicModel topicModel : topicModels) {
			this.topicModels.add(topicModel);
		}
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
			convertView = mInflater.inflate(R.layout.bbs_local_discount_item, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.tie_title);
			holder.content = (TextView) convertView.findViewById(R.id.tie_content);
			holder.img = (ImageView) convertView.findViewById(R.id.tie_img);
			holder.writer = (TextView) convertView.findViewById(R.id.tie_writer);
			holder.time = (TextView) convertView.findViewById(R.id.date_time);
			holder.zan = (TextView) convertView.findViewById(R.id.tie_zan_count);
			holder.comment = (TextView) convertView.findViewById(R.id.tie_comment_count);
			holder.hotFlag = (TextView) convertView.findViewById(R.id.tie_hot_flag);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BBSTopicModel topicModel = topicModels.get(position);
		holder.title.setText(topicModel.getTitle());
		holder.content.setText(topicModel.getContent());
		holder.writer.setText(topicModel.getNickname());
		// Passes the record's add time together with the server time carried in the same record.
		holder.time.setText(CommonApplication.TimeDelay(topicModel.getAddtime(), topicModel.getSystemtime()));
		holder.zan.setText(countText(topicModel.getPraisenum()));
		holder.comment.setText(countText(topicModel.getCommentsnum()));
		// 0 表示热帖
		holder.hotFlag.setVisibility("0".equals(topicModel.getIshot()) ? View.VISIBLE : View.GONE);

		// 有图片时显示第一张
		String firstPic = firstPic(topicModel.getPics());
		// Image visibility is set on both branches, because a recycled row may have shown or
		// hidden it for another topic.
		if (firstPic != null) {
			holder.img.setVisibility(View.VISIBLE);
			Picasso.with(context).load(Tools.getSmallPicUrl(firstPic, 1))
					.placeholder(R.drawable.goods_shop_list_default_img)
					.error(R.drawable.goods_shop_list_default_img).into(holder.img);
		} else {
			holder.img.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Splits on commas and returns the first entry that is not blank, trimmed. Example: " , a.jpg
	 * ,b.jpg" gives "a.jpg". Null, "" or "," gives null, which hides the image.
	 */
	private String firstPic(String pics) {
		if (pics == null) {
			return null;
		}
		for (String pic : pics.split(",")) {
			if (!pic.trim().equals("")) {
				return pic.trim();
			}
		}
		return null;
	}

	/**
	 * Null or "" shows as "0"; anything else is shown as given.
	 */
	private String countText(String count) {
		return count == null || count.equals("") ? "0" : count;
	}

	private class ViewHolder {
		TextView title;
		TextView content;
		ImageView img;
		TextView writer;
		TextView time;
		TextView zan;
		TextView comment;
		TextView hotFlag;
	}
}
