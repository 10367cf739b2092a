/*
 * Gathers Baidu map services behind one shared instance: device location, POI keyword search in a
 * city, reverse geocoding of a point to nearby POIs, and navigation through the Baidu Map app or
 * its web page. Each request reports through its own single listener field, so a caller sets that
 * listener before starting the request, and a later setter call replaces the earlier one. Location
 * follows initLocation, then start, then stopLoc, with MyLocationListener turning each result into
 * onSuccess or onFaile. Web navigation starts from the location stored in
 * CommonApplication.baseLocation.
 */
package com.norsalia.sz.client.common;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.norsalia.jy.base.utils.Tools;

import java.io.File;
import java.net.URISyntaxException;
import java.util.List;

@SuppressLint("SdCardPath")
public class GetLocationUtil {
	/**
	 * Created on the first getInstance call and then returned to every caller, so all callers
	 * share the listener fields below.
	 */
	public static GetLocationUtil instance;
	private LocationClient mLocationClient;
    /**
     * 1000*60*5 = 300000 ms, one location request every five minutes.
     */
    int span = 1000*60*5;
    private GetLocationResultListener getLocationResultListener;
    private GetPoiByGeoCodeListener getPoiByGeoCodeListener;
    public static GetLocationUtil getInstance(){
    	if(instance == null){
    		instance = new GetLocationUtil();
    	}
    	return instance;
    }
    /**
     * Uses the application's client in place of any client built by initLocation. It sets only
     * mode, coordinate type, interval and address, then starts; no listener is registered here.
     */
    public void startLoc(){
    	mLocationClient = CommonApplication.mLocationClient;
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);//设置定位模式
        option.setCoorType("bd09ll");//返回的定位结果是百度经纬度
        option.setScanSpan(span);//设置发起定位请求的间隔时间
        option.setIsNeedAddress(true);//返回的定位结果包含地址信息
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }
    /** 
	 * @param context
	 * @param isGetMore 为 true 时按 span 间隔持续定位，否则只定位一次
	 */
    public void initLocation(Context context,boolean isGetMore){
        // Each call builds a new client and registers a new MyLocationListener; nothing runs until
        // start() is called.
        mLocationClient = new LocationClient(context);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);//设置定位模式
        option.setCoorType("bd09ll");//返回的定位结果是百度经纬度
        if(isGetMore){
            option.setScanSpan(span);//设置发起定位请求的间隔时间
        }else{
            option.setScanSpan(0);
        }
        option.setIsNeedAddress(true);//返回的定位结果包含地址信息
        option.setOpenGps(true);
        option.setLocationNotify(true);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        mLocationClient.registerLocationListener( new MyLocationListener() );
        mLocationClient.setLocOption(option);
    }
    public void start(){
        // Does nothing when initLocation has not run or the client is already running, so repeated
        // calls are harmless.
        if(mLocationClient!=null&&!mLocationClient.isStarted()){
            mLocationClient.start();
        }
    }
    public void stopLoc(){
    	if(mLocationClient!=null&&mLocationClient.isStarted()){
    		mLocationClient.stop();
    	}
    }
    /*******************************************************百度地图定位****************************************************************/
    
    public class MyLocationListener implements BDLocationListener{
    	
		@Override
		public void onReceiveLocation(BDLocation location) {
			// GPS, network and type 66 results go to onSuccess and every other type goes to
			// onFaile. getLocationResultListener must therefore be set before the first result
			// arrives.
			if (location.getLocType() == BDLocation.TypeGpsLocation) {
				 /*定位结果是通过GPS获得的*/
				getLocationResultListener.onSuccess(location);
            }else if(location.getLocType()==BDLocation.TypeNetWorkLocation){
            	 /*定位结果是通过网络获得的*/
				getLocationResultListener.onSuccess(location);
            }else if(location.getLocType() == 66){
            	/*定位结果是上一次定位的结果*/
            	getLocationResultListener.onSuccess(location);
            }else if(location.getLocType() == BDLocation.TypeServerError){  
            	/*服务端无法识别问题*/
            	getLocationResultListener.onFaile();
            }else if(location.getLocType() == BDLocation.TypeNetWorkException){  
            	/*网络异常导致定位失败*/
            	getLocationResultListener.onFaile();
            }else if(location.getLocType() == BDLocation.TypeCriteriaException){  
            	/*无法获取有效的定位依据*/
            	getLocationResultListener.onFaile();
            }else{
            	getLocationResultListener.onFaile();
            }
		}
    }
    public GetLocationResultListener getGetLocationResultListener() {
		return getLocationResultListener;
	}
	public void setGetLocationResultListener(
			GetLocationResultListener getLocationResultListener) {
		this.getLocationResultListener = getLocationResultListener;
	}

	public interface GetLocationResultListener{
    	public void onSuccess(BDLocation location);
    	public void onFaile();
    }

    private PoiSearch mPoiSearch;
    public void searchInCity(String city,String key,int currentPage) {
		// 初始化搜索模块，注册搜索事件监听
    	mPoiSearch = PoiSearch.newInstance();
    	mPoiSearch.setOnGetPoiSearchResultListener(poiListener);
		mPoiSearch.searchInCity(new PoiCitySearchOption().city(city)
				.keyword(XFJYUtils.AREA_NAME + key).pageNum(currentPage).pageCapacity(20));
	}

    /**
     * Every PoiResult goes to onSuccess whatever its error state, so the receiver has to check it;
     * detail results are reported through onFaile.
     */
    OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
		@Override
		public void onGetPoiResult(PoiResult result) {
			// 获取POI检索结果
			getPoiResultListener.onSuccess(result);
		}

		@Override
		public void onGetPoiDetailResult(PoiDetailResult result) {
			// 获取Place详情页检索结果
			getPoiResultListener.onFaile();
		}
	};
	private GetPoiResultListener getPoiResultListener;
	public void setGetPoiResultListener(GetPoiResultListener getPoiResultListener) {
		this.getPoiResultListener = getPoiResultListener;
	}
	public GetPoiResultListener getGetPoiResultListener() {
		return getPoiResultListener;
	}
	public interface GetPoiResultListener{
		public void onSuccess(PoiResult result);
		public void onFaile();
	}
	public void getGeoCoder(LatLng latLng){
		// A new GeoCoder per call. The answer arrives later through the callback, which reads
		// getPoiByGeoCodeListener at that moment.
		GeoCoder mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
         
         @Override
         public void onGetGeoCodeResult(GeoCodeResult result) {
            // 正向地理编码结果不使用
         }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            // A missing result, or any error code other than NO_ERROR, ends in onFaile.
            if (result == null
                || result.error != SearchResult.ERRORNO.NO_ERROR) {
            	getPoiByGeoCodeListener.onFaile();
            	return;
            }
            getPoiByGeoCodeListener.onSuccess(result.getPoiList());
        }
        
		});
		mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
	}
	public void setGetPoiByGeoCodeListener(GetPoiByGeoCodeListener getPoiByGeoCodeListener) {
		this.getPoiByGeoCodeListener = getPoiByGeoCodeListener;
	}
	public GetPoiByGeoCodeListener getGetPoiByGeoCodeListener() {
		return getPoiByGeoCodeListener;
	}
	public interface GetPoiByGeoCodeListener{
		public void onSuccess(List<PoiInfo> poiList);
		public void onFaile();
	}
	/**
	 * @param context
	 * @param endLat 终点的纬度
	 * @param endLng 终点的经度
	 * @param endName 终点名称
	 */
	public void OpenMapNavi(Context context,String startLat,String startLng,String endLat,String endLng,String startName,String endName) {
		try {
			// The destination is built from endLat, endLng and endName alone. Example: "31.2",
			// "121.5" and "Station" give destination=latlng:31.2,121.5|name:Station.
			String endP = endLat + "," + endLng;
			Intent intent = Intent
					.getIntent("intent://map/direction?" + "destination=latlng:" + endP
							+ "|name:"+endName +        //终点
							"&mode=driving&" + //导航路线方式
							"src=示例网络|示例应用#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
			// The intent is started directly; when no Baidu Map app can handle it, a
			// toast is shown instead.
			try{
				context.startActivity(intent); //启动调用
			}catch(ActivityNotFoundException e){
				Tools.showToast(context, "您未安装百度地图客户端或者百度地图客户端版本过低");
			}
		} catch (URISyntaxException e) {
			// getIntent throws this when the built string cannot be parsed as an intent URI.
			e.printStackTrace();
			Tools.showToast(context, "百度地图打开失败");
		}
	}
	//通过百度网页地图服务打开百度地图
	public void startWebNavi(Context context,double lat,double lng){
		// Does nothing when the application has no stored location; otherwise navigates from that
		// location to lat, lng.
		if (CommonApplication.baseLocation != null) {
			LatLng pt1 = new LatLng(CommonApplication.baseLocation.getLatitude(),
					CommonApplication.baseLocation.getLongitude());
			LatLng pt2 = new LatLng(lat, lng);
			NaviParaOption para = new NaviParaOption().startPoint(pt1).endPoint(pt2);
			BaiduMapNavigation.openWebBaiduMapNavi(para, context);
		}
	}
    private boolean isInstallByread(String packageName) {
        // Treats the package as installed when its /data/data directory exists.
        return new File("/data/data/" + packageName).exists();
}
}
