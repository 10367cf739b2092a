/*
 * Parses an XML reply held in a string into a list of goods appraisal models, using an XmlPull
 * parser that walks the events in one pass from the start of the document to its end. A resultcode
 * other than "0" makes the method return null instead of a list. Each info element becomes one
 * model, which is filled from its child tags and added to the list when the info end tag is
 * reached. Parse and read errors are only logged, so the method returns whatever list it built
 * before the error.
 */
package com.norsalia.sz.client.activity.mainpage.shop.analysis;

import android.util.Log;

import com.norsalia.sz.client.activity.mainpage.shop.model.GoodAppraiseModel;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 获取商品评价相关接口解析
 *
 */
public class GoodAppraiseAnalysis {

	/**
	 * Raw XML passed to the constructor; it is only read, never changed, so the method can be
	 * called again on the same object.
	 */
	private String mXml = "";

	public GoodAppraiseAnalysis(String mXml){

		this.mXml = mXml;
	}

	public ArrayList<GoodAppraiseModel> GetAppriseListModels(){


		ArrayList<GoodAppraiseModel> goodAppraiseModels = new ArrayList<GoodAppraiseModel>();

		// Model for the info element being read. Field tags must sit inside an info element:
		// before the first info this is null, and a setter call would throw a NullPointerException
		// that the catch blocks below do not handle.
		GoodAppraiseModel goodAppraiseModel = null;
		try {

			XmlPullParserFactory mPullFactory = XmlPullParserFactory.newInstance();

			XmlPullParser mPullParser = mPullFactory.newPullParser();

			mPullParser.setInput(new StringReader(mXml));

			int eventCode = mPullParser.getEventType();

			while (eventCode != XmlPullParser.END_DOCUMENT) {

				switch (eventCode) {

				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:

					String parserName = mPullParser.getName();   //用于判断标签名称

					if (parserName.equals("resultcode")) {


						// nextText reads the element's text and leaves the parser on its end tag;
						// for example, a code of "1" returns null at once, before any info is
						// read.
						String str = String.valueOf(mPullParser.nextText());
						if(!str.equals("0")){
							return null;
						}
					}

					else if(parserName.equals("info")){



						goodAppraiseModel = new GoodAppraiseModel();


					}

					else if(parserName.equals("appraisecontext")){

						// next moves onto the text event so getText yields the tag's content; the
						// loop's own next then lands on this field's end tag, which is ignored
						// because it is not info.
						mPullParser.next();

						goodAppraiseModel.setAppraisecontext(String.valueOf(mPullParser.getText()));
					}

					else if(parserName.equals("userkey")){

						mPullParser.next();

						goodAppraiseModel.setUserkey(String.valueOf(mPullParser.getText()));
					}
					else if(parserName.equals("isanonymity")){

						mPullParser.next();

						goodAppraiseModel.setIsanonymity(String.valueOf(mPullParser.getText()));
					}
					else if(parserName.equals("affixurl")){

						mPullParser.next();

						goodAppraiseModel.setAffixurl(String.valueOf(mPullParser.getText()));
					}

					else if(parserName.equals("appraisekey")){

						mPullParser.next();

						goodAppraiseModel.setAppraisekey(String.valueOf(mPullParser.getText()));
					}

					else if(parserName.equals("addtime")){

						mPullParser.next();

						goodAppraiseModel.setAddtime(String.valueOf(mPullParser.getText()));
					}

					else if(parserName.equals("nickname")){

						mPullParser.next();

						goodAppraiseModel.setNickname(String.valueOf(mPullParser.getText()));
					}

					break;

				case XmlPullParser.END_TAG:

					if (mPullParser.getName().equals("info")) {


						// Models are added only here, so an info element cut off by a parse error
						// is dropped from the list.
						goodAppraiseModels.add(goodAppraiseModel);

					}
					break;
				}

				eventCode = mPullParser.next();
			}
		} catch (XmlPullParserException e) {
			Log.e("XmlPullParserException", e.getMessage());
		} catch (IOException e) {
			Log.e("IOException", e.getMessage());
		}


		return goodAppraiseModels;

	}

}
