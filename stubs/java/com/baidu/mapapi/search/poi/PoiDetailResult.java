// Stand-in for the Baidu map SDK's PoiDetailResult (com.baidu.mapapi.search.poi). The stand-in
// makes no detail searches, so none is ever delivered; the type is here for the listener.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
