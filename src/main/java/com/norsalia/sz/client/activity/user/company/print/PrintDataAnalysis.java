/*
 * Reads only resultcode and resultdesc from a print response XML into a PrintModel, stopping as
 * soon as resultdesc has been read.
 */
package com.norsalia.sz.client.activity.user.company.print;

import com.norsalia.sz.client.activity.mainpage.user.model.PrintModel;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Description: 获取app的打印数据信息
 */
public class PrintDataAnalysis {

	private String mXml;

	public PrintDataAnalysis(String xml) {
		this.mXml = xml;
	}

	/**
	 * Returns as soon as resultdesc is read, so later tags, including a resultcode placed after
	 * it, are never parsed. It returns null when the document has no resultdesc or parsing fails.
	 * Example: resultcode 0 followed by resultdesc ok yields a model with code "0" and description
	 * "ok".
	 */
	public PrintModel getPrintResult() {
		PrintModel printModel = new PrintModel();
		try {
			XmlPullParserFactory mPullFactory = XmlPullParserFactory
					.newInstance();
			XmlPullParser mPullParser = mPullFactory.newPullParser();
			mPullParser.setInput(new StringReader(mXml));
			
			int eventType = mPullParser.getEventType();
			while(eventType != XmlPullParser.END_DOCUMENT){
				switch(eventType){
				case XmlPullParser.START_TAG:
					
					String parserName = mPullParser.getName();
					
					if(parserName.equals("resultcode")){
						printModel.setResultcode(String.valueOf(mPullParser.nextText()));
					}
					else if(parserName.equals("resultdesc")){
						printModel.setResultdesc(String.valueOf(mPullParser.nextText()));
						return printModel;
					}
					break;
				}
				eventType = mPullParser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
}
