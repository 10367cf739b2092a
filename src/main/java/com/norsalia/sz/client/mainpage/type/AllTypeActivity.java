/*
 * Shows a two-level category screen, with a left list of top categories and a right list of the
 * chosen one's subcategories. onCreate binds the views and starts QueryTypeListAsyncTask. Its
 * result fills the left list through FatherTypeListAdapter and shows the first category's
 * children. Tapping a top category marks it selected and sets a SecondTypeListAdapter for its
 * children. Each onResume also queries the unread message count to show or hide a badge. The
 * message icon opens login when no user key is set, otherwise the message screen.
 */
package com.norsalia.sz.client.mainpage.type;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norsalia.sz.client.activity.ChooseLoginRegistPage;
import com.norsalia.sz.client.activity.mainpage.model.GoodsTypeModel;
import com.norsalia.sz.client.activity.mainpage.net.QueryTypeListAsyncTask;
import com.norsalia.sz.client.activity.mainpage.user.message.MessageTypeActivity;
import com.norsalia.sz.client.activity.mainpage.user.model.NotReadNumModel;
import com.norsalia.sz.client.activity.mainpage.user.net.GetNotReadNewsNumFromNet_New;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AllTypeActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener,
		GetNotReadNewsNumFromNet_New.GetNotReadNewsNumListener{
	private TextView titleText;
	
	private ListView fatherTypeList;
	
	private ListView childTypeList;
	
	private ImageView messageIcon;
	
	private FatherTypeListAdapter fatherTypeListAdapter;
	
	/**
	 * Looked up by category type key in setSecondTypeList before a new SecondTypeListAdapter is
	 * built.
	 */
	private Map<String, SecondTypeListAdapter> secondTypeListMap;
	
	private TextView newsNumber;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alltype_activity);
		initView();
		// Must follow initView, because the result callback uses fatherTypeList, childTypeList and
		// secondTypeListMap.
		getTypeList();
	}

	/**
	 * On a non-null reply the first category's subcategories are shown; a failed load shows the
	 * toast.
	 */
	private void getTypeList() {
		QueryTypeListAsyncTask queryTypeListAsyncTask = new QueryTypeListAsyncTask(this);
		queryTypeListAsyncTask.setGetTypeListListener(new QueryTypeListAsyncTask.GetTypeListListener() {
			
			@Override
			public void getTypeListResult(ArrayList<GoodsTypeModel> goodsTypeModels) {
				if(goodsTypeModels != null){
					if(goodsTypeModels.size() > 0){
						// The right list starts with the first category's children, which matches
						// FatherTypeListAdapter's initial selected position 0.
						setSecondTypeList(goodsTypeModels.get(0));
					}
					// Built only when no adapter exists yet; a repeated result would leave the
					// existing adapter and its list unchanged.
					if(fatherTypeListAdapter == null){
						fatherTypeListAdapter = new FatherTypeListAdapter(AllTypeActivity.this, goodsTypeModels);
						fatherTypeList.setAdapter(fatherTypeListAdapter);
					}
				}else{
					Toast.makeText(AllTypeActivity.this, "类别获取失败，请重试", Toast.LENGTH_SHORT).show();
				}
			}
		});
		queryTypeListAsyncTask.execute();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//查询未读消息
		GetNotReadNewsNumFromNet_New getNotReadNewsNumFromNet_New = new GetNotReadNewsNumFromNet_New(CommonApplication.USER_KEY);
		getNotReadNewsNumFromNet_New.setGetNotReadNewsNumListener(this);
		// Runs on every resume, so the badge is refreshed after returning from the message or
		// login screens.
		getNotReadNewsNumFromNet_New.execute((Void)null);
	}
	private void initView() {
		titleText = (TextView)findViewById(R.id.title_text);
		newsNumber = (TextView)findViewById(R.id.news_number);
		titleText.setText("全部分类");
		messageIcon = (ImageView)findViewById(R.id.message_icon);
		messageIcon.setOnClickListener(this);
		secondTypeListMap = new HashMap<String, SecondTypeListAdapter>();
		fatherTypeList = (ListView)findViewById(R.id.father_type_list);
		fatherTypeList.setOnItemClickListener(this);
		childTypeList = (ListView)findViewById(R.id.child_type_list);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.message_icon:
			// A null or empty USER_KEY sends the user to ChooseLoginRegistPage, started for a
			// result with request code 1, instead of the message screen.
			if(CommonApplication.USER_KEY == null || CommonApplication.USER_KEY.equals("")){
				//进入登录界面
				Intent intentInfo = new Intent(this, ChooseLoginRegistPage.class);
				CommonApplication.startActvityResultWithAnim(this, intentInfo, 1);
				return;
			}
			//进入消息界面
			Intent intent = new Intent(this, MessageTypeActivity.class);
			startActivity(intent);
			break;
		case R.id.title_left_img:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// Marks the row as selected first, so the left list redraws its highlight, and then shows
		// that row's children.
		fatherTypeListAdapter.setSelectPos(pos);
		GoodsTypeModel goodsTypeModel = (GoodsTypeModel)fatherTypeListAdapter.getItem(pos);
		setSecondTypeList(goodsTypeModel);
	}
	private void setSecondTypeList(GoodsTypeModel goodsTypeModel){
		String typeKey = goodsTypeModel.getTypeKey();
		SecondTypeListAdapter secondTypeListAdapter = secondTypeListMap.get(typeKey);
		if(secondTypeListAdapter == null){
			secondTypeListAdapter = new SecondTypeListAdapter(this, goodsTypeModel.getChileGoodsTypes());
			childTypeList.setAdapter(secondTypeListAdapter);
		}else{
			childTypeList.setAdapter(secondTypeListAdapter);
		}
	}

	@Override
	public void queryNotReadNewsNumResult(NotReadNumModel notReadNumModel) {
		// The badge is shown for any count other than null or "0", such as "3"; the number itself
		// is not written into newsNumber.
		String count = notReadNumModel.getCount();
		if(count == null || count.equals("0")){
			newsNumber.setVisibility(View.GONE);
		}else{
			newsNumber.setVisibility(View.VISIBLE);
		}
	}
}
