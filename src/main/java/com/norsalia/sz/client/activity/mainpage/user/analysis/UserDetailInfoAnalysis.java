/*
 * Parses a user-detail reply into one UserDetailInfoModel, picking known elements by name wherever
 * they sit in the tree. The reply counts only if it carries a resultcode of "0". A null reply, a
 * missing resultcode or any other code gives null. The constructor just keeps the text, and each
 * getUserDetailInfo call parses it afresh.
 */
package com.norsalia.sz.client.activity.mainpage.user.analysis;

import android.util.Log;

import com.norsalia.sz.client.activity.mainpage.user.model.UserDetailInfoModel;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 用户详情解析
 */
public class UserDetailInfoAnalysis {
	private String mXml;

	public UserDetailInfoAnalysis(String xml) {
		mXml = xml;
	}

	/**
	 * 单条记录，标签可在任意层级；
	 * 报文为空、没有 resultcode 或 resultcode 不为 "0" 时返回 null
	 */
	public UserDetailInfoModel getUserDetailInfo() {
		if (mXml == null) {
			return null;
		}
		UserDetailInfoModel model = new UserDetailInfoModel();
		// This is set only once a resultcode of "0" has been read. Without it, the filled model is
		// discarded at the end.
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
						// The code is trimmed before comparing, so " 0 " passes. A code of "1"
						// returns null at once, even if field elements before it were already
						// copied.
						if (!mPullParser.nextText().trim().equals("0")) {
							return null;
						}
						hasResult = true;
					} else {
						if (parserName.equals("userkey")) {
							// Profile values are stored as sent, without trimming. A repeated
							// element overwrites the earlier one.
							model.setUserkey(mPullParser.nextText());
						} else if (parserName.equals("account")) {
							model.setAccount(mPullParser.nextText());
						} else if (parserName.equals("headportrait")) {
							model.setHeadImgUrl(mPullParser.nextText());
						} else if (parserName.equals("nickname")) {
							model.setNickName(mPullParser.nextText());
						} else if (parserName.equals("sign")) {
							model.setSign(mPullParser.nextText());
						} else if (parserName.equals("sex")) {
							model.setSex(mPullParser.nextText());
						} else if (parserName.equals("birthday")) {
							model.setBirthday(mPullParser.nextText());
						} else if (parserName.equals("username")) {
							model.setUsername(mPullParser.nextText());
						} else if (parserName.equals("idcard")) {
							model.setIdcard(mPullParser.nextText());
						} else if (parserName.equals("address")) {
							model.setAddress(mPullParser.nextText());
						} else if (parserName.equals("telephone")) {
							model.setTelephone(mPullParser.nextText());
						} else if (parserName.equals("email")) {
							model.setEmail(mPullParser.nextText());
						}
					}
				}
				event = mPullParser.next();
			}
		} catch (XmlPullParserException e) {
			Log.e("XmlPullParserException", e.getMessage() + "");
		} catch (IOException e) {
			Log.e("IOException", e.getMessage() + "");
		}
		// A parse error after a good resultcode still returns the fields read up to the break.
		return hasResult ? model : null;
	}
}
