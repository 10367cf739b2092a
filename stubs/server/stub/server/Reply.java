package stub.server;

import java.util.Map;

/**
 * Builds a reply: &lt;response&gt;&lt;resultcode/&gt;&lt;resultdesc/&gt; then records. Field elements
 * are written without white space around their text, because several of the app's parsers read a
 * field with next() and getText(); record tags (info, list ...) are followed by a line break.
 */
public final class Reply {

	private final String code;
	private final String desc;
	private final StringBuilder body = new StringBuilder();

	private Reply(String code, String desc) {
		this.code = code;
		this.desc = desc;
	}

	public static Reply ok() {
		return new Reply("0", "成功");
	}

	public static Reply ok(String desc) {
		return new Reply("0", desc);
	}

	public static Reply fail(String code, String desc) {
		return new Reply(code, desc);
	}

	public String code() {
		return code;
	}

	/** &lt;name&gt;value&lt;/name&gt;; null writes an empty element. */
	public Reply tag(String name, Object value) {
		body.append('<').append(name).append('>');
		if (value != null) {
			body.append(esc(text(value)));
		}
		body.append("</").append(name).append('>');
		return this;
	}

	/** Opens a record; a line break follows. */
	public Reply open(String name) {
		body.append('<').append(name).append(">\n");
		return this;
	}

	public Reply close(String name) {
		body.append("</").append(name).append(">\n");
		return this;
	}

	/** One record in &lt;info&gt; from alternating tag names and values. */
	public Reply info(Object... kv) {
		open("info");
		fields(kv);
		return close("info");
	}

	/** Tags from alternating names and values, without a wrapper. */
	public Reply fields(Object... kv) {
		for (int i = 0; i + 1 < kv.length; i += 2) {
			tag(String.valueOf(kv[i]), kv[i + 1]);
		}
		return this;
	}

	/**
	 * Tags from alternating names and values, leaving out the empty ones: several of the app's
	 * parsers read a field with next() and getText(), which gives null for an empty element (shown
	 * as "null"), and the screens test such fields for null.
	 */
	public Reply present(Object... kv) {
		for (int i = 0; i + 1 < kv.length; i += 2) {
			Object v = kv[i + 1];
			if (v != null && text(v).length() > 0) {
				tag(String.valueOf(kv[i]), v);
			}
		}
		return this;
	}

	/** One record in &lt;info&gt; with every entry of the map, in its order. */
	public Reply info(Map<String, ?> rec) {
		open("info");
		for (Map.Entry<String, ?> e : rec.entrySet()) {
			if (e.getValue() instanceof java.util.Collection || e.getValue() instanceof Map) {
				continue;
			}
			tag(e.getKey(), e.getValue());
		}
		return close("info");
	}

	/** The records written so far, without the envelope. */
	public String body() {
		return body.toString();
	}

	/** Raw text added as it is (already well formed). */
	public Reply raw(String xml) {
		body.append(xml);
		return this;
	}

	static String text(Object v) {
		if (v instanceof Double || v instanceof Float) {
			double d = ((Number) v).doubleValue();
			if (d == Math.rint(d) && Math.abs(d) < 1e15) {
				return String.valueOf((long) d);
			}
			return java.math.BigDecimal.valueOf(d).stripTrailingZeros().toPlainString();
		}
		if (v instanceof java.math.BigDecimal) {
			return ((java.math.BigDecimal) v).stripTrailingZeros().toPlainString();
		}
		return String.valueOf(v);
	}

	public static String esc(String s) {
		StringBuilder b = new StringBuilder(s.length() + 8);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&':
				b.append("&amp;");
				break;
			case '<':
				b.append("&lt;");
				break;
			case '>':
				b.append("&gt;");
				break;
			case '"':
				b.append("&quot;");
				break;
			default:
				b.append(c);
			}
		}
		return b.toString();
	}

	@Override
	public String toString() {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<response>\n<resultcode>" + esc(code) + "</resultcode><resultdesc>"
				+ esc(desc == null ? "" : desc) + "</resultdesc>\n" + body + "</response>";
	}
}
