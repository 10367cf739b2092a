/*
 * One process-wide LRU memory cache for Volley's image loader, with its capacity and entry sizes
 * both counted in kilobytes.
 */
package com.norsalia.sz.client.activity.mainpage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader.ImageCache;

/**
 * Volley 图片内存缓存（全应用共用一份，大小为可用内存的 1/8）
 */
public class BitmapCache implements ImageCache {

	private static BitmapCache bitmapCache;

	private LruCache<String, Bitmap> mCache;

	private BitmapCache() {
		// 以 KB 计算缓存大小
		int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
		// For example, a 256 MB heap limit gives 262144 KB, and an eighth of that, 32768 KB,
		// becomes the capacity.
		int cacheSize = maxMemory / 8;
		mCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// A bitmap of 400 rows at 4000 bytes per row counts as 1562 KB; a bitmap under 1
				// KB counts as 0.
				return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
			}
		};
	}

	/**
	 * 获取缓存实例
	 * 
	 * @param context
	 *            上下文（缓存不持有它）
	 * @return BitmapCache
	 */
	public static synchronized BitmapCache getInstance(Context context) {
		if (bitmapCache == null) {
			bitmapCache = new BitmapCache();
		}
		return bitmapCache;
	}

	@Override
	public Bitmap getBitmap(String url) {
		return mCache.get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		// Null urls or bitmaps are skipped, since LruCache.put rejects them with an exception.
		if (url != null && bitmap != null) {
			mCache.put(url, bitmap);
		}
	}
}
