/*
 * Lets the signed-in user set a new password after proving ownership of the account's phone number
 * with an SMS code. The get-code button sends the account name as the phone number through
 * SendCodeAsyncTask. Only a fully successful reply sets isCodeSent and starts a Timer-driven
 * countdown that disables the button. The confirm button runs changePass, which validates input in
 * a fixed order and hands the reset to ResetUserPassAsyncTask, whose reply arrives through the
 * ResetResult callback. The timer, countHandler and second are shared by the countdown start, the
 * tick handler and onDestroy.
 */
package com.norsalia.sz.client.activity.mainpage.user;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norsalia.jy.base.common.Common;
import com.norsalia.jy.base.utils.Tools;
import com.norsalia.sz.client.activity.mainpage.model.ResultModel;
import com.norsalia.sz.client.activity.mainpage.user.analysis.PhoneCheckCodeAnalysis;
import com.norsalia.sz.client.activity.mainpage.user.model.UserPhoneCodeModel;
import com.norsalia.sz.client.activity.mainpage.user.net.ResetUserPassAsyncTask;
import com.norsalia.sz.client.common.BaseActivity;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.main.R;
import com.norsalia.sz.client.model.HeadModel;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 修改登录密码：向当前账号(手机号)发送验证码，凭验证码设置新密码
 */
