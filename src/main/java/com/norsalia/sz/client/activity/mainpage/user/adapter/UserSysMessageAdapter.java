/*
 * Shows message rows with a title, a shortened send time, the content, an optional picture and an
 * unread mark, and deletes one message through a confirm dialog and a background request. getView
 * registers each row's delete icon in delViewMaps by position, so the owner can reveal it through
 * getDelView. Tapping the icon stores that row's message in delMessageModel and opens the shared
 * dialog. On confirm, doSomething starts DeleteMessageAsyncTask with this adapter as listener, and
 * deleteMessageResult reports the outcome by toast and, on success, posts what 0 to the owner's
 * Handler so it can reload.
 */
package com.norsalia.sz.client.activity.mainpage.user.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.norsalia.sz.client.activity.mainpage.model.MainMessageModel;
import com.norsalia.sz.client.activity.mainpage.net.DeleteMessageAsyncTask;
import com.norsalia.sz.client.activity.mainpage.net.DeleteMessageAsyncTask.DeleteMessageListener;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.view.NewCustomDialog;
import com.norsalia.sz.client.common.view.NewCustomDialog.ToDoListener;
import com.norsalia.sz.client.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 系统消息/活动消息/论坛消息列表；长按显示删除按钮，确认后删除，成功后通知界面(what 0)刷新
 */
public class UserSysMessageAdapter extends BaseAdapter implements ToDoListener, DeleteMessageListener {

	private Context context;
	private ArrayList<MainMessageModel> messageModels;
	private Handler mHandler;
	/**
	 * One dialog is built in the constructor and reused for every delete; its confirm callback is
	 * this adapter's doSomething.
	 */
	private NewCustomDialog customDialog;
	// 每个位置的删除按钮
	private Map<Integer, View> delViewMaps;
	// 等待确认删除的消息
	private MainMessageModel delMessageModel;

	@SuppressLint("UseSparseArrays")
	public UserSysMessageAdapter(Context context, ArrayList<MainMessageModel> messageModels, Handler mHandler) {
		this.context = context;
		this.messageModels = messageModels;
		this.mHandler = mHandler;
		this.delViewMaps = new HashMap<Integer, View>();
		this.customDialog = new NewCustomDialog(context, R.style.myDialogTheme);
		this.customDialog.setToDoListener(this);
		this.customDialog.setContentText("确定要删除该消息？");
	}

	/**
	 * 追加下一页消息
	 */
	public void refreshList(ArrayList<MainMessageModel> messageModels) {
		for (MainMessageModel messageModel : messageModels) {
			this.messageModels.add(messageModel);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return messageModels != null ? messageModels.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		if (messageModels == null || position < 0 || position >= messageModels.size()) {
			return null;
		}
		return messageModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 该位置的删除按钮，条目还没显示过时为 null
	 */
	public View getDelView(int pos) {
		// Keyed by list position as last bound in getView; a recycled row is stored under
		// whichever position it most recently showed.
		return delViewMaps.get(pos);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.user_system_message_item, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.title_txt);
			holder.date = (TextView) convertView.findViewById(R.id.time_txt);
			holder.content = (TextView) convertView.findViewById(R.id.content_txt);
			holder.image = (ImageView) convertView.findViewById(R.id.item_img);
			holder.deleteIcon = (TextView) convertView.findViewById(R.id.delete_icon);
			holder.isLook = (TextView) convertView.findViewById(R.id.is_look);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 复用的条目换了位置，删除按钮跟着换
		delViewMaps.put(position, holder.deleteIcon);
		// Every bind hides the icon, so a delete button shown on a recycled row does not carry
		// over to another message.
		holder.deleteIcon.setVisibility(View.GONE);

		MainMessageModel messageModel = messageModels.get(position);
		holder.title.setText(messageModel.getTitle());
		String date = messageModel.getSendtime();
		// Only the first 16 characters are shown: a 19-character value is cut to 16, while null or
		// shorter values are shown unchanged.
		holder.date.setText(date != null && date.length() > 16 ? date.substring(0, 16) : date);
		holder.content.setText(messageModel.getContent());
		// 1 表示未读
		holder.isLook.setVisibility("1".equals(messageModel.getIslookup()) ? View.VISIBLE : View.GONE);

		String imgUrl = messageModel.getPciurl();
		// An empty string or the literal text "null" counts as no picture and hides the image
		// view.
		if (imgUrl != null && !imgUrl.equals("") && !imgUrl.equals("null")) {
			holder.image.setVisibility(View.VISIBLE);
			Picasso.with(context).load(imgUrl).placeholder(R.drawable.goods_shop_list_default_img)
					.error(R.drawable.goods_shop_list_default_img).into(holder.image);
		} else {
			holder.image.setVisibility(View.GONE);
		}
		// A new listener is made on every bind and captures this position's message, so a recycled
		// row's icon always deletes the message it is currently showing.
		holder.deleteIcon.setOnClickListener(new DeleteOnClickListener(messageModel));
		return convertView;
	}

	private final class ViewHolder {
		private TextView title;
		private TextView date;
		private TextView content;
		private ImageView image;
		private TextView deleteIcon;
		private TextView isLook;
	}

	class DeleteOnClickListener implements OnClickListener {
		private MainMessageModel messageModel;

		public DeleteOnClickListener(MainMessageModel messageModel) {
			this.messageModel = messageModel;
		}

		@Override
		public void onClick(View v) {
			// The icon is hidden before the dialog opens, so cancelling leaves the row without the
			// button until the owner shows it again.
			v.setVisibility(View.GONE);
			delMessageModel = messageModel;
			customDialog.show();
		}
	}

	@Override
	public void doSomething() {
		customDialog.dismiss();
		// Guards against a confirm that arrives with no message picked.
		if (delMessageModel == null) {
			return;
		}
		// 按消息id和消息类型(sendway)删除
		DeleteMessageAsyncTask deleteMessageAsyncTask = new DeleteMessageAsyncTask(context, CommonApplication.USER_KEY,
				delMessageModel.getMessageid(), delMessageModel.getSendway());
		deleteMessageAsyncTask.setDeleteMessageListener(this);
		// The request runs in the background, and its result arrives on deleteMessageResult
		// because this adapter was set as the listener.
		deleteMessageAsyncTask.execute((Void) null);
	}

	@Override
	public void deleteMessageResult(String resultCode) {
		// Only the code "0" counts as success; null or any other code shows the failure toast and
		// sends nothing to the Handler.
		if (resultCode != null && resultCode.equals("0")) {
			Toast.makeText(context, "消息删除成功", Toast.LENGTH_SHORT).show();
			mHandler.sendEmptyMessage(0);
		} else {
			Toast.makeText(context, "消息删除失败", Toast.LENGTH_SHORT).show();
		}
	}
}
