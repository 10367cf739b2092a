/*
 * Turns an xml reply into a list of ActivityModel items in a single pull-parser pass. Each info
 * start tag opens a new model, known child tags fill it, and the matching end tag appends it to
 * the list. A resultcode other than 0 aborts the pass with null.
 */
package com.norsalia.sz.client.activity.mainpage.analysis;

import android.util.Log;

import com.norsalia.sz.client.activity.mainpage.model.ActivityModel;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Descrption:首页活动轮播解析
 */
public class GetActivityAnalysis {

	private String xml;

	public GetActivityAnalysis(String xml) {
		this.xml = xml;
	}

	/**
	 * Description : 获取活动列表
	 * 
	 * @return ArrayList<ActivityModel>，resultcode 不为 0 或无返回时为 null
	 */
	public ArrayList<ActivityModel> getActivitys() {
		// A null reply yields null; the list also stays null when neither a resultcode of 0 nor a
		// complete info element was seen.
		if (xml == null) {
			return null;
		}
		ArrayList<ActivityModel> activityModels = null;
		ActivityModel activityModel = null;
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
					// The code is trimmed before comparing, so " 0 " passes, while "00" or "1"
					// return null even after items were already collected.
					if (parserName.equals("resultcode")) {
						if (!String.valueOf(mPullParser.nextText()).trim().equals("0")) {
							return null;
						}
						activityModels = new ArrayList<ActivityModel>();
					} else if (parserName.equals("info")) {
						// A second info start before the first one closes replaces the open model,
						// which is then lost.
						activityModel = new ActivityModel();
					} else if (activityModel != null && parserName.equals("activitykey")) {
						activityModel.setActivityKey(mPullParser.nextText());
					} else if (activityModel != null && parserName.equals("activityname")) {
						activityModel.setActivityName(mPullParser.nextText());
					} else if (activityModel != null && parserName.equals("activitypic")) {
						activityModel.setActivityPic(mPullParser.nextText());
					} else if (activityModel != null && parserName.equals("visiturl")) {
						activityModel.setVisitUrl(mPullParser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					// The list is also created here, so a reply with no resultcode tag still
					// returns its items.
					if (mPullParser.getName().equals("info") && activityModel != null) {
						if (activityModels == null) {
							activityModels = new ArrayList<ActivityModel>();
						}
						activityModels.add(activityModel);
						activityModel = null;
					}
					break;
				default:
					break;
				}
				eventType = mPullParser.next();
			}
		} catch (XmlPullParserException e) {
			// A parse error ends the loop, and the method returns whatever was collected up to
			// that point, possibly null.
			Log.e("XmlPullParserException", String.valueOf(e.getMessage()));
		} catch (IOException e) {
			Log.e("IOException", String.valueOf(e.getMessage()));
		}
		return activityModels;
	}
}
