/*
 * Turns the XML private-message reply into BBSMessageModel objects in one pull-parser pass. An
 * info start tag opens a model, the listed field tags fill it while it is open, and the closing
 * info tag appends it. The message list rows use these keys, nicknames, avatar URL, content and
 * both times. Their delete action relies on messagekey and their reply action on fromuserkey.
 */
package com.norsalia.sz.client.activity.mainpage.bbs.analysis;

import android.util.Log;

import com.norsalia.sz.client.activity.mainpage.bbs.model.BBSMessageModel;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 私信收件箱/发件箱列表解析
 */
public class BBSMessageAnalysis {
	private String mXml;

	public BBSMessageAnalysis(String xml) {
		mXml = xml;
	}

	/**
	 * 每个 info 节点一条记录，标签可在任意层级；
	 * 报文为空或 resultcode 不为 "0" 时返回 null，没有记录时返回空列表
	 */
	public ArrayList<BBSMessageModel> getMessageList() {
		if (mXml == null) {
			return null;
		}
		ArrayList<BBSMessageModel> models = new ArrayList<BBSMessageModel>();
		BBSMessageModel model = null;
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
						// Checked wherever resultcode appears. A non-"0" value returns null and
						// drops any records already built.
						if (!mPullParser.nextText().trim().equals("0")) {
							return null;
						}
					} else if (parserName.equals("info")) {
						// Starting a new info while one is still open discards the open one
						// unsaved.
						model = new BBSMessageModel();
					} else if (model != null) {
						// 记录之外的同名标签不处理
						if (parserName.equals("messagekey")) {
							// Each value is stored as the raw text from nextText, which also
							// advances the parser to this field's end tag.
							model.setMessagekey(mPullParser.nextText());
						} else if (parserName.equals("fromuserkey")) {
							model.setFromuserkey(mPullParser.nextText());
						} else if (parserName.equals("fromnickname")) {
							model.setFromnickname(mPullParser.nextText());
						} else if (parserName.equals("touserkey")) {
							model.setTouserkey(mPullParser.nextText());
						} else if (parserName.equals("tonickname")) {
							model.setTonickname(mPullParser.nextText());
						} else if (parserName.equals("headportrait")) {
							model.setHeadportrait(mPullParser.nextText());
						} else if (parserName.equals("content")) {
							model.setContent(mPullParser.nextText());
						} else if (parserName.equals("addtime")) {
							model.setAddtime(mPullParser.nextText());
						} else if (parserName.equals("systemtime")) {
							model.setSystemtime(mPullParser.nextText());
						}
					}
					break;
				case XmlPullParser.END_TAG:
					// Only a model opened by info is appended, so a stray closing info tag adds
					// nothing.
					if (mPullParser.getName().equals("info") && model != null) {
						models.add(model);
						model = null;
					}
					break;
				default:
					break;
				}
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
