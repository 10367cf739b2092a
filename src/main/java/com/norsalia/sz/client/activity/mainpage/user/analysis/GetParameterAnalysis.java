/*
 * Reads one system parameter, its parameterkey and parametervalue, from the XML reply into a
 * ParameterModel, matching tags by name anywhere in the document. The resultcode is checked when
 * met: "0" is stored on the model, and anything else returns null.
 */
package com.norsalia.sz.client.activity.mainpage.user.analysis;

import android.util.Log;

import com.norsalia.sz.client.activity.mainpage.user.model.ParameterModel;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 系统参数解析（parameterkey, parametervalue）
 */
public class GetParameterAnalysis {

	private String xml;

	public GetParameterAnalysis(String xml) {
		this.xml = xml;
	}

	/**
	 * Returns null for a missing reply, a resultcode other than "0" or a parse error.
	 */
	public ParameterModel getParameterModel() {
		if (xml == null) {
			return null;
		}
		// Created up front, so a reply with no resultcode tag still returns a model whose
		// resultcode was never set.
		ParameterModel parameterModel = new ParameterModel();
		try {
			XmlPullParserFactory mPullFactory = XmlPullParserFactory.newInstance();
			XmlPullParser mPullParser = mPullFactory.newPullParser();
			mPullParser.setInput(new StringReader(xml));
			int eventCode = mPullParser.getEventType();
			while (eventCode != XmlPullParser.END_DOCUMENT) {
				if (eventCode == XmlPullParser.START_TAG) {
					String parserName = mPullParser.getName();
					if (parserName.equals("resultcode")) {
						// Trimmed before both the check and the store, so " 0 " passes and is
						// saved as "0".
						String resultcode = mPullParser.nextText().trim();
						if (!resultcode.equals("0")) {
							return null;
						}
						parameterModel.setResultcode(resultcode);
					} else if (parserName.equals("parameterkey")) {
						// If several parameterkey or parametervalue tags appear, the last one read
						// wins.
						parameterModel.setParameterkey(mPullParser.nextText());
					} else if (parserName.equals("parametervalue")) {
						parameterModel.setParametervalue(mPullParser.nextText());
					}
				}
				eventCode = mPullParser.next();
			}
		} catch (XmlPullParserException e) {
			Log.e("XmlPullParserException", String.valueOf(e.getMessage()));
			// Any parse or read error returns null, even after the key and value were already
			// read.
			return null;
		} catch (IOException e) {
			Log.e("IOException", String.valueOf(e.getMessage()));
			return null;
		}
		return parameterModel;
	}
}
