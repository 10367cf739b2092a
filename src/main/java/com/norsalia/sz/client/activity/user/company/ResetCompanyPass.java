/*
 * First step of setting the company safe password: the user types a password into a
 * GridPasswordView. Once the grid reports a complete entry, the entry and the "code" extra
 * received by this screen are forwarded to ReResetCompanyPass for confirmation, and this screen
 * closes.
 */
package com.norsalia.sz.client.activity.user.company;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.norsalia.sz.client.common.BaseActivity;
import com.norsalia.sz.client.main.R;

public class ResetCompanyPass extends BaseActivity implements
		View.OnClickListener,GridPasswordView.InputPassLengthListener {
	
	
	private GridPasswordView passwordView;
	private TextView titleText;
	private String code = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires the launching intent to have extras, since getExtras() is used without a check.
		code = getIntent().getExtras().getString("code");
		setContentView(R.layout.reset_company_pass);
		
		setClickListener(this);
		initBaseView();
		showLeftImg(R.drawable.bbs_return);
		
		
		passwordView = (GridPasswordView)findViewById(R.id.password_view);
		passwordView.setInputPassLengthListener(this);
		passwordView.setFocusable(true);
		InputMethodManager inputManager = (InputMethodManager)passwordView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		
		titleText = (TextView)findViewById(R.id.title_text);
		titleText.setText("设置密码");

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

	@Override
	public void passLengthResult(String pass,int passLength) {
		// The typed password is passed on unhashed; hashing happens only after it is confirmed on
		// the next screen.
		Intent intent = new Intent(ResetCompanyPass.this,ReResetCompanyPass.class);
		intent.putExtra("code", code);
		intent.putExtra("pass", pass);
		startActivity(intent);
		// Finishing here means pressing back on the confirmation screen does not return to this
		// first entry.
		finish();
	}

}
