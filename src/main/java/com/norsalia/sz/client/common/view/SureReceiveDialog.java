/*
 * Shows a confirm-or-cancel prompt in a themed dialog. The constructor inflates the exit dialog
 * layout, keeps its text view and wires both buttons to onClick. onClick reads the listener fields
 * at tap time, so setContentText and the two setters may be called before or after show. Passing
 * null to a setter returns that button to plain dismissal.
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
 * 确认收货框。确定交给 DoCancelListeners.doCancels()，由监听关闭对话框；取消交给
 * CancelBtnListeners.cancelBtns()。没有监听时按钮只关闭对话框。
 */
public class SureReceiveDialog extends Dialog implements View.OnClickListener {

	private View dialogView;
	private TextView contentView;
	private DoCancelListeners doCancelListeners;
	private CancelBtnListeners cancelBtnListeners;

	@SuppressLint("InflateParams")
	public SureReceiveDialog(Context context, int theme) {
		super(context, theme);
		// With a null parent, the layout's own root layout_ attributes are not applied;
		// setContentView then sizes the view as the window's content.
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
			// A set listener replaces dismissal, so the dialog stays open until that listener
			// closes it.
			if (doCancelListeners != null) {
				doCancelListeners.doCancels();
			} else {
				dismiss();
			}
			break;
		case R.id.cancel_btn:
			if (cancelBtnListeners != null) {
				cancelBtnListeners.cancelBtns();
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

	public void setDoCancelListener(DoCancelListeners doCancelListeners) {
		this.doCancelListeners = doCancelListeners;
	}

	public void setCancelBtnListener(CancelBtnListeners cancelBtnListeners) {
		this.cancelBtnListeners = cancelBtnListeners;
	}

	/** 确定收货 */
	public interface DoCancelListeners {
		void doCancels();
	}

	/** 取消 */
	public interface CancelBtnListeners {
		void cancelBtns();
	}
}
