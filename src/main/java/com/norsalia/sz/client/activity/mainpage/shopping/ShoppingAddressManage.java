/*
 * Lets the user edit or delete one saved delivery address passed in through the launching Intent.
 * The form is filled from a UserAddressModel, and its coordinates become a LocationBean. Picking a
 * street may first request the fine-location permission and take a device fix. It then opens
 * ChooseStreetActivity, whose reply replaces that LocationBean. Saving validates the form and
 * sends an AddOrModifyAddressAsyncTask, and deleting sends a DeleteAddressAsyncTask. Either one
 * closes the screen only when the server's result code is "0".
 */
package com.norsalia.sz.client.activity.mainpage.shopping;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.norsalia.jy.base.common.Common;
import com.norsalia.jy.base.utils.Tools;
import com.norsalia.sz.client.activity.mainpage.shopping.net.AddOrModifyAddressAsyncTask;
import com.norsalia.sz.client.activity.mainpage.shopping.net.DeleteAddressAsyncTask;
import com.norsalia.sz.client.activity.mainpage.user.ChooseStreetActivity;
import com.norsalia.sz.client.activity.mainpage.user.model.AddAddressModel;
import com.norsalia.sz.client.activity.mainpage.user.model.LocationBean;
import com.norsalia.sz.client.activity.mainpage.user.model.UserAddressModel;
import com.norsalia.sz.client.common.BaseActivity;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.GetLocationUtil;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.main.R;

/***
 * 地址管理界面
 * */
public class ShoppingAddressManage extends BaseActivity implements View.OnClickListener, DeleteAddressAsyncTask.DeleteAddresssListener {

