/*
 * Turns the XML reply for the user's joined activities into a list of MyActivityModel, one per
 * info element. A single pull-parser pass creates a model at each info start tag, fills its fields
 * from child tags, and adds it at the matching end tag. A resultcode other than "0" anywhere
 * aborts with null.
 */
package com.norsalia.sz.client.activity.mainpage.user.analysis;

import android.util.Log;

import com.norsalia.sz.client.activity.mainpage.user.model.MyActivityModel;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 我参加的活动列表解析
 */
public class GetActivityAnalysis {
	private String mXml;

	public GetActivityAnalysis(String xml) {
		mXml = xml;
	}

	/**
	 * 每个 info 节点一条记录，标签可在任意层级；
	 * 报文为空或 resultcode 不为 "0" 时返回 null，没有记录时返回空列表
	 */
	public ArrayList<MyActivityModel> getUserActivityModels() {
		if (mXml == null) {
			return null;
		}
		ArrayList<MyActivityModel> models = new ArrayList<MyActivityModel>();
		// Null outside an info element, so field tags met there are ignored.
		MyActivityModel model = null;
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
						// Trimming lets a padded " 0 " pass. Any other value, such as "1" or an
						// empty tag, returns null even if records were already read.
						if (!mPullParser.nextText().trim().equals("0")) {
							return null;
						}
					} else if (parserName.equals("info")) {
						model = new MyActivityModel();
					} else if (model != null) {
						// 记录之外的同名标签不处理
						if (parserName.equals("datakey")) {
							model.setDatakey(mPullParser.nextText());
						} else if (parserName.equals("camname")) {
							model.setCamname(mPullParser.nextText());
						} else if (parserName.equals("camdesc")) {
							model.setCamdesc(mPullParser.nextText());
						} else if (parserName.equals("campic")) {
							model.setCampic(mPullParser.nextText());
						} else if (parserName.equals("camurl")) {
							model.setCamurl(mPullParser.nextText());
						} else if (parserName.equals("begintime")) {
							model.setBegintime(mPullParser.nextText());
						} else if (parserName.equals("endtime")) {
							model.setEndtime(mPullParser.nextText());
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
