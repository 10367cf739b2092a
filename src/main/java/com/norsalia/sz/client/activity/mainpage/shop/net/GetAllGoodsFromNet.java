/*
 * Fetches a filtered, sorted list of a shop's goods and delivers it as AllGoodsModel objects. The
 * constructor stores the search text, shop key, type, two sort integers and a from/to pair, and
 * builds a loading dialog. In the background the task builds the request, sends it with
 * getInfo(..., 2) and parses the reply with AllGoodsListAnalysis. onPostExecute hands a non-null
 * list to the listener and dismisses the dialog. Any String arguments given to execute are
 * ignored.
 */
package com.norsalia.sz.client.activity.mainpage.shop.net;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.norsalia.jy.base.common.Common;
import com.norsalia.sz.client.activity.mainpage.shop.analysis.AllGoodsListAnalysis;
import com.norsalia.sz.client.activity.mainpage.shop.model.AllGoodsModel;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.model.HeadModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GetAllGoodsFromNet extends AsyncTask<String, Void, ArrayList<AllGoodsModel>>{
	private Dialog loadingDialog;
	private GetAllGoodsListListener getGoodsListListener;
	private String shopkey;
	private String nameordesc;
	private String type;
	private int sortnum;
	private int sortcol;
	private int fromNum;
	private int toNum;
	
	/**
	 * The constructor takes nameordesc before shopkey, which is the reverse of the order used in
	 * the request map.
	 */
	public GetAllGoodsFromNet(Context context,
			String nameordesc,
			String shopkey,
			String type,
			int sortnum,
			int sortcol,
			int fromNum,
			int toNum){
		
		loadingDialog = Common.LoadingDialog(context);
		this.nameordesc = nameordesc ;
		this.shopkey = shopkey ;
		this.type = type ;
		this.sortnum = sortnum ;
		this.sortcol = sortcol ;
		this.fromNum = fromNum ;
		this.toNum = toNum ;
	}
	
	private String getGoodsRequest() {
		HeadModel headModel = new HeadModel(XFJYUtils.INTERFACE_GOODS_MODULAY,
				XFJYUtils.INTERFACE_ALL_GOODS);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("nameordesc", nameordesc);
		params.put("shopkey", shopkey);
		params.put("type", type);
		// sortnum and sortcol are stored in the map as boxed Integers, while the other values are
		// Strings.
		params.put("sortnum", sortnum);
		params.put("sortcol", sortcol);
		// The first flag is true here, and the range is sent as strings; for example, fromNum 0
		// and toNum 20 become "0" and "20".
		String requestStr = XmlUtils.createXML(headModel, params, true, true,String.valueOf(fromNum), String.valueOf(toNum));
		return requestStr;
	}

	@Override
	protected ArrayList<AllGoodsModel> doInBackground(String... arg0) {
		// The list stays null if sending, parsing or reading the models throws.
		ArrayList<AllGoodsModel> goodsModels = null;
		try {
			String xml = CommonApplication.getInfo(getGoodsRequest(), 2);
			AllGoodsListAnalysis goodsListAnalysis = new AllGoodsListAnalysis(xml);
			goodsModels = goodsListAnalysis.getGoodsModels();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return goodsModels;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	@Override
	protected void onPostExecute(ArrayList<AllGoodsModel> result) {
		super.onPostExecute(result);
		// A null list means no callback. A non-null list is passed to the listener without a null
		// check, so one must be set.
		if (result != null) {
			getGoodsListListener.getGoodsListResult(result);
		}
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}
	
	public interface GetAllGoodsListListener {
		public abstract void getGoodsListResult(
				ArrayList<AllGoodsModel> goodsModels);
	}

	public GetAllGoodsListListener getGetGoodsListListener() {
		return getGoodsListListener;
	}

	public void setGetGoodsListListener(
			GetAllGoodsListListener getGoodsListListener) {
		this.getGoodsListListener = getGoodsListListener;
	}
	
}
