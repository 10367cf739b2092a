/*
 * Turns one group-buy detail XML response into a GroupBuyDetailInfoModel that carries its list of
 * GroupBuyGoodsModel entries. The constructor stores the XML, and GetGroupBuyDetail reads it in a
 * single pull-parser pass that dispatches on each start tag. A head tag creates the model and the
 * goods list, leaf tags fill either the model or the current goods entry, and each goods end tag
 * appends that entry. Tag names are matched case-sensitively, so overTime and indexNum must arrive
 * with exactly that capitalisation.
 */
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
    /**
     * Holds the raw response text. Each call builds a new parser over it, so repeated calls parse
     * the same input from the start.
     */
    private String xml;

    public GetGroupBuyDetailAnalysis(String xml) {
        this.xml = xml;
    }

    /**
     * Walks the pull events once and returns the detail model, or null when the document has no
     * head element before a non-zero resultcode. Fields are filled from each element's text.
     */
    public GroupBuyDetailInfoModel GetGroupBuyDetail() {
        // Stays null until a head tag is seen. Every later model-level setter writes into this
        // instance.
        GroupBuyDetailInfoModel groupBuyDetailInfoModel = null;
        XmlPullParserFactory mPullFactory;
        // A new list is created at each head tag. The same list object is passed to the model
        // after every goods element, so the model always sees all entries added so far.
        ArrayList<GroupBuyGoodsModel> groupBuyGoodsModels = null;
        // Holds the current goods entry, which is replaced at each goods start tag. The
        // goods-level setters below write into whichever entry was created most recently.
        GroupBuyGoodsModel groupBuyGoodsModel = null;

        try {
            mPullFactory = XmlPullParserFactory.newInstance();
            XmlPullParser mPullParser = mPullFactory.newPullParser();
            mPullParser.setInput(new StringReader(xml));
            // The parser starts on START_DOCUMENT, and the loop advances exactly one event per
            // iteration at its end.
            int event = mPullParser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_TAG:
                        String parserName = mPullParser.getName();

                        if (parserName.equals("head")) {
                            groupBuyDetailInfoModel = new GroupBuyDetailInfoModel();
                            groupBuyGoodsModels = new ArrayList<GroupBuyGoodsModel>();
                        } else if (parserName.equals("resultcode")) {
                            // nextText reads the element's text and leaves the parser on that
                            // element's end tag. Because of this, the switch never sees END_TAG
                            // for leaf elements read this way; only container tags such as goods
                            // reach the END_TAG case.
                            String temp = String.valueOf(mPullParser.nextText());
                            // Only the exact text 0 counts as success. For example, "00" ends the
                            // parse at once and returns whatever has been built so far.
                            if (!temp.equals("0")) {
                                return groupBuyDetailInfoModel;
                            }
                        } else if (parserName.equals("timestamp")) {
                            groupBuyDetailInfoModel.setTimestamp(mPullParser.nextText());
                        } else if (parserName.equals("groupkey")) {
                            groupBuyDetailInfoModel.setGroupkey(mPullParser.nextText());
                        } else if (parserName.equals("shopkey")) {
                            groupBuyDetailInfoModel.setShopkey(mPullParser.nextText());
                        } else if (parserName.equals("groupname")) {
                            groupBuyDetailInfoModel.setGroupname(mPullParser.nextText());
                        } else if (parserName.equals("groupdesc")) {
                            groupBuyDetailInfoModel.setGroupdesc(mPullParser.nextText());
                        } else if (parserName.equals("groupprice")) {
                            groupBuyDetailInfoModel.setGroupprice(mPullParser.nextText());
                        } else if (parserName.equals("oldprice")) {
                            groupBuyDetailInfoModel.setOldprice(mPullParser.nextText());
                        } else if (parserName.equals("groupcount")) {
                            groupBuyDetailInfoModel.setGroupcount(mPullParser.nextText());
                        } else if (parserName.equals("preferentialprice")) {
                            groupBuyDetailInfoModel.setPreferentialprice(mPullParser.nextText());
                        } else if (parserName.equals("grouppic")) {
                            groupBuyDetailInfoModel.setGrouppic(mPullParser.nextText());
                        } else if (parserName.equals("begintime")) {
                            groupBuyDetailInfoModel.setBegintime(mPullParser.nextText());
                        } else if (parserName.equals("endtime")) {
                            groupBuyDetailInfoModel.setEndtime(mPullParser.nextText());
                        } else if (parserName.equals("lowestperson")) {
                            groupBuyDetailInfoModel.setLowestperson(mPullParser.nextText());
                        } else if (parserName.equals("highestperson")) {
                            groupBuyDetailInfoModel.setHighestperson(mPullParser.nextText());
                        } else if (parserName.equals("status")) {
                            groupBuyDetailInfoModel.setStatus(mPullParser.nextText());
                        } else if (parserName.equals("under")) {
                            groupBuyDetailInfoModel.setUnder(mPullParser.nextText());
                        }else if(parserName.equals("overTime")){
                            groupBuyDetailInfoModel.setOverTime(mPullParser.nextText());
                        }else if(parserName.equals("stock")){
                            groupBuyDetailInfoModel.setStock(mPullParser.nextText());
                        }else if(parserName.equals("indexNum")){
                            groupBuyDetailInfoModel.setIndexNum(mPullParser.nextText());
                        } else if(parserName.equals("limitcount")){
                            // Unlike the other fields this one is parsed as a number; an empty or
                            // non-numeric value counts as no limit (0).
                            String limitcount = mPullParser.nextText();
                            // For example, "12" gives 12, while "-1" or "1.5" fail the digits-only
                            // pattern and give 0.
                            groupBuyDetailInfoModel.setLimitcount(limitcount.matches("\\d+") ? Integer.valueOf(limitcount) : 0);
                        } else if (parserName.equals("goods")) {
                            // A goods start tag only opens a new entry. The entry is stored in the
                            // list when its end tag arrives.
                            groupBuyGoodsModel = new GroupBuyGoodsModel();
                        } else if (parserName.equals("goodsname")) {
                            groupBuyGoodsModel.setGoodsname(mPullParser.nextText());
                        } else if (parserName.equals("skukey")) {
                            groupBuyGoodsModel.setSkukey(mPullParser.nextText());
                        } else if (parserName.equals("naturename")) {
                            groupBuyGoodsModel.setNaturename(mPullParser.nextText());
                        } else if (parserName.equals("goodscount")) {
                            groupBuyGoodsModel.setGoodscount(mPullParser.nextText());
                        } else if (parserName.equals("goodspic")) {
                            groupBuyGoodsModel.setGoodspic(mPullParser.nextText());
                        } else if (parserName.equals("goodskey")) {
                            groupBuyGoodsModel.setGoodskey(mPullParser.nextText());
                        } else if (parserName.equals("goodsprice")) {
                            groupBuyGoodsModel.setGoodsprice(mPullParser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // This case is reached only for tags that nextText did not consume, such
                        // as goods, head and the root element.
                        if (mPullParser.getName().equals("goods")) {
                            groupBuyGoodsModels.add(groupBuyGoodsModel);
                            // Because the setter is called once per goods element, a document with
                            // no goods never calls it, and the model keeps its own default for
                            // this list.
                            groupBuyDetailInfoModel.setGroupBuyGoodsModels(groupBuyGoodsModels);
                        }
                        break;
                    default:
                        break;
                }
                // After a nextText call, this step moves past the leaf element's end tag to the
                // event that follows it.
                event = mPullParser.next();
            }
            return groupBuyDetailInfoModel;

        } catch (XmlPullParserException e) {
            // A parse or read error is printed rather than thrown. The model built so far, or null
            // if no head was seen, is then returned below.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return groupBuyDetailInfoModel;
    }

}
