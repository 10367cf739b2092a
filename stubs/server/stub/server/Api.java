package stub.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norsalia.sz.client.common.XFJYUtils;

/**
 * Shared helpers of the handler groups: who is asking, where, and the common lookups.
 */
abstract class Api {

	final Routes routes;
	final Store s;

	Api(Routes routes) {
		this.routes = routes;
		this.s = routes.s;
	}

	void on(String module, String method, Routes.X h) {
		routes.on(module, method, h);
	}

	void get(String name, Routes.J h) {
		routes.get(name, h);
	}

	static Reply needLogin() {
		return Reply.fail("100001", "请先登录");
	}

	static Reply missing(String what) {
		return Reply.fail("000001", what + "不存在");
	}

	/** The user a request names (userkey, token, accountnum ...), or null. */
	JSONObject user(Req r) {
		String key = r.p(null, "userkey", "userKey", "token", "usertoken", "accountnum", "myuserkey", "commentuser");
		JSONObject u = s.user(key);
		if (u == null && key != null) {
			u = s.account(key);
		}
		return u;
	}

	/** The user of a JSON query (userkey / token), or null. */
	JSONObject user(Map<String, String> q) {
		String key = first(q, "userkey", "userKey", "token");
		JSONObject u = s.user(key);
		if (u == null && key != null) {
			u = s.account(key);
		}
		return u;
	}

	static String first(Map<String, String> q, String... names) {
		for (String n : names) {
			for (Map.Entry<String, String> e : q.entrySet()) {
				if (e.getKey().equalsIgnoreCase(n) && e.getValue() != null && e.getValue().length() > 0) {
					return e.getValue();
				}
			}
		}
		return null;
	}

	JSONObject shop(String key) {
		return s.find("shops", "shopkey", key);
	}

	JSONObject goods(String key) {
		return s.find("goods", "goodskey", key);
	}

	/** The request's position: lat/lng params, then the envelope, then the app's default. */
	static double[] where(Req r) {
		double lat = Store.num(r.p(null, "latitude", "userlatitude", "loginlatitude"), Double.NaN);
		double lng = Store.num(r.p(null, "longitude", "userlongitude", "loginlongitude"), Double.NaN);
		if (Double.isNaN(lat) || Double.isNaN(lng) || (lat == 0 && lng == 0)) {
			lat = r.latOr(XFJYUtils.DEFAULT_LAT);
			lng = r.lngOr(XFJYUtils.DEFAULT_LNG);
		}
		return new double[] { lat, lng };
	}

	/** Metres from the position to a row with latitude/longitude. */
	static long metres(double[] at, JSONObject row) {
		return Math.round(Store.distance(at[0], at[1], row.getDoubleValue("latitude"), row.getDoubleValue("longitude")));
	}

