/*
 * Runs a password-reset screen in three network steps. Tapping the get-code button starts a
 * 60-second countdown and asks GetUserCountGFromNet about the typed account; its callback
 * getUserResult then checks the phone format and sends the SMS request through PhoneCheckCode.
 * Tapping next checks the code and the two password fields, then sends ResetUserPassAsyncTask with
 * the phone number saved by the SMS step and closes the screen on result code "0". The countdown
 * state is shared between a background Timer, which only posts empty messages, and mHandler, which
 * changes the button on the main thread.
 */
package com.norsalia.sz.client.activity.mainpage.user;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.norsalia.jy.base.utils.Tools;
import com.norsalia.sz.client.activity.mainpage.model.ResultModel;
import com.norsalia.sz.client.activity.mainpage.user.analysis.PhoneCheckCodeAnalysis;
import com.norsalia.sz.client.activity.mainpage.user.model.UserPhoneCodeModel;
import com.norsalia.sz.client.activity.mainpage.user.net.GetUserCountGFromNet;
import com.norsalia.sz.client.activity.mainpage.user.net.ResetUserPassAsyncTask;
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
 * <pre>
 * desc  : 用户忘记密码，重新设置密码
 * </pre>
 */
public class ForgetPass extends BaseActivity implements View.OnClickListener, GetUserCountGFromNet.OnUserListener{

	private EditText phoneEdit;
	private EditText codeEdit;
	private EditText passEdit;
	private EditText rePassEdit;
	
	/**
	 * Set only in getPhoneCheckCode after the format check passes, so the reset request carries
	 * this saved value rather than the phone field's current text, and it stays null until a code
	 * request has been accepted.
	 */
	private String phoneNumber;
	private String codeNumber;
	
	//获取验证码
	private Button getCheckCodeBtn;
	private Timer timer;
	/**
	 * Seconds left in the countdown; set to 60 when a countdown starts and again when it reaches
	 * zero.
	 */
	private int second = 0;
	
