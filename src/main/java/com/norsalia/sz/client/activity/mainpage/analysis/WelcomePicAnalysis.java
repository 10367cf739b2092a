/*
 * Reads an XML welcome-page response into a single WelcomePageModel, using an XmlPullParser over
 * the string given to the constructor. A resultcode other than "0" yields null. Each info element
 * starts a new model whose dataname, picurl and dataurl fields are filled from the tags that
 * follow, so with several info elements only the last is returned.
 */
package com.norsalia.sz.client.activity.mainpage.analysis;

import android.util.Log;

import com.norsalia.sz.client.activity.mainpage.model.WelcomePageModel;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Descrption:欢迎页解析
 */
public class WelcomePicAnalysis {
    String xml;
    public WelcomePicAnalysis(String xml){
        this.xml = xml;
    }

    /**
     * Description : 获取欢迎页model 数据
     * @return :WelcomePageModel
     */
    public WelcomePageModel getWelcomePage(){
        // Stays null when the response holds no info element, so callers get null both for an
        // error code and for an empty response.
        WelcomePageModel welcomePageModel = null ;
        XmlPullParserFactory mPullFactory = null;
        XmlPullParser mPullParser = null;
        try {
            mPullFactory = XmlPullParserFactory.newInstance();
            mPullParser = mPullFactory.newPullParser();
            mPullParser.setInput(new StringReader(xml));
            int eventType = mPullParser.getEventType();
            String  parserName = null;
            String message = null;
            while(eventType != XmlPullParser.END_DOCUMENT){
                switch(eventType){
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        parserName = mPullParser.getName();
                        if(parserName.equals("resultcode")){
                            // Any code other than "0" makes the whole result null, even if an info
                            // element was already parsed.
                            message = String.valueOf(mPullParser.nextText());
                            if(!message.equals("0")){
                                return null;
                            }
                        }else if(parserName.equals("info")){
                            welcomePageModel = new WelcomePageModel();
                        }else if (parserName.equals("dataname")) {
                            // Steps to the text event and stores its text. An empty element gives
                            // the end tag instead, whose null text becomes the string "null".
                            mPullParser.next();
                            welcomePageModel.setDataname(String.valueOf(mPullParser.getText()));
                        } else if (parserName.equals("picurl")) {
                            mPullParser.next();
                            welcomePageModel.setPicUrl(String.valueOf(mPullParser.getText()));
                        } else if (parserName.equals("dataurl")) {
                            mPullParser.next();
                            welcomePageModel.setDataUrl(String.valueOf(mPullParser.getText()));
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                eventType = mPullParser.next();
            }
        } catch (XmlPullParserException e) {
            Log.e("XmlPullParserException", e.getMessage());
            // A parse error returns whatever model was built so far, which may be only partly
            // filled.
            return welcomePageModel;
        } catch (IOException e) {
            // An I/O error is only logged and falls through to the same return of the partial
            // model.
            Log.e("IOException", e.getMessage());
        }
        return welcomePageModel;
    }
}
