// Stand-in for the Baidu map SDK's PoiResult (com.baidu.mapapi.search.poi): one page of places.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {
	List<PoiInfo> pois;
	int currentPageNum;

	/** the places on this page; null when nothing was found */
	public List<PoiInfo> getAllPoi() {
		return pois;
	}

	/** the page asked for, from 0 */
	public int getCurrentPageNum() {
		return currentPageNum;
	}
}
