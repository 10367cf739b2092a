/*
 * Shows one location on a Baidu map, with a marker and an info window that holds a name, an
 * address and a navigation button. onCreate reads lat, lng, name and address as string extras,
 * sets up the title bar and the map, and zooms to level 16. addCurrentOverLay then centres the map
 * on the point, adds the marker and opens the window. The activity forwards onResume, onPause and
 * onDestroy to the map view.
 */
package com.norsalia.sz.client.activity.mainpage.shop;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.norsalia.jy.base.utils.Tools;
import com.norsalia.sz.client.common.BaseActivity;
import com.norsalia.sz.client.common.GetLocationUtil;
import com.norsalia.sz.client.main.R;

/**
 * 地图页面
 * 
 */
public class ShopAddressMap extends BaseActivity implements View.OnClickListener {
	private MapView mMapView = null; // 定义MapView对象
	private BaiduMap mBaiduMap;
	private String lat, lng, name, address;
	private LayoutInflater mInflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getExtras() must be non-null here, because every extra is read through it without a
		// check.
		lat = getIntent().getExtras().getString("lat");
		lng = getIntent().getExtras().getString("lng");
		name = getIntent().getExtras().getString("name");
		address = getIntent().getExtras().getString("address");
		setContentView(R.layout.shop_addr_map);
		mInflater = LayoutInflater.from(this);
		setClickListener(this);
		initBaseView();
		showLeftImg(R.drawable.bbs_return);
		setTitleText("位置");
		mMapView = (MapView) findViewById(R.id.mapview);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMapType(1);
		// The zoom buttons and the scale bar are hidden, so only the marker and the info window
		// sit over the map.
		mMapView.showZoomControls(false);
		mMapView.showScaleControl(false);

		// The zoom is requested here, before addCurrentOverLay moves the centre, and each is a
		// separate animated update.
		mMapView.getMap().animateMapStatus(MapStatusUpdateFactory.zoomTo(16));
		addCurrentOverLay();
	}

	@SuppressLint("InflateParams")
	private void addCurrentOverLay() {
		// lat and lng must hold decimal text, because Double.parseDouble throws on null or
		// non-numeric values and would stop onCreate.
		LatLng ll = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
		mBaiduMap.animateMapStatus(u);
		
		BitmapDescriptor bdA = BitmapDescriptorFactory
				.fromResource(R.drawable.navi_info_point);
		MarkerOptions option = new MarkerOptions().icon(bdA)
				.position(ll);
		mBaiduMap.addOverlay(option);
		
		// The content is inflated with no parent because it is handed to InfoWindow rather than
		// attached to a layout.
		View infoView = mInflater.inflate(R.layout.navi_infowindow_layout, null);
		TextView nameView = (TextView) infoView.findViewById(R.id.name);
		TextView addressView = (TextView) infoView.findViewById(R.id.address);
		nameView.setText(name);
		addressView.setText(address);
		ImageView naviImg = (ImageView) infoView.findViewById(R.id.navi_btn);
		naviImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap parses the stored coordinate strings again and passes them to
				// GetLocationUtil's web navigation.
				GetLocationUtil.getInstance().startWebNavi(ShopAddressMap.this, Double.parseDouble(lat), Double.parseDouble(lng));
			}
		});
		// The negative y offset, 28 dp converted by Tools.dip2px, moves the window along y from
		// the marker point.
		InfoWindow mInfoWindow = new InfoWindow(infoView, ll,
				-Tools.dip2px(this,28));
		mBaiduMap.showInfoWindow(mInfoWindow);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Forwarding the lifecycle calls lets the map view pause, resume and release itself
		// together with the activity.
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the title's left image, given a return icon in onCreate, is handled, and it closes
		// the page.
		case R.id.title_left_img:
			finish();
			break;
		}
	}
}
