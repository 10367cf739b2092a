package stub.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norsalia.sz.client.common.XFJYUtils;

/**
 * Cart, order confirmation, order submission, payment codes and status, delivery times, and
 * the user's addresses. Payment never completes by itself: an order becomes paid only when a
 * test calls {@link Store#markOrderPaid(String)}.
 */
final class CartApi extends Api {

	CartApi(Routes r) {
		super(r);
		on(XFJYUtils.SHOP_CART_MODULAY, XFJYUtils.QUERY_CART_GOODS_LIST, this::cartList);
		on(XFJYUtils.SHOP_CART_MODULAY, XFJYUtils.ADD_SHOP_CART_INGO, this::addToCart);
		on(XFJYUtils.SHOP_CART_MODULAY, XFJYUtils.alterShopCartInfo, this::alterCart);
		on(XFJYUtils.SHOP_CART_MODULAY, XFJYUtils.INTERFACE_EMPTY_CART, this::emptyCart);
		on(XFJYUtils.SHOP_CART_MODULAY, XFJYUtils.DELETE_CART_GOODS, this::deleteCartRow);
		on(XFJYUtils.COMMENT_MODULAY, XFJYUtils.readyOrders, this::readyOrder);
		on(XFJYUtils.COMMENT_MODULAY, XFJYUtils.ADD_ORDER_INFO, this::addOrder);
		on(XFJYUtils.COMMENT_MODULAY, XFJYUtils.QUERY_GOODS_DISTANCE, this::arriveTime);
		on(XFJYUtils.PAY_MODULAY, XFJYUtils.QUERY_PAY_SERIAL_CODE, this::payCode);
		on(XFJYUtils.PAY_MODULAY, XFJYUtils.QUERT_WE_CHAT_STATUS, this::payStatus);
		on(XFJYUtils.PAY_CHECK_MODULAY, XFJYUtils.PAY_CHECK, this::payCheck);
		on(XFJYUtils.ADDRESS_MODULAY, XFJYUtils.QUERY_ADDRESS_LIST, this::addresses);
		on(XFJYUtils.ADDRESS_MODULAY, XFJYUtils.ADD_ADDRESS, this::saveAddress);
		on(XFJYUtils.ADDRESS_MODULAY, XFJYUtils.UPDATE_ADDRESS, this::saveAddress);
		on(XFJYUtils.ADDRESS_MODULAY, XFJYUtils.DELETE_ADDRESS, this::deleteAddress);
		on(XFJYUtils.ADDRESS_MODULAY, XFJYUtils.MODIFY_DEFAULT_ADDRESS, this::defaultAddress);

		get("cartGoodsCount", this::cartCount);
		// the map stand-in's reverse geocoding and place search (stubs/java/com/baidu)
		get("geocode", this::geocode);
		get("poi", this::placeSearch);
	}

	/*================ 购物车 ================*/

	private List<JSONObject> cartOf(JSONObject u) {
		return s.where("cart", "userkey", u.getString("userkey"));
	}

	/** Cart rows of a user grouped by shop, in the order the shops were first added. */
	private Map<String, List<JSONObject>> byShop(List<JSONObject> rows) {
		Map<String, List<JSONObject>> out = new LinkedHashMap<String, List<JSONObject>>();
		for (JSONObject c : rows) {
			String k = c.getString("shopkey");
			if (!out.containsKey(k)) {
				out.put(k, new ArrayList<JSONObject>());
			}
			out.get(k).add(c);
		}
		return out;
	}

	private static double amount(List<JSONObject> rows) {
		double sum = 0;
		for (JSONObject c : rows) {
			sum += c.getIntValue("num") * c.getDoubleValue("price");
		}
		return sum;
	}

	/** The next full-reduction activity of a shop that the amount has not reached, or null. */
	private static JSONObject nextReduction(JSONObject shop, double amount) {
		JSONObject best = null;
		for (JSONObject a : activities(shop)) {
			if ("1".equals(a.getString("activitytypesign")) && amount < a.getDoubleValue("full")) {
				if (best == null || a.getDoubleValue("full") < best.getDoubleValue("full")) {
					best = a;
				}
			}
		}
		return best;
	}

	/** Discount line of a shop's cart: reached or how much is missing. */
	private static String discountDesc(JSONObject shop, double amount) {
		JSONObject next = nextReduction(shop, amount);
		if (next != null) {
			return "再买" + Store.money(next.getDoubleValue("full") - amount) + "元可享" + next.getString("discountdescribe");
		}
		for (JSONObject a : activities(shop)) {
			if ("1".equals(a.getString("activitytypesign"))) {
				return "已享" + a.getString("discountdescribe");
			}
		}
		return "";
	}

	private static boolean hasReduction(JSONObject shop) {
		for (JSONObject a : activities(shop)) {
			if ("1".equals(a.getString("activitytypesign"))) {
				return true;
			}
		}
		return false;
	}

	private static String deliveryDesc(JSONObject shop, double amount) {
		double free = shop.getDoubleValue("freedispatchfee");
		if (deliveryFee(shop, amount) == 0) {
			return "已免配送费";
		}
		if (free > 0) {
			return "再买" + Store.money(free - amount) + "元免配送费";
		}
		return "配送费" + Store.money(shop.getDoubleValue("dispatchfee")) + "元";
	}

