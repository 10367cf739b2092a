/*
 * Parses a reply into MainPagePicModel entries, each carrying a sort value, picture URL, target
 * URL and description as raw text. A resultcode other than 0 returns null. A code of 0 creates the
 * list first, so success without entries gives an empty list rather than null. Entries keep
 * document order; the sort text is stored but not used to reorder.
 */
package com.norsalia.sz.client.activity.mainpage.analysis;

import android.util.Log;

import com.norsalia.sz.client.activity.mainpage.model.MainPagePicModel;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Descrption:首页运营广告图解析
 */
public class MainPagePicAnalysis {

	/**
	 * Reply text. Null makes getPicInfos return null immediately.
	 */
	private String xml;

	public MainPagePicAnalysis(String xml) {
		this.xml = xml;
	}

	/**
	 * Description : 获取广告图列表
	 * 
	 * @return ArrayList<MainPagePicModel>，resultcode 不为 0 或无返回时为 null
	 */
	public ArrayList<MainPagePicModel> getPicInfos() {
		if (xml == null) {
			return null;
		}
		ArrayList<MainPagePicModel> mainPagePicModels = null;
		MainPagePicModel mainPagePicModel = null;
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
						// Trimmed comparison, so " 0 " passes. A non-zero code drops any entries
						// already closed.
						if (!String.valueOf(mPullParser.nextText()).trim().equals("0")) {
							return null;
						}
						mainPagePicModels = new ArrayList<MainPagePicModel>();
					} else if (parserName.equals("info")) {
						// Each info start replaces an unclosed entry, which is then lost.
						mainPagePicModel = new MainPagePicModel();
					} else if (mainPagePicModel != null && parserName.equals("sort")) {
						mainPagePicModel.setSort(mPullParser.nextText());
					} else if (mainPagePicModel != null && parserName.equals("picurl")) {
						mainPagePicModel.setPicurl(mPullParser.nextText());
					} else if (mainPagePicModel != null && parserName.equals("visiturl")) {
						mainPagePicModel.setVisiturl(mPullParser.nextText());
					} else if (mainPagePicModel != null && parserName.equals("newsdesc")) {
						mainPagePicModel.setNewsdesc(mPullParser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					if (mPullParser.getName().equals("info") && mainPagePicModel != null) {
						// Lazy creation for replies lacking a resultcode tag before the first
						// closed info.
						if (mainPagePicModels == null) {
							mainPagePicModels = new ArrayList<MainPagePicModel>();
						}
						mainPagePicModels.add(mainPagePicModel);
						mainPagePicModel = null;
					}
					break;
				default:
					break;
				}
				eventType = mPullParser.next();
			}
		} catch (XmlPullParserException e) {
			// On a parse or read error, returns what was collected so far, possibly null or
			// partial.
			Log.e("XmlPullParserException", String.valueOf(e.getMessage()));
		} catch (IOException e) {
			Log.e("IOException", String.valueOf(e.getMessage()));
		}
		return mainPagePicModels;
	}
}
