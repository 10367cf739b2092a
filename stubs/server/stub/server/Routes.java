package stub.server;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.norsalia.sz.client.common.XFJYUtils;

/**
 * The table of handlers: XML calls by (module, method), JSON calls by name, and the Solr-style
 * search. Each area's handlers register themselves here.
 */
final class Routes {

	/** Handles one XML request. */
	interface X {
		Reply on(Req r) throws Exception;
	}

	/** Handles one JSON GET; answers a JSON object (or a ready JSON string). */
	interface J {
		Object on(Map<String, String> q) throws Exception;
	}

	final Store s;
	private final Map<String, X> xml = new HashMap<String, X>();
	private final Map<String, J> json = new TreeMap<String, J>(String.CASE_INSENSITIVE_ORDER);
	private final Solr solr;

	Routes(Store s) {
		this.s = s;
		place(s);
		solr = new Solr(s);
		new AccountApi(this);
		HomeApi home = new HomeApi(this);
		new ShopApi(this, home);
		CartApi cart = new CartApi(this);
		new OrderApi(this, cart);
		new UserApi(this);
		new BbsApi(this, cart);
	}

	/** Seed rows carry offsets (dlat, dlng) from the app's default location; turn them into coordinates. */
	private static void place(Store s) {
		for (String t : new String[] { "shops", "addresses" }) {
			for (JSONObject r : s.table(t)) {
				if (r.containsKey("dlat") && !r.containsKey("latitude")) {
					r.put("latitude", round6(XFJYUtils.DEFAULT_LAT + r.getDoubleValue("dlat")));
					r.put("longitude", round6(XFJYUtils.DEFAULT_LNG + r.getDoubleValue("dlng")));
				}
			}
		}
	}

	static double round6(double v) {
		return Math.round(v * 1e6) / 1e6;
	}

	void on(String module, String method, X h) {
		xml.put(module + "\u0000" + method, h);
	}

	void get(String name, J h) {
		json.put(name, h);
	}

	String xml(String body, int channel) {
		Req r;
		try {
			r = Req.parse(body, channel);
		} catch (Exception e) {
			System.err.println("[stub-server] bad request XML on channel " + channel + ": " + e);
			return Reply.fail("999998", "请求报文无法解析").toString();
		}
		X h = xml.get(r.module + "\u0000" + r.method);
		if (h == null) {
			System.err.println("[stub-server] no handler for " + r.module + "/" + r.method + " (channel " + channel + ") " + r.params.kids);
			return Reply.fail("999999", "未实现的接口 " + r.module + "/" + r.method).toString();
		}
		try {
			Reply reply = h.on(r);
			if (Boolean.getBoolean("sz.server.log")) {
				System.err.println("[stub-server] " + r + " -> " + reply.code());
			}
			return reply.toString();
		} catch (Exception e) {
			System.err.println("[stub-server] " + r + " failed: " + e);
			e.printStackTrace();
			return Reply.fail("999997", "服务器内部错误 " + e).toString();
		}
	}

	String json(String name, Map<String, String> q) {
		J h = json.get(name);
		if (h == null) {
			System.err.println("[stub-server] no JSON handler for json/" + name + " " + q);
			JSONObject o = new JSONObject(true);
			o.put("resultcode", "999999");
			o.put("resultdesc", "未实现的接口 json/" + name);
			return o.toJSONString();
		}
		try {
			Object v = h.on(q);
			if (Boolean.getBoolean("sz.server.log")) {
				System.err.println("[stub-server] json/" + name + " " + q);
			}
			return v instanceof String ? (String) v : JSON.toJSONString(v, SerializerFeature.WriteMapNullValue);
		} catch (Exception e) {
			System.err.println("[stub-server] json/" + name + " failed: " + e);
			e.printStackTrace();
			JSONObject o = new JSONObject(true);
			o.put("resultcode", "999997");
			o.put("resultdesc", "服务器内部错误 " + e);
			return o.toJSONString();
		}
	}

	String solr(String path, String rawQuery) {
		return solr.select(path, rawQuery);
	}

	/** A JSON answer: resultcode, resultdesc and the given fields. */
	static JSONObject js(String code, String desc, Object... kv) {
		JSONObject o = new JSONObject(true);
		o.put("resultcode", code);
		o.put("resultdesc", desc);
		for (int i = 0; i + 1 < kv.length; i += 2) {
			o.put(String.valueOf(kv[i]), kv[i + 1]);
		}
		return o;
	}

	static JSONObject ok(Object... kv) {
		return js("0", "成功", kv);
	}
}
