/*
 * Parses a shop rating XML reply into one ShopCommentScoreModel, reading five score fields from
 * leaf elements in a single XmlPullParser pass.
 */
package com.norsalia.sz.client.activity.mainpage.shop.analysis;

import android.util.Log;

import com.norsalia.sz.client.activity.mainpage.shop.model.ShopCommentScoreModel;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/*** 
 * @ClassName: ShopSoreInfoAnalysis 
 * @Description: 商家评分信息解析
 * 
 */
public class ShopSoreInfoAnalysis {
	private String mXml;
	public ShopSoreInfoAnalysis(String xml){
		mXml = xml;
	}
	
	/**
	 * Returns null when resultcode is anything but "0", but returns a partly filled model when the
	 * XML is malformed, since those errors are only logged; callers must handle both cases. Only
	 * start tags are acted on, and each value is read from the event after its tag. A null XML
	 * string throws NullPointerException from the StringReader, which is not caught.
	 */
	public ShopCommentScoreModel getShopScoreModel(){		
		ShopCommentScoreModel shopCommentScoreModel = new ShopCommentScoreModel();		
		
		try{
			XmlPullParserFactory mPullFactory = XmlPullParserFactory.newInstance();
			XmlPullParser mPullParser = mPullFactory.newPullParser();
			
			mPullParser.setInput(new StringReader(mXml));
			int event = mPullParser.getEventType();
					
			while(event!=XmlPullParser.END_DOCUMENT){
				switch (event) {
				case XmlPullParser.START_TAG:
					String tag1 =mPullParser.getName();					
					if(tag1.equals("resultcode")){
						// nextText gives "" for an empty element, so an empty code also counts as
						// a failure and returns null.
						String resultcode =String.valueOf(mPullParser.nextText()) ;
						if(!resultcode.equals("0")){//这里挑出resultcode的值
							return null;
						}
					}else if(tag1.equals("deliveryspeed")){
						mPullParser.next();
						shopCommentScoreModel.setDeliveryspeed(String.valueOf(mPullParser.getText()));
					}else if(tag1.equals("serviceattitude")){
						mPullParser.next();
						shopCommentScoreModel.setServiceattitude(String.valueOf(mPullParser.getText()));
					}else if(tag1.equals("describematch")){
						mPullParser.next();
						shopCommentScoreModel.setDescribematch(String.valueOf(mPullParser.getText()));
					}else if(tag1.equals("num")){
						mPullParser.next();
						shopCommentScoreModel.setNum(String.valueOf(mPullParser.getText()));
					}else if(tag1.equals("gradenum")){
						mPullParser.next();
						shopCommentScoreModel.setGradeNum(String.valueOf(mPullParser.getText()));
					}					
					break;
					
				}
				// After a leaf read, this steps past the element's end tag.
				event = mPullParser.next();
			}				
		}catch(XmlPullParserException e){
			Log.e("XmlPullParserException",e.getMessage());
		}catch (IOException e) {
			Log.e("IOException",e.getMessage());
		}
		return shopCommentScoreModel;		
	}
}