    private EditText address_detail;
    private TextView choose_street;
    private EditText mobile_number;
    private EditText nameEdit;
    private TextView save_btn;
    private CheckBox default_address_check;
    /**
     * Address being edited, read from the Intent extra "userAddressModel" in onCreate; every other
     * method dereferences it, so the extra is required.
     */
    private UserAddressModel userAddressModel;
    /**
     * Location attached to the address; stays null when the model has no coordinates and no street
     * has been picked, and modifyAddress refuses to save while it is null.
     */
    private LocationBean baseLocationBean = null;
    private Dialog loadingDialog;
    /**
     * Created lazily on the first permission grant and reused afterwards, so its result listener
     * is registered only once.
     */
    private GetLocationUtil getLocationUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before setContentView and initView because initView reads the model immediately.
        userAddressModel = (UserAddressModel) getIntent().getExtras().getSerializable("userAddressModel");
        // The layout must be set before initBaseView and initView look up their views.
        setContentView(R.layout.shopping_address_manage);
        setClickListener(this);
        initBaseView();
        initView();
    }

    private void initView() {
        loadingDialog = Common.LoadingDialog(this);
        // Both coordinates must be present to build a LocationBean; they are stored as strings, so
        // a non-numeric value makes parseDouble throw NumberFormatException here.
        if (userAddressModel.getLatitude() != null && userAddressModel.getLongitude() != null) {
            baseLocationBean = new LocationBean();
            baseLocationBean.setAddress(userAddressModel.getLbs_address());
            baseLocationBean.setLat(Double.parseDouble(userAddressModel.getLatitude()));
            baseLocationBean.setLng(Double.parseDouble(userAddressModel.getLongitude()));
            baseLocationBean.setName(userAddressModel.getLbs_name());
            baseLocationBean.setPoiId(userAddressModel.getLbs_poi_uid());
        }
        showLeftImgAndRightText(com.norsalia.sz.client.main.R.drawable.bbs_return, "删除");
        setTitleText("收货地址管理");
        choose_street = (TextView) findViewById(R.id.choose_street);
        choose_street.setOnClickListener(this);
        nameEdit = (EditText) findViewById(R.id.name);
        mobile_number = (EditText) findViewById(R.id.mobile_number);
        address_detail = (EditText) findViewById(R.id.addr_detail_edit);
        save_btn = (TextView) findViewById(R.id.save_btn);
        default_address_check = (CheckBox) findViewById(R.id.default_address_check);
        // An isDefaule value of "0" marks the default address: the box is checked and locked, so
        // it cannot be unset here.
        if (userAddressModel.getIsDefaule().equals("0")) {
            default_address_check.setChecked(true);
            default_address_check.setText("当前为默认地址");
            default_address_check.setEnabled(false);
        }
        save_btn.setOnClickListener(this);
        nameEdit.setText(userAddressModel.getUserName());
        mobile_number.setText(userAddressModel.getUserPhone());
        address_detail.setText(userAddressModel.getUserAddress());
        if (userAddressModel != null) {
            // Label priority is street name, then LBS place name, then a prompt; the literal
            // string "null" is treated the same as a missing or empty value.
            if (userAddressModel.getStreetName()!=null&&!userAddressModel.getStreetName().equals("")&&!userAddressModel.getStreetName().equals("null")) {
                choose_street.setText(userAddressModel.getStreetName());
            } else if (userAddressModel.getLbs_name() != null && !userAddressModel.getLbs_name().equals("") && !userAddressModel.getLbs_name().equals("null")) {
                choose_street.setText(userAddressModel.getLbs_name());
            } else {
                choose_street.setText("请选择街道");
            }
        } else {
            choose_street.setText("请选择街道");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.choose_street:
            {
                // The street picker opens at once when fine location is already granted; otherwise
                // request code 1 is sent and onRequestPermissionsResult continues the flow.
                String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
                boolean isPermissionGranted = Tools.selfPermissionGrantedReturnBoolean(ShoppingAddressManage.this, permissions);
                if (isPermissionGranted) {
                    jumpToChooseStreetActivity();
                } else {
                    ActivityCompat.requestPermissions(ShoppingAddressManage.this, permissions, 1);
                }
                break;
            }
            case R.id.save_btn:
                modifyAddress();
                break;

            case R.id.title_left_img:
                finish();
                break;

            // The title bar's right text is labelled "删除" in initView, so tapping it deletes.
            case R.id.title_right_text:
                deleteAddress();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // On a grant, a device fix is taken first, with the loading dialog shown until the
                // listener fires.
                if (Tools.isAllGranted(ShoppingAddressManage.this, grantResults)) {
                    loadingDialog.show();
                    if (getLocationUtil == null) {
                        getLocationUtil = new GetLocationUtil();
                        getLocationUtil.initLocation(getApplicationContext(), false);
                        getLocationUtil.setGetLocationResultListener(new GetLocationUtil.GetLocationResultListener() {
                            @Override
                            public void onSuccess(BDLocation location) {
                                // Stops updates after the first fix so the listener does not open
                                // the picker more than once per start; the fix is kept in
                                // CommonApplication.baseLocation.
                                getLocationUtil.stopLoc();
                                CommonApplication.baseLocation = location;
                                loadingDialog.dismiss();
                                jumpToChooseStreetActivity();
                            }

                            @Override
                            public void onFaile() {
                                getLocationUtil.stopLoc();
                                // Clears any earlier shared fix so stale coordinates are not used,
                                // but the picker still opens.
                                CommonApplication.baseLocation = null;
                                loadingDialog.dismiss();
                                Tools.showToast(ShoppingAddressManage.this, "定位失败");
                                jumpToChooseStreetActivity();
                            }
                        });
                    }
                    // Runs on every grant, including later ones that reuse the existing util and
                    // listener.
                    getLocationUtil.start();
                } else {
                    Tools.showToast(getApplicationContext(), "未获取到定位权限");
                    // A refused permission does not block picking; the picker opens without a
                    // fresh fix.
                    jumpToChooseStreetActivity();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    private void jumpToChooseStreetActivity() {
        Intent chooseStreetIntent = new Intent(ShoppingAddressManage.this, ChooseStreetActivity.class);
        chooseStreetIntent.putExtra("from", 1);
        // Passes the address's own coordinates as strings; either may be null when the address has
        // none.
        chooseStreetIntent.putExtra("lat", userAddressModel.getLatitude());
        chooseStreetIntent.putExtra("lng", userAddressModel.getLongitude());
        // Request code 17 is also the result code that onActivityResult checks for the chosen
        // place.
        startActivityForResult(chooseStreetIntent, 17);
    }

    /***
     * 删除地址
     */
    private void deleteAddress() {
        // The default address ("0") is never sent for deletion; the outcome of any other delete
        // arrives in deleteAddressResult.
        if (!userAddressModel.getIsDefaule().equals("0")) {
            DeleteAddressAsyncTask deleteAddressAsyncTask = new DeleteAddressAsyncTask(userAddressModel.getAddressKey());
            deleteAddressAsyncTask.setDeleteAddressListener(this);
            deleteAddressAsyncTask.execute((Void) null);
        } else {
            Toast.makeText(this, "不允许删除默认收货地址", Toast.LENGTH_SHORT).show();
        }
    }

    /***
     * 修改地址信息
     */
    private void modifyAddress() {
        String telPhone = mobile_number.getText().toString();
        String nameEditStr = nameEdit.getText().toString();
        String addressDetailStr = address_detail.getText().toString();
        String info = null;
        // Checks run in order and only the first failure is shown. For example, an empty name and
        // an empty phone produce only "请输入收货人姓名".
        if (nameEditStr.equals("")) {
            info = "请输入收货人姓名";
        } else if (telPhone.equals("")) {
            info = "请输入收货人电话";
        } else if (!Tools.checkPhone(telPhone)) {
            info = "手机号码格式不正确";
        } else if (baseLocationBean == null) {
            info = "请选择街道信息";
        }
        if (info != null && !info.equals("")) {
            Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
        } else {
            // Province, city and area come from XFJYUtils, not from the form. The existing address
            // key and the default checkbox state are sent with the edited fields and location.
            AddOrModifyAddressAsyncTask addAddressAsyncTask = new AddOrModifyAddressAsyncTask(this, telPhone, "", addressDetailStr, nameEditStr, XFJYUtils.PROVICE_NAME, XFJYUtils.CITY_NAME, XFJYUtils.AREA_NAME, XFJYUtils.PROVICE_CODE, XFJYUtils.CITY_CODE, XFJYUtils.AREA_CODE, 2, userAddressModel.getAddressKey(), "", "", "", "", baseLocationBean, default_address_check.isChecked());
            addAddressAsyncTask.setAddAddressListener(new AddOrModifyAddressAsyncTask.AddAddresssListener() {
                @Override
                public void addAddressResult(AddAddressModel addAddressModel) {
                    // A null model is reported as a connection problem. A non-null model with any
                    // code other than "0", including a null code, is reported as a failure to
                    // retry.
                    if (addAddressModel != null) {
                        String resultCode = addAddressModel.getResultcode();
                        if (resultCode != null && resultCode.equals("0")) {
                            Tools.showToast(ShoppingAddressManage.this, "地址修改成功");
                            finish();
                        } else {
                            Tools.showToast(ShoppingAddressManage.this, "修改失败,请重试");
                        }
                    } else {
                        Tools.showToast(ShoppingAddressManage.this, "修改失败,请检查连接");
                    }
                }
            });
            addAddressAsyncTask.execute((Void) null);
        }
    }

    @Override
    public void deleteAddressResult(String resultCode) {
        // Only "0" counts as success and closes the screen; any other code leaves the form open so
        // the user can try again.
        if (resultCode.equals("0")) {
            Toast.makeText(this, "地址删除成功！", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            Toast.makeText(this, "地址删除失败！", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on resultCode, not requestCode, so the chooser must finish with result code 17
        // for its pick to be applied.
        switch (resultCode) {
            case 17:
                if (data != null) {
                    LocationBean lb = (LocationBean) data.getExtras().getSerializable("poiInfo");
                    if (lb != null) {
                        // The picked place replaces the location that modifyAddress sends. The
                        // detail text is cleared because it described the previous place, and the
                        // label shows the new place name.
                        baseLocationBean = lb;
                        address_detail.setText("");
                        choose_street.setText(lb.getName());
                    }
                }
                break;

            default:
                break;
        }
    }
}
