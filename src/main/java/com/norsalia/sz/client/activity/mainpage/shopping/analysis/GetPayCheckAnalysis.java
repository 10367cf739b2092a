/*
 * Turns a pay-check XML string into a list of PayCheckInfoModel, one per info element, each
 * holding a goods name and a check message. getPayCheckInfoModels makes one pass over the
 * pull-parser events. The list is created at the document start, an info start tag opens a model,
 * goodsname and checkinfo fill it, and the info end tag appends it.
 */
package com.norsalia.sz.client.activity.mainpage.shopping.analysis;

import android.util.Log;

import com.norsalia.sz.client.activity.mainpage.shopping.model.PayCheckInfoModel;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 支付检查信息解析类
 */
public class GetPayCheckAnalysis {

	private String mXml;
	
	public GetPayCheckAnalysis(String xml) {
		mXml = xml;
	}
	
	/**
	 * Returns null for a non-zero resultcode, an empty list when the document has no info
	 * elements, and the items appended so far if parsing fails.
	 */
	public ArrayList<PayCheckInfoModel> getPayCheckInfoModels() {
		ArrayList<PayCheckInfoModel> payCheckInfoModels = null;
		PayCheckInfoModel payCheckInfoModel = null;
		try {
			XmlPullParserFactory mPullFactory = XmlPullParserFactory.newInstance();
			XmlPullParser mPullParser = mPullFactory.newPullParser();
			mPullParser.setInput(new StringReader(mXml));
			int eventCode = mPullParser.getEventType();
			while (eventCode != XmlPullParser.END_DOCUMENT) {
				
				switch (eventCode) {
				case XmlPullParser.START_DOCUMENT:
					// The list is created at the first event, so a document without info elements
					// yields an empty list rather than null.
					payCheckInfoModels = new ArrayList<PayCheckInfoModel>();
					break;
				case XmlPullParser.START_TAG:
					String parserName = mPullParser.getName();
					if (parserName.equals("resultcode")) {
						String resultcode = String.valueOf(mPullParser.nextText());
						if (!resultcode.equals("0")) {
							return null; // 没有数据
						}
					}else if (parserName.equals("info")) {
						payCheckInfoModel = new PayCheckInfoModel();
					}else if(parserName.equals("goodsname")){
						// next() steps onto the element's text so that getText can read it.
						mPullParser.next();
						payCheckInfoModel.setGoodsname(String.valueOf(mPullParser.getText()));
					}else if(parserName.equals("checkinfo")){
						mPullParser.next();
						payCheckInfoModel.setCheckinfo(String.valueOf(mPullParser.getText()));
					}
					break;
				case XmlPullParser.END_TAG:
					if (mPullParser.getName().equals("info")) {
						payCheckInfoModels.add(payCheckInfoModel);
					}
					break;
				}
				eventCode = mPullParser.next();
			}
			
		} catch (XmlPullParserException e) {
			// Errors are logged, and the list built so far is still returned.
			Log.e("XmlPullParserException", e.getMessage());
		} catch (IOException e) {
			Log.e("IOException", e.getMessage());
		}
		return payCheckInfoModels;
	}
	
}
