/*
 * Lets the user pick a place on a Baidu map and returns it to the screen that opened it. onCreate
 * reads the "from", "lat" and "lng" extras, centres the map on default coordinates, shows a
 * loading dialog and starts location through the shared GetLocationUtil. The first fix with a
 * non-empty address is stored in CommonApplication.baseLocation and marked on the map, and the
 * list is filled when the geo-code listener reports POIs. Tapping the map moves the marker and
 * looks up POIs again. Choosing a list row, or a place returned by StreetSearchActivity, finishes
 * with result code 17 and a LocationBean under "poiInfo".
 */
package com.norsalia.sz.client.activity.mainpage.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.norsalia.jy.base.common.Common;
import com.norsalia.jy.base.utils.Tools;
import com.norsalia.sz.client.activity.mainpage.shopping.AddReceiveAddress;
import com.norsalia.sz.client.activity.mainpage.shopping.ShoppingAddressManage;
import com.norsalia.sz.client.activity.mainpage.user.model.LocationBean;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.GetLocationUtil;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.main.R;

import java.util.List;

public class ChooseStreetActivity extends Activity implements View.OnClickListener {

	/** 搜索框 和位置列表 */
	private EditText search_input_edit;
	private ListView poi_list;
	/**
	 * Only passed to StreetSearchActivity; nothing here changes it.
	 */
	private String city = XFJYUtils.CITY_NAME;
	/**
	 * Coordinates passed in as strings; when both are non-empty they are marked instead of the
	 * device fix, and they must parse as doubles or Double.parseDouble throws.
	 */
	private String latStr, lngStr;// 选择的纬度和经度
	/**
	 * Picks the class named in the result intent: 0 gives AddReceiveAddress, anything else
	 * ShoppingAddressManage.
	 */
	private int from;// 表示该开启页面来源

	/** 百度地图地图当前位置 */
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	// 地图处理工具
	private GetLocationUtil locationUtil;

	private Dialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getExtras() returns null when the caller put no extras, so callers must always supply
		// them; a missing "from" reads as 0 and missing coordinates as null.
		from = getIntent().getExtras().getInt("from");
		latStr = getIntent().getExtras().getString("lat");
		lngStr = getIntent().getExtras().getString("lng");
		setContentView(R.layout.choose_street);
		loadingDialog = Common.LoadingDialog(ChooseStreetActivity.this);

