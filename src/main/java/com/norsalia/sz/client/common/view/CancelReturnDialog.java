/*
 * Confirmation dialog on exit_dialog_layout whose OK button reports a stored object key and whose
 * Cancel button closes it. The constructor's flag chooses the form: 0 hides Cancel and leaves only
 * OK, and any other value shows both. Callers set the message with setContentText and the key with
 * setObjectKey. The key is read at click time, so a later setObjectKey changes what OK reports.
 * The order model, user key and position are only stored and returned by their getters in this
 * class.
 */
package com.norsalia.sz.client.common.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norsalia.sz.client.activity.mainpage.shopping.model.ShoppingOrderDetailModel;
import com.norsalia.sz.client.main.R;

public class CancelReturnDialog extends Dialog implements
		android.view.View.OnClickListener {
	private LayoutInflater mInflater;
	private View dialogView;
	private CancelReturnListeners cancelReturnListeners;
	private TextView contentView;
	private CancelDialogListeners cancelDialogListeners;
	private ShoppingOrderDetailModel shoppingOrderDetailModel;
	private String objectKey;
	private String userKey;
	private int flag;
	private int pos;
	@SuppressLint("InflateParams")
	public CancelReturnDialog(Context context, int theme, int flag) {
		super(context, theme);
		this.flag = flag;
		mInflater = LayoutInflater.from(context);
		// Inflated before initView because initView looks up its children through dialogView.
		dialogView = mInflater.inflate(R.layout.exit_dialog_layout, null);
		setContentView(dialogView);
		initView();
	}

	private void initView() {
		contentView = (TextView) dialogView
				.findViewById(R.id.dialog_content_text);
		dialogView.findViewById(R.id.ok_btn).setOnClickListener(this);
		dialogView.findViewById(R.id.cancel_btn).setOnClickListener(this);
		// The flag is read only here, so changing it after construction has no effect on the
		// buttons.
		if(flag == 0){
				dialogView.findViewById(R.id.cancel_btn).setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Cancel dismisses before the callback, so cancelDialog runs with the dialog already
		// closed.
		case R.id.cancel_btn:
			dismiss();
			if (cancelDialogListeners != null) {
				cancelDialogListeners.cancelDialog();
			}
			break;
		// OK leaves the dialog shown; cancelReturn receives the current key, which is null if
		// setObjectKey was never called.
		case R.id.ok_btn:
			if (cancelReturnListeners != null) {
				cancelReturnListeners.cancelReturn(getObjectKey());
			}
			break;
		default:
			break;
		}
	}

	public String getObjectKey() {
		return objectKey;
	}

	public void setObjectKey(String objectKey) {
		this.objectKey = objectKey;
	}

	public CancelReturnListeners getCancelReturnListeners() {
		return cancelReturnListeners;
	}

	public void setCancelReturnListeners(
			CancelReturnListeners cancelReturnListeners) {
		this.cancelReturnListeners = cancelReturnListeners;
	}

	public CancelDialogListeners getCancelDialogListeners() {
		return cancelDialogListeners;
	}

	public void setCancelDialogListeners(
			CancelDialogListeners cancelDialogListeners) {
		this.cancelDialogListeners = cancelDialogListeners;
	}

	public ShoppingOrderDetailModel getShoppingOrderDetailModel() {
		return shoppingOrderDetailModel;
	}

	public void setShoppingOrderDetailModel(
			ShoppingOrderDetailModel shoppingOrderDetailModel) {
		this.shoppingOrderDetailModel = shoppingOrderDetailModel;
	}

	/**
	 * Usable right after construction, since initView resolves contentView in the constructor.
	 */
	public void setContentText(String content) {
		contentView.setText(content);
	}

	public String getUserKey() {
		return userKey;
	}

	public void setUserKey(String userKey) {
		this.userKey = userKey;
	}
	
	public int getPos() {
		return pos;
	}

	public void setPos(int pos) {
		this.pos = pos;
	}

	public interface CancelReturnListeners {
		void cancelReturn(String objectKey);
	}

	public interface CancelDialogListeners {
		void cancelDialog();
	}
}
