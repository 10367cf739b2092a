/*
 * Lists recently viewed posts, showing each post's title, author, board name and a time label.
 * refreshList appends a page and notifies the list. getView reuses recycled rows through a holder
 * stored in each row's tag, and rebinds every field from the model at that position.
 */
package com.norsalia.sz.client.activity.mainpage.bbs.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norsalia.sz.client.activity.mainpage.bbs.model.BBSRecentScanTieModel;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.main.R;

import java.util.ArrayList;

public class MyRecentScanAdapter extends BaseAdapter {

    private ArrayList<BBSRecentScanTieModel> myRecentTieModels;
    private LayoutInflater mInflater;

    public MyRecentScanAdapter(Context context, ArrayList<BBSRecentScanTieModel> myRecentTieModels) {
        this.myRecentTieModels = myRecentTieModels;
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * New models are added after the existing ones. A null argument throws NullPointerException.
     */
    public void refreshList(ArrayList<BBSRecentScanTieModel> myRecentTieModels) {
        for (BBSRecentScanTieModel myRecentTieModel : myRecentTieModels) {
            this.myRecentTieModels.add(myRecentTieModel);
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null backing list reports zero rows.
        return this.myRecentTieModels != null ? this.myRecentTieModels.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null only for a null or empty list. Otherwise the position is passed straight to
        // get().
        return this.myRecentTieModels != null && this.myRecentTieModels.size() > 0 ? this.myRecentTieModels.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {
        RecentTieViewHolder recentViewHolder;
        // A new row is inflated only when there is nothing to recycle. Otherwise the cached holder
        // is read back from the tag.
        if (convertView == null) {
            recentViewHolder = new RecentTieViewHolder();
            convertView = mInflater.inflate(R.layout.bbs_recent_scan_item, null);
            recentViewHolder.tieTitle = (TextView) convertView.findViewById(R.id.title_txt);
            recentViewHolder.tieWriter = (TextView) convertView.findViewById(R.id.topic_author);
            recentViewHolder.tieContent = (TextView) convertView.findViewById(R.id.tie_bolck);
            recentViewHolder.tieDate = (TextView) convertView.findViewById(R.id.tie_date);
            convertView.setTag(recentViewHolder);

        } else {
            recentViewHolder = (RecentTieViewHolder) convertView.getTag();
        }
        BBSRecentScanTieModel myRecentTieModel = this.myRecentTieModels.get(position);
        String systemTime = myRecentTieModel.getSystemTime();
        String addTime = myRecentTieModel.getAddTime();
        // The label comes from CommonApplication.TimeDelay, using the model's own add time and
        // system time, and is recomputed on each bind.
        String delayTime = CommonApplication.TimeDelay(addTime, systemTime);

        String tieName = myRecentTieModel.getTopickTitle();
        String tieWriter = myRecentTieModel.getNickName();
        // The view named for content actually shows the board name taken from getPlateName.
        String tieContent = myRecentTieModel.getPlateName();


        recentViewHolder.tieTitle.setText(tieName);
        // The author label adds a fixed prefix to the nickname, so a null nickname is shown as the
        // text "null".
        recentViewHolder.tieWriter.setText("作者 : " + tieWriter);
        recentViewHolder.tieContent.setText(tieContent);

        recentViewHolder.tieDate.setText(delayTime);

        return convertView;
    }

    private class RecentTieViewHolder {
        private TextView tieTitle;
        private TextView tieWriter;
        private TextView tieContent;
        private TextView tieDate;
    }
}
