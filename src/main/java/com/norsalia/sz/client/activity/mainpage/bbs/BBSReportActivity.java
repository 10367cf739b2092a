/*
 * Collects a report against a forum topic or reply. The keys of the reported author, topic, topic
 * type and reply arrive as intent extras, and five checkboxes record the report categories as
 * string flags. A listener keeps each flag in step with its checkbox, and the "other" box also
 * enables or disables the text field. The title bar's right text calls sendReportInfo, which
 * checks the flags and has reportRequestStr build the XML request. The AddBBSReport task then
 * posts that request off the main thread, parses the reply and closes the page when the result
 * code is "0".
 */
package com.norsalia.sz.client.activity.mainpage.bbs;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.norsalia.sz.client.activity.mainpage.bbs.analysis.BBSReportAnalysis;
import com.norsalia.sz.client.common.BaseActivity;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.DefineTextWatcher;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.main.R;
import com.norsalia.sz.client.model.HeadModel;

import java.util.HashMap;

/**
 * BBS举报的页面
 *
 */
 @SuppressLint("NewApi")
public class BBSReportActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText contentEdit;

	private String authorKey;//用户KEY
	private String topicKey;//话题key
	private String topicTypeKey;//话题类型key
	private String replyKey;//回复的key

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Each key falls back to an empty string when its extra is missing, so the request always
		// carries all four keys, but the extras bundle itself must be present.
		authorKey = getIntent().getExtras().getString("author_key","");//用户KEY
		topicKey = getIntent().getExtras().getString("topic_key","");//话题key
		topicTypeKey = getIntent().getExtras().getString("topic_type_key","");//话题类型key
		replyKey = getIntent().getExtras().getString("reply_key","");//回复的key

		setContentView(R.layout.bbs_report_main);

		setClickListener(this);

		initBaseView();
		initView();
	}

	private void initView() {
		// The right-hand title text reads 发送 (send); onClick maps its id, title_right_text, to
		// sendReportInfo.
		showLeftImgAndRightText(R.drawable.bbs_return, "发送");
		setTitleText("举报");

		contentEdit = (EditText) findViewById(R.id.inputEdit);
		contentEdit.addTextChangedListener(new DefineTextWatcher(this,contentEdit,-1));

		eroticism = (CheckBox) findViewById(R.id.seqing_check);
		advertise = (CheckBox) findViewById(R.id.guanggao_check);
		harass = (CheckBox) findViewById(R.id.saorao_check);
		reaction = (CheckBox) findViewById(R.id.fandong_check);
		other = (CheckBox) findViewById(R.id.other_check);

		eroticism.setOnCheckedChangeListener(listener);
		advertise.setOnCheckedChangeListener(listener);
		harass.setOnCheckedChangeListener(listener);
		reaction.setOnCheckedChangeListener(listener);
		other.setOnCheckedChangeListener(listener);
	}

	private CheckBox eroticism = null;//色情
	private CheckBox advertise = null;//广告
	private CheckBox harass = null;//骚扰
	private CheckBox reaction = null;//反动
	private CheckBox other = null;//其他

	/**
	 * The flags run opposite to the usual sense: "0" means the box is checked and "1" means
	 * unchecked. All five start at "1" (nothing selected) and are sent to the server as they
	 * stand.
	 */
	private String isEroticism = "1";//色情，是否被勾选（0，勾选；1，没勾选）
	private String isAdvertise = "1";//广告
	private String isHarass = "1";//骚扰
	private String isReaction = "1";//反动
	private String isOther = "1";//其他

	/**
	 * Holds the text field's contents as read at the moment of sending.
	 */
	private String reportStr = "";//收集到的举报内容

	/** 监听复选框勾选状态变化事件 */
	private CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Dispatches on the view id, so one listener serves all five boxes; an id not listed
			// here is ignored.
			switch (buttonView.getId()) {
			case R.id.seqing_check://色情

				if(isChecked){//勾选的话就为0,没勾选就为1
					isEroticism = "0";
				}else{
					isEroticism = "1";
				}

				break;
			case R.id.guanggao_check://广告

				if(isChecked){
					isAdvertise = "0";
				}else{
					isAdvertise = "1";
				}

				break;
			case R.id.saorao_check://骚扰

				if(isChecked){
					isHarass = "0";
				}else{
					isHarass = "1";
				}

				break;
			case R.id.fandong_check://反动

				if(isChecked){
					isReaction = "0";
				}else{
					isReaction = "1";
				}

				break;
			case R.id.other_check://其他

				if(isChecked){
					isOther = "0";
					// Only the "other" box toggles the text field, so free text can be typed only
					// while that box is checked.
					contentEdit.setEnabled(true);
				}else{
					isOther = "1";
					contentEdit.setEnabled(false);
				}

				break;
			default:
				break;
			}
		}
	};

	/**
	 * 请求上传的数据
	 * @param otherStr
	 * @return
	 */
	private String reportRequestStr(String otherStr) {
		HeadModel headModel = new HeadModel(XFJYUtils.BBS_MODULAY, XFJYUtils.ADD_REPORT_INFO);

		HashMap<String, Object> params = new HashMap<String,Object>();
		params.put("userkey", authorKey);
		params.put("topickey", topicKey);
		params.put("replykey", replyKey);
		params.put("topictypekey", topicTypeKey);
		params.put("iseroticism", isEroticism);
		params.put("isadvertise", isAdvertise);
		params.put("isharass", isHarass);
		params.put("isreaction", isReaction);
		params.put("isother", isOther);

		// The free text is added only when it is non-empty, and it is added whenever the field
		// still holds text, even if "other" has since been unchecked.
		if(otherStr != null && !otherStr.equals(""))
			params.put("othercontext", otherStr);

		String requestStr = XmlUtils.createXML(headModel, params,true ,true ,null, null);

		return requestStr;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_img:
			finish();
			break;
		case R.id.title_right_text:
			sendReportInfo();
			break;
		default:
			break;
		}
	}

	/**
	 * 发送举报信息
	 */
	private void sendReportInfo() {
		reportStr = contentEdit.getText().toString();

		// There are three outcomes: with no box checked, a prompt asks for a type; with "other"
		// checked and empty text, a prompt asks for text; otherwise the report is sent. For
		// example, with only 广告 checked, isOther is "1", so the request goes out with isadvertise
		// "0" and every other flag "1".
		if(isEroticism.equals("1") && isAdvertise.equals("1")
				&& isHarass.equals("1") && isReaction.equals("1") && isOther.equals("1")){//如果都没选
			Toast.makeText(BBSReportActivity.this, "请选择举报类型！！", Toast.LENGTH_SHORT).show();
		}else if (isOther.equals("0")) {//如果选择了“其他”选项
			if(!reportStr.equals("")){//如果输入了其他内容，才到数据库添加加入
				new AddBBSReport().execute(reportRequestStr(reportStr));
			}else{
				Toast.makeText(BBSReportActivity.this, "请输入举报内容，以便我们审查", Toast.LENGTH_SHORT).show();
			}
		}else if(isOther.equals("1")) {//如果没有选择其他选项
			//直接到数据库添加加入
			new AddBBSReport().execute(reportRequestStr(reportStr));
		}
	}

	/**
	 * 添加举报异步类
	 *
	 */
	class AddBBSReport extends AsyncTask<String, Void, String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... arg0) {

			String response = null;
			try {
				// Any exception leaves response null, which onPostExecute treats as no reply.
				response = CommonApplication.getInfo(arg0[0], 1);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// A null result shows no toast and leaves the page open.
			if(result != null){
				BBSReportAnalysis reportAnalysis = new BBSReportAnalysis(result);
				String resultCode = reportAnalysis.addBBSReportInfo();

				// Only a result code of exactly "0" counts as success; a null or any other code
				// shows the failure toast and keeps the page open.
				if(resultCode != null && resultCode.equals("0")){
					Toast.makeText(BBSReportActivity.this, "谢谢您的举报，我们会即时处理！", Toast.LENGTH_SHORT).show();
					finish();
				}else{
					Toast.makeText(BBSReportActivity.this, "举报信息发送失败！", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
