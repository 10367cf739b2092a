/*
 * Reads the reply to adding or editing a delivery address into one AddAddressModel holding
 * resultcode, resultdesc and addresskey. The model is created only when resultcode appears. A
 * reply without that tag therefore gives null, and any resultdesc or addresskey seen before
 * resultcode is skipped.
 */
package com.norsalia.sz.client.activity.mainpage.user.analysis;

import android.util.Log;

import com.norsalia.sz.client.activity.mainpage.user.model.AddAddressModel;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 添加/修改收货地址结果解析（resultcode, resultdesc, addresskey）
 */
public class GetAddAddressAnalysis {

	private String xml;

	public GetAddAddressAnalysis(String xml) {
		this.xml = xml;
	}

	/**
	 * Returns null for a missing reply or a parse error; otherwise the model carries the
	 * resultcode whatever its value, so callers can show resultdesc.
	 */
	public AddAddressModel getResultCode() {
		if (xml == null) {
			return null;
		}
		AddAddressModel addAddressModel = null;
		try {
			XmlPullParserFactory mPullFactory = XmlPullParserFactory.newInstance();
			XmlPullParser mPullParser = mPullFactory.newPullParser();
			mPullParser.setInput(new StringReader(xml));
			int eventCode = mPullParser.getEventType();
			while (eventCode != XmlPullParser.END_DOCUMENT) {
				if (eventCode == XmlPullParser.START_TAG) {
					String parserName = mPullParser.getName();
					if (parserName.equals("resultcode")) {
						// Each resultcode tag starts a fresh model, so if the tag appears twice,
						// fields read before the second one are dropped.
						addAddressModel = new AddAddressModel();
						// Trimmed so callers can compare it directly, e.g. " 0 " becomes "0";
						// resultdesc and addresskey keep their whitespace.
						addAddressModel.setResultcode(mPullParser.nextText().trim());
					} else if (addAddressModel != null && parserName.equals("resultdesc")) {
						addAddressModel.setResultdesc(mPullParser.nextText());
					} else if (addAddressModel != null && parserName.equals("addresskey")) {
						addAddressModel.setAddresskey(mPullParser.nextText());
					}
				}
				eventCode = mPullParser.next();
			}
		} catch (XmlPullParserException e) {
			Log.e("XmlPullParserException", String.valueOf(e.getMessage()));
			// Any parse or read error discards a model already started and returns null.
			return null;
		} catch (IOException e) {
			Log.e("IOException", String.valueOf(e.getMessage()));
			return null;
		}
		return addAddressModel;
	}
}
