package stub.server;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norsalia.sz.client.common.XFJYUtils;

/**
 * Home page and categories: banners, special goods, category grid, recommendation tiles,
 * operating pictures, module switches, nearby shops, the type tree, and the message centre.
 */
final class HomeApi extends Api {

	HomeApi(Routes r) {
		super(r);
		on(XFJYUtils.INTERFACE_MAIN_PAGE_TYPE_MODULAR, XFJYUtils.QUERY_ACTIVITY_LIST, this::banners);
		on(XFJYUtils.INTERFACE_ACTIVITY_MODULAY, XFJYUtils.INTERFACE_ACTIVITY_LIST, this::joinActivities);
		on(XFJYUtils.U_GOODS_MODULAY, XFJYUtils.INTERFACE_MAIN_PAGE_SPECICAL, this::special);
		on(XFJYUtils.INTERFACE_MAIN_PAGE_TYPE_MODULAR, XFJYUtils.INTERFACE_MAIN_PAGE_SPECICAL, this::special);
		on(XFJYUtils.U_GOODS_MODULAY, XFJYUtils.QUERY_MAIN_CLASSIFY_LIST, this::classify);
		on(XFJYUtils.U_COVER_MODULAY, XFJYUtils.INTERFACE_MAIN_PAGE_COMMEND, this::commend);
		on(XFJYUtils.INTERFACE_MAIN_PAGE_TYPE_MODULAR, XFJYUtils.QUERY_MAIN_PAGE_PICS, this::mainPics);
		on(XFJYUtils.GET_MODULE_MODULAY, XFJYUtils.GET_MODULE_IS_SHOW, this::modules);
		on(XFJYUtils.U_SHOP_MODULAY, XFJYUtils.RECOMMEDN_SHOP, this::recommendShops);
		on(XFJYUtils.U_GOODS_MODULAY, XFJYUtils.INTERFACE_MAIN_PAGE_LIST, this::mainPageGoods);
		on(XFJYUtils.MAIN_PAGE_MODULAR, XFJYUtils.QUERY_MAIN_PAGE_TYPE, this::types);
		on(XFJYUtils.MAIN_PAGE_MODULAR, XFJYUtils.QUERY_MAIN_PAGE_ALL_TYPE, this::types);
		on(XFJYUtils.INTERFACE_MAIN_PAGE_TYPE_MODULAR, XFJYUtils.INTERFACE_MAIN_PAGE_YI, r1 -> section(r1, "yi"));
		on(XFJYUtils.INTERFACE_MAIN_PAGE_TYPE_MODULAR, XFJYUtils.INTERFACE_MAIN_PAGE_SHI, r1 -> section(r1, "shi"));
		on(XFJYUtils.INTERFACE_MAIN_PAGE_TYPE_MODULAR, XFJYUtils.INTERFACE_MAIN_PAGE_ZHU, r1 -> section(r1, "zhu"));
		on(XFJYUtils.INTERFACE_MAIN_PAGE_TYPE_MODULAR, XFJYUtils.INTERFACE_MAIN_PAGE_XING, r1 -> section(r1, "xing"));

		on(XFJYUtils.QUERY_MESSAGE_TYPE_MODULAR, XFJYUtils.QUERY_MESSAGE_TYPE_LIST, this::messageTypes);
		on(XFJYUtils.QUERY_MESSAGE_TYPE_MODULAR, XFJYUtils.QUERY_SYSTEM_MESSAGE_LIST, this::messages);
		on(XFJYUtils.QUERY_MESSAGE_TYPE_MODULAR, XFJYUtils.QUERY_SYSTEM_MESSAGE_DETAIL, this::messageDetail);
		on(XFJYUtils.QUERY_MESSAGE_TYPE_MODULAR, XFJYUtils.CHANGE_MESSAGE_STATUS, this::messageRead);
		on(XFJYUtils.QUERY_MESSAGE_TYPE_MODULAR, XFJYUtils.DELETE_SYSTEM_MESSAGE, this::messageDelete);

		get("goodsTypeList", q -> typeTree(null));
		get("queryNotReadNewsNum", this::unreadOfUser);
		get("queryNotReadNews", this::unreadOfDevice);
		get("updateNotReadNews", this::readOfDevice);
	}

	/** 首页活动轮播 */
	private Reply banners(Req r) {
		Reply x = Reply.ok();
		for (JSONObject b : s.table("banners")) {
			x.info("activitykey", b.get("activitykey"), "activityname", b.get("activityname"), "activitypic", b.get("activitypic"),
					"visiturl", b.get("visiturl"));
		}
		return x;
	}

