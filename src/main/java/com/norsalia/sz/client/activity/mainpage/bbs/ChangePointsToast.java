/*
 * A toast that shows a custom layout centred on screen. The constructor inflates the layout,
 * installs it as the toast's view and finds the text view that setContentText writes to.
 */
package com.norsalia.sz.client.activity.mainpage.bbs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.norsalia.sz.client.main.R;

/**
 * 弹出来变化bbs积分的自定义提示语
 * 
 * 
 */
public class ChangePointsToast extends Toast {

	private LayoutInflater mInflater;
	private View dialogView;

	private TextView contentView;// 提示语内容

	@SuppressLint("InflateParams")
	public ChangePointsToast(Context context) {
		super(context);

		mInflater = LayoutInflater.from(context);
		dialogView = mInflater.inflate(R.layout.bbs_change_points_dialog, null);

		this.setView(dialogView);
		this.setGravity(Gravity.CENTER, 0, 0);
		// Passes 1000 straight to setDuration rather than one of the Toast LENGTH constants.
		this.setDuration(1000);

		initView();
	}

	private void initView() {
		// 获取控件
		contentView = (TextView) dialogView
				.findViewById(R.id.dialog_content_text);
	}

	/**
	 * 设置提示语的内容
	 * 
	 * @param content
	 */
	public void setContentText(String content) {

		contentView.setText(content);
	}
}
