/*
 * Registers handlers for buyer order lists and counts, order actions, refunds, shop order screens,
 * delivery progress and receipt printing, all reading and changing order, refund, comment and
 * printer records. Orders are looked up through cart.ordersOf, and each order keeps its lines in a
 * goods array. setRefund keeps each line's refundkey, refundstatus and refundmoney in step with
 * the refund record it belongs to. Replies are built by opening list, info or goods elements and
 * filling their fields, with present used for values that may be absent.
 */
package stub.server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norsalia.sz.client.common.XFJYUtils;

/**
 * Orders after submission: the buyer's lists and counts, detail, cancel / confirm / delete,
 * reviews, refunds; the shop side (order lists, shipping, pending counts, refund handling);
 * delivery flow and receipt printing.
 * Order status: 0 unpaid, 1 paid (to send), 2 sent, 4 done, 5 closed.
 * Refund status: 0 applied, 1 refused, 2 agreed, 3 goods sent back, 4 received, 5 refunding,
 * 6 refunded, 7 closed.
 */
final class OrderApi extends Api {

	private final CartApi cart;

	OrderApi(Routes r, CartApi cart) {
		super(r);
		this.cart = cart;
		on(XFJYUtils.COMMENT_MODULAY, XFJYUtils.NEW_ORDER_LIST, this::newOrderList);
		on(XFJYUtils.COMMENT_MODULAY, XFJYUtils.INTERFACE_ORDER_LIST, this::orderList);
		on(XFJYUtils.COMMENT_MODULAY, XFJYUtils.INTERFACE_PAYMENT_ORDER_LIST, r1 -> byFlag(r1, "1"));
		on(XFJYUtils.COMMENT_MODULAY, XFJYUtils.GET_SEND_GOOD_LIST, r1 -> byFlag(r1, "2"));
		on(XFJYUtils.COMMENT_MODULAY, XFJYUtils.INTERFACE_RECEIVE_ORDER_LIST, r1 -> byFlag(r1, "3"));
		on(XFJYUtils.COMMENT_MODULAY, XFJYUtils.INTERFACE_APPRISE_ORDER_LIST, r1 -> byFlag(r1, "4"));
		on(XFJYUtils.REFUND_MODULAY, XFJYUtils.INTERFACE_REFUND_LIST, r1 -> byFlag(r1, "5"));
		on(XFJYUtils.COMMENT_MODULAY, XFJYUtils.INTERFACE_USER_ORDER_NUM, this::orderNumbers);
		on(XFJYUtils.COMMENT_MODULAY, XFJYUtils.ORDER_DETAIL_INFO, this::orderDetail);
		on(XFJYUtils.COMMENT_MODULAY, XFJYUtils.CLOSE_ORDER_INFO, this::closeOrder);
		on(XFJYUtils.COMMENT_MODULAY, XFJYUtils.CONFIRM_TO_RECEIVE_GOODS, this::confirmReceive);
		on(XFJYUtils.COMMENT_MODULAY, XFJYUtils.DELETE_ORDER_INFO, this::deleteOrder);
		on(XFJYUtils.COMMENT_MODULAY, XFJYUtils.ADD_COMMENT_INFO, this::review);
		on(XFJYUtils.REFUND_MODULAY, XFJYUtils.ADD_REFUND_INFO, this::applyRefund);
		on(XFJYUtils.REFUND_MODULAY, XFJYUtils.NEW_ADD_REFUND_INFO, this::applyRefund);
		on(XFJYUtils.REFUND_MODULAY, XFJYUtils.CANCEL_RETURN_MONEY, this::cancelRefund);
		on(XFJYUtils.REFUND_MODULAY, XFJYUtils.CHANGE_RETURN_MONEY_APPLY, this::changeRefund);
		on(XFJYUtils.REFUND_MODULAY, XFJYUtils.INTERFACE_REFUND_DETAIL, this::refundDetail);
		on(XFJYUtils.REFUND_MODULAY, XFJYUtils.REFUND_MONEY_INFO, this::refundMoneyCheck);
		on(XFJYUtils.REFUND_MODULAY, XFJYUtils.UPDATE_BUYER_REFUND_INFO, this::buyerSendsBack);
		on(XFJYUtils.REFUND_MODULAY, XFJYUtils.UPDATE_REFUND_INFO, this::shopHandlesRefund);
		on(XFJYUtils.REFUND_MODULAY, XFJYUtils.SHOP_RECEIVE_INFO, this::shopReceivesBack);
		on(XFJYUtils.REFUND_MODULAY, XFJYUtils.BUYER_AGREE_REFUND_INFO, this::buyerAnswers);
		on(XFJYUtils.COMMENT_MODULAY, XFJYUtils.INTERFACE_PC_ORDERLIST, this::shopOrders);
		on(XFJYUtils.COMMENT_MODULAY, XFJYUtils.INTERFACE_SHOP_RETURN_ORDERLIST, this::shopRefundOrders);
		on(XFJYUtils.COMMENT_MODULAY, XFJYUtils.IS_HAVE_RETURN_GOODS, this::hasRefund);
		on(XFJYUtils.COMMENT_MODULAY, XFJYUtils.UPDATE_BATCH_INFO, this::ship);
		on(XFJYUtils.WAIT_DEAL_MODULAY, XFJYUtils.WAIT_DEAL_LIST, this::waitDeal);
		on(XFJYUtils.WAIT_DEAL_MODULAY, XFJYUtils.GET_NODEAL_ORDER_NUM, this::pendingCounts);
		on(XFJYUtils.ORDER_FLOW_MODULAY, XFJYUtils.ORDER_FLOW_INFO, this::orderFlow);
		on(XFJYUtils.printerdata, XFJYUtils.queryPrintDevinceInfo, this::printer);
		on(XFJYUtils.printerdata, XFJYUtils.queryPrinterDate, this::printData);
		on(XFJYUtils.printerdata, XFJYUtils.updatePrintStu, this::printed);
		on(XFJYUtils.PRINT_INFO, XFJYUtils.PRINT_ORDER_DETAILS, this::serverPrint);

		get("queryServerTime", q -> Routes.ok("timeNow", Store.now()));
		get("queryRefundTime", this::refundTime);
	}

	/*================ 订单记录 ================*/

	static JSONArray lines(JSONObject o) {
		JSONArray a = o.getJSONArray("goods");
		return a == null ? new JSONArray() : a;
	}

