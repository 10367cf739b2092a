/*
 * Reads one system message's detail from the XML reply into a UserSysMessageModel, storing id as
 * the message id and taking title, content and sendtime by tag name anywhere in the document. The
 * hasResult flag means the model is returned only when a resultcode of "0" was seen; any other
 * code returns null at once.
 */
package com.norsalia.sz.client.activity.mainpage.user.analysis;

import android.util.Log;

import com.norsalia.sz.client.activity.mainpage.user.model.UserSysMessageModel;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 系统消息详情解析
 */
public class GetSystemMessageDetailAnalysis {
	private String mXml;

	public GetSystemMessageDetailAnalysis(String xml) {
		mXml = xml;
	}

	/**
	 * 单条记录，标签可在任意层级；
	 * 报文为空、没有 resultcode 或 resultcode 不为 "0" 时返回 null
	 */
	public UserSysMessageModel getMessageModel() {
		if (mXml == null) {
			return null;
		}
		UserSysMessageModel model = new UserSysMessageModel();
		// False until resultcode "0" is read, so a reply with fields but no resultcode yields
		// null.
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
						// Text is stored untrimmed, and a repeated tag overwrites the earlier
						// value.
						if (parserName.equals("id")) {
							model.setMessageid(mPullParser.nextText());
						} else if (parserName.equals("title")) {
							model.setTitle(mPullParser.nextText());
						} else if (parserName.equals("content")) {
							model.setContent(mPullParser.nextText());
						} else if (parserName.equals("sendtime")) {
							model.setSendtime(mPullParser.nextText());
						}
					}
				}
				event = mPullParser.next();
			}
		} catch (XmlPullParserException e) {
			// After a parse error the partly filled model is still returned if resultcode "0" came
			// before the error.
			Log.e("XmlPullParserException", e.getMessage() + "");
		} catch (IOException e) {
			Log.e("IOException", e.getMessage() + "");
		}
		return hasResult ? model : null;
	}
}
