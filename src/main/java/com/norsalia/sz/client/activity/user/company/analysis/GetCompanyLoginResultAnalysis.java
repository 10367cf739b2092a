/*
 * Turns the XML reply to a company login request into a CompanyLoginResultModel using a pull
 * parser. It walks every event in the document and copies the text of any element named
 * resultcode, resultdesc, account, userkey, secretkey or shopkey into the matching field, at
 * whatever depth that element sits. Unknown tags are skipped. Parse or read errors are logged, and
 * whatever has been filled so far is returned.
 */
package com.norsalia.sz.client.activity.user.company.analysis;

import android.util.Log;

import com.norsalia.sz.client.activity.user.company.model.CompanyLoginResultModel;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class GetCompanyLoginResultAnalysis {
	private String mXml;
	public GetCompanyLoginResultAnalysis(String xml){
		mXml=xml;
	}
	
	/**
	 * @return
	 * 			返回值
	 * 			resultcode:----------------------状态码  0为成功 其他为失败
	 * 			resultdesc:----------------------对返回码的文本描述
	 * 			account:-------------------------用户账号
	 * 			userkey--------------------------userkey参数
	 * 			secretkey-------------------------secretkey参数
	 * 			shopkey---------------------------shopkey参数
	 */
    public CompanyLoginResultModel getCompanyLoginResultModel(){
    	// Stays null if the parser fails before START_DOCUMENT is reported, so callers must handle
    	// a null model.
    	CompanyLoginResultModel companyLoginResultModel = null;
        XmlPullParserFactory mPullFactory;
        XmlPullParser mPullParser;
        String parserName;
        try {
            mPullFactory = XmlPullParserFactory.newInstance();
            mPullParser = mPullFactory.newPullParser();
            mPullParser.setInput(new StringReader(mXml));
            int eventType = mPullParser.getEventType();
            while (XmlPullParser.END_DOCUMENT != eventType) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                    	companyLoginResultModel = new CompanyLoginResultModel();
                        break;
                    case XmlPullParser.START_TAG:
                        parserName = mPullParser.getName();
                        if (parserName.equals("resultcode")) {
							// nextText reads the element's text and leaves the parser on its
							// END_TAG; for an empty element it yields "".
							String resultcode = String.valueOf(mPullParser.nextText());
							companyLoginResultModel.setResultcode(resultcode);
						} else if (parserName.equals("resultdesc")) {
							// The other fields step one event and read its text; for an empty
							// element that event is the END_TAG, whose text is null, and
							// String.valueOf then stores the four-letter string "null" instead.
							mPullParser.next();
							companyLoginResultModel.setResultdesc(String.valueOf(mPullParser.getText()));
						}else if (parserName.equals("account")) {
							mPullParser.next();
							companyLoginResultModel.setAccount(String.valueOf(mPullParser.getText()));
						}else if (parserName.equals("userkey")) {
							mPullParser.next();
							companyLoginResultModel.setUserkey(String.valueOf(mPullParser.getText()));
						}else if (parserName.equals("secretkey")) {
							mPullParser.next();
							companyLoginResultModel.setSecretkey(String.valueOf(mPullParser.getText()));
						}else if (parserName.equals("shopkey")) {
							mPullParser.next();
							companyLoginResultModel.setShopkey(String.valueOf(mPullParser.getText()));
						}
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                // Advancing after nextText moves past the END_TAG it stopped on, so no element is
                // read twice.
                eventType = mPullParser.next();
            }
        } catch (XmlPullParserException e) {
            // Errors are not rethrown; a truncated reply yields a model with only the fields seen
            // before the error.
            Log.e("XmlPullParserException", e.getMessage());
        } catch (IOException e) {
            Log.e("IOException", e.getMessage());
        }
        return companyLoginResultModel;
    }
    
}
