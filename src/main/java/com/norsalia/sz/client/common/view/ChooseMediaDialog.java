/*
 * Dialog with take-photo and choose-photo options and a Cancel that dismisses it. The constructor
 * inflates choose_media_dialog and wires all three views to this one click handler. Each option
 * forwards to the optional ChooseListener without closing the dialog, so the listener decides when
 * to dismiss. setDialogTitle can be called right after construction, because initView has already
 * resolved the title view.
 */
package com.norsalia.sz.client.common.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norsalia.sz.client.main.R;

@SuppressLint("InflateParams")
public class ChooseMediaDialog extends Dialog implements View.OnClickListener{

	private LayoutInflater mInflater;
	private View dialogView;
	private ChooseListener  chooseListener;
	private TextView dialogText;

	public ChooseMediaDialog(Context context, int theme) {
		super(context, theme);
		mInflater = LayoutInflater.from(context);
		dialogView = mInflater.inflate(R.layout.choose_media_dialog, null);
		setContentView(dialogView);
		initView();
	}

	private void initView() {
		dialogView.findViewById(R.id.cancel_btn).setOnClickListener(this);
		dialogView.findViewById(R.id.dialog_take_photo_text).setOnClickListener(this);
		dialogView.findViewById(R.id.dialog_choose_photo_text).setOnClickListener(this);
		dialogText  = (TextView) dialogView.findViewById(R.id.dialog_title);
	}
	public void setDialogTitle(String dialogTitle){
		dialogText.setText(dialogTitle);
	}
	
	@Override
	public void onClick(View v) {
		// Dispatch is by view id; any other id reaches default and does nothing.
		switch (v.getId()) {
		case R.id.cancel_btn:
			dismiss();
			break;
		case R.id.dialog_take_photo_text:
			if(chooseListener != null){
				chooseListener.takePhoto();
			}
			break;
			
		case R.id.dialog_choose_photo_text:
			if(chooseListener != null){
				chooseListener.choosePhoto();
			}
			break;
		default:
			break;
		}
	}

	public ChooseListener getChooseListener() {
		return chooseListener;
	}

	public void setChooseListener(ChooseListener chooseListener) {
		this.chooseListener = chooseListener;
	}
	
	

	public interface ChooseListener{
		void takePhoto();
		void choosePhoto();
	}
}
