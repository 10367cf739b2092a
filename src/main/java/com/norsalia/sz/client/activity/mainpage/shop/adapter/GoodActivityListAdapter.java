/*
 * Binds shop activity rows: an icon loaded with Picasso, the discount text, the activity name and
 * a rule description rendered from HTML. Rows are recycled with a holder in the view tag. The list
 * is held by reference, and this class has no methods that change it.
 */
package com.norsalia.sz.client.activity.mainpage.shop.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.norsalia.sz.client.activity.mainpage.shop.model.ActivityListModel;
import com.norsalia.sz.client.main.R;

import java.util.ArrayList;

public class GoodActivityListAdapter extends BaseAdapter {

    private ArrayList<ActivityListModel> shopActivityModels;
    private LayoutInflater mInflater;

    private Context context;

    public GoodActivityListAdapter(Context context, ArrayList<ActivityListModel> shopActivityModels) {
        this.context = context;
        this.shopActivityModels = shopActivityModels;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return shopActivityModels.size();
    }

    @Override
    public Object getItem(int arg0) {
        return shopActivityModels.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int pos, View convertView, ViewGroup arg2) {
        ViewHolder viewHolder;
        // Only a fresh row is inflated. A recycled row supplies its holder from its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = mInflater.inflate(R.layout.shop_activity_list_item, null);
            viewHolder.activity_icon = (ImageView) convertView.findViewById(R.id.activity_icon);
            viewHolder.activity_des = (TextView) convertView.findViewById(R.id.activity_des);
            viewHolder.activity_title = (TextView) convertView.findViewById(R.id.activity_title);
            viewHolder.activity_des_desc = (TextView) convertView.findViewById(R.id.activity_des_desc);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ActivityListModel shopActivityModel = shopActivityModels.get(pos);

        // The default goods image shows while the icon loads and stays if loading fails.
        Picasso.with(context).load(shopActivityModel.getIcon()).placeholder(R.drawable.goods_shop_list_default_img)
                .error(R.drawable.goods_shop_list_default_img).into(viewHolder.activity_icon);

        // Appending "" turns a null value into the visible text "null" rather than passing null to
        // setText.
        viewHolder.activity_des.setText(shopActivityModel.getDiscountdescribe() + "");
        viewHolder.activity_title.setText(shopActivityModel.getActivityname() + "");
        // The rule text is parsed as HTML, so tags in it render as formatting. A null rule becomes
        // the literal "null" before parsing.
        viewHolder.activity_des_desc.setText(Html.fromHtml(shopActivityModel.getRuledesc() + ""));
        return convertView;
    }

    private class ViewHolder {
        ImageView activity_icon;
        TextView activity_title;
        TextView activity_des;
        TextView activity_des_desc;
    }
}
