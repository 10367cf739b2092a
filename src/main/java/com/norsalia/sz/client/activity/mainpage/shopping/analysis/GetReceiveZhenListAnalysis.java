/*
 * Turns an area-list XML string into ReceiveAddressModel items, one per info element, each with
 * its area key, parent key, name, remark and status. getReceiveAddressModels walks the pull-parser
 * events once. The list is made at the document start, an info start tag opens a model, the field
 * tags fill it, and the info end tag appends it, so items keep document order.
 */
package com.norsalia.sz.client.activity.mainpage.shopping.analysis;

import android.util.Log;

import com.norsalia.sz.client.activity.mainpage.shopping.model.ReceiveAddressModel;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 获取地区信息接口
 */

public class GetReceiveZhenListAnalysis {
	
	private String xml;
	
	public GetReceiveZhenListAnalysis(String xml) {
		this.xml = xml;
	}
	
	/**
	 * Returns null when resultcode is anything but "0", for example "1", and returns an empty list
	 * when no info element appears.
	 */
	public ArrayList<ReceiveAddressModel> getReceiveAddressModels() {
		ArrayList<ReceiveAddressModel> receiveAddressModels = null;
		ReceiveAddressModel receiveAddressModel = null;
		try {
			XmlPullParserFactory mPullFactory = XmlPullParserFactory.newInstance();
			XmlPullParser mPullParser = mPullFactory.newPullParser();
			mPullParser.setInput(new StringReader(xml));
			int eventCode = mPullParser.getEventType();
			while (eventCode != XmlPullParser.END_DOCUMENT) {
				
				switch (eventCode) {
				case XmlPullParser.START_DOCUMENT:
					// Made at the first event, before any tag, which is why an area list with no
					// info elements comes back empty instead of null.
					receiveAddressModels = new ArrayList<ReceiveAddressModel>();
					break;
				case XmlPullParser.START_TAG:
					String parserName = mPullParser.getName();
					if (parserName.equals("resultcode")) {
						String resultcode = String.valueOf(mPullParser.nextText());
						if (!resultcode.equals("0")) {
							return null; // 没有数据
						}
					}else if (parserName.equals("info")) {
						receiveAddressModel = new ReceiveAddressModel();
					}else if(parserName.equals("areakey")){
						// next() steps to the element's text and getText reads it; the loop's own
						// next() then reaches the field's end tag, which the end-tag case ignores.
						mPullParser.next();
						receiveAddressModel.setAreaKey(String.valueOf(mPullParser.getText()));
					}else if(parserName.equals("supareakey")){
						// The supareakey text is stored as the model's super area key.
						mPullParser.next();
						receiveAddressModel.setSuperAreaKey(String.valueOf(mPullParser.getText()));
					}else if(parserName.equals("areaname")){
						mPullParser.next();
						receiveAddressModel.setAreaName(String.valueOf(mPullParser.getText()));
					}else if(parserName.equals("remark")){
						mPullParser.next();
						receiveAddressModel.setRemark(String.valueOf(mPullParser.getText()));
					}else if(parserName.equals("status")){
						mPullParser.next();
						receiveAddressModel.setStatus(String.valueOf(mPullParser.getText()));
					}
					break;
				case XmlPullParser.END_TAG:
					if (mPullParser.getName().equals("info")) {
						// Appended only when info closes, after all of its field tags have filled
						// the model.
						receiveAddressModels.add(receiveAddressModel);
					}
					break;
				}
				eventCode = mPullParser.next();
			}
			
		} catch (XmlPullParserException e) {
			// On a parse or read error the error is logged and the areas appended so far are
			// returned.
			Log.e("XmlPullParserException", e.getMessage());
		} catch (IOException e) {
			Log.e("IOException", e.getMessage());
		}
		return receiveAddressModels;
	}
}
