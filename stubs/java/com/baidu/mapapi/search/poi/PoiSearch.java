// Stand-in for the Baidu map SDK's PoiSearch (com.baidu.mapapi.search.poi). A city search asks
// the stand-in server:
//   GET XFJYUtils.SERVER_URL + "json/poi?city=CITY&keyword=KEYWORD&page=N&size=M" (N from 0)
//   -> {"status":0,"pois":[{"uid","name","address","city","lat","lng"}, ...]}
// and hands the page to the listener on the main thread. No reply: NETWORK_ERROR; a status
// other than 0 or no places: RESULT_NOT_FOUND with getAllPoi() null.
package com.baidu.mapapi.search.poi;

import android.os.AsyncTask;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class PoiSearch {
	private OnGetPoiSearchResultListener listener;

	private PoiSearch() {
	}

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	/** false when the option lacks a city or keyword (nothing is sent) */
	public boolean searchInCity(PoiCitySearchOption option) {
		if (option == null || option.city == null || option.keyword == null) {
			return false;
		}
		final int page = option.pageNum;
		final String url = XFJYUtils.SERVER_URL + "json/poi?city=" + encode(option.city)
				+ "&keyword=" + encode(option.keyword) + "&page=" + option.pageNum
				+ "&size=" + option.pageCapacity;
		new AsyncTask<Void, Void, PoiResult>() {
			@Override
			protected PoiResult doInBackground(Void... params) {
				PoiResult result = new PoiResult();
				result.currentPageNum = page;
				String json = CommonApplication.getJson(url);
				if (json == null) {
					result.error = SearchResult.ERRORNO.NETWORK_ERROR;
					return result;
				}
				try {
					JSONObject o = new JSONObject(json);
					List<PoiInfo> pois = PoiInfo.listFromJson(o.optJSONArray("pois"));
					if (o.optInt("status", 1) != 0 || pois == null || pois.isEmpty()) {
						result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
					} else {
						result.pois = pois;
					}
				} catch (Exception e) {
					result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
				}
				return result;
			}

			@Override
			protected void onPostExecute(PoiResult result) {
				if (listener != null) {
					listener.onGetPoiResult(result);
				}
			}
		}.execute();
		return true;
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
