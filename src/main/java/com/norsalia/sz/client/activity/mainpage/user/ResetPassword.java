/*
 * Collects a new password twice for the account named by the phone number and code in the
 * launching intent, and checks it locally. It then submits it through ResetUserPassAsyncTask. The
 * screen closes only when the server answers with result code "0".
 */
package com.norsalia.sz.client.activity.mainpage.user;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.norsalia.jy.base.utils.Tools;
import com.norsalia.sz.client.activity.mainpage.model.ResultModel;
import com.norsalia.sz.client.activity.mainpage.user.net.ResetUserPassAsyncTask;
import com.norsalia.sz.client.common.BaseActivity;
import com.norsalia.sz.client.main.R;

/**
 * 忘记密码----重置密码
 *
 */
public class ResetPassword extends BaseActivity implements View.OnClickListener {
	private Button resetBtn;
	private EditText passEdit,rePassEdit;
	private String codeNumber;
	private String phonenumber;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_reset_pass);
		// getExtras() must be non-null, so this screen has to be started with both extras; they
		// are kept until the password is submitted.
		phonenumber = getIntent().getExtras().getString("phonenumber");
		codeNumber = getIntent().getExtras().getString("codeNumber");
		setClickListener(this);
		initBaseView();
		initView();
	}
	private void initView() {
		showLeftImg(R.drawable.bbs_return);
		setTitleText("重置密码");
		resetBtn = (Button) findViewById(R.id.complete_btn);
		passEdit = (EditText) findViewById(R.id.password_edit);
		rePassEdit = (EditText) findViewById(R.id.re_password_edit);
		resetBtn.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_img:
			finish();
			break;
		case R.id.complete_btn:
			checkReSet();
			break;
		default:
			break;
		}
	}
	private void checkReSet() {
		String password = passEdit.getText().toString();
		String repassword = rePassEdit.getText().toString();
		// The checks run in order and only the first failing one shows its toast; nothing is sent
		// until every check passes.
		if(password.equals("")){
			Tools.showToast(this, "请输入您的新密码");
		}else if(!Tools.checkPass(password)){
			Tools.showToast(this, "密码为6~15位字母与数字的组合");
		}else if(password.length() < 6){
			Tools.showToast(this, "密码长度不得小于6位");
		}else if(repassword.equals("")){
			Tools.showToast(this, "请再一次输入您的密码");
		}else if(!password.equals(repassword)){
			Tools.showToast(this, "您两次输入的密码不一致");
		}else{
			// The listener is attached before execute so the task has somewhere to deliver its
			// ResultModel.
			ResetUserPassAsyncTask resetUserPassAsyncTask = new ResetUserPassAsyncTask(this, phonenumber, password, codeNumber);
			resetUserPassAsyncTask.setResetPassListener(new ResetUserPassAsyncTask.ResetPassListener() {
				
				@Override
				public void ResetResult(ResultModel resultModel) {
					// A null model means the request produced no answer; a non-null one with any
					// code other than "0" shows the server's own description and keeps the screen
					// open.
					if(resultModel != null){
						if(resultModel.getResultCode().equals("0")){
							Tools.showToast(ResetPassword.this, "密码修改成功，请重新登录");
							finish();
						}else{
							Tools.showToast(ResetPassword.this, resultModel.getResuleDesc());
						}
					}else{
						Tools.showToast(ResetPassword.this, "密码重置失败");
					}
					
				}
			});
			resetUserPassAsyncTask.execute(new Void[]{null});
		}
	}
}
