// Stand-in for the Baidu map SDK's BaiduMapNavigation (com.baidu.mapapi.navi). Web navigation
// opens the stand-in server's route page in the browser:
// XFJYUtils.SERVER_URL + "web/navi.html?origin=LAT,LNG&destination=LAT,LNG".
package com.baidu.mapapi.navi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.baidu.mapapi.model.LatLng;
import com.norsalia.sz.client.common.XFJYUtils;

public class BaiduMapNavigation {
	private BaiduMapNavigation() {
	}

	public static void openWebBaiduMapNavi(NaviParaOption para, Context context) {
		if (para == null || para.startPoint == null || para.endPoint == null) {
			throw new IllegalArgumentException("start and end points are required");
		}
		// Unlike the Baidu SDK, which opens Baidu's own web navigation page, this stub builds the
		// route page address on the app's server.
		String url = XFJYUtils.SERVER_URL + "web/navi.html?origin=" + point(para.startPoint)
				+ "&destination=" + point(para.endPoint);
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	private static String point(LatLng p) {
		return p.latitude + "," + p.longitude;
	}
}
