package com.norsalia.sz.client.common.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norsalia.sz.client.main.R;

public class ApplyReturnDialog extends Dialog implements
		android.view.View.OnClickListener {
	private Context mContext;
	private Button okBtn;
	private LayoutInflater mInflater;
	private View dialogView;
	private Button cancelBtn;
	private ToDoListener toDoListener;
	private CancelListener cancelListener;
	View contentView;
	TextView popTxt;
	PopupWindow popupWindow;

	public ApplyReturnDialog(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
		initView();
	}

	@SuppressLint("InflateParams")
	private void initView() {
		mInflater = LayoutInflater.from(mContext);
		// Inflated with no parent because the Dialog window supplies the root; the lint warning is
		// suppressed on this method.
		dialogView = mInflater.inflate(R.layout.apply_return_dialog, null);
		setContentView(dialogView);
		// Dialog.findViewById only finds the buttons after setContentView has run, so this order
		// is required.
		okBtn = (Button) findViewById(R.id.okBtn);
		okBtn.setOnClickListener(this);
		cancelBtn = (Button) findViewById(R.id.cancelBtn);
		cancelBtn.setClickable(true);
		cancelBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.okBtn:
			if (toDoListener != null) {
				toDoListener.doSomething();
			}
			break;
		case R.id.cancelBtn:
			dismiss();
			if (cancelListener != null) {
				cancelListener.doClose();
			}
			break;

		default:
			break;
		}
	}

	public CancelListener getCancelListener() {
		return cancelListener;
	}

	public void setCancelListener(CancelListener cancelListener) {
		this.cancelListener = cancelListener;
	}

	public ToDoListener getToDoListener() {
		return toDoListener;
	}

	public void setToDoListener(ToDoListener toDoListener) {
		this.toDoListener = toDoListener;
	}

	public interface ToDoListener {
		void doSomething();
	}

	public interface CancelListener {
		void doClose();
	}
}
