/*
 * Turns an order-detail XML string into one ShoppingOrderDetailModel that holds the order's own
 * fields and a list of MyOrderGoodsModel, one per goods element. GetOrderDetail walks the
 * pull-parser events once. A list start tag creates the order model, order-level tags fill it,
 * each goods start tag opens a new goods model that the following tags fill, and each goods end
 * tag appends that model to the list. Tags are routed by name alone, not by where they sit in the
 * tree. The values of orderstatus and tradetype are remembered so that goods opened later inherit
 * them.
 */
package com.norsalia.sz.client.activity.mainpage.shopping.analysis;

import com.norsalia.sz.client.activity.mainpage.shopping.model.MyOrderGoodsModel;
import com.norsalia.sz.client.activity.mainpage.shopping.model.ShoppingOrderDetailModel;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class GetOrderDetailInfoAnalysis {

	/**
	 * Raw XML given to the constructor; each GetOrderDetail call wraps it in a new StringReader,
	 * so the method can be called more than once on the same text.
	 */
	private String xml;
	
	public GetOrderDetailInfoAnalysis(String xml) {
		this.xml = xml;
	}
	
	/**
	 * Returns null when no list tag is read before the document ends, before a non-zero
	 * resultcode, or before a parse error; otherwise returns the order model, even if the walk
	 * stopped partway.
	 */
	public ShoppingOrderDetailModel GetOrderDetail() {
		ShoppingOrderDetailModel shoppingOrderDetailModel = null;
		ArrayList<MyOrderGoodsModel> myOrderGoodsModels = null;
		MyOrderGoodsModel myOrderGoodsModel = null;
		// Last orderstatus and tradetype read; each goods start tag copies them into its new
		// model, so they reach only goods opened after them.
		String orderstatus = null;
		String tradetype = null;
		
		try {
			XmlPullParserFactory mPullFactory = XmlPullParserFactory.newInstance();
			XmlPullParser mPullParser = mPullFactory.newPullParser();

			mPullParser.setInput(new StringReader(xml));

			int eventCode = mPullParser.getEventType();
			// Each pass handles the current event and then advances with next() at the bottom; a
			// field branch that already called next() is sitting on the element's text, so the
			// loop's next() lands on that element's end tag, which the end-tag case ignores.
			while (eventCode != XmlPullParser.END_DOCUMENT) {

				switch (eventCode) {
				case XmlPullParser.START_DOCUMENT:

					break;
				case XmlPullParser.START_TAG:
					String parserName = mPullParser.getName();
					// The if-chain takes the first matching name, so a tag such as name, status or
					// remark is written to the order model even when it sits inside a goods
					// element.
					if (parserName.equals("resultcode")) {
						// nextText reads the element's text and leaves the parser on its end tag;
						// any value other than "0", such as "1", stops the walk at once.
						String resultcode = String.valueOf(mPullParser.nextText());
						if (!resultcode.equals("0")) {
							// This is null if resultcode comes before the list tag, or the order
							// model as filled so far if it comes after.
							return shoppingOrderDetailModel; 
						}
					}else if (parserName.equals("list")) {
						// Each list tag starts over and drops any order, goods list or goods model
						// built before it. The placeholder goods model gives orderstatus and
						// tradetype somewhere to be written before the first goods tag, and that
						// tag replaces it without adding it to the list.
						shoppingOrderDetailModel = new ShoppingOrderDetailModel();
						myOrderGoodsModels = new ArrayList<MyOrderGoodsModel>();
						myOrderGoodsModel = new MyOrderGoodsModel();
					}else if (parserName.equals("orderid")) {
						// next() moves from the start tag to its text event and getText reads that
						// text; every field below uses the same two steps, and String.valueOf
						// would turn a null text into the string "null".
						mPullParser.next();
						shoppingOrderDetailModel.setOrderid(String.valueOf(mPullParser.getText()));
					}else if(parserName.equals("username")){
						mPullParser.next();
						shoppingOrderDetailModel.setUsername(String.valueOf(mPullParser.getText()));
					}else if(parserName.equals("groupkey")){
						mPullParser.next();
						shoppingOrderDetailModel.setGroupkey(String.valueOf(mPullParser.getText()));
					}else if(parserName.equals("paytype")){
						mPullParser.next();
						shoppingOrderDetailModel.setPaytype(String.valueOf(mPullParser.getText()));
					}else if(parserName.equals("shopkey")){
						mPullParser.next();
						shoppingOrderDetailModel.setShopkey(String.valueOf(mPullParser.getText()));
					}else if(parserName.equals("shopname")){
						mPullParser.next();
						shoppingOrderDetailModel.setShopname(String.valueOf(mPullParser.getText()));
					}else if(parserName.equals("returndorder")){
						mPullParser.next();
						shoppingOrderDetailModel.setReturnorder(String.valueOf(mPullParser.getText()));
					}else if(parserName.equals("orderstatus")){
						mPullParser.next();
						shoppingOrderDetailModel.setOrderstatus(String.valueOf(mPullParser.getText()));
						// The value is copied onto the goods model current at this moment and is
						// kept so that each goods model made later also receives it.
						myOrderGoodsModel.setOrderstatus(String.valueOf(mPullParser.getText()));
						orderstatus = String.valueOf(mPullParser.getText());
					}else if(parserName.equals("transactionamount")){
						mPullParser.next();
						shoppingOrderDetailModel.setTransactionamount(String.valueOf(mPullParser.getText()));
					}else if(parserName.equals("freight")){
						mPullParser.next();
						shoppingOrderDetailModel.setFreight(String.valueOf(mPullParser.getText()));
					}else if(parserName.equals("consigneename")){
						mPullParser.next();
						shoppingOrderDetailModel.setConsigneename(String.valueOf(mPullParser.getText()));
					}else if(parserName.equals("zipcode")){
						mPullParser.next();
						shoppingOrderDetailModel.setZipcode(String.valueOf(mPullParser.getText()));
					}else if(parserName.equals("consigneeaddress")){
						mPullParser.next();
						shoppingOrderDetailModel.setConsigneeaddress(String.valueOf(mPullParser.getText()));
					}else if(parserName.equals("consigneetel")){
						mPullParser.next();
						shoppingOrderDetailModel.setConsigneetel(String.valueOf(mPullParser.getText()));
					}else if(parserName.equals("promisesenddate")){
						mPullParser.next();
						shoppingOrderDetailModel.setPromisesenddate(String.valueOf(mPullParser.getText()));
					}else if(parserName.equals("waybillcode")){
						mPullParser.next();
						shoppingOrderDetailModel.setWaybillcode(String.valueOf(mPullParser.getText()));
					}else if(parserName.equals("sendtime")){
						mPullParser.next();
						shoppingOrderDetailModel.setSendtime(String.valueOf(mPullParser.getText()));
					}else if(parserName.equals("sendtype")){
						mPullParser.next();
						shoppingOrderDetailModel.setSendtype(String.valueOf(mPullParser.getText()));
					}else if(parserName.equals("logisticscompany")){
						mPullParser.next();
						shoppingOrderDetailModel.setLogisticscompany(String.valueOf(mPullParser.getText()));
					}else if(parserName.equals("isshopreview")){
						mPullParser.next();
						shoppingOrderDetailModel.setIsshopreview(String.valueOf(mPullParser.getText()));
					}else if(parserName.equals("remark")){
						mPullParser.next();
						shoppingOrderDetailModel.setRemark(String.valueOf(mPullParser.getText()));
					}else if(parserName.equals("isuserstatus")){
						mPullParser.next();
						shoppingOrderDetailModel.setIsuserstatus(String.valueOf(mPullParser.getText()));
					}else if(parserName.equals("isshopstatus")){
						mPullParser.next();
						shoppingOrderDetailModel.setIsshopstatus(String.valueOf(mPullParser.getText()));
					}else if(parserName.equals("tradetype")){
						mPullParser.next();
						// Written three ways, like orderstatus: to the order, to the goods model
						// open now, and to the local for later goods. For example, a tradetype of
						// "1" read before two goods tags leaves "1" on both goods models.
						shoppingOrderDetailModel.setTradetype(String.valueOf(mPullParser.getText()));
						myOrderGoodsModel.setTradeType(String.valueOf(mPullParser.getText()));
						tradetype = String.valueOf(mPullParser.getText());
					}else if(parserName.equals("addtime")){
						mPullParser.next();
						shoppingOrderDetailModel.setAddtime(String.valueOf(mPullParser.getText()));
					}else if(parserName.equals("orderuserstatus")){
						mPullParser.next();
						shoppingOrderDetailModel.setOrderuserstatus(String.valueOf(mPullParser.getText()));
					}else if(parserName.equals("paytime")){
						mPullParser.next();
						shoppingOrderDetailModel.setPaytime(String.valueOf(mPullParser.getText()));
					}else if(parserName.equals("goodsprice")){
						mPullParser.next();
						shoppingOrderDetailModel.setGoodsprice(String.valueOf(mPullParser.getText()));
					}else if(parserName.equals("discountmoney")){
						mPullParser.next();
						shoppingOrderDetailModel.setDiscountmoney(String.valueOf(mPullParser.getText()));
					}else if(parserName.equals("totalmoney")){
						mPullParser.next();
						shoppingOrderDetailModel.setTotalmoney(String.valueOf(mPullParser.getText()));
					}else if(parserName.equals("isallrefunds")){
						mPullParser.next();
						shoppingOrderDetailModel.setIsallrefunds(String.valueOf(mPullParser.getText()));
					}else if(parserName.equals("dispatchfee")){
						mPullParser.next();
						shoppingOrderDetailModel.setDispatchfee(String.valueOf(mPullParser.getText()));
					}else if(parserName.equals("returndispatch")){
						mPullParser.next();
						shoppingOrderDetailModel.setReturndispatch(String.valueOf(mPullParser.getText()));
					}else if(parserName.equals("accountnum")){
						mPullParser.next();
						shoppingOrderDetailModel.setAccountnum(String.valueOf(mPullParser.getText()));
					}else if(parserName.equals("name")){
						mPullParser.next();
						shoppingOrderDetailModel.setName(String.valueOf(mPullParser.getText()));
					}else if(parserName.equals("promisetime")){
						mPullParser.next();
						shoppingOrderDetailModel.setPromisetime(String.valueOf(mPullParser.getText()));
					}else if(parserName.equals("updatetime")){
						mPullParser.next();
						shoppingOrderDetailModel.setUpdatetime(String.valueOf(mPullParser.getText()));
					}else if(parserName.equals("status")){
						mPullParser.next();
						shoppingOrderDetailModel.setStatus(String.valueOf(mPullParser.getText()));
					}else if (parserName.equals("goods")) {
						// A fresh model for each goods element. For example, with orderstatus "3"
						// read before goods A and goods B, both get "3". If orderstatus is read
						// only after A has closed, just B gets it, because A is already in the
						// list.
						myOrderGoodsModel = new MyOrderGoodsModel();
						if (orderstatus != null) {
							myOrderGoodsModel.setOrderstatus(orderstatus);
						}
						if (tradetype != null) {
							myOrderGoodsModel.setTradeType(tradetype);
						}
					}else if (parserName.equals("orderkey")) {
						// The fields from here down fill the goods model opened most recently.
						mPullParser.next();
						myOrderGoodsModel.setOrdercode(String.valueOf(mPullParser.getText()));
					}else if (parserName.equals("goodskey")) {
						mPullParser.next();
						myOrderGoodsModel.setGoodskey(String.valueOf(mPullParser.getText()));
					}else if (parserName.equals("goodskey")) {
						mPullParser.next();
						myOrderGoodsModel.setGoodskey(String.valueOf(mPullParser.getText()));
					}else if (parserName.equals("goodsname")) {
						mPullParser.next();
						myOrderGoodsModel.setGoodsname(String.valueOf(mPullParser.getText()));
					}else if (parserName.equals("goodspic")) {
						mPullParser.next();
						myOrderGoodsModel.setGoodspic(String.valueOf(mPullParser.getText()));
					}else if (parserName.equals("goodsamount")) {
						mPullParser.next();
						myOrderGoodsModel.setGoodsamount(String.valueOf(mPullParser.getText()));
					}else if (parserName.equals("tranamount")) {
						mPullParser.next();
						myOrderGoodsModel.setTranamount(String.valueOf(mPullParser.getText()));
					}else if (parserName.equals("originalprice")) {
						mPullParser.next();
						myOrderGoodsModel.setOriginalprice(String.valueOf(mPullParser.getText()));
					}else if (parserName.equals("purchasenum")) {
						mPullParser.next();
						myOrderGoodsModel.setPurchasenum(String.valueOf(mPullParser.getText()));
					}else if (parserName.equals("isgabalnara")) {
						mPullParser.next();
						myOrderGoodsModel.setIsgabalnara(String.valueOf(mPullParser.getText()));
					}else if (parserName.equals("freightmoney")) {
						mPullParser.next();
						myOrderGoodsModel.setFreightmoney(String.valueOf(mPullParser.getText()));
					}else if (parserName.equals("isrefund")) {
						mPullParser.next();
						myOrderGoodsModel.setIsrefund(String.valueOf(mPullParser.getText()));
					}else if (parserName.equals("iscomment")) {
						mPullParser.next();
						myOrderGoodsModel.setIscomment(String.valueOf(mPullParser.getText()));
					}else if (parserName.equals("isaftermarket")) {
						mPullParser.next();
						myOrderGoodsModel.setIsaftermarket(String.valueOf(mPullParser.getText()));
					}else if (parserName.equals("ordershopid")) {
						mPullParser.next();
						myOrderGoodsModel.setOrdershopid(String.valueOf(mPullParser.getText()));
					}else if (parserName.equals("skukey")) {
						mPullParser.next();
						myOrderGoodsModel.setSkukey(String.valueOf(mPullParser.getText()));
					}else if (parserName.equals("goodsspec")) {
						mPullParser.next();
						myOrderGoodsModel.setGoodsspec(String.valueOf(mPullParser.getText()));
					}else if (parserName.equals("refundstatus")) {
						mPullParser.next();
						myOrderGoodsModel.setRefundstatus(String.valueOf(mPullParser.getText()));
						// Also copied to the order, so with several goods the order keeps the last
						// one read; for example, goods with refundstatus "0" then "2" leave "2" on
						// the order.
						shoppingOrderDetailModel.setRenfund_status(String.valueOf(mPullParser.getText()));
					}else if (parserName.equals("refundmoney")) {
						mPullParser.next();
						myOrderGoodsModel.setRefundmoney(String.valueOf(mPullParser.getText()));
						// Same as refundstatus: the order ends with the refundmoney of the last
						// goods read.
						shoppingOrderDetailModel.setRefundmoney(String.valueOf(mPullParser.getText()));
					}else if (parserName.equals("pricemarkkey")) {
						mPullParser.next();
						myOrderGoodsModel.setPricemarkkey(String.valueOf(mPullParser.getText()));
					}
					break;
				case XmlPullParser.END_TAG:
					// Only goods end tags matter here; the end tags of field elements pass
					// through.
					if (mPullParser.getName().equals("goods")) {
						// Appending on close keeps the goods in document order. The same list
						// object is set on the order again after each goods, so an order with no
						// goods elements never receives a list.
						myOrderGoodsModels.add(myOrderGoodsModel);
						shoppingOrderDetailModel.setMyOrderGoodsModels(myOrderGoodsModels);
					}
					break;
				}
				eventCode = mPullParser.next();
			}
		} catch (XmlPullParserException e) {
			// Errors are only printed; the method falls through and returns the partly filled
			// order model, or null if no list tag had been read.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return shoppingOrderDetailModel;
	}
	
}
