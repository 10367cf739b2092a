/*
 * Handles the WeChat SDK callback after a share. onCreate builds the API with the app id and
 * passes it the launching intent, and the API then calls onResp. A successful share by a logged-in
 * user starts a points request, whose result comes back through changePointsResult and is shown in
 * a reused toast; other results show a toast at once. The activity finishes as soon as onResp
 * returns.
 */
package com.norsalia.sz.client.main.wxapi;

import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.weixin.view.WXCallbackActivity;
import com.norsalia.sz.client.activity.mainpage.bbs.ChangePointsToast;
import com.norsalia.sz.client.activity.mainpage.bbs.net.ChangePointsAsyncTask;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.model.SourceModel;

public class WXEntryActivity extends WXCallbackActivity implements
		IWXAPIEventHandler, ChangePointsAsyncTask.ChangePointsListener{

	private IWXAPI api;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, XFJYUtils.wxappID, false);
		api.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq arg0) {
		
	}
	
	@Override
	public void onResp(BaseResp resp) {
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			// Points are requested only when the user key is set and non-empty; otherwise a
			// successful share ends without a message.
			if(CommonApplication.USER_KEY != null && !CommonApplication.USER_KEY.equals("")){
				changePoints();
			}
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			Toast.makeText(this, "分享已取消", Toast.LENGTH_LONG).show();
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			Toast.makeText(this, "分享失败", Toast.LENGTH_LONG).show();
			break;
		default:
			Toast.makeText(this, "分享失败", Toast.LENGTH_LONG).show();
			break;
		}
		finish();
	}
	
	/**
	 * 换取积分
	 */
	private void changePoints() {
		ChangePointsAsyncTask task = new ChangePointsAsyncTask("7", CommonApplication.USER_KEY, "3", "1", CommonApplication.SECRER_KEY, true);
		task.setChangePointsListener(this);
		// The task runs asynchronously, and the finish call in onResp does not wait for it.
		task.execute(new Void[]{null});
	}
	
	private ChangePointsToast changePointsToast;
	
	
	private void showPointsDialog(String showStr) {
		// The toast is created once and then reused, so later results set new text on the same
		// object.
		if(changePointsToast == null){
			changePointsToast = new ChangePointsToast(this);
		}
		changePointsToast.setContentText(showStr);
		changePointsToast.show();
	}
	
	@Override
	public void changePointsResult(SourceModel sourceModel, boolean isShowNotice) {
		String resultCode = sourceModel.getResultcode();
		// The raw result code is shown first, and a null code is shown as "null"; setContentText
		// is then called again with the message chosen below.
		showPointsDialog(resultCode + "");
		if(resultCode != null && resultCode.equals("0")){
			String points = sourceModel.getPoints();
			showPointsDialog("恭喜您获得了" + points + " 个积分");
		}else if("020012".equals(resultCode)){
			showPointsDialog("分享成功，今日积分获取已达上限");
		}else{
			showPointsDialog("积分获取失败");
		}
	}
}
