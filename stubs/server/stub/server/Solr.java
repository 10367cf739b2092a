/*
 * Answers Solr-style select requests for the goods and shops cores from the store's current
 * tables, rebuilding every document at each call so that later writes show up. Query and filter
 * strings are parsed into match predicates, the hits are sorted and paged, and facet counts are
 * added when facet=true.
 */
package stub.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.norsalia.sz.client.common.XFJYUtils;

/**
 * Solr-style search over the store's goods and shops: GET solr/goods/select and
 * solr/shops/select with q, fq (repeatable), sort (fields and geodist()), start, rows, pt,
 * d with {!geofilt}, facet.field; answers {"response":{"numFound","start","docs"}} and,
 * when asked, facet_counts. Documents are built from the store at each call, so what the
 * app wrote (sales, new goods) shows up.
 */
final class Solr {

	private final Store s;

	Solr(Store s) {
		this.s = s;
	}

	String select(String path, String rawQuery) {
		List<String[]> params = pairs(rawQuery);
		// Any path not starting with "shops" is served from the goods documents, where Solr would
		// reject an unknown core.
		String core = path.startsWith("shops") ? "shops" : "goods";
		String q = "*:*";
		List<String> fqs = new ArrayList<String>();
		String sort = null;
		int start = 0;
		int rows = 10;
		double[] pt = null;
		double d = -1;
		List<String> facetFields = new ArrayList<String>();
		boolean facet = false;
		int facetMin = 0;
		for (String[] p : params) {
			String k = p[0].trim();
			String v = p[1];
			if (k.equals("q")) {
				q = v;
			} else if (k.equals("fq")) {
				fqs.add(v);
			} else if (k.equals("sort")) {
				sort = v;
			} else if (k.equals("start")) {
				start = (int) Store.num(v, 0);
			} else if (k.equals("rows")) {
				rows = (int) Store.num(v, 10);
			} else if (k.equals("pt")) {
				String[] ll = v.split(",");
				if (ll.length == 2) {
					pt = new double[] { Store.num(ll[0], XFJYUtils.DEFAULT_LAT), Store.num(ll[1], XFJYUtils.DEFAULT_LNG) };
				}
			} else if (k.equals("d")) {
				d = Store.num(v, -1);
			} else if (k.equals("facet")) {
				facet = "true".equals(v.trim());
			} else if (k.equals("facet.field")) {
				facetFields.add(v.trim());
			} else if (k.equals("facet.mincount")) {
				facetMin = (int) Store.num(v, 0);
			}
		}
		double[] at = pt != null ? pt : new double[] { XFJYUtils.DEFAULT_LAT, XFJYUtils.DEFAULT_LNG };
		List<JSONObject> docs = "shops".equals(core) ? shopDocs(at) : goodsDocs(at);
		Node query = parse(q);
		List<Node> filters = new ArrayList<Node>();
		boolean geofilt = false;
		for (String fq : fqs) {
			// The whole {!geofilt} filter is reduced to a flag, so its local parameters such as
			// sfield, pt and d are ignored; only the top-level d is compared against the distance
			// from pt or from the default point. Solr reads these from the local parameters.
			if (fq.trim().startsWith("{!geofilt")) {
				geofilt = true;
			} else if (fq.trim().length() > 0) {
				filters.add(parse(fq));
			}
		}
		List<JSONObject> hits = new ArrayList<JSONObject>();
		for (JSONObject doc : docs) {
			if (!query.matches(doc)) {
				continue;
			}
			boolean ok = true;
			for (Node f : filters) {
				if (!f.matches(doc)) {
					ok = false;
					break;
				}
			}
			if (ok && geofilt && d >= 0 && doc.getDoubleValue("dist") > d) {
				ok = false;
			}
			if (ok) {
				hits.add(doc);
			}
		}
		// With no sort parameter the hits keep store table order, where Solr ranks them by score.
		if (sort != null) {
			hits.sort(comparator(sort));
		}
		// The output has only response and facet_counts; Solr also returns a responseHeader unless
		// omitHeader is set.
		JSONObject response = new JSONObject(true);
		response.put("numFound", hits.size());
		response.put("start", start);
		JSONArray page = new JSONArray();
		for (int i = Math.max(start, 0); i < hits.size() && i < start + rows; i++) {
			JSONObject doc = hits.get(i);
			if (pt == null) {
				doc.remove("dist");
			}
			page.add(doc);
		}
		response.put("docs", page);
		JSONObject out = new JSONObject(true);
		out.put("response", response);
		if (facet) {
			JSONObject fields = new JSONObject(true);
			for (String f : facetFields) {
				Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
				for (JSONObject doc : hits) {
					String v = doc.getString(f);
					if (v != null) {
						counts.put(v, counts.containsKey(v) ? counts.get(v) + 1 : 1);
					}
				}
				JSONArray arr = new JSONArray();
				// Facet values are listed in first-seen order with no limit, where Solr by default
				// sorts them by count and caps the list at 100.
				for (Map.Entry<String, Integer> e : counts.entrySet()) {
					if (e.getValue() >= facetMin) {
						arr.add(e.getKey());
						arr.add(e.getValue());
					}
				}
				fields.put(f, arr);
			}
			JSONObject fc = new JSONObject(true);
			fc.put("facet_queries", new JSONObject());
			fc.put("facet_fields", fields);
			out.put("facet_counts", fc);
		}
		return JSON.toJSONString(out, SerializerFeature.WriteMapNullValue);
	}