	/** 我参加的活动（分页） */
	private Reply joinActivities(Req r) {
		Reply x = Reply.ok();
		for (JSONObject a : page(r, s.table("joinactivities"), 20)) {
			x.info("datakey", a.get("datakey"), "camname", a.get("camname"), "camdesc", a.get("camdesc"), "campic", a.get("campic"),
					"camurl", a.get("camurl"), "begintime", a.get("begintime"), "endtime", a.get("endtime"),
					"activitykey", a.get("datakey"), "activityname", a.get("camname"), "activitypic", a.get("campic"),
					"visiturl", a.get("camurl"));
		}
		return x;
	}

	/** A goods row as the goods list parsers read it. */
	void goodsRecord(Reply x, JSONObject g, double[] at) {
		JSONObject shop = shop(g.getString("shopkey"));
		x.info(goodsFields(g, shop, at));
	}

	static Object[] goodsFields(JSONObject g, JSONObject shop, double[] at) {
		String pic = firstPic(g);
		String icon = "";
		for (JSONObject a : activities(shop)) {
			icon = a.getString("icon");
			break;
		}
		return new Object[] { "goodskey", g.get("goodskey"), "shopkey", g.get("shopkey"), "shopname", shop == null ? "" : shop.get("shopname"),
				"goodsname", g.get("goodsname"), "goodstype", g.get("goodstype"), "saletitle", g.get("saletitle"),
				"goodspics", pics(g), "goodspic", pic, "pricelow", Store.money(lowPrice(g)), "priceold", Store.money(g.getDoubleValue("priceold")),
				"price", Store.money(g.getDoubleValue("price")), "salenum", g.get("salenum"), "sale", g.get("salenum"),
				"stocknum", stock(g), "limitnum", limitOf(g),
				"distance", shop == null || at == null ? "" : String.valueOf(metres(at, shop)), "activityicon", icon };
	}

	/** 首页特价商品 */
	private Reply special(Req r) {
		Reply x = Reply.ok();
		double[] at = where(r);
		for (JSONObject g : s.table("goods")) {
			if ("1".equals(g.getString("special"))) {
				goodsRecord(x, g, at);
			}
		}
		return x;
	}

	/** 首页分类格 */
	private Reply classify(Req r) {
		List<JSONObject> rows = new ArrayList<JSONObject>(s.table("classify"));
		sortBy(rows, "orderflag", false);
		Reply x = Reply.ok();
		for (JSONObject c : rows) {
			x.info("classifyname", c.get("classifyname"), "picurl", c.get("picurl"), "url", c.get("url"), "isgoodstype", c.get("isgoodstype"),
					"goodstypekey", c.get("goodstypekey"), "isend", c.get("isend"));
		}
		return x;
	}

	/** 首页推荐位 ad0..ad9 */
	private Reply commend(Req r) {
		List<JSONObject> rows = new ArrayList<JSONObject>(s.table("commends"));
		sortBy(rows, "orderflag", false);
		Reply x = Reply.ok();
		for (JSONObject c : rows) {
			x.info("datakey", c.get("datakey"), "dataname", c.get("dataname"), "datapic", c.get("datapic"), "dataurl", c.get("dataurl"),
					"datatype", c.get("datatype"), "objkey", c.get("objkey"), "orderflag", c.get("orderflag"));
		}
		return x;
	}

	/** 首页运营图 */
	private Reply mainPics(Req r) {
		Reply x = Reply.ok();
		for (JSONObject p : s.table("mainpics")) {
			x.info("sort", p.get("sort"), "picurl", p.get("picurl"), "visiturl", p.get("visiturl"), "newsdesc", p.get("newsdesc"));
		}
		return x;
	}

	/** 模块显示开关（modulekey 为空时全部） */
	private Reply modules(Req r) {
		String key = r.p("modulekey");
		Reply x = Reply.ok();
		for (JSONObject m : s.table("modules")) {
			if (empty(key) || key.equals(m.getString("modulekey"))) {
				x.info("modulekey", m.get("modulekey"), "isshow", m.get("isshow"));
			}
		}
		return x;
	}

	/** Whether a shop is open now: operating normally (businessstatus "0") and within its hours "HH:mm-HH:mm". */
	static boolean open(JSONObject shop) {
		return operating(shop) && inHours(shop);
	}

	/** businessstatus "0": operating normally (not closed for a while). */
	static boolean operating(JSONObject shop) {
		return "0".equals(shop.getString("businessstatus"));
	}

