/*
 * Modal notice dialog that shows one message set through setNoticeStr, along with a single OK
 * button; touches outside the dialog do not close it. With no SureBtnListener set, OK simply
 * dismisses the dialog. Once a listener is set, OK calls sure() instead and leaves it to the
 * listener to close the dialog.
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
 * 自定义对话框
 */
@SuppressLint("InflateParams")
public class NoticeDialog extends Dialog implements
		android.view.View.OnClickListener {

	private LayoutInflater mInflater;
	private View dialogView;
	private SureBtnListener sureBtnListener;
	private TextView contentText;
	private String noticeStr;

	public NoticeDialog(Context context, int theme) {
		super(context, theme);
		setCanceledOnTouchOutside(false);
		mInflater = LayoutInflater.from(context);
		// Inflated with no parent, because the dialog supplies no root view at this point; this is
		// why the InflateParams warning is suppressed.
		dialogView = mInflater.inflate(R.layout.notice_dialog_layout, null);
		setContentView(dialogView);
		initView();
	}

	private void initView() {
		contentText = (TextView) dialogView.findViewById(R.id.dialog_content_text);
		dialogView.findViewById(R.id.ok_btn).setOnClickListener(this);
		
	}

	public String getNoticeStr() {
		return noticeStr;
	}

	public void setNoticeStr(String noticeStr) {
		this.noticeStr = noticeStr;
		contentText.setText(noticeStr);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ok_btn:
			if (getSureBtnListener() == null) {
				dismiss();
			} else {
				sureBtnListener.sure();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 确定按钮的回调
	 */
	public interface SureBtnListener {
		public void sure();
	}

	public SureBtnListener getSureBtnListener() {
		return sureBtnListener;
	}

	public void setSureBtnListener(SureBtnListener sureBtnListener) {
		this.sureBtnListener = sureBtnListener;
	}

}
