/*
 * Shows a phone-number registration form, checks the input on the device, submits it and, if
 * registration succeeds, logs the same account in. Tapping the code button first asks
 * GetUserCountGFromNet whether the number is free. Its callback, getUserResult, starts a 60-second
 * countdown and requests an SMS code through PhoneCheckCode. The countdown runs on a Timer that
 * posts to mHandler. Pressing register runs checkRegistInfo, and a "0" status leads to checkLogin,
 * which stores session values in CommonApplication statics, binds the device and notifies
 * registResultListener.
 */
package com.norsalia.sz.client.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norsalia.jy.base.common.Common;
import com.norsalia.jy.base.utils.FileUtils;
import com.norsalia.jy.base.utils.Tools;
import com.norsalia.sz.client.activity.mainpage.net.DeviceBindAsyncTask;
import com.norsalia.sz.client.activity.mainpage.user.analysis.PhoneCheckCodeAnalysis;
import com.norsalia.sz.client.activity.mainpage.user.model.UserPhoneCodeModel;
import com.norsalia.sz.client.activity.mainpage.user.net.GetUserCountGFromNet;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.SharedPerfenceUtils;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.common.analysis.LoginInfoAnslysis;
import com.norsalia.sz.client.common.analysis.RegistInfoAnslysis;
import com.norsalia.sz.client.common.net.GetInfoThread;
import com.norsalia.sz.client.main.R;
import com.norsalia.sz.client.model.HeadModel;
import com.norsalia.sz.client.model.UserModel;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/***
 * 用户注册
 * **/
