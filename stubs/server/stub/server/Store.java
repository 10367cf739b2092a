package stub.server;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

/**
 * The server's data: tables of records (fastjson objects with lower-case field names), seeded
 * from stubs/server/seed.json, plus the session state (logged-in users, SMS codes, uploads).
 * Every handler works on this under its lock; what one call writes the next call reads.
 */
public final class Store {

	/** Tables by name, each a list of records. */
	private final Map<String, List<JSONObject>> tables = new LinkedHashMap<String, List<JSONObject>>();
	/** userkey -> secret key of a logged-in user. */
	final Map<String, String> sessions = new HashMap<String, String>();
	/** phone -> last SMS code sent to it. */
	final Map<String, String> smsCodes = new HashMap<String, String>();
	/** uploaded files by name (served under pic/). */
	final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	final Random random = new Random();
	/** Base address ending with "/". */
	final String base;
	private int serial = 1000;

	Store(String base, File seed) throws IOException {
		this.base = base;
		String text = new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8);
		JSONObject root = JSON.parseObject(text, Feature.OrderedField);
		for (String name : root.keySet()) {
			Object v = root.get(name);
			List<JSONObject> rows = new ArrayList<JSONObject>();
			if (v instanceof JSONArray) {
				for (Object o : (JSONArray) v) {
					rows.add((JSONObject) expand(o));
				}
			} else if (v instanceof JSONObject) {
				// a plain object is a key -> value table (parameters)
				JSONObject o = (JSONObject) v;
				for (String k : o.keySet()) {
					JSONObject r = new JSONObject(true);
					r.put("key", k);
					r.put("value", expand(o.get(k)));
					rows.add(r);
				}
			}
			tables.put(name, rows);
		}
	}

	/** Replaces a leading "@/" in every string by the base address. */
	private Object expand(Object o) {
		if (o instanceof String) {
			String s = (String) o;
			return s.startsWith("@/") ? base + s.substring(2) : s;
		}
		if (o instanceof JSONArray) {
			JSONArray a = (JSONArray) o;
			for (int i = 0; i < a.size(); i++) {
				a.set(i, expand(a.get(i)));
			}
			return a;
		}
		if (o instanceof JSONObject) {
			JSONObject j = (JSONObject) o;
			for (String k : new ArrayList<String>(j.keySet())) {
				j.put(k, expand(j.get(k)));
			}
			return j;
		}
		return o;
	}

	/** The rows of a table, created empty when absent. */
	public synchronized List<JSONObject> table(String name) {
		List<JSONObject> t = tables.get(name);
		if (t == null) {
			t = new ArrayList<JSONObject>();
			tables.put(name, t);
		}
		return t;
	}

	/** First row of the table whose field equals value (as text), or null. */
	public synchronized JSONObject find(String table, String field, Object value) {
		if (value == null) {
			return null;
		}
		String v = String.valueOf(value);
		for (JSONObject r : table(table)) {
			if (v.equals(r.getString(field))) {
				return r;
			}
		}
		return null;
	}

	/** Every row of the table whose field equals value (as text). */
	public synchronized List<JSONObject> where(String table, String field, Object value) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		String v = value == null ? null : String.valueOf(value);
		for (JSONObject r : table(table)) {
			if (v != null && v.equals(r.getString(field))) {
				out.add(r);
			}
		}
		return out;
	}

	/** Adds a row and returns it. */
	public synchronized JSONObject insert(String table, JSONObject row) {
		table(table).add(row);
		return row;
	}

	/** Removes the rows whose field equals value; returns how many. */
	public synchronized int delete(String table, String field, Object value) {
		List<JSONObject> rows = where(table, field, value);
		table(table).removeAll(rows);
		return rows.size();
	}

	/** A new key that no seed row uses: prefix + a running number. */
	public synchronized String newKey(String prefix) {
		return prefix + (++serial);
	}

	/** The value of a parameter (table "params"), or null. */
	public synchronized String param(String key) {
		JSONObject r = find("params", "key", key);
		return r == null ? null : r.getString("value");
	}

	/** The user row by userkey, or null. */
	public synchronized JSONObject user(String userKey) {
		return userKey == null ? null : find("users", "userkey", userKey);
	}

	/** The user row by account (phone) name, or null. */
	public synchronized JSONObject account(String account) {
		if (account == null) {
			return null;
		}
		for (JSONObject u : table("users")) {
			if (account.equals(u.getString("account")) || account.equals(u.getString("phone"))) {
				return u;
			}
		}
		return null;
	}

	/** Whether this userkey has logged in (and not logged out) since the server started. */
	public synchronized boolean loggedIn(String userKey) {
		return userKey != null && sessions.containsKey(userKey);
	}

	/** For tests: the last SMS code sent to a phone, or null. */
	public synchronized String smsCode(String phone) {
		return smsCodes.get(phone);
	}

	/** For tests: the unpaid orders with this code (or pay code) become paid (orderstatus 1, waiting to be sent). */
	public synchronized boolean markOrderPaid(String orderCode) {
		boolean any = false;
		for (JSONObject o : table("orders")) {
			if (orderCode.equals(o.getString("ordercode")) || orderCode.equals(o.getString("payordercode"))) {
				if ("0".equals(o.getString("orderstatus"))) {
					o.put("orderstatus", "1");
					o.put("paystatus", "1");
					o.put("paytime", now());
				}
				any = true;
			}
		}
		return any;
	}

	/** The picture address of a name under pic/. */
	public String pic(String name) {
		return base + "pic/" + name;
	}

	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}

	public static String format(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(millis));
	}

	/** Money with two decimals. */
	public static String money(double v) {
		return String.format(Locale.US, "%.2f", v);
	}

	/** Distance in metres between two points. */
	public static double distance(double lat1, double lng1, double lat2, double lng2) {
		double r = 6371000;
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * r * Math.asin(Math.sqrt(a));
	}

	/** Parses a number, or def. */
	public static double num(Object v, double def) {
		if (v == null) {
			return def;
		}
		try {
			return Double.parseDouble(String.valueOf(v).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}
}
