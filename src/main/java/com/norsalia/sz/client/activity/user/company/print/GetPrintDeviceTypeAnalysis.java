/*
 * Parses an XML response into a PrintDeviceTypeModel in one forward pass of a pull parser. The
 * constructor only stores the text, and getPrintResult builds the parser, walks events until the
 * end of the document, and copies the text of each recognised start tag into the matching field.
 * Tags are matched by name at any depth, other tags are passed over, and a tag that appears twice
 * keeps its last value.
 */
package com.norsalia.sz.client.activity.user.company.print;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Description: 获取app的打印设备类型，电脑打印或者蓝牙打印
 */
public class GetPrintDeviceTypeAnalysis {

	private String mXml;

	public GetPrintDeviceTypeAnalysis(String xml) {
		this.mXml = xml;
	}

	/**
	 * Builds a new model on every call. On malformed XML or a read error the stack trace is
	 * printed and the model is still returned, holding whatever fields were read before the
	 * failure and leaving the rest unset.
	 */
	public PrintDeviceTypeModel getPrintResult() {
		PrintDeviceTypeModel printDeviceTypeModel = new PrintDeviceTypeModel();
		try {
			XmlPullParserFactory mPullFactory = XmlPullParserFactory
					.newInstance();
			XmlPullParser mPullParser = mPullFactory.newPullParser();
			mPullParser.setInput(new StringReader(mXml));

			int eventType = mPullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String parserName = mPullParser.getName();
					if (parserName.equals("resultcode")) {
						printDeviceTypeModel
								.setResultcode(String.valueOf(mPullParser
										.nextText()));
					} else if (parserName.equals("resultdesc")) {
						printDeviceTypeModel
								.setResultdesc(String.valueOf(mPullParser
										.nextText()));
					}
					// 打印类型
					else if (parserName.equals("pctype")) {
						printDeviceTypeModel.setPctype(String
								.valueOf(mPullParser.nextText()));
					}
					// app类型
					else if (parserName.equals("apptype")) {
						printDeviceTypeModel.setApptype(String
								.valueOf(mPullParser.nextText()));
					}
					// 连接设备详情
					else if (parserName.equals("macdetail")) {
						printDeviceTypeModel.setMacdetail(String
								.valueOf(mPullParser.nextText()));
					}
					// 打印张数
					else if (parserName.equals("printtimes")) {
						printDeviceTypeModel.setPrinttimes(String
								.valueOf(mPullParser.nextText()));
					}
					// Mac类型
					else if (parserName.equals("mactype")) {
						printDeviceTypeModel.setMactype(String
								.valueOf(mPullParser.nextText()));
					}
					break;
				default:
					break;
				}
				// nextText leaves the parser on the field's closing tag, so this call moves on
				// from there and does not read the same text again.
				eventType = mPullParser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return printDeviceTypeModel;
	}
}
