/*
 * Requests the details of one board by its plate key and hands the parsed BBSBlockModel to a
 * listener. The XML request is built, sent and parsed on the worker thread, and no dialog is
 * shown. Any exception along the way turns the model into null.
 */
package com.norsalia.sz.client.activity.mainpage.bbs.net;

import android.content.Context;
import android.os.AsyncTask;

import com.norsalia.sz.client.activity.mainpage.bbs.analysis.BBSPlateAnalysis;
import com.norsalia.sz.client.activity.mainpage.bbs.model.BBSBlockModel;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.model.HeadModel;

import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName: GetPlateInfoFromNet
 * @Description: 请求板块详情
 */
public class GetPlateInfoFromNet extends AsyncTask<Void, Void, BBSBlockModel> {

	private PlateInfoListener plateInfoListener;
	private String platekey;
	/**
	 * The context is accepted but not kept; only the plate key is stored, for use when the request
	 * is built.
	 */
	public GetPlateInfoFromNet(Context context,String platekey){
		this.platekey = platekey;
	}
	
	private String getPlateInfoRequest(){
		HeadModel headModel = new HeadModel(XFJYUtils.BBS_MODULAY, XFJYUtils.QUERY_BLOCK_DETAIL);
        Map<String, Object> bodyMap = new HashMap<String, Object>();
        // The key is the only body entry, and the range arguments to createXML are null.
        bodyMap.put("platekey", platekey);
        String requestStr = XmlUtils.createXML(headModel, bodyMap, false,true, null,null);
        return requestStr;
	}
	
	@Override
	protected BBSBlockModel doInBackground(Void... params) {
		BBSBlockModel blockModel;
		try {
			// The raw response string goes straight to BBSPlateAnalysis, and its model becomes the
			// task result.
			String resultStream = CommonApplication.getInfo(getPlateInfoRequest(), 2);
			BBSPlateAnalysis bbsPlateAnalysis = new BBSPlateAnalysis(resultStream);
			blockModel = bbsPlateAnalysis.getBlockModel();
		} catch (Exception e) {
			e.printStackTrace();
			blockModel = null;
		}
		return blockModel;
	}
	
	@Override
	protected void onPostExecute(BBSBlockModel result) {
		super.onPostExecute(result);
		// Only the listener is checked here, so a failed request reaches it as a null model, and
		// the listener must handle that case.
		if(plateInfoListener!=null){
			plateInfoListener.GetPlateInfoResult(result);
		}
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	public PlateInfoListener getPlateInfoListener() {
		return plateInfoListener;
	}

	public void setPlateInfoListener(PlateInfoListener plateInfoListener) {
		this.plateInfoListener = plateInfoListener;
	}

	/**
	 * @ClassName: PlateInfoListener
	 * @Description: 板块详情结果回调类
	 */
	public interface PlateInfoListener{
		void GetPlateInfoResult(BBSBlockModel blockModel);
	}
}
