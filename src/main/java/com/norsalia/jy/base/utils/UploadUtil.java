/*
 * Uploads one file as a multipart/form-data POST. uploadFile takes the pending report path and the
 * current listener at call time, checks the file and starts a thread running toUploadFile. That
 * method builds the parameter parts and file header in memory, streams the file in 4 KB chunks
 * while reporting progress, and writes the closing boundary. It then reports the response through
 * sendMessage. The singleton holds the listener and the one-shot path, so both must be set before
 * each uploadFile call.
 */
package com.norsalia.jy.base.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

/**
 * 文件上传：multipart/form-data 的 POST，先写参数，再写文件。
 * 在自己的线程里上传，结果通过 {@link OnUploadProcessListener} 回调（回调也在上传线程上）。
 */
public class UploadUtil {

	/** 上传成功，message 为服务器返回的内容（上传后文件的地址） */
	public static final int UPLOAD_SUCCESS_CODE = 1;
	/** 文件不存在 */
	public static final int UPLOAD_FILE_NOT_EXISTS_CODE = 2;
	/** 服务器出错或连不上 */
	public static final int UPLOAD_SERVER_ERROR_CODE = 3;

	private static final String LINE_END = "\r\n";
	private static final String PREFIX = "--";
	private static final String CHARSET = "UTF-8";

	private static UploadUtil uploadUtil;

	private int connectTimeout = 10 * 1000;
	private int readTimeout = 30 * 1000;

	private OnUploadProcessListener onUploadProcessListener;

	/** 回调里报告的本地路径；没设置时报告上传的文件路径。用过一次即清空 */
	private String path;

	private UploadUtil() {
	}

	public static synchronized UploadUtil getInstance() {
		if (uploadUtil == null) {
			uploadUtil = new UploadUtil();
		}
		return uploadUtil;
	}

	/**
	 * 上传进度与结果的监听
	 */
	public interface OnUploadProcessListener {
		/**
		 * 上传结束
		 * 
		 * @param responseCode {@link #UPLOAD_SUCCESS_CODE} 等
		 * @param message 成功时为服务器返回的内容，失败时为原因
		 * @param path 本地文件路径（见 {@link UploadUtil#setPath(String)}）
		 */
		void onUploadDone(int responseCode, String message, String path);

		/**
		 * 已上传的字节数
		 */
		void onUploadProcess(int uploadSize);

		/**
		 * 开始上传，文件的字节数
		 */
		void initUpload(int fileSize);
	}

	public void setOnUploadProcessListener(OnUploadProcessListener onUploadProcessListener) {
		this.onUploadProcessListener = onUploadProcessListener;
	}

	/**
	 * 设置下一次上传结束时回调报告的本地路径
	 */
	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * 上传文件（新开线程）
	 * 
	 * @param filePath 本地文件路径
	 * @param fileKey 表单中文件字段的名字
	 * @param requestURL 上传地址
	 * @param param 其他表单参数，可以为 null
	 */
	public void uploadFile(String filePath, final String fileKey, final String requestURL,
			final Map<String, String> param) {
		// Reading and clearing path here makes it apply to exactly this upload; a later setPath
		// affects only the next call.
		final String reportPath = (path != null && path.length() > 0) ? path : filePath;
		path = null;
		// The listener is captured now, so replacing it afterwards does not redirect this upload's
		// callbacks.
		final OnUploadProcessListener listener = onUploadProcessListener;
		if (filePath == null || !new File(filePath).isFile()) {
			// A missing file is reported at once on the calling thread, not on an upload thread.
			sendMessage(listener, UPLOAD_FILE_NOT_EXISTS_CODE, "文件不存在", reportPath);
			return;
		}
		final File file = new File(filePath);
		new Thread(new Runnable() {
			@Override
			public void run() {
				toUploadFile(file, fileKey, requestURL, param, listener, reportPath);
			}
		}, "upload-" + file.getName()).start();
	}

