/*
 * Turns an XML shop-list response into a list of MainShopModel objects, each carrying its own list
 * of ShopActivityModel entries. The constructor only stores the XML, and getMainShopModels does
 * all the work in one pass of an XmlPullParser. During that pass, start tags create or fill a
 * current shop and a current activity, and end tags close them. Element names are matched wherever
 * they occur, with no check of nesting, so the code relies on a resultcode element followed by
 * info elements that each hold shop fields and activitylist blocks.
 */
package com.norsalia.sz.client.activity.mainpage.analysis;

import android.util.Log;

import com.norsalia.sz.client.activity.mainpage.model.MainShopModel;
import com.norsalia.sz.client.activity.mainpage.shop.model.ShopActivityModel;

import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Descrption:主页门店列表解析类
 */
public class MainPageShopListAnalysis {
    /**
     * Raw response text, read again on every call, so each call builds fresh model objects.
     */
    private String mXml;

    public MainPageShopListAnalysis(String mXml) {
        this.mXml = mXml;
    }

    /**
     * Description : 解析xml
     *
     * @return ArrayList<MainShopModel>
     */
    public ArrayList<MainShopModel> getMainShopModels() {
        // Only shops whose closing info tag was reached are added here, so a response cut off
        // mid-shop yields only the earlier shops.
        ArrayList<MainShopModel> mainShopModels = new ArrayList<MainShopModel>();
        MainShopModel mainShopModel = null;
        ArrayList<ShopActivityModel> shopActivityModels = new ArrayList<ShopActivityModel>();
        ShopActivityModel shopActivityModel = null;
        XmlPullParserFactory mPullFactory = null;
        XmlPullParser mPullParser = null;
        try {
            mPullFactory = XmlPullParserFactory.newInstance();
            mPullParser = mPullFactory.newPullParser();
            mPullParser.setInput(new StringReader(mXml));
            int eventType = mPullParser.getEventType();
            String parserName = null;
            String message = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        parserName = mPullParser.getName();
                        if (parserName.equals("resultcode")) {
                            // nextText reads the code and leaves the parser on the closing
                            // resultcode tag. Any value other than "0", for example "1", ends
                            // parsing at once and returns the shops gathered so far, which is none
                            // when resultcode comes first.
                            message = String.valueOf(mPullParser.nextText());
                            if (!message.equals("0")) {
                                return mainShopModels;
                            }
                        } else if (parserName.equals("info")) {
                            // Each info element gets a new shop and a new activity list, so
                            // activities of one shop do not leak into the next; the shop is only
                            // added to the result at the matching end tag.
                            mainShopModel = new MainShopModel();
                            shopActivityModels = new ArrayList<ShopActivityModel>();
                        } else if (parserName.equals("shopkey")) {
                            // Each field tag steps one event forward and reads that event's text.
                            // For an empty element the next event is the end tag, so getText gives
                            // null and String.valueOf stores the text "null". A field tag met
                            // before any info leaves mainShopModel null, and the resulting
                            // exception is handled by the catch below.
                            mPullParser.next();
                            mainShopModel.setShopkey(String.valueOf(mPullParser.getText()));
                        } else if (parserName.equals("shopname")) {
                            mPullParser.next();
                            mainShopModel.setShopname(String.valueOf(mPullParser.getText()));
                        } else if (parserName.equals("shoppic")) {
                            mPullParser.next();
                            mainShopModel.setShoppic(String.valueOf(mPullParser.getText()));
                        } else if (parserName.equals("businesshours")) {
                            mPullParser.next();
                            mainShopModel.setBusinesshours(String.valueOf(mPullParser.getText()));
                        } else if (parserName.equals("isinbusiness")) {
                            mPullParser.next();
                            mainShopModel.setIsinbusiness(String.valueOf(mPullParser.getText()));
                        } else if (parserName.equals("businessstatus")) {
                            mPullParser.next();
                            mainShopModel.setBusinessstatus(String.valueOf(mPullParser.getText()));
                        } else if (parserName.equals("startingprice")) {
                            mPullParser.next();
                            mainShopModel.setStartingprice(String.valueOf(mPullParser.getText()));
                        } else if (parserName.equals("dispatchfee")) {
                            mPullParser.next();
                            mainShopModel.setDispatchfee(String.valueOf(mPullParser.getText()));
                        } else if (parserName.equals("shopaddress")) {
                            mPullParser.next();
                            mainShopModel.setShopaddress(String.valueOf(mPullParser.getText()));
                        } else if (parserName.equals("shoplong")) {
                            mPullParser.next();
                            mainShopModel.setShoplong(String.valueOf(mPullParser.getText()));
                        } else if (parserName.equals("shoplat")) {
                            mPullParser.next();
                            mainShopModel.setShoplat(String.valueOf(mPullParser.getText()));
                        } else if (parserName.equals("distance")) {
                            mPullParser.next();
                            mainShopModel.setDistance(String.valueOf(mPullParser.getText()));
                        } else if (parserName.equals("salenum")) {
                            mPullParser.next();
                            mainShopModel.setSalenum(String.valueOf(mPullParser.getText()));
                        } else if (parserName.equals("visit")) {
                            mPullParser.next();
                            mainShopModel.setVisit(String.valueOf(mPullParser.getText()));
                        } else if (parserName.equals("isrecommend")) {
                            mPullParser.next();
                            mainShopModel.setIsrecommend(String.valueOf(mPullParser.getText()));
                        } else if (parserName.equals("isnewshop")) {
                            mPullParser.next();
                            mainShopModel.setIsnewshop(String.valueOf(mPullParser.getText()));
                        } else if (parserName.equals("activitylist")) {
                            // Each activitylist element starts one activity, whose fields fill
                            // this object until the end tag adds it to the current shop's list.
                            shopActivityModel = new ShopActivityModel();
                        } else if (parserName.equals("activityreleaseid")) {
                            mPullParser.next();
                            shopActivityModel.setActivityreleaseid(String.valueOf(mPullParser.getText()));
                        } else if (parserName.equals("discountdescribe")) {
                            mPullParser.next();
                            shopActivityModel.setDiscountdescribe(String.valueOf(mPullParser.getText()));
                        } else if (parserName.equals("activityname")) {
                            mPullParser.next();
                            shopActivityModel.setActivityname(String.valueOf(mPullParser.getText()));
                        } else if (parserName.equals("typename")) {
                            mPullParser.next();
                            shopActivityModel.setTypename(String.valueOf(mPullParser.getText()));
                        } else if (parserName.equals("icon")) {
                            mPullParser.next();
                            shopActivityModel.setIcon(String.valueOf(mPullParser.getText()));
                        } else if (parserName.equals("ruledesc")) {
                            mPullParser.next();
                            shopActivityModel.setRuledesc(String.valueOf(mPullParser.getText()));
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        parserName = mPullParser.getName();
                        if (parserName.equals("activitylist")) {
                            // Adds the activity to the list created at the most recent info start
                            // tag.
                            shopActivityModels.add(shopActivityModel);
                        } else if (parserName.equals("info")) {
                            // The list is attached by reference and then replaced at the next info
                            // start, so no two shops share a list.
                            mainShopModel.setActivityModels(shopActivityModels);
                            mainShopModels.add(mainShopModel);
                        }
                        break;
                }
                // Advancing here after a field's text moves onto that field's end tag, which the
                // END_TAG case ignores.
                eventType = mPullParser.next();
            }
        } catch (Exception e) {
            // Any failure, from malformed XML to a missing current model, is logged, and the shops
            // completed before it are returned.
            Log.e("Exception", e.getMessage());
            return mainShopModels;
        }
        return mainShopModels;
    }
}
