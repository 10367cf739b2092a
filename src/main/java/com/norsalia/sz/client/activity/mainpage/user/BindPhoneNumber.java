/*
 * Binds a phone number to the current user in two steps. The code button checks the number,
 * remembers it in codePhone and requests an SMS code on a background task. On success it disables
 * the button and starts a one-second Timer countdown that updates the button through countHandler
 * on the main thread. Binding proceeds only when the typed number still equals codePhone and a
 * code is entered. It then sends the bind request with the user key, and on success writes the
 * number into the cached user info and closes.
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
import com.norsalia.sz.client.activity.mainpage.user.analysis.PhoneCheckCodeAnalysis;
import com.norsalia.sz.client.activity.mainpage.user.model.UserPhoneCodeModel;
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
 * 绑定手机号：发送短信验证码(60 秒后可重发)，凭验证码绑定
 */
@SuppressLint("HandlerLeak")
public class BindPhoneNumber extends BaseActivity implements View.OnClickListener {

	/** 接口名：绑定手机 */
	public static final String BIND_PHONE = "bindPhone";
	/** 短信类型：绑定手机 */
	private static final String SMS_TYPE_BIND = "2";

	private EditText phoneEdit, codeEdit;
	private Button getCodeBtn;
	private Dialog loadingDialog;
	private Timer timer;
	/**
	 * Seconds left before another code can be requested; reset to 60 at each countdown start and
	 * decremented once per tick.
	 */
	private int second = 60;
	// 获取验证码时的手机号，绑定时必须一致
	private String codePhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_bind_phonenum);
		setClickListener(this);
		initBaseView();
		initView();
	}

	private void initView() {
		showLeftImg(R.drawable.bbs_return);
		setTitleText("绑定手机");
		loadingDialog = Common.LoadingDialog(this);
		phoneEdit = (EditText) findViewById(R.id.account_edit);
		phoneEdit.setHint("请输入手机号码");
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
			// Trimmed before both checks; Tools.checkPhone decides whether the format is
			// acceptable.
			String phone = phoneEdit.getText().toString().trim();
			if (phone.equals("")) {
				Tools.showToast(this, "请输入手机号码");
			} else if (!Tools.checkPhone(phone)) {
				Tools.showToast(this, "请输入正确的手机号码");
			} else {
				// Stored before sending, so bindPhone compares against the number submitted here,
				// whatever the outcome of sending.
				codePhone = phone;
				new SendCodeAsyncTask().execute(getSmsRequest(phone));
			}
			break;
		case R.id.bind_btn:
			bindPhone();
			break;
		default:
			break;
		}
	}

	/**
	 * Unlike the bind request, this one carries no userkey, only the number and SMS type. It also
	 * passes true as the third createXML argument, where the other requests in these screens pass
	 * false.
	 */
	private String getSmsRequest(String telephone) {
		HeadModel headModel = new HeadModel(XFJYUtils.INTERFACE_SEND_SMS_MODULAR, XFJYUtils.INTERFACE_SEND_SMS);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("telephone", telephone);
		params.put("smstype", SMS_TYPE_BIND);
		return XmlUtils.createXML(headModel, params, true, true, null, null);
	}

	private void bindPhone() {
		String phone = phoneEdit.getText().toString().trim();
		String code = codeEdit.getText().toString().trim();
		// The checks run in order: no code requested, number changed since the request, empty
		// code. Only when all three pass is the bind request built and sent.
		if (codePhone == null) {
			Tools.showToast(this, "请先获取验证码");
		} else if (!phone.equals(codePhone)) {
			Tools.showToast(this, "手机号码与接收验证码的号码不一致");
		} else if (code.equals("")) {
			Tools.showToast(this, "请输入验证码");
		} else {
			HeadModel headModel = new HeadModel(XFJYUtils.INTERFACE_USER_CENTER_MODULAY, BIND_PHONE);
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userkey", CommonApplication.USER_KEY);
			params.put("telephone", phone);
			params.put("code", code);
			new BindAsyncTask().execute(XmlUtils.createXML(headModel, params, false, true, null, null));
		}
	}

	/**
	 * 验证码发出后开始倒计时
	 */
	private void startCountDown() {
		// Reset here so every countdown starts from the full 60.
		second = 60;
		getCodeBtn.setClickable(false);
		timer = new Timer();
		// Ticks start at once and repeat every 1000 ms on the Timer thread, which only posts to
		// countHandler so the button is changed on the main thread.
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
			// Trace: the first tick shows 59; the 60th tick, about 59 seconds in, reaches 0,
			// cancels the timer and makes the button clickable again.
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
		// Null when no code was sent successfully; cancelling stops further ticks after the screen
		// closes.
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
				// Fetched with mode 4, where the bind and e-mail requests use 1. A null reply
				// skips parsing and yields null.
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
			loadingDialog.dismiss();
			// Checked in order: no result; non-zero resultcode, showing the server description or
			// a default; status "32", shown as too many sends; any other non-null status besides
			// "0", shown with the server description; otherwise success. A null status with
			// resultcode "0" therefore counts as sent.
			if (result == null) {
				Tools.showToast(BindPhoneNumber.this, "短信获取失败");
			} else if (!"0".equals(result.getResultcode())) {
				Tools.showToast(BindPhoneNumber.this,
						result.getResultDesc() != null ? result.getResultDesc() : "短信获取失败");
			} else if ("32".equals(result.getStatus())) {
				Tools.showToast(BindPhoneNumber.this, "发送次数过多,请稍后再试");
			} else if (result.getStatus() != null && !result.getStatus().equals("0")) {
				Tools.showToast(BindPhoneNumber.this, result.getResultDesc());
			} else {
				Tools.showToast(BindPhoneNumber.this, "验证码已发送");
				// The countdown starts only on success, so failures leave the button usable.
				startCountDown();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingDialog.show();
		}
	}

	/**
	 * 绑定手机
	 */
	class BindAsyncTask extends AsyncTask<String, Void, ResultModel> {

		@Override
		protected ResultModel doInBackground(String... params) {
			try {
				// Same request path and parser as the e-mail bind; an exception becomes a null
				// result.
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
			// Only resultCode "0" counts as bound; otherwise the server description is shown when
			// non-empty and the screen stays open.
			if (result != null && "0".equals(result.getResultCode())) {
				Tools.showToast(BindPhoneNumber.this, "手机绑定成功");
				if (CommonApplication.userInfoDetail != null) {
					// codePhone equals the number sent, since bindPhone checked the typed number
					// matched it.
					CommonApplication.userInfoDetail.setTelephone(codePhone);
				}
				finish();
			} else {
				String desc = result != null ? result.getResuleDesc() : null;
				Tools.showToast(BindPhoneNumber.this, desc != null && !desc.equals("") ? desc : "手机绑定失败");
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingDialog.show();
		}
	}
}
