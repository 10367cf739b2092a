/*
 * Lets the user pick one specification of a product from a list and returns it to the caller.
 * onCreate reads the checked key, title, product key and spec list from the intent extras, then
 * initView shows them through GoodsVnameAdapter with the checked key. Tapping a row finishes with
 * SELECT_SCALE_RESULT, carrying the chosen GoodsVModel and the product key. The back arrow
 * finishes without setting a result.
 */
package com.norsalia.sz.client.activity.mainpage.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norsalia.sz.client.activity.mainpage.shop.adapter.GoodsVnameAdapter;
import com.norsalia.sz.client.activity.mainpage.shop.model.GoodsVModel;
import com.norsalia.sz.client.common.BaseActivity;
import com.norsalia.sz.client.main.R;

import java.util.ArrayList;

/**
 * 商品规格选择窗口
 */
public class GoodsScaleActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Result code the caller receives with the chosen spec; it equals Activity.RESULT_FIRST_USER
	 * and differs from RESULT_OK.
	 */
	public static final int SELECT_SCALE_RESULT = 1;

	private ListView vname_list;

	private String checkedVKey;
	private String pName;
	private String pKey;
	private ArrayList<GoodsVModel> goodsVModels;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.scale_vname_list);

		// The extra names are case-sensitive, "checkedVkey" and "pkey", and callers must use
		// exactly these; goodsVModels is cast from a Serializable extra without a check.
		checkedVKey = getIntent().getExtras().getString("checkedVkey");
		pName = getIntent().getExtras().getString("pName");
		pKey = getIntent().getExtras().getString("pkey");
		goodsVModels = (ArrayList<GoodsVModel>) getIntent().getExtras().getSerializable("goodsVModels");

		setClickListener(this);
		initBaseView();

		initView();
	}

	private void initView() {
		setTitleText(pName);
		showLeftImg(R.drawable.bbs_return);

		vname_list = (ListView) findViewById(R.id.vname_list);
		GoodsVnameAdapter goodsVnameAdapter = new GoodsVnameAdapter(
				GoodsScaleActivity.this, goodsVModels, checkedVKey);
		vname_list.setAdapter(goodsVnameAdapter);
		vname_list.setOnItemClickListener(new VnameListOnItemClick());
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_img:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	* vname_list 点击后返回选中的规格
	*/
	private class VnameListOnItemClick implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The tapped spec and the incoming pkey are both put into the result, so the caller
			// gets the product key back with the choice.
			GoodsVModel goodsVModel = (GoodsVModel) parent
					.getAdapter().getItem(position);

			Intent intent = new Intent();
			intent.putExtra("checkedGoodsVModel", goodsVModel);
			intent.putExtra("pkey", pKey);
			setResult(SELECT_SCALE_RESULT, intent);
			finish();
		}
	}
}
