/*
 * Reads a refund-submission reply into one ResultModel, taking the codevalue text as the result
 * code and the resultdesc text as the description.
 */
package com.norsalia.sz.client.activity.mainpage.shopping.analysis;

import com.norsalia.sz.client.activity.mainpage.model.ResultModel;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 提交退款获取代码解析类
 */
public class GetReturnMoneyResultAnalysis {

	private String mXml;
	
	public GetReturnMoneyResultAnalysis(String xml) {
		mXml = xml;
	}
	
	/**
	 * The model is created before parsing, so the result is never null; a missing tag leaves its
	 * field unset, and a repeated tag keeps the last value read.
	 */
	public ResultModel getResultCode() {
		ResultModel resultModel = new ResultModel();
		try {
			XmlPullParserFactory mPullFactory = XmlPullParserFactory.newInstance();
			XmlPullParser mPullParser = mPullFactory.newPullParser();
			
			mPullParser.setInput(new StringReader(mXml));

			int eventCode = mPullParser.getEventType();
			while (eventCode != XmlPullParser.END_DOCUMENT) {
				
				switch (eventCode) {
				case XmlPullParser.START_TAG:
					String parserName = mPullParser.getName();
					if (parserName.equals("codevalue")) {
						// nextText leaves the parser on the end tag; no code value ends the walk
						// early here, so resultdesc is read even after a failing code.
						String resultCode = String.valueOf(mPullParser.nextText());
						resultModel.setResultCode(resultCode);
					}else if(parserName.equals("resultdesc")){
						String resultdesc = String.valueOf(mPullParser.nextText());
						resultModel.setResuleDesc(resultdesc);
					}  
				}
				eventCode = mPullParser.next();
			}
			
		} catch (XmlPullParserException e) {
			// Errors are printed and the fields read so far are returned.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return resultModel;
	}
}
