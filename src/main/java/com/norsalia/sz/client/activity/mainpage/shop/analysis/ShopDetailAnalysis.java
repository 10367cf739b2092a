/*
 * Turns one shop-detail XML reply into a ShopModel by walking it once with an XmlPullParser. The
 * constructor only stores the text. getShopModel does all the parsing, and each call builds a
 * fresh model from the same string. Shop fields are filled from leaf elements. Each activitylist
 * element opens a ShopActivityModel, its child tags fill it, and its end tag appends it to a list
 * that is handed to the model at the end.
 */
package com.norsalia.sz.client.activity.mainpage.shop.analysis;

import android.util.Log;

import com.norsalia.sz.client.activity.mainpage.shop.model.ShopActivityModel;
import com.norsalia.sz.client.activity.mainpage.shop.model.ShopModel;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/***
 * 
 * @ClassName: ShopDetailAnalysis
 * @Description: TODO(商家详情，这些同时定义到咋们的解析类里面)
 */
public class ShopDetailAnalysis {

	/**
	 * The raw XML is kept as given and parsed only in getShopModel; a null string makes the
	 * StringReader throw NullPointerException there, and that method does not catch it.
	 */
	private String mXml;
	public ShopDetailAnalysis(String xml){
		mXml = xml;
	}
	
