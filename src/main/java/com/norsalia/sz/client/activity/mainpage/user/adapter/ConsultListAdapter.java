/*
 * Builds one list row per consultation message, showing the asker's name, avatar, question and
 * time. When the status is "0" it also shows the reply text and time; otherwise it shows a
 * no-answer label. Rows are inflated once per position and kept in a position-keyed map, so
 * getView returns the view first built for a position and ignores the convertView it is passed.
 * refreshList appends to the list given to the constructor and triggers one redraw.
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

import com.norsalia.sz.client.activity.mainpage.user.model.MessageModel;
import com.norsalia.sz.client.common.ImageLoaderUtils;
import com.norsalia.sz.client.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConsultListAdapter extends BaseAdapter {

	private List<MessageModel> messageModels = null;
	private Context context = null;
	/**
	 * Row cache keyed by list position. An entry is added the first time a position is drawn and
	 * nothing here removes it, so the map holds one inflated view for every position ever shown.
	 */
	@SuppressLint("UseSparseArrays")
	private Map<Integer,View> viewMaps = new HashMap<Integer,View>();
	
	
	/**
	 * Stores the caller's list by reference, so additions made by refreshList also appear in the
	 * caller's list.
	 */
	public ConsultListAdapter(Context context,List<MessageModel> messageModels){
		this.context = context;
		this.messageModels = messageModels;
	
	}

	
	/**
	 * Appends the given messages in order and notifies once. An empty list adds nothing but still
	 * triggers a redraw, and duplicates are not filtered.
	 */
	public void refreshList(ArrayList<MessageModel> userSysMessageModels){
		for(MessageModel userSysMessageModel : userSysMessageModels){
			this.messageModels.add(userSysMessageModel);
		}
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return messageModels.size();
	}

	@Override
	public Object getItem(int position) {
		return messageModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    ViewHolder holder=null;
		// Reuse is decided by the position cache rather than by convertView. A position drawn
		// before gets its own stored view back, and a new position always inflates a fresh row.
		if(this.viewMaps.get(position)==null)
		{
			convertView=LayoutInflater.from(context).inflate(R.layout.consult_list_item, null);
			holder = new ViewHolder(); 
			holder.nickName = (TextView)convertView.findViewById(R.id.nickname);
			holder.userAsk = (TextView)convertView.findViewById(R.id.ask_content);
			holder.askTime = (TextView)convertView.findViewById(R.id.ask_time);
			holder.shopReply = (TextView)convertView.findViewById(R.id.answer_content);
			holder.replyTime = (TextView)convertView.findViewById(R.id.answer_time);
			holder.noAnswer = (TextView)convertView.findViewById(R.id.no_answer);
			holder.headImg = (ImageView)convertView.findViewById(R.id.head_img);
			holder.replyImg = (ImageView)convertView.findViewById(R.id.reply_icon);
			convertView.setTag(holder);
			viewMaps.put(position, convertView);
			
		}else{
			convertView=this.viewMaps.get(position);
			holder=(ViewHolder) convertView.getTag();
		}
		MessageModel messageModel = messageModels.get(position);
		String msginfo = messageModel.getMsginfo();
		String replyinfo = messageModel.getReplyinfo();
		String askTime = messageModel.getAddtime();
		String replyTime = messageModel.getReplytime();
		String replystatus = messageModel.getReplystatus();
	
		if(messageModel.getHeadportrait() != null){
			ImageLoaderUtils.getInstance().setImageRoundBackground(messageModel.getHeadportrait(), holder.headImg);
		}
		
		holder.nickName.setText(messageModel.getUsername());
		holder.userAsk.setText(msginfo);
		holder.shopReply.setText(replyinfo);
		// The ask time must be non-null and at least 16 characters long, or substring throws. A
		// 19-character value loses its last three characters.
		holder.askTime.setText(askTime.substring(0,16));
		// The reply time gets the same cut, but it falls back to an empty string when it is null
		// or shorter than 16 characters; for example, a 10-character value shows nothing.
		holder.replyTime.setText(replyTime != null && replyTime.length() >= 16 ? replyTime.substring(0,16) : "");
		
		
		
		// Status "0" shows the reply icon, reply text and reply time and hides the no-answer
		// label. Any other value, including null, does the reverse. Both branches set all four
		// views, so a reused row never keeps visibility left over from an earlier state.
		if(replystatus != null && replystatus.equals("0")){
			holder.noAnswer.setVisibility(View.GONE);
			holder.replyImg.setVisibility(View.VISIBLE);
			holder.shopReply.setVisibility(View.VISIBLE);
			holder.replyTime.setVisibility(View.VISIBLE);
		}else{
			holder.noAnswer.setVisibility(View.VISIBLE);
			holder.replyImg.setVisibility(View.GONE);
			holder.shopReply.setVisibility(View.GONE);
			holder.replyTime.setVisibility(View.GONE);
		}
		
	
		
		return convertView;
	}

	final class ViewHolder{
		public TextView nickName;
		public TextView userAsk;
		public TextView askTime;
		public TextView shopReply;
		public TextView replyTime;
		public TextView noAnswer;
		public ImageView headImg;
		public ImageView replyImg;
	}
}