	static boolean hasActiveRefund(JSONObject o) {
		JSONArray goods = lines(o);
		for (int i = 0; i < goods.size(); i++) {
			String st = goods.getJSONObject(i).getString("refundstatus");
			if (!empty(st) && !"6".equals(st) && !"7".equals(st)) {
				return true;
			}
		}
		return false;
	}

	static boolean hasAnyRefund(JSONObject o) {
		JSONArray goods = lines(o);
		for (int i = 0; i < goods.size(); i++) {
			if ("1".equals(goods.getJSONObject(i).getString("isrefund"))) {
				return true;
			}
		}
		return false;
	}

	static double refunded(JSONObject o) {
		double t = 0;
		JSONArray goods = lines(o);
		for (int i = 0; i < goods.size(); i++) {
			if ("6".equals(goods.getJSONObject(i).getString("refundstatus"))) {
				t += goods.getJSONObject(i).getDoubleValue("refundmoney");
			}
		}
		return t;
	}

	/** iscomment as the buyer's screens read it: "1" waiting for a review, "0" reviewed; an order is "1" while any goods waits. */
	static String allComment(JSONObject o) {
		JSONArray goods = lines(o);
		for (int i = 0; i < goods.size(); i++) {
			if ("1".equals(goods.getJSONObject(i).getString("iscomment"))) {
				return "1";
			}
		}
		return "0";
	}

	/** A buyer's order as MyOrderAnalysis reads it: &lt;list&gt; order, &lt;info&gt; per goods. */
	static void buyerRecord(Reply x, JSONObject o) {
		buyerRecord(x, o, false);
	}

	/** The same, with only the goods under a refund when refundsOnly (the refund list). */
	static void buyerRecord(Reply x, JSONObject o, boolean refundsOnly) {
		x.open("list");
		x.fields("ordercode", o.get("ordercode"), "shopkey", o.get("shopkey"), "shopname", o.get("shopname"), "orderstatus", o.get("orderstatus"),
				"orderuserstatus", o.get("orderstatus"), "transactionamount", Store.money(o.getDoubleValue("transactionamount")),
				"orderrefoundmoney", Store.money(refunded(o)), "freight", Store.money(o.getDoubleValue("freight")), "tradetype", o.get("tradetype"),
				"discountmoney", Store.money(o.getDoubleValue("discountmoney")), "isallorderrefunds", o.get("isallrefunds"));
		x.present("remark", o.get("remark"));
		JSONArray goods = lines(o);
		for (int i = 0; i < goods.size(); i++) {
			JSONObject g = goods.getJSONObject(i);
			if (refundsOnly && !"1".equals(g.getString("isrefund"))) {
				continue;
			}
			x.open("info");
			x.fields("skukey", g.get("skukey"), "goodskey", g.get("goodskey"), "goodsname", g.get("goodsname"),
					"goodspic", g.get("goodspic"), "tranamount", Store.money(g.getDoubleValue("tranamount")),
					"originalprice", Store.money(g.getDoubleValue("originalprice")), "purchasenum", g.get("purchasenum"),
					"refundmoney", Store.money(g.getDoubleValue("refundmoney")),
					"goodsamount", Store.money(g.getDoubleValue("goodsamount")), "iscomment", g.get("iscomment"));
			// no spec and no refund: the elements are left out (the lists test them for null)
			x.present("goodsspec", g.get("goodsspec"), "refundstatus", g.get("refundstatus"));
			x.close("info");
		}
		x.close("list");
	}

