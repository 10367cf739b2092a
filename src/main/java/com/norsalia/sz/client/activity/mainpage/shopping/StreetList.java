/*
 * Shows the streets under a previously chosen town and returns the user's pick to the calling
 * screen. The town arrives as the serializable receiveAddressModel extra, and its child list fills
 * the list view. An item click sends back both the street and the town with result code 10, then
 * closes the screen.
 */
package com.norsalia.sz.client.activity.mainpage.shopping;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norsalia.sz.client.activity.mainpage.shopping.adapter.AreaListAdapter_New;
import com.norsalia.sz.client.activity.mainpage.shopping.model.ReceiveAddressModel;
import com.norsalia.sz.client.common.BaseActivity;
import com.norsalia.sz.client.main.R;

import java.util.ArrayList;

public class StreetList extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
    private ListView streetList;
    private AreaListAdapter_New areaListAdapter;
    private ArrayList<ReceiveAddressModel> childAddressModels;
    private ReceiveAddressModel zhenReceiveAddressModel;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        zhenReceiveAddressModel = (ReceiveAddressModel) getIntent().getExtras().getSerializable("receiveAddressModel");
        // The list shown is the town's child models; the extras bundle and the model must be
        // non-null here.
        childAddressModels = zhenReceiveAddressModel.getReceiveAddressModels();
        setContentView(R.layout.provice_list);
        setClickListener(this);
        initBaseView();
        initView();
    }

    private void initView() {
        showLeftImg(R.drawable.bbs_return);
        setTitleText("街道");
        streetList = (ListView) findViewById(R.id.provice_list);
        streetList.setOnItemClickListener(this);
        // On the first call the adapter is null, so it is created and attached; later calls only
        // refresh it.
        if(areaListAdapter == null) {
            areaListAdapter = new AreaListAdapter_New(this, childAddressModels,false);
            streetList.setAdapter(areaListAdapter);
        }else{
            areaListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.title_left_img:
            finish();
            break;
        default:
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is taken from the adapter, so position maps directly to a street model.
        ReceiveAddressModel streetAddressModel = (ReceiveAddressModel)parent.getAdapter().getItem(position);
        // This intent is handed back as result data, not started, so its target class plays no
        // part in delivery.
        Intent intent = new Intent(StreetList.this, AreaList_New.class);
        //将选择到的区放回
        intent.putExtra("streetAddressModel", streetAddressModel);
        //将市将区时的对象数据返回
        intent.putExtra("zhenReceiveAddressModel", zhenReceiveAddressModel);
        // Result code 10 is the value the caller checks to read both extras.
        setResult(10, intent);
        finish();
    }

}
