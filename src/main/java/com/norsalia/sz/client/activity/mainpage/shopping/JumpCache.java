/*
 * Holds one public static Activity slot; the class has no logic of its own.
 */
package com.norsalia.sz.client.activity.mainpage.shopping;

import android.app.Activity;

/**
 * 页面跳转缓存：记住跳转前的页面，以便支付、下单完成后关闭它
 */
public class JumpCache {
	public static Activity tempActivity;
}
