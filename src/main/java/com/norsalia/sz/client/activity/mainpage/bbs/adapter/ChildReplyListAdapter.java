/*
 * Lists the replies under a comment. Each row shows the sender's name and a styled line in the
 * form "sender：回复receiver：content time". The styled line carries three TextAppearanceSpans, one
 * each for the sender, the reply body and the time label. Like BlockListAdapter, it caches one
 * inflated row per position in viewMaps instead of using convertView. refreshList appends further
 * replies and notifies the list.
 */
package com.norsalia.sz.client.activity.mainpage.bbs.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norsalia.sz.client.activity.mainpage.bbs.model.ChildReplyModel;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("InflateParams")
public class ChildReplyListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater mInflater;
    private ArrayList<ChildReplyModel> childReplyModels;
    /**
     * Holds one row view per position. Entries are never removed, so cached rows outlive any
     * change to the list.
     */
    private Map<Integer, View> viewMaps;

    @SuppressLint("UseSparseArrays")
    public ChildReplyListAdapter(Context context, ArrayList<ChildReplyModel> childReplyModels) {
        this.context = context;
        this.viewMaps = new HashMap<Integer, View>();
        this.mInflater = LayoutInflater.from(context);
        this.childReplyModels = childReplyModels;
    }

    /**
     * Appends rather than replaces. A null argument throws NullPointerException.
     */
    public void refreshList(ArrayList<ChildReplyModel> childReplyModels) {
        for (ChildReplyModel childReplyModel : childReplyModels) {
            this.childReplyModels.add(childReplyModel);
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.childReplyModels != null ? this.childReplyModels.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // When the list is null, this returns a boxed Integer 0 rather than null. An out-of-range
        // position on a non-null list throws.
        return this.childReplyModels != null ? this.childReplyModels.get(position) : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChildItemViewHolder childItemViewHolder ;
        // convertView is ignored. The cached view for this position is used if there is one;
        // otherwise a new row is inflated and stored.
        if (this.viewMaps.get(position) == null) {
            childItemViewHolder = new ChildItemViewHolder();
            convertView = mInflater.inflate(R.layout.bbs_child_reply_item, null);
            this.viewMaps.put(position, convertView);

            childItemViewHolder.replyName = (TextView) convertView.findViewById(R.id.reply_name);
            childItemViewHolder.replyContent = (TextView) convertView.findViewById(R.id.reply_content);

            convertView.setTag(childItemViewHolder);
        } else {
            convertView = this.viewMaps.get(position);
            childItemViewHolder = (ChildItemViewHolder) convertView.getTag();
        }

        ChildReplyModel childReplyModel = childReplyModels.get(position);

        String systemTime = childReplyModel.getSystemTime();
        String addTime = childReplyModel.getAddtime();

        String delayTime = CommonApplication.TimeDelay(addTime, systemTime);

        // The name view uses an ASCII colon, while the styled content uses the full-width "：" that
        // the span offsets search for.
        childItemViewHolder.replyName.setText(childReplyModel.getFromusername() + ":");
        // The reply content is passed through CommonApplication.ToDBC before use. The time label
        // is appended after a single space, which is what the last-space search later finds.
        String content = childReplyModel.getFromusername() + "：回复" +
                childReplyModel.getTousername() + "：" + CommonApplication.ToDBC(childReplyModel.getReplycontent()) + " " + delayTime;

        SpannableString styledText = new SpannableString(content);


        // Span offsets, traced for sender "Tom", receiver "Ann", content "hi" and time "5m": the
        // content is "Tom：回复Ann：hi 5m" (length 15), the first "：" is at 3, and the last space is
        // at 12. That gives style2 over [0,4) "Tom：", style0 over [5,11) "复Ann：h", and style1 over
        // [12,15) " 5m". A space inside the time label would move the last-space index into the
        // label.
        styledText.setSpan(new TextAppearanceSpan(context, R.style.style2), 0, content.indexOf("：") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        styledText.setSpan(new TextAppearanceSpan(context, R.style.style0), content.indexOf("：") + 2, content.lastIndexOf(" ") - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        styledText.setSpan(new TextAppearanceSpan(context, R.style.style1), content.lastIndexOf(" "), content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        childItemViewHolder.replyContent.setText(styledText, TextView.BufferType.SPANNABLE);


        return convertView;
    }

    private class ChildItemViewHolder {
        TextView replyName;
        TextView replyContent;
    }
}
