// Stand-in for the WeChat SDK's WXAPIFactory (com.tencent.mm.sdk.openapi) and the API it makes.
// There is no WeChat app here and no order is ever paid through it: sendReq(PayReq) answers as
// WeChat does when its cashier hands back to the app — on the main thread it starts the app's
// PACKAGE.wxapi.WXPayEntryActivity with a PayResp of ERR_OK — and the app then asks its own
// server, where nothing was paid (only a test marks an order paid there). Other requests
// (sharing, sign-in) cannot be sent and return false. The answer rides in the intent extras
// "_wxapi_command_type", "_wxapi_baseresp_errcode", "_wxapi_baseresp_errstr",
// "_wxapi_baseresp_transaction", "_wxapi_payresp_prepayid", "_wxapi_payresp_extdata", which
// handleIntent reads back.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {
	private static final String COMMAND_TYPE = "_wxapi_command_type";
	private static final String ERR_CODE = "_wxapi_baseresp_errcode";
	private static final String ERR_STR = "_wxapi_baseresp_errstr";
	private static final String TRANSACTION = "_wxapi_baseresp_transaction";
	private static final String PREPAY_ID = "_wxapi_payresp_prepayid";
	private static final String EXT_DATA = "_wxapi_payresp_extdata";

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new Api(context, appId);
	}

	/**
	 * checkSignature is ignored in this stub; in the WeChat SDK it turns on the check of the
	 * installed WeChat app's signature.
	 */
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new Api(context, appId);
	}

	private static class Api implements IWXAPI {
		private final Context context;
		private String appId;

		Api(Context context, String appId) {
			this.context = context;
			this.appId = appId;
		}

		@Override
		public boolean registerApp(String appId) {
			if (appId == null || appId.length() == 0) {
				return false;
			}
			this.appId = appId;
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			if (!(req instanceof PayReq) || !((PayReq) req).checkArgs()) {
				return false;
			}
			PayReq payReq = (PayReq) req;
			final Intent intent = new Intent();
			intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity");
			intent.putExtra(COMMAND_TYPE, PayReq.TYPE);
			intent.putExtra(ERR_CODE, BaseResp.ErrCode.ERR_OK);
			intent.putExtra(ERR_STR, "");
			intent.putExtra(TRANSACTION, payReq.transaction);
			intent.putExtra(PREPAY_ID, payReq.prepayId);
			intent.putExtra(EXT_DATA, payReq.extData);
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					context.startActivity(intent);
				}
			});
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			// Only pay answers are read back, and any other command type gives false; the WeChat
			// SDK also reads other answers, such as share results.
			if (intent == null || handler == null || intent.getIntExtra(COMMAND_TYPE, 0) != PayReq.TYPE) {
				return false;
			}
			PayResp resp = new PayResp();
			resp.errCode = intent.getIntExtra(ERR_CODE, BaseResp.ErrCode.ERR_COMM);
			resp.errStr = intent.getStringExtra(ERR_STR);
			resp.transaction = intent.getStringExtra(TRANSACTION);
			resp.prepayId = intent.getStringExtra(PREPAY_ID);
			resp.extData = intent.getStringExtra(EXT_DATA);
			handler.onResp(resp);
			return true;
		}
	}
}
