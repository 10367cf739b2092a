/*
 * Collects message categories from an xml reply as MessageTypeModel items, walking the document
 * once with a pull parser. An info element opens a model, six child tags fill it as strings, and
 * its end tag appends it. The trimmed resultcode must be 0; otherwise null is returned.
 */
package com.norsalia.sz.client.activity.mainpage.analysis;

import android.util.Log;

import com.norsalia.sz.client.activity.mainpage.user.model.MessageTypeModel;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Descrption:消息类别解析
 */
public class GetMessageTypeAnalysis {

	private String xml;

	public GetMessageTypeAnalysis(String xml) {
		this.xml = xml;
	}

	/**
	 * Description : 获取消息类别列表
	 * 
	 * @return ArrayList<MessageTypeModel>，resultcode 不为 0 或无返回时为 null
	 */
	public ArrayList<MessageTypeModel> getMessageTypeModels() {
		// A null reply short-circuits to null.
		if (xml == null) {
			return null;
		}
		ArrayList<MessageTypeModel> messageTypeModels = null;
		MessageTypeModel messageTypeModel = null;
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
						// For example "0" creates an empty list and parsing goes on, while "2"
						// returns null and drops any items already parsed.
						if (!String.valueOf(mPullParser.nextText()).trim().equals("0")) {
							return null;
						}
						messageTypeModels = new ArrayList<MessageTypeModel>();
					} else if (parserName.equals("info")) {
						// A new info start replaces any model left open, so only properly closed
						// info elements reach the list.
						messageTypeModel = new MessageTypeModel();
					} else if (messageTypeModel != null && parserName.equals("typeid")) {
						messageTypeModel.setTypeid(mPullParser.nextText());
					} else if (messageTypeModel != null && parserName.equals("name")) {
						messageTypeModel.setName(mPullParser.nextText());
					} else if (messageTypeModel != null && parserName.equals("title")) {
						messageTypeModel.setTitle(mPullParser.nextText());
					} else if (messageTypeModel != null && parserName.equals("sendtime")) {
						messageTypeModel.setSendtime(mPullParser.nextText());
					} else if (messageTypeModel != null && parserName.equals("sendway")) {
						messageTypeModel.setSendway(mPullParser.nextText());
					} else if (messageTypeModel != null && parserName.equals("count")) {
						// count is kept as text exactly as received; no number parsing happens
						// here.
						messageTypeModel.setCount(mPullParser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					// Only a closing info with an open model appends, and that model is then
					// cleared so stray field tags go nowhere.
					if (mPullParser.getName().equals("info") && messageTypeModel != null) {
						if (messageTypeModels == null) {
							messageTypeModels = new ArrayList<MessageTypeModel>();
						}
						messageTypeModels.add(messageTypeModel);
						messageTypeModel = null;
					}
					break;
				default:
					break;
				}
				eventType = mPullParser.next();
			}
		} catch (XmlPullParserException e) {
			// Malformed xml ends parsing early, but the items completed before the error are still
			// returned.
			Log.e("XmlPullParserException", String.valueOf(e.getMessage()));
		} catch (IOException e) {
			Log.e("IOException", String.valueOf(e.getMessage()));
		}
		return messageTypeModels;
	}
}
