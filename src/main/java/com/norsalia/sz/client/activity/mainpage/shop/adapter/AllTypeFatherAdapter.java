/*
 * Binds a list of top-level goods categories. Each row shows the category name, a grid of its
 * child categories and a "view more" area. Rows are recycled through a holder kept in the view
 * tag. Child grid adapters are cached by category key, so a row that is bound again reuses the
 * adapter it built before. Tapping "view more" or any child cell opens AllGoodsActivity_New with
 * the constructor's shop key, the key of the tapped category and a sort column.
 */
package com.norsalia.sz.client.activity.mainpage.shop.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsalia.jy.base.view.DefineGridView;
import com.norsalia.sz.client.activity.mainpage.model.GoodsTypeModel;
import com.norsalia.sz.client.activity.mainpage.shop.AllGoodsActivity_New;
import com.norsalia.sz.client.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AllTypeFatherAdapter extends BaseAdapter {

    /**
     * Held by reference, and getCount and getItem read it directly, so a caller that changes this
     * list must then call notifyDataSetChanged.
     */
    private ArrayList<GoodsTypeModel> goodsTypeModels;
    private LayoutInflater mInflater;
    private Context context;
    private String shopKey;
    /**
     * Child grid adapters keyed by category type key. getView adds entries lazily, and nothing in
     * this class removes them, so each entry keeps the child list it was built with.
     */
    private Map<String, AllTypeChildAdapter> childTypeGridAdapterMap;

    public AllTypeFatherAdapter(Context context, ArrayList<GoodsTypeModel> goodsTypeModels, String shopKey) {
        this.goodsTypeModels = goodsTypeModels;
        this.mInflater = LayoutInflater.from(context);
        this.shopKey = shopKey;
        this.context = context;

        childTypeGridAdapterMap = new HashMap<String, AllTypeChildAdapter>();
    }

    @Override
    public int getCount() {
        return goodsTypeModels.size();
    }

    @Override
    public Object getItem(int arg0) {
        return goodsTypeModels.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int pos, View convertView, ViewGroup arg2) {
        ItemViewHolder itemViewHolder;
        // A recycled row already carries its holder in its tag, so only fresh rows pay for
        // inflation and the findViewById lookups.
        if (convertView == null) {
            itemViewHolder = new ItemViewHolder();
            convertView = mInflater.inflate(R.layout.all_type_main, null);
            itemViewHolder.type_name = (TextView) convertView.findViewById(R.id.type_name);
            itemViewHolder.viewMoreGoods = (LinearLayout) convertView.findViewById(R.id.view_more_goods);
            itemViewHolder.three_type_grid = (DefineGridView) convertView.findViewById(R.id.two_type_grid);

            convertView.setTag(itemViewHolder);

        } else {
            itemViewHolder = (ItemViewHolder) convertView.getTag();
        }

        GoodsTypeModel goodsTypeModel = (GoodsTypeModel) goodsTypeModels.get(pos);
        itemViewHolder.type_name.setText(goodsTypeModel.getTypename());

        // This local shadows the field and holds only the current row's child categories.
        ArrayList<GoodsTypeModel> goodsTypeModels = goodsTypeModel.getChileGoodsTypes();
        // The cache lookup uses the type key. Two categories with the same key, such as two rows
        // both keyed "12", would share the adapter built for whichever of them was bound first.
        AllTypeChildAdapter childTypeGridAdapter = childTypeGridAdapterMap.get(goodsTypeModel.getTypeKey());
        if (childTypeGridAdapter == null) {
            childTypeGridAdapter = new AllTypeChildAdapter(context, goodsTypeModels);
            childTypeGridAdapterMap.put(goodsTypeModel.getTypeKey(), childTypeGridAdapter);
        }
        // The adapter is set on every bind because a recycled row's grid may still hold another
        // category's adapter.
        itemViewHolder.three_type_grid.setAdapter(childTypeGridAdapter);


        // The click handler reads the category from this tag when it is clicked. The tag is reset
        // on every bind, so a recycled row opens the category it currently shows.
        itemViewHolder.viewMoreGoods.setTag(goodsTypeModel);
        itemViewHolder.viewMoreGoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                GoodsTypeModel goodsTypeModel = (GoodsTypeModel) arg0.getTag();

                Intent intent = new Intent(context, AllGoodsActivity_New.class);
                intent.putExtra("shopKey", shopKey);
                intent.putExtra("type", goodsTypeModel.getTypeKey());
                // AllGoodsActivity_New reads sortcol without a null check; "2" = newest first
                intent.putExtra("sortcol", "2");
                context.startActivity(intent);
            }
        });

        // The tapped item comes from the adapter the grid holds at click time, which is this row's
        // child adapter. That is why the child's key, not the parent's, is sent as "type".
        itemViewHolder.three_type_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
                GoodsTypeModel goodsTypeModel = (GoodsTypeModel) ((Adapter) arg0.getAdapter()).getItem(pos);

                Intent intent = new Intent(context, AllGoodsActivity_New.class);
                intent.putExtra("shopKey", shopKey);
                intent.putExtra("type", goodsTypeModel.getTypeKey());
                // AllGoodsActivity_New reads sortcol without a null check; "2" = newest first
                intent.putExtra("sortcol", "2");
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    /***************************************************
     * 宿主类，用于记录convertView中的控件
     ***************************************************/
    private class ItemViewHolder {
        private TextView type_name;
        private LinearLayout viewMoreGoods;
        private DefineGridView three_type_grid;
    }
}