	/** Whether the time now is within the shop's hours. */
	static boolean inHours(JSONObject shop) {
		String h = shop.getString("businesshours");
		if (h == null || !h.matches("\\d\\d:\\d\\d-\\d\\d:\\d\\d")) {
			return true;
		}
		java.util.Calendar c = java.util.Calendar.getInstance();
		String now = String.format("%02d:%02d", c.get(java.util.Calendar.HOUR_OF_DAY), c.get(java.util.Calendar.MINUTE));
		String from = h.substring(0, 5);
		String to = h.substring(6);
		return from.compareTo(to) <= 0 ? now.compareTo(from) >= 0 && now.compareTo(to) <= 0 : now.compareTo(from) >= 0 || now.compareTo(to) <= 0;
	}

	/** A shop record for the home list, with its activities; the list shows the distance as kilometres. */
	static void shopRecord(Reply x, JSONObject shop, double[] at, String activityTag) {
		Object[] f = shopFields(shop, at);
		f[java.util.Arrays.asList(f).indexOf("distance") + 1] = String.format(java.util.Locale.US, "%.3f", metres(at, shop) / 1000.0);
		x.open("info");
		x.fields(f);
		activityRecords(x, shop, activityTag);
		x.close("info");
	}

	static Object[] shopFields(JSONObject shop, double[] at) {
		return new Object[] { "shopkey", shop.get("shopkey"), "shopname", shop.get("shopname"), "shoppic", shop.get("shoppic"),
				"shoplogo", shop.get("shoplogo"), "headpic", shop.get("shoplogo"), "shopdesc", shop.get("shopdesc"),
				"businesshours", shop.get("businesshours"), "isinbusiness", operating(shop) ? "0" : "1",
				"businessstatus", !operating(shop) ? "2" : inHours(shop) ? "0" : "1", "startingprice", Store.money(shop.getDoubleValue("startingprice")),
				"dispatchfee", Store.money(shop.getDoubleValue("dispatchfee")), "freedispatchfee", Store.money(shop.getDoubleValue("freedispatchfee")),
				"shopaddress", shop.get("shopaddress"), "shoplong", shop.get("longitude"), "shoplat", shop.get("latitude"),
				"longitude", shop.get("longitude"), "latitude", shop.get("latitude"),
				"distance", at == null ? "" : String.valueOf(metres(at, shop)), "salenum", shop.get("salenum"), "visit", shop.get("visit"),
				"isrecommend", shop.get("isrecommend"), "isnewshop", shop.get("isnewshop"), "shopnotice", shop.get("shopnotice"),
				"linkman", shop.get("linkman"), "linkmantel", shop.get("linkmantel"), "servicetel", shop.get("servicetel"),
				"provice", shop.get("provice"), "city", shop.get("city"), "area", shop.get("area"), "street", shop.get("street"),
				"userkey", shop.get("userkey"), "status", shop.get("auditstatus"),
				"deliveryspeed", shop.get("deliveryspeed"), "serviceattitude", shop.get("serviceattitude"), "describematch", shop.get("describematch") };
	}

