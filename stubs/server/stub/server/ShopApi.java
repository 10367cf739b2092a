package stub.server;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norsalia.sz.client.common.XFJYUtils;

/**
 * Shops and goods: shop detail and menu, goods detail, specs and SKUs, related goods,
 * collections, comments and scores, consultations, areas, and the shop/goods JSON counters.
 */
final class ShopApi extends Api {

	private final HomeApi home;

	ShopApi(Routes r, HomeApi home) {
		super(r);
		this.home = home;
		on(XFJYUtils.U_SHOP_MODULAY, XFJYUtils.INTERFACE_QUERY_SHOP_INFO, this::shopInfo);
		on(XFJYUtils.INTERFACE_MAIN_SHOP_MODULAY, XFJYUtils.INTERFACE_QUERY_SHOP_INFO, this::shopInfo);
		on(XFJYUtils.U_SHOP_MODULAY, XFJYUtils.QUERY_SHOP_ALL_TYPE, this::shopMenu);
		on(XFJYUtils.U_SHOP_MODULAY, XFJYUtils.INTERFACE_QUERY_SHOP_GOODS_TYPE, this::shopTypes);
		on(XFJYUtils.U_SHOP_MODULAY, XFJYUtils.INTERFACE_SHOP_RECOMMENT_COLLECTION, this::recommendGoods);
		on(XFJYUtils.U_SHOP_MODULAY, XFJYUtils.INTERFACE_TOP_GOODS_MODULAY, this::pictures);
		on(XFJYUtils.U_SHOP_MODULAY, XFJYUtils.INTERFACE_ADD_SHOP_COLLECTION, r1 -> collect(r1, "shop", r1.p("shopkey")));
		on(XFJYUtils.U_SHOP_MODULAY, XFJYUtils.INTERFACE_DELETE_SHOP_COLLECTION, r1 -> uncollect(r1, "shop", r1.p("shopkey")));
		on(XFJYUtils.U_SHOP_MODULAY, XFJYUtils.INTERFACE_USER_SHOP_COLLECT, this::favShops);
		on(XFJYUtils.U_SHOP_MODULAY, XFJYUtils.INTERFACE_SEARCH_SHOP_LIST, this::searchShops);
		on(XFJYUtils.U_SHOP_MODULAY, XFJYUtils.INTERFACE_ADD_MESSAGE, this::addConsult);
		on(XFJYUtils.INTERFACE_GOODS_MODULAY, XFJYUtils.INTERFACE_GOODS_DETAIL, this::goodsDetail);
		on(XFJYUtils.INTERFACE_GOODS_MODULAY, XFJYUtils.INTERFACE_LIKE_GOODS_LIST, this::likeGoods);
		on(XFJYUtils.INTERFACE_GOODS_MODULAY, XFJYUtils.INTERFACE_ALL_GOODS, this::allGoods);
		on(XFJYUtils.INTERFACE_GOODS_MODULAY, XFJYUtils.INTERFACE_USER_FAV, this::favGoods);
		on(XFJYUtils.INTERFACE_COLLECT_GOODS_MODULAY, XFJYUtils.INTERFACE_COLLECT_GOODS, r1 -> collect(r1, "goods", r1.p("goodskey")));
		on(XFJYUtils.U_GOODS_MODULAY, XFJYUtils.INTERFACE_DELETE_GOOD_COLLECT, r1 -> uncollect(r1, "goods", r1.p("goodskey")));
		on(XFJYUtils.INTERFACE_COLLECT_GOODS_MODULAY, XFJYUtils.INTERFACE_ADD_GROUP_COLLECT, r1 -> collect(r1, "group", r1.p("groupkey")));
		on(XFJYUtils.INTERFACE_COLLECT_GOODS_MODULAY, XFJYUtils.INTERFACE_CANCEL_GROUP_COLLECT, r1 -> uncollect(r1, "group", r1.p("groupkey")));
		on(XFJYUtils.U_GOODS_MODULAY, XFJYUtils.INTERFACE_QUERY_GOODS_SCALE, this::goodsScales);
		on(XFJYUtils.U_GOODS_MODULAY, XFJYUtils.INTERFACE_GET_GOODS_SKU, this::goodsSku);
		on(XFJYUtils.U_GOODS_MODULAY, XFJYUtils.INTERFACE_QUERY_SKUKEY, this::skuValues);
		on(XFJYUtils.U_GOODS_MODULAY, XFJYUtils.INTERFACE_QUERY_GOODS_PROPERTY, this::typeScales);
		on(XFJYUtils.U_GOODS_MODULAY, XFJYUtils.INTERFACE_QUERY_GOODS_INFO_LIST, this::shopGoods);
		on(XFJYUtils.U_GOODS_MODULAY, XFJYUtils.INTERFACE_QUERY_GOODS_COLLECTION, this::shopGoods);
		on(XFJYUtils.U_GOODS_MODULAY, XFJYUtils.INTERFACE_SEARCH_GOODS_LIST, this::searchGoods);
		on(XFJYUtils.U_GOODS_MODULAY, XFJYUtils.QUERY_GOODS_LIMIT, this::goodsLimit);
		on(XFJYUtils.U_GOODS_MODULAY, XFJYUtils.INTERFACE_PEISONG_LIST, this::towns);
		on(XFJYUtils.INTERFACE_AREA_LIST_MODULAY, XFJYUtils.INTERFACE_AREA_LIST, this::areas);
		on(XFJYUtils.COMMENT_MODULAY, XFJYUtils.INTERFACE_APPRISE_LIST, this::appraisals);
		on(XFJYUtils.COMMENT_MODULAY, XFJYUtils.INTERFACE_SHOP_APPRISE_INFO, this::scores);
		on(XFJYUtils.INTERFACE_KINDLY_MODULAY, XFJYUtils.INTERFACE_KINDLY_INFO, this::kindly);
		on(XFJYUtils.CONSULT_MODULAY, XFJYUtils.CONSULT_LIST_INFO, this::consults);
		on(XFJYUtils.CONSULT_MODULAY, XFJYUtils.CONSULT_TYPE_INFO, this::consultSummary);
		on(XFJYUtils.CONSULT_MODULAY, XFJYUtils.CONSULT_DELETE_INFO, this::deleteConsult);
		on(XFJYUtils.INTERFACE_USER_CENTER_MODULAY, XFJYUtils.INTERFACE_ADD_C0MMENT, this::addShopComment);

		get("shopGoodsTypeList", q -> home.typeTree(first(q, "shopkey")));
		get("shopCartNum", this::shopCartNum);
		get("shopLogistics", this::shopLogistics);
		get("queryGoodsLimit", this::goodsLimitJson);
		get("queryGoodCommentNum", q -> Routes.ok("commentnumber", String.valueOf(s.where("comments", "goodskey", first(q, "goodskey")).size())));
		get("queryGoodSales", this::goodsSales);
		get("queryGoodScore", this::goodsScore);
		get("queryMessageCount", q -> Routes.ok("count", String.valueOf(s.where("consults", "goodskey", first(q, "goodskey")).size())));
		get("queryShopCollectNum", q -> Routes.ok("count", String.valueOf(collectors("shop", first(q, "shopkey")))));
		get("queryGoodIsCollect", q -> isCollected(q, "goods", first(q, "goodskey")));
		get("queryShopIsCollect", q -> isCollected(q, "shop", first(q, "shopkey")));
		get("queryGroupCollected", q -> isCollected(q, "group", first(q, "groupkey")));
		get("isSupport", this::isSupport);
		get("goods/category/queryActivityTypeList.json", this::activityTypes);
	}

