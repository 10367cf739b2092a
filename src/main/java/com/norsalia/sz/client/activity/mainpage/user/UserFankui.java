/*
 * Collects user feedback and posts it as XML to the user-centre interface. Tapping the type text
 * builds a popup list on first use, and a selection there sets typeIndex. submit validates the
 * type and content, builds the request with a 1-based type number, and runs AddFankuiAsyncTask,
 * which shows the loading dialog while running and closes the screen on success.
 */
package com.norsalia.sz.client.activity.mainpage.user;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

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

/**
 * 意见反馈：选择反馈类型(弹出列表)，填写内容和联系方式后提交
 */
public class UserFankui extends BaseActivity implements View.OnClickListener {

	/** 接口名：提交意见反馈 */
	public static final String ADD_FEEDBACK = "addFeedback";
	/** 反馈类型，提交时用序号(从 1 开始) */
	private static final String[] FANKUI_TYPES = { "功能建议", "购物问题", "商家问题", "其他" };
	/** 内容最多字数 */
	private static final int MAX_LENGTH = 500;

	private TextView typeText;
	private EditText contentEdit, contactEdit;
	private PopupWindow typePopup;
	private Dialog loadingDialog;
	// 选中的反馈类型，-1 未选
	private int typeIndex = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_fankui);
		setClickListener(this);
		initBaseView();
		initView();
	}

	private void initView() {
		showLeftImg(R.drawable.bbs_return);
		setTitleText("意见反馈");
		loadingDialog = Common.LoadingDialog(this);
		typeText = (TextView) findViewById(R.id.fankui_type_text);
		typeText.setText("请选择反馈类型");
		typeText.setOnClickListener(this);
		contentEdit = (EditText) findViewById(R.id.fankui_content_edit);
		contentEdit.setHint("请输入您的意见或建议(" + MAX_LENGTH + "字以内)");
		contactEdit = (EditText) findViewById(R.id.fankui_contact_edit);
		contactEdit.setHint("手机号或邮箱(选填)");
		// The contact field is prefilled with the account name when a user is logged in, and stays
		// editable.
		if (CommonApplication.USER_NAME != null) {
			contactEdit.setText(CommonApplication.USER_NAME);
		}
		Button submitBtn = (Button) findViewById(R.id.fankui_submit_btn);
		submitBtn.setText("提交");
		submitBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_img:
			finish();
			break;
		case R.id.fankui_type_text:
			showTypePopup();
			break;
		case R.id.fankui_submit_btn:
			submit();
			break;
		default:
			break;
		}
	}

	/**
	 * 在类型文字下方弹出类型列表
	 */
	@SuppressLint("InflateParams")
	private void showTypePopup() {
		// The popup and its list are created once on the first tap and reused afterwards, so the
		// item listener always updates the same typeText and popup.
		if (typePopup == null) {
			View popView = LayoutInflater.from(this).inflate(R.layout.user_fankui_type_pop_layout, null);
			ListView typeList = (ListView) popView.findViewById(R.id.fankui_type_list);
			typeList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, FANKUI_TYPES));
			typeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The position indexes FANKUI_TYPES directly, since the adapter is built from
					// that array.
					typeIndex = position;
					typeText.setText(FANKUI_TYPES[position]);
					typePopup.dismiss();
				}
			});
			// The popup is focusable and has a solid background, so outside touches and the back
			// key dismiss it.
			typePopup = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			typePopup.setBackgroundDrawable(new ColorDrawable(0xffffffff));
			typePopup.setOutsideTouchable(true);
		}
		typePopup.showAsDropDown(typeText);
	}

	private void submit() {
		// Content is trimmed before the empty and length checks, so whitespace-only input counts
		// as empty and surrounding spaces do not count toward the 500-character limit.
		String content = contentEdit.getText().toString().trim();
		String contact = contactEdit.getText().toString().trim();
		if (typeIndex < 0) {
			Tools.showToast(this, "请选择反馈类型");
		} else if (content.equals("")) {
			Tools.showToast(this, "请输入反馈内容");
		} else if (content.length() > MAX_LENGTH) {
			Tools.showToast(this, "反馈内容不能超过" + MAX_LENGTH + "字");
		} else {
			HeadModel headModel = new HeadModel(XFJYUtils.INTERFACE_USER_CENTER_MODULAY, ADD_FEEDBACK);
			Map<String, Object> params = new HashMap<String, Object>();
			// A missing user key is sent as an empty string, so the request is still built when no
			// one is logged in.
			params.put("userkey", CommonApplication.USER_KEY != null ? CommonApplication.USER_KEY : "");
			// Types are sent 1-based: choosing the fourth entry, index 3, sends "4".
			params.put("type", String.valueOf(typeIndex + 1));
			params.put("content", content);
			params.put("contact", contact);
			params.put("version", CommonApplication.VERSION_NAME);
			new AddFankuiAsyncTask().execute(XmlUtils.createXML(headModel, params, false, true, null, null));
		}
	}

	class AddFankuiAsyncTask extends AsyncTask<String, Void, ResultModel> {

		@Override
		protected ResultModel doInBackground(String... params) {
			try {
				// Any exception from the request or the parse is printed and yields null, which
				// onPostExecute treats as a failure.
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
			// Success requires result code "0". A failure shows the server description when it is
			// non-empty, else a generic message, and keeps the form open for a retry.
			if (result != null && "0".equals(result.getResultCode())) {
				Tools.showToast(UserFankui.this, "感谢您的反馈！");
				finish();
			} else {
				String desc = result != null ? result.getResuleDesc() : null;
				Tools.showToast(UserFankui.this, desc != null && !desc.equals("") ? desc : "反馈提交失败");
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingDialog.show();
		}
	}
}
