/*
 * Extracts a single order code string from an XML response. getOrderValue returns the text of the
 * first codevalue element. It returns null when resultcode is not 0, when no codevalue element
 * appears, or when parsing fails.
 */
package com.norsalia.sz.client.activity.mainpage.shopping.analysis;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 获取用户取货码 xml解析类
 */

public class GetOrderCodeValueAnalysis {
	
	/**
	 * The field is package-private, so other classes in the same package can read or replace it
	 * before getOrderValue is called.
	 */
	String xml;
	
	public GetOrderCodeValueAnalysis(String xml)
	{
		this.xml = xml;
	}
	
	/**
	 *  得到订单取货码
	 * @return
	 */
	public String getOrderValue()
	{
		XmlPullParserFactory mPullFactory;
		try {
			
			mPullFactory = XmlPullParserFactory.newInstance();
			XmlPullParser mPullParser = mPullFactory.newPullParser();

			mPullParser.setInput(new StringReader(xml));			
			int event = mPullParser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT)
			{
				switch (event)
				{
				case XmlPullParser.START_TAG:
					String parserName = mPullParser.getName();

					if (parserName.equals("resultcode"))
					{
						
						String temp = String.valueOf(mPullParser.nextText());
						if(!temp.equals("0"))
							return null;
					}
					else if(parserName.equals("codevalue"))
					{
						mPullParser.next();
						// Returning from inside the loop means later elements are never examined,
						// including any resultcode that comes after codevalue.
						return String.valueOf(mPullParser.getText());
					}
					else 
						break;
				}
				
				event = mPullParser.next();
			}
			
			
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

}
