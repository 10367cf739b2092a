/*
 * Message dialog whose show and dismiss keep one Timer in step: each show replaces the timer, and
 * each dismiss cancels it and clears it.
 */
package com.norsalia.sz.client.common.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norsalia.sz.client.main.R;

import java.util.Timer;

/**
 * 积分变化提示框：显示后由 TimerController 在 SHOW_TIME 毫秒后自动关闭。
 */
public class ChangePointsDialog extends Dialog {

	/** 显示时长（毫秒） */
	private static final long SHOW_TIME = 2000;

	private View dialogView;
	private TextView contentView;
	private Timer timer;

	@SuppressLint("InflateParams")
	public ChangePointsDialog(Context context, int theme) {
		super(context, theme);
		dialogView = LayoutInflater.from(context).inflate(R.layout.bbs_change_points_dialog, null);
		setContentView(dialogView);
		contentView = (TextView) dialogView.findViewById(R.id.dialog_content_text);
	}

	public void setContentText(String content) {
		contentView.setText(content);
	}

	/** 须在主线程调用：TimerController 的 Handler 绑定调用线程 */
	@Override
	public void show() {
		super.show();
		// Cancelling the earlier timer makes a repeated show restart the full delay instead of
		// closing early.
		if (timer != null) {
			timer.cancel();
		}
		// A daemon timer thread does not keep the process alive.
		timer = new Timer(true);
		timer.schedule(new TimerController(getContext(), this), SHOW_TIME);
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Cancelling on a manual dismiss stops the pending task from firing later for a dialog
		// that is already closed.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
}
