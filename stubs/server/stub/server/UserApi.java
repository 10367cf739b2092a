package stub.server;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norsalia.sz.client.common.XFJYUtils;

/**
 * The rest of the user centre: feedback, e-mail and phone binding, the shop-owner check,
 * error reports on a shop, and group buying.
 */
final class UserApi extends Api {

	UserApi(Routes r) {
		super(r);
		String center = XFJYUtils.INTERFACE_USER_CENTER_MODULAY;
		on(center, "addFeedback", this::feedback);
		on(center, "sendEmailCode", this::emailCode);
		on(center, "bindEmail", this::bindEmail);
		on(center, "bindPhone", this::bindPhone);
		on(XFJYUtils.U_SHOP_MODULAY, "queryIsShop", this::isShop);
		on(XFJYUtils.U_GOODS_MODULAY, "queryGroupBuyList", this::groupList);
		on(XFJYUtils.U_GOODS_MODULAY, "queryGroupBuyDetail", this::groupDetail);

		get("queryGroupStock", q -> {
			JSONObject g = s.find("groupbuys", "groupkey", first(q, "groupkey"));
			return g == null ? Routes.js("000001", "团购不存在", "count", "0") : Routes.ok("count", String.valueOf(groupStock(g)));
		});
	}

	/** How many group sets the stock of its goods allows. */
	private int groupStock(JSONObject g) {
		int stock = Integer.MAX_VALUE;
		JSONArray goods = g.getJSONArray("goods");
		for (int i = 0; goods != null && i < goods.size(); i++) {
			JSONObject item = goods.getJSONObject(i);
			JSONObject gd = goods(item.getString("goodskey"));
			JSONObject sku = gd == null ? null : sku(gd, item.getString("skukey"));
			int per = Math.max(item.getIntValue("goodscount"), 1);
			stock = Math.min(stock, sku == null ? 0 : sku.getIntValue("stock") / per);
		}
		return stock == Integer.MAX_VALUE ? 0 : stock;
	}

	/** 意见反馈 */
	private Reply feedback(Req r) {
		JSONObject u = user(r);
		String content = r.p("content");
		if (empty(content)) {
			return Reply.fail("000002", "反馈内容不能为空");
		}
		JSONObject f = new JSONObject(true);
		f.put("feedbackkey", s.newKey("FB"));
		f.put("userkey", u == null ? "" : u.getString("userkey"));
		f.put("type", nz(r.p("type")));
		f.put("content", content);
		f.put("contact", nz(r.p("contact")));
		f.put("version", nz(r.p("version")));
		f.put("addtime", Store.now());
		s.insert("feedback", f);
		return Reply.ok("感谢您的反馈");
	}

	/** 发邮箱验证码（记在验证码表里，键为邮箱） */
	private Reply emailCode(Req r) {
		JSONObject u = user(r);
		if (u == null) {
			return needLogin();
		}
		String email = r.p("email");
		if (empty(email) || !email.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$")) {
			return Reply.fail("000002", "邮箱格式不正确");
		}
		for (JSONObject o : s.table("users")) {
			if (email.equalsIgnoreCase(o.getString("email")) && o != u) {
				return Reply.fail("080001", "该邮箱已被绑定");
			}
		}
		String code = String.format("%06d", s.random.nextInt(1000000));
		s.smsCodes.put(email, code);
		System.err.println("[stub-server] e-mail code for " + email + ": " + code);
		return Reply.ok("验证码已发送到邮箱");
	}

	private Reply bindEmail(Req r) {
		JSONObject u = user(r);
		if (u == null) {
			return needLogin();
		}
		String email = r.p("email");
		String sent = email == null ? null : s.smsCodes.get(email);
		if (sent == null || !sent.equals(r.p("code"))) {
			return Reply.fail("000010", "验证码错误");
		}
		s.smsCodes.remove(email);
		u.put("email", email);
		return Reply.ok("绑定成功");
	}