@SuppressLint("HandlerLeak")
public class UserChangePassword extends BaseActivity implements View.OnClickListener,
		ResetUserPassAsyncTask.ResetPassListener {

	/** 短信类型：找回/修改密码 */
	private static final String SMS_TYPE_PASS = "1";

	private EditText codeEdit, passEdit, rePassEdit;
	private Button getCodeBtn;
	private Dialog loadingDialog;
	private Timer timer;
	/**
	 * Seconds left in the resend countdown; reset to 60 each time a code is sent.
	 */
	private int second = 60;
	// 是否已成功发送验证码
	private boolean isCodeSent = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_change_pass);
		setClickListener(this);
		initBaseView();
		initView();
	}

	private void initView() {
		showLeftImg(R.drawable.bbs_return);
		setTitleText("修改密码");
		loadingDialog = Common.LoadingDialog(this);
		TextView accountText = (TextView) findViewById(R.id.account_text);
		accountText.setText("当前账号：" + maskAccount(CommonApplication.USER_NAME));
		codeEdit = (EditText) findViewById(R.id.check_code_edit);
		codeEdit.setHint("请输入验证码");
		passEdit = (EditText) findViewById(R.id.password_edit);
		passEdit.setHint("请输入新密码");
		passEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		rePassEdit = (EditText) findViewById(R.id.re_password_edit);
		rePassEdit.setHint("请再次输入新密码");
		rePassEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		getCodeBtn = (Button) findViewById(R.id.getCheckCode);
		getCodeBtn.setText("获取验证码");
		getCodeBtn.setOnClickListener(this);
		Button sureBtn = (Button) findViewById(R.id.sure_btn);
		sureBtn.setText("确定");
		sureBtn.setOnClickListener(this);
	}

	/**
	 * 手机号中间四位显示为 *
	 */
	private String maskAccount(String account) {
		if (account == null) {
			return "";
		}
		// Only an 11-character value is masked, so abcdefghijk becomes abc****hijk; other lengths
		// are shown unchanged and null shows as empty.
		if (account.length() == 11) {
			return account.substring(0, 3) + "****" + account.substring(7);
		}
		return account;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_img:
			finish();
			break;
		case R.id.getCheckCode:
			// The logged-in account name doubles as the phone number the code is sent to, so a
			// missing name blocks the request.
			if (CommonApplication.USER_NAME == null || CommonApplication.USER_NAME.equals("")) {
				Tools.showToast(this, "请先登录");
			} else {
				new SendCodeAsyncTask().execute(getSmsRequest(CommonApplication.USER_NAME));
			}
			break;
		case R.id.sure_btn:
			changePass();
			break;
		default:
			break;
		}
	}

	private String getSmsRequest(String telephone) {
		HeadModel headModel = new HeadModel(XFJYUtils.INTERFACE_SEND_SMS_MODULAR, XFJYUtils.INTERFACE_SEND_SMS);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("telephone", telephone);
		params.put("smstype", SMS_TYPE_PASS);
		return XmlUtils.createXML(headModel, params, true, true, null, null);
	}

	/**
	 * 校验输入后重置密码
	 */
	private void changePass() {
		String code = codeEdit.getText().toString().trim();
		String password = passEdit.getText().toString();
		String rePassword = rePassEdit.getText().toString();
		// Checks run in this order and stop at the first failure, so only one toast appears; the
		// length check comes before Tools.checkPass, so a short password gets its own message.
		if (!isCodeSent) {
			Tools.showToast(this, "请先获取验证码");
		} else if (code.equals("")) {
			Tools.showToast(this, "请输入验证码");
		} else if (password.equals("")) {
			Tools.showToast(this, "请输入您的新密码");
		} else if (password.length() < 6) {
			Tools.showToast(this, "密码长度不得小于6位");
		} else if (!Tools.checkPass(password)) {
			Tools.showToast(this, "密码为6~15位字母与数字的组合");
		} else if (rePassword.equals("")) {
			Tools.showToast(this, "请再一次输入您的密码");
		} else if (!password.equals(rePassword)) {
			Tools.showToast(this, "您两次输入的密码不一致");
		} else {
			// The reset uses the account name, the new password and the trimmed code; the
			// untrimmed password fields were compared exactly.
			ResetUserPassAsyncTask resetUserPassAsyncTask = new ResetUserPassAsyncTask(this,
					CommonApplication.USER_NAME, password, code);
			resetUserPassAsyncTask.setResetPassListener(this);
			resetUserPassAsyncTask.execute((Void) null);
		}
	}

	@Override
	public void ResetResult(ResultModel resultModel) {
		// A result code of "0" means success and closes the screen; otherwise the server's
		// description is shown when present, else a generic failure message.
		if (resultModel != null && "0".equals(resultModel.getResultCode())) {
			Tools.showToast(this, "密码修改成功");
			finish();
		} else if (resultModel != null && resultModel.getResuleDesc() != null) {
			Tools.showToast(this, resultModel.getResuleDesc());
		} else {
			Tools.showToast(this, "密码修改失败");
		}
	}

	private void startCountDown() {
		second = 60;
		// The button stays unclickable until the countdown ends in the tick handler.
		getCodeBtn.setClickable(false);
		timer = new Timer();
		// Ticks start at once and repeat every second on the timer thread, which only posts a
		// message, so the button is updated on the main thread.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				countHandler.sendEmptyMessage(0);
			}
		}, 0, 1000);
	}

	private Handler countHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The first tick turns 60 into 59, so the button counts from 59 down to 1 and is
			// re-enabled on the 60th tick, when the timer is cancelled.
			second--;
			if (second > 0) {
				getCodeBtn.setText(second + "秒后重新获取");
			} else {
				timer.cancel();
				getCodeBtn.setText("获取验证码");
				getCodeBtn.setClickable(true);
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops further ticks once the activity is gone; timer is null if no code was
		// ever sent.
		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * 发送短信验证码
	 */
	class SendCodeAsyncTask extends AsyncTask<String, Void, UserPhoneCodeModel> {

		@Override
		protected UserPhoneCodeModel doInBackground(String... params) {
			try {
				String result = CommonApplication.getInfo(params[0], 4);
				if (result != null) {
					return new PhoneCheckCodeAnalysis(result).getPhoneCode();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(UserPhoneCodeModel result) {
			super.onPostExecute(result);
			// Dismisses the dialog shown in onPreExecute on every outcome.
			loadingDialog.dismiss();
			// Failures are checked before status: a null reply, a non-"0" result code, status 32
			// for too many sends, then any other non-"0" status; a null status counts as success.
			if (result == null) {
				Tools.showToast(UserChangePassword.this, "短信获取失败");
			} else if (!"0".equals(result.getResultcode())) {
				Tools.showToast(UserChangePassword.this,
						result.getResultDesc() != null ? result.getResultDesc() : "短信获取失败");
			} else if ("32".equals(result.getStatus())) {
				Tools.showToast(UserChangePassword.this, "发送次数过多,请稍后再试");
			} else if (result.getStatus() != null && !result.getStatus().equals("0")) {
				Tools.showToast(UserChangePassword.this, result.getResultDesc());
			} else {
				// Only this branch allows submitting the reset and starts the countdown.
				isCodeSent = true;
				Tools.showToast(UserChangePassword.this, "验证码已发送");
				startCountDown();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingDialog.show();
		}
	}
}