	private Button nextBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_forget_pass);
		setClickListener(this);
		initBaseView();
		initView();
	}
	
	private void initView(){
		
		setTitleText("找回密码");
		
		showLeftImg(R.drawable.bbs_return);

		nextBtn = (Button)findViewById(R.id.next_step);
		nextBtn.setOnClickListener(this);
		getCheckCodeBtn = (Button)findViewById(R.id.getCheckCode);
		getCheckCodeBtn.setOnClickListener(this);
		phoneEdit = (EditText)findViewById(R.id.account_edit);
		codeEdit = (EditText)findViewById(R.id.check_code_edit);
		passEdit = (EditText)findViewById(R.id.password_edit);
		rePassEdit = (EditText)findViewById(R.id.re_password_edit);
		
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.title_left_img:
				finish();
				break;
			case R.id.getCheckCode:
				String userAccount = phoneEdit.getText().toString();
				if(userAccount==null||userAccount.equals("")){
					Toast.makeText(this, "请输入用户手机号码", Toast.LENGTH_SHORT).show();
				}
				else{
					// A new Timer is made for each accepted tap; mHandler cancels it when the
					// count reaches zero.
					timer = new Timer();
					timer.schedule(new TimerTask(){  
		                   @Override  
		                   public void run() {  
		                           mHandler.sendEmptyMessage(0);  
		                   }  
		            }, 0, 1000);
					// The first tick is queued at once, but mHandler handles it on the main thread
					// only after this method returns, so second is already 60 and the button first
					// shows 59.
					second = 60;
					// The account lookup runs asynchronously and its answer arrives in
					// getUserResult, which decides whether the SMS is actually requested.
					GetUserCountGFromNet getUserCountGFromNet = new GetUserCountGFromNet(this,userAccount);
					getUserCountGFromNet.setOnUserListener(this);
					getUserCountGFromNet.execute(new Void[]{null});
				}
				break;
			case R.id.next_step:
				checkCodeNumber();
				break;
			default:
				break;
		}
	}
	
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			second--;
			if(second > 0){
				getCheckCodeBtn.setText(second + "秒后重新获取");
				getCheckCodeBtn.setClickable(false);
			}
			else{
				timer.cancel();
				ForgetPass.this.second = 60;
				getCheckCodeBtn.setText("获取验证码");
				getCheckCodeBtn.setClickable(true);
			}
			
		}
	};
	
	
	
	/**
	 * 校验输入的手机验证码
	 */
	private void checkCodeNumber(){
		codeNumber = codeEdit.getText().toString();
		if(codeNumber==null||codeNumber.equals("")){
			Toast.makeText(this, "请输入手机验证码", Toast.LENGTH_SHORT).show();
		}
		else{
			// Only emptiness is checked here; the typed code is passed unchanged to checkReSet and
			// sent with the reset request.
			checkReSet(codeNumber);
		}
	}
	
	
	/**
	 * 获取手机验证码
	 */
	private void getPhoneCheckCode(){
		String account_phone = phoneEdit.getText().toString();
		Pattern pattern = Pattern.compile(Tools.PHONE_CHECK_PAT);
		Matcher matcher = pattern.matcher(account_phone);
		// Empty input gets its own prompt; a non-empty number that fails Tools.PHONE_CHECK_PAT
		// gets the correct-number prompt and no SMS request is sent.
		if(account_phone==null||account_phone.equals("")){
			Toast.makeText(this, "请输入手机号码",  Toast.LENGTH_LONG).show();
		}
		else if(matcher.matches()){
			phoneNumber = account_phone;
			new PhoneCheckCode().execute(getPhoneCodeRequest(account_phone));
		}
		else{
			Toast.makeText(this, "请输入正确的手机号码",  Toast.LENGTH_LONG).show();
		}
	}
	private String getPhoneCodeRequest(String telephone){
		// The SMS request carries the telephone and smstype "1"; the two trailing nulls stand
		// where MyJoinActivity passes its from/to paging numbers.
		HeadModel headModel = new HeadModel(XFJYUtils.INTERFACE_SEND_SMS_MODULAR,XFJYUtils.INTERFACE_SEND_SMS);
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("telephone", telephone);
		map.put("smstype", "1");
		String requestStr = XmlUtils.createXML(headModel, map, true, true,null,null);
		return requestStr;
	}
	
	
	class PhoneCheckCode extends AsyncTask<String, Void, UserPhoneCodeModel>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected UserPhoneCodeModel doInBackground(String... urls) {
			UserPhoneCodeModel userPhoneCodeModel  = null;
			try {
				// A null response or an IOException leaves the model null, which onPostExecute
				// reports as a failed SMS.
				String resultStr = CommonApplication.getInfo(urls[0], 4);
				if(resultStr!=null){
					PhoneCheckCodeAnalysis phoneCodeAnaysis = new PhoneCheckCodeAnalysis(resultStr);
					userPhoneCodeModel = phoneCodeAnaysis.getPhoneCode();
				}
			} catch (IOException e) {
				
				e.printStackTrace();
			}
			return userPhoneCodeModel;
		}

		@Override
		protected void onPostExecute(UserPhoneCodeModel userPhoneCodeModel) {
			super.onPostExecute(userPhoneCodeModel);
			// With resultcode "0", status "0" shows nothing, status "32" shows the
			// too-many-attempts message and any other status shows the server's description;
			// "080001" has its own message and other result codes show nothing.
			if(userPhoneCodeModel!=null){
				String resultCode = userPhoneCodeModel.getResultcode();
				if(resultCode.equals("0")){
					String status = userPhoneCodeModel.getStatus();
					if(status==null||!status.equals("0")){
						if("32".equals(status)){
							Toast.makeText(ForgetPass.this, "发送次数过多,请稍后再试", Toast.LENGTH_LONG).show();
						}
						else{
							Toast.makeText(ForgetPass.this, userPhoneCodeModel.getResultDesc(), Toast.LENGTH_LONG).show();
						}
					}
					
				}else if(resultCode.equals("080001")){
					Toast.makeText(ForgetPass.this, "账号已存在，请重新输入", Toast.LENGTH_LONG).show();
				}
				
			}
			else{
				Toast.makeText(ForgetPass.this, "短信获取失败", Toast.LENGTH_LONG).show();
			}
		}
		
		
	}
	
	@Override
	public void getUserResult(String result) {
		// A null result shows nothing; "0" means no such account, and any other value goes on to
		// the SMS request.
		if(result!=null){
			if(!result.equals("0")){
				getPhoneCheckCode();
			}
			else{
				Toast.makeText(this, "该账号不存在！", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	
	/**
	 * 密码重置
	 * @param codeNumber
	 */
	private void checkReSet(String codeNumber){
		String password = passEdit.getText().toString();
		String repassword = rePassEdit.getText().toString();
		// Checks run in order: password empty, Tools.checkPass rule, length under 6, confirmation
		// empty, then mismatch; only the first failing one is shown.
		if(password.equals("")){
			Tools.showToast(ForgetPass.this, "请输入您的新密码");
        }
        else if(!Tools.checkPass(password)){
        	Tools.showToast(ForgetPass.this, "密码为6~15位字母与数字的组合");
        }
        else if(password.length()<6){
        	Tools.showToast(ForgetPass.this, "密码长度不得小于6位");
        }
        else if(repassword.equals("")){
        	Tools.showToast(ForgetPass.this, "请再一次输入您的密码");
        }
        else if(!password.equals(repassword)){
        	Tools.showToast(ForgetPass.this, "您两次输入的密码不一致");
        }else{
        	// The listener closes the screen on result code "0" and otherwise shows the server's
        	// description, or a generic failure when no result came back.
        	ResetUserPassAsyncTask resetUserPassAsyncTask = new ResetUserPassAsyncTask(ForgetPass.this, phoneNumber, password, codeNumber);
        	resetUserPassAsyncTask.setResetPassListener(new ResetUserPassAsyncTask.ResetPassListener() {
				
				@Override
				public void ResetResult(ResultModel resultModel) {
					if(resultModel!=null){
						if(resultModel.getResultCode().equals("0")){
							Tools.showToast(ForgetPass.this, "密码修改成功，请重新登录");
							finish();
						}
						else{
							Tools.showToast(ForgetPass.this, resultModel.getResuleDesc());
						}
					}
					else{
						Tools.showToast(ForgetPass.this, "密码重置失败");
					}
				}
			});
        	resetUserPassAsyncTask.execute(new Void[]{null});
        }
	}

}
