/*
 * Shows the user's saved delivery addresses as inflated rows in a LinearLayout. The list reloads
 * from GetUserAddressAsyncTask on every onResume and whenever a child screen returns result code
 * 1. Addresses with both coordinates are marked enabled. Tapping an enabled row either opens
 * ShoppingAddressManage (jumpType 1) or hands the address back to the caller with result code 1. A
 * disabled row always opens the manage screen, and the add button opens AddReceiveAddress for a
 * result.
 */
package com.norsalia.sz.client.activity.mainpage.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsalia.sz.client.activity.mainpage.shopping.AddReceiveAddress;
import com.norsalia.sz.client.activity.mainpage.shopping.ShoppingAddressManage;
import com.norsalia.sz.client.activity.mainpage.user.model.UserAddressModel;
import com.norsalia.sz.client.activity.mainpage.user.net.GetUserAddressAsyncTask;
import com.norsalia.sz.client.common.BaseActivity;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.main.R;

import java.util.ArrayList;

/**
 * 收货地址列表
 */
@SuppressLint("InflateParams")
public class UserAddress extends BaseActivity implements View.OnClickListener{

	private Button addAddressBtn;
	private LinearLayout addressLayout;
	/**
	 * These bounds are passed as the range of every fetch, so the whole list comes back in one
	 * request.
	 */
	private int fromNum = 0,toNum=10000;
	private LayoutInflater mInflater;
	private int jumpType = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_address);
		// Bundle.getInt returns 0 when the key is absent, which behaves like any value other than
		// 1: tapping an enabled row then returns it to the caller.
		jumpType = getIntent().getExtras().getInt("jumpType");
		mInflater = LayoutInflater.from(this);
		setClickListener(this);
		initBaseView();
		initView();
	}
	private void getUserAddress() {
		GetUserAddressAsyncTask getUserAddressAsyncTask = new GetUserAddressAsyncTask(this, -1, fromNum, toNum);
		// The listener is set before execute; its list must be non-null because setAddressList
		// calls size() on it.
		getUserAddressAsyncTask.setGetAddressListener(new GetUserAddressAsyncTask.GetAddressListener() {
			
			@Override
			public void getAddressResult(
					ArrayList<UserAddressModel> userAddressModels) {
				setAddressList(userAddressModels);
			}
		});
		getUserAddressAsyncTask.execute(new Void[]{null});
	}
	private void initView() {
		setTitleText("收货地址");
		showLeftImg(R.drawable.bbs_return);
		addAddressBtn = (Button) findViewById(R.id.add_address_btn);
		addressLayout = (LinearLayout) findViewById(R.id.address_list_layout);
		addAddressBtn.setOnClickListener(this);
	}
	public void setAddressList(ArrayList<UserAddressModel> userAddressModels){
		//先清除之前的地址
		addressLayout.removeAllViews();
		int size = userAddressModels.size();
		// An empty list shows a centred placeholder text instead of rows.
		if(size == 0){
			TextView text = new TextView(this);
			text.setText(this.getResources().getString(R.string.no_address_text));
			text.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			text.setGravity(Gravity.CENTER);
			addressLayout.addView(text);
		}
		for(int i=0;i<size;i++){
			UserAddressModel userAddressModel = userAddressModels.get(i);
			
			// A row is enabled only when both latitude and longitude are non-null and non-empty.
			// The flag is stored on the model and read back in the click handler through the
			// view's tag.
			if(userAddressModel.getLatitude() != null && !userAddressModel.getLatitude().equals("")&&
					userAddressModel.getLongitude() != null&&!userAddressModel.getLongitude().equals("")){
				userAddressModel.setEnable(true);
			}else{
				userAddressModel.setEnable(false);
			}
			View view=mInflater.inflate(R.layout.address_item, null);
			// Every row gets the same id 0, so the rows are told apart only by their tag.
			view.setId(0);
			view.setTag(userAddressModel);
			TextView reset_txt=(TextView) view.findViewById(R.id.reset_txt);
			TextView userNameText = (TextView) view.findViewById(R.id.user_name);
			TextView user_phone = (TextView) view.findViewById(R.id.user_phone);
			TextView user_address = (TextView) view.findViewById(R.id.user_address);
			CheckBox address_checkbox=(CheckBox)view.findViewById(R.id.address_checkbox);
			userNameText.setText(userAddressModel.getUserName());
			user_phone.setText(userAddressModel.getUserPhone());
			if(userAddressModel.isEnable()){
				reset_txt.setVisibility(View.GONE);
			}else{
				// The reset_txt label is shown only on rows that lack coordinates.
				reset_txt.setVisibility(View.VISIBLE);
			}
			String streetName;
			// lbs_name is preferred unless it is null or the literal text "null"; the street name
			// used instead is filtered the same way below, plus empty.
			if(userAddressModel.getLbs_name()!=null&&!userAddressModel.getLbs_name().equals("null")){
				streetName=userAddressModel.getLbs_name();
			}else{
				streetName=userAddressModel.getStreetName();
			}
			// isDefaule "0" marks the default address: its checkbox is shown and checked, and its
			// text is prefixed. For example, area "A", street "S" and address "12" give
			// "【默认】AS12".
			if(userAddressModel.getIsDefaule().equals("0")){
				address_checkbox.setVisibility(View.VISIBLE);
				address_checkbox.setChecked(true);
				if(streetName!=null&&!streetName.equals("")&&!streetName.equals("null")){
					user_address.setText("【默认】"+userAddressModel.getAreaName()+streetName+userAddressModel.getUserAddress());
				}else{
					user_address.setText("【默认】"+userAddressModel.getAreaName()+userAddressModel.getUserAddress());
				}
			}else{
				// INVISIBLE rather than GONE keeps the checkbox's space, so all rows line up.
				address_checkbox.setVisibility(View.INVISIBLE);
				address_checkbox.setChecked(false);
				if(streetName!=null&&!streetName.equals("")&&!streetName.equals("null")){
					user_address.setText(userAddressModel.getAreaName()+streetName+userAddressModel.getUserAddress());
				}else{
					user_address.setText(userAddressModel.getAreaName()+userAddressModel.getUserAddress());
				}
			}
			// This is the same object stored as the tag, so the extra and the tag refer to one
			// model.
			final UserAddressModel tempAddressModel=userAddressModel;
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					UserAddressModel userAddressModel=(UserAddressModel) v.getTag();
					if(userAddressModel.isEnable()){
						if(jumpType==1){
							Intent addAddressIntent = new Intent(UserAddress.this, ShoppingAddressManage.class);
							addAddressIntent.putExtra("userAddressModel", tempAddressModel);
							CommonApplication.startActvityResultWithAnim(UserAddress.this, addAddressIntent, 1);
						}else{
							Intent data = new Intent();
							data.putExtra("userAddressModel", tempAddressModel);
							// Result code 1 carries the chosen model back to the screen that
							// opened this one.
							setResult(1, data);
							finish();
						}
					}else{
						Intent addAddressIntent = new Intent(UserAddress.this, ShoppingAddressManage.class);
						addAddressIntent.putExtra("userAddressModel", tempAddressModel);
						CommonApplication.startActvityResultWithAnim(UserAddress.this, addAddressIntent, 1);
					}
				}
			});
			addressLayout.addView(view);	
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_img:
			finish();
			break;
		case R.id.title_right_text:
			Intent manageIntent = new Intent(this, ShoppingAddressManage.class);
			// The manage screen is opened without waiting for a result, so the list refreshes only
			// through onResume on return.
			CommonApplication.startActvityWithAnim(this, manageIntent);
			break;
		case R.id.add_address_btn:
			Intent addAddressIntent = new Intent(this, AddReceiveAddress.class);
			CommonApplication.startActvityResultWithAnim(this, addAddressIntent, 1);
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The switch is on resultCode, not requestCode, so any child returning 1 triggers a
		// reload. That reload runs in addition to the one in onResume; each reply clears the
		// layout first, so rows are not duplicated.
		switch (resultCode) {
		case 1:
			getUserAddress();
			break;

		default:
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		getUserAddress();
	}
	
}
