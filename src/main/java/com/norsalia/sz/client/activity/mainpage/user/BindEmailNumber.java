/*
 * Binds an e-mail address to the current user in two steps. Tapping the code button checks the
 * address, remembers it in codeEmail and sends a code request on a background task. On success the
 * button is disabled, and a one-second Timer drives a countdown through countHandler on the main
 * thread. Tapping bind proceeds only when the typed address still equals codeEmail and a code is
 * entered. It then sends the bind request and, on success, copies the address into the cached user
 * info before closing.
 */
package com.norsalia.sz.client.activity.mainpage.user;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.norsalia.jy.base.common.Common;
import com.norsalia.jy.base.utils.Tools;
import com.norsalia.sz.client.activity.mainpage.model.ResultModel;
import com.norsalia.sz.client.activity.mainpage.user.analysis.GetResultCodeAnalysis;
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
 * 绑定邮箱：向邮箱发送验证码(60 秒后可重发)，凭验证码绑定
 */
@SuppressLint("HandlerLeak")
public class BindEmailNumber extends BaseActivity implements View.OnClickListener {

	/** 接口名：向邮箱发送验证码 */
	public static final String SEND_EMAIL_CODE = "sendEmailCode";
	/** 接口名：绑定邮箱 */
	public static final String BIND_EMAIL = "bindEmail";
	/** 邮箱格式 */
	private static final String EMAIL_CHECK_PAT = "^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$";

