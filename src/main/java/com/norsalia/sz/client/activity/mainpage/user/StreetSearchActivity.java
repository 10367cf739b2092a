/*
 * Searches points of interest in the city passed by the launcher while the user types, and lists
 * them in a pull-to-refresh list. It returns the tapped one to the caller as a LocationBean with
 * result code 17. Every text change or pull-down restarts from page 0; a pull-up asks for
 * currentPage, which the success callback advances. All requests go through one lazily created
 * GetLocationUtil whose single listener updates poiListAdapter, currentPage and the pull
 * indicators, whichever request a reply belongs to.
 */
package com.norsalia.sz.client.activity.mainpage.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;
import com.norsalia.jy.base.common.view.PullToRefreshBase;
import com.norsalia.jy.base.common.view.PullToRefreshListView;
import com.norsalia.sz.client.activity.mainpage.user.model.LocationBean;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.GetLocationUtil;
import com.norsalia.sz.client.main.R;

public class StreetSearchActivity extends Activity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView>{

	private PullToRefreshListView pullToRefreshListView;
	private ListView locationList;
	private EditText search_input_edit;
	private GetLocationUtil getLocationUtil;
	private String city;
	private PoiListAdapter poiListAdapter;
	/**
	 * The page number the next search will ask for. A fresh search resets it to 0, and a reply
	 * with POIs sets it to the returned page plus one.
	 */
	private int currentPage = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		city = getIntent().getExtras().getString("city");
		setContentView(R.layout.location_search);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.cancel_txt).setOnClickListener(this);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.location_list);
		// Only a pull-up gesture loads the next page; scrolling to the bottom does not.
		pullToRefreshListView.setPullLoadEnabled(true);
		pullToRefreshListView.setScrollLoadEnabled(false);
		pullToRefreshListView.setOnRefreshListener(this);
		locationList = pullToRefreshListView.getRefreshableView();
		locationList.setDivider(ContextCompat.getDrawable(this, R.drawable.fg));
		locationList.setDividerHeight(1);

		search_input_edit = (EditText) findViewById(R.id.search_input_edit);
		search_input_edit.setHint("输入街道，小区或您想搜索的关键字");
		search_input_edit.addTextChangedListener(tw);

		locationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> v, View arg1, int pos,
									long arg3) {
				// The adapter item is cast to PoiInfo, and its address, name, coordinates and uid
				// are copied into a LocationBean for the caller.
				PoiInfo poiInfo = (PoiInfo) ((Adapter) v.getAdapter()).getItem(pos);
				LocationBean lb = new LocationBean();
				lb.setAddress(poiInfo.address);
				lb.setName(poiInfo.name);
				lb.setLat(poiInfo.location.latitude);
				lb.setLng(poiInfo.location.longitude);
				lb.setPoiId(poiInfo.uid);
				Intent resultIntent = new Intent(StreetSearchActivity.this, ChooseStreetActivity.class);
				resultIntent.putExtra("poiInfo", lb);
				// The caller receives the bean under "poiInfo" with result code 17.
				setResult(17, resultIntent);
				finish();
			}
		});
	}
	private TextWatcher tw =new TextWatcher(){

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
									  int arg3) {

		}

		@Override
		public void afterTextChanged(Editable arg0) {
			// Every edit, including clearing the field, starts a new search from page 0 with the
			// whole current text.
			getLocationByName(true, arg0.toString());
		}
	};

	private void getLocationByName(boolean isRefresh, String searchName) {
		if (isRefresh) {
			// Dropping the adapter makes the next reply build a new list; the old rows stay on
			// screen until that reply arrives.
			poiListAdapter = null;
			currentPage = 0;
		}
		// The utility and its listener are created once; later searches reuse them, so every reply
		// goes through the same callback.
		if (getLocationUtil == null) {
			getLocationUtil = new GetLocationUtil();
			getLocationUtil.setGetPoiResultListener(new GetLocationUtil.GetPoiResultListener() {

				@Override
				public void onSuccess(PoiResult result) {
					boolean hasMoreData = true;
					if (result.getAllPoi() != null) {
						// The page counter moves past the page that came back only when it has
						// POIs, so a pull-up after an empty page asks for the same page again.
						currentPage = result.getCurrentPageNum() + 1;
						// A first page starts the list afresh, so an earlier keyword's reply that
						// arrives late is replaced rather than appended to.
						if (poiListAdapter == null || result.getCurrentPageNum() == 0) {
							poiListAdapter = new PoiListAdapter(StreetSearchActivity.this, result.getAllPoi(), false);
							locationList.setAdapter(poiListAdapter);
						} else {
							poiListAdapter.loadMore(result.getAllPoi());
						}
						// A page with fewer than 10 POIs counts as the last one. For example, 10
						// results allow another pull-up, while 7 results do not.
						if (result.getAllPoi().size() >= 10) {
							hasMoreData = true;
						} else {
							hasMoreData = false;
						}
					} else if (poiListAdapter == null) {
						locationList.setAdapter(null);
						hasMoreData = false;
					}
					// Runs even when the result has no POIs, so the pull indicators always stop.
					setRefreshViewState(hasMoreData);
				}

				@Override
				public void onFaile() {
					// Failure leaves hasMoreData true and currentPage unchanged, so a later
					// pull-up retries the same page.
					setRefreshViewState(true);
					Toast.makeText(StreetSearchActivity.this, "搜索失败，请稍后重试", Toast.LENGTH_SHORT).show();
				}
			});
		}
		getLocationUtil.searchInCity(city, searchName, currentPage);
	}

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		getLocationByName(true, search_input_edit.getText().toString());
	}

	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		// A pull-up keeps the adapter and continues from currentPage with the same text.
		getLocationByName(false, search_input_edit.getText().toString());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.cancel_txt:
			finish();
			break;
		default:
			break;
		}
	}

	public void setRefreshViewState(boolean hasMoreData) {
		// Both indicators are stopped whichever gesture started the request, and the label shows
		// the time from formatDateTime.
		pullToRefreshListView.onPullDownRefreshComplete();
		pullToRefreshListView.onPullUpRefreshComplete();
		pullToRefreshListView.setHasMoreData(hasMoreData);
		pullToRefreshListView.setLastUpdatedLabel(CommonApplication.formatDateTime());
	}
}
