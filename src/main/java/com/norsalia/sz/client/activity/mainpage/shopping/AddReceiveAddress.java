/*
 * Collects a new delivery address and sends it to the server. Province and city stay fixed at the
 * configured values, and the user picks only the area, from a list loaded from the local table or
 * the server. A map pick fills locationBean, which saving requires. saveAddress validates the
 * fields in order and starts AddOrModifyAddressAsyncTask, and addAddressResult either closes the
 * screen or shows the server's message.
 */
package com.norsalia.sz.client.activity.mainpage.shopping;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norsalia.jy.base.model.AreaInfoModel;
import com.norsalia.jy.base.utils.Tools;
import com.norsalia.sz.client.activity.mainpage.shopping.adapter.AreaListAdapter;
import com.norsalia.sz.client.activity.mainpage.shopping.net.AddOrModifyAddressAsyncTask;
import com.norsalia.sz.client.activity.mainpage.shopping.net.QueryAreaAsyncTask;
import com.norsalia.sz.client.activity.mainpage.user.ChooseStreetActivity;
import com.norsalia.sz.client.activity.mainpage.user.model.AddAddressModel;
import com.norsalia.sz.client.activity.mainpage.user.model.LocationBean;
import com.norsalia.sz.client.common.BaseActivity;
import com.norsalia.sz.client.common.DBHelper;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.main.R;

import java.util.ArrayList;

/**
 * 新增收货地址：收货人、电话、所在区（省市取XFJYUtils的本地配置，区用QueryAreaAsyncTask查本市已开通的区，
 * 结果缓存在DBHelper的area_info表）、
 * 地图选点（ChooseStreetActivity，from=0，结果码17带回poiInfo）、详细地址、是否默认。
 * 保存成功后以结果码1返回。
 */
