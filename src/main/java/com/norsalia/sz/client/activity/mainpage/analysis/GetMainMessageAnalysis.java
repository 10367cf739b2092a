/*
 * Parses a message list reply into MainMessageModel items in one forward pass of an XmlPullParser.
 * Each info element becomes one model, its nine child tags are copied as raw strings, and the list
 * keeps document order. A resultcode other than 0 makes the whole call return null.
 */
package com.norsalia.sz.client.activity.mainpage.analysis;

import android.util.Log;

import com.norsalia.sz.client.activity.mainpage.model.MainMessageModel;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Descrption:消息列表解析
 */
public class GetMainMessageAnalysis {

	private String xml;

	public GetMainMessageAnalysis(String xml) {
		this.xml = xml;
	}

	/**
	 * Description : 获取消息列表
	 * 
	 * @return ArrayList<MainMessageModel>，resultcode 不为 0 或无返回时为 null
	 */
	public ArrayList<MainMessageModel> getMessageTypeModels() {
		// A missing reply returns null; a well-formed reply with resultcode 0 and no info elements
		// gives an empty list.
		if (xml == null) {
			return null;
		}
		ArrayList<MainMessageModel> mainMessageModels = null;
		MainMessageModel mainMessageModel = null;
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
						// Only the trimmed text "0" is accepted; for example "-1" returns null
						// straight from inside the loop.
						if (!String.valueOf(mPullParser.nextText()).trim().equals("0")) {
							return null;
						}
						mainMessageModels = new ArrayList<MainMessageModel>();
					} else if (parserName.equals("info")) {
						// Opening a new info drops any model still open from an unclosed earlier
						// info.
						mainMessageModel = new MainMessageModel();
					} else if (mainMessageModel != null && parserName.equals("messageid")) {
						// Field values are stored exactly as read, without trimming, and a
						// repeated tag inside one info overwrites the earlier value.
						mainMessageModel.setMessageid(mPullParser.nextText());
					} else if (mainMessageModel != null && parserName.equals("title")) {
						mainMessageModel.setTitle(mPullParser.nextText());
					} else if (mainMessageModel != null && parserName.equals("content")) {
						mainMessageModel.setContent(mPullParser.nextText());
					} else if (mainMessageModel != null && parserName.equals("sendtime")) {
						mainMessageModel.setSendtime(mPullParser.nextText());
					} else if (mainMessageModel != null && parserName.equals("sendway")) {
						mainMessageModel.setSendway(mPullParser.nextText());
					} else if (mainMessageModel != null && parserName.equals("islookup")) {
						mainMessageModel.setIslookup(mPullParser.nextText());
					} else if (mainMessageModel != null && parserName.equals("wapurl")) {
						mainMessageModel.setWapurl(mPullParser.nextText());
					} else if (mainMessageModel != null && parserName.equals("pciurl")) {
						mainMessageModel.setPciurl(mPullParser.nextText());
					} else if (mainMessageModel != null && parserName.equals("connectid")) {
						mainMessageModel.setConnectid(mPullParser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					if (mPullParser.getName().equals("info") && mainMessageModel != null) {
						// Creating the list here lets a reply without a resultcode tag still yield
						// a list.
						if (mainMessageModels == null) {
							mainMessageModels = new ArrayList<MainMessageModel>();
						}
						mainMessageModels.add(mainMessageModel);
						mainMessageModel = null;
					}
					break;
				default:
					break;
				}
				eventType = mPullParser.next();
			}
		} catch (XmlPullParserException e) {
			// Errors are logged and swallowed, so the caller receives the partial list instead of
			// an exception.
			Log.e("XmlPullParserException", String.valueOf(e.getMessage()));
		} catch (IOException e) {
			Log.e("IOException", String.valueOf(e.getMessage()));
		}
		// Null can mean a missing reply, a failure resultcode, or a reply with neither resultcode
		// 0 nor any info element.
		return mainMessageModels;
	}
}
