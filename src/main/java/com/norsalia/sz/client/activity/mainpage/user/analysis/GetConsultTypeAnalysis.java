/*
 * Extracts the consult summary shown in the message center from the XML reply into one
 * ConsultModel. Fields are matched by tag name anywhere in the document until the first closing
 * info tag ends the scan, so only the first consult is read. count starts at "0", so a reply with
 * no consult still yields a usable object.
 */
package com.norsalia.sz.client.activity.mainpage.user.analysis;

import android.util.Log;

import com.norsalia.sz.client.activity.mainpage.user.model.ConsultModel;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 咨询摘要解析（消息中心的咨询栏）：一条 info（msgkey、goodskey、shopname、msginfo、replyinfo、time、count）。
 */
public class GetConsultTypeAnalysis {

	private String mXml;

	public GetConsultTypeAnalysis(String mXml) {
		this.mXml = mXml;
	}

	/**
	 * resultcode 不为 "0" 或没有报文时返回 null；没有咨询时返回只有 count 为 "0" 的对象。
	 */
	public ConsultModel getConsultModel() {
		if (mXml == null) {
			return null;
		}
		ConsultModel consultModel = new ConsultModel();
		// Default for replies with no count tag; a count tag met later overwrites it with its
		// trimmed text.
		consultModel.setCount("0");
		try {
			XmlPullParserFactory mPullFactory = XmlPullParserFactory.newInstance();
			XmlPullParser mPullParser = mPullFactory.newPullParser();
			mPullParser.setInput(new StringReader(mXml));
			int event = mPullParser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_TAG) {
					String tagName = mPullParser.getName();
					if (tagName.equals("resultcode")) {
						// Any code other than "0" returns null, and fields read earlier are
						// dropped.
						if (!mPullParser.nextText().trim().equals("0")) {
							return null;
						}
					} else if (tagName.equals("msgkey")) {
						consultModel.setMsgkey(mPullParser.nextText());
					} else if (tagName.equals("goodskey")) {
						consultModel.setGoodskey(mPullParser.nextText());
					} else if (tagName.equals("shopname")) {
						consultModel.setShopname(mPullParser.nextText());
					} else if (tagName.equals("msginfo")) {
						consultModel.setMsginfo(mPullParser.nextText());
					} else if (tagName.equals("replyinfo")) {
						consultModel.setReplyinfo(mPullParser.nextText());
					} else if (tagName.equals("time")) {
						consultModel.setTime(mPullParser.nextText());
					} else if (tagName.equals("count")) {
						consultModel.setCount(mPullParser.nextText().trim());
					}
				} else if (event == XmlPullParser.END_TAG && mPullParser.getName().equals("info")) {
					// This break leaves the while loop, not a switch. Tags after the first closing
					// info are never read, so a later info cannot overwrite the first.
					break;
				}
				event = mPullParser.next();
			}
		} catch (XmlPullParserException e) {
			// After a parse or read error the model is still returned with whatever was filled so
			// far, with count "0" if no count was read.
			Log.e("XmlPullParserException", String.valueOf(e.getMessage()));
		} catch (IOException e) {
			Log.e("IOException", String.valueOf(e.getMessage()));
		}
		return consultModel;
	}
}
