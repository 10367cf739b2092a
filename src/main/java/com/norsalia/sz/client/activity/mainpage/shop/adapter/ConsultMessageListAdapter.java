/*
 * Shows the user's consultation messages about goods, each with its reply status, and deletes one
 * through a confirm dialog and a network task. Row views are cached per position in viewMaps, and
 * the convertView argument is ignored. Each row's delete icon is also recorded in delViewMaps so
 * the owner can reach it through getDelView. Tapping an icon hides it, puts the message key on the
 * shared dialog and shows the dialog. Confirming runs doSomething, and the result returns to
 * deleteConsultResult, which shows a toast and, on success, signals the owner's handler. The
 * adapter never removes the item from its own list.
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
import com.norsalia.sz.client.activity.mainpage.user.model.MessageModel;
import com.norsalia.sz.client.activity.mainpage.user.net.DeleteConsultInfoFromNet;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.view.NewCustomDialog;
import com.norsalia.sz.client.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 商品的咨询列表
 */
@SuppressLint("UseSparseArrays")
public class ConsultMessageListAdapter extends BaseAdapter implements NewCustomDialog.ToDoListener,
        DeleteConsultInfoFromNet.DeleteConsultInfoListener {
    /**
     * Held by reference. refreshList appends to it, so the caller's list grows as well.
     */
    private List<MessageModel> messageModels = null;
    private Context context = null;
    private NewCustomDialog customDialog;
    /**
     * Both maps are keyed by list position, not by message key. Once a position has a view, later
     * binds of that position reuse the same View and only rebind it to whatever model now sits at
     * that position.
     */
    private Map<Integer, View> delViewMaps = new HashMap<Integer, View>();
    private Map<Integer, View> viewMaps = new HashMap<Integer, View>();

    private Handler mHandler;

    public ConsultMessageListAdapter(Context context, List<MessageModel> messageModels, Handler mHandler) {
        this.context = context;
        this.mHandler = mHandler;
        this.messageModels = messageModels;
        // There is a single dialog per adapter. The message key travels through setObjectKey and
        // getObjectKey, so confirming deletes the message whose icon was tapped last.
        customDialog = new NewCustomDialog(context, R.style.myDialogTheme);
        customDialog.setToDoListener(this);
        customDialog.setContentText("确定要删除该消息？");
    }

    /**
     * Appends the new messages in order after the existing ones. A null argument throws
     * NullPointerException from the for-each loop.
     */
    public void refreshList(ArrayList<MessageModel> userSysMessageModels) {
        for (MessageModel userSysMessageModel : userSysMessageModels) {
            messageModels.add(userSysMessageModel);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messageModels.size();
    }

    @Override
    public Object getItem(int arg0) {
        return messageModels.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    /**
     * Returns null for any position that getView has not bound yet.
     */
    public View getDelView(int pos) {
        return delViewMaps.get(pos);
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int pos, View convertView, ViewGroup arg2) {
        View convertView2;
        ViewHolder holder;
        // Example: after position 2 has been bound once, every later call for position 2 returns
        // that same View object, whatever convertView holds.
        if (viewMaps.get(pos) == null) {
            convertView2 = LayoutInflater.from(context).inflate(R.layout.goods_consult_item, null);
            holder = new ViewHolder();
            holder.goodName = (TextView) convertView2.findViewById(R.id.good_name);
            holder.userAsk = (TextView) convertView2.findViewById(R.id.ask_content);//用户咨询内容
            holder.askTime = (TextView) convertView2.findViewById(R.id.ask_time);//咨询时间
            holder.shopReply = (TextView) convertView2.findViewById(R.id.answer_content);//商店回复内容
            holder.replyTime = (TextView) convertView2.findViewById(R.id.answer_time);
            holder.noAnswer = (TextView) convertView2.findViewById(R.id.no_answer);
            holder.goodImg = (ImageView) convertView2.findViewById(R.id.good_img);
            holder.replyImg = (ImageView) convertView2.findViewById(R.id.reply_icon);
            holder.delete_icon = (TextView) convertView2.findViewById(R.id.delete_icon);

            holder.shop_reply_layout = (LinearLayout) convertView2.findViewById(R.id.shop_reply_layout);

            convertView2.setTag(holder);
            viewMaps.put(pos, convertView2);
        } else {
            convertView2 = viewMaps.get(pos);
            holder = (ViewHolder) convertView2.getTag();
        }

        // Only the first icon seen for a position is recorded. Because a position's view never
        // changes, the recorded icon always belongs to the view that getView returns.
        if (!delViewMaps.containsKey(pos)) {
            delViewMaps.put(pos, holder.delete_icon);
        }
        // Every bind hides the icon again. The owner can show it through getDelView.
        holder.delete_icon.setVisibility(View.GONE);
        MessageModel messageModel = messageModels.get(pos);
        String lookup = messageModel.getIslookup();
        String replystatus = messageModel.getReplystatus();
        // replystatus and islookup are compared by calling equals on them, so a null value throws.
        // Any value other than "0" or "1" changes neither the reply text nor the notice, leaving
        // what an earlier bind of this position set.
        if (replystatus.equals("0")) {    //replystatus:0已经有回复，1还没有回复
            holder.shopReply.setText(messageModel.getReplyinfo());
            if (lookup.equals("1")) {    //0用户已查看，islookup为1的话，表示有新回复
                holder.noAnswer.setVisibility(View.VISIBLE);
                holder.noAnswer.setText("您有一条新的商家回复！");
            } else if (lookup.equals("0")) {
                holder.noAnswer.setVisibility(View.GONE);
            }

        } else if (replystatus.equals("1")) {    //没有商家回复
            holder.noAnswer.setVisibility(View.VISIBLE);
            holder.noAnswer.setText("商家暂无回复...");
            holder.shop_reply_layout.setVisibility(View.GONE);
        }

        // The listener carries its own copy of the model reference and does not read this tag.
        holder.delete_icon.setTag(messageModel);
        holder.delete_icon.setOnClickListener(new DeleteOnClickListener(messageModel));

        Picasso.with(context).load(Tools.getSmallPicUrl(messageModel.getGoodspics(), 1)).placeholder(R.drawable.goods_shop_list_default_img).error(R.drawable.goods_shop_list_default_img).into(holder.goodImg);
        holder.goodName.setText(messageModel.getGoodsname());
        holder.askTime.setText(messageModel.getTime());
        holder.userAsk.setText(messageModel.getMsginfo());
        return convertView2;
    }

    class DeleteOnClickListener implements View.OnClickListener {
        MessageModel messageModel;

        public DeleteOnClickListener(MessageModel messageModel) {
            this.messageModel = messageModel;
        }

        @Override
        public void onClick(View v) {
            // The icon is hidden as soon as it is tapped, before the user confirms or cancels.
            v.setVisibility(View.GONE);
            customDialog.setObjectKey(messageModel.getMsgkey());
            customDialog.show();
        }
    }

    final class ViewHolder {
        public TextView goodName;
        public TextView userAsk;
        public TextView shopReply;
        public TextView replyTime;
        public TextView noAnswer;
        public TextView delete_icon;
        public ImageView goodImg;
        public ImageView replyImg;
        public TextView askTime;//咨询时间

        public LinearLayout shop_reply_layout;    //商家回复内容
    }

    @Override
    public void doSomething() {
        // The dialog is dismissed first; its object key stays readable for the request built next.
        customDialog.dismiss();
        DeleteConsultInfoFromNet deleteConsultInfoFromNet = new DeleteConsultInfoFromNet(context, customDialog.getObjectKey(), CommonApplication.USER_KEY, "");
        deleteConsultInfoFromNet.setDeleteConsultInfoListener(this);
        // The listener is set before execute so the result reaches deleteConsultResult.
        deleteConsultInfoFromNet.execute((Void) null);
    }

    @Override
    public void deleteConsultResult(String resultCode) {
        // Only "0" counts as success; null or any other code shows the failure toast. On success
        // the handler receives what = 0, and reloading the list is left to that handler.
        if (resultCode != null && resultCode.equals("0")) {
            Toast.makeText(context, "消息删除成功", Toast.LENGTH_SHORT).show();
            mHandler.sendEmptyMessage(0);
        } else {
            Toast.makeText(context, "消息删除失败", Toast.LENGTH_SHORT).show();
        }
    }
}
