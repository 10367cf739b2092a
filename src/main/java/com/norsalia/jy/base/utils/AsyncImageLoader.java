/*
 * Loads remote images into ImageViews. loadImage answers from a process-wide LRU memory cache;
 * otherwise it shows the placeholder and queues a task on a shared three-thread pool. That task
 * tries the file cache, then downloads, fills both caches and posts the result to the main thread.
 * The view's tag carries the requested URL, so a view recycled for another URL ignores a late
 * result. The memory cache and the pool are static and shared by all instances; only the cache
 * directory and the file-cache switch belong to one instance.
 */
package com.norsalia.jy.base.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步图片加载：内存缓存 + 可选的文件缓存（应用缓存目录下的 images/），在后台线程下载，主线程设置图片
 */
public class AsyncImageLoader {

	/** 所有实例共用的内存缓存，最多占可用内存的 1/8 */
	private static final LruCache<String, Bitmap> MEMORY_CACHE = new LruCache<String, Bitmap>(
			(int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8)) {
		// Entries are sized by bitmap bytes, so the limit is in bytes; for example, with a 256 MB
		// heap the cache holds up to 32 MB of pixels.
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final File cacheDir;

	/** 是否把下载的图片存到文件 */
	private boolean cache2File = true;

	public AsyncImageLoader(Context context) {
		cacheDir = new File(context.getCacheDir(), "images");
	}

	/**
	 * 是否同时缓存到文件（默认是）
	 */
	public void setCache2File(boolean cache2File) {
		this.cache2File = cache2File;
	}

	/**
	 * 加载图片到 imageView；用 tag 记下地址，列表复用时只有仍对应这个地址的控件才设置图片
	 * 
	 * @param url 图片地址
	 * @param imageView 目标控件
	 * @param defaultResId 加载中和失败时显示的图片，0 为不设置
	 */
	public void loadImage(final String url, final ImageView imageView, final int defaultResId) {
		// The tag is set first, even for an empty URL, so an earlier request on this view is
		// cancelled, because its callback compares its URL against the tag.
		imageView.setTag(url);
		if (TextUtils.isEmpty(url)) {
			if (defaultResId != 0) {
				imageView.setImageResource(defaultResId);
			}
			return;
		}
		Bitmap cached = MEMORY_CACHE.get(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		if (defaultResId != 0) {
			imageView.setImageResource(defaultResId);
		}
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = loadBitmap(url);
				if (bitmap != null) {
					MEMORY_CACHE.put(url, bitmap);
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						// The view may have been rebound to another URL while this download ran.
						if (!url.equals(imageView.getTag())) {
							return;
						}
						if (bitmap != null) {
							imageView.setImageBitmap(bitmap);
						} else if (defaultResId != 0) {
							imageView.setImageResource(defaultResId);
						}
					}
				});
			}
		});
	}

	/**
	 * 先读文件缓存，没有再下载；下载成功且打开了文件缓存时存文件
	 */
	private Bitmap loadBitmap(String url) {
		// The cache file name is the MD5 of the URL, so any URL maps to a fixed 32-character name.
		File file = new File(cacheDir, FileUtils.getInstance().md5(url));
		if (cache2File && file.exists()) {
			// A cached file that no longer decodes falls through to a new download.
			Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
			if (bitmap != null) {
				return bitmap;
			}
		}
		byte[] data = download(url);
		if (data == null) {
			return null;
		}
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		// Only bytes that decoded into a bitmap are written to the file cache.
		if (bitmap != null && cache2File) {
			cacheDir.mkdirs();
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(file);
				out.write(data);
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
		return bitmap;
	}

	private byte[] download(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			// Any status other than 200 counts as a failed load and yields null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			return out.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
