/*
 * Shows every forum block passed in by the starting screen as a list, taken from a serialized
 * extra under allBlockModels. Tapping the title bar's left image closes the screen. Tapping a
 * block opens BBSLocalDiscountActivity and passes that block's key as plateKey.
 */
package com.norsalia.sz.client.activity.mainpage.bbs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norsalia.sz.client.activity.mainpage.bbs.adapter.BlockListAdapter;
import com.norsalia.sz.client.activity.mainpage.bbs.model.BBSBlockModel;
import com.norsalia.sz.client.common.BaseActivity;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.main.R;

import java.util.ArrayList;

/**
 * Descrption:全部版块
 */
public class BBSAllBlockActivity extends BaseActivity implements View.OnClickListener {
    private ListView blockListView;
    private ArrayList<BBSBlockModel> allBlockModels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbs_all_block_list);
        // The extra is cast to an ArrayList of BBSBlockModel; if that entry is absent, the list
        // view is left without an adapter and shows nothing.
        allBlockModels = (ArrayList<BBSBlockModel>) getIntent().getExtras().getSerializable("allBlockModels");
        setClickListener(this);
        initBaseView();
        // initView must run before the item listener is set, because that is where blockListView
        // is looked up.
        initView();
        blockListView.setOnItemClickListener(new BlcokItemClick());
    }

    private void initView() {
        showLeftImg(R.drawable.bbs_return);
        setTitleText("全部版块");
        blockListView = (ListView) findViewById(R.id.block_list);
        if (allBlockModels != null) {
            BlockListAdapter blockListAdapter = new BlockListAdapter(this, allBlockModels);
            blockListView.setAdapter(blockListAdapter);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The left title image, set to the return drawable in initView, closes this screen.
            case R.id.title_left_img:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 全部版块条目点击事件
     */
    class BlcokItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The model is read back from the list's own adapter, so it matches the row at the
            // clicked position.
            Adapter blockListAdapter = parent.getAdapter();
            BBSBlockModel bbsBlockModel = (BBSBlockModel) blockListAdapter.getItem(position);
            Intent blockIntent = new Intent(BBSAllBlockActivity.this, BBSLocalDiscountActivity.class);
            // The target screen receives only the block key, not the whole model.
            blockIntent.putExtra("plateKey", bbsBlockModel.getKey());
            CommonApplication.startActvityWithAnim(BBSAllBlockActivity.this, blockIntent);
        }

    }
}