	/** 购物车（按店铺，分页按商品行）；shopkey 时只看该店 */
	private Reply cartList(Req r) {
		JSONObject u = user(r);
		if (u == null) {
			return needLogin();
		}
		String onlyShop = r.p("shopkey");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (List<JSONObject> group : byShop(cartOf(u)).values()) {
			if (empty(onlyShop) || onlyShop.equals(group.get(0).getString("shopkey"))) {
				rows.addAll(group);
			}
		}
		Reply x = Reply.ok();
		Map<String, List<JSONObject>> groups = byShop(rows);
		for (JSONObject c : page(r, rows, 15)) {
			JSONObject shop = shop(c.getString("shopkey"));
			JSONObject g = goods(c.getString("goodskey"));
			JSONObject sku = g == null ? null : sku(g, c.getString("skukey"));
			double amount = amount(groups.get(c.getString("shopkey")));
			String icon = "";
			for (JSONObject a : activities(shop)) {
				icon = icon.length() == 0 ? a.getString("icon") : icon + "," + a.getString("icon");
			}
			x.info("accountnum", u.get("userkey"), "shopkey", c.get("shopkey"), "shopname", shop.get("shopname"), "cartcode", c.get("cartcode"),
					"goodskey", c.get("goodskey"), "goodspice", g == null ? "" : Store.money(g.getDoubleValue("priceold")),
					"goodsname", c.get("goodsname"), "goodspicurl", c.get("goodspicurl"), "num", c.get("num"), "addtime", c.get("addtime"),
					"skukey", c.get("skukey"), "price", Store.money(c.getDoubleValue("price")), "specification", g == null ? "" : skuName(g, sku),
					"limitnum", limitOf(g), "inventorylevel", sku == null ? "0" : sku.get("stock"),
					"status", g == null ? "1" : "0", "onsale", g == null ? "0" : "1", "pricemarkkey", "", "activityicon", icon,
					"discountdesc", discountDesc(shop, amount), "ismerge", !hasReduction(shop) || nextReduction(shop, amount) == null ? "1" : "0",
					"distridesc", deliveryDesc(shop, amount), "dispatchfee", Store.money(deliveryFee(shop, amount)),
					"isdispatchmerge", deliveryFee(shop, amount) == 0 ? "1" : "0", "isclosed", HomeApi.open(shop) ? "0" : "1");
		}
		return x;
	}

	/** 加入购物车；同一规格已在车里则加数量 */
	private Reply addToCart(Req r) {
		JSONObject u = user(r);
		if (u == null) {
			return needLogin();
		}
		JSONObject g = goods(r.p("goodskey"));
		if (g == null) {
			return missing("商品");
		}
		JSONObject sku = sku(g, r.p("skukey"));
		int num = Math.max(r.pi("num", 1), 1);
		JSONObject row = null;
		for (JSONObject c : cartOf(u)) {
			if (c.getString("goodskey").equals(g.getString("goodskey")) && c.getString("skukey").equals(sku.getString("skukey"))) {
				row = c;
			}
		}
		int total = num + (row == null ? 0 : row.getIntValue("num"));
		if (total > sku.getIntValue("stock")) {
			return Reply.fail("020021", "库存不足");
		}
		if (g.getIntValue("limitnum") > 0 && total > g.getIntValue("limitnum")) {
			return Reply.fail("020020", "该商品限购" + g.getIntValue("limitnum") + "件");
		}
		if (row == null) {
			row = new JSONObject(true);
			row.put("cartcode", s.newKey("CT"));
			row.put("userkey", u.getString("userkey"));
			row.put("shopkey", g.getString("shopkey"));
			row.put("goodskey", g.getString("goodskey"));
			row.put("goodsname", g.getString("goodsname"));
			row.put("goodspicurl", firstPic(g));
			row.put("skukey", sku.getString("skukey"));
			row.put("price", sku.getDoubleValue("price"));
			row.put("addtime", Store.now());
			s.insert("cart", row);
		}
		row.put("num", total);
		return Reply.ok("已加入购物车");
	}

	private JSONObject cartRow(JSONObject u, Req.Node it) {
		String code = it.get("cartcode");
		for (JSONObject c : cartOf(u)) {
			if (!empty(code) ? code.equals(c.getString("cartcode"))
					: c.getString("goodskey").equals(it.get("goodskey")) && c.getString("skukey").equals(it.get("skukey"))) {
				return c;
			}
		}
		return null;
	}

