/*
 * Parses a print-result XML response into a PrintDataModel in one forward pass of a pull parser.
 * Each start tag whose name matches a known field has its text copied into that field, other tags
 * are skipped, and a repeated tag keeps its last value. The constructor only stores the text, so
 * getPrintResult can be called again and builds a new model each time.
 */
package com.norsalia.sz.client.activity.user.company.print;

import com.norsalia.sz.client.activity.user.company.model.PrintDataModel;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Description: 获取app的打印数据信息
 */
public class GetPrintResultAnalysis {

	private String mXml;

	public GetPrintResultAnalysis(String xml) {
		this.mXml = xml;
	}

	/**
	 * On an XML or read error the stack trace is printed and the partly filled model is still
	 * returned, so a failure shows only as fields left unset.
	 */
	public PrintDataModel getPrintResult() {
		PrintDataModel printDataModel = new PrintDataModel();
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
						printDataModel.setResultcode(String
								.valueOf(mPullParser.nextText()));
					} else if (parserName.equals("resultdesc")) {
						printDataModel.setResultdesc(String
								.valueOf(mPullParser.nextText()));
					}
					// 打印内容
					else if (parserName.equals("printcontent")) {
						printDataModel.setPrintcontent(String
								.valueOf(mPullParser.nextText()));
					}
					// 订单号
					else if (parserName.equals("ordercode")) {
						printDataModel.setOrdercode(String
								.valueOf(mPullParser.nextText()));
					}
					// 打印类型
					else if (parserName.equals("pctype")) {
						printDataModel.setPctype(String.valueOf(mPullParser
								.nextText()));
					}
					// app类型
					else if (parserName.equals("apptype")) {
						printDataModel.setApptype(String.valueOf(mPullParser
								.nextText()));
					}
					// 连接设备详情
					else if (parserName.equals("macdetail")) {
						printDataModel.setMacdetail(String.valueOf(mPullParser
								.nextText()));
					}
					// 打印张数
					else if (parserName.equals("printtimes")) {
						printDataModel.setPrinttimes(String.valueOf(mPullParser
								.nextText()));
					}
					// Mac类型
					else if (parserName.equals("mactype")) {
						printDataModel.setMactype(String.valueOf(mPullParser
								.nextText()));
					}
					// 状态
					else if (parserName.equals("status")) {
						printDataModel.setStatus(String.valueOf(mPullParser
								.nextText()));
					}
					break;
				default:
					break;
				}
				// nextText has already moved the parser to the field's closing tag, so this step
				// continues after it rather than re-reading the text.
				eventType = mPullParser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return printDataModel;
	}
}
