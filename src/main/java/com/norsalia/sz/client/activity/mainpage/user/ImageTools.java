/*
 * Resolves an image Uri returned by a picker into a local file path, or null when it cannot.
 * getImageAbsolutePath first handles document Uris, choosing a rule by the provider authority
 * tested in the three is*Document helpers, then handles plain content and file schemes. Every
 * content lookup goes through getDataColumn, which reads the data column of the first matching
 * row.
 */
package com.norsalia.sz.client.activity.mainpage.user;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * 图片工具：把相册返回的 Uri 转成本地文件的绝对路径
 */
public class ImageTools {

	/**
	 * 根据 Uri 获取图片的绝对路径，兼容 file://、content:// 以及 4.4 以后的文档 Uri
	 * 
	 * @param context
	 * @param imageUri
	 * @return 本地路径，无法解析时为 null
	 */
	public static String getImageAbsolutePath(Context context, Uri imageUri) {
		if (context == null || imageUri == null) {
			return null;
		}
		if (DocumentsContract.isDocumentUri(context, imageUri)) {
			String docId = DocumentsContract.getDocumentId(imageUri);
			if (isExternalStorageDocument(imageUri)) {
				// primary:DCIM/xxx.jpg
				String[] split = docId.split(":");
				// For a doc id of primary:DCIM/a.jpg this yields the external storage directory
				// plus /DCIM/a.jpg; ids for any other volume fall through to the final null.
				if (split.length > 1 && "primary".equalsIgnoreCase(split[0])) {
					return Environment.getExternalStorageDirectory() + "/" + split[1];
				}
			} else if (isDownloadsDocument(imageUri)) {
				// A raw: prefix carries the path itself, so the four prefix characters are
				// dropped.
				if (docId.startsWith("raw:")) {
					return docId.substring(4);
				}
				try {
					// A numeric id is appended to the public downloads Uri and looked up; a
					// non-numeric id throws NumberFormatException and gives null.
					Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
							Long.valueOf(docId));
					return getDataColumn(context, contentUri, null, null);
				} catch (NumberFormatException e) {
					return null;
				}
			} else if (isMediaDocument(imageUri)) {
				// image:123
				String[] split = docId.split(":");
				Uri contentUri = null;
				if ("image".equals(split[0])) {
					contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				} else if ("video".equals(split[0])) {
					contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				} else if ("audio".equals(split[0])) {
					contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				}
				// An unknown type prefix, or an id with nothing after the colon, yields null; for
				// image:123 the query runs on the images table with _ID=123.
				if (contentUri == null || split.length < 2) {
					return null;
				}
				return getDataColumn(context, contentUri, MediaStore.Images.Media._ID + "=?", new String[] { split[1] });
			}
		} else if ("content".equalsIgnoreCase(imageUri.getScheme())) {
			return getDataColumn(context, imageUri, null, null);
		} else if ("file".equalsIgnoreCase(imageUri.getScheme())) {
			return imageUri.getPath();
		}
		return null;
	}

	/**
	 * 查询 Uri 对应的 _data 列
	 */
	private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
		Cursor cursor = null;
		String column = MediaStore.Images.Media.DATA;
		String[] projection = { column };
		try {
			// Only the data column is projected and only the first row is read. A RuntimeException
			// from the provider is printed and ends in null, and the finally block closes the
			// cursor on every path.
			cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				int index = cursor.getColumnIndex(column);
				if (index != -1) {
					return cursor.getString(index);
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	private static boolean isExternalStorageDocument(Uri uri) {
		return "com.android.externalstorage.documents".equals(uri.getAuthority());
	}

	private static boolean isDownloadsDocument(Uri uri) {
		return "com.android.providers.downloads.documents".equals(uri.getAuthority());
	}

	private static boolean isMediaDocument(Uri uri) {
		return "com.android.providers.media.documents".equals(uri.getAuthority());
	}
}