	/** 修改购物车：flag 0 删除列出的行，1 按列出的数量保存；回带该店的优惠提示 */
	private Reply alterCart(Req r) {
		JSONObject u = user(r);
		if (u == null) {
			return needLogin();
		}
		String flag = r.p("1", "flag");
		String shopKey = null;
		for (Req.Node it : r.items()) {
			JSONObject c = cartRow(u, it);
			if (c == null) {
				continue;
			}
			shopKey = c.getString("shopkey");
			if ("0".equals(flag)) {
				s.table("cart").remove(c);
			} else {
				int num = (int) Store.num(it.get("num"), c.getIntValue("num"));
				if (num <= 0) {
					s.table("cart").remove(c);
				} else {
					JSONObject g = goods(c.getString("goodskey"));
					JSONObject sku = g == null ? null : sku(g, c.getString("skukey"));
					if (sku != null && num > sku.getIntValue("stock")) {
						return Reply.fail("020021", c.getString("goodsname") + "库存不足");
					}
					c.put("num", num);
				}
			}
		}
		if (shopKey == null) {
			return Reply.fail("000001", "购物车里没有这些商品");
		}
		JSONObject shop = shop(shopKey);
		List<JSONObject> left = byShop(cartOf(u)).get(shopKey);
		double amount = left == null ? 0 : amount(left);
		return Reply.ok("0".equals(flag) ? "删除成功" : "修改成功").info("discountdesc", discountDesc(shop, amount),
				"ismerge", !hasReduction(shop) || nextReduction(shop, amount) == null ? "1" : "0");
	}

	/** 清空某店（或全部）购物车 */
	private Reply emptyCart(Req r) {
		JSONObject u = user(r);
		if (u == null) {
			return needLogin();
		}
		String shopKey = r.p("shopkey");
		List<JSONObject> gone = new ArrayList<JSONObject>();
		for (JSONObject c : cartOf(u)) {
			if (empty(shopKey) || shopKey.equals(c.getString("shopkey"))) {
				gone.add(c);
			}
		}
		s.table("cart").removeAll(gone);
		return Reply.ok("已清空");
	}

	/** 删除一行（cartcode） */
	private Reply deleteCartRow(Req r) {
		int n = s.delete("cart", "cartcode", r.p("cartcode"));
		return n == 0 ? missing("购物车商品") : Reply.ok("删除成功");
	}

	/** 购物车商品种类数 */
	private Object cartCount(Map<String, String> q) {
		JSONObject u = user(q);
		if (u == null) {
			return Routes.js("100001", "用户未登录", "goodstypenum", "0");
		}
		return Routes.ok("goodstypenum", String.valueOf(cartOf(u).size()));
	}

	/*================ 下单 ================*/

	/** One line of an order being prepared: goods, sku, number, price. */
	private static final class Line {
		JSONObject goods;
		JSONObject sku;
		int num;
		double price;
		String cartcode;
		String remark;
		String activityshopid;
	}

	/** Reads the list items into lines grouped by shop (cart rows or buy-now items). */
	private Map<String, List<Line>> lines(Req r, JSONObject u, StringBuilder problem) {
		Map<String, List<Line>> out = new LinkedHashMap<String, List<Line>>();
		for (Req.Node it : r.items()) {
			JSONObject g = goods(it.get("goodskey"));
			if (g == null) {
				problem.append("商品不存在；");
				continue;
			}
			Line l = new Line();
			l.goods = g;
			l.sku = sku(g, it.get("skukey"));
			l.num = (int) Store.num(it.get("num"), 1);
			l.price = l.sku == null ? g.getDoubleValue("price") : l.sku.getDoubleValue("price");
			l.cartcode = it.get("cartcode");
			l.remark = it.get("remark");
			l.activityshopid = it.get("activityshopid");
			if (l.num <= 0) {
				continue;
			}
			if (l.sku != null && l.num > l.sku.getIntValue("stock")) {
				problem.append(g.getString("goodsname")).append("库存不足；");
			}
			String shopKey = g.getString("shopkey");
			if (!out.containsKey(shopKey)) {
				out.put(shopKey, new ArrayList<Line>());
			}
			out.get(shopKey).add(l);
		}
		return out;
	}

	private static double sum(List<Line> lines) {
		double t = 0;
		for (Line l : lines) {
			t += l.num * l.price;
		}
		return t;
	}

