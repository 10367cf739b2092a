/*
 * Shows a full-width text popup below an anchor view and hides it about one second later. A Timer
 * waits the second, then sends a message to a Handler that dismisses the popup and resets canShow.
 * While canShow is false, show ignores further calls, so repeated taps within that second do
 * nothing. setTextStr changes the text and can be called before or while the popup is showing.
 */
package com.norsalia.jy.base.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import org.xtwl.xfjy.base.R;

@SuppressLint("HandlerLeak") 
public class PopupwindowDialog extends PopupWindow {
	private TextView popDialogText;
	private LayoutInflater mInflater;

	/**
	 * Cleared on show and set again only after the delayed dismissal, so only one popup is shown
	 * at a time.
	 */
	private boolean canShow = true;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			dismiss();
			canShow = true;
		}
	};

	private Timer timer;

	@SuppressLint("InflateParams") 
	public PopupwindowDialog(Context context) {
		super();
		mInflater = LayoutInflater.from(context);
		View view = mInflater.inflate(R.layout.pop_dialog_layout, null);
		popDialogText = (TextView) view.findViewById(R.id.pop_dialog_text);
		setWidth(LayoutParams.FILL_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setContentView(view);
		timer = new Timer();
	}

	public void setTextStr(String str){
		popDialogText.setText(str);
	}
	public void show(View view) {
		if (canShow) {
			showAsDropDown(view);
			canShow = false;
			// 一个TimerTask只能调度一次，每次显示都新建
			TimerTask timerTask = new TimerTask() {

				@Override
				public void run() {
					handler.sendEmptyMessage(0);
				}
			};
			// Fires once after 1000 ms on the Timer's background thread; the message hands the
			// dismissal back to the Handler.
			timer.schedule(timerTask, 1000);
		}
	}
}
