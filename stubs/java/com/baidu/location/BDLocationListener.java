// Stand-in for the Baidu location SDK's BDLocationListener (com.baidu.location).
package com.baidu.location;

public interface BDLocationListener {
	/** called on the main thread with each fix */
	void onReceiveLocation(BDLocation location);
}
