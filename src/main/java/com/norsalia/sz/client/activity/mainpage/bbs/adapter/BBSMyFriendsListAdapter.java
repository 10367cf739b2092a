/*
 * Shows a list of the user's friends with an avatar, a nickname and a delete button for each, and
 * runs server requests that change the list. A delete click records the friend's key and row in
 * the shared confirmation dialog and shows it. Confirming calls back into doSomething, which
 * starts a DeleteFriendAsyncTask. On a result code of "0", that task's listener removes the friend
 * by key. A separate click handler can start a MessageFilterAsyncTask whose result flips a
 * friend's screen flag through updateResult.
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

import com.android.volley.toolbox.ImageLoader;
import com.norsalia.jy.base.common.view.CircleImageView;
import com.norsalia.sz.client.activity.mainpage.BitmapCache;
import com.norsalia.sz.client.activity.mainpage.bbs.model.BBSMyFriendsModel;
import com.norsalia.sz.client.activity.mainpage.bbs.net.DeleteFriendAsyncTask;
import com.norsalia.sz.client.activity.mainpage.bbs.net.MessageFilterAsyncTask;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.view.NewCustomDialog;
import com.norsalia.sz.client.main.R;

import java.util.ArrayList;

/**
 * Acts as the list adapter and also as the listener for the filter task, the delete task and the
 * dialog, so every callback edits the same myFriendsModels list.
 */
public class BBSMyFriendsListAdapter extends BaseAdapter implements MessageFilterAsyncTask.UpdateFriendListener , DeleteFriendAsyncTask.DeleteFriendListener,NewCustomDialog.ToDoListener{
    private Context context;
    private ArrayList<BBSMyFriendsModel> myFriendsModels;
    private LayoutInflater mInflater;
    /**
     * Keeps only the most recent filter task, because each ScreenOnClick replaces it.
     */
    private MessageFilterAsyncTask messageFilterAsyncTask=null;
    private NewCustomDialog customDialog;
    private BitmapCache bitmapCache;
    private ImageLoader imLoader;

    public BBSMyFriendsListAdapter(Context context, ArrayList<BBSMyFriendsModel> myFriendsModels) {
        this.context = context;
        this.myFriendsModels = myFriendsModels;
        this.mInflater = LayoutInflater.from(context);
        // Built once and reused for every row, so it holds only one friend at a time; each delete
        // click overwrites the key and position held by the dialog.
        customDialog=new NewCustomDialog(context, R.style.myDialogTheme);
        customDialog.setToDoListener(this);
        customDialog.setContentText("是否删除该好友?");
        bitmapCache = BitmapCache.getInstance(context);
        imLoader = new ImageLoader(CommonApplication.mQueue, bitmapCache);
    }

