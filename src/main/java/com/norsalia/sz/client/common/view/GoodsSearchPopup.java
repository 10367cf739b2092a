/*
 * Shows a full-screen list of search suggestions built from the given QueryGoodsModel list.
 * Tapping a row sends that row's type name to the caller's Handler and closes the popup.
 */
package com.norsalia.sz.client.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.PopupWindow;

import com.norsalia.jy.base.view.DefineListView;
import com.norsalia.sz.client.activity.mainpage.adapter.SearchResultAdapter;
import com.norsalia.sz.client.activity.mainpage.model.QueryGoodsModel;
import com.norsalia.sz.client.main.R;

import java.util.ArrayList;

/**
 * 商品搜索关键词弹窗
 */
public class GoodsSearchPopup extends PopupWindow {

    private LayoutInflater mInflater;

    private View view;

    private Handler mHandler;

    private DefineListView searchListView;

    private Context context;

    private SearchResultAdapter searchResultAdapter;

    private ArrayList<QueryGoodsModel> queryModels;

    private String searchName;

    /**
     * The list passed in goes straight to the adapter, and the Handler must not be null because
     * every tap posts to it.
     */
    @SuppressLint("InflateParams")
    public GoodsSearchPopup(Context context, ArrayList<QueryGoodsModel> queryModels, Handler mHandler) {
        setOutsideTouchable(true);
        this.context = context;
        this.mHandler = mHandler;
		this.queryModels = queryModels;
        mInflater = LayoutInflater.from(context);
        view = mInflater.inflate(R.layout.search_pupop_main, null);
        setContentView(view);
        setWidth(LayoutParams.MATCH_PARENT);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setBackgroundDrawable(ContextCompat.getDrawable(context, org.xtwl.xfjy.base.R.drawable.half_transparent));
        // 设置弹出窗体的高
        setHeight(LayoutParams.MATCH_PARENT);
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        searchListView = (DefineListView) view.findViewById(R.id.search_listview);
        searchResultAdapter = new SearchResultAdapter(context, queryModels);
        searchListView.setAdapter(searchResultAdapter);
        searchListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped item is read from the adapter rather than from queryModels, so it is
                // the model shown in that row.
                QueryGoodsModel queryGoodsModel = (QueryGoodsModel) parent.getAdapter().getItem(position);
                searchName = queryGoodsModel.getType_name();
                // The caller's handler receives the type name as msg.obj under what 1.
                mHandler.obtainMessage(1, searchName).sendToTarget();
                dismiss();
            }
        });
    }
}
