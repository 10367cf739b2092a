/*
 * Checks the ID number during the company password reset: the user must retype the legal person's
 * ID number held in the ShoplegalModel passed in the intent. Each text change compares the whole
 * input with getIdnum() and sets isRight along with a tick or cross icon. The next button forwards
 * the "code" extra to ResetCompanyPass only while isRight is true, and otherwise clears the field
 * and shows a message.
 */
package com.norsalia.sz.client.activity.user.company;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norsalia.sz.client.activity.mainpage.user.model.ShoplegalModel;
import com.norsalia.sz.client.common.BaseActivity;
import com.norsalia.sz.client.main.R;

/**
 * 输入身份证
 */
public class CheckIDCardActivity extends BaseActivity implements View.OnClickListener {
	private TextView company_user_name_txt;
	private EditText id_num_edit;
	private ImageView error_right_img;
	private Button next_btn;
	private String code = "";
	private ShoplegalModel shoplegalModel;		//商户信息
	private boolean isRight = false;			//身份证是否输入正确
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both the "code" and "shoplegalModel" extras are read unconditionally. The code is kept
		// only so it can be handed on to ResetCompanyPass.
		code = getIntent().getExtras().getString("code");
		shoplegalModel = (ShoplegalModel) getIntent().getExtras().getSerializable("shoplegalModel");
		setContentView(R.layout.check_id_card);
		setClickListener(this);
		initBaseView();
		setTitleText("安全校验");
		showLeftImg(R.drawable.bbs_return);
		
		company_user_name_txt = (TextView) findViewById(R.id.company_user_name_txt);
		id_num_edit = (EditText) findViewById(R.id.id_num_edit);
		error_right_img = (ImageView) findViewById(R.id.error_right_img);
		error_right_img.setOnClickListener(this);
		next_btn = (Button) findViewById(R.id.next_btn);
		next_btn.setOnClickListener(this);
		
		company_user_name_txt.setText(shoplegalModel.getLegalperson());
		
		id_num_edit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String cardNum = s.toString();
				// The match is exact and case-sensitive against the stored ID number, so partial
				// input, extra spaces or a different letter case all count as wrong.
				if(cardNum.equals(shoplegalModel.getIdnum())){
					isRight = true;
					error_right_img.setImageResource(R.drawable.right);
				}else{
					isRight = false;
					error_right_img.setImageResource(R.drawable.error);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_img: {
			finish();
		}
			break;
		case R.id.error_right_img:{
			// Tapping the cross icon clears the field, while tapping the tick does nothing.
			if(!isRight){
				id_num_edit.setText("");
			}
		}
			break;
		case R.id.next_btn:{
			
			if(isRight){
				Intent forgetPassIntent = new Intent(this,ResetCompanyPass.class);
				forgetPassIntent.putExtra("code", code);
				startActivity(forgetPassIntent);
				// Finishing here takes this check screen off the back stack once the reset screen
				// starts.
				this.finish();
			}else{
				id_num_edit.setText("");
				Toast.makeText(this, "您输入的身份证号不正确，请重新输入！", Toast.LENGTH_SHORT).show();
			}
			
		}
			break;
		default:
			break;
		}
	}
}
