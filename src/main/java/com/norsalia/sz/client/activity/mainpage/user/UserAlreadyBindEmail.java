/*
 * Shows the bound email address from the "email" extra as a masked hint in a text view; the back
 * arrow closes the screen.
 */
package com.norsalia.sz.client.activity.mainpage.user;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norsalia.sz.client.common.BaseActivity;
import com.norsalia.sz.client.main.R;

/**
 * 已绑定的邮箱
 *
 */
public class UserAlreadyBindEmail extends BaseActivity implements View.OnClickListener {
	private TextView emailTxt;
	private String emailStr;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		emailStr = getIntent().getExtras().getString("email");
		setContentView(R.layout.user_already_bind_email);
		setClickListener(this);
		initBaseView();
		initView();
		setEditText();
	}

	private void initView() {
		showLeftImg(R.drawable.bbs_return);
		setTitleText("已绑定邮箱");
		emailTxt = (TextView) findViewById(R.id.emailText);
		emailTxt.setHint(emailStr);
	}

	private void setEditText() {
		String [] subEmail = emailStr.split("@");
		int emailLength = subEmail[0].length();
		if(emailLength <= 6 && emailLength > 3){
			String subStr = emailStr.substring(0, emailLength - 3);
			emailTxt.setHint(subStr + "***" +"@"+subEmail[1]);	
		}
		if(emailLength > 6){
			String subFrontStr = emailStr.substring(0, 3);
			String subAfterStr = emailStr.substring(emailLength-3, emailLength);
			emailTxt.setHint(subFrontStr + "***" +subAfterStr +"@"+subEmail[1]);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_img:
			finish();
			break;
		default:
			break;
		}
	}
}