    /**
     * Appends to the current list rather than replacing it. A null argument throws
     * NullPointerException in the for-each loop.
     */
    public void refreshFriendsList(ArrayList<BBSMyFriendsModel> friendsModels) {
        for (BBSMyFriendsModel friendsModel : friendsModels) {
            this.myFriendsModels.add(friendsModel);
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows instead of failing.
        return this.myFriendsModels != null ? this.myFriendsModels.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null only for a null or empty list. On a non-empty list, an out-of-range
        // position still throws IndexOutOfBoundsException.
        return this.myFriendsModels != null && this.myFriendsModels.size() > 0 ? this.myFriendsModels.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyFriendsViewHolder myFriendsViewHolder;
        // Standard recycling: the row is inflated once, and its child views are cached in a holder
        // stored as the view's tag.
        if (convertView == null) {
            myFriendsViewHolder = new MyFriendsViewHolder();
            convertView = mInflater.inflate(R.layout.bbs_my_friends_item, null);
            myFriendsViewHolder.friendsName = (TextView) convertView.findViewById(R.id.friend_name);
            myFriendsViewHolder.friendsImg = (CircleImageView) convertView.findViewById(R.id.friend_head);
            myFriendsViewHolder.friendDelImg = (ImageView) convertView.findViewById(R.id.del_friend_img);
            convertView.setTag(myFriendsViewHolder);

        } else {
            myFriendsViewHolder = (MyFriendsViewHolder) convertView.getTag();
        }
        BBSMyFriendsModel myFriendsModel = this.myFriendsModels.get(position);

        String friendName = myFriendsModel.getNickname();
        String headImgUrl = myFriendsModel.getHeadportrait();

        myFriendsViewHolder.friendsName.setText(friendName);
        // The default and error images are both set before the URL, so a recycled row never
        // briefly shows a previous friend's avatar, and a failed load falls back to the default
        // icon.
        myFriendsViewHolder.friendsImg.setDefaultImageResId(R.drawable.user_icon_default);
        myFriendsViewHolder.friendsImg.setErrorImageResId(R.drawable.user_icon_default);
        myFriendsViewHolder.friendsImg.setImageUrl(headImgUrl, imLoader);

        // The delete button carries the friend's key in its tag. The click handler passes that key
        // on to the dialog.
        myFriendsViewHolder.friendDelImg.setTag(myFriendsModel.getHeuserkey());
        // A new listener is attached on every bind, so a recycled row always holds the position it
        // was last bound to.
        myFriendsViewHolder.friendDelImg.setOnClickListener(new DeleteUserOnClick(position));

        return convertView;
    }

    @Override
    public void updateResult(String resultCode, String updateType,int pos) {
        if (resultCode.equals("0")) {
            if (updateType.equals("0")) {
                this.myFriendsModels.get(pos).setScreen("1");
            } else if (updateType.equals("1")) {
                this.myFriendsModels.get(pos).setScreen("0");
            }
            this.notifyDataSetChanged();
        }

    }

    @Override
    public void deleteResult(String resultCode) {
        if (resultCode.equals("0")) {
            myFriendsModels.remove(customDialog.getPos());
            this.notifyDataSetChanged();
        }
    }

    private class MyFriendsViewHolder {
        private TextView friendsName;
        private CircleImageView friendsImg;
        private ImageView friendDelImg;
    }

    class ScreenOnClick implements View.OnClickListener {

        private int pos;

        public ScreenOnClick(int pos) {
            this.pos = pos;
        }

        @Override
        public void onClick(View v) {
            // Expects the clicked view's tag to be a BBSMyFriendsModel. The friend's current
            // screen value is sent as the update type, which updateResult later inverts.
            BBSMyFriendsModel myFriendModel = (BBSMyFriendsModel) v.getTag();
            String isScreen = myFriendModel.getScreen();

            messageFilterAsyncTask = new MessageFilterAsyncTask(context);
            messageFilterAsyncTask.setToUserKey(myFriendModel.getHeuserkey());
            messageFilterAsyncTask.setUpdateType(isScreen);
            messageFilterAsyncTask.setPos(pos);
            messageFilterAsyncTask.setUpdateFriendListener(BBSMyFriendsListAdapter.this);
            messageFilterAsyncTask.execute((Void) null);

        }
    }

    class DeleteUserOnClick implements View.OnClickListener {

        int pos;

        public DeleteUserOnClick(int pos) {
            this.pos = pos;
        }

        @Override
        public void onClick(View v) {
            customDialog.setUserKey((String) v.getTag());
            customDialog.setPos(pos);
            customDialog.show();
        }
    }

    @Override
    public void doSomething() {
        DeleteFriendAsyncTask deleteFriendAsyncTask=new DeleteFriendAsyncTask(context);
        final String userKey = customDialog.getUserKey();
        deleteFriendAsyncTask.setToUserKey(userKey);
        // This anonymous listener removes the friend by key rather than by stored position, so
        // rows that shifted after the click do not cause the wrong friend to be deleted.
        deleteFriendAsyncTask.setDeleteFriendListener(new DeleteFriendAsyncTask.DeleteFriendListener() {
            @Override
            public void deleteResult(String resultCode) {
                if (resultCode.equals("0")) {
                    removeFriend(userKey);
                }
            }
        });
        deleteFriendAsyncTask.execute((Void)null);
        // The dialog closes right after the request starts, without waiting for the server.
        customDialog.dismiss();
    }

    /**
     * Removes only the first row whose key matches, then stops. A null key, or a key with no
     * match, leaves the list unchanged and does not notify.
     */
    private void removeFriend(String userKey) {
        for (int i = 0; i < myFriendsModels.size(); i++) {
            if (userKey != null && userKey.equals(myFriendsModels.get(i).getHeuserkey())) {
                myFriendsModels.remove(i);
                this.notifyDataSetChanged();
                return;
            }
        }
    }

}
