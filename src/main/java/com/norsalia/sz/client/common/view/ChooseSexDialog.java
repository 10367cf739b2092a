/*
 * Dialog asking for a sex choice, with man and woman options and a Cancel that dismisses it. The
 * constructor inflates choose_sex_dialog and wires the three views to this click handler. Each
 * option calls the optional ChooseSexListener and leaves the dialog open, so closing is up to that
 * listener. The title view is resolved in the constructor, so setDialogTitle can run straight
 * after.
 */
package com.norsalia.sz.client.common.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norsalia.sz.client.main.R;

public class ChooseSexDialog extends Dialog implements View.OnClickListener {

	private LayoutInflater mInflater;
	private View dialogView;
	private ChooseSexListener chooseSexListener;
	private TextView dialogText;

	@SuppressLint("InflateParams")
	public ChooseSexDialog(Context context, int theme) {
		super(context, theme);
		mInflater = LayoutInflater.from(context);
		dialogView = mInflater.inflate(R.layout.choose_sex_dialog, null);
		setContentView(dialogView);
		initView();
	}

	private void initView() {
		dialogView.findViewById(R.id.cancel_btn).setOnClickListener(this);
		dialogView.findViewById(R.id.man).setOnClickListener(this);
		dialogView.findViewById(R.id.woman).setOnClickListener(this);
		dialogText = (TextView) dialogView.findViewById(R.id.dialog_title);
	}

	public void setDialogTitle(String dialogTitle) {
		dialogText.setText(dialogTitle);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_btn:
			dismiss();
			break;
		case R.id.man:
			// With no listener set, tapping an option does nothing and the dialog stays open.
			if (chooseSexListener != null) {
				chooseSexListener.chooseMan();
			}
			break;

		case R.id.woman:
			if (chooseSexListener != null) {
				chooseSexListener.chooseWoman();
			}
			break;
		default:
			break;
		}
	}

	public ChooseSexListener getChooseSexListener() {
		return chooseSexListener;
	}

	public void setChooseSexListener(ChooseSexListener chooseSexListener) {
		this.chooseSexListener = chooseSexListener;
	}

	public interface ChooseSexListener {
		void chooseMan();

		void chooseWoman();
	}
}
