package stub.server;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * POST /upload: keeps the uploaded file (the first multipart part that carries a file name, or
 * the whole body) and answers with its new address under pic/, as the app's upload callers
 * take the reply text as the picture's URL.
 */
final class Upload {

	private Upload() {
	}

	static String store(Store store, String contentType, byte[] body) {
		byte[] data = body;
		String ext = "png";
		String boundary = boundary(contentType);
		if (boundary != null) {
			byte[] mark = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
			int at = indexOf(body, mark, 0);
			while (at >= 0) {
				int headStart = at + mark.length;
				int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
				if (headEnd < 0) {
					break;
				}
				String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
				int next = indexOf(body, mark, headEnd + 4);
				int end = next < 0 ? body.length : next - 2; // the CRLF before the next boundary
				if (head.contains("filename=")) {
					data = Arrays.copyOfRange(body, headEnd + 4, Math.max(end, headEnd + 4));
					String fn = head.substring(head.indexOf("filename=") + 9).split("[\r\n;]")[0].replace("\"", "");
					int dot = fn.lastIndexOf('.');
					if (dot >= 0 && dot < fn.length() - 1) {
						ext = fn.substring(dot + 1).toLowerCase();
					}
					break;
				}
				at = next;
			}
		}
		String name = store.newKey("upload_") + "." + ext;
		store.uploads.put(name, data);
		return store.pic(name);
	}

	private static String boundary(String contentType) {
		if (contentType == null) {
			return null;
		}
		for (String part : contentType.split(";")) {
			part = part.trim();
			if (part.startsWith("boundary=")) {
				return part.substring(9).replace("\"", "");
			}
		}
		return null;
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer: for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++) {
				if (hay[i + j] != needle[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
