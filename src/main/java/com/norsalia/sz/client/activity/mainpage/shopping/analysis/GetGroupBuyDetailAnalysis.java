package com.norsalia.sz.client.activity.mainpage.shopping.analysis;

import com.norsalia.sz.client.activity.mainpage.shopping.model.GroupBuyDetailInfoModel;
import com.norsalia.sz.client.activity.mainpage.shopping.model.GroupBuyGoodsModel;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 团购详情    xml解析类
 */
public class GetGroupBuyDetailAnalysis {
    private String xml;

    public GetGroupBuyDetailAnalysis(String xml) {
        this.xml = xml;
    }

    /**
     * Walks the pull events once and returns the detail model, or null when the document has no
     * head element before a non-zero resultcode. Fields are filled from the text event that
     * follows each start tag.
     */
    public GroupBuyDetailInfoModel GetGroupBuyDetail() {
        GroupBuyDetailInfoModel groupBuyDetailInfoModel = null;
        XmlPullParserFactory mPullFactory;
        ArrayList<GroupBuyGoodsModel> groupBuyGoodsModels = null;
        GroupBuyGoodsModel groupBuyGoodsModel = null;

        try {
            mPullFactory = XmlPullParserFactory.newInstance();
            XmlPullParser mPullParser = mPullFactory.newPullParser();
            mPullParser.setInput(new StringReader(xml));
            int event = mPullParser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_TAG:
                        String parserName = mPullParser.getName();

                        // The head element must come first: the model and the goods list are
                        // created only here, so any field tag seen before head throws a
                        // NullPointerException.
                        if (parserName.equals("head")) {
                            groupBuyDetailInfoModel = new GroupBuyDetailInfoModel();
                            groupBuyGoodsModels = new ArrayList<GroupBuyGoodsModel>();
                        } else if (parserName.equals("resultcode")) {
                            String temp = String.valueOf(mPullParser.nextText());
                            // A non-zero result returns at once, which is null unless head was
                            // already seen; then it returns a model with no fields set.
                            if (!temp.equals("0")) {
                                return groupBuyDetailInfoModel;
                            }
                        } else if (parserName.equals("timestamp")) {
                            // The setters read the event right after the start tag. For an empty
                            // element like <groupname/> that event is END_TAG, getText gives null,
                            // and String.valueOf turns it into the text "null".
                            mPullParser.next();
                            groupBuyDetailInfoModel.setTimestamp(String.valueOf(mPullParser.getText()));
                        } else if (parserName.equals("groupkey")) {
                            mPullParser.next();
                            groupBuyDetailInfoModel.setGroupkey(String.valueOf(mPullParser.getText()));
                        } else if (parserName.equals("shopkey")) {
                            mPullParser.next();
                            groupBuyDetailInfoModel.setShopkey(String.valueOf(mPullParser.getText()));
                        } else if (parserName.equals("groupname")) {
                            mPullParser.next();
                            groupBuyDetailInfoModel.setGroupname(String.valueOf(mPullParser.getText()));
                        } else if (parserName.equals("groupdesc")) {
                            mPullParser.next();
                            groupBuyDetailInfoModel.setGroupdesc(String.valueOf(mPullParser.getText()));
                        } else if (parserName.equals("groupprice")) {
                            mPullParser.next();
                            groupBuyDetailInfoModel.setGroupprice(String.valueOf(mPullParser.getText()));
                        } else if (parserName.equals("oldprice")) {
                            mPullParser.next();
                            groupBuyDetailInfoModel.setOldprice(String.valueOf(mPullParser.getText()));
                        } else if (parserName.equals("groupcount")) {
                            mPullParser.next();
                            groupBuyDetailInfoModel.setGroupcount(String.valueOf(mPullParser.getText()));
                        } else if (parserName.equals("preferentialprice")) {
                            mPullParser.next();
                            groupBuyDetailInfoModel.setPreferentialprice(String.valueOf(mPullParser.getText()));
                        } else if (parserName.equals("grouppic")) {
                            mPullParser.next();
                            groupBuyDetailInfoModel.setGrouppic(String.valueOf(mPullParser.getText()));
                        } else if (parserName.equals("begintime")) {
                            mPullParser.next();
                            groupBuyDetailInfoModel.setBegintime(String.valueOf(mPullParser.getText()));
                        } else if (parserName.equals("endtime")) {
                            mPullParser.next();
                            groupBuyDetailInfoModel.setEndtime(String.valueOf(mPullParser.getText()));
                        } else if (parserName.equals("lowestperson")) {
                            mPullParser.next();
                            groupBuyDetailInfoModel.setLowestperson(String.valueOf(mPullParser.getText()));
                        } else if (parserName.equals("highestperson")) {
                            mPullParser.next();
                            groupBuyDetailInfoModel.setHighestperson(String.valueOf(mPullParser.getText()));
                        } else if (parserName.equals("status")) {
                            mPullParser.next();
                            groupBuyDetailInfoModel.setStatus(String.valueOf(mPullParser.getText()));
                        } else if (parserName.equals("under")) {
                            mPullParser.next();
                            groupBuyDetailInfoModel.setUnder(String.valueOf(mPullParser.getText()));
                        }else if(parserName.equals("overTime")){
                            mPullParser.next();
                            groupBuyDetailInfoModel.setOverTime(String.valueOf(mPullParser.getText()));
                        }else if(parserName.equals("stock")){
                            mPullParser.next();
                            groupBuyDetailInfoModel.setStock(String.valueOf(mPullParser.getText()));
                        }else if(parserName.equals("indexNum")){
                            mPullParser.next();
                            groupBuyDetailInfoModel.setIndexNum(String.valueOf(mPullParser.getText()));
                        } else if(parserName.equals("limitcount")){
                            // Unlike the other fields this one is parsed as a number, so an empty
                            // or non-numeric value throws NumberFormatException, which neither
                            // catch block handles.
                            mPullParser.next();
                            groupBuyDetailInfoModel.setLimitcount(Integer.valueOf(mPullParser.getText()));
                        } else if (parserName.equals("goods")) {
                            // Each goods element starts a fresh model; goods field tags outside a
                            // goods element write into the previous one, or fail on null before
                            // the first.
                            groupBuyGoodsModel = new GroupBuyGoodsModel();
                        } else if (parserName.equals("goodsname")) {
                            mPullParser.next();
                            groupBuyGoodsModel.setGoodsname(String.valueOf(mPullParser.getText()));
                        } else if (parserName.equals("skukey")) {
                            mPullParser.next();
                            groupBuyGoodsModel.setSkukey(String.valueOf(mPullParser.getText()));
                        } else if (parserName.equals("naturename")) {
                            mPullParser.next();
                            groupBuyGoodsModel.setNaturename(String.valueOf(mPullParser.getText()));
                        } else if (parserName.equals("goodscount")) {
                            mPullParser.next();
                            groupBuyGoodsModel.setGoodscount(String.valueOf(mPullParser.getText()));
                        } else if (parserName.equals("goodspic")) {
                            mPullParser.next();
                            groupBuyGoodsModel.setGoodspic(String.valueOf(mPullParser.getText()));
                        } else if (parserName.equals("goodskey")) {
                            mPullParser.next();
                            groupBuyGoodsModel.setGoodskey(String.valueOf(mPullParser.getText()));
                        } else if (parserName.equals("goodsprice")) {
                            mPullParser.next();
                            groupBuyGoodsModel.setGoodsprice(String.valueOf(mPullParser.getText()));
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (mPullParser.getName().equals("goods")) {
                            // The item is added only on the closing goods tag, and the same list
                            // is set on the model again each time, so a document with no goods
                            // leaves the list unset.
                            groupBuyGoodsModels.add(groupBuyGoodsModel);
                            groupBuyDetailInfoModel.setGroupBuyGoodsModels(groupBuyGoodsModels);
                        }
                        break;
                    default:
                        break;
                }
                event = mPullParser.next();
            }
            // Parse errors are only printed, so the caller gets whatever was built up to the
            // failing point, possibly a partly filled model or null.
            return groupBuyDetailInfoModel;

        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return groupBuyDetailInfoModel;
    }

}
