/*
 * An activity that only builds the shared base layout through initBaseView and adds nothing of its
 * own.
 */
package com.norsalia.sz.client.activity.mainpage.shop;

import android.os.Bundle;

import com.norsalia.sz.client.common.BaseActivity;

public class MainPageShopList extends BaseActivity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.initBaseView();
	}


}
