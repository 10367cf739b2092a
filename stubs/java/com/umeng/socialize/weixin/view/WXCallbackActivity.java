// Stand-in for the Umeng share SDK's WXCallbackActivity (com.umeng.socialize.weixin.view): the
// base of the app's wxapi.WXEntryActivity, which WeChat opens with a share answer. Subclasses
// read the intent themselves; left to this class, any request or answer just closes the screen.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class WXCallbackActivity extends Activity implements IWXAPIEventHandler {

	@Override
	public void onReq(BaseReq req) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		finish();
	}
}
