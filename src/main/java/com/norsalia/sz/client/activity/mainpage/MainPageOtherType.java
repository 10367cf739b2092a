/*
 * Shows the full category screen. On creation it binds the layout and the title bar, then starts a
 * QueryTypeListAsyncTask. That task's listener fills the ListView with an AllTypeListAdapter, or
 * shows a toast when the result is null. The left title image closes the screen.
 */
package com.norsalia.sz.client.activity.mainpage;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.norsalia.sz.client.activity.mainpage.adapter.AllTypeListAdapter;
import com.norsalia.sz.client.activity.mainpage.model.GoodsTypeModel;
import com.norsalia.sz.client.activity.mainpage.net.QueryTypeListAsyncTask;
import com.norsalia.sz.client.common.BaseActivity;
import com.norsalia.sz.client.main.R;

import java.util.ArrayList;

/**
 * 首页全部类别
 */
public class MainPageOtherType extends BaseActivity implements View.OnClickListener {
	private ListView typeList;
	private AllTypeListAdapter allTypeListAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initBaseView and initView look up views. initView must run
		// before getTypeList because the result callback uses typeList.
		setContentView(R.layout.main_page_other_type);
		setClickListener(this);
		initBaseView();
		initView();
		getTypeList();
	}

	/**
	 * 获取分类列表
	 */
	private void getTypeList() {
		QueryTypeListAsyncTask queryTypeListAsyncTask = new QueryTypeListAsyncTask(this);
		queryTypeListAsyncTask.setGetTypeListListener(new QueryTypeListAsyncTask.GetTypeListListener() {

			public void getTypeListResult(ArrayList<GoodsTypeModel> fatherTypeModels) {
				if (fatherTypeModels != null) {
					// The adapter is created only on the first non-null result; a later result
					// leaves the existing adapter and list unchanged.
					if (allTypeListAdapter == null) {
						allTypeListAdapter = new AllTypeListAdapter(MainPageOtherType.this, fatherTypeModels);
						typeList.setAdapter(allTypeListAdapter);
					}
				} else {
					Toast.makeText(MainPageOtherType.this, "类别获取失败，请重试", Toast.LENGTH_SHORT).show();
				}
			}
		});
		queryTypeListAsyncTask.execute();
	}

	private void initView() {
		showLeftImg(R.drawable.bbs_return);
		setTitleText("全部分类");
		
		typeList = (ListView) findViewById(R.id.type_list);
	}

	public void onClick(View v) {
		// Only title_left_img is handled; any other clicked view does nothing.
		switch (v.getId()) {
		case R.id.title_left_img:
			finish();
			break;
		}
	}

}
