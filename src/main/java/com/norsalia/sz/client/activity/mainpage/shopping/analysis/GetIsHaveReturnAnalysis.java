/*
 * Reads a response that reports a result code and a count into a ReturnModel.
 * getIsReturnModelModel walks the XML once, storing resultcode through nextText and count through
 * the text event that follows its start tag. Unlike the sibling parsers, it records any result
 * code instead of stopping on a non-zero one. A non-null model is returned on every path, partly
 * filled if parsing fails.
 */
package com.norsalia.sz.client.activity.mainpage.shopping.analysis;

import android.util.Log;

import com.norsalia.sz.client.activity.mainpage.shopping.model.ReturnModel;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class GetIsHaveReturnAnalysis {
    private String mXml;

    public GetIsHaveReturnAnalysis(String xml) {
        this.mXml = xml;
    }

    public ReturnModel getIsReturnModelModel() {
        // The model is created before parsing, so callers get a non-null result even when an error
        // occurs. Fields missing from the XML stay at the model's defaults.
        ReturnModel returnModel = new ReturnModel();

        try {
            XmlPullParserFactory mPullFactory = XmlPullParserFactory.newInstance();
            XmlPullParser mPullParser = mPullFactory.newPullParser();

            mPullParser.setInput(new StringReader(mXml));
            int event = mPullParser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_TAG:
                        String parserName = mPullParser.getName();
                        if (parserName.equals("resultcode")) {
                            String resultcode = String.valueOf(mPullParser.nextText());
                            // The code is stored as text and parsing continues whatever its value,
                            // so callers must check it themselves.
                            returnModel.setResultCode(resultcode);
                        } else if (parserName.equals("count")) {
                            mPullParser.next();
                            returnModel.setCount(String.valueOf(mPullParser.getText()));
                        }
                        break;
                }
                event = mPullParser.next();
            }
            return returnModel;
        } catch (XmlPullParserException e) {
            Log.e("XmlPullParserException", e.getMessage());
        } catch (IOException e) {
            Log.e("IOException", e.getMessage());
        }
        return returnModel;
    }

}
