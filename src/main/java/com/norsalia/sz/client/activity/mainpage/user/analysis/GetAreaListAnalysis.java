/*
 * Converts the opened-area reply into AreaInfoModel entries, one per info element, mapping areakey
 * to id, supareakey to pId and areaname to the area name. The loop keeps one model in progress,
 * opened at an info start tag and added at its end tag, so child tags outside an info are ignored.
 * A resultcode other than "0" stops parsing at once with null, even if areas were already
 * collected.
 */
package com.norsalia.sz.client.activity.mainpage.user.analysis;

import android.util.Log;

import com.norsalia.jy.base.model.AreaInfoModel;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 已开通区域列表解析：每个区域一个info（areakey, supareakey, areaname）
 */
public class GetAreaListAnalysis {

	private String xml;

	public GetAreaListAnalysis(String xml) {
		this.xml = xml;
	}

	/**
	 * Returns null for a missing reply, a resultcode other than "0" or a parse error, and an
	 * empty list when the area has no children.
	 */
	public ArrayList<AreaInfoModel> getAreaInfoModels() {
		if (xml == null) {
			return null;
		}
		ArrayList<AreaInfoModel> areaInfoModels = new ArrayList<AreaInfoModel>();
		// Holds the area being filled; it is null between info elements.
		AreaInfoModel areaInfoModel = null;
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
						// Trimming lets a padded " 0 " pass; any other value, such as "1" or an
						// empty tag, returns null.
						if (!"0".equals(mPullParser.nextText().trim())) {
							return null; // 没有数据
						}
					} else if (parserName.equals("info")) {
						areaInfoModel = new AreaInfoModel();
					} else if (areaInfoModel != null) {
						if (parserName.equals("areakey")) {
							areaInfoModel.setId(mPullParser.nextText());
						} else if (parserName.equals("supareakey")) {
							areaInfoModel.setpId(mPullParser.nextText());
						} else if (parserName.equals("areaname")) {
							areaInfoModel.setAreaName(mPullParser.nextText());
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if (mPullParser.getName().equals("info") && areaInfoModel != null) {
						areaInfoModels.add(areaInfoModel);
						areaInfoModel = null;
					}
					break;
				default:
					break;
				}
				eventCode = mPullParser.next();
			}
		} catch (XmlPullParserException e) {
			Log.e("XmlPullParserException", String.valueOf(e.getMessage()));
			// A parse or read error returns null and discards areas already gathered, so callers
			// see it the same way as a failed resultcode.
			return null;
		} catch (IOException e) {
			Log.e("IOException", String.valueOf(e.getMessage()));
			return null;
		}
		return areaInfoModels;
	}
}
