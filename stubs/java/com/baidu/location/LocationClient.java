// Stand-in for the Baidu location SDK's LocationClient (com.baidu.location). There is no
// location service here: the "device" sits where the settings say. Position from the system
// properties sz.lat / sz.lng (default XFJYUtils.DEFAULT_LAT / DEFAULT_LNG); when the option asks
// for the address, city sz.city (default XFJYUtils.CITY_NAME), district sz.district (default
// XFJYUtils.AREA_NAME) and address sz.address (default city + district). A position that is not
// a number gives a failed fix (TypeCriteriaException). Fixes go to the registered listeners on
// the main thread after start() / requestLocation(), and again every scanSpan ms while started
// when scanSpan >= 1000.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.norsalia.sz.client.common.XFJYUtils;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable deliver = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			BDLocation location = currentFix();
			for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
				l.onReceiveLocation(location);
			}
			if (started && option.scanSpan >= 1000) {
				mainHandler.postDelayed(this, option.scanSpan);
			}
		}
	};

	/**
	 * The context is ignored in this stub; the Baidu SDK's client uses it to bind to its location
	 * service.
	 */
	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option == null ? new LocationClientOption() : option;
	}

	public void start() {
		if (!started) {
			started = true;
			mainHandler.post(deliver);
		}
	}

	public void stop() {
		started = false;
		mainHandler.removeCallbacks(deliver);
	}

	public boolean isStarted() {
		return started;
	}

	/** asks for one more fix now: 0 when it will come, 1 when the client is not started */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		mainHandler.removeCallbacks(deliver);
		mainHandler.post(deliver);
		return 0;
	}

	private BDLocation currentFix() {
		BDLocation location = new BDLocation();
		try {
			location.latitude = Double.parseDouble(System.getProperty("sz.lat", String.valueOf(XFJYUtils.DEFAULT_LAT)));
			location.longitude = Double.parseDouble(System.getProperty("sz.lng", String.valueOf(XFJYUtils.DEFAULT_LNG)));
		} catch (NumberFormatException e) {
			location.latitude = Double.MIN_VALUE;
			location.longitude = Double.MIN_VALUE;
			location.locType = BDLocation.TypeCriteriaException;
			return location;
		}
		location.locType = BDLocation.TypeNetWorkLocation;
		if (option.isNeedAddress) {
			location.province = System.getProperty("sz.province", XFJYUtils.PROVICE_NAME);
			location.city = System.getProperty("sz.city", XFJYUtils.CITY_NAME);
			location.district = System.getProperty("sz.district", XFJYUtils.AREA_NAME);
			location.address = System.getProperty("sz.address", location.city + location.district);
		}
		return location;
	}
}
