/*
 * Turns a server XML reply into a list of ModuleModel entries, each holding a module key and a
 * show flag, in one forward XmlPullParser pass. The reply's resultcode decides the outcome. Any
 * value other than 0 yields null. A value of 0 creates the list at once, so a successful reply
 * with no info elements still gives an empty list. Each info start opens a model, its modulekey
 * and isshow children fill it, and the closing info tag appends it.
 */
package com.norsalia.sz.client.activity.mainpage.analysis;

import android.util.Log;

import com.norsalia.sz.client.activity.mainpage.model.ModuleModel;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Descrption:首页模块是否显示解析
 */
public class GetModuleShowAnalysis {

	/**
	 * Raw reply text. It may be null, in which case getModuleShowModels returns null without
	 * parsing.
	 */
	private String xml;

	public GetModuleShowAnalysis(String xml) {
		this.xml = xml;
	}

	/**
	 * Description : 获取模块显示状态
	 * 
	 * @return ArrayList<ModuleModel>，resultcode 不为 0 或无返回时为 null
	 */
	public ArrayList<ModuleModel> getModuleShowModels() {
		if (xml == null) {
			return null;
		}
		ArrayList<ModuleModel> moduleModels = null;
		ModuleModel moduleModel = null;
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
						// nextText leaves the parser on this element's end tag, so the loop's
						// next() carries on after it. Blanks are trimmed, so " 0 " passes. A
						// non-zero code also discards any entries closed before it.
						if (!String.valueOf(mPullParser.nextText()).trim().equals("0")) {
							return null;
						}
						moduleModels = new ArrayList<ModuleModel>();
					} else if (parserName.equals("info")) {
						moduleModel = new ModuleModel();
					} else if (moduleModel != null && parserName.equals("modulekey")) {
						moduleModel.setModuleKey(mPullParser.nextText());
					} else if (moduleModel != null && parserName.equals("isshow")) {
						moduleModel.setIsShow(mPullParser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					if (mPullParser.getName().equals("info") && moduleModel != null) {
						// Lazy creation covers replies without a resultcode tag. An info still
						// open when parsing stops is never added.
						if (moduleModels == null) {
							moduleModels = new ArrayList<ModuleModel>();
						}
						moduleModels.add(moduleModel);
						moduleModel = null;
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
		return moduleModels;
	}
}
