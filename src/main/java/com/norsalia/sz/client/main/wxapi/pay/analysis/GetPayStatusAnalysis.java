/*
 * Scans an XML reply with an XmlPull parser and returns the text of the first status element it
 * meets. It returns null when the document has no such element or fails to parse.
 */
package com.norsalia.sz.client.main.wxapi.pay.analysis;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 解析支付状态的类
 *
 */
public class GetPayStatusAnalysis {
	private String mXml;

	public GetPayStatusAnalysis(String xml) {
		mXml = xml;
	}

	/**
	 * 返回status节点的内容
	 * 
	 * @return
	 */
	public String getResultCode() {
		try {
			XmlPullParserFactory mPullFactory = XmlPullParserFactory.newInstance();
			XmlPullParser mPullParser = mPullFactory.newPullParser();
			mPullParser.setInput(new StringReader(mXml));
			int eventType = mPullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:

					break;

				case XmlPullParser.START_TAG:
					String parserName = mPullParser.getName();
					if (parserName.equals("status")) {
						
						// Returns at the first status tag, so any later status elements are
						// ignored; an empty <status/> gives "".
						return String.valueOf(mPullParser.nextText());
						
					} 
					break;
				default:
					break;
				}
				eventType = mPullParser.next();
			}

		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached when parsing ends without a status tag, or after a printed exception.
		return null;
	}
}
