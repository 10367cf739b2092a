/*
 * Pairs one shopping-cart goods model with its own checked flag, so a cart row's selection is kept
 * apart from the goods data.
 */
package com.norsalia.sz.client.activity.mainpage.shopping;

import com.norsalia.sz.client.activity.mainpage.shopping.model.ShoppingCartGoodsModel;

/**
 * 购物车分组中的一个商品
 */
public class GroupBean {
	/**
	 * Defaults to false, so a new item starts unchecked.
	 */
	private boolean ischeck;// 是否选中
	private ShoppingCartGoodsModel shoppingCartGoodsModel;

	public boolean isIscheck() {
		return ischeck;
	}

	public void setIscheck(boolean ischeck) {
		this.ischeck = ischeck;
	}

	public ShoppingCartGoodsModel getShoppingCartGoodsModel() {
		return shoppingCartGoodsModel;
	}

	public void setShoppingCartGoodsModel(ShoppingCartGoodsModel shoppingCartGoodsModel) {
		this.shoppingCartGoodsModel = shoppingCartGoodsModel;
	}
}
