/*
 * Lists the user's own posts, showing each one's title, like count, comment count, board name and
 * a time label. refreshFriendsList appends a page of posts and notifies the list. getView reuses
 * recycled rows through a holder stored in the row's tag.
 */
package com.norsalia.sz.client.activity.mainpage.bbs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norsalia.sz.client.activity.mainpage.bbs.model.BBSMySendTieModel;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.main.R;

import java.util.ArrayList;

public class BBSMySendTieAdapter extends BaseAdapter {

    private ArrayList<BBSMySendTieModel> mySendTieModels;
    private LayoutInflater mInflater;

    public BBSMySendTieAdapter(Context context, ArrayList<BBSMySendTieModel> mySendTieModels) {
        this.mySendTieModels = mySendTieModels;
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * Appends the new models after the existing ones, so older pages stay in the list. A null
     * argument throws NullPointerException.
     */
    public void refreshFriendsList(ArrayList<BBSMySendTieModel> mySendTieModels) {
        for (BBSMySendTieModel mySendTieModel : mySendTieModels) {
            this.mySendTieModels.add(mySendTieModel);
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null backing list is reported as zero rows.
        return this.mySendTieModels != null ? this.mySendTieModels.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null only when the list is null or empty. An out-of-range position on a
        // non-empty list still throws.
        return this.mySendTieModels != null && this.mySendTieModels.size() > 0 ? this.mySendTieModels.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MySendTieViewHolder tieViewHolder;
        // The layout is inflated only for a new row. Recycled rows reuse the child views cached in
        // the holder.
        if (convertView == null) {
            tieViewHolder = new MySendTieViewHolder();
            convertView = mInflater.inflate(R.layout.bbs_my_write_item, null);
            tieViewHolder.tieName = (TextView) convertView.findViewById(R.id.tie_title);
            tieViewHolder.tieZan = (TextView) convertView.findViewById(R.id.tie_zan_count);
            tieViewHolder.tieComment = (TextView) convertView.findViewById(R.id.tie_comment_count);
            tieViewHolder.tieBoard = (TextView) convertView.findViewById(R.id.tie_broad);
            tieViewHolder.tieAddTime = (TextView) convertView.findViewById(R.id.date_time);
            convertView.setTag(tieViewHolder);

        } else {
            tieViewHolder = (MySendTieViewHolder) convertView.getTag();
        }
        BBSMySendTieModel mySendTieModel = this.mySendTieModels.get(position);
        String systemTime = mySendTieModel.getSystemTime();
        String addTime = mySendTieModel.getAddtime();
        // The time label is recomputed on every bind from the model's add time and system time by
        // CommonApplication.TimeDelay, so both values come from the same model rather than the
        // device clock.
        String delayTime = CommonApplication.TimeDelay(addTime, systemTime);

        String tieName = mySendTieModel.getTitle();
        String tieZan = mySendTieModel.getPraisenum();
        String tieComment = mySendTieModel.getCommentsnum();
        String tieBoard = mySendTieModel.getPlatekeyname();

        tieViewHolder.tieName.setText(tieName);
        // The like and comment counts are stored as strings in the model and shown unchanged.
        tieViewHolder.tieZan.setText(tieZan);
        tieViewHolder.tieComment.setText(tieComment);
        tieViewHolder.tieBoard.setText(tieBoard);

        tieViewHolder.tieAddTime.setText(delayTime);

        return convertView;
    }

    private class MySendTieViewHolder {
        private TextView tieName;
        private TextView tieZan;
        private TextView tieComment;
        private TextView tieBoard;
        private TextView tieAddTime;
    }
}
