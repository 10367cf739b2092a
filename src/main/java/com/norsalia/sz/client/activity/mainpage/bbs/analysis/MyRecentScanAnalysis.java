/*
 * Builds BBSRecentScanTieModel records from a recently-viewed-topics XML response. The pull-parser
 * loop opens a record at each info start tag and copies the text of known child tags into it. It
 * appends the record at the info end tag. A missing input or a resultcode that does not trim to
 * "0" returns null. An XmlPullParserException or IOException is logged, and the records completed
 * before it are returned.
 */
package com.norsalia.sz.client.activity.mainpage.bbs.analysis;

import android.util.Log;

import com.norsalia.sz.client.activity.mainpage.bbs.model.BBSRecentScanTieModel;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 最近浏览列表解析
 */
public class MyRecentScanAnalysis {
	private String mXml;

	public MyRecentScanAnalysis(String xml) {
		mXml = xml;
	}

	/**
	 * 每个 info 节点一条记录，标签可在任意层级；
	 * 报文为空或 resultcode 不为 "0" 时返回 null，没有记录时返回空列表
	 */
	public ArrayList<BBSRecentScanTieModel> getRecentScanTie() {
		if (mXml == null) {
			return null;
		}
		ArrayList<BBSRecentScanTieModel> models = new ArrayList<BBSRecentScanTieModel>();
		// Null outside info elements, so field tags met there are ignored.
		BBSRecentScanTieModel model = null;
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
							// Returning here throws away records already parsed, even when
							// resultcode comes after them.
							return null;
						}
					} else if (parserName.equals("info")) {
						model = new BBSRecentScanTieModel();
					} else if (model != null) {
						// 记录之外的同名标签不处理
						if (parserName.equals("topickey")) {
							// Tag names differ from the model's fields: topickey fills topickKey,
							// title fills topickTitle, and addtime fills addTime.
							model.setTopickKey(mPullParser.nextText());
						} else if (parserName.equals("title")) {
							model.setTopickTitle(mPullParser.nextText());
						} else if (parserName.equals("nickname")) {
							model.setNickName(mPullParser.nextText());
						} else if (parserName.equals("platename")) {
							model.setPlateName(mPullParser.nextText());
						} else if (parserName.equals("addtime")) {
							model.setAddTime(mPullParser.nextText());
						} else if (parserName.equals("systemtime")) {
							model.setSystemTime(mPullParser.nextText());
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
		// When no info element appears, the result is an empty list, not null.
		return models;
	}
}
