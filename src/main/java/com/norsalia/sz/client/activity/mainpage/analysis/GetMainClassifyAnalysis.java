/*
 * Parses a home category reply into MainClassifyModel items in a single pull-parser pass. An info
 * tag opens a model, its child tags set six string fields, and the closing info appends it. A
 * resultcode that is not 0 stops everything and returns null.
 */
package com.norsalia.sz.client.activity.mainpage.analysis;

import android.util.Log;

import com.norsalia.sz.client.activity.mainpage.model.MainClassifyModel;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Descrption:首页分类解析
 */
public class GetMainClassifyAnalysis {

	private String xml;

	public GetMainClassifyAnalysis(String xml) {
		this.xml = xml;
	}

	/**
	 * Description : 获取首页分类
	 * 
	 * @return ArrayList<MainClassifyModel>，resultcode 不为 0 或无返回时为 null
	 */
	public ArrayList<MainClassifyModel> getMainClassifyModels() {
		// A null reply returns null at once, without creating a parser.
		if (xml == null) {
			return null;
		}
		ArrayList<MainClassifyModel> mainClassifyModels = null;
		MainClassifyModel mainClassifyModel = null;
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
						// nextText reads the code and leaves the parser on its end tag. After
						// trimming, only exactly "0" continues, so "1" discards any items gathered
						// so far.
						if (!String.valueOf(mPullParser.nextText()).trim().equals("0")) {
							return null;
						}
						mainClassifyModels = new ArrayList<MainClassifyModel>();
					} else if (parserName.equals("info")) {
						mainClassifyModel = new MainClassifyModel();
					} else if (mainClassifyModel != null && parserName.equals("classifyname")) {
						// Field tags count only while a model is open, so a picurl or url outside
						// an info element is ignored.
						mainClassifyModel.setClassifyname(mPullParser.nextText());
					} else if (mainClassifyModel != null && parserName.equals("picurl")) {
						mainClassifyModel.setPicurl(mPullParser.nextText());
					} else if (mainClassifyModel != null && parserName.equals("url")) {
						mainClassifyModel.setUrl(mPullParser.nextText());
					} else if (mainClassifyModel != null && parserName.equals("isgoodstype")) {
						mainClassifyModel.setIsgoodstype(mPullParser.nextText());
					} else if (mainClassifyModel != null && parserName.equals("goodstypekey")) {
						mainClassifyModel.setGoodstypekey(mPullParser.nextText());
					} else if (mainClassifyModel != null && parserName.equals("isend")) {
						mainClassifyModel.setIsend(mPullParser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					// Appending resets the open model to null, so later field tags are ignored
					// until the next info start.
					if (mPullParser.getName().equals("info") && mainClassifyModel != null) {
						if (mainClassifyModels == null) {
							mainClassifyModels = new ArrayList<MainClassifyModel>();
						}
						mainClassifyModels.add(mainClassifyModel);
						mainClassifyModel = null;
					}
					break;
				default:
					break;
				}
				eventType = mPullParser.next();
			}
		} catch (XmlPullParserException e) {
			// On a parse or read error, the items collected before it are returned, or null if
			// there were none.
			Log.e("XmlPullParserException", String.valueOf(e.getMessage()));
		} catch (IOException e) {
			Log.e("IOException", String.valueOf(e.getMessage()));
		}
		return mainClassifyModels;
	}
}
