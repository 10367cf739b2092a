package com.norsalia.sz.client.activity.mainpage.user.net;

import android.os.AsyncTask;
import android.util.Log;

import com.norsalia.sz.client.activity.mainpage.user.model.ShoplegalModel;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.model.HeadModel;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 查询当前用户是否开通了商家，开通时返回商家法人信息
 */
public class GetIsShopAsyncTask extends AsyncTask<Void, Void, ShoplegalModel> {

	/** 接口名：查询用户的商家(法人)信息 */
	public static final String QUERY_IS_SHOP = "queryIsShop";

	private GetShopListener getShopListener;
	private String userkey;

	public GetIsShopAsyncTask(String userkey) {
		this.userkey = userkey;
	}

	private String getIsShopRequest() {
		HeadModel headModel = new HeadModel(XFJYUtils.U_SHOP_MODULAY, QUERY_IS_SHOP);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userkey", userkey);
		return XmlUtils.createXML(headModel, params, false, true, null, null);
	}

	@Override
	protected ShoplegalModel doInBackground(Void... params) {
		try {
			return parserXml(CommonApplication.getInfo(getIsShopRequest(), 2));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(ShoplegalModel result) {
		super.onPostExecute(result);
		// 非商家用户 resultcode 不为 "0"，调用者据此判断
		if (result != null && getShopListener != null) {
			getShopListener.getIsShopResult(result);
		}
	}

	/**
	 * 解析 resultcode、resultdesc、shopkey、legalperson、idnum、phonenumber
	 */
	private ShoplegalModel parserXml(String xml) {
		if (xml == null) {
			return null;
		}
		ShoplegalModel shoplegalModel = new ShoplegalModel();
		try {
			XmlPullParser mPullParser = XmlPullParserFactory.newInstance().newPullParser();
			mPullParser.setInput(new StringReader(xml));
			int event = mPullParser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_TAG) {
					String parserName = mPullParser.getName();
					if (parserName.equals("resultcode")) {
						shoplegalModel.setResultcode(mPullParser.nextText().trim());
					} else if (parserName.equals("resultdesc")) {
						shoplegalModel.setResultdesc(mPullParser.nextText());
					} else if (parserName.equals("shopkey")) {
						shoplegalModel.setShopkey(mPullParser.nextText());
					} else if (parserName.equals("legalperson")) {
						shoplegalModel.setLegalperson(mPullParser.nextText());
					} else if (parserName.equals("idnum")) {
						shoplegalModel.setIdnum(mPullParser.nextText());
					} else if (parserName.equals("phonenumber")) {
						shoplegalModel.setPhonenumber(mPullParser.nextText());
					}
				}
				event = mPullParser.next();
			}
		} catch (XmlPullParserException e) {
			Log.e("XmlPullParserException", e.getMessage() + "");
		} catch (IOException e) {
			Log.e("IOException", e.getMessage() + "");
		}
		return shoplegalModel.getResultcode() != null ? shoplegalModel : null;
	}

	public GetShopListener getGetIsShopListener() {
		return getShopListener;
	}

	public void setGetIsShopListener(GetShopListener getShopListener) {
		this.getShopListener = getShopListener;
	}

	public interface GetShopListener {
		void getIsShopResult(ShoplegalModel shoplegalModel);
	}
}