	/** Sorts rows by a number field (descending when desc). */
	static void sortBy(List<JSONObject> rows, final String field, final boolean desc) {
		Collections.sort(rows, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				int c = Double.compare(Store.num(a.get(field), 0), Store.num(b.get(field), 0));
				return desc ? -c : c;
			}
		});
	}

	/** Sorts rows by a text field. */
	static void sortByText(List<JSONObject> rows, final String field, final boolean desc) {
		Collections.sort(rows, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				int c = String.valueOf(a.get(field)).compareTo(String.valueOf(b.get(field)));
				return desc ? -c : c;
			}
		});
	}

	/** The rows of a page, from the request's from/to (1-based inclusive). */
	static <T> List<T> page(Req r, List<T> rows, int defRows) {
		return r.page(rows, defRows);
	}

	/** First picture of a goods row. */
	static String firstPic(JSONObject g) {
		JSONArray pics = g.getJSONArray("pics");
		return pics == null || pics.isEmpty() ? "" : pics.getString(0);
	}

	/** All pictures of a row joined by commas. */
	static String pics(JSONObject g) {
		JSONArray pics = g.getJSONArray("pics");
		if (pics == null) {
			return "";
		}
		StringBuilder b = new StringBuilder();
		for (Object p : pics) {
			if (b.length() > 0) {
				b.append(',');
			}
			b.append(p);
		}
		return b.toString();
	}

	/** The SKU of a goods row by key (or its first one when the key is empty or unknown). */
	static JSONObject sku(JSONObject g, String skuKey) {
		JSONArray skus = g.getJSONArray("skus");
		if (skus == null || skus.isEmpty()) {
			return null;
		}
		for (int i = 0; i < skus.size(); i++) {
			if (skus.getJSONObject(i).getString("skukey").equals(skuKey)) {
				return skus.getJSONObject(i);
			}
		}
		return skus.getJSONObject(0);
	}

	/** Finds the goods row that owns a SKU key, or null. */
	JSONObject goodsOfSku(String skuKey) {
		if (skuKey == null) {
			return null;
		}
		for (JSONObject g : s.table("goods")) {
			JSONArray skus = g.getJSONArray("skus");
			for (int i = 0; skus != null && i < skus.size(); i++) {
				if (skuKey.equals(skus.getJSONObject(i).getString("skukey"))) {
					return g;
				}
			}
		}
		return null;
	}

	/** The value names of a SKU ("500g", "250g JJ"); empty for a goods without specs. */
	static String skuName(JSONObject g, JSONObject sku) {
		if (sku == null) {
			return "";
		}
		StringBuilder b = new StringBuilder();
		JSONArray vkeys = sku.getJSONArray("vkeys");
		JSONArray scales = g.getJSONArray("scales");
		for (int i = 0; vkeys != null && i < vkeys.size(); i++) {
			String vk = vkeys.getString(i);
			for (int j = 0; scales != null && j < scales.size(); j++) {
				JSONArray values = scales.getJSONObject(j).getJSONArray("values");
				for (int k = 0; values != null && k < values.size(); k++) {
					if (vk.equals(values.getJSONObject(k).getString("vkey"))) {
						if (b.length() > 0) {
							b.append(' ');
						}
						b.append(values.getJSONObject(k).getString("vname"));
					}
				}
			}
		}
		return b.toString();
	}

	/** A goods row's purchase limit as the app reads it: "-1" means no limit. */
	static String limitOf(JSONObject g) {
		return g == null || g.getIntValue("limitnum") <= 0 ? "-1" : String.valueOf(g.getIntValue("limitnum"));
	}

	/** Lowest SKU price of a goods row. */
	static double lowPrice(JSONObject g) {
		double low = g.getDoubleValue("price");
		JSONArray skus = g.getJSONArray("skus");
		for (int i = 0; skus != null && i < skus.size(); i++) {
			low = Math.min(low, skus.getJSONObject(i).getDoubleValue("price"));
		}
		return low;
	}

	/** Stock over every SKU of a goods row. */
	static int stock(JSONObject g) {
		JSONArray skus = g.getJSONArray("skus");
		if (skus == null || skus.isEmpty()) {
			return g.getIntValue("stocknum");
		}
		int n = 0;
		for (int i = 0; i < skus.size(); i++) {
			n += skus.getJSONObject(i).getIntValue("stock");
		}
		return n;
	}

	/** The name of a goods type key, or "". */
	String typeName(String typeKey) {
		JSONObject t = s.find("goodstypes", "typekey", typeKey);
		return t == null ? "" : t.getString("typename");
	}

	/** The shop's activities (may be empty). */
	static List<JSONObject> activities(JSONObject shop) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray a = shop == null ? null : shop.getJSONArray("activities");
		for (int i = 0; a != null && i < a.size(); i++) {
			out.add(a.getJSONObject(i));
		}
		return out;
	}

	/** Activity type signs of a shop joined by commas. */
	static String activitySigns(JSONObject shop) {
		StringBuilder b = new StringBuilder();
		for (JSONObject a : activities(shop)) {
			if (b.length() > 0) {
				b.append(',');
			}
			b.append(a.getString("activitytypesign"));
		}
		return b.toString();
	}

	/** Writes the shop's activities as &lt;tag&gt; records (activitylist / shopdiscountinfo ...). */
	static void activityRecords(Reply x, JSONObject shop, String tag) {
		for (JSONObject a : activities(shop)) {
			x.open(tag);
			x.fields("activityreleaseid", a.getString("activityreleaseid"), "discountdescribe", a.getString("discountdescribe"),
					"activityname", a.getString("activityname"), "typename", a.getString("typename"), "icon", a.getString("icon"),
					"ruledesc", a.getString("ruledesc"), "activitytypesign", a.getString("activitytypesign"));
			x.close(tag);
		}
	}

	/** The discount a shop's activities give on an amount (first time buyers get the new-customer one). */
	double discount(JSONObject shop, double amount, JSONObject buyer) {
		double best = 0;
		for (JSONObject a : activities(shop)) {
			String sign = a.getString("activitytypesign");
			double full = a.getDoubleValue("full");
			double minus = a.getDoubleValue("minus");
			if ("1".equals(sign) && amount >= full) {
				best = Math.max(best, minus);
			} else if ("2".equals(sign) && buyer != null && s.where("orders", "userkey", buyer.getString("userkey")).isEmpty()) {
				best = Math.max(best, minus);
			}
		}
		return Math.min(best, amount);
	}

	/** The delivery fee of a shop for an amount (free above freedispatchfee or with a free-delivery activity). */
	static double deliveryFee(JSONObject shop, double amount) {
		double fee = shop.getDoubleValue("dispatchfee");
		double free = shop.getDoubleValue("freedispatchfee");
		if (free > 0 && amount >= free) {
			return 0;
		}
		for (JSONObject a : activities(shop)) {
			if ("3".equals(a.getString("activitytypesign")) && amount >= a.getDoubleValue("full")) {
				return 0;
			}
		}
		return fee;
	}

	static String nz(String v) {
		return v == null ? "" : v;
	}

	static boolean empty(String v) {
		return v == null || v.trim().length() == 0 || v.equals("null");
	}
}
