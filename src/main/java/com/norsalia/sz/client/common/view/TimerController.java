/*
 * Timer task that closes a ChangePointsDialog: run, on the Timer thread, posts a message, and the
 * Handler dismisses the dialog on the thread that built this task.
 */
package com.norsalia.sz.client.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.TimerTask;

/**   
 * 定时关闭积分对话框的任务
 */
@SuppressLint("HandlerLeak")
public class TimerController extends TimerTask
{
	Context context;

	ChangePointsDialog changePointsDialog;

	/**
	 * Bound at construction to the constructing thread's Looper, so that thread must have one.
	 */
	private Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			changePointsDialog.dismiss();
		}
	};

	public void run()
	{
		mHandler.sendEmptyMessage(0);
	}

	public TimerController(Context context, ChangePointsDialog changePointsDialog)
	{
		super();
		this.changePointsDialog = changePointsDialog;
	}

}
