/*
 * Lists message categories, each row showing a name, a title line, a send time, an unread marker
 * and an icon chosen by the model's send-way code. Rows are recycled through a HotTieViewHolder
 * stored in the view tag, and the list passed in is only read.
 */
package com.norsalia.sz.client.activity.mainpage.user.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsalia.sz.client.activity.mainpage.user.model.MessageTypeModel;
import com.norsalia.sz.client.main.R;

import java.util.ArrayList;

public class MessageTypeAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	ArrayList<MessageTypeModel> messageTypeModels;

	public MessageTypeAdapter(Context context,
			ArrayList<MessageTypeModel> tieModels) {
		this.mInflater = LayoutInflater.from(context);
		this.messageTypeModels = tieModels;
	}

	public int getCount() {
		// A null list and an empty list both count as zero rows, so no rows are requested.
		return (messageTypeModels!=null&&messageTypeModels.size()>0)?messageTypeModels.size():0;
	}

	public Object getItem(int position) {
		return (messageTypeModels!=null&&messageTypeModels.size()>0)?messageTypeModels.get(position):0;
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		HotTieViewHolder hotTieViewHolder;
		if (convertView == null) {
			hotTieViewHolder = new HotTieViewHolder();
			convertView = mInflater.inflate(R.layout.message_type_item, null);
			hotTieViewHolder.messageTitle = (TextView) convertView
					.findViewById(R.id.message_title);
			hotTieViewHolder.messageDatetime = (TextView) convertView
					.findViewById(R.id.message_datetime);
			hotTieViewHolder.messageName = (TextView) convertView
					.findViewById(R.id.message_desc);
			hotTieViewHolder.messageNumber = (TextView) convertView
					.findViewById(R.id.messge_number);
			hotTieViewHolder.messageIcon = (ImageView) convertView
					.findViewById(R.id.item_img);

			convertView.setTag(hotTieViewHolder);
		} else {
			hotTieViewHolder = (HotTieViewHolder) convertView.getTag();
		}

		MessageTypeModel messageTypeModel = messageTypeModels.get(position);
		String nameStr = messageTypeModel.getName();
		String titleStr = messageTypeModel.getTitle();
		// The count must be a decimal integer string. Any other value throws NumberFormatException
		// out of getView.
		int count = Integer.parseInt(messageTypeModel.getCount());
		String timeStr = messageTypeModel.getSendtime();

		// The model's name goes into the title view, and its title goes into the message_desc
		// view.
		hotTieViewHolder.messageTitle.setText(nameStr);
		hotTieViewHolder.messageName.setText(titleStr);
		hotTieViewHolder.messageDatetime.setText(timeStr);

		// The number view only toggles visibility; its text is not set here, so it acts as a
		// marker for any count above zero.
		if (count > 0) {
			hotTieViewHolder.messageNumber.setVisibility(View.VISIBLE);
		} else {
			hotTieViewHolder.messageNumber.setVisibility(View.GONE);
		}

		// Codes "0" to "4" each pick one background icon. Any other code leaves the background the
		// view already had, which on a recycled row is the earlier row's icon. sendway must be
		// non-null.
		String sendway = messageTypeModel.getSendway();
		if (sendway.equals("0")) {// 系统通知--设置图标
			hotTieViewHolder.messageIcon
					.setBackgroundResource(R.drawable.user_setting);
		}
		if (sendway.equals("1")) {// 帖子留言--留言图标
			hotTieViewHolder.messageIcon
					.setBackgroundResource(R.drawable.bbs_message_icon);
		}
		if (sendway.equals("2")) {// 物流消息--货物机器
			hotTieViewHolder.messageIcon
					.setBackgroundResource(R.drawable.send_good_icon);
		}
		if (sendway.equals("3")) {// 商家通知-- 新消息啊通知
			hotTieViewHolder.messageIcon
					.setBackgroundResource(R.drawable.shop_message_icon);
		}
		if (sendway.equals("4")) {// 商家通知-- 选票啊通知
			hotTieViewHolder.messageIcon
					.setBackgroundResource(R.drawable.vote_icon);
		}
		return convertView;
	}

	private class HotTieViewHolder {
		private TextView messageTitle;// 标题
		private TextView messageNumber;// 消息数量
		private TextView messageName;// 副标题
		private TextView messageDatetime;// 时间
		private ImageView messageIcon;// 图标
	}

}
