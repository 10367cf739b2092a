/*
 * Turns the XML topic reply into BBSTopicModel objects for the hot list, the board topic list and
 * the detail view alike. One pull-parser pass opens a model at each info start tag, fills its
 * fields from the tags inside, and appends it at the closing info tag. resultcode may appear
 * anywhere, and a non-"0" value ends parsing with null. All values stay strings exactly as sent.
 */
package com.norsalia.sz.client.activity.mainpage.bbs.analysis;

import android.util.Log;

import com.norsalia.sz.client.activity.mainpage.bbs.model.BBSTopicModel;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 话题列表(热帖、版块话题、话题详情)解析
 */
public class BBSTopicDetailAnalysis {
	private String mXml;

	public BBSTopicDetailAnalysis(String xml) {
		mXml = xml;
	}

	/**
	 * 每个 info 节点一条记录，标签可在任意层级；
	 * 报文为空或 resultcode 不为 "0" 时返回 null，没有记录时返回空列表
	 */
	public ArrayList<BBSTopicModel> getTopicListInfo() {
		// A null reply gives null, while a valid reply with no info elements gives an empty list,
		// so callers can tell the two apart.
		if (mXml == null) {
			return null;
		}
		ArrayList<BBSTopicModel> models = new ArrayList<BBSTopicModel>();
		BBSTopicModel model = null;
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
						if (!mPullParser.nextText().trim().equals("0")) {
							return null;
						}
					} else if (parserName.equals("info")) {
						// An info start while another is open replaces it without appending the
						// first.
						model = new BBSTopicModel();
					} else if (model != null) {
						// 记录之外的同名标签不处理
						if (parserName.equals("topickey")) {
							model.setTopickey(mPullParser.nextText());
						} else if (parserName.equals("platekey")) {
							model.setPlatekey(mPullParser.nextText());
						} else if (parserName.equals("platename")) {
							model.setPlatename(mPullParser.nextText());
						} else if (parserName.equals("topictypekey")) {
							model.setTopictypekey(mPullParser.nextText());
						} else if (parserName.equals("title")) {
							model.setTitle(mPullParser.nextText());
						} else if (parserName.equals("content")) {
							model.setContent(mPullParser.nextText());
						} else if (parserName.equals("pics")) {
							// Kept as raw comma-separated text; the board topic adapter later
							// splits it on commas and shows the first non-blank entry.
							model.setPics(mPullParser.nextText());
						} else if (parserName.equals("userkey")) {
							model.setUserkey(mPullParser.nextText());
						} else if (parserName.equals("nickname")) {
							model.setNickname(mPullParser.nextText());
						} else if (parserName.equals("headportrait")) {
							model.setHeadportrait(mPullParser.nextText());
						} else if (parserName.equals("addtime")) {
							model.setAddtime(mPullParser.nextText());
						} else if (parserName.equals("systemtime")) {
							model.setSystemtime(mPullParser.nextText());
						} else if (parserName.equals("praisenum")) {
							// Counts stay text; the adapters show "0" when a count is null or
							// empty.
							model.setPraisenum(mPullParser.nextText());
						} else if (parserName.equals("commentsnum")) {
							model.setCommentsnum(mPullParser.nextText());
						} else if (parserName.equals("scannum")) {
							model.setScannum(mPullParser.nextText());
						} else if (parserName.equals("istop")) {
							model.setIstop(mPullParser.nextText());
						} else if (parserName.equals("ishot")) {
							// Stored as sent; the board topic list shows its hot flag only when
							// this equals "0".
							model.setIshot(mPullParser.nextText());
						}
					}
					break;
				case XmlPullParser.END_TAG:
					// The null check means a closing info with no open model adds nothing.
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
