/*
 * Supplies private messages to an AdapterView. It picks the inbox or outbox row layout, and the
 * sender's or recipient's name, from index, which is fixed at construction. In delete mode each
 * row shows a button that starts a DeleteMessageAsyncTask. The row's model is parked in
 * pendingDeletes under a fresh key, and delMsgResult later uses that key to find and remove
 * exactly that model, so rows appended meanwhile do not make the wrong message vanish. Outside
 * delete mode, tapping an inbox row opens SendPrivateMessage addressed to the sender.
 */
package com.norsalia.sz.client.activity.mainpage.bbs.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.norsalia.jy.base.common.view.CircleImageView;
import com.norsalia.sz.client.activity.mainpage.BitmapCache;
import com.norsalia.sz.client.activity.mainpage.bbs.SendPrivateMessage;
import com.norsalia.sz.client.activity.mainpage.bbs.model.BBSMessageModel;
import com.norsalia.sz.client.activity.mainpage.bbs.net.DeleteMessageAsyncTask;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.main.R;

import java.util.ArrayList;

/**
 * 论坛私信列表，收件箱(index 2)显示发信人，发件箱(index 1)显示收信人；
 * 管理模式下每条显示删除按钮，收件箱点击条目可回复私信
 */
public class ReceiveMessageListAdapter extends BaseAdapter implements DeleteMessageAsyncTask.DelMessageListener {

	private Context context;
	private LayoutInflater mInflater;
	private ArrayList<BBSMessageModel> messageModels;
	// 2 收件箱，1 发件箱
	private int index;
	// 是否处于管理(删除)模式
	private boolean isDelete = false;
	/**
	 * Avatar loader built once per adapter over the application's shared Volley queue and
	 * BitmapCache.
	 */
	private ImageLoader imLoader;
	// 删除请求编号 -> 对应私信
	private final SparseArray<BBSMessageModel> pendingDeletes = new SparseArray<BBSMessageModel>();
	/**
	 * Incremented on every delete click and never reset, so keys stay distinct even when the same
	 * row is tapped twice.
	 */
	private int nextDeleteKey = 0;

	public ReceiveMessageListAdapter(Context context, ArrayList<BBSMessageModel> messageModels, int index) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.messageModels = messageModels;
		this.index = index;
		this.imLoader = new ImageLoader(CommonApplication.mQueue, BitmapCache.getInstance(context));
	}

	/**
	 * 追加下一页私信
	 */
	public void refreshMessageList(ArrayList<BBSMessageModel> messageModels) {
		for (BBSMessageModel messageModel : messageModels) {
			this.messageModels.add(messageModel);
		}
		notifyDataSetChanged();
	}

	/**
	 * Does not redraw by itself. The caller must call notifyDataSetChanged before visible rows
	 * change their delete buttons and click behaviour.
	 */
	public void setIsDelete(boolean isDelete) {
		this.isDelete = isDelete;
	}

	@Override
	public int getCount() {
		return messageModels != null ? messageModels.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return messageModels != null && messageModels.size() > position ? messageModels.get(position) : null;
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
			// The layout depends only on index, which never changes, so a recycled view always has
			// the matching layout.
			convertView = mInflater.inflate(index == 2 ? R.layout.bbs_receive_message_item : R.layout.bbs_send_message_item, null);
			holder = new ViewHolder();
			holder.head = (CircleImageView) convertView.findViewById(R.id.message_head);
			holder.name = (TextView) convertView.findViewById(R.id.message_name);
			holder.content = (TextView) convertView.findViewById(R.id.message_content);
			holder.time = (TextView) convertView.findViewById(R.id.message_time);
			holder.delImg = (ImageView) convertView.findViewById(R.id.del_message_img);
			holder.delImg.setImageResource(R.drawable.message_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final BBSMessageModel messageModel = messageModels.get(position);
		holder.name.setText(index == 2 ? messageModel.getFromnickname() : messageModel.getTonickname());
		holder.content.setText(messageModel.getContent());
		holder.time.setText(CommonApplication.TimeDelay(messageModel.getAddtime(), messageModel.getSystemtime()));
		holder.head.setDefaultImageResId(R.drawable.user_icon_default);
		holder.head.setErrorImageResId(R.drawable.user_icon_default);
		holder.head.setImageUrl(messageModel.getHeadportrait(), imLoader);

		// Visibility and both listeners are reapplied on every bind, so they use this row's model
		// and not the one a recycled view showed before.
		holder.delImg.setVisibility(isDelete ? View.VISIBLE : View.GONE);
		holder.delImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A key identifies the delete instead of the position, because positions can shift
				// before the task finishes.
				int deleteKey = nextDeleteKey++;
				pendingDeletes.put(deleteKey, messageModel);
				DeleteMessageAsyncTask deleteMessageAsyncTask = new DeleteMessageAsyncTask(context, deleteKey);
				deleteMessageAsyncTask.setDelMessageListener(ReceiveMessageListAdapter.this);
				// delMsgResult looks the model up by the value it receives as pos, so that value
				// must be this deleteKey.
				deleteMessageAsyncTask.execute(messageModel.getMessagekey());
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 收件箱里点击直接回复发信人，管理模式下不跳转
				if (!isDelete && index == 2 && messageModel.getFromuserkey() != null) {
					Intent replyIntent = new Intent(context, SendPrivateMessage.class);
					replyIntent.putExtra("toUserKey", messageModel.getFromuserkey());
					context.startActivity(replyIntent);
				}
			}
		});
		return convertView;
	}

	@Override
	public void delMsgResult(String resultCode, int pos) {
		BBSMessageModel deleted = pendingDeletes.get(pos);
		pendingDeletes.remove(pos);
		if ("0".equals(resultCode)) {
			if (deleted != null) {
				messageModels.remove(deleted);
			}
			notifyDataSetChanged();
			Toast.makeText(context, "私信删除成功", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(context, "私信删除失败", Toast.LENGTH_SHORT).show();
		}
	}

	private class ViewHolder {
		CircleImageView head;
		TextView name;
		TextView content;
		TextView time;
		ImageView delImg;
	}
}
