/*
 * Shows a new-version notice. setContentText fills the title with a string resource plus the
 * version code, and turns the description's HTML line breaks into newlines. Both buttons always
 * dismiss first and only then call their optional listener, so a listener cannot keep the dialog
 * open. The url is kept for callers and is not read here.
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
 * 启动时的新版本提示：标题显示版本号，内容为更新说明（"<br>" 换行）；
 * 确定、取消都会关闭对话框，再通知各自的监听。url 为新版本的下载地址。
 */
public class UpdateNoticeDialog extends Dialog implements View.OnClickListener {

	private View dialogView;
	private TextView titleView;
	private TextView contentView;
	private ToDoListener toDoListener;
	private CancelBtnListener cancelBtnListener;
	private String url;

	@SuppressLint("InflateParams")
	public UpdateNoticeDialog(Context context, int theme) {
		super(context, theme);
		dialogView = LayoutInflater.from(context).inflate(R.layout.update_notice_dialog_layout, null);
		setContentView(dialogView);
		titleView = (TextView) dialogView.findViewById(R.id.dialog_title);
		contentView = (TextView) dialogView.findViewById(R.id.dialog_content_text);
		dialogView.findViewById(R.id.ok_btn).setOnClickListener(this);
		dialogView.findViewById(R.id.cancel_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok_btn:
			// Because the dialog is dismissed before the callback, a listener that opens another
			// dialog or screen does so with this one already gone.
			dismiss();
			if (toDoListener != null) {
				toDoListener.doSomething();
			}
			break;
		case R.id.cancel_btn:
			dismiss();
			if (cancelBtnListener != null) {
				cancelBtnListener.cancel();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * @param versionDesc 更新说明
	 * @param versionCode 新版本号
	 */
	public void setContentText(String versionDesc, String versionCode) {
		// Example: versionCode "2.1" gives the resource text, a space and "2.1"; a null code
		// leaves the resource text with a trailing space.
		titleView.setText(getContext().getString(R.string.views_update_title) + " " + (versionCode == null ? "" : versionCode));
		// Both "<br/>" and "<br>" become newlines, so "A<br>B<br/>C" shows three lines. Other
		// spellings such as "<br />" stay as typed, and a null description shows nothing.
		contentView.setText(versionDesc == null ? "" : versionDesc.replace("<br/>", "\n").replace("<br>", "\n"));
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setToDoListener(ToDoListener toDoListener) {
		this.toDoListener = toDoListener;
	}

	public void setCancelBtnListener(CancelBtnListener cancelBtnListener) {
		this.cancelBtnListener = cancelBtnListener;
	}

	/** 确定（更新）的回调 */
	public interface ToDoListener {
		void doSomething();
	}

	/** 取消的回调 */
	public interface CancelBtnListener {
		void cancel();
	}
}
