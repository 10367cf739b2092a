/*
 * Shows a two-item share dialog and, when an item is picked, builds a Umeng ShareAction for the
 * matching platform and reports the outcome with a toast. showShare must run first, because it
 * stores the activity and content that share() and getImage() read later. One dialog is kept per
 * instance, so a repeated showShare only replaces the stored content before showing it again.
 */
package com.norsalia.sz.client.common;

import android.app.Activity;
import android.content.Context;

import com.norsalia.jy.base.utils.Tools;
import com.norsalia.sz.client.common.view.ChooseShareDialog;
import com.norsalia.sz.client.main.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;

/**
 * 分享：弹出分享对话框（微信好友 / 朋友圈），交给友盟分享。
 */
public class ShareUtils implements ChooseShareDialog.ShareItemOnClickListener, UMShareListener {
	private Context context;
	private ChooseShareDialog shareDialog;
	private Activity activity;
	private String title;
	private String text;
	private String url;
	private String picUrl;

	public ShareUtils(Context context) {
		this.context = context;
	}

	/**
	 * 显示分享对话框。
	 *
	 * @param pic 分享图片地址，为空时用应用 logo
	 */
	public void showShare(Activity activity, String title, String text, String url, String pic) {
		this.activity = activity;
		this.title = title;
		this.text = text;
		this.url = url;
		this.picUrl = pic;
		// The dialog is created once and bound to the first activity passed; later calls with
		// another activity still show this same dialog.
		if (shareDialog == null) {
			shareDialog = new ChooseShareDialog(activity, R.style.myDialogTheme);
			shareDialog.setShareItemOnClickListener(this);
		}
		// Skipping show() on a finishing activity avoids attaching a window to an activity that is
		// going away; the content is still stored.
		if (!activity.isFinishing()) {
			shareDialog.show();
		}
	}

	/**
	 * The dialog's first item always shares to SHARE_MEDIA.WEIXIN; the second item maps to
	 * WEIXIN_CIRCLE.
	 */
	@Override
	public void shareFriendClick() {
		share(SHARE_MEDIA.WEIXIN);
	}

	@Override
	public void shareToZoneClick() {
		share(SHARE_MEDIA.WEIXIN_CIRCLE);
	}

	private void share(SHARE_MEDIA platform) {
		if (shareDialog != null && shareDialog.isShowing()) {
			shareDialog.dismiss();
		}
		ShareAction action = new ShareAction(activity)
				.setPlatform(platform)
				.withTitle(title)
				.withText(text)
				.withTargetUrl(url)
				.setCallback(this);
		// The image is optional; when getImage returns null the share carries only title, text and
		// target URL.
		UMImage image = getImage();
		if (image != null) {
			action.withMedia(image);
		}
		action.share();
	}

	private UMImage getImage() {
		// The literal text "null" counts as missing. For example, picUrl "null" falls through to
		// the logo file, and with no logo file on disk the result is null.
		if (picUrl != null && !picUrl.equals("") && !picUrl.equals("null")) {
			return new UMImage(activity, picUrl);
		}
		if (new File(XFJYUtils.APP_LOGO_DIR).exists()) {
			return new UMImage(activity, "file://" + XFJYUtils.APP_LOGO_DIR);
		}
		return null;
	}

	@Override
	public void onResult(SHARE_MEDIA platform) {
		Tools.showToast(context, "分享成功");
	}

	@Override
	public void onError(SHARE_MEDIA platform, Throwable t) {
		// A throwable with message "timeout" gives "分享失败：timeout"; a null throwable or null
		// message gives just "分享失败".
		Tools.showToast(context, "分享失败" + (t != null && t.getMessage() != null ? "：" + t.getMessage() : ""));
	}

	@Override
	public void onCancel(SHARE_MEDIA platform) {
		Tools.showToast(context, "分享已取消");
	}
}
