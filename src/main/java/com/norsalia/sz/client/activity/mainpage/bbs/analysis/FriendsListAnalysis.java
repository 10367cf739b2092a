/*
 * Parses a friends-list XML response into BBSMyFriendsModel records with a pull parser, one record
 * for each info element at any depth. A record is created on the info start tag, filled from
 * heuserkey, nickname, headportrait and screen child tags, and appended on the matching end tag. A
 * resultcode that does not trim to "0" gives null. Parse or I/O errors are logged and the partial
 * list is returned.
 */
package com.norsalia.sz.client.activity.mainpage.bbs.analysis;

import android.util.Log;

import com.norsalia.sz.client.activity.mainpage.bbs.model.BBSMyFriendsModel;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 我的好友列表解析
 */
public class FriendsListAnalysis {
	private String mXml;

	public FriendsListAnalysis(String xml) {
		mXml = xml;
	}

	/**
	 * 每个 info 节点一条记录，标签可在任意层级；
	 * 报文为空或 resultcode 不为 "0" 时返回 null，没有记录时返回空列表
	 */
	public ArrayList<BBSMyFriendsModel> getFriendsModels() {
		if (mXml == null) {
			return null;
		}
		ArrayList<BBSMyFriendsModel> models = new ArrayList<BBSMyFriendsModel>();
		// Stays null until an info start tag, so known tags outside a record change nothing.
		BBSMyFriendsModel model = null;
		try {
			XmlPullParserFactory mPullFactory = XmlPullParserFactory.newInstance();
			XmlPullParser mPullParser = mPullFactory.newPullParser();
			mPullParser.setInput(new StringReader(mXml));
			int event = mPullParser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_TAG:
					String parserName = mPullParser.getName();
					if (parserName.equals("resultcode")) {
						if (!mPullParser.nextText().trim().equals("0")) {
							return null;
						}
					} else if (parserName.equals("info")) {
						model = new BBSMyFriendsModel();
					} else if (model != null) {
						// 记录之外的同名标签不处理
						if (parserName.equals("heuserkey")) {
							model.setHeuserkey(mPullParser.nextText());
						} else if (parserName.equals("nickname")) {
							model.setNickname(mPullParser.nextText());
						} else if (parserName.equals("headportrait")) {
							model.setHeadportrait(mPullParser.nextText());
						} else if (parserName.equals("screen")) {
							// screen is copied as raw text, not checked against any set of values.
							model.setScreen(mPullParser.nextText());
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if (mPullParser.getName().equals("info") && model != null) {
						models.add(model);
						model = null;
					}
					break;
				default:
					break;
				}
				// nextText leaves the parser on the field's END_TAG, so this next() steps past it.
				// The END_TAG case therefore only sees tags that were not read as text, such as
				// info.
				event = mPullParser.next();
			}
		} catch (XmlPullParserException e) {
			Log.e("XmlPullParserException", e.getMessage() + "");
		} catch (IOException e) {
			Log.e("IOException", e.getMessage() + "");
		}
		return models;
	}
}
