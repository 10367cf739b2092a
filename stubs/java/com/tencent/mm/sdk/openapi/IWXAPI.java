// Stand-in for the WeChat SDK's IWXAPI (com.tencent.mm.sdk.openapi); WXAPIFactory makes it.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
	boolean registerApp(String appId);

	/** hands a request to "WeChat"; false when it cannot be sent */
	boolean sendReq(BaseReq req);

	/** reads WeChat's answer from an intent; false when the intent carries none */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
