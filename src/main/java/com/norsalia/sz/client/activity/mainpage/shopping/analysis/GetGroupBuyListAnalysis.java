/*
 * Turns a group-buy list XML response into an ArrayList of GroupBuyDetailInfoModel, one entry per
 * info element. The constructor keeps the XML, and GetGroupBuyListModels walks it once with a pull
 * parser. An info start tag creates a model, leaf tags fill it, and the info end tag appends it to
 * the list. A resultcode other than 0 makes the method return null instead of a list, while parse
 * errors are logged and the entries collected so far are returned.
 */
package com.norsalia.sz.client.activity.mainpage.shopping.analysis;

import android.util.Log;

import com.norsalia.sz.client.activity.mainpage.shopping.model.GroupBuyDetailInfoModel;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class GetGroupBuyListAnalysis {
    /**
     * Holds the raw response text, which each call re-parses from the start.
     */
    private String mXml;

    public GetGroupBuyListAnalysis(String xml) {
        mXml = xml;
    }

    /**
     * Returns an empty list when the document holds no info elements, and null when the resultcode
     * is not 0.
     */
    public ArrayList<GroupBuyDetailInfoModel> GetGroupBuyListModels() {
        // The list is created up front, so the error path below still returns a non-null list.
        ArrayList<GroupBuyDetailInfoModel> groupBuyDetailInfoModels = new ArrayList<GroupBuyDetailInfoModel>();
        XmlPullParserFactory mPullFactory;
        // Holds the current entry. Leaf setters write into the model created by the most recent
        // info tag.
        GroupBuyDetailInfoModel groupBuyDetailInfoModel = null;

        try {
            mPullFactory = XmlPullParserFactory.newInstance();
            XmlPullParser mPullParser = mPullFactory.newPullParser();
            mPullParser.setInput(new StringReader(mXml));
            int event = mPullParser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_TAG:

                        String parserName = mPullParser.getName();
                        // A non-zero code discards everything, including info entries already
                        // collected, because the method returns null rather than the partial list.
                        if (parserName.equals("resultcode")) {
                            String temp = String.valueOf(mPullParser.nextText());
                            if (!temp.equals("0")) {
                                return null;
                            }
                        } else if (parserName.equals("info")) {
                            groupBuyDetailInfoModel = new GroupBuyDetailInfoModel();
                        } else if (parserName.equals("groupkey")) {
                            // This steps one event forward instead of calling nextText, which
                            // leaves the parser on the text event. The loop's next() then moves to
                            // this element's end tag, which the END_TAG case sees and ignores.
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
                        } else if (parserName.equals("groupcount")) {
                            mPullParser.next();
                            // Tag order inside an info element does not matter, because each start
                            // tag is matched on its own.
                            groupBuyDetailInfoModel.setGroupcount(String.valueOf(mPullParser.getText()));
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (mPullParser.getName().equals("info")) {
                            // Each info start tag creates a new model, so the entries in the list
                            // never share an instance.
                            groupBuyDetailInfoModels.add(groupBuyDetailInfoModel);
                        }
                        break;
                    default:
                        break;
                }
                event = mPullParser.next();
            }
            return groupBuyDetailInfoModels;

        } catch (XmlPullParserException e) {
            // Parse errors are logged with a tag that names the exception type, and the entries
            // gathered before the error are still returned below.
            Log.e("XmlPullParserException", e.getMessage());
        } catch (IOException e) {
            Log.e("IOException", e.getMessage());
        }

        return groupBuyDetailInfoModels;
    }
}
