/*
 * Turns the user's address-list reply into UserAddressModel entries, one per info element.
 * getUserAddresses drives a single pull-parser pass: an info start tag opens a model, and each
 * child tag inside it is handed to setField. The info end tag fills in a missing isdefault and
 * adds the model. A resultcode other than "0" or any parse error returns null, so callers can tell
 * a failed request from an empty address list.
 */
package com.norsalia.sz.client.activity.mainpage.user.analysis;

import android.util.Log;

import com.norsalia.sz.client.activity.mainpage.user.model.UserAddressModel;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 用户收货地址列表解析：每个地址一个info，字段与添加地址时提交的参数同名
 * （addresskey, username, usertel, usercode, useraddress, provice/provicename, city/cityname,
 * area/areaname, town/townname, street/streetname, isdefault(0为默认), latitude, longitude,
 * lbs_name, lbs_address, lbs_poi_uid）
 */
public class GetUserAddressAnalysis {

	private String xml;

	public GetUserAddressAnalysis(String xml) {
		this.xml = xml;
	}

	/**
	 * Returns null for a missing reply, a resultcode other than "0" or a parse error, and an
	 * empty list when the user has no address.
	 */
	public ArrayList<UserAddressModel> getUserAddresses() {
		if (xml == null) {
			return null;
		}
		ArrayList<UserAddressModel> userAddressModels = new ArrayList<UserAddressModel>();
		// The address being filled; it is null between info elements, so child tags outside a
		// record are ignored.
		UserAddressModel userAddressModel = null;
		try {
			XmlPullParserFactory mPullFactory = XmlPullParserFactory.newInstance();
			XmlPullParser mPullParser = mPullFactory.newPullParser();
			mPullParser.setInput(new StringReader(xml));
			int eventCode = mPullParser.getEventType();
			while (eventCode != XmlPullParser.END_DOCUMENT) {
				switch (eventCode) {
				case XmlPullParser.START_TAG:
					String parserName = mPullParser.getName();
					if (parserName.equals("resultcode")) {
						// Trimming lets " 0 " pass; any other code, such as "1", returns null even
						// if addresses were collected before it.
						if (!"0".equals(mPullParser.nextText().trim())) {
							return null; // 没有数据
						}
					} else if (parserName.equals("info")) {
						userAddressModel = new UserAddressModel();
					} else if (userAddressModel != null) {
						setField(userAddressModel, parserName, mPullParser);
					}
					break;
				case XmlPullParser.END_TAG:
					if (mPullParser.getName().equals("info") && userAddressModel != null) {
						// An address without an isdefault tag gets "1", which the class comment
						// lists as not the default, so every stored address has a non-null flag.
						if (userAddressModel.getIsDefaule() == null) {
							userAddressModel.setIsDefaule("1");
						}
						userAddressModels.add(userAddressModel);
						// Clearing the slot keeps later tags from changing an address already
						// added.
						userAddressModel = null;
					}
					break;
				default:
					break;
				}
				eventCode = mPullParser.next();
			}
		} catch (XmlPullParserException e) {
			Log.e("XmlPullParserException", String.valueOf(e.getMessage()));
			// Addresses gathered before a parse or read error are dropped, and the null result
			// matches that of a failed resultcode.
			return null;
		} catch (IOException e) {
			Log.e("IOException", String.valueOf(e.getMessage()));
			return null;
		}
		return userAddressModels;
	}

	/** 按标签名填写一个地址字段 */
	private void setField(UserAddressModel model, String tag, XmlPullParser parser)
			throws XmlPullParserException, IOException {
		// Called with the parser on a start tag inside an info. nextText reads the element's text
		// and leaves the parser on that element's end tag. Unknown tags are left alone for the
		// main loop to step into.
		if (tag.equals("addresskey")) {
			model.setAddressKey(parser.nextText());
		} else if (tag.equals("username")) {
			model.setUserName(parser.nextText());
		} else if (tag.equals("usertel")) {
			model.setUserPhone(parser.nextText());
		} else if (tag.equals("usercode")) {
			model.setUserCode(parser.nextText());
		} else if (tag.equals("useraddress")) {
			model.setUserAddress(parser.nextText());
		} else if (tag.equals("provice")) {
			model.setProviceKey(parser.nextText());
		} else if (tag.equals("provicename")) {
			model.setProviceName(parser.nextText());
		} else if (tag.equals("city")) {
			model.setCityKey(parser.nextText());
		} else if (tag.equals("cityname")) {
			model.setCityName(parser.nextText());
		} else if (tag.equals("area")) {
			model.setAreaKey(parser.nextText());
		} else if (tag.equals("areaname")) {
			model.setAreaName(parser.nextText());
		} else if (tag.equals("town")) {
			model.setTownKey(parser.nextText());
		} else if (tag.equals("townname")) {
			model.setTownName(parser.nextText());
		} else if (tag.equals("street")) {
			model.setStreetKey(parser.nextText());
		} else if (tag.equals("streetname")) {
			model.setStreetName(parser.nextText());
		} else if (tag.equals("isdefault")) {
			// isdefault, latitude and longitude are trimmed, e.g. " 0 " is stored as "0", while
			// names and address text keep their spacing.
			model.setIsDefaule(parser.nextText().trim());
		} else if (tag.equals("latitude")) {
			model.setLatitude(parser.nextText().trim());
		} else if (tag.equals("longitude")) {
			model.setLongitude(parser.nextText().trim());
		} else if (tag.equals("lbs_name")) {
			model.setLbs_name(parser.nextText());
		} else if (tag.equals("lbs_address")) {
			model.setLbs_address(parser.nextText());
		} else if (tag.equals("lbs_poi_uid")) {
			model.setLbs_poi_uid(parser.nextText());
		}
	}
}