	/*================ 商家 ================*/

	/** 商家详情；每次查看记一次访问；冻结的商家 090003 */
	private Reply shopInfo(Req r) {
		JSONObject shop = shop(r.p("shopkey"));
		if (shop == null) {
			return Reply.fail("090001", "商家不存在");
		}
		if ("3".equals(shop.getString("auditstatus"))) {
			return Reply.fail("090003", "商家已失效");
		}
		shop.put("visit", shop.getIntValue("visit") + 1);
		double[] at = where(r);
		Reply x = Reply.ok();
		x.open("info");
		Object[] f = HomeApi.shopFields(shop, at);
		List<Object> names = java.util.Arrays.asList(f);
		// the shop pages show this distance followed by "Km"
		f[names.indexOf("distance") + 1] = at == null ? "" : String.format(java.util.Locale.US, "%.2f", metres(at, shop) / 1000.0);
		// and read isinbusiness "0" as not closed for a while, businessstatus as 0 open, 1 out of hours, 2 closed for a while
		f[names.indexOf("isinbusiness") + 1] = HomeApi.operating(shop) ? "0" : "1";
		f[names.indexOf("businessstatus") + 1] = businessStatus(shop);
		x.fields(f);
		x.fields("shopnature", "1", "shoptype", typeKeysOf(shop), "shopwebsite", "", "postalcode", "100020", "isjoin", "1", "ischain", "0",
				"isswiping", "1", "ispark", "0", "iswifi", "1", "weixin", "", "collectnum", collectors("shop", shop.getString("shopkey")));
		activityRecords(x, shop, "activitylist");
		x.close("info");
		return x;
	}

	private String typeKeysOf(JSONObject shop) {
		Set<String> keys = new java.util.LinkedHashSet<String>();
		for (JSONObject g : s.where("goods", "shopkey", shop.getString("shopkey"))) {
			keys.add(g.getString("goodstype"));
		}
		return String.join(",", keys);
	}