	/** The user's default address (or first), or null. */
	JSONObject defaultAddress(JSONObject u) {
		List<JSONObject> rows = s.where("addresses", "userkey", u.getString("userkey"));
		for (JSONObject a : rows) {
			if ("1".equals(a.getString("isdefault"))) {
				return a;
			}
		}
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** Delivery minutes from a shop to a point: 30 minutes plus 10 per km. */
	static int minutes(JSONObject shop, double lat, double lng) {
		double m = Store.distance(shop.getDoubleValue("latitude"), shop.getDoubleValue("longitude"), lat, lng);
		return 30 + (int) Math.round(m / 100.0);
	}

	static String arriveAt(int minutes) {
		return Store.format(System.currentTimeMillis() + minutes * 60000L).substring(11, 16);
	}

	/**
	 * The group buy a request names (tradetype 1 with its groupkey), or null; its lines are then
	 * priced to the fen in proportion, so that they add up to the group price times the groups
	 * bought (no shop discounts apply): the line of the fewest pieces takes what rounding leaves.
	 */
	private JSONObject groupOf(Req r, Map<String, List<Line>> groups) {
		JSONObject group = "1".equals(r.p("tradetype")) ? s.find("groupbuys", "groupkey", r.p("groupkey")) : null;
		if (group != null) {
			List<Line> all = new ArrayList<Line>();
			for (List<Line> ls : groups.values()) {
				all.addAll(ls);
			}
			// the groups bought: a line's pieces over that goods' pieces in one group
			int bought = 1;
			JSONArray items = group.getJSONArray("goods");
			for (int i = 0; items != null && i < items.size(); i++) {
				for (Line l : all) {
					int per = items.getJSONObject(i).getIntValue("goodscount");
					if (l.sku != null && l.sku.getString("skukey").equals(items.getJSONObject(i).getString("skukey")) && per > 0) {
						bought = Math.max(1, l.num / per);
					}
				}
			}
			double amount = sum(all);
			long target = Math.round(group.getDoubleValue("groupprice") * bought * 100);
			long left = target;
			Line rest = all.get(0);
			for (Line l : all) {
				rest = l.num < rest.num ? l : rest;
			}
			for (Line l : all) {
				if (l != rest) {
					long fen = amount <= 0 ? 0 : Math.round(l.price * target / amount);
					l.price = fen / 100.0;
					left -= fen * l.num;
				}
			}
			rest.price = left / 100.0 / rest.num;
		}
		return group;
	}

	/** 确认订单页数据：地址、各店商品、优惠、配送费、合计 */
	private Reply readyOrder(Req r) {
		JSONObject u = user(r);
		if (u == null) {
			return needLogin();
		}
		StringBuilder problem = new StringBuilder();
		Map<String, List<Line>> groups = lines(r, u, problem);
		if (groups.isEmpty()) {
			return Reply.fail("000002", problem.length() > 0 ? problem.toString() : "请选择商品");
		}
		JSONObject group = groupOf(r, groups);
		JSONObject addr = defaultAddress(u);
		double[] at = addr != null ? new double[] { addr.getDoubleValue("latitude"), addr.getDoubleValue("longitude") } : where(r);
		int slowest = 0;
		double total = 0;
		StringBuilder shops = new StringBuilder();
		Reply body = Reply.ok();
		for (Map.Entry<String, List<Line>> e : groups.entrySet()) {
			JSONObject shop = shop(e.getKey());
			List<Line> lines = e.getValue();
			double goodsAmount = sum(lines);
			double fee = deliveryFee(shop, goodsAmount);
			double dis = group != null ? 0 : discount(shop, goodsAmount, u);
			double pay = goodsAmount + fee - dis;
			total += pay;
			int mins = minutes(shop, at[0], at[1]);
			slowest = Math.max(slowest, mins);
			int n = 0;
			for (Line l : lines) {
				n += l.num;
			}
			body.open("shopinfo");
			body.fields("shopkey", shop.get("shopkey"), "shopname", shop.get("shopname"), "dispatchtype", "1", "shopgoodsnum", n,
					"transactionamount", Store.money(pay), "allgoodsamount", Store.money(goodsAmount), "dispatchfee", Store.money(fee),
					"isfreedisfee", fee > 0 ? "1" : "0", "alldismoney", dis > 0 ? Store.money(dis) : "0");
			// isdefault 0 + isenjoy 0 marks the discount this order gets (the app shows and sends
			// the first such one); the others are listed with isenjoy 1
			JSONObject best = null;
			for (JSONObject a : activities(shop)) {
				if (activityMoney(a, goodsAmount, u) > 0 && (best == null || activityMoney(a, goodsAmount, u) > activityMoney(best, goodsAmount, u))) {
					best = a;
				}
			}
			List<JSONObject> acts = group != null ? new ArrayList<JSONObject>() : activities(shop);
			if (best != null && group == null) {
				acts.remove(best);
				acts.add(0, best);
			}
			for (JSONObject a : acts) {
				boolean enjoy = a == best;
				body.open("discountinfo");
				body.fields("icon", a.get("icon"), "discountdescribe", a.get("discountdescribe"), "isdefault", enjoy ? "0" : "1",
						"isenjoy", enjoy ? "0" : "1", "typesign", a.get("activitytypesign"), "activityshopid", a.get("activityreleaseid"),
						"dismoney", Store.money(enjoy ? activityMoney(a, goodsAmount, u) : 0));
				body.close("discountinfo");
			}
			for (Line l : lines) {
				body.open("goodsinfo");
				body.fields("goodskey", l.goods.get("goodskey"), "goodsname", l.goods.get("goodsname"), "goodspic", firstPic(l.goods),
						"skukey", l.sku == null ? "" : l.sku.get("skukey"), "price", Store.money(l.goods.getDoubleValue("priceold")),
						"discountprice", Store.money(l.price), "activitygoodsid", "", "skunum", l.num,
						"arrive_time", arriveAt(mins), "arrive_desc", "预计" + arriveAt(mins) + "送达");
				// a goods without specs has no skudesc (the page tests it for null)
				body.present("skudesc", skuName(l.goods, l.sku));
				body.close("goodsinfo");
			}
			body.close("shopinfo");
			shops.append(shop.getString("shopname")).append(' ');
		}
		Reply x = Reply.ok(problem.length() > 0 ? problem.toString() : "成功");
		x.open("info");
		x.fields("order_arrive_time", arriveAt(slowest), "order_arrive_desc", "预计" + arriveAt(slowest) + "送达", "totalamount", Store.money(total),
				"username", addr == null ? "" : addr.get("username"), "phonenum", addr == null ? "" : addr.get("usertel"),
				"address", addr == null ? "" : fullAddress(addr), "latitude", addr == null ? "" : addr.get("latitude"),
				"longitude", addr == null ? "" : addr.get("longitude"));
		x.raw(body.body());
		x.close("info");
		return x;
	}

	/** What one activity takes off an amount (0 when its condition is not met). */
	double activityMoney(JSONObject a, double amount, JSONObject buyer) {
		String sign = a.getString("activitytypesign");
		if ("1".equals(sign)) {
			return amount >= a.getDoubleValue("full") ? a.getDoubleValue("minus") : 0;
		}
		if ("2".equals(sign)) {
			return buyer != null && s.where("orders", "userkey", buyer.getString("userkey")).isEmpty() ? a.getDoubleValue("minus") : 0;
		}
		return 0;
	}

	static String fullAddress(JSONObject a) {
		// 街道，没有街道时是地图上选的地点
		String street = empty(a.getString("streetname")) ? a.getString("lbs_name") : a.getString("streetname");
		return nz(a.getString("cityname")) + nz(a.getString("areaname")) + nz(a.getString("townname")) + nz(street) + nz(a.getString("useraddress"));
	}

	/** 提交订单：每店一单，状态待付款；扣库存，清掉对应的购物车行；codevalue 为各单号（逗号分隔） */
	private Reply addOrder(Req r) {
		JSONObject u = user(r);
		if (u == null) {
			return needLogin();
		}
		StringBuilder problem = new StringBuilder();
		Map<String, List<Line>> groups = lines(r, u, problem);
		if (groups.isEmpty()) {
			return Reply.fail("000002", "订单里没有商品");
		}
		if (problem.length() > 0) {
			return Reply.fail("020021", problem.toString());
		}
		JSONObject addr = s.find("addresses", "addresskey", r.p("addresskey"));
		if (addr == null) {
			addr = defaultAddress(u);
		}
		String name = r.p(addr == null ? null : addr.getString("username"), "username");
		String phone = r.p(addr == null ? null : addr.getString("usertel"), "userphone");
		// 选了地址就用它的完整地址（请求里的 address 只是门牌部分）
		String address = addr == null ? r.p("address") : fullAddress(addr);
		if (empty(name) || empty(phone) || empty(address)) {
			return Reply.fail("020030", "请填写收货地址");
		}
		double lat = Store.num(r.p("addresslatitude"), addr == null ? XFJYUtils.DEFAULT_LAT : addr.getDoubleValue("latitude"));
		double lng = Store.num(r.p("addresslongitude"), addr == null ? XFJYUtils.DEFAULT_LNG : addr.getDoubleValue("longitude"));
		boolean firstOrder = s.where("orders", "userkey", u.getString("userkey")).isEmpty();
		// 团购：按团购价；团购数 +1
		JSONObject group = groupOf(r, groups);
		if (group != null) {
			group.put("groupcount", String.valueOf(group.getIntValue("groupcount") + 1));
		}
		List<String> codes = new ArrayList<String>();
		for (Map.Entry<String, List<Line>> e : groups.entrySet()) {
			JSONObject shop = shop(e.getKey());
			List<Line> lines = e.getValue();
			double goodsAmount = sum(lines);
			double fee = deliveryFee(shop, goodsAmount);
			double dis = 0;
			for (JSONObject a : group != null ? new ArrayList<JSONObject>() : activities(shop)) {
				if ("2".equals(a.getString("activitytypesign"))) {
					dis = Math.max(dis, firstOrder ? a.getDoubleValue("minus") : 0);
				} else {
					dis = Math.max(dis, activityMoney(a, goodsAmount, u));
				}
			}
			dis = Math.min(dis, goodsAmount);
			JSONObject o = new JSONObject(true);
			String code = String.valueOf(System.currentTimeMillis() / 1000) + s.newKey("");
			o.put("ordercode", code);
			o.put("payordercode", "");
			o.put("userkey", u.getString("userkey"));
			o.put("username", u.getString("nickname"));
			o.put("shopkey", shop.getString("shopkey"));
			o.put("shopname", shop.getString("shopname"));
			o.put("orderstatus", "0");
			o.put("paystatus", "0");
			o.put("goodsprice", goodsAmount);
			o.put("freight", fee);
			o.put("discountmoney", dis);
			o.put("transactionamount", goodsAmount + fee - dis);
			o.put("tradetype", r.p("0", "tradetype"));
			o.put("groupkey", nz(r.p("groupkey")));
			o.put("ordertype", nz(r.p("ordertype")));
			o.put("remark", nz(lines.get(0).remark));
			o.put("addtime", Store.now());
			o.put("paytime", "");
			o.put("sendtime", "");
			o.put("receivetime", "");
			o.put("promisetime", Store.format(System.currentTimeMillis() + minutes(shop, lat, lng) * 60000L));
			o.put("consigneename", name);
			o.put("consigneetel", phone);
			o.put("consigneeaddress", address);
			o.put("latitude", lat);
			o.put("longitude", lng);
			o.put("iscomment", "1");
			// "0": the order got a discount, so it is refunded as a whole (the buyer's screens offer
			// one refund for the order instead of one per goods)
			o.put("isallrefunds", dis > 0 ? "0" : "1");
			o.put("isprint", "0");
			o.put("paytype", "");
			o.put("happyinesscode", String.format("%06d", s.random.nextInt(1000000)));
			o.put("waybillcode", "");
			o.put("logisticscompany", "");
			o.put("sendtype", "");
			JSONArray goods = new JSONArray();
			for (Line l : lines) {
				JSONObject og = new JSONObject(true);
				og.put("ordershopid", s.newKey("OG"));
				og.put("goodskey", l.goods.getString("goodskey"));
				og.put("goodsname", l.goods.getString("goodsname"));
				og.put("goodspic", firstPic(l.goods));
				og.put("skukey", l.sku == null ? "" : l.sku.getString("skukey"));
				og.put("goodsspec", skuName(l.goods, l.sku));
				og.put("purchasenum", l.num);
				og.put("tranamount", l.price);
				og.put("originalprice", l.goods.getDoubleValue("priceold"));
				og.put("goodsamount", l.num * l.price);
				og.put("isrefund", "0");
				og.put("iscomment", "1");
				og.put("refundstatus", "");
				og.put("refundmoney", 0);
				goods.add(og);
				if (l.sku != null) {
					l.sku.put("stock", l.sku.getIntValue("stock") - l.num);
				}
				if (!empty(l.cartcode)) {
					s.delete("cart", "cartcode", l.cartcode);
				} else {
					for (JSONObject c : new ArrayList<JSONObject>(cartOf(u))) {
						if (c.getString("goodskey").equals(l.goods.getString("goodskey")) && l.sku != null
								&& c.getString("skukey").equals(l.sku.getString("skukey")) && "1".equals(r.p("ordertype"))) {
							s.table("cart").remove(c);
						}
					}
				}
			}
			o.put("goods", goods);
			s.insert("orders", o);
			codes.add(code);
			// 订单消息（sendway 3）是商家提醒，打开的是商家的订单详情：只发给店主（无店主的店不发）
			if (!empty(shop.getString("userkey"))) {
				notify(shop.getString("userkey"), "4", "3", "您有新订单", u.getString("nickname") + " 下了订单 " + code, code);
			}
		}
		return Reply.ok("下单成功").tag("codevalue", String.join(",", codes));
	}

	/** Adds a message for a user (order messages, delivery reminders). */
	void notify(String userKey, String typeId, String sendWay, String title, String content, String connect) {
		JSONObject m = new JSONObject(true);
		// the app's reminder list reads message ids as numbers
		m.put("messageid", s.newKey(""));
		m.put("userkey", userKey);
		m.put("typeid", typeId);
		m.put("sendway", sendWay);
		m.put("title", title);
		m.put("content", content);
		m.put("sendtime", Store.now());
		m.put("wapurl", "");
		// 订单相关的提醒带订单第一件商品的图（提醒列表总要加载图片）
		JSONObject o = s.find("orders", "ordercode", connect);
		JSONArray og = o == null ? null : o.getJSONArray("goods");
		m.put("picurl", og == null || og.isEmpty() ? "" : og.getJSONObject(0).getString("goodspic"));
		m.put("connectid", connect);
		m.put("readby", new JSONArray());
		s.insert("messages", m);
	}

	/** 预计送达时间（goodskey 可为逗号分隔，按收货位置） */
	private Reply arriveTime(Req r) {
		double[] at = where(r);
		int slowest = 0;
		Reply body = Reply.ok();
		for (String key : ShopApi.keys(r.p("goodskey"))) {
			JSONObject g = goods(key);
			if (g == null) {
				continue;
			}
			JSONObject shop = shop(g.getString("shopkey"));
			int mins = minutes(shop, at[0], at[1]);
			slowest = Math.max(slowest, mins);
			body.info("arrive_time", arriveAt(mins), "arrive_desc", "预计" + arriveAt(mins) + "送达", "goods_key", key,
					"distance", String.valueOf(metres(at, shop)));
		}
		if (slowest == 0) {
			return missing("商品");
		}
		return Reply.ok().fields("order_arrive_time", arriveAt(slowest), "order_arrive_desc", "预计" + arriveAt(slowest) + "送达")
				.raw(body.body());
	}

	/*================ 支付 ================*/

	/** The orders an order value names: order codes (comma separated) or a pay code. */
	List<JSONObject> ordersOf(String value) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		if (empty(value)) {
			return out;
		}
		for (String code : value.split(",")) {
			code = code.trim();
			for (JSONObject o : s.table("orders")) {
				if ((code.equals(o.getString("ordercode")) || code.equals(o.getString("payordercode"))) && !out.contains(o)) {
					out.add(o);
				}
			}
		}
		return out;
	}

