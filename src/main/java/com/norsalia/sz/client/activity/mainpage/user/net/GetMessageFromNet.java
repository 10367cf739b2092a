package com.norsalia.sz.client.activity.mainpage.user.net;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.norsalia.jy.base.common.Common;
import com.norsalia.sz.client.activity.mainpage.shop.analysis.GetGoodsConsultAnalysis;
import com.norsalia.sz.client.activity.mainpage.user.model.MessageModel;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.model.HeadModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 分页查询咨询留言：按 shopkey、userkey、goodskey、msgkey 过滤，空串表示不按该项过滤。
 * fromNum、toNum 从 1 开始，含两端。
 */
public class GetMessageFromNet extends AsyncTask<Void, Void, ArrayList<MessageModel>> {

	private Dialog loadingDialog;
	private GetMessageListListener getMessageListListener;

	private String shopkey;
	private String userkey;
	private String goodskey;
	private String msgkey;
	private String fromNum;
	private String toNum;

	public GetMessageFromNet(Context context, String shopkey, String userkey, String goodskey,
			String msgkey, String fromNum, String toNum) {
		loadingDialog = Common.LoadingDialog(context);
		this.shopkey = shopkey;
		this.userkey = userkey;
		this.goodskey = goodskey;
		this.msgkey = msgkey;
		this.fromNum = fromNum;
		this.toNum = toNum;
	}

	private String getMessageRequest() {
		HeadModel headModel = new HeadModel(XFJYUtils.CONSULT_MODULAY, XFJYUtils.CONSULT_LIST_INFO);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("shopkey", shopkey);
		params.put("userkey", userkey);
		params.put("goodskey", goodskey);
		params.put("msgkey", msgkey);
		return XmlUtils.createXML(headModel, params, false, true, fromNum, toNum);
	}

	@Override
	protected ArrayList<MessageModel> doInBackground(Void... params) {
		ArrayList<MessageModel> messageModels = null;
		try {
			String resultXml = CommonApplication.getInfo(getMessageRequest(), 2);
			messageModels = new GetGoodsConsultAnalysis(resultXml).getMessageModels();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return messageModels;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	@Override
	protected void onPostExecute(ArrayList<MessageModel> result) {
		super.onPostExecute(result);
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		// 请求失败时交回 null，调用方据此结束刷新状态
		if (getMessageListListener != null) {
			getMessageListListener.getMessageListResult(result);
		}
	}

	public interface GetMessageListListener {
		void getMessageListResult(ArrayList<MessageModel> messageModels);
	}

	public GetMessageListListener getGetMessageListListener() {
		return getMessageListListener;
	}

	public void setGetMessageListListener(GetMessageListListener getMessageListListener) {
		this.getMessageListListener = getMessageListListener;
	}

}
