/*
 * Loads the details of one kindly-shop entry by index. It builds an XML request holding the index,
 * sends it in the background, parses the reply with KindlyDetailAnalysis and, on the UI thread,
 * passes a non-null KindlyModel to the listener. Nothing is delivered when the request or the
 * parse gives null, so callers must cope with no callback ever arriving.
 */
package com.norsalia.sz.client.activity.mainpage.shop.net;

import android.content.Context;
import android.os.AsyncTask;

import com.norsalia.sz.client.activity.mainpage.shop.analysis.KindlyDetailAnalysis;
import com.norsalia.sz.client.activity.mainpage.shop.model.KindlyModel;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.model.HeadModel;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 获取小小爱心商店 详情
 */
public class GetKindlyInfoAsyncTask extends AsyncTask<Void, Void, KindlyModel> {
private GetKindlyDetailListener getKindlyDetailListener;
	
	private String kindlyindex;

	public GetKindlyInfoAsyncTask(Context context,String kindlyindex) {
		super();
		this.kindlyindex = kindlyindex;
	}
	
	/**
	 * 获取小小爱心商店 详情 请求的报文
	 */
	private String getShopDetailRequest(){
		HeadModel headModel = new HeadModel(XFJYUtils.INTERFACE_KINDLY_MODULAY, XFJYUtils.INTERFACE_KINDLY_INFO);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("kindlyindex", kindlyindex);
		String xml = XmlUtils.createXML(headModel, params, false, true, null, null);

		return xml;
	}

	@Override
	protected KindlyModel doInBackground(Void... params) {
		KindlyModel kindlyModel = null;
		try {
			// Only IOException is caught here; any other exception from the request or the parser
			// propagates out of doInBackground.
			String xml = CommonApplication.getInfo(getShopDetailRequest(),2);
			KindlyDetailAnalysis kindlyDetailAnalysis =new KindlyDetailAnalysis(xml);
			kindlyModel = kindlyDetailAnalysis.getKindlyModel();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return kindlyModel;
	}

	@Override
	protected void onPostExecute(KindlyModel result) {
		super.onPostExecute(result);
		
		// A null model or an unset listener skips the callback silently.
		if(result != null && getKindlyDetailListener != null)
			getKindlyDetailListener.getLKindlyDetailResult(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	public GetKindlyDetailListener getGetKindlyDetailListener() {
		return getKindlyDetailListener;
	}

	public void setGetKindlyDetailListener(
			GetKindlyDetailListener getKindlyDetailListener) {
		this.getKindlyDetailListener = getKindlyDetailListener;
	}

	public interface GetKindlyDetailListener{
		void getLKindlyDetailResult(KindlyModel kindlyModel);
	}

}
