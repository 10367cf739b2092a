/*
 * Reads paynum, sendnum, receivenum, appraisenum and refundnum from the XML reply into one
 * UserOrderNumModel, matching each tag by name wherever it appears. The hasResult flag makes the
 * result depend on having seen a resultcode of "0"; any other code returns null at once.
 */
package com.norsalia.sz.client.activity.mainpage.user.analysis;

import android.util.Log;

import com.norsalia.sz.client.activity.mainpage.user.model.UserOrderNumModel;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 用户各状态订单数解析
 */
public class GetOrderNumAnalysis {
	private String mXml;

	public GetOrderNumAnalysis(String xml) {
		mXml = xml;
	}

	/**
	 * 单条记录，标签可在任意层级；
	 * 报文为空、没有 resultcode 或 resultcode 不为 "0" 时返回 null
	 */
	public UserOrderNumModel getOrderNumInfo() {
		if (mXml == null) {
			return null;
		}
		UserOrderNumModel model = new UserOrderNumModel();
		// Stays false unless a resultcode of "0" is read, so a reply that carries counts but no
		// resultcode still gives null.
		boolean hasResult = false;
		try {
			XmlPullParserFactory mPullFactory = XmlPullParserFactory.newInstance();
			XmlPullParser mPullParser = mPullFactory.newPullParser();
			mPullParser.setInput(new StringReader(mXml));
			int event = mPullParser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_TAG) {
					String parserName = mPullParser.getName();
					if (parserName.equals("resultcode")) {
						if (!mPullParser.nextText().trim().equals("0")) {
							return null;
						}
						hasResult = true;
					} else {
						// Counts are stored as raw text, with no trimming or number checks.
						if (parserName.equals("paynum")) {
							model.setPaynum(mPullParser.nextText());
						} else if (parserName.equals("sendnum")) {
							model.setSendnum(mPullParser.nextText());
						} else if (parserName.equals("receivenum")) {
							model.setReceivenum(mPullParser.nextText());
						} else if (parserName.equals("appraisenum")) {
							model.setAppraisenum(mPullParser.nextText());
						} else if (parserName.equals("refundnum")) {
							model.setRefundnum(mPullParser.nextText());
						}
					}
				}
				event = mPullParser.next();
			}
		} catch (XmlPullParserException e) {
			// After a parse error the model is returned only if resultcode "0" was already read,
			// and it holds the counts read up to that point.
			Log.e("XmlPullParserException", e.getMessage() + "");
		} catch (IOException e) {
			Log.e("IOException", e.getMessage() + "");
		}
		return hasResult ? model : null;
	}
}