	private EditText emailEdit, codeEdit;
	private Button getCodeBtn;
	private Dialog loadingDialog;
	private Timer timer;
	/**
	 * Seconds left before another code can be requested. It is reset to 60 when each countdown
	 * starts and decremented once per tick on the main thread.
	 */
	private int second = 60;
	// 获取验证码时的邮箱，绑定时必须一致
	private String codeEmail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the phone-binding layout; initView relabels its fields and hints for e-mail.
		setContentView(R.layout.user_bind_phonenum);
		setClickListener(this);
		initBaseView();
		initView();
	}

	private void initView() {
		showLeftImg(R.drawable.bbs_return);
		setTitleText("绑定邮箱");
		loadingDialog = Common.LoadingDialog(this);
		emailEdit = (EditText) findViewById(R.id.account_edit);
		emailEdit.setHint("请输入邮箱地址");
		codeEdit = (EditText) findViewById(R.id.check_code_edit);
		codeEdit.setHint("请输入验证码");
		getCodeBtn = (Button) findViewById(R.id.getCheckCode);
		getCodeBtn.setText("获取验证码");
		getCodeBtn.setOnClickListener(this);
		Button bindBtn = (Button) findViewById(R.id.bind_btn);
		bindBtn.setText("绑定");
		bindBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_img:
			finish();
			break;
		case R.id.getCheckCode:
			// Trimmed first, so surrounding spaces don't fail the pattern. The pattern needs at
			// least one dot-separated part after the domain label, so an address with no dot after
			// the @ is rejected.
			String email = emailEdit.getText().toString().trim();
			if (email.equals("")) {
				Tools.showToast(this, "请输入邮箱地址");
			} else if (!email.matches(EMAIL_CHECK_PAT)) {
				Tools.showToast(this, "请输入正确的邮箱地址");
			} else {
				// Recorded before the request is sent, so bindEmail compares against the address
				// submitted here, whatever the outcome of sending.
				codeEmail = email;
				new SendCodeAsyncTask().execute(getEmailCodeRequest(email));
			}
			break;
		case R.id.bind_btn:
			bindEmail();
			break;
		default:
			break;
		}
	}

	private String getEmailCodeRequest(String email) {
		HeadModel headModel = new HeadModel(XFJYUtils.INTERFACE_USER_CENTER_MODULAY, SEND_EMAIL_CODE);
		Map<String, Object> params = new HashMap<String, Object>();
		// USER_KEY is read from shared application state at the moment the request is built.
		params.put("userkey", CommonApplication.USER_KEY);
		params.put("email", email);
		return XmlUtils.createXML(headModel, params, false, true, null, null);
	}

	private void bindEmail() {
		String email = emailEdit.getText().toString().trim();
		String code = codeEdit.getText().toString().trim();
		// The checks run in order: no code requested yet, address changed since the request, empty
		// code. Only when all three pass is the bind request sent.
		if (codeEmail == null) {
			Tools.showToast(this, "请先获取验证码");
		} else if (!email.equals(codeEmail)) {
			Tools.showToast(this, "邮箱与接收验证码的邮箱不一致");
		} else if (code.equals("")) {
			Tools.showToast(this, "请输入验证码");
		} else {
			HeadModel headModel = new HeadModel(XFJYUtils.INTERFACE_USER_CENTER_MODULAY, BIND_EMAIL);
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userkey", CommonApplication.USER_KEY);
			params.put("email", email);
			params.put("code", code);
			new BindAsyncTask().execute(XmlUtils.createXML(headModel, params, false, true, null, null));
		}
	}

	/**
	 * 验证码发出后开始倒计时
	 */
	private void startCountDown() {
		// Reset here so a second countdown starts again from the full 60.
		second = 60;
		// Disabled so taps cannot request another code while the countdown runs.
		getCodeBtn.setClickable(false);
		timer = new Timer();
		// The first tick fires at once and then every 1000 ms on the Timer's own thread. That
		// thread only posts a message; the button is changed in countHandler on the main thread.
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
			// Trace: the immediate first tick takes 60 to 59, so the button first reads 59. The
			// 60th tick, about 59 seconds later, reaches 0, stops the timer and restores the
			// button.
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
		// timer stays null if no code was ever sent successfully. Cancelling it stops ticks from
		// reaching a closed screen.
		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * 向邮箱发送验证码
	 */
	class SendCodeAsyncTask extends AsyncTask<String, Void, ResultModel> {

		@Override
		protected ResultModel doInBackground(String... params) {
			try {
				// Any exception from the request or the parsing becomes a null result, which
				// onPostExecute reports as a failure.
				return new GetResultCodeAnalysis(CommonApplication.getInfo(params[0], 1)).getResultCode();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(ResultModel result) {
			super.onPostExecute(result);
			loadingDialog.dismiss();
			// Only resultCode "0" counts as sent. The countdown starts only then, so after a
			// failed send the button stays clickable.
			if (result != null && "0".equals(result.getResultCode())) {
				Tools.showToast(BindEmailNumber.this, "验证码已发送到您的邮箱");
				startCountDown();
			} else {
				String desc = result != null ? result.getResuleDesc() : null;
				// Shows the server's description when present and non-empty, otherwise the generic
				// failure text; a null result always gets the generic text.
				Tools.showToast(BindEmailNumber.this, desc != null && !desc.equals("") ? desc : "验证码发送失败");
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingDialog.show();
		}
	}

	/**
	 * 绑定邮箱
	 */
	class BindAsyncTask extends AsyncTask<String, Void, ResultModel> {

		@Override
		protected ResultModel doInBackground(String... params) {
			try {
				// Same request path and parser as the send task; an exception yields null.
				return new GetResultCodeAnalysis(CommonApplication.getInfo(params[0], 1)).getResultCode();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(ResultModel result) {
			super.onPostExecute(result);
			loadingDialog.dismiss();
			// Only resultCode "0" counts as bound; any other outcome leaves the screen open so the
			// user can retry.
			if (result != null && "0".equals(result.getResultCode())) {
				Tools.showToast(BindEmailNumber.this, "邮箱绑定成功");
				// The cached user detail may be absent. When present it is updated so other
				// screens see the new address without refetching.
				if (CommonApplication.userInfoDetail != null) {
					CommonApplication.userInfoDetail.setEmail(codeEmail);
				}
				finish();
			} else {
				String desc = result != null ? result.getResuleDesc() : null;
				Tools.showToast(BindEmailNumber.this, desc != null && !desc.equals("") ? desc : "邮箱绑定失败");
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingDialog.show();
		}
	}
}
