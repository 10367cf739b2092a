/*
 * Builds its view once in the constructor; the setters only change text, callbacks and stored
 * values, so one instance can be shown again with new content. Because dismiss runs first, a
 * callback may open another dialog without this one still showing, and the stored values stay
 * readable inside it.
 */
package com.norsalia.sz.client.common.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norsalia.sz.client.activity.mainpage.shopping.GroupBean;
import com.norsalia.sz.client.main.R;

/**
 * 通用确认对话框：确定、取消都会关闭对话框，再通知各自的监听。
 * objectKey、pos、userKey、phoneNumber、groupBean 供调用方在 show() 前存放、在回调里读回。
 */
public class NewCustomDialog extends Dialog implements View.OnClickListener {

	private View dialogView;
	private TextView contentView;
	private TextView okBtn;
	private TextView cancelBtn;
	private ToDoListener toDoListener;
	private CancelBtnListener cancelBtnListener;
	private String objectKey;
	private int pos;
	private String userKey;
	private String phoneNumber;
	private GroupBean groupBean;

	@SuppressLint("InflateParams")
	public NewCustomDialog(Context context, int theme) {
		super(context, theme);
		dialogView = LayoutInflater.from(context).inflate(R.layout.new_custom_dialog_layout, null);
		setContentView(dialogView);
		contentView = (TextView) dialogView.findViewById(R.id.dialog_content_text);
		okBtn = (TextView) dialogView.findViewById(R.id.ok_btn);
		cancelBtn = (TextView) dialogView.findViewById(R.id.cancel_btn);
		okBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok_btn:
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

	/** 提示内容，其中的 "<br>" 换行 */
	public void setContentText(String content) {
		// Null shows as empty text; both break tag forms become newlines, so "a<br/>b<br>c" shows
		// on three lines.
		contentView.setText(content == null ? "" : content.replace("<br/>", "\n").replace("<br>", "\n"));
	}

	/** 按钮文字，null 保持原样 */
	public void setOkCancelBtnText(String okText, String cancelText) {
		// Either text can be null to keep the layout's label; for example, ("Delete", null)
		// changes only the OK button.
		if (okText != null) {
			okBtn.setText(okText);
		}
		if (cancelText != null) {
			cancelBtn.setText(cancelText);
		}
	}

	public void setToDoListener(ToDoListener toDoListener) {
		this.toDoListener = toDoListener;
	}

	public void setCancelBtnListener(CancelBtnListener cancelBtnListener) {
		this.cancelBtnListener = cancelBtnListener;
	}

	/**
	 * The dialog never clears stored values, so a reused instance returns the last value set, or
	 * null if none was set.
	 */
	public String getObjectKey() {
		return objectKey;
	}

	public void setObjectKey(String objectKey) {
		this.objectKey = objectKey;
	}

	/**
	 * Defaults to 0 when never set, which is also a valid list position.
	 */
	public int getPos() {
		return pos;
	}

	public void setPos(int pos) {
		this.pos = pos;
	}

	public String getUserKey() {
		return userKey;
	}

	public void setUserKey(String userKey) {
		this.userKey = userKey;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public GroupBean getGroupBean() {
		return groupBean;
	}

	public void setGroupBean(GroupBean groupBean) {
		this.groupBean = groupBean;
	}

	/** 确定按钮的回调 */
	public interface ToDoListener {
		void doSomething();
	}

	/** 取消按钮的回调 */
	public interface CancelBtnListener {
		void cancel();
	}
}
