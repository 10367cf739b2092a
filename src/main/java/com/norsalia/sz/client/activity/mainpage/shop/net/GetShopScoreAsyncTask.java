/*
 * Loads a shop's comment-score summary for a shop key and a goods key. The outer class holds the
 * dialog, keys, dialog flag and listener. startGetShopScoreInfo builds the request XML on the
 * calling thread and passes it as the only parameter to a new inner GetShopScoreInfo task. That
 * task sends the XML through CommonApplication.getInfo and parses the reply with
 * ShopSoreInfoAnalysis. On the UI thread it hands a non-null model to the ShopScoreInfoListener
 * and then dismisses the dialog, so the listener must be set before starting.
 */
package com.norsalia.sz.client.activity.mainpage.shop.net;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.norsalia.jy.base.common.Common;
import com.norsalia.sz.client.activity.mainpage.shop.analysis.ShopSoreInfoAnalysis;
import com.norsalia.sz.client.activity.mainpage.shop.model.ShopCommentScoreModel;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.model.HeadModel;

import java.util.HashMap;
import java.util.Map;

/**
 * The outer class itself is not an AsyncTask; it only holds the state that the inner task reads.
 */
public class GetShopScoreAsyncTask {


	// 加载进度条
	private Dialog loadingDialog;

	private String shopkey;

	private String goodskey;

	// 是否显示进度条
	private boolean isShowDialog;

	private ShopScoreInfoListener shopScoreInfoListener;

	public GetShopScoreAsyncTask(Context context, String shopkey, String goodskey, boolean isShowDialog) {

		this.shopkey = shopkey;
		this.goodskey = goodskey;
		this.isShowDialog = isShowDialog;
		loadingDialog = Common.LoadingDialog(context);

	}

	public void startGetShopScoreInfo() {

		// The request XML is built before execute and arrives in doInBackground as params[0]; each
		// call runs a fresh task.
		new GetShopScoreInfo().execute(getShopInfoRequest());

	}

	// 查询店铺评分请求
	private String getShopInfoRequest() {
		HeadModel headModel = new HeadModel(XFJYUtils.COMMENT_MODULAY, XFJYUtils.INTERFACE_SHOP_APPRISE_INFO);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("shopkey", shopkey);
		params.put("goodskey", goodskey);
		String xml = XmlUtils.createXML(headModel, params, false, true, null, null);
		return xml;
	}

	class GetShopScoreInfo extends AsyncTask<String, Void, ShopCommentScoreModel> {

		@Override
		protected ShopCommentScoreModel doInBackground(String... params) {

			ShopCommentScoreModel shopScoreModel = null;
			try {
				// Passes 3 as the second argument to getInfo, where the other shop requests in
				// this package pass 2.
				String resultXml = CommonApplication.getInfo(params[0], 3);

				ShopSoreInfoAnalysis shopSoreInfoAnalysis = new ShopSoreInfoAnalysis(resultXml);
				shopScoreModel = shopSoreInfoAnalysis.getShopScoreModel();
			} catch (Exception e) {
				// Any Exception is caught, not only IOException, so a parse failure also ends with
				// a null model and no callback.
				e.printStackTrace();
			}

			return shopScoreModel;
		}

		@Override
		protected void onPostExecute(ShopCommentScoreModel shopCommentScoreModel) {
			super.onPostExecute(shopCommentScoreModel);
			if (shopCommentScoreModel != null) {

				// 调用接口
				shopScoreInfoListener.getScoreReqult(shopCommentScoreModel);
			}

			// 当加载进度条正在显示时执行
			if (loadingDialog.isShowing()) {
				// The isShowing guard also covers isShowDialog being false, when the dialog was
				// never shown.
				loadingDialog.dismiss();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			if (isShowDialog) {
				// 显示进度条
				loadingDialog.show();
			}

		}
	}

	public interface ShopScoreInfoListener {
		public void getScoreReqult(ShopCommentScoreModel shopCommentModel);
	}

	public void setShopScoreInfoListener(ShopScoreInfoListener shopScoreInfoListener) {

		this.shopScoreInfoListener = shopScoreInfoListener;
	}

}