public class AddReceiveAddress extends BaseActivity implements View.OnClickListener,
		QueryAreaAsyncTask.GetAreaListener, AdapterView.OnItemClickListener,
		AddOrModifyAddressAsyncTask.AddAddresssListener {
	/** QueryAreaAsyncTask的标识：查询区 */
	private static final int AREA_FLAG = 3;
	/** 地图选点的请求码和结果码 */
	private static final int CHOOSE_STREET_CODE = 17;
	/**
	 * Request code for the location permission prompt; onRequestPermissionsResult acts only on
	 * this value.
	 */
	private static final int LOCATION_PERMISSION_CODE = 1;

	private EditText nameEdit;
	private EditText mobileEdit;
	private EditText addressDetailEdit;
	private TextView areaText;
	private TextView chooseStreetText;
	private CheckBox defaultAddressCheck;
	private TextView saveBtn;
	private ListView areaListView;

	private ArrayList<AreaInfoModel> areaInfoModels = new ArrayList<AreaInfoModel>();
	private AreaListAdapter areaListAdapter;
	/**
	 * Only areaKey and areaName are ever reassigned, in onItemClick; the province and city keep
	 * their configured values for the whole screen.
	 */
	private String proviceKey = XFJYUtils.PROVICE_CODE;
	private String proviceName = XFJYUtils.PROVICE_NAME;
	private String cityKey = XFJYUtils.CITY_CODE;
	private String cityName = XFJYUtils.CITY_NAME;
	private String areaKey = XFJYUtils.AREA_CODE;
	private String areaName = XFJYUtils.AREA_NAME;

	/**
	 * Null until the map screen returns a pick; saveAddress refuses to submit while it is null.
	 */
	private LocationBean locationBean;
	/**
	 * Created lazily by getDbHelper and closed in onDestroy only if it was created.
	 */
	private DBHelper dbHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initBaseView and initView, because both look up views in
		// it.
		setContentView(R.layout.add_receive_address);
		setClickListener(this);
		initBaseView();
		initView();
	}

	private void initView() {
		setTitleText("新增收货地址");
		showLeftImg(R.drawable.bbs_return);
		nameEdit = (EditText) findViewById(R.id.name);
		mobileEdit = (EditText) findViewById(R.id.mobile_number);
		addressDetailEdit = (EditText) findViewById(R.id.addr_detail_edit);
		areaText = (TextView) findViewById(R.id.area_text);
		chooseStreetText = (TextView) findViewById(R.id.choose_street);
		defaultAddressCheck = (CheckBox) findViewById(R.id.default_address_check);
		saveBtn = (TextView) findViewById(R.id.save_btn);
		areaListView = (ListView) findViewById(R.id.area_list);
		areaListAdapter = new AreaListAdapter(this, areaInfoModels);
		areaListView.setAdapter(areaListAdapter);
		areaListView.setOnItemClickListener(this);
		areaText.setOnClickListener(this);
		chooseStreetText.setOnClickListener(this);
		saveBtn.setOnClickListener(this);
		showAreaText();
	}

	private void showAreaText() {
		StringBuilder sb = new StringBuilder();
		// Names that are null or the literal "null" are skipped. For example, province "A", city
		// "B" and area "null" show as "AB", and if all three are skipped the prompt text is shown
		// instead.
		for (String name : new String[] { proviceName, cityName, areaName }) {
			if (name != null && !name.equals("null")) {
				sb.append(name);
			}
		}
		areaText.setText(sb.length() > 0 ? sb.toString() : "请选择所在地区");
	}

	/**
	 * 查询本市下已开通的区：先读本地缓存（DBHelper的area_info表），没有再向服务器查询。
	 */
	private void queryArea() {
		ArrayList<AreaInfoModel> cached = getDbHelper().getCityByPID(cityKey);
		// A non-empty cache is used as is, so the server is queried only when no rows are stored
		// for this city.
		if (cached.size() > 0) {
			showAreaList(cached);
			return;
		}
		QueryAreaAsyncTask queryAreaAsyncTask = new QueryAreaAsyncTask(this, AREA_FLAG);
		queryAreaAsyncTask.setGetAreaListener(this);
		queryAreaAsyncTask.execute(cityKey);
	}

	private DBHelper getDbHelper() {
		if (dbHelper == null) {
			dbHelper = new DBHelper(this);
		}
		return dbHelper;
	}

	@Override
	public void getAreaResult(ArrayList<AreaInfoModel> result, int flag) {
		// 服务器没给上级id时补上，便于按上级缓存
		for (AreaInfoModel model : result) {
			// Missing parent ids are set to cityKey before the rows are stored, so the
			// getCityByPID(cityKey) lookup in queryArea can find them on the next tap. The flag
			// argument is not used here.
			if (model.getpId() == null || model.getpId().equals("") || model.getpId().equals("null")) {
				model.setpId(cityKey);
			}
		}
		getDbHelper().insertToAreaInfo(result);
		showAreaList(result);
	}

	private void showAreaList(ArrayList<AreaInfoModel> models) {
		// An empty result hides the list but leaves the earlier entries in areaInfoModels.
		if (models.size() == 0) {
			Tools.showToast(this, "暂无其他可选地区");
			areaListView.setVisibility(View.GONE);
			return;
		}
		// The list is refilled in place rather than replaced, because the adapter was built on
		// this same areaInfoModels object and would not see a new one.
		areaInfoModels.clear();
		areaInfoModels.addAll(models);
		areaListAdapter.notifyDataSetChanged();
		areaListView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only the area changes; the province and city keep their values, and the list closes
		// after a pick.
		AreaInfoModel model = (AreaInfoModel) parent.getAdapter().getItem(position);
		areaKey = model.getId();
		areaName = model.getAreaName();
		areaListView.setVisibility(View.GONE);
		showAreaText();
	}

	/** 地图选点，需要定位权限（拒绝时仍可手动选点） */
	private void chooseStreet() {
		String[] permissions = new String[] { Manifest.permission.ACCESS_FINE_LOCATION };
		if (Tools.selfPermissionGrantedReturnBoolean(this, permissions)) {
			jumpToChooseStreet();
		} else {
			// The answer arrives later in onRequestPermissionsResult, which opens the map screen.
			ActivityCompat.requestPermissions(this, permissions, LOCATION_PERMISSION_CODE);
		}
	}

	private void jumpToChooseStreet() {
		Intent intent = new Intent(this, ChooseStreetActivity.class);
		intent.putExtra("from", 0);
		if (locationBean != null) {
			// The coordinates of the last pick are passed as strings only when a pick already
			// exists.
			intent.putExtra("lat", String.valueOf(locationBean.getLat()));
			intent.putExtra("lng", String.valueOf(locationBean.getLng()));
		}
		startActivityForResult(intent, CHOOSE_STREET_CODE);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == LOCATION_PERMISSION_CODE) {
			// The map screen opens whether or not permission was granted; a refusal only adds a
			// toast.
			if (!Tools.isAllGranted(this, grantResults)) {
				Tools.showToast(getApplicationContext(), "未获取到定位权限");
			}
			jumpToChooseStreet();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The match is on the result code 17, not on the request code, so any screen that returns
		// result 17 with a poiInfo extra updates the pick.
		if (resultCode == CHOOSE_STREET_CODE && data != null && data.getExtras() != null) {
			LocationBean lb = (LocationBean) data.getExtras().getSerializable("poiInfo");
			if (lb != null) {
				locationBean = lb;
				chooseStreetText.setText(lb.getName());
			}
		}
	}

	/** 校验后提交新地址 */
	private void saveAddress() {
		String userName = nameEdit.getText().toString().trim();
		String telPhone = mobileEdit.getText().toString().trim();
		String addressDetail = addressDetailEdit.getText().toString().trim();
		String info = null;
		// The checks run in order and only the first failure is shown. For example, an empty name
		// together with a malformed phone reports just the name.
		if (userName.equals("")) {
			info = "请输入收货人姓名";
		} else if (telPhone.equals("")) {
			info = "请输入收货人电话";
		} else if (!Tools.checkPhone(telPhone)) {
			info = "手机号码格式不正确";
		} else if (locationBean == null) {
			info = "请选择街道信息";
		} else if (addressDetail.equals("")) {
			info = "请输入详细地址";
		}
		if (info != null) {
			Tools.showToast(this, info);
			return;
		}
		// The province and city sent are always the configured ones; only the area and the map
		// location come from the user.
		AddOrModifyAddressAsyncTask task = new AddOrModifyAddressAsyncTask(this, telPhone, "",
				addressDetail, userName, proviceName, cityName, areaName, proviceKey, cityKey,
				areaKey, 1, "", "", "", "", "", locationBean, defaultAddressCheck.isChecked());
		task.setAddAddressListener(this);
		// The (Void) null cast passes a single null parameter to the varargs execute.
		task.execute((Void) null);
	}

	@Override
	public void addAddressResult(AddAddressModel addressModel) {
		// Only "0" counts as success, and result code 1 tells the caller that an address was
		// added.
		if ("0".equals(addressModel.getResultcode())) {
			Tools.showToast(this, "地址添加成功");
			setResult(1, new Intent());
			finish();
		} else {
			String desc = addressModel.getResultdesc();
			// A null or empty server description falls back to a generic failure message.
			Tools.showToast(this, desc != null && !desc.equals("") ? desc : "添加失败,请重试");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_img:
			// The back button first closes an open area list, and only a second press leaves the
			// screen.
			if (areaListView.getVisibility() == View.VISIBLE) {
				areaListView.setVisibility(View.GONE);
			} else {
				finish();
			}
			break;
		case R.id.area_text:
			queryArea();
			break;
		case R.id.choose_street:
			chooseStreet();
			break;
		case R.id.save_btn:
			saveAddress();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dbHelper != null) {
			dbHelper.close();
		}
	}
}
