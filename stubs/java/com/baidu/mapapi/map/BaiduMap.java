// Stand-in for the Baidu map SDK's BaiduMap (com.baidu.mapapi.map): the map's state behind a
// MapView that draws nothing — type, centre and zoom, the markers added, the info window shown —
// and the click listener, told of taps on the view (pixel offsets turned into degrees at the
// current zoom, 256-pixel tiles). It starts centred on XFJYUtils.DEFAULT_LAT / DEFAULT_LNG.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.norsalia.sz.client.common.XFJYUtils;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public static final int MAP_TYPE_NORMAL = 1;

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	private final MapView view;
	private final List<OverlayOptions> overlays = new ArrayList<OverlayOptions>();
	private int mapType = MAP_TYPE_NORMAL;
	private LatLng center = new LatLng(XFJYUtils.DEFAULT_LAT, XFJYUtils.DEFAULT_LNG);
	private float zoom = 12;
	private InfoWindow infoWindow;
	private OnMapClickListener onMapClickListener;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public void setMapType(int type) {
		mapType = type;
	}

	/**
	 * Applied at once with no animation, unlike the Baidu SDK, which moves the map to the new
	 * status over time.
	 */
	public void animateMapStatus(MapStatusUpdate update) {
		if (update.target != null) {
			center = update.target;
		}
		if (update.zoom != null) {
			zoom = Math.max(3, Math.min(21, update.zoom));
		}
	}

	/**
	 * Returns nothing here, where the Baidu SDK returns the added Overlay; the options are only
	 * kept in the list.
	 */
	public void addOverlay(OverlayOptions options) {
		overlays.add(options);
	}

	/** removes every marker and the info window */
	public void clear() {
		overlays.clear();
		hideInfoWindow();
	}

	public void showInfoWindow(InfoWindow window) {
		infoWindow = window;
		view.setInfoView(window.view);
	}

	public void hideInfoWindow() {
		infoWindow = null;
		view.setInfoView(null);
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		onMapClickListener = listener;
	}

	/** a tap dx, dy pixels from the view's centre */
	void tapAt(float dx, float dy) {
		if (onMapClickListener == null) {
			return;
		}
		double degPerPx = 360.0 / (256 * Math.pow(2, zoom));
		double lng = center.longitude + dx * degPerPx;
		double lat = center.latitude - dy * degPerPx * Math.cos(Math.toRadians(center.latitude));
		onMapClickListener.onMapClick(new LatLng(lat, lng));
	}
}
