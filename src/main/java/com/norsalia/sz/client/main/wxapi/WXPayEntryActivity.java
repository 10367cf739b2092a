/*
 * Handles the WeChat SDK result of a payment and confirms it with the server before showing
 * success. onCreate and onNewIntent pass the intent to the API, which calls onResp. A success code
 * starts a status query, and its callback getPayResult either opens the success screen or shows a
 * failure toast. Cancel, denial and other codes show a toast and finish at once.
 */
package com.norsalia.sz.client.main.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.main.wxapi.pay.PaySuccessActivity;
import com.norsalia.sz.client.main.wxapi.pay.net.QueryWeChatPayStatusAsyncTask;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler, QueryWeChatPayStatusAsyncTask.GetPayStatusListener{
	
	private IWXAPI api;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        api = WXAPIFactory.createWXAPI(this, XFJYUtils.wxappID);
        api.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent current when this instance is reused for a new payment result.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		
	}
	
	@Override
	public void onResp(BaseResp resp) {
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			// The activity stays open here; it finishes in getPayResult once the query answers.
			queryPayStatus();
		break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			Toast.makeText(this, "支付取消", Toast.LENGTH_LONG).show();
			finish();
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			Toast.makeText(this, "支付失败", Toast.LENGTH_LONG).show();
			finish();
			break;
		default:
			Toast.makeText(this, "支付失败", Toast.LENGTH_LONG).show();
			finish();
			break;
		}
	}
	
	/** 查询支付结果 */
	private void queryPayStatus() {
		QueryWeChatPayStatusAsyncTask task = new QueryWeChatPayStatusAsyncTask(this, 3, false, "");
		task.setGetPayStatusListener(this);
		task.execute(new Void[]{null});
	}
	
	/** 获取支付结果 */
	@Override
	public void getPayResult(String payResult, String payOrderCode) {
		// payResult must be a decimal integer string, or parseInt throws; codes other than 0 and 1
		// leave the activity open with no message.
		switch (Integer.parseInt(payResult)) {
		case 0:
			Intent intent = new Intent(WXPayEntryActivity.this, PaySuccessActivity.class);
			// Only this extra is set and there is no "flag", so PaySuccessActivity runs in its
			// paid-order mode.
			intent.putExtra("payordercode", payOrderCode);
			CommonApplication.startActvityWithAnim(WXPayEntryActivity.this, intent);
			finish();
			break;
		case 1:
			Toast.makeText(this, "支付失败", Toast.LENGTH_LONG).show();
			finish();
			break;
		default:
			break;
		}
	}
}
