package com.norsalia.sz.client.activity;

/**
 * 城市工具类，定义城市编号常量
 */
public class AreaUtils {

    // 城市编号
    public static String JIANGYIN = "320200"; //江阴

}
