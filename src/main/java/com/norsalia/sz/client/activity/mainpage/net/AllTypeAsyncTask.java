/*
 * Loads a shop's full category list off the main thread and hands it back as a tree of top-level
 * categories. The constructor builds a loading dialog, which onPreExecute shows. doInBackground
 * builds the request XML, sends it, parses the reply into a flat list and nests that list with
 * parserTypeModels. onPostExecute passes a non-null tree to the listener and then dismisses the
 * dialog. Any exception leaves the result null, so the listener is skipped but the dialog still
 * closes.
 */
package com.norsalia.sz.client.activity.mainpage.net;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.norsalia.jy.base.common.Common;
import com.norsalia.sz.client.activity.mainpage.analysis.AllTypeAnalysis;
import com.norsalia.sz.client.activity.mainpage.model.GoodsTypeModel;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.model.HeadModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 *@TypeName AllTypeAsyncTask 
 *@Description: 获取店铺所有分类接口请求
 */
public class AllTypeAsyncTask extends AsyncTask<Void, Void, ArrayList<GoodsTypeModel>> {
	private Dialog loadingDialog;
	/**
	 * This is called without a null check whenever a result arrives, so setAllTypeListener must
	 * run before the task completes.
	 */
	private AllTypeListener allTypeListener;
	
	private String shopkey;
	
	
	public AllTypeAsyncTask(Context context,String shopkey) {
		loadingDialog = Common.LoadingDialog(context);
		this.shopkey = shopkey ;
	}

	public String getTypeRequest(){
		HeadModel headModel = new HeadModel(XFJYUtils.MAIN_PAGE_MODULAR, XFJYUtils.QUERY_MAIN_PAGE_ALL_TYPE);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("shopkey", shopkey);
		String requestXml = XmlUtils.createXML(headModel, params, true, true, null, null);
		return requestXml;
	}
	
	@Override
	protected ArrayList<GoodsTypeModel> doInBackground(Void... arg0) {
		ArrayList<GoodsTypeModel> list = null;
		try {
			String requestXml = getTypeRequest();
			String resultXml = CommonApplication.getInfo(requestXml, 2);
			System.out.print(resultXml);
			AllTypeAnalysis getTypeAnalysis = new AllTypeAnalysis(resultXml);
			ArrayList<GoodsTypeModel> typeModels = getTypeAnalysis.getTypeModels();
			list = parserTypeModels(typeModels);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	@Override
	protected void onPostExecute(ArrayList<GoodsTypeModel> result) {
		super.onPostExecute(result);
		if (result != null) {
			allTypeListener.getAllTypeResult(result);
		}
		loadingDialog.dismiss();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		loadingDialog.show();
	}
	
	public interface AllTypeListener{
		void getAllTypeResult(ArrayList<GoodsTypeModel> typeModels);
	}

	/**
	 * @return the allTypeListener
	 */
	public AllTypeListener getAllTypeListener() {
		return allTypeListener;
	}

	/**
	 * @param allTypeListener the allTypeListener to set
	 */
	public void setAllTypeListener(AllTypeListener allTypeListener) {
		this.allTypeListener = allTypeListener;
	}
	
	/**
	 * Builds at most three levels from the flat list. Rows whose parent key is "0" become roots,
	 * rows naming a root become its children, and rows naming a child become grandchildren.
	 * Example: A(parent 0), B(parent A), C(parent B), D(parent C) gives A→[B] and B→[C]; C gets no
	 * child list here and D is dropped, as is any row whose parent is absent. The same row objects
	 * are mutated in place.
	 */
	private ArrayList<GoodsTypeModel> parserTypeModels(ArrayList<GoodsTypeModel> typeModels){
		//①首先获得分类下的大分类
		ArrayList<GoodsTypeModel> fatherTypeModels = new ArrayList<GoodsTypeModel>();
		for (int i = 0; i < typeModels.size(); i++) {
			GoodsTypeModel typeModel = typeModels.get(i);
			if (typeModel.getSuptypekey().equals("0")) {
				fatherTypeModels.add(typeModel);
			}
		}
		//②然后把二级分类和三级分类加到对应的一级分类
		for (int i = 0; i < fatherTypeModels.size(); i++) {
			String fatherTypeKey = fatherTypeModels.get(i).getTypeKey();
			//设置子类目  获取子类目
			ArrayList<GoodsTypeModel> secondTypeModels = new ArrayList<GoodsTypeModel>();
			for (int j = 0; j < typeModels.size(); j++) {
				if (typeModels.get(j).getSuptypekey().equals(fatherTypeKey)) {
					GoodsTypeModel secondTypeModel = typeModels.get(j);
					ArrayList<GoodsTypeModel> threeTypeModel = new ArrayList<GoodsTypeModel>();
					for (int k = 0; k < typeModels.size(); k++) {
						if (typeModels.get(k).getSuptypekey().equals(secondTypeModel.getTypeKey())) {
							threeTypeModel.add(typeModels.get(k));
						}
					}
					secondTypeModel.setChileGoodsTypes(threeTypeModel);
					secondTypeModels.add(secondTypeModel);
				}
			}
			fatherTypeModels.get(i).setChileGoodsTypes(secondTypeModels);
		}
		return fatherTypeModels;
	}
	
}
