/*
 * Runs one camera capture and reports the outcome to its caller. onCreate settles the target file,
 * removes any old photo there and launches the camera. onActivityResult then checks whether the
 * file was written, falls back to saving the returned thumbnail, and finishes with
 * RESULT_TAKE_PHOTO or RESULT_CANCELED. The path is kept across recreation through
 * onSaveInstanceState, so a page rebuilt while the camera is open still knows which file to
 * inspect.
 */
package com.norsalia.jy.base.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 拍照：调用相机，照片存到 extra "img_path" 指定的文件，
 * 成功时以结果码 16 返回，extra "image_path" 为照片路径；取消或失败时返回 RESULT_CANCELED。
 */
public class UseCameraActivity extends Activity {

	/** 调用者传入的照片保存路径 */
	public static final String EXTRA_IMG_PATH = "img_path";
	/** 返回的照片路径 */
	public static final String EXTRA_IMAGE_PATH = "image_path";
	/** 拍照成功的结果码 */
	public static final int RESULT_TAKE_PHOTO = 16;

	/**
	 * Request code matched in onActivityResult, so only the camera's reply is handled.
	 */
	private static final int REQUEST_CAMERA = 1;
	private static final String STATE_PATH = "state_img_path";

	/**
	 * Absolute path of the photo file, set in onCreate or restored from saved state and read back
	 * in onActivityResult.
	 */
	private String imgPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// 相机返回前本页被回收过，相机已经打开，不再重复打开
			imgPath = savedInstanceState.getString(STATE_PATH);
			return;
		}
		imgPath = getIntent().getStringExtra(EXTRA_IMG_PATH);
		// With no path given, a file named like camera_<current millis>.jpg is made in the
		// external cache, or in the internal cache when the external one is unavailable.
		if (TextUtils.isEmpty(imgPath)) {
			File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
			imgPath = new File(dir, "camera_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
		}
		File file = new File(imgPath);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		if (file.exists()) {
			// 删掉旧照片，返回时据文件是否存在判断相机是否写了照片
			file.delete();
		}
		takePhoto(file);
	}

	/**
	 * 打开相机：先让相机直接写文件；系统不允许传文件地址时，改为取相机返回的缩略图
	 */
	private void takePhoto(File file) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		// ActivityNotFoundException and SecurityException are RuntimeExceptions, so their clauses
		// must stay ahead of the general one, which alone leads to the second attempt.
		try {
			startActivityForResult(intent, REQUEST_CAMERA);
			return;
		} catch (ActivityNotFoundException e) {
			cancelWithToast("没有可用的相机");
			return;
		} catch (SecurityException e) {
			cancelWithToast("没有相机权限");
			return;
		} catch (RuntimeException e) {
			// Android 7 起不允许把 file:// 地址交给别的应用
		}
		// The retry carries no EXTRA_OUTPUT, so the photo comes back, if at all, as a thumbnail in
		// the result's "data" extra, which onActivityResult then saves to imgPath.
		try {
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
		} catch (ActivityNotFoundException e) {
			cancelWithToast("没有可用的相机");
		} catch (RuntimeException e) {
			cancelWithToast("无法打开相机");
		}
	}

	/**
	 * Ends the page as cancelled after a short message; every launch failure goes through here.
	 */
	private void cancelWithToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(STATE_PATH, imgPath);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_CAMERA) {
			return;
		}
		if (resultCode != RESULT_OK) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		File file = new File(imgPath);
		if (!(file.exists() && file.length() > 0)) {
			// 相机没写文件：用返回的缩略图
			Bitmap bitmap = null;
			if (data != null && data.getExtras() != null) {
				Object obj = data.getExtras().get("data");
				if (obj instanceof Bitmap) {
					bitmap = (Bitmap) obj;
				}
			}
			if (bitmap != null) {
				// If compressing or writing fails, the file stays missing or empty and the length
				// check below reports failure.
				saveBitmap(bitmap, file);
			}
		}
		if (file.exists() && file.length() > 0) {
			Intent result = new Intent();
			result.putExtra(EXTRA_IMAGE_PATH, imgPath);
			setResult(RESULT_TAKE_PHOTO, result);
		} else {
			Toast.makeText(this, "拍照失败", Toast.LENGTH_SHORT).show();
			setResult(RESULT_CANCELED);
		}
		finish();
	}

	/**
	 * Writes the bitmap as JPEG at quality 90. IO errors are only logged, so the caller judges
	 * success from the file's length.
	 */
	private void saveBitmap(Bitmap bitmap, File file) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
