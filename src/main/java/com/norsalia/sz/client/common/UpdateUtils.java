/*
 * Downloads an update APK on a background thread while a non-cancelable dialog shows progress,
 * then opens the package installer. showDownloadDialog builds the dialog and starts
 * downloadRunnable. The worker never touches views and only posts MSG_PROGRESS, MSG_FINISH or
 * MSG_FAILED to mHandler, which runs on the main looper and updates the bar, installs or reports
 * failure. The Cancel button sets interceptFlag, which the worker polls between reads.
 * DownloadListener hears both a user cancel and a failed download through the same downloadCancel.
 */
package com.norsalia.sz.client.common;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norsalia.jy.base.utils.Tools;
import com.norsalia.sz.client.main.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包：带进度的下载对话框，下载完成后打开安装界面；取消或下载失败时通知 DownloadListener。
 */
public class UpdateUtils {
	private static final String TAG = "UpdateUtils";
	/**
	 * For MSG_PROGRESS, arg1 carries the percentage, 0 to 100; the other two messages carry no
	 * data.
	 */
	private static final int MSG_PROGRESS = 1;
	private static final int MSG_FINISH = 2;
	private static final int MSG_FAILED = 3;

	private Context mContext;
	/** 安装包地址（服务器返回的下载地址） */
	private String apkUrl;
	private DownloadListener downloadListener;
	private Dialog downloadDialog;
	private ProgressBar mProgress;
	private TextView mPercent;
	/** 用户取消下载 */
	private volatile boolean interceptFlag = false;
	private File apkFile;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_PROGRESS:
				// mProgress and mPercent are assigned in showDownloadDialog before the worker
				// starts, so they are set when progress messages arrive.
				mProgress.setProgress(msg.arg1);
				mPercent.setText(msg.arg1 + "%");
				break;
			case MSG_FINISH:
				dismissDialog();
				installApk();
				break;
			case MSG_FAILED:
				dismissDialog();
				Tools.showToast(mContext, "下载失败，请稍后重试");
				if (downloadListener != null) {
					// A failure is reported through downloadCancel, exactly as a user cancel is.
					downloadListener.downloadCancel();
				}
				break;
			default:
				break;
			}
		}
	};

	public UpdateUtils(Context context, String url) {
		this.mContext = context;
		this.apkUrl = url;
	}

	/**
	 * The listener is read only when a cancel or failure happens, so it may be set any time before
	 * that.
	 */
	public void setDownlaodListener(DownloadListener downloadListener) {
		this.downloadListener = downloadListener;
	}

	/**
	 * 显示下载对话框并开始下载。
	 */
	@SuppressLint("InflateParams")
	public void showDownloadDialog() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.download_dialog_layout, null);
		mProgress = (ProgressBar) view.findViewById(R.id.download_progress);
		mPercent = (TextView) view.findViewById(R.id.download_percent);
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("正在下载新版本");
		builder.setView(view);
		// Back press and outside touches cannot close the dialog; only the Cancel button ends it
		// early, which guarantees interceptFlag is set.
		builder.setCancelable(false);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The worker stops at its next loop check and deletes the partial file; no failure
				// toast follows, because the catch block checks this flag.
				interceptFlag = true;
				dialog.dismiss();
				if (downloadListener != null) {
					downloadListener.downloadCancel();
				}
			}
		});
		downloadDialog = builder.create();
		downloadDialog.show();
		// The thread starts after the dialog and its views exist, so the first progress message
		// finds them ready.
		new Thread(downloadRunnable).start();
	}

	private Runnable downloadRunnable = new Runnable() {
		@Override
		public void run() {
			HttpURLConnection conn = null;
			try {
				// A missing URL takes the same failure path as a network error.
				if (apkUrl == null || apkUrl.equals("")) {
					throw new IOException("no download url");
				}
				File dir = new File(XFJYUtils.ROOT_DIR + "download/");
				if (!dir.exists()) {
					dir.mkdirs();
				}
				// apkFile is written here on the worker and read by installApk on the main thread
				// after MSG_FINISH.
				apkFile = new File(dir, fileName(apkUrl));
				conn = (HttpURLConnection) new URL(apkUrl).openConnection();
				conn.setConnectTimeout(10 * 1000);
				conn.setReadTimeout(30 * 1000);
				// Any status other than 200, for example 404, throws and ends in MSG_FAILED.
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					throw new IOException("HTTP " + conn.getResponseCode());
				}
				// getContentLength returns -1 when the size is unknown; progress then stays at 0
				// until the final 100.
				int length = conn.getContentLength();
				InputStream is = conn.getInputStream();
				FileOutputStream fos = new FileOutputStream(apkFile);
				try {
					int count = 0;
					int lastProgress = -1;
					byte[] buf = new byte[4096];
					int numread;
					while (!interceptFlag && (numread = is.read(buf)) != -1) {
						fos.write(buf, 0, numread);
						count += numread;
						// Long arithmetic keeps count * 100 from overflowing int on large files.
						// For example, 2,000,000 of 8,000,000 bytes gives 25.
						int progress = length > 0 ? (int) (count * 100L / length) : 0;
						// A message is sent only when the percentage changes, so about 101
						// messages at most instead of one per 4 KB buffer.
						if (progress != lastProgress) {
							lastProgress = progress;
							mHandler.obtainMessage(MSG_PROGRESS, progress, 0).sendToTarget();
						}
					}
				} finally {
					fos.close();
					is.close();
				}
				if (interceptFlag) {
					// 用户取消，删掉不完整的文件
					apkFile.delete();
				} else {
					// Forces 100 before finishing, covering downloads whose length was unknown.
					mHandler.obtainMessage(MSG_PROGRESS, 100, 0).sendToTarget();
					mHandler.sendEmptyMessage(MSG_FINISH);
				}
			} catch (IOException e) {
				Log.e(TAG, "download " + apkUrl, e);
				// An exception after the user cancelled stays silent, because the listener was
				// already told.
				if (!interceptFlag) {
					mHandler.sendEmptyMessage(MSG_FAILED);
				}
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	};

	/**
	 * A path ending in "/files/v2" gives "v2.apk", "client.apk" is kept as is, and a URL with no
	 * path segment gives "update.apk".
	 */
	private static String fileName(String url) {
		String path = Uri.parse(url).getLastPathSegment();
		if (path == null || path.equals("")) {
			return "update.apk";
		}
		return path.endsWith(".apk") ? path : path + ".apk";
	}

	private void dismissDialog() {
		if (downloadDialog != null && downloadDialog.isShowing()) {
			downloadDialog.dismiss();
		}
	}

	/** 打开系统安装界面 */
	private void installApk() {
		// Returns silently if no file was produced.
		if (apkFile == null || !apkFile.exists()) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK lets the installer start even when mContext is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// A file URI with the APK MIME type is what routes this intent to the installer.
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		try {
			mContext.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Tools.showToast(mContext, "无法打开安装程序，安装包在 " + apkFile.getAbsolutePath());
		} catch (RuntimeException e) {
			// 高版本系统不允许 file:// 地址离开应用
			Log.e(TAG, "install", e);
			Tools.showToast(mContext, "安装包已下载到 " + apkFile.getAbsolutePath());
		}
	}

	public interface DownloadListener {
		/** 取消下载（或下载失败） */
		void downloadCancel();
	}
}
