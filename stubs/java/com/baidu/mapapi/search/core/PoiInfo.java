// Stand-in for the Baidu map SDK's PoiInfo (com.baidu.mapapi.search.core): one place, as the
// stand-in server lists it.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class PoiInfo {
	public String uid;
	public String name;
	public String address;
	public String city;
	public LatLng location;

	/**
	 * Reads the server's "pois" array: [{"uid","name","address","city","lat","lng"}, ...]; null
	 * for no array.
	 */
	public static List<PoiInfo> listFromJson(JSONArray array) {
		if (array == null) {
			return null;
		}
		List<PoiInfo> list = new ArrayList<PoiInfo>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.optJSONObject(i);
			if (o == null) {
				continue;
			}
			PoiInfo poi = new PoiInfo();
			poi.uid = o.optString("uid", null);
			poi.name = o.optString("name", null);
			poi.address = o.optString("address", null);
			poi.city = o.optString("city", null);
			poi.location = new LatLng(o.optDouble("lat"), o.optDouble("lng"));
			list.add(poi);
		}
		return list;
	}
}
