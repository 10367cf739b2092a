package com.norsalia.sz.client.common.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norsalia.sz.client.activity.mainpage.user.model.MessageModel;
import com.norsalia.sz.client.main.R;

public class UserSendDialog extends Dialog implements
		View.OnClickListener {
	private Context mContext;
	private LayoutInflater mInflater;
	private View dialogView;

	private Button okBtn;

	private Button cancelBtn;

	private MessageModel messageModel;

	private EditText express_company;

	private EditText express_number;

	private String express_company_str;

	private String express_number_str;

	public UserSendDialog(Context context, int them) {
		super(context, them);
		mContext = context;
		// Runs in the constructor, so the buttons and fields exist before any caller can register
		// listeners or show the dialog.
		initView();
	}

	@SuppressLint("InflateParams")
	private void initView() {
		mInflater = LayoutInflater.from(mContext);
		this.dialogView = mInflater.inflate(R.layout.user_send_dialog, null);
		// setContentView must come before this.findViewById, because the dialog looks up ids in
		// its content view; an earlier lookup would return null and the setOnClickListener calls
		// would fail.
		this.setContentView(dialogView);
		okBtn = (Button) this.findViewById(R.id.okBtn);
		okBtn.setOnClickListener(this);
		cancelBtn = (Button) this.findViewById(R.id.cancelBtn);
		cancelBtn.setClickable(true);
		cancelBtn.setOnClickListener(this);
		express_company = (EditText) dialogView
				.findViewById(R.id.express_company);
		express_number = (EditText) dialogView.findViewById(R.id.express_numbers);
	}

	public MessageModel getMessageModel() {
		return messageModel;
	}

	public void setMessageModel(MessageModel messageModel) {
		this.messageModel = messageModel;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.okBtn:
			express_company_str = express_company.getText().toString();
			express_number_str = express_number.getText().toString();
			// OK never dismisses the dialog, so the listener decides whether to close it; with no
			// listener the click has no visible effect.
			if (toDoSendListener != null) {
				toDoSendListener.toSendResult(express_company_str,
						express_number_str);
			}
			break;
		case R.id.cancelBtn:
			// The dialog is dismissed before the callback, so the listener already sees it closed.
			this.dismiss();
			if (cancelListener != null) {
				cancelListener.doCloseDialog();
			}
			break;
		}
	}

	private CancelReturnListener cancelListener;

	public CancelReturnListener getCancelListener() {
		return cancelListener;
	}

	public void setCancelListener(CancelReturnListener cancelListener) {
		this.cancelListener = cancelListener;
	}

	public interface CancelReturnListener {
		public void doCloseDialog();
	}

	private ToDoSendListener toDoSendListener;

	public ToDoSendListener getToDoSendListener() {
		return toDoSendListener;
	}

	public void setToDoSendListener(
			ToDoSendListener toDoSendListener) {
		this.toDoSendListener = toDoSendListener;
	}

	public interface ToDoSendListener {
		public void toSendResult(String express_company,String express_number);
	}
	PopupWindow popupWindow;

	TextView popTxt;

	View contentView;

}
