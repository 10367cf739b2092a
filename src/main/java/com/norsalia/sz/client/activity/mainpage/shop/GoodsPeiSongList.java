/*
 * An activity that runs only BaseActivity's onCreate and sets no content of its own.
 */
package com.norsalia.sz.client.activity.mainpage.shop;

import android.os.Bundle;

import com.norsalia.sz.client.common.BaseActivity;

/**
 * 某些商家下的外卖配送
 */
public class GoodsPeiSongList extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}
