/*
 * Adds no parsing of its own. The inherited GetGoodsScale reads the sales specification reply with
 * the same rules and null returns.
 */
package com.norsalia.sz.client.activity.mainpage.shop.analysis;

/**
 * 某类商品的销售规格解析（筛选用）：标签与单个商品的规格相同（info 为规格 pkey、pname、orderflag，
 * 其下 vkey、vname、isshow 为规格值）
 */
public class GetSalesScaleAnalysis extends GetGoodsScaleAnalysis {

	public GetSalesScaleAnalysis(String mXml) {
		super(mXml);
	}
}
