/*
 * Sends an SMS verification code to the phone number stored in the passed ShoplegalModel and
 * collects the code the user types. Tapping send_code_text starts a one-second Timer and runs the
 * PhoneCheckCode task, which posts the send-SMS request. The Timer's DefineTimerTask posts to
 * mHandler, which counts `second` down on the UI thread and re-enables the button at zero. The
 * task sets isOk from the server's result code, and the next button moves on to
 * CheckIDCardActivity with the typed code and the model only once isOk is true.
 */
package com.norsalia.sz.client.activity.user.company;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norsalia.jy.base.common.Common;
import com.norsalia.jy.base.utils.Tools;
import com.norsalia.sz.client.activity.mainpage.user.analysis.PhoneCheckCodeAnalysis;
import com.norsalia.sz.client.activity.mainpage.user.model.ShoplegalModel;
import com.norsalia.sz.client.activity.mainpage.user.model.UserPhoneCodeModel;
import com.norsalia.sz.client.common.BaseActivity;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.main.R;
import com.norsalia.sz.client.model.HeadModel;

import java.io.IOException;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 校验手机号
 */
public class CheckPhoneNumberActivity extends BaseActivity implements View.OnClickListener {
	private TextView send_code_text;
	private TextView notice_txt;
	private EditText check_code_edit;
	private ShoplegalModel shoplegalModel;
	private boolean isOk = false;
	private Timer timer;
	private String subStrPhone = "";
	private String phoneNum = "";
	private String inputCheckCode = "";
	/**
	 * Countdown in seconds: set to 60 when a send starts and set back to 60 when the countdown
	 * ends.
	 */
	int second = 0;// 用来计数
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		shoplegalModel = (ShoplegalModel) getIntent().getExtras().getSerializable("shoplegalModel");
		setContentView(R.layout.company_check_phone);
		setClickListener(this);
		initBaseView();
		setTitleText("安全校验");
		showLeftImg(R.drawable.bbs_return);
		check_code_edit = (EditText) findViewById(R.id.check_code_edit);
		send_code_text = (TextView) findViewById(R.id.send_code_text);
		send_code_text.setOnClickListener(this);
		notice_txt = (TextView) findViewById(R.id.notice_txt);
		
		phoneNum = shoplegalModel.getPhonenumber();
		// Keeps the first three and last four characters around four asterisks, so 13800001234
		// becomes 138****1234. The number needs at least four characters for both substrings to be
		// valid.
		subStrPhone = new StringBuilder(
				phoneNum.substring(0, 3))
				.append("****")
				.append(phoneNum.substring(phoneNum.length() - 4,
						phoneNum.length())).toString();
		notice_txt.setText("请输入"+subStrPhone+"收到的短信验证码");
		
