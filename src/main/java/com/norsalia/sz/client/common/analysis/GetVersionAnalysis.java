/*
 * Pulls one parameter value out of a server response. The constructor stores the raw text, and
 * getVersionName scans it once with a pull parser.
 */
package com.norsalia.sz.client.common.analysis;

import android.util.Log;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 参数值解析（"base"/"getParameterValue"：版本号、下载地址、搜索提示、配送说明等）。
 */
public class GetVersionAnalysis {
	private String mXml;

	public GetVersionAnalysis(String xml) {
		mXml = xml;
	}

	/**
	 * @return 参数值；报文为空或 resultcode 不为 0 时为 null
	 * 			resultcode:----------------------状态码  0为成功
	 * 			parametervalue-------------------参数值
	 */
	public String getVersionName() {
		// Null input returns null without creating a parser.
		if (mXml == null) {
			return null;
		}
		String value = null;
		try {
			XmlPullParserFactory mPullFactory = XmlPullParserFactory.newInstance();
			XmlPullParser mPullParser = mPullFactory.newPullParser();
			mPullParser.setInput(new StringReader(mXml));
			int eventType = mPullParser.getEventType();
			String parserName;
			while (XmlPullParser.END_DOCUMENT != eventType) {
				if (eventType == XmlPullParser.START_TAG) {
					parserName = mPullParser.getName();
					if (parserName.equals("resultcode")) {
						// A non-zero result code stops parsing and discards any value already
						// read. A missing result code does not block the value.
						if (!mPullParser.nextText().trim().equals("0")) {
							return null;
						}
					} else if (parserName.equals("parametervalue")) {
						// If several parametervalue elements appear, the last one read is
						// returned.
						value = mPullParser.nextText();
					}
				}
				eventType = mPullParser.next();
			}
		} catch (XmlPullParserException e) {
			// Parse errors are logged, and the value read so far is returned.
			Log.e("XmlPullParserException", e.getMessage() + "");
		} catch (IOException e) {
			Log.e("IOException", e.getMessage() + "");
		}
		return value;
	}
}
