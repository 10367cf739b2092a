/*
 * Extracts the first resultcode from the XML report reply, trimmed, and stops as soon as it is
 * found.
 */
package com.norsalia.sz.client.activity.mainpage.bbs.analysis;

import android.util.Log;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 举报结果解析
 */
public class BBSReportAnalysis {
	private String mXml;

	public BBSReportAnalysis(String xml) {
		mXml = xml;
	}

	/**
	 * @return resultcode，"0" 为举报成功；报文为空或没有 resultcode 时为 null
	 */
	public String addBBSReportInfo() {
		if (mXml == null) {
			return null;
		}
		try {
			XmlPullParserFactory mPullFactory = XmlPullParserFactory.newInstance();
			XmlPullParser mPullParser = mPullFactory.newPullParser();
			mPullParser.setInput(new StringReader(mXml));
			int event = mPullParser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				// Example: " 0 " returns "0". Later elements are never read, so a malformed tail
				// after the code does not matter.
				if (event == XmlPullParser.START_TAG && mPullParser.getName().equals("resultcode")) {
					return mPullParser.nextText().trim();
				}
				event = mPullParser.next();
			}
		} catch (XmlPullParserException e) {
			Log.e("XmlPullParserException", e.getMessage() + "");
		} catch (IOException e) {
			Log.e("IOException", e.getMessage() + "");
		}
		return null;
	}
}
