/*
 * Parses a dispatch-status XML reply into one DispatchInfoModel with an XML pull parser, walking
 * start tags in document order. A resultcode other than "0" ends parsing with null. A lastinfo tag
 * creates the model, and the later last_* tags fill its fields as strings. Parse or read errors
 * are printed, and whatever was built so far is returned.
 */
package com.norsalia.sz.client.activity.mainpage.shop.net;

import com.norsalia.sz.client.activity.mainpage.shopping.model.DispatchInfoModel;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class GetDispatchAnalysis {

	private String xml;

	public GetDispatchAnalysis(String xml) {
		super();
		this.xml = xml;
	}

	public DispatchInfoModel getDispatchInfoModel() {
		DispatchInfoModel skuModel = null;

		try {
			XmlPullParserFactory mPullFactory = XmlPullParserFactory
					.newInstance();
			XmlPullParser mPullParser = mPullFactory.newPullParser();
			mPullParser.setInput(new StringReader(xml));
			int eventType = mPullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					String tag = mPullParser.getName();
					// A code other than "0" returns null at once and discards any model already
					// started, so the check applies wherever resultcode sits in the document.
					if(tag.equals("resultcode")){
						String resultCode = String.valueOf(mPullParser.nextText());
						if(!resultCode.equals("0")){
							return null;
						}
					}else if (tag.equals("lastinfo")){
						// Each lastinfo start replaces skuModel with a fresh model, so with
						// several lastinfo blocks only the last is returned. The last_* branches
						// below write into skuModel, so they assume this tag came first.
						skuModel = new DispatchInfoModel();
					}else if (tag.equals("last_statusBefore")){
						// next() steps from the start tag onto its text event, and getText()
						// returns that text. String.valueOf turns a null text into the string
						// "null".
						mPullParser.next();
						skuModel.setStatusBefore(String.valueOf(mPullParser.getText()));
					}else if(tag.equals("last_statusEnd")){
						mPullParser.next();
						skuModel.setStatusEnd(String.valueOf(mPullParser.getText()));
					}else if(tag.equals("last_empAccountId")){
						mPullParser.next();
						skuModel.setEmpAccountId(String.valueOf(mPullParser.getText()));
					}else if(tag.equals("last_operateFlag")){
						mPullParser.next();
						skuModel.setOperateFlag(String.valueOf(mPullParser.getText()));
					}else if(tag.equals("last_logisticsId")){
						mPullParser.next();
						skuModel.setLogisticsId(String.valueOf(mPullParser.getText()));
					}else if(tag.equals("last_type")){
						mPullParser.next();
						skuModel.setType(String.valueOf(mPullParser.getText()));
					}else if(tag.equals("last_dispatchAccountId")){
						mPullParser.next();
						skuModel.setDispatchAccountId(String.valueOf(mPullParser.getText()));
					}else if(tag.equals("last_name")){
						mPullParser.next();
						skuModel.setName(String.valueOf(mPullParser.getText()));
					}else if(tag.equals("last_accountNum")){
						mPullParser.next();
						skuModel.setAccountNum(String.valueOf(mPullParser.getText()));
					}else if(tag.equals("last_promiseTime")){
						mPullParser.next();
						skuModel.setPromiseTime(String.valueOf(mPullParser.getText()));
					}else if(tag.equals("last_logisticsNum")){
						mPullParser.next();
						skuModel.setLogisticsNum(String.valueOf(mPullParser.getText()));
					}else if(tag.equals("last_addtime")){
						mPullParser.next();
						skuModel.setAddtime(String.valueOf(mPullParser.getText()));
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				}

				// The parser advances here after every event, including after nextText() in the
				// resultcode branch, which leaves it on the end tag. This keeps the loop moving
				// until END_DOCUMENT.
				eventType = mPullParser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Null when no lastinfo tag was seen or the result code failed.
		return skuModel;
	}

}