	/** 支付流水：为这些待付款订单生成一个支付单号（微信预支付参数），订单仍未付款 */
	private Reply payCode(Req r) {
		List<JSONObject> orders = ordersOf(r.p("ordercode"));
		if (orders.isEmpty()) {
			return missing("订单");
		}
		double total = 0;
		StringBuilder names = new StringBuilder();
		for (JSONObject o : orders) {
			if (!"0".equals(o.getString("orderstatus"))) {
				return Reply.fail("900010", "订单 " + o.getString("ordercode") + " 不是待付款状态");
			}
			total += o.getDoubleValue("transactionamount");
			JSONArray goods = o.getJSONArray("goods");
			if (names.length() == 0 && goods != null && !goods.isEmpty()) {
				names.append(goods.getJSONObject(0).getString("goodsname"));
			}
		}
		String payCode = "P" + System.currentTimeMillis() + s.newKey("");
		for (JSONObject o : orders) {
			o.put("payordercode", payCode);
			o.put("paytype", r.p("3", "payway"));
		}
		String nonce = Long.toHexString(s.random.nextLong() & Long.MAX_VALUE);
		String stamp = String.valueOf(System.currentTimeMillis() / 1000);
		// wechatsign is the upper-case hex of Java's String.hashCode over pay code, nonce and
		// timestamp, and serialnumber is "wx" plus that pay code. In WeChat Pay, by contrast, the
		// prepay id comes from its unified-order call, and the app-pay sign is an MD5 or
		// HMAC-SHA256 digest over the sorted parameters and the merchant key.
		return Reply.ok().info("totalmoney", Store.money(total), "serialnumber", "wx" + payCode, "payordercode", payCode, "sendtime", Store.now(),
				"wechatnoncestr", nonce, "wechatsign", Integer.toHexString((payCode + nonce + stamp).hashCode()).toUpperCase(),
				"wechattimestamp", stamp, "tip", "请在 30 分钟内完成支付", "goodsname", names.length() == 0 ? "订单" : names.toString() + (orders.size() > 1 ? "等" : ""));
	}

