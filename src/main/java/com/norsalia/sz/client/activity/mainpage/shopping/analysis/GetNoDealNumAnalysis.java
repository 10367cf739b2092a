/*
 * Reads three count fields (num, refund_num and send_num) from one XML response into a
 * NoDealModel. getNoDealModel makes a single pull-parser pass and returns null as soon as
 * resultcode is not exactly 0. Otherwise it returns the model holding whichever counts were
 * present.
 */
package com.norsalia.sz.client.activity.mainpage.shopping.analysis;

import android.util.Log;

import com.norsalia.sz.client.activity.mainpage.shopping.model.NoDealModel;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 获取待处理， 待退款，处理的订单数量解析
 *
 */
public class GetNoDealNumAnalysis {
	private String mXml;
	
	public GetNoDealNumAnalysis(String xml)
	{
		mXml = xml;		
	}
	
	public NoDealModel getNoDealModel()
	{
		XmlPullParserFactory mPullFactory;
		// The model is built before parsing, so a parse or read error returns it with the counts
		// read so far. Only a failing resultcode yields null.
		NoDealModel noDealModel = new NoDealModel();
		
		try
		{
			mPullFactory = XmlPullParserFactory.newInstance();
			XmlPullParser mPullParser = mPullFactory.newPullParser();

			mPullParser.setInput(new StringReader(mXml));			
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
						if (!temp.equals("0"))
						{
							// A failing resultcode that appears after the count tags still
							// discards them, because the whole method returns null.
							return null;
						}
					}
					else if (parserName.equals("num"))
					{
						// Stepping one event forward puts the parser on the element's text. The
						// counts are stored as strings and are not parsed as numbers.
						mPullParser.next();
						noDealModel.setNum(String.valueOf(mPullParser.getText()));
					}
					else if (parserName.equals("refund_num"))
					{
						mPullParser.next();
						noDealModel.setRefund_num(String.valueOf(mPullParser.getText()));
					}
					else if (parserName.equals("send_num"))
					{
						mPullParser.next();
						noDealModel.setSend_num(String.valueOf(mPullParser.getText()));
					}
					break;
				default:
					break;
				}
				event = mPullParser.next();
			}			
			return noDealModel;
			
		} catch (XmlPullParserException e)
		{
			Log.e("XmlPullParserException", e.getMessage());
		} catch (IOException e)
		{
			Log.e("IOException", e.getMessage());
		}
		
		return noDealModel;
	}

}
