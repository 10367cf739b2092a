/*
 * Extracts a single VersionListModel from a version reply. Unlike the list parsers, it returns at
 * the first closing info tag and ignores later entries. A non-zero resultcode returns null. A zero
 * code creates nothing, so a successful reply without info still gives null.
 */
package com.norsalia.sz.client.activity.mainpage.analysis;

import android.util.Log;

import com.norsalia.sz.client.activity.mainpage.model.VersionListModel;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Descrption:最新版本详情解析
 */
public class GetVersionDetailAnalysis {

	/**
	 * Reply text. Null makes getVersionDetailModel return null immediately.
	 */
	private String xml;

	public GetVersionDetailAnalysis(String xml) {
		this.xml = xml;
	}

	/**
	 * Description : 获取最新版本信息
	 * 
	 * @return VersionListModel，resultcode 不为 0 或无返回时为 null
	 */
	public VersionListModel getVersionDetailModel() {
		if (xml == null) {
			return null;
		}
		VersionListModel versionListModel = null;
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
						// Trimmed comparison, so " 0 " passes. Any other code returns null before
						// any model is built.
						if (!String.valueOf(mPullParser.nextText()).trim().equals("0")) {
							return null;
						}
					} else if (parserName.equals("info")) {
						// Each info start replaces the model. Because the method returns at the
						// first info end, only one model is completed in a well-formed reply.
						versionListModel = new VersionListModel();
					} else if (versionListModel != null && parserName.equals("versioncode")) {
						versionListModel.setVersioncode(mPullParser.nextText());
					} else if (versionListModel != null && parserName.equals("versiondesc")) {
						versionListModel.setVersiondesc(mPullParser.nextText());
					} else if (versionListModel != null && parserName.equals("versionurl")) {
						versionListModel.setVersionurl(mPullParser.nextText());
					} else if (versionListModel != null && parserName.equals("isdownload")) {
						versionListModel.setIsDownload(mPullParser.nextText());
					} else if (versionListModel != null && parserName.equals("picurl")) {
						versionListModel.setPicUrl(mPullParser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					if (mPullParser.getName().equals("info") && versionListModel != null) {
						// 只取第一条
						return versionListModel;
					}
					break;
				default:
					break;
				}
				eventType = mPullParser.next();
			}
		} catch (XmlPullParserException e) {
			Log.e("XmlPullParserException", String.valueOf(e.getMessage()));
		} catch (IOException e) {
			Log.e("IOException", String.valueOf(e.getMessage()));
		}
		// Reached only when no info closed. The result is null, or, after a parse or read error
		// inside an info, a partly filled model.
		return versionListModel;
	}
}
