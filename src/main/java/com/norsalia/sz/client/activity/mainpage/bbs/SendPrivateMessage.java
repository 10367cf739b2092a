/*
 * Screen for writing a private message to the user whose key arrives in the launching intent.
 * Tapping the send text starts a SendPrivateAsyncTask with the typed content, and the task reports
 * back through SendPrivateResult, which closes the screen on success.
 */
package com.norsalia.sz.client.activity.mainpage.bbs;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.Toast;

import com.norsalia.sz.client.activity.mainpage.bbs.net.SendPrivateAsyncTask;
import com.norsalia.sz.client.activity.mainpage.bbs.net.SendPrivateAsyncTask.SendPrivateListener;
import com.norsalia.sz.client.common.BaseActivity;
import com.norsalia.sz.client.common.DefineTextWatcher;
import com.norsalia.sz.client.main.R;

public class SendPrivateMessage extends BaseActivity implements OnClickListener, SendPrivateListener {

	// 发送文本
	private EditText messageEdit;
	
	// 私聊发送异步
	private SendPrivateAsyncTask sendPrivateAsyncTask;
	
	// 用户key
	private String toUserKey;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The launching intent must carry extras, since getExtras() returns null otherwise and the
		// call would throw.
		toUserKey = getIntent().getExtras().getString("toUserKey");
		setContentView(R.layout.bbs_send_private_message);
		setClickListener(this);
		initBaseView();
		initView();
	}

	private void initView() {
		setTitleText("私信");
		showLeftImgAndRightText(R.drawable.bbs_return, "发送");
		messageEdit = (EditText) findViewById(R.id.private_message_edit);
		messageEdit.addTextChangedListener(new DefineTextWatcher(this, messageEdit, -1));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_img:
			finish();
			break;
		case R.id.title_right_text:
			String content = messageEdit.getText().toString();
			// Only exactly empty text is skipped; text made only of spaces is still sent.
			if (!content.equals("")) {
				// 上一次发送结束后才重新发送，一个异步任务只能执行一次
				if (sendPrivateAsyncTask == null || sendPrivateAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
					sendPrivateAsyncTask = new SendPrivateAsyncTask(this, content, toUserKey);
					sendPrivateAsyncTask.setSendPrivateListener(this);
					// The task calls back into SendPrivateResult through the listener set just
					// above.
					sendPrivateAsyncTask.execute((Void) null);
				}
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void SendPrivateResult(String result) {
		// Only the string "0" counts as success and closes the screen; any other result shows a
		// failure toast and keeps the text so the user can send again.
		if (result.equals("0")) {
			Toast.makeText(SendPrivateMessage.this, "私信发送成功", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			Toast.makeText(SendPrivateMessage.this, "私信发送失败", Toast.LENGTH_SHORT).show();
		}
	}
}
