/*
 * Lists delivery reminder messages with a title, send time, content, picture and an is-look
 * marker, and deletes a message after the user confirms. Tapping a row's delete icon writes that
 * message's send way and numeric id into the adapter's single dialog and shows the dialog. The
 * dialog reports back through doSomething, which runs a delete task with the user key. A result
 * code of "0" shows a success toast and sends empty message 0 to the handler given in the
 * constructor. The dialog's stored key and position are shared state: each tap overwrites them,
 * and doSomething reads whatever the last tap left.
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
import java.util.List;
import java.util.Map;

public class DeliveryRemindAdapter extends BaseAdapter implements ToDoListener,DeleteMessageListener{

	private List<MainMessageModel> userSysMessageModels = null;
	private Context context = null;
	private Handler mHandler;
	private NewCustomDialog customDialog;
	/**
	 * Maps each position to the delete icon of the row first bound at it. Entries are added once
	 * and never replaced, even though recycled rows move between positions.
	 */
	private Map<Integer,View> delViewMaps;
	@SuppressLint("UseSparseArrays")
	public DeliveryRemindAdapter(Context context,List<MainMessageModel> userSysMessageModels,Handler mHandler){
		this.context = context;
		this.mHandler = mHandler;
		this.delViewMaps = new HashMap<Integer,View>();
		this.userSysMessageModels = userSysMessageModels;
		this.customDialog = new NewCustomDialog(context, R.style.myDialogTheme);
		this.customDialog.setToDoListener(this);
		this.customDialog.setContentText("确定要删除该消息？");
		
		
	}

	public void refreshList(ArrayList<MainMessageModel> userSysMessageModels){
		for(MainMessageModel userSysMessageModel : userSysMessageModels){
			this.userSysMessageModels.add(userSysMessageModel);
		}
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return userSysMessageModels.size();
	}

	@Override
	public Object getItem(int position) {
		return userSysMessageModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Returns null for a position that has not been drawn yet.
	 */
	public View getDelView(int pos){
		return this.delViewMaps.get(pos);
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		// Rows are recycled through convertView, so every bind must reset per-item state. For that
		// reason the delete icon is hidden and the is-look marker is set on every call.
		if(convertView==null)
		{
			convertView=LayoutInflater.from(context).inflate(R.layout.delivery_remind_main_item, null);
			holder=new ViewHolder();
			holder.title = (TextView)convertView.findViewById(R.id.title_txt);
			holder.date = (TextView)convertView.findViewById(R.id.time_txt);
			holder.content = (TextView)convertView.findViewById(R.id.content_txt);
			holder.image = (ImageView)convertView.findViewById(R.id.item_img);
			holder.deleteIcon = (TextView)convertView.findViewById(R.id.delete_icon);
			holder.isLook=(TextView)convertView.findViewById(R.id.is_look);
			convertView.setTag(holder);

		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		if(!delViewMaps.containsKey(position)){
			delViewMaps.put(position,holder.deleteIcon);
		}
		holder.deleteIcon.setVisibility(View.GONE);
		MainMessageModel userSysMessageModel = userSysMessageModels.get(position);
		
		String titleStr = userSysMessageModel.getTitle();
		
		String date = userSysMessageModel.getSendtime();
		
		String msgDes = userSysMessageModel.getContent();
		String imgUrl = userSysMessageModel.getPciurl();
		
		String isLook=userSysMessageModel.getIslookup();
		holder.title.setText(titleStr);
		// The send time must be at least 16 characters long or substring throws. isLook must be
		// non-null, and only "1" shows the marker.
		holder.date.setText(date.substring(0, 16));
		holder.content.setText(msgDes);
		if(isLook.equals("1")){
			holder.isLook.setVisibility(View.VISIBLE);
		}else{
			holder.isLook.setVisibility(View.GONE);
		}
		
		// Picasso shows the default goods image while the picture loads and also when loading
		// fails.
		Picasso.with(context).load(imgUrl).
		placeholder(R.drawable.goods_shop_list_default_img).
		error(R.drawable.goods_shop_list_default_img).into(holder.image);
		
		holder.deleteIcon.setTag(position);
		// Each bind installs a new listener bound to this row's current model. A recycled icon
		// therefore deletes the message it now shows, not the one it showed before.
		holder.deleteIcon.setOnClickListener(new DeleteOnClickListener(userSysMessageModel));
		
		return convertView;
	}

	
	final class ViewHolder{
		private TextView title;
		private TextView date;
		private TextView content;
		private ImageView image;
		private TextView deleteIcon;
		private TextView isLook;
	}
	
	class DeleteOnClickListener implements OnClickListener{
			
		
			MainMessageModel userSysMessageModel;
			
			
			public DeleteOnClickListener(MainMessageModel userSysMessageModel) {
				super();
				
				this.userSysMessageModel = userSysMessageModel;
			}

			@Override
			public void onClick(View v) {
				

				// Hides the tapped icon first. It then stores the send way as the dialog key and
				// the message id as its position. The id must parse as an integer, or
				// Integer.valueOf throws NumberFormatException.
				v.setVisibility(View.GONE);
				
				customDialog.setObjectKey(userSysMessageModel.getSendway());
				customDialog.setPos(Integer.valueOf(userSysMessageModel.getMessageid()));
				customDialog.show();
				
				
			
			}
			
			 
		}

	@Override
	public void doSomething() {
		 // Dismisses the dialog first, then passes the user key, the stored id turned back into a
		 // string, and the send way to the task. execute takes one null argument because the
		 // task's parameters are Void.
		 customDialog.dismiss();
		DeleteMessageAsyncTask  deleteMessageAsyncTask = new DeleteMessageAsyncTask(context,CommonApplication.USER_KEY,
				 String.valueOf(customDialog.getPos()),customDialog.getObjectKey());
		deleteMessageAsyncTask.setDeleteMessageListener(this);
		deleteMessageAsyncTask.execute(new Void[]{null});
		
	}

	@Override
	public void deleteMessageResult(String resultCode) {
		// Only "0" counts as success. Null or any other code shows the failure toast and leaves
		// the handler unsignalled.
		if(resultCode != null && resultCode.equals("0")){
			Toast.makeText(context, "消息删除成功", Toast.LENGTH_SHORT).show();
			mHandler.sendEmptyMessage(0);
			
		}else{
			Toast.makeText(context, "消息删除失败", Toast.LENGTH_SHORT).show();
		}
	}
	
}
