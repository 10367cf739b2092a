/*
 * Parses an event or carousel XML response into BBSEventModel records, one for each info element.
 * The pull-parser loop creates a record on the info start tag and fills it from picurl, title,
 * type, topickey and eventurl. It adds the record to the list on the info end tag. The call
 * returns null when no XML was given or when the trimmed resultcode is not "0". A parsing failure
 * returns the records finished before it.
 */
package com.norsalia.sz.client.activity.mainpage.bbs.analysis;

import android.util.Log;

import com.norsalia.sz.client.activity.mainpage.bbs.model.BBSEventModel;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 话题活动(轮播)列表解析
 */
public class GetTopicEventListAnalysis {
	private String mXml;

	public GetTopicEventListAnalysis(String xml) {
		mXml = xml;
	}

	/**
	 * 每个 info 节点一条记录，标签可在任意层级；
	 * 报文为空或 resultcode 不为 "0" 时返回 null，没有记录时返回空列表
	 */
	public ArrayList<BBSEventModel> getEventModels() {
		if (mXml == null) {
			return null;
		}
		ArrayList<BBSEventModel> models = new ArrayList<BBSEventModel>();
		// The record being filled; null outside info, so stray field tags are dropped.
		BBSEventModel model = null;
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
						model = new BBSEventModel();
					} else if (model != null) {
						// 记录之外的同名标签不处理
						if (parserName.equals("picurl")) {
							model.setPicurl(mPullParser.nextText());
						} else if (parserName.equals("title")) {
							model.setTitle(mPullParser.nextText());
						} else if (parserName.equals("type")) {
							// type is stored exactly as sent; unlike resultcode it is not trimmed,
							// so surrounding whitespace would stay in the value.
							model.setType(mPullParser.nextText());
						} else if (parserName.equals("topickey")) {
							// The lowercase tags topickey and eventurl map onto the camel-case
							// setters setTopicKey and setEventUrl.
							model.setTopicKey(mPullParser.nextText());
						} else if (parserName.equals("eventurl")) {
							model.setEventUrl(mPullParser.nextText());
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
