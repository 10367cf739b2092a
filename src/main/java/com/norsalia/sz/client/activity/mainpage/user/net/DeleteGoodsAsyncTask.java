package com.norsalia.sz.client.activity.mainpage.user.net;

import android.os.AsyncTask;

import com.norsalia.sz.client.activity.mainpage.model.ResultModel;
import com.norsalia.sz.client.activity.mainpage.user.analysis.GetResultCodeAnalysis;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.model.HeadModel;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 类名称：DeleteGoodsAsyncTask
 * 类描述：取消当前用户对某商品的收藏
 */
public class DeleteGoodsAsyncTask extends AsyncTask<Void, Void, String> {

	private DeleteGoodsListener deleteGoodsListener;
	// 商品key，execute 前通过 setGoodskey 设置
	private String goodskey;

	public DeleteGoodsAsyncTask() {
	}

	private String deleteGoodsRequest() {
		HeadModel headModel = new HeadModel(XFJYUtils.U_GOODS_MODULAY, XFJYUtils.INTERFACE_DELETE_GOOD_COLLECT);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userkey", CommonApplication.USER_KEY);
		params.put("goodskey", goodskey);
		return XmlUtils.createXML(headModel, params, false, true, null, null);
	}

	@Override
	protected String doInBackground(Void... params) {
		String info = null;
		try {
			info = CommonApplication.getInfo(deleteGoodsRequest(), 1);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return info;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		ResultModel resultModel = new GetResultCodeAnalysis(result).getResultCode();
		// 网络失败或没有返回码时不回调
		if (resultModel != null && resultModel.getResultCode() != null && deleteGoodsListener != null) {
			deleteGoodsListener.deleteResult(resultModel.getResultCode());
		}
	}

	public String getGoodskey() {
		return goodskey;
	}

	public void setGoodskey(String goodskey) {
		this.goodskey = goodskey;
	}

	public DeleteGoodsListener getDeleteGoodsListener() {
		return deleteGoodsListener;
	}

	public void setDeleteGoodsListener(DeleteGoodsListener deleteGoodsListener) {
		this.deleteGoodsListener = deleteGoodsListener;
	}

	public interface DeleteGoodsListener {
		void deleteResult(String resultCode);
	}
}
