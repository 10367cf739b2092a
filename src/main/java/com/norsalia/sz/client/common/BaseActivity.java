/*
 * Base Activity that drives a shared title bar made of a left image, left text, right image, right
 * text and a centre title. initBaseView must run after a layout containing those view ids has been
 * set; until then the fields are null and every show method or setTitleText fails. Each show
 * method sets the visibility of all four side views, so the last call fully decides the bar.
 * INVISIBLE keeps a hidden view's space in the layout, while GONE removes it.
 */
package com.norsalia.sz.client.common;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsalia.sz.client.main.R;

public class BaseActivity extends Activity{
    private ImageView rightImg;
    private ImageView leftImg;
    private TextView rightText;
    private TextView leftText;
    private TextView titleText;
    /**
     * The one listener shared by all four side views; a handler tells them apart by the clicked
     * view.
     */
    private View.OnClickListener clickListener;

    /**
     * 初始化view
     */
    public void initBaseView(){
        rightImg = (ImageView) findViewById(R.id.title_right_img);
        rightText = (TextView) findViewById(R.id.title_right_text);
        leftImg = (ImageView) findViewById(R.id.title_left_img);
        leftText = (TextView) findViewById(R.id.title_left_text);
        titleText = (TextView) findViewById(R.id.title_text);
        // The listener is attached only here, so setClickListener must be called before
        // initBaseView. Setting it later has no effect unless initBaseView runs again.
        if(getClickListener() != null){
            leftImg.setOnClickListener(getClickListener());
            leftText.setOnClickListener(getClickListener());
            rightImg.setOnClickListener(getClickListener());
            rightText.setOnClickListener(getClickListener());
        }
    }

    /**
     * 只显示左边的文字
     * @param leftTextStr 左边文字
     */
    public void showLeftText(String leftTextStr){

        leftText.setVisibility(View.VISIBLE);
        leftText.setText(leftTextStr);
        leftImg.setVisibility(View.GONE);
        rightImg.setVisibility(View.GONE);
        rightText.setVisibility(View.INVISIBLE);
        rightText.setText(leftTextStr);

    }

    /**
     * 只显示右边文字
     * @param rightTextStr 右边文字
     */
    public void showRightText(String rightTextStr){
        leftText.setVisibility(View.INVISIBLE);
        leftText.setText(rightTextStr);
        leftImg.setVisibility(View.GONE);
        rightImg.setVisibility(View.GONE);
        rightText.setVisibility(View.VISIBLE);
        rightText.setText(rightTextStr);
    }

    /**
     * 只显示左边图片
     * @param resId 左边图片资源ID
     */
    public void showLeftImg(int resId){
        leftText.setVisibility(View.GONE);
        leftImg.setVisibility(View.VISIBLE);
        leftImg.setImageResource(resId);
        rightImg.setVisibility(View.INVISIBLE);
        rightImg.setImageResource(resId);
        rightText.setVisibility(View.GONE);
    }

    /**
     * 同时显示左右图片
     * @param leftResId 左边图片资源ID
     * @param rightResID 右边图片资源ID
     */
    public void showLeftRightImg(int leftResId , int rightResID){
        leftText.setVisibility(View.GONE);
        leftImg.setVisibility(View.VISIBLE);
        leftImg.setImageResource(leftResId);
        rightImg.setVisibility(View.VISIBLE);
        rightImg.setImageResource(rightResID);
        rightText.setVisibility(View.GONE);
    }

    /**
     * 同时显示左边图片和右边文字
     * @param resId 资源ID
     * @param rightTextStr 右边文字
     */
    public void showLeftImgAndRightText(int resId , String rightTextStr){
        leftText.setVisibility(View.GONE);
        leftText.setText(rightTextStr);
        leftImg.setVisibility(View.VISIBLE);
        leftImg.setImageResource(resId);
        rightImg.setVisibility(View.GONE);
        rightImg.setImageResource(resId);
        rightText.setVisibility(View.VISIBLE);
        rightText.setText(rightTextStr);
    }


    /**
     * 同时显示左边图片 右边文字和右边图片
     * @param resId 左边图片资源
     * @param rightTextStr  右边文字
     * @param rightImgResId 右边图片资源
     */
    public void showLeftImgAndRightTextAndRightImg(int resId , String rightTextStr,int rightImgResId){
        leftText.setVisibility(View.INVISIBLE);
        leftText.setText(rightTextStr);
        leftImg.setVisibility(View.VISIBLE);
        leftImg.setImageResource(resId);
        rightImg.setVisibility(View.VISIBLE);
        rightImg.setImageResource(rightImgResId);
        rightText.setVisibility(View.VISIBLE);
        rightText.setText(rightTextStr);
    }

    /**
     * 只 显示右边图片
     * @param resId 右边图片资源
     */
    public void showRightImg(int resId){
        leftText.setVisibility(View.GONE);
        leftImg.setVisibility(View.INVISIBLE);
        leftImg.setImageResource(resId);
        rightImg.setVisibility(View.VISIBLE);
        rightImg.setImageResource(resId);
        rightText.setVisibility(View.GONE);
    }

    /**
     * 左边右边的text、Image全不显示
     */
    public void showNull(){
        leftText.setVisibility(View.GONE);
        leftImg.setVisibility(View.GONE);
        rightImg.setVisibility(View.GONE);
        rightText.setVisibility(View.GONE);

    }

    /**
     * 设置标题
     * @param titleTextStr 标题文字
     */
    public void setTitleText(String titleTextStr){
        titleText.setText(titleTextStr);
    }
    public View.OnClickListener getClickListener() {
        return clickListener;
    }
    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
