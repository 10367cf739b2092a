/*
 * Dialog offering two share targets, friend and friend zone, plus a Cancel that dismisses it. The
 * constructor inflates choose_share_dialog and wires the three views to one click handler. Each
 * target calls the optional ShareItemOnClickListener without dismissing, so that listener decides
 * when to close. Taps outside the window are set not to close it.
 */
package com.norsalia.sz.client.common.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.norsalia.sz.client.main.R;

public class ChooseShareDialog extends Dialog implements View.OnClickListener {

	private LayoutInflater mInflater;
	private View shareView;
	private ShareItemOnClickListener shareItemOnClickListener;

	@SuppressLint("InflateParams")
	public ChooseShareDialog(Context context, int theme) {
		super(context, theme);
		mInflater = LayoutInflater.from(context);
		// Taps outside the window do not cancel this dialog, so the user has to pick a target or
		// press Cancel.
		setCanceledOnTouchOutside(false);
		shareView = mInflater.inflate(R.layout.choose_share_dialog, null);
		setContentView(shareView);
		initView();
	}

	private void initView() {
		shareView.findViewById(R.id.cancel_btn).setOnClickListener(this);
		shareView.findViewById(R.id.share_to_friend).setOnClickListener(this);
		shareView.findViewById(R.id.share_to_friend_zone).setOnClickListener(
				this);
	}

	@Override
	public void onClick(View v) {
		// Dispatch is by view id; an unknown id falls to default and is ignored.
		switch (v.getId()) {
		case R.id.cancel_btn:
			dismiss();
			break;
		case R.id.share_to_friend_zone:
			if (shareItemOnClickListener != null) {
				shareItemOnClickListener.shareToZoneClick();
			}
			break;
		case R.id.share_to_friend:
			if (shareItemOnClickListener != null) {
				shareItemOnClickListener.shareFriendClick();
			}
			break;
		default:
			break;
		}
	}

	public ShareItemOnClickListener getShareItemOnClickListener() {
		return shareItemOnClickListener;
	}

	public void setShareItemOnClickListener(ShareItemOnClickListener shareItemOnClickListener) {
		this.shareItemOnClickListener = shareItemOnClickListener;
	}

	public interface ShareItemOnClickListener {
		void shareFriendClick();

		void shareToZoneClick();
	}
}
