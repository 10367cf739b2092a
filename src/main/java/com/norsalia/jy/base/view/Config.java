/*
 * Static settings for drawing a verification-code image: text size and length, line and point
 * counts, colour and movement time.
 */
package com.norsalia.jy.base.view;

import android.graphics.Color;

public class Config {
	public static int TEXT_SIZE = 50;
	public static int TEXT_LENGTH = 4;//验证码默认长度
	public static final int LINE_NUM = 20;//线条数量
	public static final int POINT_NUM = 5000;//干扰点数量
	public static final int COLOR = Color.WHITE;
	public static final int PTEDE_TIME = 1200;//验证码干扰移动点移动时间随机1200内变化
}
