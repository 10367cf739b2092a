/*
 * Handles JPush broadcasts. Registration broadcasts are ignored. Custom messages and
 * notification-opened events are only printed to standard output. A received notification whose
 * alert text contains the payment-success phrase starts the shared CommonApplication.mp player.
 */
package com.norsalia.sz.client.activity.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.norsalia.sz.client.common.CommonApplication;

import java.util.ArrayList;

public class JPushReceiver  extends BroadcastReceiver{
	private ArrayList<Integer> ints = new ArrayList<Integer>();
	/**
	 * Counts plays still pending on the notification path. It goes up by one for each matching
	 * notification and down by one each time the player is started.
	 */
	private int x = 0 ;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			return;
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
				.getAction())) {
			System.out.println("收到了自定义消息。消息内容是："
					+ bundle.getString(JPushInterface.EXTRA_MESSAGE));
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {
			// A notification without an EXTRA_ALERT string plays nothing.
			String alert = bundle.getString(JPushInterface.EXTRA_ALERT);
			if (alert != null && alert.contains("成功支付")) {
				x ++ ;
				// The loop repeats until x is back to zero and starts the player only when it is
				// not already playing. For example, with x at 1, the first pass that finds the
				// player idle starts it and drops x to 0, which ends the loop.
				do {
					if (!CommonApplication.mp.isPlaying()) {
						CommonApplication.mp.start();
						x--;
					}
				} while(x>0);
			}
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {
			System.out.println("用户点击打开了通知");
			
		}
	}

	private void start(final Context context) {
		new Thread(){
			public void run() {
				
				CommonApplication.mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					
					@Override
					public void onCompletion(MediaPlayer mp) {
						if (ints.size() > 0) {
							CommonApplication.mp.start();
							ints.remove(0);
						}
						
					}
				});
				
				
				
				if ( ints.size() > 0) {
					
					if (!CommonApplication.mp.isPlaying()) {
						CommonApplication.mp.start();
						ints.remove(0);
					}
					
					
					
				}
			};
		}.start();
		
		
	}
}