	/** Splits a raw query string into decoded (name, value) pairs, keeping repeats. */
	private static List<String[]> pairs(String raw) {
		List<String[]> out = new ArrayList<String[]>();
		if (raw == null) {
			return out;
		}
		for (String part : raw.split("&")) {
			if (part.length() == 0) {
				continue;
			}
			int eq = part.indexOf('=');
			String k = eq < 0 ? part : part.substring(0, eq);
			String v = eq < 0 ? "" : part.substring(eq + 1);
			out.add(new String[] { StubServer.decode(k), StubServer.decode(v) });
		}
		return out;
	}

	private static String km(double metres) {
		return String.format(Locale.US, "%.3f", metres / 1000.0);
	}

	private List<JSONObject> goodsDocs(double[] at) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject g : s.table("goods")) {
			JSONObject shop = s.find("shops", "shopkey", g.getString("shopkey"));
			if (shop == null || !"0".equals(shop.getString("auditstatus"))) {
				continue;
			}
			JSONObject type = s.find("goodstypes", "typekey", g.getString("goodstype"));
			JSONObject doc = new JSONObject(true);
			doc.put("goods_key", g.getString("goodskey"));
			doc.put("goods_name", g.getString("goodsname"));
			doc.put("goods_type", g.getString("goodstype"));
			doc.put("type_name", type == null ? "" : type.getString("typename"));
			doc.put("type_name_copy", type == null ? "" : type.getString("typename"));
			doc.put("shop_key", g.getString("shopkey"));
			doc.put("shop_name", shop.getString("shopname"));
			doc.put("goods_pics", Api.pics(g));
			doc.put("sale_title", g.getString("saletitle"));
			doc.put("add_time", g.getString("addtime"));
			doc.put("sale_number", String.valueOf(g.getIntValue("salenum")));
			doc.put("popularity", String.valueOf(g.getIntValue("popularity")));
			doc.put("price_low", Store.money(Api.lowPrice(g)));
			doc.put("price_sort", Store.money(g.getDoubleValue("price")));
			doc.put("price_old", Store.money(g.getDoubleValue("priceold")));
			activityFields(doc, shop);
			doc.put("province", XFJYUtils.PROVICE_NAME);
			doc.put("city", XFJYUtils.CITY_NAME);
			doc.put("area", XFJYUtils.AREA_NAME);
			doc.put("loc", shop.getString("latitude") + "," + shop.getString("longitude"));
			doc.put("dist", km(Api.metres(at, shop)));
			doc.put("_version_", "1");
			out.add(doc);
		}
		return out;
	}

	private List<JSONObject> shopDocs(double[] at) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject shop : s.table("shops")) {
			if (!"0".equals(shop.getString("auditstatus"))) {
				continue;
			}
			StringBuilder types = new StringBuilder();
			for (JSONObject g : s.where("goods", "shopkey", shop.getString("shopkey"))) {
				types.append(g.getString("goodstype")).append(',');
			}
			JSONObject doc = new JSONObject(true);
			doc.put("shop_key", shop.getString("shopkey"));
			doc.put("shop_name", shop.getString("shopname"));
			doc.put("shop_pic", shop.getString("shoplogo"));
			doc.put("shop_pics", shop.getString("shoppic"));
			doc.put("pics_cou", "1");
			doc.put("shop_desc", shop.getString("shopdesc"));
			doc.put("type_key", types.toString());
			doc.put("add_time", shop.getString("addtime"));
			doc.put("sale_number", String.valueOf(shop.getIntValue("salenum")));
			doc.put("visit_cou", String.valueOf(shop.getIntValue("visit")));
			doc.put("shop_address", shop.getString("shopaddress"));
			doc.put("delivery_speed", shop.getString("deliveryspeed"));
			doc.put("service_attitude", shop.getString("serviceattitude"));
			doc.put("describe_match", shop.getString("describematch"));
			doc.put("business_hours", shop.getString("businesshours"));
			doc.put("business_status", shop.getString("businessstatus"));
			doc.put("is_in_business", HomeApi.inHours(shop) ? "0" : "1");
			doc.put("dispatch_fee", Store.money(shop.getDoubleValue("dispatchfee")));
			doc.put("free_dispatch_fee", Store.money(shop.getDoubleValue("freedispatchfee")));
			doc.put("starting_price", Store.money(shop.getDoubleValue("startingprice")));
			doc.put("is_new_shop", shop.getString("isnewshop"));
			activityFields(doc, shop);
			doc.put("province", XFJYUtils.PROVICE_NAME);
			doc.put("city", XFJYUtils.CITY_NAME);
			doc.put("area", XFJYUtils.AREA_NAME);
			doc.put("loc", shop.getString("latitude") + "," + shop.getString("longitude"));
			doc.put("dist", km(Api.metres(at, shop)));
			doc.put("_version_", "1");
			out.add(doc);
		}
		return out;
	}

	/** discount_describe (joined by ",,", as a description may hold commas), icon and activity_type_sign (by ","): the shop's activities. */
	private static void activityFields(JSONObject doc, JSONObject shop) {
		StringBuilder desc = new StringBuilder();
		StringBuilder icon = new StringBuilder();
		StringBuilder sign = new StringBuilder();
		for (JSONObject a : Api.activities(shop)) {
			if (desc.length() > 0) {
				desc.append(",,");
				icon.append(',');
				sign.append(',');
			}
			desc.append(a.getString("discountdescribe"));
			icon.append(a.getString("icon"));
			sign.append(a.getString("activitytypesign"));
		}
		doc.put("discount_describe", desc.toString());
		doc.put("icon", icon.toString());
		doc.put("activity_type_sign", sign.toString());
	}

	private static Comparator<JSONObject> comparator(String sort) {
		Comparator<JSONObject> c = null;
		for (String part : sort.split(",")) {
			String[] fw = part.trim().split("\\s+");
			if (fw.length == 0 || fw[0].length() == 0) {
				continue;
			}
			final String field = fw[0].startsWith("geodist") ? "dist" : fw[0];
			// A sort field with no direction is sorted ascending here, where Solr rejects a sort
			// spec without asc or desc.
			final boolean desc = fw.length > 1 && fw[1].equalsIgnoreCase("desc");
			Comparator<JSONObject> one = new Comparator<JSONObject>() {
				@Override
				public int compare(JSONObject a, JSONObject b) {
					String x = a.getString(field);
					String y = b.getString(field);
					double dx = Store.num(x, Double.NaN);
					double dy = Store.num(y, Double.NaN);
					int r;
					if (!Double.isNaN(dx) && !Double.isNaN(dy)) {
						r = Double.compare(dx, dy);
					} else {
						r = String.valueOf(x).compareTo(String.valueOf(y));
					}
					return desc ? -r : r;
				}
			};
			c = c == null ? one : c.thenComparing(one);
		}
		return c == null ? (a, b) -> 0 : c;
	}

	/*================ query language: field:value, *, [a TO b], AND / OR / NOT, ( ) ================*/

	interface Node {
		boolean matches(JSONObject doc);
	}

	static Node parse(String q) {
		Parser p = new Parser(tokens(q));
		Node n = p.or();
		return n == null ? doc -> true : n;
	}

	/** Tokens: "(", ")", words; a [a TO b] range stays one token with its field. */
	private static List<String> tokens(String q) {
		List<String> out = new ArrayList<String>();
		StringBuilder cur = new StringBuilder();
		int depth = 0;
		boolean quote = false;
		for (int i = 0; i < q.length(); i++) {
			char c = q.charAt(i);
			if (quote) {
				cur.append(c);
				if (c == '"') {
					quote = false;
				}
				continue;
			}
			if (c == '"') {
				quote = true;
				cur.append(c);
			} else if (c == '[' || c == '{') {
				depth++;
				cur.append(c);
			} else if (c == ']' || c == '}') {
				depth--;
				cur.append(c);
			} else if (depth > 0) {
				cur.append(c);
			} else if (c == '(' || c == ')') {
				flush(out, cur);
				out.add(String.valueOf(c));
			} else if (Character.isWhitespace(c)) {
				flush(out, cur);
			} else {
				cur.append(c);
			}
		}
		flush(out, cur);
		// "field :value" and "field: value" written with spaces
		List<String> joined = new ArrayList<String>();
		for (int i = 0; i < out.size(); i++) {
			String t = out.get(i);
			if (i + 1 < out.size() && out.get(i + 1).startsWith(":") && !t.equals("(") && !t.equals(")")) {
				joined.add(t + out.get(i + 1));
				i++;
			} else if (t.endsWith(":") && i + 1 < out.size() && !out.get(i + 1).equals("(") && !out.get(i + 1).equals(")")) {
				joined.add(t + out.get(i + 1));
				i++;
			} else {
				joined.add(t);
			}
		}
		return joined;
	}

	private static void flush(List<String> out, StringBuilder cur) {
		if (cur.length() > 0) {
			out.add(cur.toString());
			cur.setLength(0);
		}
	}

	private static final class Parser {
		private final List<String> t;
		private int i;

		Parser(List<String> t) {
			this.t = t;
		}

		private String peek() {
			return i < t.size() ? t.get(i) : null;
		}

		Node or() {
			Node left = and();
			while (true) {
				String k = peek();
				if (k == null || k.equals(")")) {
					return left;
				}
				if (k.equals("OR") || k.equals("||")) {
					i++;
				}
				Node right = and();
				if (right == null) {
					return left;
				}
				final Node a = left;
				final Node b = right;
				left = a == null ? b : (doc -> a.matches(doc) || b.matches(doc));
			}
		}

		Node and() {
			Node left = not();
			while ("AND".equals(peek()) || "&&".equals(peek())) {
				i++;
				final Node a = left;
				final Node b = not();
				if (b == null) {
					break;
				}
				left = a == null ? b : (doc -> a.matches(doc) && b.matches(doc));
			}
			return left;
		}

		Node not() {
			String k = peek();
			if ("NOT".equals(k)) {
				i++;
				final Node n = not();
				return n == null ? null : (doc -> !n.matches(doc));
			}
			return primary();
		}

		Node primary() {
			String k = peek();
			if (k == null || k.equals(")")) {
				return null;
			}
			i++;
			if (k.equals("(")) {
				Node n = or();
				if (")".equals(peek())) {
					i++;
				}
				return n == null ? doc -> true : n;
			}
			if (k.startsWith("-") && k.length() > 1) {
				final Node n = term(k.substring(1));
				return doc -> !n.matches(doc);
			}
			if (k.startsWith("+") && k.length() > 1) {
				return term(k.substring(1));
			}
			return term(k);
		}
	}

	/** field:value (value may hold * wildcards, be quoted, or be a [a TO b] range); a bare value searches every field. */
	private static Node term(String tok) {
		if (tok.equals("*:*") || tok.equals("*")) {
			return doc -> true;
		}
		int colon = tok.indexOf(':');
		final String field = colon > 0 ? tok.substring(0, colon).trim() : null;
		String value = colon > 0 ? tok.substring(colon + 1).trim() : tok.trim();
		if (value.startsWith("\"") && value.endsWith("\"") && value.length() >= 2) {
			value = value.substring(1, value.length() - 1);
		}
		value = value.replace("\\", "");
		if (value.startsWith("[") || value.startsWith("{")) {
			String inner = value.substring(1, value.length() - 1).trim();
			String[] lh = inner.split("\\s+TO\\s+");
			final double lo = lh.length > 0 && !lh[0].trim().equals("*") ? Store.num(lh[0], Double.NEGATIVE_INFINITY) : Double.NEGATIVE_INFINITY;
			final double hi = lh.length > 1 && !lh[1].trim().equals("*") ? Store.num(lh[1], Double.POSITIVE_INFINITY) : Double.POSITIVE_INFINITY;
			return doc -> {
				double v = Store.num(doc.getString(field), Double.NaN);
				// Both range forms are inclusive here, so {a TO b} still matches a and b, unlike
				// Solr, where curly braces exclude the bounds.
				return !Double.isNaN(v) && v >= lo && v <= hi;
			};
		}
		final Pattern p;
		if (value.contains("*") || value.contains("?")) {
			StringBuilder re = new StringBuilder();
			for (char c : value.toCharArray()) {
				if (c == '*') {
					re.append(".*");
				} else if (c == '?') {
					re.append('.');
				} else {
					re.append(Pattern.quote(String.valueOf(c)));
				}
			}
			p = Pattern.compile(re.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
		} else {
			// a text field: the value anywhere in it
			p = Pattern.compile(".*" + Pattern.quote(value) + ".*", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
		}
		if (field == null || field.equals("*")) {
			return doc -> {
				for (String k : doc.keySet()) {
					String v = doc.getString(k);
					if (v != null && p.matcher(v).matches()) {
						return true;
					}
				}
				return false;
			};
		}
		return doc -> {
			String v = doc.getString(field);
			return v != null && p.matcher(v).matches();
		};
	}
}
