package stub.server;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * One XML request as XmlUtils.createXML builds it:
 * &lt;request&gt;&lt;module/&gt;&lt;method/&gt;&lt;params&gt;...&lt;/params&gt;&lt;longitude/&gt;&lt;latitude/&gt;&lt;from/&gt;&lt;to/&gt;&lt;/request&gt;.
 * Parameter names are matched without regard to case.
 */
public final class Req {

	/** An element of the request: name, text and child elements. */
	public static final class Node {
		public final String name;
		public final String text;
		public final List<Node> kids;

		Node(String name, String text, List<Node> kids) {
			this.name = name;
			this.text = text;
			this.kids = kids;
		}

		/** First child with this name (any case), or null. */
		public Node child(String n) {
			for (Node k : kids) {
				if (k.name.equalsIgnoreCase(n)) {
					return k;
				}
			}
			return null;
		}

		/** Text of the first child with this name, or null. */
		public String get(String n) {
			Node k = child(n);
			return k == null ? null : k.text;
		}

		/** Text of the first child of any of these names that is not empty, or def. */
		public String get(String def, String... names) {
			for (String n : names) {
				String v = get(n);
				if (v != null && v.length() > 0) {
					return v;
				}
			}
			return def;
		}

		/** Every descendant (depth first) with this name. */
		public List<Node> all(String n) {
			List<Node> out = new ArrayList<Node>();
			collect(this, n, out);
			return out;
		}

		private static void collect(Node at, String n, List<Node> out) {
			for (Node k : at.kids) {
				if (k.name.equalsIgnoreCase(n)) {
					out.add(k);
				}
				collect(k, n, out);
			}
		}

		@Override
		public String toString() {
			if (kids.isEmpty()) {
				return name + "=" + text;
			}
			return name + kids;
		}
	}

	public final String module;
	public final String method;
	public final int channel;
	public final Node root;
	public final Node params;
	/** The request's location, or null when it was not sent. */
	public final Double lng;
	public final Double lat;
	/** Paging, 1-based inclusive; 0 when not sent. */
	public final int from;
	public final int to;

	private Req(String module, String method, int channel, Node root, Node params, Double lng, Double lat, int from, int to) {
		this.module = module;
		this.method = method;
		this.channel = channel;
		this.root = root;
		this.params = params;
		this.lng = lng;
		this.lat = lat;
		this.from = from;
		this.to = to;
	}

	public static Req parse(String xml, int channel) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(false);
		f.setExpandEntityReferences(false);
		DocumentBuilder b = f.newDocumentBuilder();
		Element el = b.parse(new InputSource(new StringReader(xml))).getDocumentElement();
		Node root = toNode(el);
		Node params = root.child("params");
		if (params == null) {
			params = new Node("params", "", Collections.<Node>emptyList());
		}
		return new Req(trim(root.get("module")), trim(root.get("method")), channel, root, params,
				num(root.get("longitude")), num(root.get("latitude")), integer(root.get("from")), integer(root.get("to")));
	}

	private static Node toNode(Element el) {
		List<Node> kids = new ArrayList<Node>();
		StringBuilder text = new StringBuilder();
		for (org.w3c.dom.Node n = el.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE) {
				kids.add(toNode((Element) n));
			} else if (n.getNodeType() == org.w3c.dom.Node.TEXT_NODE || n.getNodeType() == org.w3c.dom.Node.CDATA_SECTION_NODE) {
				text.append(n.getNodeValue());
			}
		}
		String t = kids.isEmpty() ? text.toString() : text.toString().trim();
		return new Node(el.getTagName(), t, kids);
	}

	private static String trim(String s) {
		return s == null ? "" : s.trim();
	}

	private static Double num(String s) {
		if (s == null || s.trim().length() == 0) {
			return null;
		}
		try {
			return Double.valueOf(s.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static int integer(String s) {
		if (s == null || s.trim().length() == 0) {
			return 0;
		}
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** A parameter's text (any case), or null. */
	public String p(String key) {
		String v = params.get(key);
		return v == null ? null : v.trim();
	}

	/** The first non-empty parameter among names, or def. */
	public String p(String def, String... names) {
		String v = params.get(def, names);
		return v == null ? null : v.trim();
	}

	/** A parameter as an int, or def when absent or not a number. */
	public int pi(String key, int def) {
		String v = p(key);
		if (v == null || v.length() == 0) {
			return def;
		}
		try {
			return (int) Double.parseDouble(v);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** The items of a list parameter (&lt;list&gt;&lt;item&gt;..&lt;/item&gt;&lt;/list&gt;), or of every &lt;item&gt; below params. */
	public List<Node> items() {
		List<Node> out = params.all("item");
		return out;
	}

	/** Location of the request, or the default when none was sent. */
	public double lngOr(double def) {
		return lng == null ? def : lng;
	}

	public double latOr(double def) {
		return lat == null ? def : lat;
	}

	/** The page window [from, to] applied to n rows: start index (0-based) and end (exclusive). */
	public int[] window(int n, int defRows) {
		int f = from > 0 ? from : 1;
		int t = to > 0 ? to : f + defRows - 1;
		int s = Math.min(Math.max(f - 1, 0), n);
		int e = Math.min(Math.max(t, s), n);
		return new int[] { s, e };
	}

	/** The same window for paging parameters passed inside params (pageindex/pagesize and the like). */
	public <T> List<T> page(List<T> rows, int defRows) {
		int[] w = window(rows.size(), defRows);
		return new ArrayList<T>(rows.subList(w[0], w[1]));
	}

	@Override
	public String toString() {
		return module + "/" + method + " " + params.kids + (from > 0 ? " [" + from + ".." + to + "]" : "");
	}
}
