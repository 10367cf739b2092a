// Stand-in for the WeChat SDK's BaseReq (com.tencent.mm.sdk.modelbase): a request to the WeChat
// app.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	public String transaction;
	public String openId;

	/** the command type, e.g. 5 for pay */
	public abstract int getType();
}
