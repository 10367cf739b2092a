/*
 * Shows a shop's goods consultations as list rows and lets the shop reply to or delete each one.
 * getView binds each MessageModel to a row and wires the reply button to a shared RefuseDialog and
 * the delete icon to a shared confirm dialog. Both dialogs call back into this adapter, which
 * starts a network task and gets the outcome through a listener method. On success it sends
 * message 0 to the owner's Handler and leaves messageModels unchanged, so reloading the data is up
 * to the Handler's owner.
 */
package com.norsalia.sz.client.activity.mainpage.shop.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.norsalia.jy.base.utils.Tools;
import com.norsalia.sz.client.activity.mainpage.shop.net.AddShopReplyAsyncTask;
import com.norsalia.sz.client.activity.mainpage.user.model.MessageModel;
import com.norsalia.sz.client.activity.mainpage.user.net.DeleteConsultInfoFromNet;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.view.NewCustomDialog;
import com.norsalia.sz.client.common.view.RefuseDialog;
import com.norsalia.sz.client.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("UseSparseArrays") 
public class GoodsConsultListAdapter extends BaseAdapter implements RefuseDialog.ToDoListenerRefuse, 
NewCustomDialog.ToDoListener, AddShopReplyAsyncTask.AddShopReplyListener, DeleteConsultInfoFromNet.DeleteConsultInfoListener{
	/**
	 * Held by reference, not copied, so refreshList also appends into the list the caller passed
	 * in.
	 */
	private ArrayList<MessageModel> messageModels = null;
	private Context context = null;
	private Handler mHandler;
	private RefuseDialog refuseDialog;
	/**
	 * Created once and reused for every delete; DeleteOnClickListener stores the target message
	 * key in it and doSomething() reads it back.
	 */
	private NewCustomDialog customDialog;
	
	@SuppressLint("UseSparseArrays")
	private Map<Integer, View> viewMaps = new HashMap<Integer, View>();
	/**
	 * Delete icon of each position bound at least once; getDelView returns null for positions
	 * never drawn.
	 */
	private Map<Integer, View> delViewMaps;
	
	public GoodsConsultListAdapter(Context context, ArrayList<MessageModel> messageModels, Handler mHandler){
		this.context = context;
		this.mHandler = mHandler;
		delViewMaps = new HashMap<Integer, View>();
		this.messageModels = messageModels;
		customDialog = new NewCustomDialog(context, R.style.myDialogTheme);
		customDialog.setToDoListener(this);
		customDialog.setContentText("确定要删除该消息？");
	}

	/**
	 * Appends a page of items without filtering duplicates, then redraws once after all are added.
	 */
	public void refreshList(ArrayList<MessageModel> userSysMessageModels) {
		for (MessageModel userSysMessageModel : userSysMessageModels) {
			messageModels.add(userSysMessageModel);
		}
		
		this.notifyDataSetChanged();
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
	
	/**
	 * Lets the owner reveal one row's delete icon; every bind hides it again, so it stays visible
	 * only until that row is next drawn.
	 */
	public View getDelView(int pos){
		return delViewMaps.get(pos);
	}

	@SuppressLint("InflateParams") @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolder holder;
		if (viewMaps.get(position) == null) {
			view = LayoutInflater.from(context).inflate(R.layout.goods_consult_item, null);
			
			holder = new ViewHolder();
			holder.good_name = (TextView) view.findViewById(R.id.good_name);
			holder.userAsk = (TextView) view.findViewById(R.id.ask_content);
			holder.askTime = (TextView) view.findViewById(R.id.ask_time);
			holder.shopReply = (TextView) view.findViewById(R.id.answer_content);
			holder.replyTime = (TextView) view.findViewById(R.id.answer_time);
			holder.noAnswer = (TextView) view.findViewById(R.id.no_answer);
			holder.good_img = (ImageView) view.findViewById(R.id.good_img);
			holder.replyImg = (ImageView) view.findViewById(R.id.reply_icon);
			holder.replyBtn = (TextView) view.findViewById(R.id.reply_button);
			holder.delete_icon = (TextView) view.findViewById(R.id.delete_icon);
			holder.shop_reply_layout = (LinearLayout) view.findViewById(R.id.shop_reply_layout);
			view.setTag(holder);
			viewMaps.put(position, view);
		} else {
			view = viewMaps.get(position);
			holder = (ViewHolder) view.getTag();
		}
		
		if (!delViewMaps.containsKey(position)) {
			delViewMaps.put(position, holder.delete_icon);
		}
		holder.delete_icon.setVisibility(View.GONE);
		final MessageModel messageModel = messageModels.get(position);
		String replystatus = messageModel.getReplystatus();
		String msginfo = messageModel.getMsginfo();
		holder.userAsk.setText(msginfo);
		holder.good_name.setText(messageModel.getGoodsname());
		holder.askTime.setText(messageModel.getTime());
		
		holder.delete_icon.setTag(messageModel);
		// A fresh listener on each bind captures the model now at this position, so a tap deletes
		// the right message even after the list grows.
		holder.delete_icon.setOnClickListener(new DeleteOnClickListener(messageModel));
		// Status "1" means unanswered: the reply button and notice are shown and the reply block
		// is hidden. A null status throws here. The else branch sets the text and restores the
		// answered visibility, so a cached row is shown correctly.
		if (replystatus.equals("1")) {
			holder.replyBtn.setVisibility(View.VISIBLE);
			holder.shop_reply_layout.setVisibility(View.GONE);
			holder.noAnswer.setVisibility(View.VISIBLE);
			holder.noAnswer.setText("您有一条新的商品咨询！");
		} else {
			holder.replyBtn.setVisibility(View.GONE);
			holder.shop_reply_layout.setVisibility(View.VISIBLE);
			holder.noAnswer.setVisibility(View.GONE);
			holder.shopReply.setText(messageModel.getReplyinfo());
		}
		
		Picasso.with(context).load(Tools.getSmallPicUrl(
		messageModel.getGoodspics(), 1)).placeholder(R.drawable.goods_shop_list_default_img)
		.error(R.drawable.goods_shop_list_default_img).into(holder.good_img);
		
		holder.replyBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Built lazily on the first tap and then reused; setMessageModel runs on every tap
				// so doSomething(String) replies to the row tapped last.
				if (refuseDialog == null) {
					refuseDialog = new RefuseDialog(context, R.style.myDialogTheme, 2);
				}
				refuseDialog.setMessageModel(messageModel);
				refuseDialog.setToDoListenerRefuse(GoodsConsultListAdapter.this);
				refuseDialog.show();
			}
		});
		
		return view;
	}
	final class ViewHolder{
		public TextView good_name;
		public TextView userAsk;
		public TextView askTime;
		public TextView shopReply;
		public TextView replyTime;
		public TextView noAnswer;
		public TextView replyBtn;
		public TextView delete_icon;
		public ImageView good_img;
		public ImageView replyImg;
		public LinearLayout shop_reply_layout;
	}
	
	/**
	 * Called by the reply dialog with the typed text. Empty text only shows a hint and does not
	 * dismiss the dialog; otherwise the reply is posted with the message key, goods key and shop
	 * key, and the result arrives in addShopReplyResult.
	 */
	@Override
	public void doSomething(String refuseReasonStr) {
		final MessageModel messageModel = refuseDialog.getMessageModel();
		if (!refuseReasonStr.equals("")) {
			AddShopReplyAsyncTask addShopReplyAsyncTask = new AddShopReplyAsyncTask(context, messageModel.getMsgkey(), 
					messageModel.getGoodskey(), CommonApplication.SHOP_KEY, refuseReasonStr);
			addShopReplyAsyncTask.setAddShopReplyListener(this);
			addShopReplyAsyncTask.execute();
		} else {
			Toast.makeText(context, "请输入回复内容!", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Dismisses the reply dialog whatever the outcome. Only "0" is success and sends message 0;
	 * other codes are a failed reply and null is reported as a network problem.
	 * notifyDataSetChanged rebinds the same models, so a row turns answered only once the owner
	 * updates its status.
	 */
	@Override
	public void addShopReplyResult(String resultCode) {
		refuseDialog.dismiss();
		if (resultCode != null) {
			if (resultCode.equals("0")) {
				Tools.showToast(context, "添加回复成功!");
				mHandler.sendEmptyMessage(0);
				this.notifyDataSetChanged();
			} else {
				Tools.showToast(context, "添加回复失败!");
			}
		} else {
			Tools.showToast(context, "请求失败，请检查网络连接!");
		}
		
	}
	
	/**
	 * Hides the tapped icon at once and opens the shared confirm dialog primed with this row's
	 * message key.
	 */
	class DeleteOnClickListener implements View.OnClickListener {
		MessageModel messageModel = null;
		
		public DeleteOnClickListener(MessageModel messageModel) {
			this.messageModel = messageModel;
		}
		
		@Override
		public void onClick(View v) {
			v.setVisibility(View.GONE);
			customDialog.setObjectKey(messageModel.getMsgkey());
			customDialog.show();
		}

	}
	/**
	 * Runs on confirm of the delete dialog: dismisses it and deletes the message whose key
	 * DeleteOnClickListener stored, passing an empty second argument and the shop key; the outcome
	 * comes back in deleteConsultResult.
	 */
	@Override
	public void doSomething() {
	    customDialog.dismiss();
	    DeleteConsultInfoFromNet deleteConsultInfoFromNet = new DeleteConsultInfoFromNet(context, customDialog.getObjectKey(), "", CommonApplication.SHOP_KEY);
	    deleteConsultInfoFromNet.setDeleteConsultInfoListener(this);
	    deleteConsultInfoFromNet.execute(new Void[]{null});
	}
	/**
	 * Only "0" is success; null and every other code show the failure toast. The row is not
	 * removed here, message 0 asks the owner to reload.
	 */
	@Override
	public void deleteConsultResult(String resultCode) {
		if (resultCode != null && resultCode.equals("0")) {
			Toast.makeText(context, "消息删除成功", Toast.LENGTH_SHORT).show();
			mHandler.sendEmptyMessage(0);
		} else {
			Toast.makeText(context, "消息删除失败", Toast.LENGTH_SHORT).show();
		}
	}
	
}
