/*
 * Stateless helpers behind a lazily created singleton: an MD5 hex digest of a string, plus
 * recursive existence, delete and size operations on files and directories.
 */
package com.norsalia.jy.base.utils;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 文件与摘要工具
 */
public class FileUtils {

	private static FileUtils fileUtils;

	private FileUtils() {
	}

	/**
	 * 单例模式，获取实例
	 */
	public static synchronized FileUtils getInstance() {
		if (fileUtils == null) {
			fileUtils = new FileUtils();
		}
		return fileUtils;
	}

	/**
	 * 字符串的 MD5（UTF-8 编码，32位小写十六进制）；null 按空串计算
	 */
	public String md5(String str) {
		if (str == null) {
			str = "";
		}
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(str.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder(32);
			for (byte b : bytes) {
				// Masking with 0xff turns the signed byte into 0-255, and the padding keeps two
				// digits per byte; for example, byte -1 gives ff, and byte 10 gives a, which
				// becomes 0a.
				String hex = Integer.toHexString(b & 0xff);
				if (hex.length() == 1) {
					sb.append('0');
				}
				sb.append(hex);
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform is required to provide MD5, so this is not expected in practice.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 文件（或目录）是否存在
	 */
	public boolean isFileExist(String path) {
		if (path == null || path.length() == 0) {
			return false;
		}
		return new File(path).exists();
	}

	/**
	 * 删除目录下的所有文件和子目录；目录本身保留，以便之后继续写入。传入文件时删除该文件。
	 */
	public void deleteAll(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					// Subdirectories are emptied first because File.delete removes only an empty
					// directory.
					if (child.isDirectory()) {
						deleteAll(child);
					}
					child.delete();
				}
			}
		} else {
			file.delete();
		}
	}

	/**
	 * 目录（含子目录）的总大小，单位 M，保留两位小数；目录不存在时为 "0.00"
	 */
	public String getFolderSize(File file) {
		long size = getSize(file);
		// Rounds half up to two places; for example, 1,572,864 bytes gives 1.50.
		return new BigDecimal(size).divide(new BigDecimal(1024 * 1024), 2, RoundingMode.HALF_UP).toPlainString();
	}

	private long getSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		// A plain file contributes its length; a directory whose listing fails counts as zero.
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getSize(child);
			}
		}
		return size;
	}
}