@SuppressLint("InflateParams")
public class RegistView extends LinearLayout implements View.OnClickListener,
		GetUserCountGFromNet.OnUserListener {
	private LayoutInflater mInflater;
	private EditText mAccountEdit, mPasswordEdit, mRePasswordEdit,
			mSendCheckCode;
	private Context context;
	private Button mRegistBtn;
	// 获取验证码
	private TextView mSendCodeBtn;
	/**
	 * Shared by checkRegistInfo and PhoneCheckCode. checkRegistInfo assigns it in every branch, so
	 * a value left by the SMS task never decides on its own whether registration is sent.
	 */
	private boolean isCanRegist = true;
	/**
	 * These hold the last values read from the form. getParams reads checkCode_phone directly, so
	 * it must be refreshed before params are built, which is why checkRegistInfo reads it first.
	 */
	private String account_phone = "";
	private String checkCode_phone = "";
	// 获取并显示验证码倒计时
	private Timer timer;
	private CheckBox readCheck;
	private RegistResultListener registResultListener;
	private Dialog loadingDialog;
	/**
	 * These flags are handed to GetInfoThread and come back as the flag argument of getResult.
	 * Each callback uses them to ignore results tagged for the other request.
	 */
	private int registerFlag = 1; //1 注册 2 登录
	private int loginFlag = 2; //1 注册 2 登录
	private SharedPerfenceUtils sp;

	/**
	 * sp and loadingDialog are created first because later callbacks use them. initView must run
	 * after addView, since findViewById only searches children already attached to this layout.
	 */
	public RegistView(Context context) {
		super(context);
		sp = new SharedPerfenceUtils(context);
		loadingDialog = Common.LoadingDialog(context);
		this.context = context;
		mInflater = LayoutInflater.from(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		View loginView = mInflater.inflate(R.layout.regist_view, null);
		this.addView(loginView, lp);
		initView();
	}

	private void initView() {
		readCheck = (CheckBox) findViewById(R.id.already_read);
		mAccountEdit = (EditText) findViewById(R.id.account_edit_text);
		mPasswordEdit = (EditText) findViewById(R.id.pass_edit_text);
		mRePasswordEdit = (EditText) findViewById(R.id.re_password_edit_text);
		mRegistBtn = (Button) findViewById(R.id.regist_btn);
		mRegistBtn.setOnClickListener(this);
		mSendCheckCode = (EditText) findViewById(R.id.check_code_edit);
		mSendCodeBtn = (TextView) findViewById(R.id.send_code_text);
		mSendCodeBtn.setOnClickListener(this);
		findViewById(R.id.xieyi_text).setOnClickListener(this);
	}
	
	@SuppressLint("DefaultLocale")
	private void checkRegistInfo() {
		account_phone = mAccountEdit.getText().toString();
		checkCode_phone = mSendCheckCode.getText().toString();
		String password = mPasswordEdit.getText().toString();
		String rePassword = mRePasswordEdit.getText().toString();
		
//		验证手机号码是否正确
		Pattern pat = Pattern.compile(Tools.PHONE_CHECK_PAT);
		// find() succeeds if any part of the input matches PHONE_CHECK_PAT, unless the pattern
		// itself is anchored.
		Matcher mat = pat.matcher(account_phone);
		String info = "";
		if (account_phone.equals("")) {
			isCanRegist = false;
			info = "请输入您的手机号码";
		} else if (!mat.find()) {
			isCanRegist = false;
			info = "请输入正确的手机号码";
		} else if (checkCode_phone.equals("")) {
			isCanRegist = false;
			info = "请输入手机验证码";
		} else if (password.equals("")) {
			isCanRegist = false;
			info = "密码不能为空";
		} else if (!Tools.checkPass(password)) {
			isCanRegist = false;
			info = "密码必须包含数字与字母";
		} else if (password.length() < 6) {
			isCanRegist = false;
			info = "密码最短为6位";
		} else if (rePassword.equals("")) {
			isCanRegist = false;
			info = "请再一次输入密码";
		} else if (!password.equals(rePassword)) {
			isCanRegist = false;
			info = "两次输入密码不一致";
		} else if (!readCheck.isChecked()) {
			isCanRegist = false;
			info = "请阅读并同意用户使用协议";
		} else {
			isCanRegist = true;
		}
		
		if (isCanRegist) {
			HeadModel headModel = new HeadModel(
					XFJYUtils.INTERFACE_USER_REGIST_MODULAR,
					XFJYUtils.INTERFACE_USER_REGIST);
			// The password is sent as an MD5 hash. The same hash is later given to checkLogin, so
			// the login uses exactly the credentials just registered.
			GetInfoThread getInfoThread = new GetInfoThread(getParams(account_phone,FileUtils.getInstance().md5(password)), headModel,
					true, registerFlag, 1, true);
			getInfoThread
					.setOnResultListener(new GetInfoThread.onGetInfoListener() {
						@Override
						public void getResult(String result, int flag) {
							if(flag == registerFlag){
								RegistInfoAnslysis registInfoAnslysis = new RegistInfoAnslysis(
										result);
								UserModel userModel = registInfoAnslysis
										.getRegistInfo();
								// If the response cannot be parsed into a model, no toast is shown
								// at all.
								if(userModel != null){
									String statusCode =  userModel.getStatusCode();
									// The status is compared with literal codes. Any code not
									// listed falls through to the generic "注册失败" message.
									if(statusCode.equals("0")){
										clearRegistInfo();
										Toast.makeText(context, "注册成功", Toast.LENGTH_SHORT).show();
										checkLogin(account_phone, FileUtils.getInstance().md5(password));
									}else if(statusCode.equals("010002")){
										Toast.makeText(context, "账号已存在", Toast.LENGTH_SHORT).show();
									}else if(statusCode.equals("000010")){
										Toast.makeText(context, "非法的验证码", Toast.LENGTH_SHORT).show();
									}else {
										Toast.makeText(context, "注册失败", Toast.LENGTH_SHORT).show();
									}
								}
							}
						}
					});
			getInfoThread.execute((Void) null);
		}else {
			Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Builds the request body shared by registration and login. Longitude and latitude stay empty
	 * strings when CommonApplication.baseLocation is null. Note that "regtype" is put as an int
	 * while "logintype" is put as a string.
	 */
	private Map<String, Object> getParams(String userName, String userPass) {
		String longitude = "";
		String latitude = "";
		if (CommonApplication.baseLocation != null) {
			longitude = String.valueOf(CommonApplication.baseLocation
					.getLongitude());
			latitude = String.valueOf(CommonApplication.baseLocation
					.getLatitude());
		}
		Map<String, Object> bodyParams = new HashMap<String, Object>();
		bodyParams.put("account", userName);
		bodyParams.put("regtype", 2);
		bodyParams.put("verifytype",CommonApplication.getVerifyType());
		bodyParams.put("password", userPass);
		bodyParams.put("logintype", "2");
		bodyParams.put("loginlongitude", longitude);
		bodyParams.put("loginlatitude", latitude);
		bodyParams.put("provice", XFJYUtils.PROVICE_CODE);
		bodyParams.put("city", XFJYUtils.CITY_CODE);
		bodyParams.put("area", XFJYUtils.AREA_CODE);
		bodyParams.put("mac", CommonApplication.MAC_ADDRESS);
		// The code comes from the field, not from a parameter, so the login request also carries
		// the last verification code entered.
		bodyParams.put("code", checkCode_phone);
		return bodyParams;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xieyi_text:
			Intent xieyiIntent = new Intent(context,AgreeXieYi.class);
			// The context is cast to Activity, so this view must be built with an Activity context
			// or the cast throws ClassCastException.
			CommonApplication.startActvityWithAnim((Activity)context, xieyiIntent);
			break;
		case R.id.regist_btn:
			checkRegistInfo();
			break;
		case R.id.send_code_text:
			String countStr = mAccountEdit.getText().toString();
//			验证手机号码是否正确
			Pattern pat = Pattern.compile(Tools.PHONE_CHECK_PAT);
			Matcher mat = pat.matcher(countStr);
			if(countStr != null && !countStr.equals("")){
				if(mat.find()){
					// Only the format is checked here. The SMS request itself is sent later, from
					// getUserResult, and only if the availability check returns "0".
					GetUserCountGFromNet getUserCountGFromNet = new GetUserCountGFromNet(context,countStr);
					getUserCountGFromNet.setOnUserListener(this);
					getUserCountGFromNet.execute((Void) null);
				}else {
					Toast.makeText(context, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
				}
			}else {
				Toast.makeText(context, "请输入用户手机号码", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
	
	// 获取手机验证码
		private void getPhoneCheckCode() {
			// The field is read again here, so the number sent is whatever the field holds when
			// the availability check returns. This path validates with Tools.checkPhone instead of
			// the regex.
			account_phone = mAccountEdit.getText().toString();
			if (account_phone != null && !account_phone.equals("")) {
				if (!Tools.checkPhone(account_phone)) {
					Toast.makeText(context, "手机号码不正确,请重新输入", 1).show();
				} else {
					// 执行请求验证码方法
					new PhoneCheckCode().execute(getPhoneCodeRequest(account_phone));
				}
			} else {
				Toast.makeText(context, "请输入手机号码", 1).show();
			}
		}

		/**
		 * Builds the XML request for the SMS interface, with "smstype" set to "0".
		 */
		private String getPhoneCodeRequest(String telephone) {
			HeadModel headModel = new HeadModel(XFJYUtils.INTERFACE_SEND_SMS_MODULAR
					, XFJYUtils.INTERFACE_SEND_SMS);
			HashMap<String,Object> params = new HashMap<String,Object>();
			params.put("telephone", telephone);
			params.put("smstype", "0");
			String requestStr = XmlUtils.createXML(headModel, params, false, true,	
					null, null);
			return requestStr;
		}
		
		/**
		 * Clears only the text fields. The agreement checkbox and any running countdown are left
		 * as they are.
		 */
		public void clearRegistInfo(){
			mAccountEdit.setText("");
			mPasswordEdit.setText("");
			mRePasswordEdit.setText("");
			mSendCheckCode.setText("");
		}

	@Override
	public void getUserResult(String result) {
		if (result != null) {
			if (!result.equals("0")) {
				Toast.makeText(context, "该账号已存在！", 1).show();
			} else {
				second = 60;
				// 短信验证码发送之后的定时器
				timer = new Timer();
				// The first tick has no delay, so the button changes at once: second goes from 60
				// to 59 and shows "59秒后重新获取". After that it ticks every 1000 ms.
				timer.schedule(new DefineTimerTask(), 0, 1000);
				Toast.makeText(context, "短信发送成功，请获取验证码", 1).show();
				getPhoneCheckCode();
			}
		}
	}
	
	public RegistResultListener getRegistResultListener() {
		return registResultListener;
	}

	public void setRegistResultListener(
			RegistResultListener registResultListener) {
		this.registResultListener = registResultListener;
	}

	public interface RegistResultListener {
		void registResult(boolean isSuccess, String userName);
	}

	/*** 获取验证码倒计时的定时器 ***/
	int second = 0;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			second--;
			if (second > 0) {
				mSendCodeBtn.setText(second + "秒后重新获取");
				mSendCodeBtn.setClickable(false);
			} else {
				timer.cancel();
				second = 60;
				mSendCodeBtn.setText("获取验证码");
				mSendCodeBtn.setClickable(true);
			}
		}

	};

	class DefineTimerTask extends TimerTask {

		@Override
		public void run() {
			// This runs on the Timer's own thread, so it only posts a message and leaves the views
			// to mHandler.
			mHandler.sendEmptyMessage(0);
		}
	}

	// 请求手机验证码
	class PhoneCheckCode extends AsyncTask<String, Void, UserPhoneCodeModel> {

		@Override
		protected UserPhoneCodeModel doInBackground(String... args) {
			UserPhoneCodeModel userPhoneCodeModel = null;
			try {
				String resultStr = CommonApplication.getInfo(args[0], 4);
				if (resultStr != null) {
					PhoneCheckCodeAnalysis phoneCodeAnaysis = new PhoneCheckCodeAnalysis(resultStr);
					userPhoneCodeModel = phoneCodeAnaysis.getPhoneCode();
				}
			} catch (IOException e) {
				e.printStackTrace();
				userPhoneCodeModel = null;
			}
			return userPhoneCodeModel;
		}

		@Override
		protected void onPostExecute(UserPhoneCodeModel userPhoneCodeModel) {
			super.onPostExecute(userPhoneCodeModel);
			if (userPhoneCodeModel != null) {
				String resultCode = userPhoneCodeModel.getResultcode();
				// Result code "0" means the request was processed, and the status then decides the
				// outcome. Status "32" means too many sends; any other non-zero status shows the
				// server's description.
				if (resultCode.equals("0")) { 
					String status = userPhoneCodeModel.getStatus();
					if (status != null && status.equals("0")) {
						isCanRegist = true;
					} else if("32".equals(status)){
						Toast.makeText(context, "发送次数过多,请稍后再试", 1).show();
						isCanRegist = false;
					}else {
						Toast.makeText(context, userPhoneCodeModel.getResultDesc(), 1).show();
						isCanRegist = false;
					}
				} else if (resultCode.equals("080001")) {
					Toast.makeText(context, "账号已存在，请重新输入", 1).show();
				}
			} else {
				Toast.makeText(context, "验证码获取失败", 1).show();
				isCanRegist = false;
			}
			// Always dismissed here, pairing with the show in onPreExecute whatever the outcome.
			loadingDialog.dismiss();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingDialog.show();
		}
	}
	
	/**
	 * If either argument is empty, nothing happens and no message is shown. After a successful
	 * registration both values are always non-empty.
	 */
	private void checkLogin(final String userName, final String userPass) {
		if (!userName.equals("") && !userPass.equals("")) {
			// 开始登录
			HeadModel headModel = new HeadModel(XFJYUtils.INTERFACE_USER_LOGIN_MODULAR,
					XFJYUtils.INTERFACE_USER_LOGIN);
			GetInfoThread getInfoThread = new GetInfoThread(getParams(userName, userPass), headModel,
					true, loginFlag, 1, true);
			getInfoThread.setOnResultListener(new GetInfoThread.onGetInfoListener() {
				@Override
				public void getResult(String result, int flag) {
					if(flag == loginFlag){
						LoginInfoAnslysis loginInfoAnslysis = new LoginInfoAnslysis(result);
						UserModel userModel = loginInfoAnslysis.getLoginInfo();
						// Login counts as successful only with a parsed model whose result code is
						// "0".
						if (userModel != null && userModel.getResultCode().equals("0")) {
							userModel.setUserMd5Pass(userPass);
							// Session credentials are stored in static fields on
							// CommonApplication, and sp keeps the account name.
							CommonApplication.USER_KEY = userModel.getUserKey();
							CommonApplication.SECRER_KEY = userModel.getSecretKey();
							CommonApplication.SECRET_TYPE = userModel.getSecretType();
							CommonApplication.USER_NAME = userName;
							CommonApplication.SHOP_KEY = userModel.getShopkey();
							CommonApplication.USER_LOGIN_STATE = 1;
							sp.saveAccount(userName);
							
							//调用设备绑定接口
							DeviceBindAsyncTask DeviceBindAsyncTask1 = new DeviceBindAsyncTask(Tools.getImei(context),"1", userModel.getUserKey());
							DeviceBindAsyncTask1.setDeviceBindListener(new DeviceBindAsyncTask.DeviceBindListener(){
								@Override
								public void deviceBindResult(String resultCode) {
								}
							});
							DeviceBindAsyncTask1.execute((Void) null);
							// This is called with no null check, so setRegistResultListener must
							// be called before any registration can complete.
							registResultListener.registResult(true, "");
						} else if (userModel != null && userModel.getResuleDesc() != null) {
							// The description is trimmed before comparing. "参数缺失" is replaced by a
							// fixed message, and any other description is shown as received.
							if (userModel.getResuleDesc().trim()
									.equals("参数缺失")) {
								Toast.makeText(context, "系统错误，请退出APP后重新登录",
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(
										context,
										new StringBuilder().append(
												userModel.getResuleDesc())
												.toString(),
										Toast.LENGTH_SHORT).show();
							}
						}
						// Reached for every login outcome, so the dialog is closed whether the
						// login succeeded or failed.
						if (loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
					}
				}
			});
			getInfoThread.execute((Void) null);
		}
	}

}
