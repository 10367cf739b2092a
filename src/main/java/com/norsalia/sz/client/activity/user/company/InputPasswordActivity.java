/*
 * Handles company login: collects a password in a GridPasswordView and logs in with the "account"
 * extra whenever the grid calls passLengthResult. againLogin builds the login XML and sends it
 * with CompanyUserLoginAsyncTask. This activity receives the reply in getCompanyLoginResult, which
 * opens the order manager on code "0" and otherwise clears the grid and shows a message. The
 * forgotten-password link hands the passed ShoplegalModel to CheckPhoneNumberActivity, which leads
 * on to CheckIDCardActivity and the reset screen.
 */
package com.norsalia.sz.client.activity.user.company;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.norsalia.jy.base.utils.FileUtils;
import com.norsalia.jy.base.utils.Tools;
import com.norsalia.sz.client.activity.mainpage.shopping.OrderManageActivity_New;
import com.norsalia.sz.client.activity.mainpage.user.model.ShoplegalModel;
import com.norsalia.sz.client.activity.user.company.model.CompanyLoginResultModel;
import com.norsalia.sz.client.activity.user.company.net.CompanyUserLoginAsyncTask;
import com.norsalia.sz.client.common.BaseActivity;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.main.R;
import com.norsalia.sz.client.model.HeadModel;

import java.util.HashMap;
import java.util.Map;

/**
 * 输入密码界面
 */
public class InputPasswordActivity extends BaseActivity implements
		View.OnClickListener, CompanyUserLoginAsyncTask.GetCompanyLoginResultListener, GridPasswordView.InputPassLengthListener {

	private TextView forget_pass_txt;
	private GridPasswordView passwordView;
	private String account;
	private ShoplegalModel shoplegalModel;
	private TextView titleText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both extras are read unconditionally. The model is used only to start the reset flow,
		// and the account only in the login request.
		shoplegalModel = (ShoplegalModel) getIntent().getExtras().getSerializable("shoplegalModel");
		account = getIntent().getExtras().getString("account");
		setContentView(R.layout.shop_input_password);
		setClickListener(this);
		initBaseView();
		showLeftImg(R.drawable.bbs_return);

		passwordView = (GridPasswordView) findViewById(R.id.password_view);
		passwordView.setInputPassLengthListener(this);
		passwordView.setFocusable(true);
		InputMethodManager imm = (InputMethodManager) passwordView
				.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput switches the keyboard's visibility, which on entering the screen
		// normally brings it up for the grid.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		forget_pass_txt = (TextView) findViewById(R.id.forget_pass_txt);
		// The forgotten-password link is underlined through a paint flag, with anti-aliasing
		// turned on for the same paint.
		forget_pass_txt.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		forget_pass_txt.getPaint().setAntiAlias(true);
		forget_pass_txt.setOnClickListener(this);
		
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText("输入密码");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_img: {
			finish();
		}
			break;
		case R.id.forget_pass_txt:{
			Intent intent = new Intent(this,CheckPhoneNumberActivity.class);
			intent.putExtra("shoplegalModel", shoplegalModel);
			startActivity(intent);
			this.finish();
			break;
		}
		default:
			break;
		}
	}

	/**
	 * 登录
	 */
	private void againLogin(String pass) {
		HeadModel headModel = new HeadModel(XFJYUtils.LOGIN_AGAIN_MODULAY,
				XFJYUtils.LOGIN_AGAIN);

		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("account", account);
		
		// The password is not sent as typed: the safepassword field holds the value returned by
		// FileUtils' md5 method.
		parameters.put("safepassword", FileUtils.getInstance().md5(pass));
		parameters.put("logintype", 2);
		// The coordinate fields are added only when CommonApplication.baseLocation is set;
		// otherwise the request carries no location.
		if(CommonApplication.baseLocation != null){
			parameters.put("loginlongitude", CommonApplication.baseLocation.getLongitude());
			parameters.put("loginlatitude", CommonApplication.baseLocation.getLatitude());
		}
		parameters.put("mac", Tools.getLocalMacAddress(this));
		parameters.put("loginmodel", 0);
		String requestXml = XmlUtils.createXML(
				headModel, parameters, true, true, null, null);
		CompanyUserLoginAsyncTask companyUserLoginAsyncTask = new CompanyUserLoginAsyncTask(
				InputPasswordActivity.this, requestXml);
		companyUserLoginAsyncTask
				.setGetCompanyLoginResultListener(InputPasswordActivity.this);
		// The task takes no real parameters, so it is given a one-element array holding null.
		companyUserLoginAsyncTask.execute(new Void[] { null });
	}

	@Override
	public void getCompanyLoginResult(CompanyLoginResultModel result) {
		if (result != null) {
			// On a non-zero code the grid is cleared so the user can type again, and the server's
			// description is shown.
			if (!result.getResultcode().equals("0")) {
				passwordView.clearPassword();
				Toast.makeText(this, result.getResultdesc(), Toast.LENGTH_SHORT).show();
			} else {
				Intent myorderIntent = new Intent(InputPasswordActivity.this,
						OrderManageActivity_New.class);
				CommonApplication.startActvityWithAnim(InputPasswordActivity.this, myorderIntent);
				InputPasswordActivity.this.finish();
			}
		} else {
			passwordView.clearPassword();
			Toast.makeText(this, "登录失败，请重新登录", Toast.LENGTH_SHORT).show();
		}
	}

	
	@Override
	public void passLengthResult(String passStr, int length) {
		// Every callback sends a new login request, so each report from the grid costs one network
		// round trip.
		againLogin(passStr);
	}

}
