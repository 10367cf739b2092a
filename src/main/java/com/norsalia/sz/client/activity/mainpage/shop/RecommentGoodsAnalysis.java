/*
 * Turns an XML reply into a list of recommended goods with a pull parser, in one pass from top to
 * bottom. A resultcode other than "0" makes the method return null. Otherwise each info element
 * becomes one RecommendGoodsModel, filled from its goodsname, goodspic, price, sale and orderflag
 * children and added when the element closes.
 */
package com.norsalia.sz.client.activity.mainpage.shop;

import android.util.Log;

import com.norsalia.sz.client.activity.mainpage.shop.model.RecommendGoodsModel;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class RecommentGoodsAnalysis
{
	String mXml;

	public RecommentGoodsAnalysis(String mXml)
	{
		this.mXml = mXml;
	}

	public ArrayList<RecommendGoodsModel> getGoodsModels()
	{
		// Created at the START_DOCUMENT event, which a fresh parser reports first; stays null only
		// if setup fails before that.
		ArrayList<RecommendGoodsModel> recommendGoodsModels = null;
		RecommendGoodsModel recommendGoodsModel = null;
		String resultCode;

		XmlPullParserFactory mPullFactory = null;
		XmlPullParser mPullParser = null;
		try
		{
			mPullFactory = XmlPullParserFactory.newInstance();
			mPullParser = mPullFactory.newPullParser();
			mPullParser.setInput(new StringReader(this.mXml));

			for (int event = mPullParser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = mPullParser.next())
			{
				switch (event)
				{
					case XmlPullParser.START_DOCUMENT:
						recommendGoodsModels = new ArrayList<RecommendGoodsModel>();
						break;

					case XmlPullParser.START_TAG:
						String tagName = mPullParser.getName();
						if (tagName.equals("resultcode"))
						{
							resultCode = String.valueOf(mPullParser.nextText());
							// Any non-zero code ends parsing at once with null, even if info
							// elements were already collected.
							if (!resultCode.equals("0"))
							{
								return null;
							}
						}
						else if (tagName.equals("info"))
						{
							recommendGoodsModel = new RecommendGoodsModel();
						}
						else if (tagName.equals("goodsname"))
						{
							// next() moves onto the element's text. The loop's own next() then
							// lands on the closing tag, which the END_TAG case ignores unless it
							// is info.
							mPullParser.next();
							recommendGoodsModel.setGoodsname(String.valueOf(mPullParser.getText()));
						}
						else if (tagName.equals("goodspic"))
						{
							mPullParser.next();
							recommendGoodsModel.setGoodspic(String.valueOf(mPullParser.getText()));
						}
						else if (tagName.equals("price"))
						{
							mPullParser.next();
							recommendGoodsModel.setPrice(String.valueOf(mPullParser.getText()));
						}
						else if (tagName.equals("sale"))
						{
							mPullParser.next();
							recommendGoodsModel.setSale(String.valueOf(mPullParser.getText()));
						}
						else if (tagName.equals("orderflag"))
						{
							mPullParser.next();
							recommendGoodsModel.setOrderflag(String.valueOf(mPullParser.getText()));
						}
						break;

					case XmlPullParser.END_TAG:
						if (mPullParser.getName().equals("info"))
						{
							// The model is added when </info> closes, so each info block yields
							// one entry.
							recommendGoodsModels.add(recommendGoodsModel);
						}
						break;
				}
			}
		}
		catch (XmlPullParserException e)
		{
			// Parse and read errors are logged, and the list built up to that point is returned,
			// possibly empty.
			Log.e("XmlPullParserException", e.getMessage());
		}
		catch (IOException e)
		{
			Log.e("IOException", e.getMessage());
		}
		return recommendGoodsModels;
	}
}
