/*
 * An AsyncTask whose only override, doInBackground, returns null and sends nothing.
 */
package com.norsalia.sz.client.activity.mainpage.shopping.net;

import android.os.AsyncTask;

/**
 * 
 * 提交大订单的异步任务
 *
 */
public class SubmitOrderAsyncTask extends AsyncTask<Void, Void, String>{

	@Override
	protected String doInBackground(Void... arg0) {
		return null;
	}

}
