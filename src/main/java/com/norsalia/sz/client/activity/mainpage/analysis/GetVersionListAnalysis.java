/*
 * Parses a version reply into a list of VersionListModel entries, with the same tags as the
 * single-version parser but keeping every info element in order. A resultcode other than 0 returns
 * null. A code of 0 creates the list first, so success without entries gives an empty list. Field
 * values are kept as the raw element text.
 */
package com.norsalia.sz.client.activity.mainpage.analysis;

import android.util.Log;

import com.norsalia.sz.client.activity.mainpage.model.VersionListModel;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Descrption:版本列表解析
 */
public class GetVersionListAnalysis {

	/**
	 * Reply text. Null makes getVersionModels return null without parsing.
	 */
	private String xml;

	public GetVersionListAnalysis(String xml) {
		this.xml = xml;
	}

	/**
	 * Description : 获取版本列表
	 * 
	 * @return ArrayList<VersionListModel>，resultcode 不为 0 或无返回时为 null
	 */
	public ArrayList<VersionListModel> getVersionModels() {
		if (xml == null) {
			return null;
		}
		ArrayList<VersionListModel> versionListModels = null;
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
						// Trimmed comparison, so " 0 " passes. A non-zero code discards entries
						// already closed before this tag.
						if (!String.valueOf(mPullParser.nextText()).trim().equals("0")) {
							return null;
						}
						versionListModels = new ArrayList<VersionListModel>();
					} else if (parserName.equals("info")) {
						// Starting a new info replaces an unclosed one, which is then lost.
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
						// Lazy creation for replies whose first closed info comes without a
						// preceding resultcode.
						if (versionListModels == null) {
							versionListModels = new ArrayList<VersionListModel>();
						}
						versionListModels.add(versionListModel);
						versionListModel = null;
					}
					break;
				default:
					break;
				}
				eventType = mPullParser.next();
			}
		} catch (XmlPullParserException e) {
			// Parse or read errors end the loop. The list gathered so far is returned, possibly
			// null or partial.
			Log.e("XmlPullParserException", String.valueOf(e.getMessage()));
		} catch (IOException e) {
			Log.e("IOException", String.valueOf(e.getMessage()));
		}
		return versionListModels;
	}
}
