/*
 * Reads one board's details from an XML reply into a single BBSBlockModel. There is no info
 * grouping, so any matching field tag anywhere writes into the same model. A repeated tag
 * overwrites the earlier value, and the last one wins. The model is returned only if a resultcode
 * of "0" was seen.
 */
package com.norsalia.sz.client.activity.mainpage.bbs.analysis;

import android.util.Log;

import com.norsalia.sz.client.activity.mainpage.bbs.model.BBSBlockModel;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 版块详情解析
 */
public class BBSPlateAnalysis {
	private String mXml;

	public BBSPlateAnalysis(String xml) {
		mXml = xml;
	}

	/**
	 * 单条记录，标签可在任意层级；
	 * 报文为空、没有 resultcode 或 resultcode 不为 "0" 时返回 null
	 */
	public BBSBlockModel getBlockModel() {
		if (mXml == null) {
			return null;
		}
		BBSBlockModel model = new BBSBlockModel();
		// Records whether a "0" resultcode was met; without one the filled model is thrown away.
		boolean hasResult = false;
		try {
			XmlPullParserFactory mPullFactory = XmlPullParserFactory.newInstance();
			XmlPullParser mPullParser = mPullFactory.newPullParser();
			mPullParser.setInput(new StringReader(mXml));
			int event = mPullParser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_TAG) {
					String parserName = mPullParser.getName();
					// Field tags read before resultcode are still stored, and a non-"0" code
					// returns null at once.
					if (parserName.equals("resultcode")) {
						if (!mPullParser.nextText().trim().equals("0")) {
							return null;
						}
						hasResult = true;
					} else {
						if (parserName.equals("platekey")) {
							model.setKey(mPullParser.nextText());
						} else if (parserName.equals("platename")) {
							model.setName(mPullParser.nextText());
						} else if (parserName.equals("platedesc")) {
							model.setDesc(mPullParser.nextText());
						} else if (parserName.equals("todayforum")) {
							model.setTodayForNum(mPullParser.nextText());
						} else if (parserName.equals("allforum")) {
							model.setAllForNum(mPullParser.nextText());
						} else if (parserName.equals("namecolor")) {
							model.setNameColor(mPullParser.nextText());
						} else if (parserName.equals("ishot")) {
							model.setIsHot(mPullParser.nextText());
						} else if (parserName.equals("pic")) {
							model.setImgUrl(mPullParser.nextText());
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
		// If a parse error happens after a "0" resultcode, the partly filled model is still
		// returned.
		return hasResult ? model : null;
	}
}