	/** 支付结果：status 0 已付款，1 未付款 */
	private Reply payStatus(Req r) {
		List<JSONObject> orders = ordersOf(r.p("payordercode"));
		if (orders.isEmpty()) {
			return missing("支付单");
		}
		boolean paid = true;
		for (JSONObject o : orders) {
			if ("0".equals(o.getString("orderstatus")) || "5".equals(o.getString("orderstatus"))) {
				paid = false;
			}
		}
		return Reply.ok(paid ? "支付成功" : "尚未支付").tag("status", paid ? "0" : "1").info("status", paid ? "0" : "1", "payordercode", r.p("payordercode"));
	}

	/** 付款前核对（orderinfo = 订单号）：每件商品能否购买 */
	private Reply payCheck(Req r) {
		List<JSONObject> orders = ordersOf(r.p("orderinfo"));
		if (orders.isEmpty()) {
			return missing("订单");
		}
		Reply x = Reply.ok();
		for (JSONObject o : orders) {
			JSONArray goods = o.getJSONArray("goods");
			for (int i = 0; goods != null && i < goods.size(); i++) {
				JSONObject og = goods.getJSONObject(i);
				JSONObject g = goods(og.getString("goodskey"));
				JSONObject shop = shop(o.getString("shopkey"));
				String info = g == null ? "商品已下架" : !HomeApi.open(shop) ? "商家休息中" : "";
				if (info.length() > 0) {
					x.info("goodsname", og.get("goodsname"), "checkinfo", info);
				}
			}
		}
		return x;
	}

