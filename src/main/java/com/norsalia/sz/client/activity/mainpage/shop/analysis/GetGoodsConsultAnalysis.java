/*
 * Builds MessageModel records from a goods consultation reply, one per info element, in a single
 * pull pass. An info start tag creates the record, each recognised child tag stores its raw text
 * through the matching setter, and the info end tag appends the record. A resultcode other than
 * "0" anywhere in the reply returns null and drops records already read.
 */
package com.norsalia.sz.client.activity.mainpage.shop.analysis;

import android.util.Log;

import com.norsalia.sz.client.activity.mainpage.user.model.MessageModel;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 商品咨询（留言）列表解析，结果为 MessageModel。
 */
public class GetGoodsConsultAnalysis {

	private String mXml;

	public GetGoodsConsultAnalysis(String mXml) {
		this.mXml = mXml;
	}

	/**
	 * 每个 info 标签一条记录；resultcode 不为 "0" 时返回 null，解析出错时返回已解析的部分。
	 */
	public ArrayList<MessageModel> getMessageModels() {
		// 请求失败（没有返回报文）时返回 null
		if (mXml == null) {
			return null;
		}
		ArrayList<MessageModel> models = new ArrayList<MessageModel>();
		// Null outside an info element. A field tag met while it is null throws, and the handler
		// below then returns only the records completed before that point.
		MessageModel model = null;
		try {
			XmlPullParserFactory mPullFactory = XmlPullParserFactory.newInstance();
			XmlPullParser mPullParser = mPullFactory.newPullParser();
			mPullParser.setInput(new StringReader(mXml));
			int event = mPullParser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_TAG:
					String tagName = mPullParser.getName();
					if (tagName.equals("resultcode")) {
						// The code is trimmed before comparing, so "0" followed by a newline
						// passes. With no resultcode element, the list is returned as on success.
						if (!mPullParser.nextText().trim().equals("0")) {
							return null;
						}
					} else if (tagName.equals("info")) {
						model = new MessageModel();
					} else if (tagName.equals("msgkey")) {
						// Field text is stored as read, untrimmed, so surrounding whitespace
						// reaches MessageModel. Unlisted tags are skipped, and a tag repeated
						// within one info keeps its last value.
						model.setMsgkey(mPullParser.nextText());
					} else if (tagName.equals("userkey")) {
						model.setUserkey(mPullParser.nextText());
					} else if (tagName.equals("username")) {
						model.setUsername(mPullParser.nextText());
					} else if (tagName.equals("headportrait")) {
						model.setHeadportrait(mPullParser.nextText());
					} else if (tagName.equals("shopkey")) {
						model.setShopkey(mPullParser.nextText());
					} else if (tagName.equals("goodskey")) {
						model.setGoodskey(mPullParser.nextText());
					} else if (tagName.equals("goodsname")) {
						model.setGoodsname(mPullParser.nextText());
					} else if (tagName.equals("goodspics")) {
						model.setGoodspics(mPullParser.nextText());
					} else if (tagName.equals("msginfo")) {
						model.setMsginfo(mPullParser.nextText());
					} else if (tagName.equals("time")) {
						model.setTime(mPullParser.nextText());
					} else if (tagName.equals("addtime")) {
						model.setAddtime(mPullParser.nextText());
					} else if (tagName.equals("replyinfo")) {
						model.setReplyinfo(mPullParser.nextText());
					} else if (tagName.equals("replytime")) {
						model.setReplytime(mPullParser.nextText());
					} else if (tagName.equals("replystatus")) {
						model.setReplystatus(mPullParser.nextText());
					} else if (tagName.equals("islookup")) {
						model.setIslookup(mPullParser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					// The model check keeps a stray info end tag from adding null. Resetting model
					// to null makes any field outside the next info throw and end the pass.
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
			Log.e("XmlPullParserException", String.valueOf(e.getMessage()));
		} catch (IOException e) {
			Log.e("IOException", String.valueOf(e.getMessage()));
		} catch (NullPointerException e) {
			// 字段标签出现在 info 之外
			Log.e("NullPointerException", String.valueOf(e.getMessage()));
		}
		return models;
	}
}
