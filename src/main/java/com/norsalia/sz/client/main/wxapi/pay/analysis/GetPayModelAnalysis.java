/*
 * Parses a payment reply in XML into a PayModel with an XmlPull parser, walking start tags in
 * document order. A resultcode tag whose text is not "0" ends parsing at once with null. An info
 * tag creates the model, and each later known tag stores the text that follows it through the
 * matching setter. Parse and I/O errors are printed, and whatever model was built up to that point
 * is returned.
 */
package com.norsalia.sz.client.main.wxapi.pay.analysis;

import com.norsalia.sz.client.main.wxapi.pay.model.PayModel;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 *  主要获取交易序列号
 */
public class GetPayModelAnalysis {

	/**
	 * Raw reply text; each getPayModel call builds a new parser over it, so the method can be
	 * called again.
	 */
	private String xml;
	
	public GetPayModelAnalysis(String xml) {
		this.xml = xml;
	}
	
	public PayModel getPayModel(){
		PayModel payModel = null;
		try {
			XmlPullParserFactory mPullFactory = XmlPullParserFactory.newInstance();
			XmlPullParser mPullParser = mPullFactory.newPullParser();
			mPullParser.setInput(new StringReader(xml));
			int eventType = mPullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:

					break;

				case XmlPullParser.START_TAG:
					String parserName = mPullParser.getName();
					if (parserName.equals("resultcode")) {
						// nextText reads the element's whole text. For example,
						// <resultcode>1</resultcode> yields "1", which is not "0", so the method
						// returns null before any model is built.
						if (!String.valueOf(mPullParser.nextText()).equals("0")) {
							// 说明错误
							return null;
						}
					} else if (parserName.equals("info")) {
						// The model exists only from this tag on, so the field tags below rely on
						// info appearing before them in the document.
						payModel = new PayModel();
					} else if (parserName.equals("totalmoney")) {
						// next() steps from the start tag onto the event that follows it, whose
						// text getText() then returns as the field value.
						mPullParser.next();
						payModel.setTotalmoney(mPullParser.getText());
					} else if (parserName.equals("serialnumber")) {
						mPullParser.next();
						payModel.setSerialnumber(mPullParser.getText());
					} else if (parserName.equals("payordercode")) {
						mPullParser.next();
						payModel.setPayordercode(mPullParser.getText());
					} else if (parserName.equals("sendtime")) {
						mPullParser.next();
						payModel.setSendtime(mPullParser.getText());
					} else if (parserName.equals("wechatnoncestr")) {
						mPullParser.next();
						payModel.setWechatnoncestr(mPullParser.getText());
					} else if (parserName.equals("wechatsign")) {
						mPullParser.next();
						payModel.setWechatsign(mPullParser.getText());
					} else if (parserName.equals("wechattimestamp")) {
						mPullParser.next();
						payModel.setWechattimestamp(mPullParser.getText());
					} else if (parserName.equals("tip")) {
						mPullParser.next();
						payModel.setTip(mPullParser.getText());
					}else if (parserName.equals("goodsname")) {
						mPullParser.next();
						payModel.setGoodsname(mPullParser.getText());
					}

					break;

				default:
					break;
				}
				// Advances after each handled event; after nextText the parser sits on the end
				// tag, so this step moves past it.
				eventType = mPullParser.next();
			}
			return payModel;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return payModel;
	}
}