	/** 绑定手机：验证码发到新号码（smstype 2） */
	private Reply bindPhone(Req r) {
		JSONObject u = user(r);
		if (u == null) {
			return needLogin();
		}
		String phone = r.p("telephone");
		String sent = phone == null ? null : s.smsCodes.get(phone);
		if (sent == null || !sent.equals(r.p("code"))) {
			return Reply.fail("000010", "验证码错误");
		}
		JSONObject other = s.account(phone);
		if (other != null && other != u) {
			return Reply.fail("080001", "该手机号已被绑定");
		}
		s.smsCodes.remove(phone);
		u.put("phone", phone);
		return Reply.ok("绑定成功");
	}

	/** 是否商家：返回店铺与法人信息 */
	private Reply isShop(Req r) {
		JSONObject u = user(r);
		JSONObject shop = u == null ? null : shop(u.getString("shopkey"));
		if (shop == null) {
			return Reply.fail("090002", "您还不是商家");
		}
		return Reply.ok().info("shopkey", shop.get("shopkey"), "legalperson", shop.get("legalperson"), "idnum", shop.get("idnum"),
				"phonenumber", shop.get("phonenumber"));
	}

	/** Group price fields shared by the list and the detail. */
	private Object[] groupFields(JSONObject g) {
		long now = System.currentTimeMillis();
		String begin = g.getString("begintime");
		String end = g.getString("endtime");
		String today = Store.format(now);
		String status = today.compareTo(begin) < 0 ? "0" : today.compareTo(end) > 0 ? "2" : "1";
		return new Object[] { "groupkey", g.get("groupkey"), "shopkey", g.get("shopkey"), "groupname", g.get("groupname"), "groupdesc", g.get("groupdesc"),
				"groupprice", Store.money(g.getDoubleValue("groupprice")), "oldprice", Store.money(g.getDoubleValue("oldprice")),
				"preferentialprice", Store.money(g.getDoubleValue("oldprice") - g.getDoubleValue("groupprice")), "grouppic", g.get("grouppic"),
				"begintime", begin, "endtime", end, "lowestperson", g.get("lowestperson"), "highestperson", g.get("highestperson"),
				"status", status, "under", g.get("under"), "groupcount", g.get("groupcount") };
	}

	/** 团购列表（本区） */
	private Reply groupList(Req r) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject g : s.table("groupbuys")) {
			JSONObject shop = shop(g.getString("shopkey"));
			if (shop != null && (empty(r.p("areacode")) || r.p("areacode").equals(shop.getString("area")))) {
				rows.add(g);
			}
		}
		Reply x = Reply.ok();
		for (JSONObject g : page(r, rows, 20)) {
			x.info(groupFields(g));
		}
		return x;
	}

	/** 团购详情（head 内含商品 goods） */
	private Reply groupDetail(Req r) {
		JSONObject g = s.find("groupbuys", "groupkey", r.p("groupkey"));
		if (g == null) {
			return missing("团购");
		}
		JSONArray goods = g.getJSONArray("goods");
		long left = 0;
		try {
			left = Math.max(0, new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(g.getString("endtime")).getTime() - System.currentTimeMillis());
		} catch (Exception e) {
			left = 0;
		}
		Reply x = Reply.ok();
		x.open("head");
		x.fields("timestamp", String.valueOf(System.currentTimeMillis()));
		x.fields(groupFields(g));
		x.fields("overTime", String.valueOf(left / 1000), "stock", groupStock(g), "indexNum", "1", "limitcount", g.get("limitcount"));
		for (int i = 0; goods != null && i < goods.size(); i++) {
			JSONObject item = goods.getJSONObject(i);
			JSONObject gd = goods(item.getString("goodskey"));
			JSONObject sku = gd == null ? null : sku(gd, item.getString("skukey"));
			x.open("goods");
			x.fields("goodsname", gd == null ? "" : gd.get("goodsname"), "skukey", item.get("skukey"), "naturename", gd == null ? "" : skuName(gd, sku),
					"goodscount", item.get("goodscount"), "goodspic", gd == null ? "" : firstPic(gd), "goodskey", item.get("goodskey"),
					"goodsprice", sku == null ? "" : Store.money(sku.getDoubleValue("price")));
			x.close("goods");
		}
		x.close("head");
		return x;
	}
}
