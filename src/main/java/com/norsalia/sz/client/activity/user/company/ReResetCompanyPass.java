/*
 * Second step of setting the company safe password: the user re-enters the password, and it is
 * compared with the one typed on the previous screen, which arrives as the "pass" extra together
 * with "code". On a match, an XML request is built carrying the account, the code and an MD5 hash
 * of the password, and SetUserCompanyPassAsyncTask sends it. A result of "0" closes the screen. A
 * mismatch or any other result clears the grid so the user can type again.
 */
package com.norsalia.sz.client.activity.user.company;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.norsalia.jy.base.utils.FileUtils;
import com.norsalia.sz.client.activity.user.company.net.SetUserCompanyPassAsyncTask;
import com.norsalia.sz.client.common.BaseActivity;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.main.R;
import com.norsalia.sz.client.model.HeadModel;

import java.util.HashMap;
import java.util.Map;

public class ReResetCompanyPass extends BaseActivity implements
		View.OnClickListener,GridPasswordView.InputPassLengthListener {
	
	private GridPasswordView passwordView;
	private TextView titleText;
	private String pass;
	private String code = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The intent must carry extras, because getExtras() is dereferenced directly; "pass" is
		// the plaintext value from ResetCompanyPass and is only used for the equality check below.
		pass = getIntent().getExtras().getString("pass");
		code = getIntent().getExtras().getString("code");
		setContentView(R.layout.re_reset_company_pass);
		
		setClickListener(this);
		initBaseView();
		showLeftImg(R.drawable.bbs_return);
		
		passwordView = (GridPasswordView)findViewById(R.id.password_view);
		passwordView.setInputPassLengthListener(this);
		passwordView.setFocusable(true);
		InputMethodManager inputManager = (InputMethodManager)passwordView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Toggles the soft keyboard so the grid can be typed into as soon as the screen opens;
		// HIDE_NOT_ALWAYS lets the system hide it again when the user leaves.
		inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		
		titleText = (TextView)findViewById(R.id.title_text);
		titleText.setText("再次设置密码");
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
	
	/**
	 * 封装为xml格式的字符串
	 */
	public String setPassRequest(String pass){
		HeadModel headModel = new HeadModel(XFJYUtils.LOGIN_AGAIN_MODULAY,XFJYUtils.ADD_SAFE_WORD_NEW);
		Map<String, Object> map  = new HashMap<String, Object>();
		map.put("account", CommonApplication.USER_NAME);
		map.put("code", code);
		// Only the MD5 digest of the password is sent; the plaintext never goes into the request.
		map.put("safepassword", FileUtils.getInstance().md5(pass));
		return XmlUtils.createXML(headModel, map, false, true, null, null);
	}
	
	/**
	 * @param pass  安全密码
	 */
	public void setCompanyPass(String pass){
		SetUserCompanyPassAsyncTask setUserCompanyPassAsyncTask = new SetUserCompanyPassAsyncTask(this,setPassRequest(pass));
		setUserCompanyPassAsyncTask.setSetCompanyPassListener(new SetUserCompanyPassAsyncTask.SetCompanyPassListener() {
			@Override
			public void setCompanyPassResult(String result) {
				// Only the exact string "0" counts as success; a null result from a network or
				// parse failure falls into the failure branch.
				if(result != null&&result.equals("0")){
					Toast.makeText(ReResetCompanyPass.this, "设置成功", Toast.LENGTH_SHORT).show();
					finish();
				}else{
					passwordView.clearPassword();
					Toast.makeText(ReResetCompanyPass.this, "安全密码设置失败,请检查网络", Toast.LENGTH_SHORT).show();
				}
			}
		});
		setUserCompanyPassAsyncTask.execute();
	}

	@Override
	public void passLengthResult(String inputPass,int passLength) {
		// Called by the grid once input reaches its length, so inputPass is complete here; equals
		// is case-sensitive and exact.
		if(inputPass.equals(pass)){
			setCompanyPass(inputPass);
		}else{
			passwordView.clearPassword();
			Toast.makeText(this, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
		}
	}

}