		poi_list = (ListView) findViewById(R.id.poi_list);
		mMapView = (MapView) findViewById(R.id.mapview);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.cancel_txt).setVisibility(View.GONE);

		// 搜索输入框
		search_input_edit = (EditText) findViewById(R.id.search_input_edit);
		// Not focusable, so a tap runs the click listener below and opens the search screen
		// instead of the keyboard.
		search_input_edit.setFocusable(false);
		search_input_edit.setHint("请输入您的街道");
		search_input_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ChooseStreetActivity.this, StreetSearchActivity.class);
				intent.putExtra("city", ChooseStreetActivity.this.city);
				// onActivityResult switches on the result code, not this request code, so the
				// search screen must answer with result code 17.
				startActivityForResult(intent, 17);
			}
		});
		// 获取地图控制器
		mBaiduMap = mMapView.getMap();
		// 普通模式
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		// 不显示缩放控件
		mMapView.showZoomControls(false);
		// 不显示比例尺
		mMapView.showScaleControl(false);
		// 设置地图缩放级别和中心点
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(new LatLng(
				XFJYUtils.DEFAULT_LAT, XFJYUtils.DEFAULT_LNG));
		// Shows a default centre at zoom 16 until a real position is marked.
		mMapView.getMap().animateMapStatus(u);
		mMapView.getMap().animateMapStatus(MapStatusUpdateFactory.zoomTo(16));

		/** 设置组件监听器 */
		mBaiduMap.setOnMapClickListener(onMapClickListener);
		// Whichever location or POI callback fires first dismisses it; each checks isShowing
		// first.
		loadingDialog.show();
		// 获取当前位置信息
		getLocation();
		// 地址列表
		poi_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> v, View arg1, int pos, long arg3) {
				// The adapter set in the POI callback holds PoiInfo items, so the cast relies on
				// that adapter.
				PoiInfo poiInfo = (PoiInfo) ((Adapter) v.getAdapter()).getItem(pos);
				LocationBean lb = new LocationBean();
				lb.setAddress(poiInfo.address);
				lb.setName(poiInfo.name);
				lb.setLat(poiInfo.location.latitude);
				lb.setLng(poiInfo.location.longitude);
				lb.setPoiId(poiInfo.uid);

				Intent i = null;
				switch (from) {
				case 0:
					i = new Intent(ChooseStreetActivity.this,
							AddReceiveAddress.class);
					break;
				case 1:
					i = new Intent(ChooseStreetActivity.this,
							ShoppingAddressManage.class);
					break;
				default:
					i = new Intent(ChooseStreetActivity.this,
							ShoppingAddressManage.class);
					break;
				}
				i.putExtra("poiInfo", lb);
				// Result code 17 tells the caller a place was chosen; the intent's target class
				// only matters to a caller that reads it.
				ChooseStreetActivity.this.setResult(17, i);
				ChooseStreetActivity.this.finish();
			}
		});
	}

	/*** 获取当前位置信息 */
	private void getLocation() {
		// Listeners are registered and initLocation runs only once per activity; later calls just
		// restart location.
		if (locationUtil == null) {
			locationUtil = GetLocationUtil.getInstance();
			locationUtil.setGetPoiByGeoCodeListener(new GetLocationUtil.GetPoiByGeoCodeListener() {
				@Override
				public void onSuccess(List<PoiInfo> pois) {
					// A null POI list leaves any earlier adapter in place.
					if (pois != null) {
						poi_list.setAdapter(new PoiListAdapter(ChooseStreetActivity.this,
								pois, true));
					}
					if (loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
				}

				@Override
				public void onFaile() {
					Tools.showToast(ChooseStreetActivity.this, "位置获取失败");
					if (loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
				}
			});

			locationUtil.setGetLocationResultListener(new GetLocationUtil.GetLocationResultListener() {
				@Override
				public void onSuccess(BDLocation location) {
					if (loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					// A fix with no address is ignored and location keeps running, though the
					// dialog is already gone.
					if (location != null && location.getAddress() != null
							&& !location.getAddress().equals("")) {
						CommonApplication.baseLocation = location;
						locationUtil.stopLoc();
						// Example: lat "22.5" and lng "114.0" mark (22.5, 114.0), while the device
						// fix is only stored in baseLocation.
						if (latStr != null && !latStr.equals("") && lngStr != null
								&& !lngStr.equals("")) {
							double lat = Double.parseDouble(latStr);
							double lng = Double.parseDouble(lngStr);
							markPoint(lat, lng);
						} else {
							markPoint(location.getLatitude(),
									location.getLongitude());
						}
					}
				}

				@Override
				public void onFaile() {
					// Clears the shared location so other screens do not use a stale fix.
					CommonApplication.baseLocation = null;
					if (loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
				}
			});
			locationUtil.initLocation(this, true);
		}
		locationUtil.start();
	}

	/*** 在地图上标记出一个点 */
	public void markPoint(double lat, double lng) {
		// Unlike a map tap, this does not clear the map first, so earlier markers stay.
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(new LatLng(lat, lng));
		mBaiduMap.animateMapStatus(u);
		LatLng latLng = new LatLng(lat, lng);
		// 构建Marker图标
		BitmapDescriptor bitmap = BitmapDescriptorFactory
				.fromResource(R.drawable.current_loc);
		// 构建MarkerOption，用于在地图上添加Marker
		MarkerOptions option = new MarkerOptions().icon(bitmap).position(latLng);
		// 在地图上添加Marker，并显示
		mBaiduMap.addOverlay(option);
		// locationUtil is set here because markPoint is only called from its own location
		// callback.
		locationUtil.getGeoCoder(latLng);
	}

	/**
	 * Field initialiser runs before onCreate, but mBaiduMap is only read when a tap arrives, after
	 * the map is set up.
	 */
	BaiduMap.OnMapClickListener onMapClickListener = new BaiduMap.OnMapClickListener() {

		@Override
		public boolean onMapPoiClick(MapPoi arg0) {
			// Returning false leaves POI-label taps unhandled here.
			return false;
		}

		@Override
		public void onMapClick(LatLng arg0) {
			// 构建Marker图标
			BitmapDescriptor bitmap = BitmapDescriptorFactory
					.fromResource(R.drawable.current_loc);
			// 构建MarkerOption，用于在地图上添加Marker
			MarkerOptions option = new MarkerOptions().icon(bitmap).position(arg0);
			// 在地图上添加Marker，并显示
			mBaiduMap.clear();
			mBaiduMap.addOverlay(option);
			// A tap can arrive before getLocation has created the helper.
			if (locationUtil != null) {
				locationUtil.getGeoCoder(arg0);
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.cancel_txt:
			finish();
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		// The map is paused before the activity, the reverse of the order in onResume.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Stops location updates so callbacks do not reach a destroyed activity.
		if (locationUtil != null) {
			locationUtil.stopLoc();
		}
		mMapView.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case 17:
			if (data != null) {
				// The search screen must put a Serializable LocationBean under "poiInfo"; it is
				// passed on unchanged with the same code 17.
				LocationBean lb = (LocationBean) data.getExtras().getSerializable("poiInfo");
				Intent i = new Intent(ChooseStreetActivity.this,
						ShoppingAddressManage.class);
				i.putExtra("poiInfo", lb);
				ChooseStreetActivity.this.setResult(17, i);
				ChooseStreetActivity.this.finish();
			}
			break;
		default:
			break;
		}
	}
}
