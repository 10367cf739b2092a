/*
 * Dialog offering two actions on another user, adding a friend or sending a private message, plus
 * a Cancel that only dismisses. The constructor inflates choose_friend_meesgae_dialog and wires
 * all three views to one click handler. Callers then set the title, the target user id and the
 * listener. Neither action closes the dialog, so the listener must dismiss it if needed. The add
 * action passes the stored toUserId, while the private-message action passes nothing.
 */
package com.norsalia.sz.client.common.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norsalia.sz.client.main.R;

@SuppressLint("InflateParams")
public class ChooseFriendsDialog extends Dialog implements View.OnClickListener{

	private LayoutInflater mInflater;
	private View dialogView;
	private ChooseFriendListener  chooseFriendListener;
	private TextView dialogText;
	private String toUserId;
	@SuppressLint("InflateParams")
	public ChooseFriendsDialog(Context context, int theme) {
		super(context, theme);
		mInflater = LayoutInflater.from(context);
		dialogView = mInflater.inflate(R.layout.choose_friend_meesgae_dialog, null);
		setContentView(dialogView);
		initView();
	}

	private void initView() {
		dialogView.findViewById(R.id.cancel_btn).setOnClickListener(this);
		dialogView.findViewById(R.id.add_friends_text).setOnClickListener(this);
		dialogView.findViewById(R.id.send_private_text).setOnClickListener(this);
		// The title view is resolved in the constructor, so setDialogTitle works right after
		// construction.
		dialogText  = (TextView) dialogView.findViewById(R.id.dialog_title);
	}
	public void setDialogTitle(String dialogTitle){
		dialogText.setText(dialogTitle);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_btn:
			dismiss();
			break;
		case R.id.add_friends_text:
			if(chooseFriendListener != null){
				// toUserId is read at click time; it is null if setToUserId was never called.
				chooseFriendListener.addFriend(toUserId);
			}
			break;
			
		case R.id.send_private_text:
			if(chooseFriendListener != null){
				// The dialog stays open after this callback, just as it does for the add action.
				chooseFriendListener.sendPrivate();
			}
			break;
		default:
			break;
		}
	}

	public ChooseFriendListener getChooseListener() {
		return chooseFriendListener;
	}

	public void setChooseFriendListener(ChooseFriendListener chooseFriendListener) {
		this.chooseFriendListener = chooseFriendListener;
	}
	
	

	public String getToUserId() {
		return toUserId;
	}

	public void setToUserId(String toUserId) {
		this.toUserId = toUserId;
	}

	public interface ChooseFriendListener{
		void addFriend(String toUserId);
		void sendPrivate();
	}
}
