/*
 * Builds the shared loading dialog. It inflates the loading layout and wraps it in a Dialog with
 * the loading style. It is returned unshown, so the caller controls show and dismiss, and only the
 * back key can cancel it.
 */
package com.norsalia.jy.base.common;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import org.xtwl.xfjy.base.R;

/**
 * 公共方法
 */
public class Common {

	/**
	 * 加载等待框：一个小的圆形进度条加“加载中…”文字。
	 * 只创建不显示，由调用者 show()/dismiss()；点击外部不消失，返回键可以取消。
	 * 
	 * @param context 必须是 Activity（Dialog 需要窗口令牌）
	 * @return 创建好的 Dialog
	 */
	public static Dialog LoadingDialog(Context context) {
		// The layout is inflated with no parent, so the dialog window decides the size of its
		// root.
		View view = LayoutInflater.from(context).inflate(R.layout.loading_dialog_layout, null);
		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
		loadingDialog.setContentView(view);
		loadingDialog.setCancelable(true);
		loadingDialog.setCanceledOnTouchOutside(false);
		return loadingDialog;
	}
}
