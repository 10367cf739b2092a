/*
 * Two-button confirmation dialog whose buttons hand control to optional callbacks. The key set
 * through setObjectKey is held until the OK button passes it on, so it must be set before the user
 * taps; if no key was set, the callback gets null.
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
 * 取消收藏 / 取消订单的确认框。确定把 objectKey 交给 DoCancelListener.doCancel，由监听关闭对话框；
 * 取消交给 CancelBtnListener.cancelBtn()。没有监听时按钮只关闭对话框。
 */
public class CancelCollectDialog extends Dialog implements View.OnClickListener {

	private View dialogView;
	private TextView contentView;
	private DoCancelListener doCancelListener;
	private CancelBtnListener cancelBtnListener;
	private String objectKey;

	@SuppressLint("InflateParams")
	public CancelCollectDialog(Context context, int theme) {
		super(context, theme);
		dialogView = LayoutInflater.from(context).inflate(R.layout.exit_dialog_layout, null);
		setContentView(dialogView);
		contentView = (TextView) dialogView.findViewById(R.id.dialog_content_text);
		dialogView.findViewById(R.id.ok_btn).setOnClickListener(this);
		dialogView.findViewById(R.id.cancel_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok_btn:
			// With a listener set, the dialog stays open and closing it is left to that listener;
			// the cancel button follows the same rule.
			if (doCancelListener != null) {
				doCancelListener.doCancel(objectKey);
			} else {
				dismiss();
			}
			break;
		case R.id.cancel_btn:
			if (cancelBtnListener != null) {
				cancelBtnListener.cancelBtn();
			} else {
				dismiss();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Only the prompt changes; the button labels stay as the layout defines them.
	 */
	public void setContentText(String content) {
		contentView.setText(content);
	}

	public void setObjectKey(String objectKey) {
		this.objectKey = objectKey;
	}

	public void setDoCancelListener(DoCancelListener doCancelListener) {
		this.doCancelListener = doCancelListener;
	}

	public void setCancelBtnListener(CancelBtnListener cancelBtnListener) {
		this.cancelBtnListener = cancelBtnListener;
	}

	/** 确定 */
	public interface DoCancelListener {
		void doCancel(String objectKey);
	}

	/** 取消 */
	public interface CancelBtnListener {
		void cancelBtn();
	}
}
