/*
 * Turns a shop-list XML reply into a list of ShopModel, each shop optionally carrying its goods as
 * GoodsModel_New items. One XmlPullParser pass keeps three cursors: the shop opened at an info
 * start tag, the goods list opened at goodslist, and the item opened at goodsinfo. End tags close
 * them. A goodsinfo end appends the item to the goods list. An info end attaches that list to the
 * shop and appends the shop to the result.
 */
package com.norsalia.sz.client.activity.mainpage.shop.analysis;

import android.util.Log;

import com.norsalia.sz.client.activity.mainpage.shop.model.GoodsModel_New;
import com.norsalia.sz.client.activity.mainpage.shop.model.ShopModel;

import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/***
 * 
 * @ClassName: ShopListAnalysis
 * @Description: TODO(商家主列表解析)
 */
public class ShopListAnalysis {

	private String mXml;
	public ShopListAnalysis(String xml){
		mXml = xml;
	}
	
	/**
	 * Any exception is logged and ends parsing, and the shops finished up to that point are
	 * returned, so the result is never null. This includes a NullPointerException from a null XML
	 * string or from a field tag that appears before the element opening its model.
	 */
	public ArrayList<ShopModel> getShopModels(){
		ArrayList<ShopModel> shopModels = new ArrayList<ShopModel>();
		
		ArrayList<GoodsModel_New> goodsModels = null;
		GoodsModel_New goodsModel = null;
		ShopModel shopModel = null;
		
		try{
			XmlPullParserFactory mPullFactory = XmlPullParserFactory.newInstance();
			XmlPullParser mPullParser = mPullFactory.newPullParser();
			
			mPullParser.setInput(new StringReader(mXml));
			int event = mPullParser.getEventType();
					
			while(event!=XmlPullParser.END_DOCUMENT){
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					String tag1 =mPullParser.getName();					
					if(tag1.equals("resultcode")){
						String resultcode =String.valueOf(mPullParser.nextText()) ;
						// A result code other than "0" returns at once with the shops finished so
						// far; that is an empty list when the code comes before every info
						// element.
						if(!resultcode.equals("0")){//这里挑出resultcode的值
							return shopModels;
						}
					}else if(tag1.equals("info")){
						// Resetting goodsModels here keeps one shop's goods from being handed on
						// to the next shop.
						shopModel = new ShopModel();
						goodsModels = null;
					}else if(tag1.equals("shopkey")){
						mPullParser.next();
						shopModel.setShopKey(String.valueOf(mPullParser.getText()));
					}else if(tag1.equals("shopname")){
						mPullParser.next();
						shopModel.setShopName(String.valueOf(mPullParser.getText()));
					}else if(tag1.equals("shoppic")){
						mPullParser.next();
						shopModel.setShopPic(String.valueOf(mPullParser.getText()));
					}else if(tag1.equals("shoptype")){
						mPullParser.next();
						shopModel.setShoptype(String.valueOf(mPullParser.getText()));
					}else if(tag1.equals("collectnum")){
						mPullParser.next();
						shopModel.setCollectnum(String.valueOf(mPullParser.getText()));
					}else if(tag1.equals("totalcomment")){
						mPullParser.next();
						shopModel.setTotalcomment(String.valueOf(mPullParser.getText()));
					}else if(tag1.equals("shoptypename")){
						mPullParser.next();
						shopModel.setShopTypeName(String.valueOf(mPullParser.getText()));
					}else if(tag1.equals("shopaddress")){
						mPullParser.next();
						shopModel.setShopAddress(String.valueOf(mPullParser.getText()));
					}else if(tag1.equals("shopcontidion")){
						mPullParser.next();
						shopModel.setShopcontidion(String.valueOf(mPullParser.getText()));
					}else if (tag1.equals("goodslist")) {
						// goodsModels is cleared at each info start tag and replaced at a goodslist
						// start tag. A shop whose info has no goodslist is given null.
						goodsModels = new ArrayList<GoodsModel_New>();
					}else if (tag1.equals("goodsinfo")) {
						// A new item is made for each goodsinfo, so the field tags below fill only
						// that item.
						goodsModel = new GoodsModel_New();
					}else if(tag1.equals("goodskey")){
						mPullParser.next();
						goodsModel.setGoodsKey(String.valueOf(mPullParser.getText()));
					}else if(tag1.equals("shopkey")){
						mPullParser.next();
						goodsModel.setShopKey(String.valueOf(mPullParser.getText()));
					}else if(tag1.equals("goodsname")){
						mPullParser.next();
						goodsModel.setGoodsName(String.valueOf(mPullParser.getText()));
					}else if(tag1.equals("goodstype")){
						mPullParser.next();
						goodsModel.setGoodsType(String.valueOf(mPullParser.getText()));
					}else if(tag1.equals("priceold")){
						mPullParser.next();
						goodsModel.setPriceOld(String.valueOf(mPullParser.getText()));
					}else if(tag1.equals("pricelow")){
						mPullParser.next();
						goodsModel.setPriceLow(String.valueOf(mPullParser.getText()));
					}else if(tag1.equals("serveinfo")){
						mPullParser.next();
						goodsModel.setServeInfo(String.valueOf(mPullParser.getText()));
					}else if(tag1.equals("goodspics")){
						mPullParser.next();
						goodsModel.setGoodsPics(String.valueOf(mPullParser.getText()));
					}else if(tag1.equals("isshow")){
						mPullParser.next();
						goodsModel.setIsShow(String.valueOf(mPullParser.getText()));
					}else if(tag1.equals("goodsdetail")){
						mPullParser.next();
						goodsModel.setGoodsDetail(String.valueOf(mPullParser.getText()));
					}else if(tag1.equals("saletitle")){
						mPullParser.next();
						goodsModel.setSaleTitle(String.valueOf(mPullParser.getText()));
					}else if(tag1.equals("goodscount")){
						mPullParser.next();
						goodsModel.setGoodsCount(String.valueOf(mPullParser.getText()));
					}else if(tag1.equals("salenum")){
						mPullParser.next();
						goodsModel.setSaleNum(String.valueOf(mPullParser.getText()));
					}
					break;
				case XmlPullParser.END_TAG:
					String tag=mPullParser.getName();
						
					// The goodsinfo branch below needs a goodslist start tag earlier in the same
					// info, because info resets goodsModels to null. Without one, the add throws
					// and the catch ends parsing.
					if (tag.equals("info")) {
						//当info标签结束的时候，我们知道我们把shopmodel的数据全部初始化了，并且它自带一个商品数组列表
						shopModel.setGoodsModels(goodsModels);
						//到这里后，就是想商家列表里面加数据
						shopModels.add(shopModel);
					}else if(tag.equals("goodsinfo")){
						//当goodsinfo结束后，我们定义的goodmodel的数据就已经初始化了，
						//当他结束后就往商品列表里面添加这个数据
						goodsModels.add(goodsModel);
					}
					break;
				}
				// After a leaf read, this steps past the text or end tag that the read left
				// behind.
				event = mPullParser.next();
			}
				
		}catch(Exception e){
			Log.e("Exception",e.getMessage());
		}
		return shopModels;
		
	}
	
}