	private void toUploadFile(File file, String fileKey, String requestURL, Map<String, String> param,
			OnUploadProcessListener listener, String reportPath) {
		// A random 32-hex boundary makes a clash with the file content unlikely.
		String boundary = UUID.randomUUID().toString().replace("-", "");
		HttpURLConnection conn = null;
		try {
			// 参数部分
			StringBuilder sb = new StringBuilder();
			if (param != null) {
				for (Map.Entry<String, String> entry : param.entrySet()) {
					sb.append(PREFIX).append(boundary).append(LINE_END);
					sb.append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"")
							.append(LINE_END);
					sb.append("Content-Type: text/plain; charset=").append(CHARSET).append(LINE_END);
					sb.append(LINE_END);
					// A null value is sent as an empty part.
					sb.append(entry.getValue() == null ? "" : entry.getValue()).append(LINE_END);
				}
			}
			// 文件头
			sb.append(PREFIX).append(boundary).append(LINE_END);
			sb.append("Content-Disposition: form-data; name=\"").append(fileKey).append("\"; filename=\"")
					.append(file.getName()).append("\"").append(LINE_END);
			sb.append("Content-Type: ").append(getContentType(file.getName())).append(LINE_END);
			sb.append(LINE_END);
			byte[] head = sb.toString().getBytes(StandardCharsets.UTF_8);
			// The closing delimiter is CRLF, then --boundary--, then CRLF; the leading CRLF ends
			// the file data.
			byte[] tail = (LINE_END + PREFIX + boundary + PREFIX + LINE_END).getBytes(StandardCharsets.UTF_8);
			long fileSize = file.length();

			conn = (HttpURLConnection) new URL(requestURL).openConnection();
			conn.setConnectTimeout(connectTimeout);
			conn.setReadTimeout(readTimeout);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", CHARSET);
			conn.setRequestProperty("Connection", "keep-alive");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			// Declaring the exact length up front lets the connection stream the body instead of
			// buffering the whole file, so head, file and tail must add up exactly; for example, a
			// 300-byte head, a 1,000,000-byte file and a 40-byte tail give 1,000,340.
			conn.setFixedLengthStreamingMode(head.length + fileSize + tail.length);

			if (listener != null) {
				listener.initUpload((int) fileSize);
			}
			OutputStream out = conn.getOutputStream();
			out.write(head);
			InputStream is = new FileInputStream(file);
			try {
				byte[] bytes = new byte[4096];
				int len;
				int curLen = 0;
				while ((len = is.read(bytes)) != -1) {
					out.write(bytes, 0, len);
					curLen += len;
					if (listener != null) {
						// The count is cumulative, so it can be compared directly to the size
						// passed to initUpload.
						listener.onUploadProcess(curLen);
					}
				}
			} finally {
				is.close();
			}
			out.write(tail);
			out.flush();
			out.close();

			// getResponseCode is where the request completes and the server's answer is awaited.
			int res = conn.getResponseCode();
			if (res == HttpURLConnection.HTTP_OK) {
				// Only 200 counts as success; the trimmed body becomes the message.
				String result = readAll(conn.getInputStream()).trim();
				sendMessage(listener, UPLOAD_SUCCESS_CODE, result, reportPath);
			} else {
				sendMessage(listener, UPLOAD_SERVER_ERROR_CODE, "上传失败：code=" + res, reportPath);
			}
		} catch (IOException e) {
			e.printStackTrace();
			// Connection, write and read failures all end as the server-error code, with the
			// exception text as the message.
			sendMessage(listener, UPLOAD_SERVER_ERROR_CODE, "上传失败：error=" + e.getMessage(), reportPath);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static String readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		in.close();
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	private static String getContentType(String name) {
		String lower = name.toLowerCase();
		// Only the extension is checked, ignoring case; anything else is sent as generic binary.
		if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
			return "image/jpeg";
		}
		if (lower.endsWith(".png")) {
			return "image/png";
		}
		if (lower.endsWith(".gif")) {
			return "image/gif";
		}
		return "application/octet-stream";
	}

	private static void sendMessage(OnUploadProcessListener listener, int responseCode, String responseMessage,
			String path) {
		if (listener != null) {
			// Without a listener the result is silently dropped.
			listener.onUploadDone(responseCode, responseMessage, path);
		}
	}
}
