/*
 * Lists one row per specification property from the scaleModels extra and lets the user pick a
 * value for each. Tapping a value label opens GoodsScaleActivity with that property's values and
 * current pick. The pick is read from the static ShopItemList.pListMaps, which is shared with the
 * list screen. A result code of 1 writes the chosen vKey back into that map and relabels the row.
 * Confirm returns FILTER_FLAG with the picks left in the map, while the right-hand cancel text
 * clears the map and closes.
 */
package com.norsalia.sz.client.activity.mainpage.shop;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsalia.sz.client.activity.mainpage.shop.model.GoodsVModel;
import com.norsalia.sz.client.activity.mainpage.shop.model.ScaleModel;
import com.norsalia.sz.client.common.BaseActivity;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 商品筛选页面
 */
@SuppressLint("InflateParams")
public class GoodsInfoSelectActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Result code sent back on confirm; the picks travel in ShopItemList.pListMaps, not in an
	 * intent.
	 */
	public static final int FILTER_FLAG = 5;

	private Button confirmBtn;

	private Dialog selectTypeDialog;

	private View view;

	private LinearLayout scaleLayout; // 规格

	private LayoutInflater mInflater;

	private ArrayList<ScaleModel> scaleModels;

	/**
	 * These three maps are keyed by property key and hold its value list, display name and value
	 * label. initData fills them, and clicks and results read them.
	 */
	private Map<String, ArrayList<GoodsVModel>> goodsVModelMap;

	private Map<String, String> pNameMap;

	private Map<String, View> viewMapForPKey;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		goodsVModelMap = new HashMap<String, ArrayList<GoodsVModel>>();
		pNameMap = new HashMap<String, String>();
		viewMapForPKey = new HashMap<String, View>();
		// The starting intent must carry a scaleModels list; initData walks it without a null
		// check.
		scaleModels = (ArrayList<ScaleModel>) getIntent().getExtras()
				.getSerializable("scaleModels");
		setContentView(R.layout.shop_select_info);
		mInflater = LayoutInflater.from(this);
		setClickListener(this);
		initBaseView();
		initView();
		initData(scaleModels);
	}

	private void initView() {
		// 设置右边取消按钮
		showRightText("取消");
		setTitleText("筛选");
		scaleLayout = (LinearLayout) findViewById(R.id.scale_layout);
		confirmBtn = (Button) findViewById(R.id.confirm_btn);
		confirmBtn.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.scale_vname:
			// The tag is the property key set in initData.
			String pkey = (String) v.getTag();
			// "0" is passed when no value has been picked yet for this property.
			String checkedVKey = "0";
			if (ShopItemList.pListMaps.containsKey(pkey)) {
				checkedVKey = ShopItemList.pListMaps.get(pkey);
			}
			Intent intent = new Intent(GoodsInfoSelectActivity.this,
					GoodsScaleActivity.class);
			intent.putExtra("goodsVModels",
					(ArrayList<GoodsVModel>) goodsVModelMap.get(pkey));
			intent.putExtra("pName", (String) pNameMap.get(pkey));
			intent.putExtra("pkey", pkey);
			intent.putExtra("checkedVkey", checkedVKey);
			CommonApplication.startActvityResultWithAnim(
					GoodsInfoSelectActivity.this, intent, 0);
			break;
		case R.id.confirm_btn:
			// 返回商品列表界面
			setResult(FILTER_FLAG);
			finish();
			break;
		case R.id.title_right_text:
			// Cancel drops every pick in the shared map, not only those made on this screen.
			ShopItemList.pListMaps.clear();
			finish();
			break;
		default:
			break;
		}

	}

	private void initData(ArrayList<ScaleModel> result) {
		for (int i = 0; i < result.size(); i++) {
			View view = mInflater.inflate(R.layout.sale_scale_item_layout, null);
			TextView scalePname = (TextView) view
					.findViewById(R.id.scale_pname);
			TextView scaleVname = (TextView) view
					.findViewById(R.id.scale_vname);
			String pname = result.get(i).getPname();
			scalePname.setText(pname);
			scaleVname.setText("全部");

			ArrayList<GoodsVModel> goodsVModels = result.get(i)
					.getGoodsVModels();
			String pKey = result.get(i).getPkey();
			// If two models share a key, the first one's values, name and label are kept. Later
			// rows still appear, but clicks and results use the first row's data.
			if (!goodsVModelMap.containsKey(pKey)) {
				goodsVModelMap.put(pKey, goodsVModels);
			}
			if (!pNameMap.containsKey(pKey)) {
				pNameMap.put(pKey, pname);
			}
			// 把属性ID对应的View保存起来
			if (!viewMapForPKey.containsKey(pKey)) {
				viewMapForPKey.put(pKey, scaleVname);
			}
			scalePname.setTag(pKey);
			scalePname.setOnClickListener(this);
			scaleVname.setTag(pKey);
			scaleVname.setOnClickListener(this);
			scaleLayout.addView(view);
		}
	}

	/**
	 * 显示退货/退款类型选择对话框
	 */
	@SuppressLint("InflateParams")
	private void showTypeDialog() {
		view = mInflater.inflate(R.layout.refund_type_pop_layout, null);
		selectTypeDialog = new Dialog(this, R.style.myDialogTheme);
		selectTypeDialog.setContentView(view);
		view.findViewById(R.id.return_goods).setOnClickListener(this);
		view.findViewById(R.id.return_money).setOnClickListener(this);
		selectTypeDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on resultCode, not requestCode. A code of 1 means a value was chosen, and data
		// must then hold checkedGoodsVModel and pkey.
		switch (resultCode) {
		case 1:
			GoodsVModel goodsVModel = (GoodsVModel) data
					.getSerializableExtra("checkedGoodsVModel");
			String pkey = data.getExtras().getString("pkey");
			ShopItemList.pListMaps.put(pkey, goodsVModel.getvKey());
			TextView scaleVname = (TextView) viewMapForPKey.get(pkey);
			scaleVname.setText(goodsVModel.getvName());
			// Recolouring marks that this property now has a pick.
			scaleVname.setTextColor(ContextCompat.getColor(this,R.color.title_bar_bg));
			break;
		default:
			break;
		}
	}

}