	/** The shop's own menu categories. */
	private static List<JSONObject> menu(JSONObject shop) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray a = shop.getJSONArray("shoptypes");
		for (int i = 0; a != null && i < a.size(); i++) {
			out.add(a.getJSONObject(i));
		}
		sortBy(out, "orderflag", false);
		return out;
	}

	/** How many of a goods row the user has in the cart. */
	int inCart(JSONObject u, String goodsKey) {
		if (u == null) {
			return 0;
		}
		int n = 0;
		for (JSONObject c : s.where("cart", "userkey", u.getString("userkey"))) {
			if (goodsKey.equals(c.getString("goodskey"))) {
				n += c.getIntValue("num");
			}
		}
		return n;
	}

	/** 店铺菜单：分类（list）下挂商品（goodslist），buycount 为当前用户购物车里的数量 */
	private Reply shopMenu(Req r) {
		JSONObject shop = shop(r.p("shopkey"));
		if (shop == null) {
			return missing("商家");
		}
		JSONObject u = user(r);
		Reply x = Reply.ok();
		for (JSONObject t : menu(shop)) {
			x.open("list");
			x.fields("typekey", t.get("typekey"), "suptypekey", "0", "typename", t.get("typename"), "typedesc", "",
					"orderflag", t.get("orderflag"), "isend", "1", "typecolor", "#ff6600", "typepic", "");
			for (JSONObject g : s.where("goods", "shopkey", shop.getString("shopkey"))) {
				if (!t.getString("typekey").equals(g.getString("shoptypekey"))) {
					continue;
				}
				List<JSONObject> comments = s.where("comments", "goodskey", g.getString("goodskey"));
				double low = lowPrice(g);
				double high = low;
				JSONArray skus = g.getJSONArray("skus");
				for (int i = 0; skus != null && i < skus.size(); i++) {
					high = Math.max(high, skus.getJSONObject(i).getDoubleValue("price"));
				}
				x.open("goodslist");
				x.fields("goodsid", g.get("goodskey"), "goodskey", g.get("goodskey"), "shopkey", g.get("shopkey"), "goodsname", g.get("goodsname"),
						"goodstype", g.get("goodstype"), "priceold", Store.money(g.getDoubleValue("priceold")), "pricelow", Store.money(low),
						"priceinterval", low == high ? Store.money(low) : Store.money(low) + "-" + Store.money(high),
						"salenum", g.get("salenum"), "goodspics", pics(g), "deliveryspeed", shop.get("deliveryspeed"),
						"serviceattitude", shop.get("serviceattitude"), "describematch", shop.get("describematch"),
						"gradenum", average(comments, "gradenum", 5), "assessnum", comments.size(), "buycount", inCart(u, g.getString("goodskey")),
						"priceval", Store.money(g.getDoubleValue("price")), "activityprice", Store.money(g.getDoubleValue("price")),
						"limitcount", limitOf(g), "goodsremain", stock(g));
				x.close("goodslist");
			}
			x.close("list");
		}
		return x;
	}

	static String average(List<JSONObject> rows, String field, double def) {
		if (rows.isEmpty()) {
			return Store.money(def);
		}
		double sum = 0;
		for (JSONObject c : rows) {
			sum += c.getDoubleValue(field);
		}
		return String.format(java.util.Locale.US, "%.1f", sum / rows.size());
	}

	/** 店铺商品分类 */
	private Reply shopTypes(Req r) {
		JSONObject shop = shop(r.p("shopkey"));
		if (shop == null) {
			return missing("商家");
		}
		Reply x = Reply.ok();
		for (JSONObject t : menu(shop)) {
			x.info("typekey", t.get("typekey"), "suptypekey", "0", "typename", t.get("typename"), "typedesc", "", "orderflag", t.get("orderflag"),
					"isend", "1", "typecolor", "#ff6600", "typepic", "", "isshow", "1");
		}
		return x;
	}

	/** 店铺推荐商品（销量最高的，分页） */
	private Reply recommendGoods(Req r) {
		List<JSONObject> rows = s.where("goods", "shopkey", r.p("shopkey"));
		sortBy(rows, "salenum", true);
		double[] at = where(r);
		Reply x = Reply.ok();
		for (JSONObject g : page(r, rows, 3)) {
			home.goodsRecord(x, g, at);
		}
		return x;
	}

	/** 商家或商品的图片（附件） */
	private Reply pictures(Req r) {
		String goodsKey = r.p("goodskey");
		JSONObject g = goods(goodsKey);
		JSONObject shop = shop(r.p("shopkey"));
		List<String> urls = new ArrayList<String>();
		if (g != null) {
			JSONArray pics = g.getJSONArray("pics");
			for (int i = 0; pics != null && i < pics.size(); i++) {
				urls.add(pics.getString(i));
			}
			if (shop == null) {
				shop = shop(g.getString("shopkey"));
			}
		} else if (shop != null) {
			urls.add(shop.getString("shoppic"));
			urls.add(shop.getString("shoplogo"));
		} else {
			return missing("商家");
		}
		Reply x = Reply.ok();
		int i = 0;
		for (String url : urls) {
			i++;
			x.info("affkey", (g != null ? g.getString("goodskey") : shop.getString("shopkey")) + "_" + i, "shopkey", shop == null ? "" : shop.get("shopkey"),
					"goodskey", g == null ? "" : g.get("goodskey"), "afftype", r.p("1", "type"), "affname", "图片" + i, "affsize", "12", "sizeunit", "KB",
					"affurl", url, "addtime", "2017-01-01 00:00:00", "upptime", "2017-01-01 00:00:00", "remark", "", "affdesc", "");
		}
		return x;
	}

	/*================ 收藏 ================*/

	int collectors(String type, String key) {
		int n = 0;
		for (JSONObject c : s.table("collects")) {
			if (type.equals(c.getString("type")) && String.valueOf(key).equals(c.getString("objkey"))) {
				n++;
			}
		}
		return n;
	}

	private JSONObject collected(String userKey, String type, String key) {
		for (JSONObject c : s.table("collects")) {
			if (type.equals(c.getString("type")) && String.valueOf(key).equals(c.getString("objkey")) && userKey.equals(c.getString("userkey"))) {
				return c;
			}
		}
		return null;
	}

	/** 收藏商家 / 商品 / 团购 */
	private Reply collect(Req r, String type, String key) {
		JSONObject u = user(r);
		if (u == null) {
			return needLogin();
		}
		if (empty(key) || ("shop".equals(type) && shop(key) == null) || ("goods".equals(type) && goods(key) == null)) {
			return missing("收藏对象");
		}
		if (collected(u.getString("userkey"), type, key) != null) {
			return Reply.fail("020012", "已经收藏过了");
		}
		JSONObject c = new JSONObject(true);
		c.put("userkey", u.getString("userkey"));
		c.put("type", type);
		c.put("objkey", key);
		c.put("addtime", Store.now());
		for (String f : new String[] { "groupname", "grouppic", "price", "oldprice", "begintime", "endtime" }) {
			if (r.p(f) != null) {
				c.put(f, r.p(f));
			}
		}
		s.insert("collects", c);
		return Reply.ok("收藏成功");
	}

	private Reply uncollect(Req r, String type, String key) {
		JSONObject u = user(r);
		if (u == null) {
			return needLogin();
		}
		JSONObject c = collected(u.getString("userkey"), type, key);
		if (c == null) {
			return Reply.fail("020013", "尚未收藏");
		}
		s.table("collects").remove(c);
		return Reply.ok("已取消收藏");
	}

	/** "0" when collected */
	private Object isCollected(Map<String, String> q, String type, String key) {
		JSONObject u = user(q);
		if (u == null) {
			return Routes.js("100001", "用户未登录");
		}
		return collected(u.getString("userkey"), type, key) != null ? Routes.ok() : Routes.js("1", "未收藏");
	}

	private List<JSONObject> collectsOf(JSONObject u, String type) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject c : s.where("collects", "userkey", u.getString("userkey"))) {
			if (type.equals(c.getString("type"))) {
				out.add(c);
			}
		}
		sortByText(out, "addtime", true);
		return out;
	}

	/** 收藏的商品 */
	private Reply favGoods(Req r) {
		JSONObject u = user(r);
		if (u == null) {
			return needLogin();
		}
		Reply x = Reply.ok();
		for (JSONObject c : page(r, collectsOf(u, "goods"), 20)) {
			JSONObject g = goods(c.getString("objkey"));
			if (g != null) {
				x.info("goodskey", g.get("goodskey"), "goodsname", g.get("goodsname"), "goodspic", firstPic(g), "price", Store.money(g.getDoubleValue("price")),
						"oldprice", Store.money(g.getDoubleValue("priceold")), "shopkey", g.get("shopkey"), "typekey", g.get("goodstype"));
			}
		}
		return x;
	}

	/** 收藏的商家 */
	private Reply favShops(Req r) {
		JSONObject u = user(r);
		if (u == null) {
			return needLogin();
		}
		Reply x = Reply.ok();
		for (JSONObject c : page(r, collectsOf(u, "shop"), 20)) {
			JSONObject shop = shop(c.getString("objkey"));
			if (shop != null) {
				x.info("shopkey", shop.get("shopkey"), "shopname", shop.get("shopname"), "shopaddress", shop.get("shopaddress"),
						"shoplogo", shop.get("shoplogo"), "status", "0".equals(shop.getString("auditstatus")) ? "0" : "1");
			}
		}
		return x;
	}

	/*================ 商品 ================*/

	/** 商品详情；每次查看热度 +1 */
	private Reply goodsDetail(Req r) {
		JSONObject g = goods(r.p("goodskey"));
		if (g == null) {
			return missing("商品");
		}
		g.put("popularity", g.getIntValue("popularity") + 1);
		JSONObject shop = shop(g.getString("shopkey"));
		JSONObject u = user(r);
		double[] at = where(r);
		List<JSONObject> comments = s.where("comments", "goodskey", g.getString("goodskey"));
		sortByText(comments, "addtime", true);
		JSONObject last = comments.isEmpty() ? null : comments.get(0);
		// a shop closed for now or out of hours is told by the buy sheet (businessstatus), not by check
		boolean canBuy = stock(g) > 0;
		Reply x = Reply.ok();
		x.open("info");
		x.fields("goodspics", pics(g), "affurls", pics(g), "goodskey", g.get("goodskey"), "goodstype", g.get("goodstype"),
				"goodsname", g.get("goodsname"), "saletitle", g.get("saletitle"), "price", Store.money(g.getDoubleValue("priceold")),
				"activityprice", Store.money(lowPrice(g)), "salenum", g.get("salenum"), "stocknum", stock(g), "limitnum", limitOf(g),
				"limitnumofdate", g.getIntValue("limitnum") > 0 ? "1" : "0", "dispatchrange", "3000", "distance", String.valueOf(metres(at, shop)),
				"serveinfo", "由 " + shop.getString("shopname") + " 发货并提供售后服务", "appraisenum", comments.size(),
				"appraisegrade", average(comments, "gradenum", 5));
		if (last != null) {
			x.fields("nickname", "0".equals(last.getString("isanonymity")) ? "匿名用户" : last.get("nickname"), "appraisecontext", last.get("appraisecontext"),
					"commentdate", last.get("addtime"), "appraiseurls", last.get("affixurl"));
		}
		x.fields("shopkey", shop.get("shopkey"), "shoplogo", shop.get("shoplogo"), "shopname", shop.get("shopname"), "linkmantel", shop.get("linkmantel"),
				"describematch", shop.get("describematch"), "serviceattitude", shop.get("serviceattitude"), "deliveryspeed", shop.get("deliveryspeed"),
				"reminderpic", "", "isselfdispatch", "1", "startingprice", whole(shop.getDoubleValue("startingprice")),
				"freedispatchfee", Store.money(shop.getDoubleValue("freedispatchfee")), "dispatchfee", shop.get("dispatchfee") == null ? "" : whole(shop.getDoubleValue("dispatchfee")),
				"businesshours", shop.get("businesshours"), "businessstatus", businessStatus(shop), "isinbusiness", HomeApi.operating(shop) ? "0" : "1",
				"iscollection", u != null && collected(u.getString("userkey"), "goods", g.getString("goodskey")) != null ? "1" : "0",
				"check", canBuy ? "1" : "0");
		activityRecords(x, shop, "shopdiscountinfo");
		x.close("info");
		return x;
	}

	/** 0 open, 1 outside the business hours, 2 closed for a while by the merchant. */
	private static String businessStatus(JSONObject shop) {
		return !HomeApi.operating(shop) ? "2" : HomeApi.inHours(shop) ? "0" : "1";
	}

	/** The goods page reads the delivery fee and the starting price as whole numbers of yuan. */
	private static String whole(double v) {
		return v == Math.rint(v) ? String.valueOf((long) v) : Store.money(v);
	}

	/** 猜你喜欢：同一二级类别下的其他商品 */
	private Reply likeGoods(Req r) {
		String type = r.p("goodstype");
		String self = r.p("goodskey");
		String family = type == null ? "" : type.length() > 5 ? type.substring(0, 5) : type;
		int count = r.pi("count", 6);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject g : s.table("goods")) {
			if (!g.getString("goodskey").equals(self) && g.getString("goodstype").startsWith(family)) {
				rows.add(g);
			}
		}
		sortBy(rows, "salenum", true);
		double[] at = where(r);
		Reply x = Reply.ok();
		for (int i = 0; i < rows.size() && i < count; i++) {
			home.goodsRecord(x, rows.get(i), at);
		}
		return x;
	}

	/** Filters goods by name/description text and type, and sorts them by sortcol. */
	private List<JSONObject> filterGoods(String shopKey, String text, String type, String shopType, String sortCol, String sortNum) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject g : s.table("goods")) {
			if (!empty(shopKey) && !shopKey.equals(g.getString("shopkey"))) {
				continue;
			}
			if (!empty(shopType) && !shopType.equals(g.getString("shoptypekey")) && !g.getString("goodstype").startsWith(shopType)) {
				continue;
			}
			if (!empty(type) && !g.getString("goodstype").startsWith(type) && !type.equals(g.getString("shoptypekey"))) {
				continue;
			}
			if (!empty(text) && !(g.getString("goodsname").contains(text) || nz(g.getString("goodsdesc")).contains(text)
					|| nz(g.getString("saletitle")).contains(text) || typeName(g.getString("goodstype")).contains(text))) {
				continue;
			}
			rows.add(g);
		}
		boolean asc = "1".equals(sortNum) || "asc".equalsIgnoreCase(sortNum);
		if ("1".equals(sortCol) || "price".equals(sortCol)) {
			sortBy(rows, "price", !asc);
		} else if ("2".equals(sortCol) || "addtime".equals(sortCol)) {
			sortByText(rows, "addtime", !asc);
		} else if ("3".equals(sortCol) || "popularity".equals(sortCol)) {
			sortBy(rows, "popularity", !asc);
		} else if (!empty(sortCol)) {
			sortBy(rows, "salenum", !asc);
		}
		return rows;
	}

	/** 店铺全部商品（名称/描述搜索，排序，分页） */
	private Reply allGoods(Req r) {
		List<JSONObject> rows = filterGoods(r.p("shopkey"), r.p("nameordesc"), r.p("type"), null, r.p("sortcol"), r.p("sortnum"));
		double[] at = where(r);
		Reply x = Reply.ok();
		for (JSONObject g : page(r, rows, 20)) {
			home.goodsRecord(x, g, at);
		}
		return x;
	}

	/** 店铺某分类的商品 */
	private Reply shopGoods(Req r) {
		String sortCol = r.p(null, "sort", "sortcol");
		String sortNum = r.p(null, "sortstr", "sortnum");
		List<JSONObject> rows = filterGoods(r.p("shopkey"), r.p("goodsname"), null, r.p("goodstype"), sortCol, sortNum);
		double[] at = where(r);
		Reply x = Reply.ok();
		for (JSONObject g : page(r, rows, 20)) {
			home.goodsRecord(x, g, at);
		}
		return x;
	}

	/** 搜索商品（XML 老接口） */
	private Reply searchGoods(Req r) {
		List<JSONObject> rows = filterGoods(null, r.p("nameordesc"), r.p("type"), null, r.p("sortcol"), r.p("sortnum"));
		double[] at = where(r);
		Reply x = Reply.ok();
		for (JSONObject g : page(r, rows, 20)) {
			home.goodsRecord(x, g, at);
		}
		return x;
	}

	/** 搜索商家（XML 老接口），每家带几件匹配的商品 */
	private Reply searchShops(Req r) {
		String text = r.p("nameordesc");
		String type = r.p("type");
		int goodsCount = r.pi("goodscount", 3);
		final double[] at = where(r);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject shop : s.table("shops")) {
			if (!"0".equals(shop.getString("auditstatus"))) {
				continue;
			}
			List<JSONObject> goods = filterGoods(shop.getString("shopkey"), text, type, null, null, null);
			boolean nameHit = empty(text) || shop.getString("shopname").contains(text);
			if ((nameHit && (empty(type) || !goods.isEmpty())) || !goods.isEmpty()) {
				rows.add(shop);
			}
		}
		rows.sort((a, b) -> Long.compare(metres(at, a), metres(at, b)));
		Reply x = Reply.ok();
		for (JSONObject shop : page(r, rows, 20)) {
			List<JSONObject> goods = filterGoods(shop.getString("shopkey"), text, type, null, null, null);
			x.open("info");
			x.fields("shopkey", shop.get("shopkey"), "shopname", shop.get("shopname"), "shoppic", shop.get("shoplogo"), "shoptype", typeKeysOf(shop),
					"collectnum", collectors("shop", shop.getString("shopkey")), "totalcomment", s.where("comments", "shopkey", shop.getString("shopkey")).size(),
					"shoptypename", typeName(typeKeysOf(shop).split(",")[0]), "shopaddress", shop.get("shopaddress"),
					"shopcontidion", shop.get("shopnotice"), "goodscount", goods.size());
			x.open("goodslist");
			for (int i = 0; i < goods.size() && i < goodsCount; i++) {
				JSONObject g = goods.get(i);
				x.open("goodsinfo");
				x.fields("goodskey", g.get("goodskey"), "goodsname", g.get("goodsname"), "goodstype", g.get("goodstype"),
						"priceold", Store.money(g.getDoubleValue("priceold")), "pricelow", Store.money(lowPrice(g)), "serveinfo", "",
						"goodspics", pics(g), "isshow", "1", "goodsdetail", g.get("goodsdesc"), "saletitle", g.get("saletitle"), "salenum", g.get("salenum"));
				x.close("goodsinfo");
			}
			x.close("goodslist");
			x.close("info");
		}
		return x;
	}

	/** The value keys of a "vkey" parameter ("V1,V2" or "V1|V2"). */
	static Set<String> keys(String v) {
		Set<String> out = new HashSet<String>();
		if (v != null) {
			for (String k : v.split("[,|;\\s]+")) {
				if (k.length() > 0) {
					out.add(k);
				}
			}
		}
		return out;
	}

	/** Whether a SKU with stock holds the value vkey together with the values chosen in other scales. */
	private static boolean available(JSONObject g, JSONObject scale, String vkey, Set<String> chosen) {
		Set<String> own = new HashSet<String>();
		JSONArray values = scale.getJSONArray("values");
		for (int i = 0; values != null && i < values.size(); i++) {
			own.add(values.getJSONObject(i).getString("vkey"));
		}
		JSONArray skus = g.getJSONArray("skus");
		for (int i = 0; skus != null && i < skus.size(); i++) {
			JSONObject sku = skus.getJSONObject(i);
			JSONArray vk = sku.getJSONArray("vkeys");
			if (sku.getIntValue("stock") <= 0 || vk == null || !vk.contains(vkey)) {
				continue;
			}
			boolean ok = true;
			for (String c : chosen) {
				if (!own.contains(c) && !vk.contains(c)) {
					ok = false;
					break;
				}
			}
			if (ok) {
				return true;
			}
		}
		return false;
	}

	/** The isshow the app reads for a value: "0" when it can be chosen, "1" when it is sold out under the values chosen. */
	static String isshow(JSONObject g, JSONObject scale, String vkey, Set<String> chosen) {
		return available(g, scale, vkey, chosen) ? "0" : "1";
	}

	/** 商品规格（scale → vlist），isshow 表示在已选值下能否再选（"0" 可选，"1" 已售罄） */
	private Reply goodsScales(Req r) {
		JSONObject g = goods(r.p("goodskey"));
		if (g == null) {
			return missing("商品");
		}
		Set<String> chosen = keys(r.p("vkey"));
		Reply x = Reply.ok();
		JSONArray scales = g.getJSONArray("scales");
		for (int i = 0; scales != null && i < scales.size(); i++) {
			JSONObject scale = scales.getJSONObject(i);
			x.open("info");
			x.fields("pkey", scale.get("pkey"), "pname", scale.get("pname"), "orderflag", scale.get("orderflag"));
			JSONArray values = scale.getJSONArray("values");
			for (int k = 0; values != null && k < values.size(); k++) {
				JSONObject v = values.getJSONObject(k);
				x.open("vlist");
				x.fields("vkey", v.get("vkey"), "vname", v.get("vname"), "isshow", isshow(g, scale, v.getString("vkey"), chosen));
				x.close("vlist");
			}
			x.close("info");
		}
		return x;
	}

	/** The SKU whose values are exactly the chosen ones (any SKU of a goods without specs). */
	static JSONObject skuOf(JSONObject g, Set<String> chosen) {
		JSONArray skus = g.getJSONArray("skus");
		for (int i = 0; skus != null && i < skus.size(); i++) {
			JSONObject sku = skus.getJSONObject(i);
			JSONArray vk = sku.getJSONArray("vkeys");
			Set<String> own = new HashSet<String>();
			for (int k = 0; vk != null && k < vk.size(); k++) {
				own.add(vk.getString(k));
			}
			if (own.equals(chosen) || (own.isEmpty() && chosen.isEmpty())) {
				return sku;
			}
		}
		if (chosen.isEmpty() && skus != null && skus.size() == 1) {
			return skus.getJSONObject(0);
		}
		return null;
	}

	/** 按所选规格值取 SKU */
	private Reply goodsSku(Req r) {
		JSONObject g = goods(r.p("goodskey"));
		if (g == null) {
			return missing("商品");
		}
		JSONObject sku = skuOf(g, keys(r.p("vkey")));
		if (sku == null) {
			return Reply.fail("000003", "没有这个规格的商品");
		}
		return Reply.ok().info("skukey", sku.get("skukey"), "price", Store.money(sku.getDoubleValue("price")), "skuname", skuName(g, sku),
				"stocknumber", sku.get("stock"), "stockunit", "件", "postage", Store.money(0), "stylekey", String.join(",", keys(String.join(",", sku.getJSONArray("vkeys").toJavaList(String.class)))),
				"skupic", firstPic(g), "pricelow", Store.money(lowPrice(g)));
	}

	/** 某 SKU 的规格值 */
	private Reply skuValues(Req r) {
		String key = r.p("skukey");
		JSONObject g = goodsOfSku(key);
		if (g == null) {
			return missing("规格");
		}
		JSONObject sku = sku(g, key);
		Reply x = Reply.ok();
		JSONArray vk = sku.getJSONArray("vkeys");
		JSONArray scales = g.getJSONArray("scales");
		Set<String> own = new HashSet<String>();
		if (vk != null) {
			own.addAll(vk.toJavaList(String.class));
		}
		for (int i = 0; vk != null && i < vk.size(); i++) {
			for (int j = 0; scales != null && j < scales.size(); j++) {
				JSONArray values = scales.getJSONObject(j).getJSONArray("values");
				for (int k = 0; values != null && k < values.size(); k++) {
					if (vk.getString(i).equals(values.getJSONObject(k).getString("vkey"))) {
						// chosen with the SKU's other values
						Set<String> others = new HashSet<String>(own);
						others.remove(vk.getString(i));
						x.info("vkey", vk.getString(i), "vname", values.getJSONObject(k).get("vname"),
								"isshow", isshow(g, scales.getJSONObject(j), vk.getString(i), others),
								"pkey", scales.getJSONObject(j).get("pkey"), "pname", scales.getJSONObject(j).get("pname"));
					}
				}
			}
		}
		return x;
	}

	/** 某类别商品的销售属性（规格名相同的合并） */
	private Reply typeScales(Req r) {
		String type = r.p("typekey");
		Map<String, JSONObject> byName = new LinkedHashMap<String, JSONObject>();
		Map<String, Set<String>> seen = new LinkedHashMap<String, Set<String>>();
		// "pname/vname" of the values that some goods of the type has in stock
		Set<String> inStock = new HashSet<String>();
		for (JSONObject g : s.table("goods")) {
			if (!empty(type) && !g.getString("goodstype").startsWith(type)) {
				continue;
			}
			JSONArray scales = g.getJSONArray("scales");
			for (int i = 0; scales != null && i < scales.size(); i++) {
				JSONObject sc = scales.getJSONObject(i);
				String name = sc.getString("pname");
				if (!byName.containsKey(name)) {
					JSONObject m = new JSONObject(true);
					m.put("pkey", sc.getString("pkey"));
					m.put("pname", name);
					m.put("orderflag", String.valueOf(byName.size() + 1));
					m.put("values", new JSONArray());
					byName.put(name, m);
					seen.put(name, new HashSet<String>());
				}
				JSONArray values = sc.getJSONArray("values");
				for (int k = 0; values != null && k < values.size(); k++) {
					if (seen.get(name).add(values.getJSONObject(k).getString("vname"))) {
						byName.get(name).getJSONArray("values").add(values.getJSONObject(k));
					}
					if (available(g, sc, values.getJSONObject(k).getString("vkey"), new HashSet<String>())) {
						inStock.add(name + "/" + values.getJSONObject(k).getString("vname"));
					}
				}
			}
		}
		Reply x = Reply.ok();
		for (JSONObject m : byName.values()) {
			x.open("info");
			x.fields("pkey", m.get("pkey"), "pname", m.get("pname"), "orderflag", m.get("orderflag"));
			JSONArray values = m.getJSONArray("values");
			for (int k = 0; k < values.size(); k++) {
				x.open("vlist");
				x.fields("vkey", values.getJSONObject(k).get("vkey"), "vname", values.getJSONObject(k).get("vname"),
						"isshow", inStock.contains(m.getString("pname") + "/" + values.getJSONObject(k).getString("vname")) ? "0" : "1");
				x.close("vlist");
			}
			x.close("info");
		}
		return x;
	}

	/** How many of a goods the user has bought (orders not closed). */
	int bought(JSONObject u, String goodsKey) {
		if (u == null) {
			return 0;
		}
		int n = 0;
		for (JSONObject o : s.where("orders", "userkey", u.getString("userkey"))) {
			if ("0".equals(o.getString("orderstatus"))) {
				continue;
			}
			JSONArray goods = o.getJSONArray("goods");
			for (int i = 0; goods != null && i < goods.size(); i++) {
				if (goodsKey.equals(goods.getJSONObject(i).getString("goodskey"))) {
					n += goods.getJSONObject(i).getIntValue("purchasenum");
				}
			}
		}
		return n;
	}

	/** 限购检查：每件商品（list/item: goodskey, goodsnum）买下后还剩的可买数 residue，为负即超出限购或库存 */
	private Reply goodsLimit(Req r) {
		JSONObject u = user(r);
		Reply x = Reply.ok();
		for (Req.Node it : r.items()) {
			String key = it.get(null, "goodskey", "goodsKey");
			JSONObject g = goods(key);
			if (g == null) {
				continue;
			}
			int want = (int) Store.num(it.get("0", "goodsnum", "num", "goodsNum"), 0);
			int limit = g.getIntValue("limitnum");
			int buy = bought(u, key);
			int residue = (limit > 0 ? Math.min(limit - buy, stock(g)) : stock(g)) - want;
			x.info("goodskey", key, "goodsname", g.get("goodsname"), "residue", residue, "buycount", buy, "limitcount", limitOf(g));
		}
		return x;
	}

	/** 配送乡镇（默认区下的街道） */
	private Reply towns(Req r) {
		// one flat list: the district's towns as top level (supareakey "0"), then their streets
		Reply x = Reply.ok();
		for (JSONObject a : s.where("areas", "supareakey", r.p(XFJYUtils.AREA_CODE, "areakey", "areaid"))) {
			x.info("areakey", a.get("areakey"), "supareakey", "0", "areaname", a.get("areaname"), "remark", a.get("remark"),
					"status", a.get("status"));
			for (JSONObject b : s.where("areas", "supareakey", a.getString("areakey"))) {
				x.info("areakey", b.get("areakey"), "supareakey", b.get("supareakey"), "areaname", b.get("areaname"), "remark", b.get("remark"),
						"status", b.get("status"));
			}
		}
		return x;
	}

	/** 下级区域（areaid） */
	private Reply areas(Req r) {
		String parent = r.p(XFJYUtils.AREA_CODE, "areaid", "areakey");
		Reply x = Reply.ok();
		for (JSONObject a : s.where("areas", "supareakey", parent)) {
			x.info("areakey", a.get("areakey"), "id", a.get("areakey"), "supareakey", a.get("supareakey"), "pid", a.get("supareakey"),
					"areaname", a.get("areaname"), "remark", a.get("remark"), "status", a.get("status"));
		}
		return x;
	}

	/*================ 评价 ================*/

	private List<JSONObject> commentsOf(String shopKey, String goodsKey) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject c : s.table("comments")) {
			if ((empty(goodsKey) || goodsKey.equals(c.getString("goodskey"))) && (empty(shopKey) || shopKey.equals(c.getString("shopkey")))) {
				rows.add(c);
			}
		}
		sortByText(rows, "addtime", true);
		return rows;
	}

	/** 评价列表（商品或商家，分页） */
	private Reply appraisals(Req r) {
		Reply x = Reply.ok();
		List<JSONObject> rows = commentsOf(r.p("shopkey"), r.p("goodskey"));
		String mine = r.p("userkey");
		if (!empty(mine)) {
			// 我的评价：只列这个用户写的
			rows.removeIf(c -> !mine.equals(c.getString("userkey")));
		}
		for (JSONObject c : page(r, rows, 15)) {
			JSONObject who = s.user(c.getString("userkey"));
			x.info("appraisekey", c.get("appraisekey"), "userkey", c.get("userkey"), "nickname", "0".equals(c.getString("isanonymity")) ? "匿名用户" : c.get("nickname"),
					"headportrait", who == null || "0".equals(c.getString("isanonymity")) ? "" : nz(who.getString("headportrait")), "grade", c.get("gradenum"),
					"shopkey", c.get("shopkey"),
					"appraisecontext", c.get("appraisecontext"), "isanonymity", c.get("isanonymity"), "affixurl", c.get("affixurl"), "addtime", c.get("addtime"),
					"gradenum", c.get("gradenum"), "deliveryspeed", c.get("deliveryspeed"), "serviceattitude", c.get("serviceattitude"),
					"describematch", c.get("describematch"), "goodskey", c.get("goodskey"));
		}
		return x;
	}

	/** 评分汇总 */
	private Reply scores(Req r) {
		List<JSONObject> rows = commentsOf(r.p("shopkey"), r.p("goodskey"));
		JSONObject shop = shop(r.p("shopkey"));
		double def = shop == null ? 5 : shop.getDoubleValue("deliveryspeed");
		// 没有评价时各项取店铺自己的分
		double service = shop == null ? 5 : shop.getDoubleValue("serviceattitude");
		double match = shop == null ? 5 : shop.getDoubleValue("describematch");
		return Reply.ok().info("deliveryspeed", average(rows, "deliveryspeed", def), "serviceattitude", average(rows, "serviceattitude", service),
				"describematch", average(rows, "describematch", match), "num", rows.size(), "gradenum", average(rows, "gradenum", def));
	}

	/** 给商家写评价（type, commentcontent, commentuser, commentobjectkey, grade, affixurl） */
	private Reply addShopComment(Req r) {
		JSONObject u = user(r);
		if (u == null) {
			return needLogin();
		}
		String obj = r.p("commentobjectkey");
		JSONObject shop = shop(obj);
		JSONObject g = goods(obj);
		if (shop == null && g == null) {
			return missing("评价对象");
		}
		String text = r.p("commentcontent");
		if (empty(text)) {
			return Reply.fail("000002", "评价内容不能为空");
		}
		double grade = Store.num(r.p("grade"), 5);
		JSONObject c = new JSONObject(true);
		c.put("appraisekey", s.newKey("AP"));
		c.put("goodskey", g == null ? "" : g.getString("goodskey"));
		c.put("shopkey", shop != null ? shop.getString("shopkey") : g.getString("shopkey"));
		c.put("userkey", u.getString("userkey"));
		c.put("nickname", u.getString("nickname"));
		c.put("appraisecontext", text);
		c.put("affixurl", nz(r.p("affixurl")));
		c.put("isanonymity", "1");
		c.put("gradenum", grade);
		c.put("deliveryspeed", grade);
		c.put("serviceattitude", grade);
		c.put("describematch", grade);
		c.put("addtime", Store.now());
		s.insert("comments", c);
		return Reply.ok("评价成功");
	}

	/** 温馨提示 */
	private Reply kindly(Req r) {
		String index = r.p("kindlyindex");
		Reply x = Reply.ok();
		for (JSONObject k : s.table("kindly")) {
			if (empty(index) || index.equals(k.getString("kindlyindex"))) {
				x.info("kindlyname", k.get("kindlyname"), "kindlysrc", k.get("kindlysrc"), "kindlydesc", k.get("kindlydesc"),
						"kindlyindex", k.get("kindlyindex"), "status", k.get("status"), "createtime", k.get("createtime"));
			}
		}
		return x;
	}

	/*================ 咨询 ================*/

	private void consultRecord(Reply x, JSONObject c) {
		JSONObject u = s.user(c.getString("userkey"));
		JSONObject g = goods(c.getString("goodskey"));
		JSONObject shop = shop(c.getString("shopkey"));
		x.info("msgkey", c.get("msgkey"), "userkey", c.get("userkey"), "username", u == null ? "" : u.get("nickname"),
				"headportrait", u == null ? "" : u.get("headportrait"), "shopkey", c.get("shopkey"), "shopname", shop == null ? "" : shop.get("shopname"),
				"goodskey", c.get("goodskey"), "goodsname", g == null ? "" : g.get("goodsname"), "goodspics", g == null ? "" : firstPic(g),
				"msginfo", c.get("msginfo"), "time", c.get("addtime"), "addtime", c.get("addtime"), "replyinfo", nz(c.getString("replyinfo")),
				"replytime", nz(c.getString("replytime")), "replystatus", c.get("replystatus"), "islookup", c.get("islookup"));
	}

	private List<JSONObject> consultsOf(String shopKey, String userKey, String goodsKey, String msgKey) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject c : s.table("consults")) {
			if ((empty(shopKey) || shopKey.equals(c.getString("shopkey"))) && (empty(userKey) || userKey.equals(c.getString("userkey")))
					&& (empty(goodsKey) || goodsKey.equals(c.getString("goodskey"))) && (empty(msgKey) || msgKey.equals(c.getString("msgkey")))) {
				rows.add(c);
			}
		}
		sortByText(rows, "addtime", true);
		return rows;
	}

	/**
	 * 咨询列表（按商家 / 用户 / 商品筛选，分页）；用户看自己的咨询即把回复标为已读。
	 * replystatus 0 已回复、1 未回复；islookup 1 有用户未看的新回复、0 已看（与 app 的适配器一致）。
	 */
	private Reply consults(Req r) {
		List<JSONObject> rows = consultsOf(r.p("shopkey"), r.p("userkey"), r.p("goodskey"), r.p("msgkey"));
		Reply x = Reply.ok();
		for (JSONObject c : page(r, rows, 20)) {
			consultRecord(x, c);
			if (!empty(r.p("userkey")) && "0".equals(c.getString("replystatus"))) {
				c.put("islookup", "0");
			}
		}
		return x;
	}

	/** 咨询汇总：最新一条与未处理数（用户：未读回复；商家：未回复） */
	private Reply consultSummary(Req r) {
		String shopKey = r.p("shopkey");
		String userKey = empty(shopKey) ? r.p("userkey") : null;
		List<JSONObject> rows = consultsOf(shopKey, userKey, null, null);
		int count = 0;
		for (JSONObject c : rows) {
			if (userKey != null ? "0".equals(c.getString("replystatus")) && "1".equals(c.getString("islookup")) : "1".equals(c.getString("replystatus"))) {
				count++;
			}
		}
		Reply x = Reply.ok();
		if (rows.isEmpty()) {
			return x.info("msgkey", "", "goodskey", "", "shopname", "", "msginfo", "暂无咨询", "replyinfo", "", "time", "", "count", 0);
		}
		JSONObject c = rows.get(0);
		JSONObject shop = shop(c.getString("shopkey"));
		return x.info("msgkey", c.get("msgkey"), "goodskey", c.get("goodskey"), "shopname", shop == null ? "" : shop.get("shopname"),
				"msginfo", c.get("msginfo"), "replyinfo", nz(c.getString("replyinfo")), "time", c.get("addtime"), "count", count);
	}

	/** 留言：addtype 0 用户咨询（goodskey, shopkey, msginfo），1 商家回复（msgkey, replyinfo） */
	private Reply addConsult(Req r) {
		JSONObject u = user(r);
		if (u == null) {
			return needLogin();
		}
		if ("1".equals(r.p("addtype"))) {
			JSONObject c = s.find("consults", "msgkey", r.p("msgkey"));
			if (c == null) {
				return missing("咨询");
			}
			JSONObject shop = shop(c.getString("shopkey"));
			if (shop == null || !u.getString("userkey").equals(shop.getString("userkey"))) {
				return Reply.fail("090002", "只有店主可以回复");
			}
			String reply = r.p("replyinfo");
			if (empty(reply)) {
				return Reply.fail("000002", "回复内容不能为空");
			}
			c.put("replyinfo", reply);
			c.put("replystatus", "0");
			c.put("replytime", Store.now());
			c.put("islookup", "1");
			return Reply.ok("回复成功");
		}
		JSONObject g = goods(r.p("goodskey"));
		if (g == null) {
			return missing("商品");
		}
		String text = r.p(null, "msginfo", "replyinfo");
		if (empty(text)) {
			return Reply.fail("000002", "咨询内容不能为空");
		}
		JSONObject c = new JSONObject(true);
		c.put("msgkey", s.newKey("CS"));
		c.put("userkey", u.getString("userkey"));
		c.put("goodskey", g.getString("goodskey"));
		c.put("shopkey", g.getString("shopkey"));
		c.put("msginfo", text);
		c.put("replyinfo", "");
		c.put("replystatus", "1");
		c.put("addtime", Store.now());
		c.put("replytime", "");
		c.put("islookup", "0");
		s.insert("consults", c);
		return Reply.ok("咨询已提交");
	}

	/** 删除咨询（提问人或店主） */
	private Reply deleteConsult(Req r) {
		JSONObject c = s.find("consults", "msgkey", r.p("msgkey"));
		if (c == null) {
			return missing("咨询");
		}
		JSONObject u = user(r);
		JSONObject shop = shop(c.getString("shopkey"));
		boolean mine = u != null && (u.getString("userkey").equals(c.getString("userkey"))
				|| (shop != null && u.getString("userkey").equals(shop.getString("userkey"))));
		if (!mine) {
			return Reply.fail("000004", "无权删除");
		}
		s.table("consults").remove(c);
		return Reply.ok("删除成功");
	}

	/*================ JSON ================*/

	/** 当前用户在某商家的购物车件数与金额 */
	private Object shopCartNum(Map<String, String> q) {
		JSONObject shop = shop(first(q, "shopkey"));
		if (shop == null) {
			return Routes.js("000001", "商家不存在");
		}
		JSONObject u = user(q);
		int n = 0;
		double money = 0;
		if (u != null) {
			for (JSONObject c : s.where("cart", "userkey", u.getString("userkey"))) {
				if (shop.getString("shopkey").equals(c.getString("shopkey"))) {
					n += c.getIntValue("num");
					money += c.getIntValue("num") * c.getDoubleValue("price");
				}
			}
		}
		double fee = deliveryFee(shop, money);
		JSONObject o = Routes.ok();
		o.put("goodsNum", String.valueOf(n));
		o.put("money", Store.money(money));
		o.put("shopKey", shop.getString("shopkey"));
		o.put("startingPrice", Store.money(shop.getDoubleValue("startingprice")));
		o.put("dispatchFree", fee == 0 ? "0" : Store.money(fee));
		o.put("freeDispatchFee", Store.money(shop.getDoubleValue("freedispatchfee")));
		o.put("isDispatchFee", fee == 0 ? "0" : "1");
		double missing = shop.getDoubleValue("freedispatchfee") - money;
		o.put("dispatchDesc", fee > 0 && missing > 0 ? "再买" + Store.money(missing) + "元免配送费" : "");
		return o;
	}

	private Object shopLogistics(Map<String, String> q) {
		JSONObject shop = shop(first(q, "shopkey"));
		if (shop == null) {
			return Routes.js("000001", "商家不存在");
		}
		return Routes.ok("isLogistics", "1");
	}

	private Object goodsLimitJson(Map<String, String> q) {
		JSONObject g = goods(first(q, "goodskey"));
		if (g == null) {
			return Routes.js("000001", "商品不存在");
		}
		int limit = g.getIntValue("limitnum");
		int left = limit > 0 ? Math.max(limit - bought(user(q), g.getString("goodskey")), 0) : 0;
		return Routes.ok("limitCount", limitOf(g), "limitDate", limit > 0 ? "1" : "0", "residue", String.valueOf(left));
	}

	private Object goodsSales(Map<String, String> q) {
		JSONObject g = goods(first(q, "goodskey"));
		return g == null ? Routes.js("000001", "商品不存在") : Routes.ok("sales", g.getString("salenum"));
	}

	private Object goodsScore(Map<String, String> q) {
		List<JSONObject> rows = s.where("comments", "goodskey", first(q, "goodskey"));
		return Routes.ok("count", average(rows, "gradenum", 5));
	}

	/** 商品能否配送到某区域：areakey 在本区之内即可 */
	private Object isSupport(Map<String, String> q) {
		JSONObject g = goods(first(q, "goodskey"));
		String area = first(q, "areakey");
		if (g == null) {
			return Routes.js("000001", "商品不存在", "valresult", "1");
		}
		// a shop delivers within its own town (street): that town and the communities under it
		JSONObject shop = shop(g.getString("shopkey"));
		boolean ok = empty(area);
		for (JSONObject a = s.find("areas", "areakey", area); !ok && a != null; a = s.find("areas", "areakey", a.getString("supareakey"))) {
			ok = a.getString("areaname").equals(shop.getString("street"));
		}
		return Routes.ok("valresult", ok ? "0" : "1");
	}

	/** 优惠活动类别 */
	private Object activityTypes(Map<String, String> q) {
		JSONArray list = new JSONArray();
		for (JSONObject t : s.table("activitytypes")) {
			JSONObject o = new JSONObject(true);
			o.put("name", t.getString("name"));
			o.put("activityTypeSign", t.getString("activitytypesign"));
			o.put("icon", t.getString("icon"));
			o.put("description", t.getString("description"));
			list.add(o);
		}
		return Routes.ok("typeList", list);
	}
}
