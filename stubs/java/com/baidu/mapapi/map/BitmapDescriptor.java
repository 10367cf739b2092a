// Stand-in for the Baidu map SDK's BitmapDescriptor (com.baidu.mapapi.map): a marker picture,
// here just the drawable resource it names (nothing is drawn).
package com.baidu.mapapi.map;

public final class BitmapDescriptor {
	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
