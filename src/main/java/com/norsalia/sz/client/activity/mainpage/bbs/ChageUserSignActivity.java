/*
 * Lets the user edit their forum signature. The current text arrives as the signText extra and is
 * placed in the edit box unless it is the placeholder prompt. The confirm button validates the new
 * text and then starts UpdateSignAsyncTask. That task shows a loading dialog, builds and sends the
 * XML request with the stored user key in the background, and closes the page on result code "0"
 * or shows a failure toast otherwise.
 */
package com.norsalia.sz.client.activity.mainpage.bbs;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.norsalia.jy.base.common.Common;
import com.norsalia.sz.client.activity.mainpage.user.analysis.GetResultCodeAnalysis;
import com.norsalia.sz.client.common.BaseActivity;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.main.R;
import com.norsalia.sz.client.model.HeadModel;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改bbs用户签名页面
 * 
 */
public class ChageUserSignActivity extends BaseActivity implements
		View.OnClickListener {

	private Dialog loadingDialog;

	private EditText signEdit;// 签名编辑框
	private String signStr;// 签名编辑框传上来的字符串

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Created once and shared with the task, which shows it in onPreExecute and dismisses it
		// in onPostExecute.
		loadingDialog = Common.LoadingDialog(this);
		setClickListener(this);

		Bundle b = getIntent().getExtras();
		signStr = b.getString("signText");// 获取上一页签名的字符串

		setContentView(R.layout.bbs_change_sign);

		initBaseView();

		setTitleText("修改签名");
		showLeftImg(R.drawable.bbs_return);

		findViewById(R.id.sure_btn).setOnClickListener(this);// 确定
		signEdit = (EditText) findViewById(R.id.sign_edit);

		// The placeholder text is left out so the field starts empty rather than holding the
		// prompt.
		if (!signStr.equals("点击修改签名")) {
			signEdit.setText(signStr);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_img:
			finish();// 返回上一页
			break;
		case R.id.sure_btn:// 确定后的事件

			String signText = signEdit.getText().toString();

			// Empty text is rejected; otherwise the length must be under 50, so 49 characters is
			// sent and 50 shows the over-limit toast.
			if(signText.equals("")){
				Toast.makeText(ChageUserSignActivity.this, "签名不能为空", Toast.LENGTH_SHORT).show();
			}else if(!signText.equals("") && signText.length() < 50){
				new UpdateSignAsyncTask().execute(signText);
			}else{
				Toast.makeText(ChageUserSignActivity.this, "字数超过限制", Toast.LENGTH_SHORT).show();
			}

			break;
		default:
			break;
		}
	}

	/*
	 * 更新用户签名的请求xml
	 */
	private String updateSignRequest(String signText) {
		HeadModel headModel = new HeadModel(XFJYUtils.BBS_MODULAY,
				XFJYUtils.UPDATE_USER_SIGN);

		Map<String, Object> params = new HashMap<String, Object>();
		// The user key comes from the application-wide value, not from an intent extra.
		params.put("userkey", CommonApplication.USER_KEY);
		params.put("sign", signText);

		String requestXML = XmlUtils.createXML(headModel, params, false,
				true, null, null);
		return requestXML;
	}

	/*
	 * 异步类，用户更新用户签名
	 */
	class UpdateSignAsyncTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				String requestXML = updateSignRequest(params[0]);
				// Request building and sending both sit inside the try, so any failure in either
				// gives a null result.
				result = CommonApplication.getInfo(requestXML, 1);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// A null reply shows no message, but the dialog below is still dismissed, so it never
			// stays on screen after the task ends.
			if (result != null) {
				GetResultCodeAnalysis getResultCodeAnalysis = new GetResultCodeAnalysis(
						result);
				if (getResultCodeAnalysis.getResultCode().getResultCode()
						.equals("0")) {// 更新成功
					finish();
				} else {// 更新失败
					Toast.makeText(ChageUserSignActivity.this, "签名更新失败",
							Toast.LENGTH_SHORT).show();
				}
			}

			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			loadingDialog.show();
		}
	}
}