	/** 附近推荐商家，按距离，分页 */
	private Reply recommendShops(Req r) {
		final double[] at = where(r);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject shop : s.table("shops")) {
			if ("0".equals(shop.getString("auditstatus"))) {
				rows.add(shop);
			}
		}
		rows.sort((a, b) -> Long.compare(metres(at, a), metres(at, b)));
		Reply x = Reply.ok();
		for (JSONObject shop : page(r, rows, 50)) {
			shopRecord(x, shop, at, "activitylist");
		}
		return x;
	}

	/** 首页商品列表（按距离，分页） */
	private Reply mainPageGoods(Req r) {
		final double[] at = where(r);
		List<JSONObject> rows = new ArrayList<JSONObject>(s.table("goods"));
		rows.sort((a, b) -> Long.compare(metres(at, shop(a.getString("shopkey"))), metres(at, shop(b.getString("shopkey")))));
		Reply x = Reply.ok();
		for (JSONObject g : page(r, rows, 20)) {
			goodsRecord(x, g, at);
		}
		return x;
	}

	/** A type row as the type parsers read it. */
	static void typeRecord(Reply x, JSONObject t) {
		x.info("typekey", t.get("typekey"), "suptypekey", t.get("suptypekey"), "typename", t.get("typename"), "typedesc", t.get("typedesc"),
				"orderflag", t.get("orderflag"), "isend", t.get("isend"), "typecolor", t.get("typecolor"), "typepic", t.get("typepic"),
				"isshow", t.get("isshow"));
	}

	/** The goods types in use (by the shop when shopkey is given), parents before children. */
	List<JSONObject> typesInUse(String shopKey) {
		java.util.Set<String> keys = new java.util.HashSet<String>();
		for (JSONObject g : s.table("goods")) {
			if (empty(shopKey) || shopKey.equals(g.getString("shopkey"))) {
				String k = g.getString("goodstype");
				while (k != null && !k.equals("0")) {
					keys.add(k);
					JSONObject t = s.find("goodstypes", "typekey", k);
					k = t == null ? null : t.getString("suptypekey");
				}
			}
		}
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject t : s.table("goodstypes")) {
			if (empty(shopKey) || keys.contains(t.getString("typekey"))) {
				out.add(t);
			}
		}
		return out;
	}

	/** 商品类别（全部，或某商家用到的） */
	private Reply types(Req r) {
		Reply x = Reply.ok();
		for (JSONObject t : typesInUse(r.p("shopkey"))) {
			typeRecord(x, t);
		}
		return x;
	}

	private static String enc2(String v) {
		try {
			return URLEncoder.encode(URLEncoder.encode(v == null ? "" : v, "UTF-8"), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return v;
		}
	}

	/**
	 * The three-level type tree as JSON (typeKey, supTypeKey, typeName ... children). The app
	 * URL-decodes the whole body and then each typeName again, so names are encoded twice.
	 */
	JSONObject typeTree(String shopKey) {
		List<JSONObject> all = typesInUse(shopKey);
		JSONArray top = children(all, "0");
		return Routes.ok("goodstypes", top);
	}

	private JSONArray children(List<JSONObject> all, String parent) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject t : all) {
			if (parent.equals(t.getString("suptypekey"))) {
				rows.add(t);
			}
		}
		sortBy(rows, "orderflag", false);
		JSONArray out = new JSONArray();
		for (JSONObject t : rows) {
			JSONObject o = new JSONObject(true);
			o.put("typeKey", t.getString("typekey"));
			o.put("supTypeKey", t.getString("suptypekey"));
			o.put("typeName", enc2(t.getString("typename")));
			o.put("typeDesc", nz(t.getString("typedesc")));
			o.put("orderFlag", t.getString("orderflag"));
			o.put("isEnd", t.getString("isend"));
			o.put("typeColor", t.getString("typecolor"));
			o.put("typePic", t.getString("typepic"));
			o.put("isShow", t.getString("isshow"));
			o.put("children", children(all, t.getString("typekey")));
			out.add(o);
		}
		return out;
	}

	/** 衣食住行板块：食 = 食品饮料，住 = 日用百货；衣、行 暂无商品 */
	private Reply section(Req r, String which) {
		String[] roots = "shi".equals(which) ? new String[] { "t01", "t02" } : "zhu".equals(which) ? new String[] { "t03" } : new String[0];
		Reply x = Reply.ok();
		for (JSONObject g : s.table("goods")) {
			for (String root : roots) {
				if (g.getString("goodstype").startsWith(root)) {
					x.info("name", g.get("goodsname"), "desc", g.get("saletitle"), "price", Store.money(g.getDoubleValue("priceold")),
							"nowprice", Store.money(g.getDoubleValue("price")), "url", firstPic(g), "soldcount", g.get("salenum"),
							"goodskey", g.get("goodskey"), "shopkey", g.get("shopkey"));
				}
			}
		}
		return x;
	}

	/*================ 消息 ================*/

	/** The messages a user sees (addressed to everyone or to the user), not deleted by the user. */
	List<JSONObject> inbox(JSONObject u) {
		String key = u == null ? null : u.getString("userkey");
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject m : s.table("messages")) {
			String to = m.getString("userkey");
			JSONArray deleted = m.getJSONArray("deletedby");
			if ((empty(to) || to.equals(key)) && (deleted == null || key == null || !deleted.contains(key))) {
				out.add(m);
			}
		}
		sortByText(out, "sendtime", true);
		return out;
	}

	static boolean readBy(JSONObject m, String who) {
		JSONArray readby = m.getJSONArray("readby");
		return who != null && readby != null && readby.contains(who);
	}

	static void markRead(JSONObject m, String who) {
		JSONArray readby = m.getJSONArray("readby");
		if (readby == null) {
			readby = new JSONArray();
			m.put("readby", readby);
		}
		if (who != null && !readby.contains(who)) {
			readby.add(who);
		}
	}

	/** 消息类别，每类带最新一条的标题与未读数 */
	private Reply messageTypes(Req r) {
		JSONObject u = user(r);
		String who = u == null ? null : u.getString("userkey");
		List<JSONObject> box = inbox(u);
		Reply x = Reply.ok();
		for (JSONObject t : s.table("messagetypes")) {
			JSONObject latest = null;
			int unread = 0;
			for (JSONObject m : box) {
				if (t.getString("typeid").equals(m.getString("typeid"))) {
					if (latest == null) {
						latest = m;
					}
					if (!readBy(m, who)) {
						unread++;
					}
				}
			}
			x.info("typeid", t.get("typeid"), "name", t.get("name"), "title", latest == null ? "暂无消息" : latest.get("title"),
					"sendtime", latest == null ? "" : latest.get("sendtime"), "sendway", t.get("sendway"), "count", unread);
		}
		return x;
	}

	/** One message; islookup "1" = not yet read (the app's adapters show their marker for "1", as for consults). */
	private void messageRecord(Reply x, JSONObject m, String who) {
		x.info("messageid", m.get("messageid"), "id", m.get("messageid"), "title", m.get("title"), "content", m.get("content"),
				"sendtime", m.get("sendtime"), "sendway", m.get("sendway"), "typeid", m.get("typeid"), "islookup", readBy(m, who) ? "0" : "1",
				"wapurl", m.get("wapurl"), "pciurl", m.get("picurl"), "picurl", m.get("picurl"), "connectid", m.get("connectid"));
	}

	/** 某类消息列表（sendway / typeid，分页） */
	private Reply messages(Req r) {
		JSONObject u = user(r);
		String who = u == null ? null : u.getString("userkey");
		String way = r.p("sendway");
		String type = r.p("typeid");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject m : inbox(u)) {
			if ((empty(type) || type.equals(m.getString("typeid"))) && (empty(way) || way.equals(m.getString("sendway")))) {
				rows.add(m);
			}
		}
		Reply x = Reply.ok();
		for (JSONObject m : page(r, rows, 20)) {
			messageRecord(x, m, who);
		}
		return x;
	}

	/** 消息详情，读过即为已读 */
	private Reply messageDetail(Req r) {
		JSONObject m = s.find("messages", "messageid", r.p("id"));
		if (m == null) {
			return missing("消息");
		}
		JSONObject u = user(r);
		String who = u == null ? null : u.getString("userkey");
		markRead(m, who);
		Reply x = Reply.ok();
		messageRecord(x, m, who);
		return x;
	}

	/** 标为已读 */
	private Reply messageRead(Req r) {
		JSONObject m = s.find("messages", "messageid", r.p("id"));
		JSONObject u = user(r);
		if (m == null) {
			return missing("消息");
		}
		if (u == null) {
			return needLogin();
		}
		markRead(m, u.getString("userkey"));
		return Reply.ok("已读");
	}

	/** 删除消息（只对这个用户） */
	private Reply messageDelete(Req r) {
		JSONObject m = s.find("messages", "messageid", r.p("id"));
		JSONObject u = user(r);
		if (m == null) {
			return missing("消息");
		}
		if (u == null) {
			return needLogin();
		}
		JSONArray deleted = m.getJSONArray("deletedby");
		if (deleted == null) {
			deleted = new JSONArray();
			m.put("deletedby", deleted);
		}
		deleted.add(u.getString("userkey"));
		return Reply.ok("删除成功");
	}

	/** 登录用户的未读消息数 */
	private Object unreadOfUser(Map<String, String> q) {
		JSONObject u = user(q);
		if (u == null) {
			return Routes.js("010004", "用户不存在", "count", "0");
		}
		int n = 0;
		for (JSONObject m : inbox(u)) {
			if (!readBy(m, u.getString("userkey"))) {
				n++;
			}
		}
		return Routes.ok("count", String.valueOf(n));
	}

	/** 设备（未登录）未读的公共消息数 */
	private Object unreadOfDevice(Map<String, String> q) {
		String mac = first(q, "mac");
		int n = 0;
		for (JSONObject m : inbox(null)) {
			if (!readBy(m, "mac:" + mac)) {
				n++;
			}
		}
		return Routes.ok("count", String.valueOf(n));
	}

	private Object readOfDevice(Map<String, String> q) {
		String mac = first(q, "mac");
		for (JSONObject m : inbox(null)) {
			markRead(m, "mac:" + mac);
		}
		return Routes.ok();
	}
}
