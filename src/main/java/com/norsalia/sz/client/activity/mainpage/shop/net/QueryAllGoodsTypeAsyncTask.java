/*
 * Fetches the whole goods-category tree of one shop as JSON and hands it to a listener on the UI
 * thread. The constructor builds a loading dialog that onPreExecute shows and onPostExecute
 * dismisses after the listener has run, while doInBackground only performs the request for the
 * shop key. parserTypeJson URL-decodes the body, checks the result code and builds three nested
 * levels of GoodsTypeModel, each level stored in its parent's child list. The listener must be set
 * before execute, because onPostExecute calls it on every path and passes null when the response
 * is empty, the code is not "0" or parsing fails.
 */
package com.norsalia.sz.client.activity.mainpage.shop.net;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.norsalia.jy.base.common.Common;
import com.norsalia.sz.client.activity.mainpage.model.GoodsTypeModel;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class QueryAllGoodsTypeAsyncTask extends AsyncTask<Void, Void, String>{

	private String shopKey;
	private GetGoodsTypeListListener getGoodsTypeListListener;
	private Dialog loadingDialog;
	public QueryAllGoodsTypeAsyncTask(Context context, String shopKey) {
		super();
		this.shopKey = shopKey;
		// The dialog is built when the task is created, so it already exists when onPreExecute
		// shows it.
		loadingDialog = Common.LoadingDialog(context);
	}

	@Override
	protected String doInBackground(Void... arg0) {
		// Runs on the worker thread; the URL is derived from shopKey, and the raw body, which may
		// be null, is what onPostExecute receives.
		String rv = CommonApplication.getJson(XFJYUtils.getAllGoodsTypeUrl(shopKey));
		return rv;
	}
	
	@Override
	protected void onPostExecute(String rv) {
		super.onPostExecute(rv);
		// A null or empty body is reported as null, the same as a parse failure, so the listener
		// gets exactly one callback either way.
		if(rv!=null&&!rv.equals("")){
		ArrayList<GoodsTypeModel> goodsTypeModels = parserTypeJson(rv);
		if(goodsTypeModels!=null){
			getGoodsTypeListListener.getGoodsTypeResult(goodsTypeModels);
		}else{
			getGoodsTypeListListener.getGoodsTypeResult(null);
		}
		}else{
			getGoodsTypeListListener.getGoodsTypeResult(null);
		}
		// Dismissed only after the listener has been called, whatever the outcome.
		loadingDialog.dismiss();
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		loadingDialog.show();
	}
	
	public ArrayList<GoodsTypeModel> parserTypeJson(String jsonStr){
		try {

			// The whole body is URL-decoded once here, and each typeName is decoded again on its
			// own below.
			JSONTokener jsonParser = new JSONTokener(URLDecoder.decode(jsonStr,"UTF-8"));
			JSONObject baseObject = (JSONObject) jsonParser.nextValue();
			// getString throws if resultcode is absent, and that ends in the null return; only the
			// exact code "0" builds a list.
			String resultCode = baseObject.getString("resultcode");
			if (resultCode.equals("0")) {
				ArrayList<GoodsTypeModel> list = new ArrayList<GoodsTypeModel>();
				// Every entry must carry all of the keys read below plus a children array, because
				// one missing key throws and discards the whole list.
				JSONArray array = baseObject.getJSONArray("goodstypes");
				for (int i = 0; i < array.length(); i++) {
					GoodsTypeModel goodsTypeModel = new GoodsTypeModel();
					JSONObject typeObject = array.getJSONObject(i);
					goodsTypeModel.setTypeKey(typeObject.getString("typeKey"));
					goodsTypeModel.setSuptypekey(typeObject.getString("supTypeKey"));
					goodsTypeModel.setTypename(URLDecoder.decode(typeObject.getString("typeName"), "UTF-8"));
					goodsTypeModel.setTypedesc(typeObject.getString("typeDesc"));
					goodsTypeModel.setOrderflag(typeObject.getString("orderFlag"));
					goodsTypeModel.setIsend(typeObject.getString("isEnd"));
					goodsTypeModel.setTypecolor(typeObject.getString("typeColor"));
					goodsTypeModel.setTypePic(typeObject.getString("typePic"));
					goodsTypeModel.setIshow(typeObject.getString("isShow"));
					// The second level is read with the same keys as the top level, from this
					// entry's children array.
					JSONArray secondArray = typeObject.getJSONArray("children");
					ArrayList<GoodsTypeModel> secondTypeModels = new ArrayList<GoodsTypeModel>();
					for (int j = 0; j < secondArray.length(); j++) {
						JSONObject secondTypeObj = secondArray.getJSONObject(j);
						GoodsTypeModel secondTypeModel = new GoodsTypeModel();
						secondTypeModel.setTypeKey(secondTypeObj.getString("typeKey"));
						secondTypeModel.setSuptypekey(secondTypeObj.getString("supTypeKey"));
						secondTypeModel.setTypename(URLDecoder.decode(secondTypeObj.getString("typeName"), "UTF-8"));
						secondTypeModel.setTypedesc(secondTypeObj.getString("typeDesc"));
						secondTypeModel.setOrderflag(secondTypeObj.getString("orderFlag"));
						secondTypeModel.setIsend(secondTypeObj.getString("isEnd"));
						secondTypeModel.setTypecolor(secondTypeObj.getString("typeColor"));
						secondTypeModel.setTypePic(secondTypeObj.getString("typePic"));
						secondTypeModel.setIshow(secondTypeObj.getString("isShow"));
						// The third level is the deepest one read, and the third-level models get
						// no child list set.
						JSONArray threeArray = secondTypeObj.getJSONArray("children");
						ArrayList<GoodsTypeModel> threeTypeModels = new ArrayList<GoodsTypeModel>();
						for (int k = 0; k < threeArray.length(); k++) {
							JSONObject threeTypeObj = threeArray.getJSONObject(k);
							GoodsTypeModel threeTypeModel = new GoodsTypeModel();
							threeTypeModel.setTypeKey(threeTypeObj.getString("typeKey"));
							threeTypeModel.setSuptypekey(threeTypeObj.getString("supTypeKey"));
							threeTypeModel.setTypename(URLDecoder.decode(threeTypeObj.getString("typeName"), "UTF-8"));
							threeTypeModel.setTypedesc(threeTypeObj.getString("typeDesc"));
							threeTypeModel.setOrderflag(threeTypeObj.getString("orderFlag"));
							threeTypeModel.setIsend(threeTypeObj.getString("isEnd"));
							threeTypeModel.setTypecolor(threeTypeObj.getString("typeColor"));
							threeTypeModel.setTypePic(threeTypeObj.getString("typePic"));
							threeTypeModel.setIshow(threeTypeObj.getString("isShow"));
							threeTypeModels.add(threeTypeModel);
						}
						secondTypeModel.setChileGoodsTypes(threeTypeModels);
						secondTypeModels.add(secondTypeModel);
					}
					goodsTypeModel.setChileGoodsTypes(secondTypeModels);
					list.add(goodsTypeModel);
				}
				// An empty goodstypes array yields an empty list, not null.
				return list;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Reached for any result code other than "0" and after either caught exception.
		return null;
	}
	
	public GetGoodsTypeListListener getGetGoodsTypeListListener() {
		return getGoodsTypeListListener;
	}

	public void setGetGoodsTypeListListener(GetGoodsTypeListListener getGoodsTypeListListener) {
		this.getGoodsTypeListListener = getGoodsTypeListListener;
	}

	public interface GetGoodsTypeListListener {
		void getGoodsTypeResult(ArrayList<GoodsTypeModel> goodsTypeModels);
	};
}