	/**
	 * Reads the document from top to bottom and returns the model filled so far. Parse and I/O
	 * errors are only logged, so a malformed reply yields a partly filled ShopModel instead of an
	 * exception. Tags are matched by name alone at any depth, and a name seen twice keeps its last
	 * value.
	 */
	public ShopModel getShopModel(){
		
		ShopModel shopModel = new ShopModel();
		
		// Holds the current activity; it is replaced at each activitylist start tag and stays
		// referenced by the list once added.
		ShopActivityModel shopActivityModel=null;
		
		int k = 0;
		
		ArrayList<String>picUrls =null;
		
		// Created lazily at the first activitylist tag, so a reply with no activities passes null,
		// not an empty list, to setActivityModels.
		ArrayList<ShopActivityModel> shopActivityModels=null;
		
		try{
			XmlPullParserFactory mPullFactory = XmlPullParserFactory.newInstance();
			XmlPullParser mPullParser = mPullFactory.newPullParser();
			
			mPullParser.setInput(new StringReader(mXml));
			int event = mPullParser.getEventType();
			
			String iremcode=null;
			while(event!=XmlPullParser.END_DOCUMENT){
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					String tag1 =mPullParser.getName();
					if(tag1.equals("resultcode")){
						//取下一个子节点的值,这里是resultcode的值
						 iremcode =String.valueOf(mPullParser.nextText()) ;
						 // nextText reads the element's text and leaves the parser on its end tag;
						 // the code is stored as it is and never checked, so parsing goes on for
						 // any value.
						 shopModel.setResultCode(iremcode);
					}else if(tag1.equals("shopkey")){
						// next() moves onto the element's text event and getText() reads it. For
						// an empty element the parser lands on the end tag instead, and if getText
						// gives null there, String.valueOf turns it into the text "null". Every
						// leaf tag below uses the same two-step read.
						mPullParser.next();
						shopModel.setShopKey(String.valueOf(mPullParser.getText()));
					}else if(tag1.equals("shopname")){
						mPullParser.next();
						shopModel.setShopName(String.valueOf(mPullParser.getText()));
					}else if(tag1.equals("shoplogo")){
						mPullParser.next();
						shopModel.setShopLogo(String.valueOf(mPullParser.getText()));
					}else if(tag1.equals("shopdesc")){
						mPullParser.next();
						shopModel.setShopDesc(String.valueOf(mPullParser.getText()));
					}else if(tag1.equals("shopnature")){
						mPullParser.next();
						shopModel.setShopnature(String.valueOf(mPullParser.getText()));
					}else if(tag1.equals("shoptype")){
						mPullParser.next();
						shopModel.setShoptype(String.valueOf(mPullParser.getText()));
					}else if(tag1.equals("shopaddress")){
						mPullParser.next();
						shopModel.setShopAddress(String.valueOf(mPullParser.getText()));
					}else if(tag1.equals("shopwebsite")){
						mPullParser.next();
						shopModel.setShopWebSite(String.valueOf(mPullParser.getText()));
					}else if(tag1.equals("postalcode")){//邮政编码
						mPullParser.next();
						shopModel.setZipcode(String.valueOf(mPullParser.getText()));
					}else if(tag1.equals("isjoin")){//是否是系统商家
						mPullParser.next();
						shopModel.setIsjoin(String.valueOf(mPullParser.getText()));
					}else if(tag1.equals("ischain")){//是否连锁
						mPullParser.next();
						shopModel.setIschain(String.valueOf(mPullParser.getText()));
					}else if(tag1.equals("isswiping")){//是否刷卡
						mPullParser.next();
						// The isswiping value goes into setIspunch and ispark into setIsstop, so
						// here the setter names do not match the tag names.
						shopModel.setIspunch(String.valueOf(mPullParser.getText()));
					}else if(tag1.equals("ispark")){//是否停车
						mPullParser.next();
						shopModel.setIsstop(String.valueOf(mPullParser.getText()));
					}else if(tag1.equals("iswifi")){//是否是wifi
						mPullParser.next();
						shopModel.setIswifi(String.valueOf(mPullParser.getText()));
					}else if(tag1.equals("businesshours")){//营业时间
						mPullParser.next();
						shopModel.setBusinesshours(String.valueOf(mPullParser.getText()));
					}else if(tag1.equals("weixin")){//微信号
						mPullParser.next();
						shopModel.setWeixin(String.valueOf(mPullParser.getText()));
					}else if(tag1.equals("linkman")){//商家的联系人
						mPullParser.next();
						shopModel.setLinkman(String.valueOf(mPullParser.getText()));
					}else if(tag1.equals("linkmantel")){//商家电话号
						mPullParser.next();
						shopModel.setLinkmantel(String.valueOf(mPullParser.getText()));
					}else if(tag1.equals("provice")){//省
						mPullParser.next();
						shopModel.setProvince(String.valueOf(mPullParser.getText()));
					}else if(tag1.equals("city")){//城市
						mPullParser.next();
						shopModel.setCity(String.valueOf(mPullParser.getText()));
					}else if(tag1.equals("area")){//区
						mPullParser.next();
						shopModel.setArea(String.valueOf(mPullParser.getText()));
					}else if(tag1.equals("street")){//街
						mPullParser.next();
						shopModel.setStreet(String.valueOf(mPullParser.getText()));
					}else if(tag1.equals("longitude")){//经度
						mPullParser.next();
						shopModel.setLongitude(String.valueOf(mPullParser.getText()));
					}else if(tag1.equals("latitude")){//纬度
						mPullParser.next();
						shopModel.setLatitude(String.valueOf(mPullParser.getText()));
					}else if(tag1.equals("userkey")){//商家持有人的key
						mPullParser.next();
						shopModel.setUserKey(String.valueOf(mPullParser.getText()));
					}else if(tag1.equals("shoppic")){//商家图片
						mPullParser.next();
						shopModel.setShopPic(String.valueOf(mPullParser.getText()));
					}else if(tag1.equals("headpic")){//商家头像
						mPullParser.next();
						shopModel.setHeadPic(String.valueOf(mPullParser.getText()));
					}else if(tag1.equals("servicetel")){//商家服务电话
						mPullParser.next();
						shopModel.setServicetel(String.valueOf(mPullParser.getText()));
					}else if(tag1.equals("status")){//商家状态
						mPullParser.next();
						shopModel.setStatus(String.valueOf(mPullParser.getText()));
					}else if(tag1.equals("distance")){//离商家距离
						mPullParser.next();
						shopModel.setDistance(String.valueOf(mPullParser.getText()));
					}else if(tag1.equals("shopnotice")){//商家公告
						mPullParser.next();
						shopModel.setShopnotice(String.valueOf(mPullParser.getText()));
					}else if(tag1.equals("dispatchfee")){//配送费
						mPullParser.next();
						shopModel.setDispatchfee(String.valueOf(mPullParser.getText()));
					}else if(tag1.equals("startingprice")){//起送价
						mPullParser.next();
						shopModel.setStartingprice(String.valueOf(mPullParser.getText()));
					}else if(tag1.equals("isinbusiness")){
						mPullParser.next();
						shopModel.setIsinbusiness(String.valueOf(mPullParser.getText()));
					}else if(tag1.equals("businessstatus")){//营业状态
						mPullParser.next();
						shopModel.setBusinessstatus(String.valueOf(mPullParser.getText()));
					}
					//以下是营销列表信息
					
					 else if (tag1.equals("activitylist")) { 
						 if(shopActivityModels==null){
							 shopActivityModels=new ArrayList<ShopActivityModel>();
						 }
						 // Each activitylist element stands for one activity: its start tag opens
						 // a new model for the child tags that follow, and its end tag appends
						 // that model to the list.
						 shopActivityModel=new ShopActivityModel(); 
						 
					} else if (tag1.equals("activityreleaseid")) { 
							mPullParser.next();
							shopActivityModel.setActivityreleaseid(String.valueOf(mPullParser.getText()));//发布记录id
					} else if (tag1.equals("discountdescribe")) { 
						mPullParser.next();
						shopActivityModel.setDiscountdescribe(String.valueOf(mPullParser.getText()));//优惠说明
			        } else if (tag1.equals("activityname")) { 
			        	mPullParser.next();
			        	shopActivityModel.setActivityname(String.valueOf(mPullParser.getText()));//活动名称

					} else if (tag1.equals("typename")) {  
						mPullParser.next();
						shopActivityModel.setTypename(String.valueOf(mPullParser.getText()));//活动类型名称
					} else if (tag1.equals("icon")) { 
						mPullParser.next();
						shopActivityModel.setIcon(String.valueOf(mPullParser.getText()));//活动图标
					} else if (tag1.equals("ruledesc")) { 
						mPullParser.next();
						shopActivityModel.setRuledesc(String.valueOf(mPullParser.getText()));
						//规则说明
					}
					
					break;
				case XmlPullParser.END_TAG:
					String endTag = mPullParser.getName();
					// The list was created at the matching start tag, so it is non-null here for
					// well-formed input.
					if (endTag.equals("activitylist")) { 
						shopActivityModels.add(shopActivityModel); 
					} 
					break;
				}
				// After a leaf read above, this step moves past that element's end tag.
				event = mPullParser.next();
			}
		}catch(XmlPullParserException e){
			Log.e("XmlPullParserException",e.getMessage());
		}catch(IOException e){
			Log.e("IOException",e.getMessage());
		}
		
		
		
		if(k!=0){
			shopModel.setPicUrls(picUrls);
		}
		
		shopModel.setActivityModels(shopActivityModels);
		
		return shopModel;
		
	}
	
}
