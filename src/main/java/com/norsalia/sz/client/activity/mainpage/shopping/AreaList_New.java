/*
 * Lets the user pick a delivery area in two levels: one GetTownStreetListAsyncTask call fills the
 * town list, and tapping a town either returns that town at once or opens StreetList for its
 * streets. getReceiveAddressResult is the only place that fills townAddressModels, and the adapter
 * reads that same list. Whether the choice is made here or relayed back from StreetList, it is set
 * with result code 10 before finish(), so the caller handles a single kind of result.
 */
package com.norsalia.sz.client.activity.mainpage.shopping;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norsalia.jy.base.utils.Tools;
import com.norsalia.sz.client.activity.mainpage.shopping.adapter.AreaListAdapter_New;
import com.norsalia.sz.client.activity.mainpage.shopping.model.ReceiveAddressModel;
import com.norsalia.sz.client.activity.mainpage.shopping.net.GetTownStreetListAsyncTask;
import com.norsalia.sz.client.common.BaseActivity;
import com.norsalia.sz.client.main.R;

import java.util.ArrayList;

/**
 * 配送区域选择：先列出镇，点击后进入StreetList选择街道。
 * Returns result 10 with "streetAddressModel" (the street) and "zhenReceiveAddressModel" (its
 * town); a town without streets is returned as the street itself.
 */
public class AreaList_New extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, GetTownStreetListAsyncTask.GetReceiveAddressListener {
	/** 选择街道的请求码和结果码 */
	private static final int STREET_CODE = 10;

	private ListView townList;
	private AreaListAdapter_New areaListAdapter;
	/**
	 * The adapter holds this list by reference, so the list is refilled in place rather than
	 * replaced.
	 */
	private ArrayList<ReceiveAddressModel> townAddressModels = new ArrayList<ReceiveAddressModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.provice_list);
		setClickListener(this);
		initBaseView();
		initView();
		getTownList();
	}

	private void initView() {
		showLeftImg(R.drawable.bbs_return);
		setTitleText("配送区域");
		townList = (ListView) findViewById(R.id.provice_list);
		areaListAdapter = new AreaListAdapter_New(this, townAddressModels, true);
		townList.setAdapter(areaListAdapter);
		townList.setOnItemClickListener(this);
	}

	/** 获取镇、街道列表 */
	private void getTownList() {
		GetTownStreetListAsyncTask getTownStreetListAsyncTask = new GetTownStreetListAsyncTask(this);
		getTownStreetListAsyncTask.setGetReceiveAddressListener(this);
		getTownStreetListAsyncTask.execute();
	}

	@Override
	public void getReceiveAddressResult(ArrayList<ReceiveAddressModel> receiveAddressModels) {
		// Clearing before addAll means a repeated callback replaces the towns instead of
		// duplicating them; an empty reply leaves an empty list and shows the toast.
		townAddressModels.clear();
		townAddressModels.addAll(receiveAddressModels);
		areaListAdapter.notifyDataSetChanged();
		if (townAddressModels.size() == 0) {
			Tools.showToast(this, "暂无配送区域");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ReceiveAddressModel townModel = (ReceiveAddressModel) parent.getAdapter().getItem(position);
		ArrayList<ReceiveAddressModel> streets = townModel.getReceiveAddressModels();
		// Null and empty street lists are treated alike, so a town without streets ends the
		// selection here instead of opening an empty StreetList.
		if (streets == null || streets.size() == 0) {
			// 没有下属街道时直接返回该镇
			Intent data = new Intent();
			data.putExtra("streetAddressModel", townModel);
			data.putExtra("zhenReceiveAddressModel", townModel);
			setResult(STREET_CODE, data);
			finish();
			return;
		}
		Intent intent = new Intent(this, StreetList.class);
		intent.putExtra("receiveAddressModel", townModel);
		// The value 10 is used as the request code here and as the result code; onActivityResult
		// only checks the result code.
		startActivityForResult(intent, STREET_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 街道选好后把结果原样交给调用者
		if (resultCode == STREET_CODE && data != null) {
			setResult(STREET_CODE, data);
			finish();
		}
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
}
