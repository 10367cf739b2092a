/*
 * Shows a first-run guide as a four-page pager with a row of dot indicators. initView inflates one
 * page per drawable and creates one dot per page, and the page listener keeps the focused dot in
 * step with the selected page. onCreate marks the guide as seen right away. The enter button on
 * the last page sets the login state, opens MainTabActivity and closes the guide.
 */
package com.norsalia.sz.client.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norsalia.sz.client.activity.mainpage.adapter.AdViewPagerAdapter;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.SharedPerfenceUtils;
import com.norsalia.sz.client.main.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * app引导页面
 */
public class GuidePageActivity extends Activity implements View.OnClickListener {
    private ViewPager guideViewPager;
    private LayoutInflater mInflater;
    private ViewGroup group;

    private ImageView[] imageViews = null;
    private ImageView imageView = null;
    private List<View> views;
    private int[] imgResources = {R.drawable.guide_one, R.drawable.guide_two, R.drawable.guide_three,
        R.drawable.guide_four};
    /**
     * Holds the index of the selected page, updated in onPageSelected.
     */
    private AtomicInteger what = new AtomicInteger(0);
    private SharedPerfenceUtils sp;

    /**
     * 创建activity对象
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_page);
        initView();
        // Must come after initView, which creates sp; the guide is recorded as seen as soon as
        // this screen opens, before any page is viewed.
        sp.saveGuide();
    }

    /**
     * 实例化所有的控件
     */
    @SuppressLint("InflateParams") private void initView() {
        sp = new SharedPerfenceUtils(GuidePageActivity.this);
        mInflater = LayoutInflater.from(this);
        guideViewPager = (ViewPager) findViewById(R.id.guide_view_pager);
        group = (ViewGroup) findViewById(R.id.guide_viewgroup);
        views = new ArrayList<View>();
        // One page per drawable, so the number of pages follows imgResources.
        for (int i = 0; i < imgResources.length; i++) {
            View view = mInflater.inflate(R.layout.guide_item_img, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.guide_img);
            ImageView guide_in_img = (ImageView) view.findViewById(R.id.guide_in_img);
            imageView.setBackgroundResource(imgResources[i]);
            // Only the last page shows the enter button; every page gets the listener, but a GONE
            // view cannot be tapped.
            if (i == imgResources.length - 1) {
                guide_in_img.setVisibility(View.VISIBLE);
            } else {
                guide_in_img.setVisibility(View.GONE);
            }
            guide_in_img.setOnClickListener(this);
            views.add(view);
        }
        // A dot's index equals its page position, which onPageSelected relies on.
        imageViews = new ImageView[views.size()];
        // 小图标的代码，分页用
        for (int i = 0; i < views.size(); i++) {
            imageView = new ImageView(GuidePageActivity.this);
            // Each dot wraps its drawable and has 5-pixel margins on the left and right.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
            // 设置小图标的左右间距
            lp.setMargins(5, 0, 5, 0);
            imageView.setLayoutParams(lp);
            // 添加到小图标组合布局中
            imageViews[i] = imageView;
            // The first dot starts focused because the pager opens on page 0.
            if (i == 0) {
                imageViews[i].setImageResource(R.drawable.guide_dot_focused);
                // 将当前项设为选中状态
            } else {
                imageViews[i].setImageResource(R.drawable.guide_dot_no_focus);
            }
            group.addView(imageViews[i]);
        }
        // 初始化适配器
        guideViewPager.setAdapter(new AdViewPagerAdapter(views));
        // 设置滑动监听
        guideViewPager.setOnPageChangeListener(new GuidePageChangeListener());
    }

    private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * 滑动状态改变时调用
         */
        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        /**
         * 当前页面滑动时触发
         */
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        /**
         * 当前页面改变时调用
         */
        @Override
        public void onPageSelected(int position) {
            what.getAndSet(position);
            // Each pass marks the selected dot again and clears every other one; for position 2 of
            // 4, dots 0, 1 and 3 end unfocused and dot 2 focused.
            for (int i = 0; i < imageViews.length; i++) {
                imageViews[position]
                    .setImageResource(R.drawable.guide_dot_focused);
                if (position != i) {
                    imageViews[i]
                        .setImageResource(R.drawable.guide_dot_no_focus);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.guide_in_img:
                // Sets the shared login state to 2, then opens the main tabs with a left-push
                // transition; finish removes the guide so Back does not return to it.
                CommonApplication.USER_LOGIN_STATE = 2;
                startActivity(new Intent(this, MainTabActivity.class));
                overridePendingTransition(org.xtwl.xfjy.base.R.anim.push_left_in,
                        org.xtwl.xfjy.base.R.anim.push_left_out);
                finish();
                break;
        }

    }

}
