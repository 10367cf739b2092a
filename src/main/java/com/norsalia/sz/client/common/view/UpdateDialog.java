/*
 * Asks whether to update, and routes each tap to that button's listener when one is set; otherwise
 * the tap only dismisses. The content text comes from setContentText. The url is held for callers
 * through getUrl and setUrl; the dialog neither shows nor opens it.
 */
package com.norsalia.sz.client.common.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norsalia.sz.client.main.R;

/**
 * 手动检查更新的提示框。确定交给 ToUpdaterListener.doUpdate()，取消交给 CancelListener.updateCancel()，
 * 没有监听时按钮只关闭对话框。url 为新版本的下载地址。
 */
public class UpdateDialog extends Dialog implements View.OnClickListener {

	private View dialogView;
	private TextView contentView;
	private ToUpdaterListener toUpdaterListener;
	private CancelListener cancelListener;
	private String url;

	@SuppressLint("InflateParams")
	public UpdateDialog(Context context, int theme) {
		super(context, theme);
		// This layout also has a dialog_title view, which UpdateNoticeDialog reads; this class
		// leaves that title as the layout defines it.
		dialogView = LayoutInflater.from(context).inflate(R.layout.update_notice_dialog_layout, null);
		setContentView(dialogView);
		contentView = (TextView) dialogView.findViewById(R.id.dialog_content_text);
		dialogView.findViewById(R.id.ok_btn).setOnClickListener(this);
		dialogView.findViewById(R.id.cancel_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok_btn:
			// Once a listener is set, nothing here dismisses, so the listener must close the
			// dialog if it should close.
			if (toUpdaterListener != null) {
				toUpdaterListener.doUpdate();
			} else {
				dismiss();
			}
			break;
		case R.id.cancel_btn:
			if (cancelListener != null) {
				cancelListener.updateCancel();
			} else {
				dismiss();
			}
			break;
		default:
			break;
		}
	}

	public void setContentText(String content) {
		contentView.setText(content);
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setToUpdaterListener(ToUpdaterListener toUpdaterListener) {
		this.toUpdaterListener = toUpdaterListener;
	}

	public void setCancelListener(CancelListener cancelListener) {
		this.cancelListener = cancelListener;
	}

	/** 确定（去更新） */
	public interface ToUpdaterListener {
		void doUpdate();
	}

	/** 取消 */
	public interface CancelListener {
		void updateCancel();
	}
}
