/*
 * Lets the user type a question about one goods item and submit it. The goodkey and shopkey extras
 * read in onCreate go with the typed text to AddConsultInfoFromNet, whose addConsultResult
 * callback closes the screen on "0", shows a failure message on any other code and does nothing on
 * null.
 */
package com.norsalia.sz.client.activity.mainpage.user;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.norsalia.sz.client.activity.mainpage.user.net.AddConsultInfoFromNet;
import com.norsalia.sz.client.common.BaseActivity;
import com.norsalia.sz.client.main.R;

/** 
 * 功 能： 类功能描述：我要留言
 *  
 */
public class GoConsultActivity extends BaseActivity implements View.OnClickListener,AddConsultInfoFromNet.AddConsultInfoListener{
	private TextView consultSure;
	private EditText consultContent; 
	private String goodskey;
	private String shopkey;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// getExtras() is dereferenced directly, so the starting Intent must carry extras; both
		// keys are kept for the request built in checkSend.
		goodskey=getIntent().getExtras().getString("goodkey");
		shopkey=getIntent().getExtras().getString("shopkey");
		
		setContentView(R.layout.want_to_consult);
		
		setClickListener(this);
		initBaseView();
		
		initView();
	}
	

	/** 
	 *功 能： 描述：初始化组件
	 */ 
	private void initView() {
		setTitleText("咨询");
		showLeftImg(R.drawable.bbs_return);
		
		consultContent=(EditText) findViewById(R.id.want_consult_edt);
		consultSure=(TextView) findViewById(R.id.consult_sure);
		
		consultSure.setOnClickListener(this);
		
	}
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.title_left_img:
			finish();
			break;
		case R.id.consult_sure:
			checkSend();
			break;

		default:
			break;
		}
	}
	/** 
	 *功 能： 描述：发送保存用户要咨询的网络请求  
	 */ 
	private void checkSend() {
		
		String fankuiTel = consultContent.getText().toString();
		
		// Empty text stops here with a prompt and nothing is sent.
		if(fankuiTel.equals("")||fankuiTel==null){
			Toast.makeText(GoConsultActivity.this, "请输入需要咨询的内容", Toast.LENGTH_SHORT).show();
		}else{
			AddConsultInfoFromNet addConsultInfoFromNet = new AddConsultInfoFromNet(this,goodskey,shopkey,fankuiTel);
			addConsultInfoFromNet.setAddConsultInfoListener(this);
			addConsultInfoFromNet.execute();
		}
	}
	@Override
	public void addConsultResult(String resultCode) {
		// A null code shows no message and leaves the screen open.
		if(resultCode!=null){
			if(resultCode.equals("0")){
				Toast.makeText(GoConsultActivity.this, "发表留言成功！", Toast.LENGTH_SHORT).show();
				finish();
			}else{
				Toast.makeText(GoConsultActivity.this, "发表留言失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

}
