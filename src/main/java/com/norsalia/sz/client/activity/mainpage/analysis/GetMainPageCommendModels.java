/*
 * Reads a home recommendation reply into MainPageCommendModel items with a pull parser, one model
 * per info element in document order. Six fields are copied as text, and orderflag is turned into
 * an int through toInt. A resultcode other than 0 returns null, however far parsing has got.
 */
package com.norsalia.sz.client.activity.mainpage.analysis;

import android.util.Log;

import com.norsalia.sz.client.activity.mainpage.model.MainPageCommendModel;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Descrption:首页推荐位解析
 */
public class GetMainPageCommendModels {

	private String xml;

	public GetMainPageCommendModels(String xml) {
		this.xml = xml;
	}

	/**
	 * Description : 获取首页推荐列表
	 * 
	 * @return ArrayList<MainPageCommendModel>，resultcode 不为 0 或无返回时为 null
	 */
	public ArrayList<MainPageCommendModel> getCommendModels() {
		// No parser is built for a null reply; null comes back directly.
		if (xml == null) {
			return null;
		}
		ArrayList<MainPageCommendModel> mainPageCommendModels = null;
		MainPageCommendModel mainPageCommendModel = null;
		try {
			XmlPullParserFactory mPullFactory = XmlPullParserFactory.newInstance();
			XmlPullParser mPullParser = mPullFactory.newPullParser();
			mPullParser.setInput(new StringReader(xml));
			int eventType = mPullParser.getEventType();
			String parserName = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					parserName = mPullParser.getName();
					if (parserName.equals("resultcode")) {
						// The comparison is trimmed: "0" with surrounding spaces continues and
						// creates an empty list, and anything else ends the call with null.
						if (!String.valueOf(mPullParser.nextText()).trim().equals("0")) {
							return null;
						}
						mainPageCommendModels = new ArrayList<MainPageCommendModel>();
					} else if (parserName.equals("info")) {
						mainPageCommendModel = new MainPageCommendModel();
					} else if (mainPageCommendModel != null && parserName.equals("datakey")) {
						// Field tags are honoured only between an info start and its end, while a
						// model is open.
						mainPageCommendModel.setDatakey(mPullParser.nextText());
					} else if (mainPageCommendModel != null && parserName.equals("dataname")) {
						mainPageCommendModel.setDataName(mPullParser.nextText());
					} else if (mainPageCommendModel != null && parserName.equals("datapic")) {
						mainPageCommendModel.setDataPic(mPullParser.nextText());
					} else if (mainPageCommendModel != null && parserName.equals("dataurl")) {
						mainPageCommendModel.setDataUrl(mPullParser.nextText());
					} else if (mainPageCommendModel != null && parserName.equals("datatype")) {
						mainPageCommendModel.setDataType(mPullParser.nextText());
					} else if (mainPageCommendModel != null && parserName.equals("objkey")) {
						mainPageCommendModel.setObjkey(mPullParser.nextText());
					} else if (mainPageCommendModel != null && parserName.equals("orderflag")) {
						// orderflag is the only numeric field; bad text becomes 0 instead of
						// aborting the parse.
						mainPageCommendModel.setOrderflag(toInt(mPullParser.nextText()));
					}
					break;
				case XmlPullParser.END_TAG:
					// The finished model is appended and cleared, and the list is created first
					// when no resultcode of 0 has been seen.
					if (mPullParser.getName().equals("info") && mainPageCommendModel != null) {
						if (mainPageCommendModels == null) {
							mainPageCommendModels = new ArrayList<MainPageCommendModel>();
						}
						mainPageCommendModels.add(mainPageCommendModel);
						mainPageCommendModel = null;
					}
					break;
				default:
					break;
				}
				eventType = mPullParser.next();
			}
		} catch (XmlPullParserException e) {
			// Parse or read errors are logged, and the method falls through to return the items
			// gathered so far.
			Log.e("XmlPullParserException", String.valueOf(e.getMessage()));
		} catch (IOException e) {
			Log.e("IOException", String.valueOf(e.getMessage()));
		}
		return mainPageCommendModels;
	}

	/**
	 * Parses the trimmed text as a decimal int: " 12 " gives 12, while "", "1.5" or a value beyond
	 * the int range gives 0.
	 */
	private int toInt(String value) {
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
