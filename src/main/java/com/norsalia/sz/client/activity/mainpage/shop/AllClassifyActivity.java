/*
 * Shows a shop's goods category tree: onCreate reads the shop key, builds the views, then starts
 * QueryAllGoodsTypeAsyncTask, whose callback either shows an error or empty message or hands the
 * categories to AllTypeFatherAdapter. The list and the message view swap visibility, so only one
 * of them shows at a time.
 */
package com.norsalia.sz.client.activity.mainpage.shop;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norsalia.sz.client.activity.mainpage.model.GoodsTypeModel;
import com.norsalia.sz.client.activity.mainpage.shop.adapter.AllTypeFatherAdapter;
import com.norsalia.sz.client.activity.mainpage.shop.net.QueryAllGoodsTypeAsyncTask;
import com.norsalia.sz.client.common.BaseActivity;
import com.norsalia.sz.client.main.R;

import java.util.ArrayList;

/**
 * 店铺的全部商品分类：一级分类一行，行内是其二级分类网格；点分类进入店铺全部商品（AllGoodsActivity_New）。
 * 从 AllGoodsActivity_New 进入，extra "shopKey"。
 */
public class AllClassifyActivity extends BaseActivity implements View.OnClickListener,
		QueryAllGoodsTypeAsyncTask.GetGoodsTypeListListener {

	private String shopKey;
	private ListView typeListView;
	private TextView noDataText;
	private AllTypeFatherAdapter allTypeFatherAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		// A missing extras bundle or key becomes an empty string, so the task and the adapter
		// never receive null as the shop key.
		shopKey = bundle != null ? bundle.getString("shopKey") : null;
		if (shopKey == null) {
			shopKey = "";
		}
		setContentView(R.layout.all_classify_main);
		setClickListener(this);
		initBaseView();
		initView();
		// Must run after initView, because the callback writes to typeListView and noDataText.
		getAllType();
	}

	private void initView() {
		showLeftImg(R.drawable.bbs_return);
		setTitleText("全部分类");
		typeListView = (ListView) findViewById(R.id.all_classify_list);
		typeListView.setVerticalScrollBarEnabled(false);
		noDataText = (TextView) findViewById(R.id.no_classify_text);
		noDataText.setVisibility(View.GONE);
	}

	/**
	 * 请求店铺的分类树
	 */
	private void getAllType() {
		QueryAllGoodsTypeAsyncTask queryAllGoodsTypeAsyncTask = new QueryAllGoodsTypeAsyncTask(this, shopKey);
		queryAllGoodsTypeAsyncTask.setGetGoodsTypeListListener(this);
		queryAllGoodsTypeAsyncTask.execute((Void) null);
	}

	@Override
	public void getGoodsTypeResult(ArrayList<GoodsTypeModel> goodsTypeModels) {
		// The reply can arrive after the user has left; returning here skips touching the views of
		// a closing screen.
		if (isFinishing()) {
			return;
		}
		// 失败（null）或没有分类时显示提示
		if (goodsTypeModels == null || goodsTypeModels.size() == 0) {
			noDataText.setVisibility(View.VISIBLE);
			// null means the request failed and an empty list means the shop has no categories, so
			// the two cases get different messages.
			noDataText.setText(goodsTypeModels == null ? "获取分类失败，请检查网络连接" : "该店铺暂无分类");
			typeListView.setVisibility(View.GONE);
			return;
		}
		noDataText.setVisibility(View.GONE);
		typeListView.setVisibility(View.VISIBLE);
		allTypeFatherAdapter = new AllTypeFatherAdapter(this, goodsTypeModels, shopKey);
		typeListView.setAdapter(allTypeFatherAdapter);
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