		findViewById(R.id.next_btn).setOnClickListener(this);
		
	}
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Trace: after a send, second is 60 and the first tick at delay 0 makes it 59, showing
			// "59秒后重新获取". After 60 ticks it reaches 0, the timer is cancelled and the button
			// becomes clickable again.
			second--;
			if (second > 0) {
				send_code_text.setText(second + "秒后重新获取");
				send_code_text.setClickable(false);
			} else {
				timer.cancel();
				second = 60;
				send_code_text.setText("获取验证码");
				send_code_text.setClickable(true);
			}
		};
	};

	// 发送短信验证码倒计时
	class DefineTimerTask extends TimerTask {

		@Override
		public void run() {
			// This only posts an empty message; all counting and view updates happen in mHandler.
			mHandler.sendEmptyMessage(0);
		}
	}
	
	// 手机验证码获取，以及解析
		class PhoneCheckCode extends
				AsyncTask<String, Void, UserPhoneCodeModel> {
			private Dialog loadingDialog;

			@Override
			protected UserPhoneCodeModel doInBackground(String... requestXml) {
				// Runs off the UI thread. It returns null when the request throws or returns
				// nothing, and otherwise returns the model parsed from the reply.
				UserPhoneCodeModel userPhoneCodeModel = null;

				try {
					String resultStr = CommonApplication.getInfo(
							requestXml[0], 4);
					if (resultStr != null) {
						PhoneCheckCodeAnalysis phoneCodeAnaysis = new PhoneCheckCodeAnalysis(
								resultStr);
						userPhoneCodeModel = phoneCodeAnaysis.getPhoneCode();
					}
				} catch (IOException e) {
					userPhoneCodeModel = null;
					e.printStackTrace();
				}

				return userPhoneCodeModel;
			}

			@Override
			protected void onPostExecute(UserPhoneCodeModel result) {
				super.onPostExecute(result);
				// The dialog is closed before the result is examined, so it closes on every
				// outcome.
				if(loadingDialog.isShowing()){
					loadingDialog.dismiss();
				}
				if (result != null) {
					// Code "0" sets isOk. Any other code shows the server's description and leaves
					// isOk false.
					if (result.getResultcode().equals("0")) {
						isOk = true;
					} else {
						isOk = false;
						Tools.showToast(CheckPhoneNumberActivity.this, result.getResultDesc());
					}
				} else {
					Tools.showToast(CheckPhoneNumberActivity.this, "验证码获取失败");
					isOk = false;
				}
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// The dialog is created on first use and is not shown again while it is already
				// visible.
				if(loadingDialog == null){
					loadingDialog = Common.LoadingDialog(CheckPhoneNumberActivity.this);
				}
				if(loadingDialog.isShowing() == false){
					loadingDialog.show();
				}
				
			}

		}
	
	private void getPhoneCheckCode() {
		// 商户手机号码
		String account_phone = shoplegalModel.getPhonenumber();
		if (account_phone == null || account_phone.equals("")) {
			Tools.showToast(this, "请输入手机号码");
		}else if (!Tools.checkPhone(account_phone)) {
			Tools.showToast(this, "手机号码不正确,请重新输入");
		} else {
			PhoneCheckCode phoneCheckcode = new PhoneCheckCode();
			phoneCheckcode.execute(getPhoneCodeRequest(account_phone));
					
		}
	}
	
	private String getPhoneCodeRequest(String telephone){
		HeadModel headModel = new HeadModel(XFJYUtils.INTERFACE_SEND_SMS_MODULAR,
				XFJYUtils.INTERFACE_SEND_SMS);
		HashMap<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("telephone",telephone);
		parameters.put("smstype","1");
		String requestStr = XmlUtils.createXML(headModel, parameters, false,
				true, null, null);
		return requestStr;
	}
	
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_img:{
			finish();
		}
			break;
			
		case R.id.send_code_text: {
				String countStr = shoplegalModel.getPhonenumber();
				Pattern pat = Pattern.compile(Tools.PHONE_CHECK_PAT);
				Matcher mat = pat.matcher(countStr);
				if (countStr == null || countStr.equals("")) {
					Tools.showToast(this, "请输入用户手机号码");
				} else if (mat.find()) {
					// The countdown starts at once, before the server replies, so the button stays
					// locked for 60 seconds even if the send fails.
					second = 60;
					timer = new Timer();
					timer.schedule(new DefineTimerTask(), 0, 1000);
					getPhoneCheckCode();

				} else {
					Tools.showToast(this, "请输入正确的手机号码");
				}
			
			break;
		}
		case R.id.next_btn:
			inputCheckCode = check_code_edit.getText().toString();
			// isOk records only that the send request returned code "0". The typed code is not
			// compared here; it is passed on as the "code" extra.
			if(isOk){
				if(!check_code_edit.getText().toString().equals("")){
					Intent intent = new Intent(this,CheckIDCardActivity.class);
					intent.putExtra("code", inputCheckCode);
					intent.putExtra("shoplegalModel", shoplegalModel);
					startActivity(intent);
					this.finish();
				}else{
					Tools.showToast(this, "请输入验证码");
				}
			}else{
				Tools.showToast(this, "验证码输入有误");
			}
			
			break;

		default:
			break;
		}
	}

}
