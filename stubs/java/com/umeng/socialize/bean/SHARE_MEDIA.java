// Stand-in for the Umeng share SDK's SHARE_MEDIA (com.umeng.socialize.bean): share targets.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	/** a WeChat friend */
	WEIXIN,
	/** WeChat moments */
	WEIXIN_CIRCLE
}
