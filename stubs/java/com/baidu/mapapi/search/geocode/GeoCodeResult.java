// Stand-in for the Baidu map SDK's GeoCodeResult (com.baidu.mapapi.search.geocode). The app only
// asks for reverse geocoding, so none is ever delivered; the type is here for the listener.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