	private List<JSONObject> ordersOf(JSONObject u) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject o : s.where("orders", "userkey", u.getString("userkey"))) {
			if (!"1".equals(o.getString("deleted"))) {
				rows.add(o);
			}
		}
		sortByText(rows, "addtime", true);
		return rows;
	}

	/** Whether an order belongs in list flag 1..5 (unpaid, to send, to receive, to review, refunds); 0 = all. */
	static boolean inFlag(JSONObject o, String flag) {
		String st = o.getString("orderstatus");
		switch (flag) {
		case "1":
			return "0".equals(st);
		case "2":
			return "1".equals(st);
		case "3":
			return "2".equals(st);
		case "4":
			return "4".equals(st) && "1".equals(allComment(o));
		case "5":
			return hasAnyRefund(o);
		default:
			return true;
		}
	}

	private Reply byFlag(Req r, String flag) {
		JSONObject u = user(r);
		if (u == null) {
			return needLogin();
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject o : ordersOf(u)) {
			if (inFlag(o, flag)) {
				rows.add(o);
			}
		}
		Reply x = Reply.ok();
		for (JSONObject o : page(r, rows, 15)) {
			buyerRecord(x, o, "5".equals(flag));
		}
		return x;
	}

	/** 我的订单（flag 1..5，0 或空为全部） */
	private Reply newOrderList(Req r) {
		return byFlag(r, r.p("0", "flag"));
	}

	/** 全部订单（可按 orderstatus、iscomment、shopkey 筛） */
	private Reply orderList(Req r) {
		JSONObject u = user(r);
		if (u == null) {
			return needLogin();
		}
		String st = r.p("orderstatus");
		String shopKey = r.p("shopkey");
		String comment = r.p("iscomment");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject o : ordersOf(u)) {
			if ((empty(st) || st.equals(o.getString("orderstatus"))) && (empty(shopKey) || shopKey.equals(o.getString("shopkey")))
					&& (empty(comment) || comment.equals(allComment(o)))) {
				rows.add(o);
			}
		}
		Reply x = Reply.ok();
		for (JSONObject o : page(r, rows, 15)) {
			buyerRecord(x, o);
		}
		return x;
	}

	/** 各状态订单数 */
	private Reply orderNumbers(Req r) {
		JSONObject u = user(r);
		if (u == null) {
			return needLogin();
		}
		int[] n = new int[6];
		for (JSONObject o : ordersOf(u)) {
			for (int f = 1; f <= 5; f++) {
				if (inFlag(o, String.valueOf(f))) {
					n[f]++;
				}
			}
		}
		return Reply.ok().info("paynum", n[1], "sendnum", n[2], "receivenum", n[3], "appraisenum", n[4], "refundnum", n[5]);
	}

	/** Dispatch status of an order's delivery: 0 none, 2 on the way, 3 delivered, 5 closed. */
	static String dispatchStatus(JSONObject o) {
		switch (o.getString("orderstatus")) {
		case "2":
			return "2";
		case "4":
			return "3";
		case "5":
			return "5";
		default:
			return "0";
		}
	}

	/** 订单详情（ordercode 可为单号、逗号分隔的单号或支付单号；取第一单） */
	private Reply orderDetail(Req r) {
		List<JSONObject> found = cart.ordersOf(r.p("ordercode"));
		if (found.isEmpty()) {
			return missing("订单");
		}
		JSONObject o = found.get(0);
		JSONObject shop = shop(o.getString("shopkey"));
		JSONObject buyer = s.user(o.getString("userkey"));
		String only = r.p("goodskey");
		long promise = minutesLeft(o);
		Reply x = Reply.ok();
		x.open("list");
		x.fields("orderid", o.get("ordercode"), "username", buyer == null ? o.get("username") : buyer.get("nickname"), "groupkey", o.get("groupkey"),
				"paytype", o.get("paytype"), "shopkey", o.get("shopkey"), "shopname", o.get("shopname"), "returndorder", Store.money(wholeRefund(o)),
				"orderstatus", o.get("orderstatus"), "transactionamount", Store.money(o.getDoubleValue("transactionamount")),
				"freight", Store.money(o.getDoubleValue("freight")), "consigneename", o.get("consigneename"), "zipcode", "100020",
				"consigneeaddress", o.get("consigneeaddress"), "consigneetel", o.get("consigneetel"), "promisesenddate", o.get("promisetime"),
				"waybillcode", o.get("waybillcode"), "sendtime", o.get("sendtime"), "sendtype", o.get("sendtype"),
				"logisticscompany", o.get("logisticscompany"), "isshopreview", "0", "isuserstatus", "0",
				"isshopstatus", "0", "tradetype", o.get("tradetype"), "addtime", o.get("addtime"), "orderuserstatus", o.get("orderstatus"),
				"paytime", o.get("paytime"), "goodsprice", Store.money(o.getDoubleValue("goodsprice")),
				"discountmoney", Store.money(o.getDoubleValue("discountmoney")), "totalmoney", Store.money(o.getDoubleValue("goodsprice")),
				"isallrefunds", o.get("isallrefunds"), "dispatchfee", Store.money(o.getDoubleValue("freight")), "returndispatch", "0.00",
				"accountnum", shop == null ? "" : shop.get("linkmantel"), "name", shop == null ? "" : shop.get("linkman"),
				"promisetime", String.valueOf(promise), "updatetime", empty(o.getString("sendtime")) ? o.get("addtime") : o.get("sendtime"),
				"status", dispatchStatus(o));
		x.present("remark", o.get("remark"));
		JSONArray goods = lines(o);
		for (int i = 0; i < goods.size(); i++) {
			JSONObject g = goods.getJSONObject(i);
			if (!empty(only) && !only.equals(g.getString("goodskey"))) {
				continue;
			}
			x.open("goods");
			x.fields("orderkey", o.get("ordercode"), "goodskey", g.get("goodskey"), "goodsname", g.get("goodsname"), "goodspic", g.get("goodspic"),
					"goodsamount", Store.money(g.getDoubleValue("goodsamount")), "tranamount", Store.money(g.getDoubleValue("tranamount")),
					"originalprice", Store.money(g.getDoubleValue("originalprice")), "purchasenum", g.get("purchasenum"), "isgabalnara", "0",
					"freightmoney", "0.00", "isrefund", g.get("isrefund"), "iscomment", g.get("iscomment"), "isaftermarket", "0",
					"ordershopid", g.get("ordershopid"), "skukey", g.get("skukey"),
					"refundmoney", Store.money(g.getDoubleValue("refundmoney")), "pricemarkkey", "");
			x.present("goodsspec", g.get("goodsspec"), "refundstatus", g.get("refundstatus"));
			x.close("goods");
		}
		x.close("list");
		return x;
	}

	/** What a whole-order refund can return: every line not already in or through a refund, and the freight before shipping. */
	static double wholeRefund(JSONObject o) {
		double t = "1".equals(o.getString("orderstatus")) && !hasAnyRefund(o) ? o.getDoubleValue("freight") : 0;
		JSONArray goods = lines(o);
		for (int i = 0; i < goods.size(); i++) {
			String st = goods.getJSONObject(i).getString("refundstatus");
			if (empty(st) || "1".equals(st) || "7".equals(st)) {
				t += maxRefund(o, goods.getJSONObject(i));
			}
		}
		return Math.round(t * 100) / 100.0;
	}

	/** Minutes until the promised delivery time (0 when past). */
	static long minutesLeft(JSONObject o) {
		try {
			return Math.max(0, (new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(o.getString("promisetime")).getTime()
					- System.currentTimeMillis()) / 60000);
		} catch (Exception e) {
			return 0;
		}
	}

	/** Order actions answer resultcode 0 with the outcome in codevalue (000000 = done). */
	static Reply outcome(String code, String desc) {
		return Reply.ok(desc).tag("codevalue", code);
	}

	/** 取消待付款订单；库存退回 */
	private Reply closeOrder(Req r) {
		List<JSONObject> found = cart.ordersOf(r.p("ordercode"));
		if (found.isEmpty()) {
			return outcome("900001", "订单不存在");
		}
		for (JSONObject o : found) {
			if (!"0".equals(o.getString("orderstatus"))) {
				return outcome("900010", "该订单不允许撤销");
			}
		}
		for (JSONObject o : found) {
			o.put("orderstatus", "5");
			o.put("closetime", Store.now());
			restock(o);
		}
		return outcome("000000", "订单已取消");
	}

	private void restock(JSONObject o) {
		JSONArray goods = lines(o);
		for (int i = 0; i < goods.size(); i++) {
			JSONObject line = goods.getJSONObject(i);
			JSONObject g = goods(line.getString("goodskey"));
			JSONObject sku = g == null ? null : sku(g, line.getString("skukey"));
			if (sku != null) {
				sku.put("stock", sku.getIntValue("stock") + line.getIntValue("purchasenum"));
			}
		}
	}

	/** 确认收货：已发货 → 交易成功，销量增加 */
	private Reply confirmReceive(Req r) {
		List<JSONObject> found = cart.ordersOf(r.p("ordercode"));
		if (found.isEmpty()) {
			return outcome("900001", "订单不存在");
		}
		JSONObject o = found.get(0);
		if (!"2".equals(o.getString("orderstatus"))) {
			return outcome("900010", "订单还未发货");
		}
		o.put("orderstatus", "4");
		o.put("receivetime", Store.now());
		JSONArray goods = lines(o);
		for (int i = 0; i < goods.size(); i++) {
			JSONObject g = goods(goods.getJSONObject(i).getString("goodskey"));
			if (g != null) {
				g.put("salenum", g.getIntValue("salenum") + goods.getJSONObject(i).getIntValue("purchasenum"));
			}
		}
		JSONObject shop = shop(o.getString("shopkey"));
		if (shop != null) {
			shop.put("salenum", shop.getIntValue("salenum") + 1);
		}
		return outcome("000000", "确认收货成功");
	}

	/** 删除订单（只能删已完成或已关闭的） */
	private Reply deleteOrder(Req r) {
		List<JSONObject> found = cart.ordersOf(r.p("ordercode"));
		if (found.isEmpty()) {
			return missing("订单");
		}
		JSONObject o = found.get(0);
		if (!"4".equals(o.getString("orderstatus")) && !"5".equals(o.getString("orderstatus"))) {
			return Reply.fail("900010", "进行中的订单不能删除");
		}
		o.put("deleted", "1");
		return Reply.ok("删除成功");
	}

	/** 评价一件商品（交易成功后） */
	private Reply review(Req r) {
		JSONObject u = user(r);
		if (u == null) {
			return needLogin();
		}
		List<JSONObject> found = cart.ordersOf(r.p("ordercode"));
		if (found.isEmpty()) {
			return missing("订单");
		}
		JSONObject o = found.get(0);
		if (!"4".equals(o.getString("orderstatus"))) {
			return Reply.fail("900010", "交易成功后才能评价");
		}
		JSONObject line = line(o, r.p("goodskey"), r.p("skukey"));
		if (line == null) {
			return missing("订单商品");
		}
		if (!"1".equals(line.getString("iscomment"))) {
			return Reply.fail("900012", "已经评价过了");
		}
		String text = r.p("appraisecontext");
		if (empty(text)) {
			return Reply.fail("000002", "评价内容不能为空");
		}
		JSONObject c = new JSONObject(true);
		c.put("appraisekey", s.newKey("AP"));
		c.put("goodskey", line.getString("goodskey"));
		c.put("shopkey", o.getString("shopkey"));
		c.put("ordercode", o.getString("ordercode"));
		c.put("userkey", u.getString("userkey"));
		c.put("nickname", u.getString("nickname"));
		c.put("appraisecontext", text);
		// the app ends every picture address with a comma
		c.put("affixurl", nz(r.p("affixurl")).replaceAll(",+", ",").replaceAll("^,|,$", ""));
		c.put("isanonymity", r.p("0", "isanonymity"));
		c.put("gradenum", Store.num(r.p("gradenum"), 5));
		c.put("deliveryspeed", Store.num(r.p("deliveryspeed"), 5));
		c.put("serviceattitude", Store.num(r.p("serviceattitude"), 5));
		c.put("describematch", Store.num(r.p("describematch"), 5));
		c.put("addtime", Store.now());
		c.put("skukey", line.getString("skukey"));
		s.insert("comments", c);
		line.put("iscomment", "0");
		o.put("iscomment", allComment(o));
		return Reply.ok("评价成功");
	}

	/** The order line for a goods (and sku) key, or the first line when both are empty. */
	static JSONObject line(JSONObject o, String goodsKey, String skuKey) {
		JSONArray goods = lines(o);
		for (int i = 0; i < goods.size(); i++) {
			JSONObject g = goods.getJSONObject(i);
			boolean byGoods = !empty(goodsKey) && goodsKey.equals(g.getString("goodskey"));
			boolean bySku = !empty(skuKey) && skuKey.equals(g.getString("skukey"));
			if (bySku || (byGoods && (empty(skuKey) || bySku)) || (empty(goodsKey) && empty(skuKey) && i == 0)) {
				return g;
			}
		}
		return null;
	}

	/*================ 退款 ================*/

	/** The most that can be refunded on a line: its amount less its share of the order discount. */
	static double maxRefund(JSONObject o, JSONObject line) {
		double goodsPrice = o.getDoubleValue("goodsprice");
		double share = goodsPrice <= 0 ? 0 : o.getDoubleValue("discountmoney") * line.getDoubleValue("goodsamount") / goodsPrice;
		double max = line.getDoubleValue("goodsamount") - share;
		return Math.round(max * 100) / 100.0;
	}

	/** 申请退款（一件或整单）；已在退款中的不能再申请 */
	private Reply applyRefund(Req r) {
		JSONObject u = user(r);
		if (u == null) {
			return needLogin();
		}
		List<JSONObject> found = cart.ordersOf(r.p("ordercode"));
		if (found.isEmpty()) {
			return missing("订单");
		}
		JSONObject o = found.get(0);
		String st = o.getString("orderstatus");
		if (!"1".equals(st) && !"2".equals(st) && !"4".equals(st)) {
			return Reply.fail("900010", "该订单不能申请退款");
		}
		List<JSONObject> targets = new ArrayList<JSONObject>();
		for (String sk : ShopApi.keys(r.p("skukey"))) {
			JSONObject l = "-1".equals(sk) ? null : line(o, null, sk);
			if (l != null) {
				targets.add(l);
			}
		}
		// no goods named (or sku "-1"): the whole order, as one refund over every line not yet refunded
		boolean whole = targets.isEmpty();
		if (whole) {
			JSONArray goods = lines(o);
			for (int i = 0; i < goods.size(); i++) {
				String rs = goods.getJSONObject(i).getString("refundstatus");
				if (empty(rs) || "1".equals(rs) || "7".equals(rs)) {
					targets.add(goods.getJSONObject(i));
				}
			}
			if (targets.isEmpty()) {
				return Reply.fail("900011", "订单已在退款中");
			}
		}
		double asked = Store.num(r.p("refundmoney"), -1);
		for (JSONObject l : targets) {
			String rs = l.getString("refundstatus");
			if (!empty(rs) && !"7".equals(rs) && !"1".equals(rs)) {
				return Reply.fail("900011", l.getString("goodsname") + " 已在退款中");
			}
		}
		for (JSONObject l : whole ? targets.subList(0, 1) : targets) {
			double max = whole ? wholeRefund(o) : maxRefund(o, l);
			double money = (whole || targets.size() == 1) && asked >= 0 ? Math.min(asked, max) : max;
			JSONObject f = new JSONObject(true);
			f.put("refundkey", s.newKey("RF"));
			f.put("refundid", f.getString("refundkey"));
			f.put("ordercode", o.getString("ordercode"));
			f.put("userkey", u.getString("userkey"));
			f.put("shopkey", o.getString("shopkey"));
			f.put("goodsordercode", whole ? "-1" : l.getString("ordershopid"));
			f.put("oredershopcode", nz(r.p("oredershopcode")));
			f.put("goodskey", whole ? "-1" : l.getString("goodskey"));
			f.put("skukey", whole ? "-1" : l.getString("skukey"));
			f.put("refundmoney", money);
			f.put("refundmaxmoney", max);
			f.put("refundstatus", "0");
			f.put("refundreason", nz(r.p("refundreason")));
			f.put("refundtype", r.p("0", "refundtype"));
			f.put("applycause", nz(r.p("applycause")));
			f.put("affixurl", nz(r.p("affixurl")));
			f.put("address", "");
			f.put("waybillcode", "");
			f.put("sendtime", "");
			f.put("sendtype", "");
			f.put("logisticscompany", "");
			f.put("agreerefundtime", "");
			f.put("refundtime", Store.now());
			f.put("receivertime", "");
			f.put("refuseexplain", "");
			f.put("orderstatus", st);
			s.insert("refunds", f);
			for (JSONObject t : whole ? targets : targets.subList(targets.indexOf(l), targets.indexOf(l) + 1)) {
				t.put("isrefund", "1");
				t.put("refundkey", f.getString("refundkey"));
			}
			setRefund(f, "0");
		}
		return Reply.ok("退款申请已提交").tag("codevalue", "000000");
	}

	private JSONObject refundOf(Req r) {
		JSONObject f = s.find("refunds", "refundkey", r.p("refundkey"));
		if (f != null) {
			return f;
		}
		String code = r.p("ordercode");
		// "-1" names the whole order (the shop's refund screen)
		String sku = "-1".equals(r.p("skukey")) ? null : r.p("skukey");
		String goodsKey = "-1".equals(r.p("goodskey")) ? null : r.p("goodskey");
		String goodsOrder = r.p("goodsordercode");
		JSONObject latest = null;
		for (JSONObject x : s.where("refunds", "ordercode", code)) {
			boolean match = (empty(sku) || sku.equals(x.getString("skukey"))) && (empty(goodsKey) || goodsKey.equals(x.getString("goodskey")))
					&& (empty(goodsOrder) || goodsOrder.equals(x.getString("goodsordercode")));
			if (match) {
				latest = x;
			}
		}
		if (latest == null && (!empty(sku) || !empty(goodsKey))) {
			// a goods of the order that is in a whole-order refund
			List<JSONObject> found = cart.ordersOf(code);
			JSONObject l = found.isEmpty() ? null : line(found.get(0), goodsKey, sku);
			latest = l == null ? null : s.find("refunds", "refundkey", l.getString("refundkey"));
		}
		return latest;
	}

	/** Sets a refund's status and mirrors it on the order line; a finished refund restocks and moves the money. */
	private void setRefund(JSONObject f, String status) {
		f.put("refundstatus", status);
		List<JSONObject> found = cart.ordersOf(f.getString("ordercode"));
		if (found.isEmpty()) {
			return;
		}
		JSONObject o = found.get(0);
		// the lines under this refund (one goods, or every line of a whole-order refund), each
		// with its share of the money
		JSONArray goods = lines(o);
		double under = 0;
		for (int i = 0; i < goods.size(); i++) {
			if (f.getString("refundkey").equals(goods.getJSONObject(i).getString("refundkey"))) {
				under += maxRefund(o, goods.getJSONObject(i));
			}
		}
		for (int i = 0; i < goods.size(); i++) {
			JSONObject l = goods.getJSONObject(i);
			if (f.getString("refundkey").equals(l.getString("refundkey"))) {
				l.put("refundstatus", status);
				l.put("refundmoney", under > 0 ? Math.round(maxRefund(o, l) * f.getDoubleValue("refundmoney") / under * 100) / 100.0
						: f.getDoubleValue("refundmoney"));
			}
		}
		if ("6".equals(status)) {
			f.put("receivertime", empty(f.getString("receivertime")) ? Store.now() : f.getString("receivertime"));
			boolean all = true;
			for (int i = 0; i < goods.size(); i++) {
				if (!"6".equals(goods.getJSONObject(i).getString("refundstatus"))) {
					all = false;
				}
			}
			if (all) {
				o.put("orderstatus", "5");
			}
			cart.notify(f.getString("userkey"), "3", "2", "退款成功", "订单 " + f.getString("ordercode") + " 退款 "
					+ Store.money(f.getDoubleValue("refundmoney")) + " 元已退回", f.getString("ordercode"));
		}
	}

	/** 撤销退款 */
	private Reply cancelRefund(Req r) {
		JSONObject f = refundOf(r);
		if (f == null) {
			return outcome("900001", "退款不存在");
		}
		String st = f.getString("refundstatus");
		if ("6".equals(st) || "7".equals(st) || "5".equals(st)) {
			return outcome("900005", "无法撤销退款");
		}
		setRefund(f, "7");
		return outcome("000000", "撤销退款成功");
	}

	/** 修改退款申请：回到申请中 */
	private Reply changeRefund(Req r) {
		JSONObject f = refundOf(r);
		if (f == null) {
			return outcome("900001", "退款不存在");
		}
		if ("6".equals(f.getString("refundstatus")) || "7".equals(f.getString("refundstatus"))) {
			return outcome("900005", "退款已结束，不能修改");
		}
		double money = Store.num(r.p("refundmoney"), f.getDoubleValue("refundmoney"));
		if (money > f.getDoubleValue("refundmaxmoney")) {
			return outcome("900011", "最多可退" + Store.money(f.getDoubleValue("refundmaxmoney")) + "元");
		}
		f.put("refundmoney", money);
		for (String k : new String[] { "refundreason", "refundtype", "applycause", "affixurl" }) {
			if (r.p(k) != null) {
				f.put(k, r.p(k));
			}
		}
		f.put("refundtime", Store.now());
		setRefund(f, "0");
		return outcome("000000", "修改成功");
	}

	private static String refundTypeName(String t) {
		return "1".equals(t) ? "退货退款" : "仅退款";
	}

	/** 退款详情 */
	private Reply refundDetail(Req r) {
		JSONObject f = refundOf(r);
		if (f == null) {
			return missing("退款");
		}
		JSONObject shop = shop(f.getString("shopkey"));
		List<JSONObject> found = cart.ordersOf(f.getString("ordercode"));
		String orderStatus = found.isEmpty() ? "" : found.get(0).getString("orderstatus");
		Reply x = Reply.ok();
		x.open("info");
		x.fields("refundid", f.get("refundid"), "ordercode", f.get("ordercode"), "userkey", f.get("userkey"),
				"goodsordercode", f.get("goodsordercode"), "oredershopcode", f.get("oredershopcode"),
				"refundmoney", Store.money(f.getDoubleValue("refundmoney")), "refundstatus", f.get("refundstatus"),
				"address", empty(f.getString("address")) && shop != null && "1".equals(f.getString("refundtype")) ? shop.get("shopaddress") : f.get("address"),
				"refundkey", f.get("refundkey"), "refundtype", f.get("refundtype"),
				"refundtypename", refundTypeName(f.getString("refundtype")), "applycause", f.get("applycause"), "applycausename", f.get("applycause"),
				"skukey", f.get("skukey"), "refundtime", f.get("refundtime"), "status", f.get("refundstatus"),
				"refundmaxmoney", Store.money(f.getDoubleValue("refundmaxmoney")), "goodsstatus", "1".equals(orderStatus) ? "1" : "0",
				"orderstatus", orderStatus, "moneyinfo", "退款将原路退回", "pricemarkkey", "");
		// what has not happened yet is left out (the screens would show an empty element as "null")
		x.present("refundreason", f.get("refundreason"), "waybillcode", f.get("waybillcode"), "sendtime", f.get("sendtime"),
				"sendtype", f.get("sendtype"), "logisticscompany", f.get("logisticscompany"), "agreerefundtime", f.get("agreerefundtime"),
				"receivertime", f.get("receivertime"), "refuseexplain", f.get("refuseexplain"), "affixurl", f.get("affixurl"));
		return x.close("info");
	}

	/** 退款金额核对：不超过可退金额 */
	private Reply refundMoneyCheck(Req r) {
		List<JSONObject> found = cart.ordersOf(r.p("ordercode"));
		if (found.isEmpty()) {
			return outcome("900001", "订单不存在");
		}
		JSONObject o = found.get(0);
		JSONObject l = line(o, null, r.p("skukey"));
		double max = l == null ? o.getDoubleValue("transactionamount") : maxRefund(o, l);
		double asked = Store.num(r.p("refundmoney"), 0);
		if (asked <= 0 || asked > max) {
			return outcome("900011", "退款金额须在 0 到 " + Store.money(max) + " 元之间");
		}
		return outcome("000000", "最多可退" + Store.money(max) + "元");
	}

	/** 买家寄回商品，填写物流 */
	private Reply buyerSendsBack(Req r) {
		JSONObject f = refundOf(r);
		if (f == null) {
			return outcome("900001", "退款不存在");
		}
		if (!"2".equals(f.getString("refundstatus"))) {
			return outcome("900010", "商家还未同意退货");
		}
		f.put("logisticscompany", nz(r.p("logisticscompany")));
		f.put("waybillcode", nz(r.p("waybillcode")));
		f.put("sendtime", Store.now());
		setRefund(f, "3");
		return outcome("000000", "提交成功");
	}

	/** 商家处理退款：refundstatus 1 拒绝（refuseexplain），2 同意（address 为退货地址）；仅退款的同意即退款 */
	private Reply shopHandlesRefund(Req r) {
		JSONObject f = refundOf(r);
		if (f == null) {
			return outcome("900001", "退款不存在");
		}
		String to = r.p("2", "refundstatus");
		if (r.p("refuseexplain") != null) {
			f.put("refuseexplain", r.p("refuseexplain"));
		}
		if (!empty(r.p("address"))) {
			f.put("address", r.p("address"));
		}
		f.put("agreerefundtime", Store.now());
		if ("2".equals(to) && !"1".equals(f.getString("refundtype"))) {
			to = "6";
		}
		setRefund(f, to);
		return outcome("000000", "处理成功");
	}

	/** 商家收到退货，退款完成 */
	private Reply shopReceivesBack(Req r) {
		JSONObject f = refundOf(r);
		if (f == null) {
			return outcome("900001", "退款不存在");
		}
		if (!"3".equals(f.getString("refundstatus")) && !"4".equals(f.getString("refundstatus"))) {
			return outcome("900010", "买家还未寄回商品");
		}
		f.put("receivertime", nz(r.p("receivertime")).length() > 0 ? r.p("receivertime") : Store.now());
		setRefund(f, "6");
		return outcome("000000", "已确认收货并退款");
	}

	/** 买家对商家处理的答复（refundstatus） */
	private Reply buyerAnswers(Req r) {
		JSONObject f = refundOf(r);
		if (f == null) {
			return missing("退款");
		}
		String to = r.p("refundstatus");
		if (empty(to)) {
			return Reply.fail("000002", "缺少退款状态");
		}
		if (r.p("refuseexplain") != null) {
			f.put("refuseexplain", r.p("refuseexplain"));
		}
		setRefund(f, to);
		return Reply.ok("提交成功");
	}

	private Object refundTime(Map<String, String> q) {
		JSONObject f = null;
		String sku = first(q, "skukey");
		for (JSONObject x : s.where("refunds", "ordercode", first(q, "ordercode"))) {
			// "-1": the whole order
			if (empty(sku) || "-1".equals(sku) || sku.equals(x.getString("skukey"))) {
				f = x;
			}
		}
		if (f == null) {
			return Routes.js("000001", "退款不存在");
		}
		// the shop has 7 days from the application
		String deadline;
		try {
			deadline = Store.format(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(f.getString("refundtime")).getTime() + 7 * 86400000L);
		} catch (Exception e) {
			deadline = f.getString("refundtime");
		}
		return Routes.ok("timeInfo", deadline, "timeSure", "7");
	}

	/*================ 商家 ================*/

	private JSONObject shopOfRequest(Req r) {
		JSONObject shop = shop(r.p("shopkey"));
		if (shop == null) {
			JSONObject u = user(r);
			shop = u == null ? null : shop(u.getString("shopkey"));
		}
		return shop;
	}

	private List<JSONObject> ordersOfShop(JSONObject shop) {
		List<JSONObject> rows = s.where("orders", "shopkey", shop.getString("shopkey"));
		sortByText(rows, "addtime", true);
		return rows;
	}

	/** A shop order as ShopOrderListAnalysis reads it. */
	private void shopRecord(Reply x, JSONObject o) {
		JSONObject buyer = s.user(o.getString("userkey"));
		x.open("list");
		x.fields("ordercode", o.get("ordercode"), "userkey", o.get("userkey"), "username", buyer == null ? o.get("username") : buyer.get("nickname"),
				"shopkey", o.get("shopkey"), "shopname", o.get("shopname"), "orderstatus", o.get("orderstatus"), "orderuserstatus", o.get("orderstatus"),
				"transactionamount", Store.money(o.getDoubleValue("transactionamount")), "freight", Store.money(o.getDoubleValue("freight")),
				"tradetype", o.get("tradetype"), "addtime", o.get("addtime"), "paytime", o.get("paytime"), "isprint", o.get("isprint"),
				"isbarcode", "0", "receivetime", o.get("receivetime"), "happyinesscode", o.get("happyinesscode"),
				"discountmoney", Store.money(o.getDoubleValue("discountmoney")));
		JSONArray goods = lines(o);
		for (int i = 0; i < goods.size(); i++) {
			JSONObject g = goods.getJSONObject(i);
			x.open("info");
			x.fields("skukey", g.get("skukey"), "goodskey", g.get("goodskey"), "goodsname", g.get("goodsname"), "goodsspec", g.get("goodsspec"),
					"tranamount", Store.money(g.getDoubleValue("tranamount")), "originalprice", Store.money(g.getDoubleValue("originalprice")),
					"purchasenum", g.get("purchasenum"), "isrefund", g.get("isrefund"), "iscomment", g.get("iscomment"), "goodspic", g.get("goodspic"),
					"refundstatus", g.get("refundstatus"), "refundmoney", Store.money(g.getDoubleValue("refundmoney")), "pricemarkkey", "");
			x.close("info");
		}
		x.close("list");
	}

	/** 商家订单（orderstatus；isrefund=1 只要有退款的；分页） */
	private Reply shopOrders(Req r) {
		JSONObject shop = shopOfRequest(r);
		if (shop == null) {
			return Reply.fail("090002", "您还不是商家");
		}
		String st = r.p("orderstatus");
		String refund = r.p("isrefund");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject o : ordersOfShop(shop)) {
			if ("0".equals(o.getString("orderstatus")) && empty(st)) {
				continue;
			}
			if ((empty(st) || st.equals(o.getString("orderstatus"))) && (!"1".equals(refund) || hasAnyRefund(o))) {
				rows.add(o);
			}
		}
		Reply x = Reply.ok();
		for (JSONObject o : page(r, rows, 15)) {
			shopRecord(x, o);
		}
		return x;
	}

	/** 商家的退款订单 */
	private Reply shopRefundOrders(Req r) {
		JSONObject shop = shopOfRequest(r);
		if (shop == null) {
			return Reply.fail("090002", "您还不是商家");
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject o : ordersOfShop(shop)) {
			if (hasAnyRefund(o)) {
				rows.add(o);
			}
		}
		Reply x = Reply.ok();
		for (JSONObject o : page(r, rows, 15)) {
			shopRecord(x, o);
		}
		return x;
	}

	/** 订单里还在进行中的退款数 */
	private Reply hasRefund(Req r) {
		List<JSONObject> found = cart.ordersOf(r.p("ordercode"));
		if (found.isEmpty()) {
			return missing("订单");
		}
		int n = 0;
		JSONArray goods = lines(found.get(0));
		for (int i = 0; i < goods.size(); i++) {
			String st = goods.getJSONObject(i).getString("refundstatus");
			if (!empty(st) && !"6".equals(st) && !"7".equals(st)) {
				n++;
			}
		}
		return Reply.ok().tag("count", n);
	}

	/** 商家接单发货：已付款 → 已发货（有进行中的退款时，商家已在应用里确认过） */
	private Reply ship(Req r) {
		List<JSONObject> found = cart.ordersOf(r.p("ordercode"));
		if (found.isEmpty()) {
			return outcome("900001", "订单不存在");
		}
		JSONObject o = found.get(0);
		if (!"1".equals(o.getString("orderstatus"))) {
			return outcome("900010", "订单不是待发货状态");
		}
		o.put("orderstatus", "2");
		o.put("isprint", o.getIntValue("printcount") > 0 ? "0" : "1");
		o.put("sendtime", empty(r.p("sendtime")) ? Store.now() : r.p("sendtime"));
		o.put("sendtype", r.p("1", "sendtype"));
		o.put("logisticscompany", nz(r.p("logisticscompany")));
		o.put("waybillcode", empty(r.p("waybillcode")) ? "WB" + o.getString("ordercode") : r.p("waybillcode"));
		cart.notify(o.getString("userkey"), "3", "2", "商家已发货", o.getString("shopname") + " 已发货，订单 " + o.getString("ordercode"), o.getString("ordercode"));
		return outcome("000000", "发货成功");
	}

	/** 待处理（已付款待发货）订单 */
	private Reply waitDeal(Req r) {
		JSONObject shop = shopOfRequest(r);
		if (shop == null) {
			return Reply.fail("090002", "您还不是商家");
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject o : ordersOfShop(shop)) {
			if ("1".equals(o.getString("orderstatus"))) {
				rows.add(o);
			}
		}
		Reply x = Reply.ok();
		for (JSONObject o : page(r, rows, 15)) {
			JSONObject buyer = s.user(o.getString("userkey"));
			x.open("list");
			x.fields("ordercode", o.get("ordercode"), "paytime", o.get("paytime"), "paystatus", o.get("paystatus"),
					"username", buyer == null ? o.get("username") : buyer.get("nickname"), "tradetype", o.get("tradetype"),
					"transactionamount", Store.money(o.getDoubleValue("transactionamount")));
			JSONArray goods = lines(o);
			for (int i = 0; i < goods.size(); i++) {
				JSONObject g = goods.getJSONObject(i);
				x.open("info");
				x.fields("goodsname", g.get("goodsname"), "goodspic", g.get("goodspic"), "tranamount", Store.money(g.getDoubleValue("tranamount")),
						"purchasenum", g.get("purchasenum"));
				x.present("goodsspec", g.get("goodsspec"));
				x.close("info");
			}
			x.close("list");
		}
		return x;
	}

	/** 商家各栏待处理数：待发货、退款中、已发货 */
	private Reply pendingCounts(Req r) {
		JSONObject shop = shopOfRequest(r);
		if (shop == null) {
			return Reply.fail("090002", "您还不是商家");
		}
		int toSend = 0;
		int refunds = 0;
		int sent = 0;
		for (JSONObject o : ordersOfShop(shop)) {
			if ("1".equals(o.getString("orderstatus"))) {
				toSend++;
			}
			if ("2".equals(o.getString("orderstatus"))) {
				sent++;
			}
			if (hasActiveRefund(o)) {
				refunds++;
			}
		}
		return Reply.ok().info("num", toSend, "refund_num", refunds, "send_num", sent);
	}

	/** 配送进度（最后一条） */
	private Reply orderFlow(Req r) {
		List<JSONObject> found = cart.ordersOf(r.p(null, "orderCode", "ordercode"));
		if (found.isEmpty()) {
			return missing("订单");
		}
		JSONObject o = found.get(0);
		String st = dispatchStatus(o);
		if ("0".equals(st) || empty(o.getString("sendtime"))) {
			return Reply.fail("1", "暂无配送信息");
		}
		JSONObject shop = shop(o.getString("shopkey"));
		// operate flag as the detail page reads it: 3 on the way, 4 delivered
		String flag = "2".equals(st) ? "3" : "4";
		return Reply.ok().open("lastinfo").fields("last_statusBefore", "2".equals(st) ? "1" : "2", "last_statusEnd", st,
				"last_empAccountId", shop == null ? "" : shop.get("userkey"), "last_operateFlag", flag, "last_logisticsId", o.get("waybillcode"),
				"last_type", o.get("sendtype"), "last_dispatchAccountId", shop == null ? "" : shop.get("linkmantel"),
				"last_name", shop == null ? "" : shop.get("linkman"), "last_accountNum", shop == null ? "" : shop.get("linkmantel"),
				"last_promiseTime", minutesLeft(o), "last_logisticsNum", o.get("waybillcode"),
				"last_addtime", empty(o.getString("receivetime")) ? o.get("sendtime") : o.get("receivetime")).close("lastinfo");
	}

	/*================ 打印 ================*/

	private JSONObject printerOf(Req r) {
		JSONObject u = user(r);
		JSONObject shop = u == null ? null : shop(u.getString("shopkey"));
		return shop == null ? null : s.find("printers", "shopkey", shop.getString("shopkey"));
	}

	/** 商家的打印机设置 */
	private Reply printer(Req r) {
		JSONObject p = printerOf(r);
		if (p == null) {
			return Reply.fail("070001", "未设置打印机");
		}
		return Reply.ok().info("pctype", p.get("pctype"), "apptype", p.get("apptype"), "macdetail", p.get("macdetail"),
				"printtimes", p.get("printtimes"), "mactype", p.get("mactype"));
	}

	/** 小票内容（Base64 编码的第二层 XML） */
	private Reply printData(Req r) {
		JSONObject p = printerOf(r);
		List<JSONObject> found = cart.ordersOf(r.p("ordercode"));
		if (found.isEmpty()) {
			return missing("订单");
		}
		JSONObject o = found.get(0);
		JSONObject shop = shop(o.getString("shopkey"));
		Reply doc = Reply.ok();
		doc.fields("buyerAddress", o.get("consigneeaddress"), "buyerName", o.get("consigneename"), "buyerTelephone", o.get("consigneetel"),
				"orderCode", o.get("ordercode"), "happyCode", o.get("happyinesscode"), "printDate", Store.now().substring(0, 10),
				"printNum", p == null ? "1" : p.get("printtimes"), "printTime", Store.now().substring(11), "printTitle", shop == null ? "" : shop.get("shopname"),
				"remark", o.get("remark"), "serviceTelephone", s.param("SERVICETEL"), "totalPrice", Store.money(o.getDoubleValue("transactionamount")));
		JSONArray goods = lines(o);
		for (int i = 0; i < goods.size(); i++) {
			JSONObject g = goods.getJSONObject(i);
			doc.open("goods");
			doc.fields("goodsName", g.get("goodsname"), "goodsSku", g.get("goodsspec"), "goodsNum", g.get("purchasenum"),
					"goodsPrice", Store.money(g.getDoubleValue("tranamount")), "goodsTotal", Store.money(g.getDoubleValue("goodsamount")));
			doc.close("goods");
		}
		String content = Base64.getEncoder().encodeToString(doc.toString().getBytes(StandardCharsets.UTF_8));
		boolean cloud = p != null && "1".equals(p.getString("mactype"));
		if (cloud) {
			// 云打印机：服务器直接打印
			markPrinted(o);
		}
		return (cloud ? Reply.ok("订单已发送到云打印机打印") : Reply.ok()).info("printcontent", content, "ordercode", o.get("ordercode"), "pctype", p == null ? "1" : p.get("pctype"),
				"apptype", p == null ? "2" : p.get("apptype"), "macdetail", p == null ? "" : p.get("macdetail"),
				"printtimes", p == null ? "1" : p.get("printtimes"), "mactype", p == null ? "2" : p.get("mactype"), "status", o.get("isprint"));
	}

	/** 已打印，打印次数加一（isprint 按商家列表的读法：0 无需补打，1 已接单未打印，可补打） */
	private static void markPrinted(JSONObject o) {
		o.put("isprint", "0");
		o.put("printcount", o.getIntValue("printcount") + 1);
	}

	/** 记下已打印 */
	private Reply printed(Req r) {
		List<JSONObject> found = cart.ordersOf(r.p("ordercode"));
		if (found.isEmpty()) {
			return missing("订单");
		}
		markPrinted(found.get(0));
		return Reply.ok("已更新打印状态");
	}

	/** 服务器打印（云打印机）：记为已打印 */
	private Reply serverPrint(Req r) {
		List<JSONObject> found = cart.ordersOf(r.p("ordercode"));
		if (found.isEmpty()) {
			return missing("订单");
		}
		markPrinted(found.get(0));
		return Reply.ok("已发送到打印机");
	}
}
