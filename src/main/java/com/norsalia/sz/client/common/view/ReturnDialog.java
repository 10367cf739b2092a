/*
 * The OK button hands over whatever key was last set through setObjectKey, or null if none was
 * set. The key is not cleared after use, so a reused dialog passes it again unless it is reset.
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
 * 是 / 否确认框：确定把 objectKey（订单号）交给 YesListener.YesCancel，取消交给 NoListener.noCancel()，
 * 由监听关闭对话框；没有监听时按钮只关闭对话框。
 */
public class ReturnDialog extends Dialog implements View.OnClickListener {

	private View dialogView;
	private TextView contentView;
	private YesListener yesListener;
	private NoListener noListener;
	private String objectKey;

	@SuppressLint("InflateParams")
	public ReturnDialog(Context context, int theme) {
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
			// The listener receives the key, but the dialog is not dismissed here, so that
			// listener must close it.
			if (yesListener != null) {
				yesListener.YesCancel(objectKey);
			} else {
				dismiss();
			}
			break;
		case R.id.cancel_btn:
			// Likewise for cancel: there is no dismissal when a listener is set.
			if (noListener != null) {
				noListener.noCancel();
			} else {
				dismiss();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Replaces only the prompt; the button labels stay as the layout defines them.
	 */
	public void setContentText(String content) {
		contentView.setText(content);
	}

	public void setObjectKey(String objectKey) {
		this.objectKey = objectKey;
	}

	public void setYesListener(YesListener yesListener) {
		this.yesListener = yesListener;
	}

	public void setNoListener(NoListener noListener) {
		this.noListener = noListener;
	}

	/** 确定 */
	public interface YesListener {
		void YesCancel(String objectKey);
	}

	/** 取消 */
	public interface NoListener {
		void noCancel();
	}
}
