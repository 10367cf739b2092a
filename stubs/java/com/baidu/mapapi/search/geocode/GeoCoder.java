// Stand-in for the Baidu map SDK's GeoCoder (com.baidu.mapapi.search.geocode). Reverse
// geocoding asks the stand-in server:
//   GET XFJYUtils.SERVER_URL + "json/geocode?lat=LAT&lng=LNG"
//   -> {"status":0,"pois":[{"uid","name","address","city","lat","lng"}, ...]}
// (places near the point, nearest first) and hands the answer to the listener on the main
// thread. No reply: NETWORK_ERROR; a status other than 0: RESULT_NOT_FOUND.
package com.baidu.mapapi.search.geocode;

import android.os.AsyncTask;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class GeoCoder {
	private OnGetGeoCoderResultListener listener;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	/** false when the option has no point (nothing is sent) */
	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		if (option == null || option.location == null) {
			return false;
		}
		final String url = XFJYUtils.SERVER_URL + "json/geocode?lat=" + option.location.latitude
				+ "&lng=" + option.location.longitude;
		new AsyncTask<Void, Void, ReverseGeoCodeResult>() {
			@Override
			protected ReverseGeoCodeResult doInBackground(Void... params) {
				ReverseGeoCodeResult result = new ReverseGeoCodeResult();
				String json = CommonApplication.getJson(url);
				if (json == null) {
					result.error = SearchResult.ERRORNO.NETWORK_ERROR;
					return result;
				}
				try {
					JSONObject o = new JSONObject(json);
					if (o.optInt("status", 1) != 0) {
						result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
					} else {
						List<PoiInfo> pois = PoiInfo.listFromJson(o.optJSONArray("pois"));
						result.poiList = pois == null ? new ArrayList<PoiInfo>() : pois;
					}
				} catch (Exception e) {
					result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
				}
				return result;
			}

			@Override
			protected void onPostExecute(ReverseGeoCodeResult result) {
				if (listener != null) {
					listener.onGetReverseGeoCodeResult(result);
				}
			}
		}.execute();
		return true;
	}
}
