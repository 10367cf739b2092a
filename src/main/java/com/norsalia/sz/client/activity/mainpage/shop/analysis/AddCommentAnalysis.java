/*
 * Reads the reply to posting a comment and extracts only the trimmed text of the first resultcode
 * element.
 */
package com.norsalia.sz.client.activity.mainpage.shop.analysis;

import android.util.Log;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 发表评论的返回解析：只取 resultcode。
 */
public class AddCommentAnalysis {

	private String mXml;

	public AddCommentAnalysis(String mXml) {
		this.mXml = mXml;
	}

	/**
	 * @return resultcode 的值（"0" 为成功）；报文为空或没有 resultcode 时返回 ""，调用方可以直接 equals
	 */
	public String getRequestCode() {
		// A parse error thrown before resultcode is reached also leaves this empty, because the
		// exception is only logged.
		String requestCode = "";
		if (mXml == null) {
			return requestCode;
		}
		try {
			XmlPullParserFactory mPullFactory = XmlPullParserFactory.newInstance();
			XmlPullParser mPullParser = mPullFactory.newPullParser();
			mPullParser.setInput(new StringReader(mXml));
			int event = mPullParser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_TAG && mPullParser.getName().equals("resultcode")) {
					// nextText reads the element text, and breaking here ignores any later
					// resultcode. For example, " 0 " yields "0".
					requestCode = mPullParser.nextText().trim();
					break;
				}
				event = mPullParser.next();
			}
		} catch (XmlPullParserException e) {
			Log.e("XmlPullParserException", String.valueOf(e.getMessage()));
		} catch (IOException e) {
			Log.e("IOException", String.valueOf(e.getMessage()));
		}
		return requestCode;
	}
}