	/*================ 地址 ================*/

	/** A place of the seed as the map stand-in reads it; its position is an offset from the app's default location. */
	private static JSONObject place(JSONObject p) {
		JSONObject o = new JSONObject(true);
		o.put("uid", p.get("uid"));
		o.put("name", p.get("name"));
		o.put("address", p.get("address"));
		o.put("city", p.get("city"));
		o.put("lat", Routes.round6(XFJYUtils.DEFAULT_LAT + p.getDoubleValue("dlat")));
		o.put("lng", Routes.round6(XFJYUtils.DEFAULT_LNG + p.getDoubleValue("dlng")));
		return o;
	}

	/** 逆地理编码：离该点最近的地点在前 */
	private Object geocode(Map<String, String> q) {
		final double lat = Store.num(q.get("lat"), XFJYUtils.DEFAULT_LAT);
		final double lng = Store.num(q.get("lng"), XFJYUtils.DEFAULT_LNG);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject p : s.table("places")) {
			rows.add(place(p));
		}
		rows.sort((a, b) -> Double.compare(Store.distance(lat, lng, a.getDoubleValue("lat"), a.getDoubleValue("lng")),
				Store.distance(lat, lng, b.getDoubleValue("lat"), b.getDoubleValue("lng"))));
		JSONObject o = new JSONObject(true);
		o.put("status", rows.isEmpty() ? 1 : 0);
		o.put("pois", rows);
		return o;
	}

	/** 城市内按关键字搜地点（名称或地址含关键字；page 从 0 起） */
	private Object placeSearch(Map<String, String> q) {
		String city = nz(q.get("city"));
		String key = nz(q.get("keyword")).trim();
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject p : s.table("places")) {
			boolean inCity = city.length() == 0 || nz(p.getString("city")).contains(city) || city.contains(nz(p.getString("city")));
			if (inCity && key.length() > 0 && (p.getString("name").contains(key) || p.getString("address").contains(key))) {
				rows.add(place(p));
			}
		}
		int size = Math.max((int) Store.num(q.get("size"), 10), 1);
		int from = Math.min((int) Store.num(q.get("page"), 0) * size, rows.size());
		JSONObject o = new JSONObject(true);
		o.put("status", rows.isEmpty() ? 1 : 0);
		o.put("pois", rows.subList(from, Math.min(from + size, rows.size())));
		return o;
	}

	private static void addressRecord(Reply x, JSONObject a) {
		x.info("addresskey", a.get("addresskey"), "username", a.get("username"), "usertel", a.get("usertel"), "userphone", a.get("usertel"),
				"usercode", nz(a.getString("usercode")), "useraddress", a.get("useraddress"), "address", fullAddress(a),
				"provice", a.get("provice"), "provicename", a.get("provicename"), "city", a.get("city"), "cityname", a.get("cityname"),
				"area", a.get("area"), "areaname", a.get("areaname"), "town", a.get("town"), "townname", a.get("townname"),
				"street", a.get("street"), "streetname", a.get("streetname"), "isdefault", "1".equals(a.getString("isdefault")) ? "0" : "1",
				"latitude", a.get("latitude"), "longitude", a.get("longitude"), "lbs_name", a.get("lbs_name"), "lbs_address", a.get("lbs_address"),
				"lbs_poi_uid", a.get("lbs_poi_uid"), "enable", nz(a.getString("enable")));
	}

	/**
	 * 收货地址（分页）。The store keeps isdefault "1" for the default address; on the wire the
	 * app's lists read "0" as the default and ask for the default one alone with isdefault=0.
	 */
	private Reply addresses(Req r) {
		JSONObject u = user(r);
		if (u == null) {
			return needLogin();
		}
		List<JSONObject> rows = new ArrayList<JSONObject>(s.where("addresses", "userkey", u.getString("userkey")));
		rows.sort((a, b) -> b.getString("isdefault").compareTo(a.getString("isdefault")));
		if ("0".equals(r.p("isdefault"))) {
			JSONObject d = defaultAddress(u);
			rows.clear();
			if (d != null) {
				rows.add(d);
			}
		}
		Reply x = Reply.ok();
		for (JSONObject a : page(r, rows, 20)) {
			addressRecord(x, a);
		}
		return x;
	}

	private void makeDefault(JSONObject u, JSONObject a) {
		for (JSONObject o : s.where("addresses", "userkey", u.getString("userkey"))) {
			o.put("isdefault", o == a ? "1" : "0");
		}
	}

	/** 新增 / 修改地址：只改带来的字段 */
	private Reply saveAddress(Req r) {
		JSONObject u = user(r);
		if (u == null) {
			return needLogin();
		}
		JSONObject a = s.find("addresses", "addresskey", r.p("addresskey"));
		boolean add = a == null;
		if (add && XFJYUtils.UPDATE_ADDRESS.equals(r.method) && !empty(r.p("addresskey"))) {
			return missing("地址");
		}
		if (add) {
			a = new JSONObject(true);
			a.put("addresskey", s.newKey("AD"));
			a.put("userkey", u.getString("userkey"));
			a.put("isdefault", "0");
			a.put("enable", "1");
		} else if (!u.getString("userkey").equals(a.getString("userkey"))) {
			return Reply.fail("000004", "不能修改别人的地址");
		}
		for (String f : new String[] { "usertel", "usercode", "useraddress", "username", "provice", "city", "area", "provicename", "cityname",
				"areaname", "town", "townname", "street", "streetname", "lbs_name", "lbs_address", "lbs_poi_uid" }) {
			String v = r.p(f);
			if (v != null) {
				a.put(f, v);
			}
		}
		double lat = Store.num(r.p("latitude"), Double.NaN);
		double lng = Store.num(r.p("longitude"), Double.NaN);
		if (!Double.isNaN(lat) && !Double.isNaN(lng) && lat != 0) {
			a.put("latitude", lat);
			a.put("longitude", lng);
		}
		if (empty(a.getString("username")) || empty(a.getString("usertel"))) {
			return Reply.fail("000002", "请填写收货人和电话");
		}
		if (add) {
			s.insert("addresses", a);
		}
		if ("1".equals(r.p("isdefault")) || s.where("addresses", "userkey", u.getString("userkey")).size() == 1) {
			makeDefault(u, a);
		}
		return Reply.ok(add ? "添加成功" : "修改成功").tag("addresskey", a.getString("addresskey")).info("addresskey", a.get("addresskey"));
	}

	private Reply deleteAddress(Req r) {
		JSONObject a = s.find("addresses", "addresskey", r.p("addresskey"));
		if (a == null) {
			return missing("地址");
		}
		s.table("addresses").remove(a);
		JSONObject u = s.user(a.getString("userkey"));
		if (u != null && "1".equals(a.getString("isdefault"))) {
			List<JSONObject> rest = s.where("addresses", "userkey", u.getString("userkey"));
			if (!rest.isEmpty()) {
				makeDefault(u, rest.get(0));
			}
		}
		return Reply.ok("删除成功");
	}

	private Reply defaultAddress(Req r) {
		JSONObject u = user(r);
		JSONObject a = s.find("addresses", "addresskey", r.p("addresskey"));
		if (u == null) {
			return needLogin();
		}
		if (a == null || !u.getString("userkey").equals(a.getString("userkey"))) {
			return missing("地址");
		}
		makeDefault(u, a);
		return Reply.ok("设置成功");
	}
}
