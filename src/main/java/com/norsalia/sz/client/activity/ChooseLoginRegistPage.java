/*
 * Hosts a two-page login and register pager with tab labels and an animated cursor under them.
 * initView puts a LoginView at page 0 and a RegistView at page 1. Tapping a label or swiping
 * selects a page. MyOnPageChangeListener then recolours both labels and slides the cursor by half
 * the screen width. The activity closes when the back image is tapped or when the register view
 * reports a result.
 */
package com.norsalia.sz.client.activity;

import android.app.Activity;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsalia.sz.client.activity.mainpage.user.adapter.UserFavViewAdapter;
import com.norsalia.sz.client.main.R;

import java.util.ArrayList;

public class ChooseLoginRegistPage extends Activity implements RegistView.RegistResultListener, View.OnClickListener {

    private TextView loginText;
    private TextView registText;

    private ImageView back_img;
    private ImageView cursor;
    /**
     * Screen width in pixels, read once in InitImageView; half of it is how far the cursor moves
     * between the two tabs.
     */
    private int screenW;

    private ArrayList<View> views;
    private ViewPager loginViewPager;
    private LoginView loginView;
    private RegistView registView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_login_regist_page);
        // The list must exist before initView runs, because initView fills it.
        views = new ArrayList<View>();
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        loginViewPager = (ViewPager) findViewById(R.id.login_viewpager);
        loginText = (TextView) findViewById(R.id.login_text);
        registText = (TextView) findViewById(R.id.regist_text);
        back_img = (ImageView) findViewById(R.id.back_img);
        back_img.setOnClickListener(this);
        // Must run before any page change, since the listener reads screenW and cursor.
        InitImageView();
        loginView = new LoginView(this);
        registView = new RegistView(this);
        registView.setRegistResultListener(this);
        // Index order matters: page 0 is login and page 1 is register, matching the cases in
        // onPageSelected and onClick.
        views.add(0, loginView);
        views.add(1, registView);
        loginViewPager.setAdapter(new UserFavViewAdapter(views));
        loginViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        loginText.setOnClickListener(this);
        registText.setOnClickListener(this);
    }

    /**
     * 初始化动画
     */
    private void InitImageView() {

        cursor = (ImageView) findViewById(R.id.cursor);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenW = dm.widthPixels;

        Matrix matrix = new Matrix();
        // Shifts the image by half the screen width; on a 1080-pixel screen that is 540 pixels.
        matrix.postTranslate(screenW / 2, 0);
        cursor.setImageMatrix(matrix);// 设置动画初始位置
    }

    @Override
    public void registResult(boolean isSuccess, String accountPhone) {
        // Closes the page whether or not registration succeeded; the phone number is not used
        // here.
        finish();
    }

    /**
     * @description 动画切换监听事件
     */
    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int id) {
            Animation animation = null;
            switch (id) {
            case 0:
                loginText.setTextColor(ContextCompat.getColor(ChooseLoginRegistPage.this, R.color.user_center_login_color));
                registText.setTextColor(ContextCompat.getColor(ChooseLoginRegistPage.this, R.color.change_login_color));
                // Moves the cursor from the half-width offset back to zero, for example from 540
                // to 0 on a 1080-pixel screen.
                animation = new TranslateAnimation(screenW / 2 , 0, 0, 0);
                break;
            case 1:
                registText.setTextColor(ContextCompat.getColor(ChooseLoginRegistPage.this, R.color.user_center_login_color));
                loginText.setTextColor(ContextCompat.getColor(ChooseLoginRegistPage.this, R.color.change_login_color));
                // Moves the cursor from zero to the half-width offset, for example from 0 to 540
                // on a 1080-pixel screen.
                animation = new TranslateAnimation(0, screenW / 2 , 0, 0);
                break;
            }
            // Fill-after keeps the cursor at its end offset after the 300 ms run, instead of
            // letting it snap back.
            animation.setFillAfter(true);
            animation.setDuration(300);
            cursor.startAnimation(animation);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.login_text:
                // Smooth-scrolls to the page; the change listener then updates the colours and the
                // cursor, so taps and swipes follow the same path.
                loginViewPager.setCurrentItem(0, true);
                break;
            case R.id.regist_text:
                loginViewPager.setCurrentItem(1, true);
                break;
            default:
                break;
        }
    }
}
