package stub.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norsalia.sz.client.common.XFJYUtils;

/**
 * Forum: events, hot topics, boards, topic lists and detail, replies, praise counts, collections,
 * recently viewed, friends and private letters, reports, signature, points and sign-in.
 * Flags on the wire follow the app: istop / ishot "0" means pinned / hot (the seed keeps "1").
 */
final class BbsApi extends Api {

	private final CartApi cart;

	BbsApi(Routes r, CartApi cart) {
		super(r);
		this.cart = cart;
		String bbs = XFJYUtils.BBS_MODULAY;
		on(bbs, XFJYUtils.QUERY_TOPIC_EVENT, this::events);
		on(XFJYUtils.BBS_NEW_MODULAY, XFJYUtils.QUERY_HOT_TIE_NEW_LIST, this::hotTopics);
		on(bbs, XFJYUtils.QUERY_BLOCK_LIST, this::plates);
		on(bbs, XFJYUtils.QUERY_BLOCK_DETAIL, this::plate);
		on(bbs, XFJYUtils.QUERY_TOPIC_LIST_DETAIL, this::topics);
		on(bbs, "queryTopicDetail", this::topicDetail);
		on(bbs, XFJYUtils.QUERY_REPLY_LIST, this::replies);
		on(bbs, XFJYUtils.QUERY_CHILD_REPLY_LIST, this::childReplies);
		on(XFJYUtils.INTERFACE_USER_CENTER_MODULAY, XFJYUtils.QUERY_COLLECT_LIST, this::collectedTopics);
		on(bbs, XFJYUtils.QUERY_MY_SEND_TIE_LIST, this::myTopics);
		on(bbs, XFJYUtils.QUERY_RECENT_SCAN_TIE_LIST, this::recentTopics);
		on(bbs, XFJYUtils.QUERY_FRIENDS_LIST, this::friends);
		on(bbs, XFJYUtils.QUERY_RECEIVE_LIST_DETAIL, this::letters);
		on(bbs, "sendPrivateLetter", this::sendLetter);
		on(bbs, "deleteFriend", this::deleteFriend);
		on(bbs, "updateFriendScreen", this::screenFriend);
		on(bbs, XFJYUtils.DELETE_MESSAGE, this::deleteMessage);
		on(bbs, XFJYUtils.ADD_REPORT_INFO, this::report);
		on(bbs, XFJYUtils.UPDATE_USER_SIGN, this::sign);
		on(bbs, "addTopic", this::addTopic);
		on(bbs, "changePoints", this::changePoints);

		get("bbsCommentCount", q -> Routes.ok("count", String.valueOf(s.where("replies", "topickey", first(q, "objectkey")).size())));
		get("queryGoodsCount", this::praiseCount);
		get("queryIsChecked", this::isChecked);
	}

	private String nick(String userKey) {
		JSONObject u = s.user(userKey);
		return u == null ? "" : u.getString("nickname");
	}

	private String head(String userKey) {
		JSONObject u = s.user(userKey);
		return u == null ? "" : nz(u.getString("headportrait"));
	}

	private String plateName(String plateKey) {
		JSONObject p = s.find("plates", "platekey", plateKey);
		return p == null ? "" : p.getString("platename");
	}

	private int praises(String type, String key) {
		int n = 0;
		for (JSONObject p : s.table("praises")) {
			if (type.equals(p.getString("type")) && String.valueOf(key).equals(p.getString("praisekey"))) {
				n++;
			}
		}
		return n;
	}

	/** A topic as BBSTopicDetailAnalysis reads it. */
	private void topicRecord(Reply x, JSONObject t) {
		x.info("topickey", t.get("topickey"), "platekey", t.get("platekey"), "platename", plateName(t.getString("platekey")), "topictypekey", "1",
				"title", t.get("title"), "content", t.get("content"), "pics", pics(t), "userkey", t.get("userkey"), "nickname", nick(t.getString("userkey")),
				"headportrait", head(t.getString("userkey")), "addtime", t.get("addtime"), "systemtime", Store.now(),
				"praisenum", praises("1", t.getString("topickey")), "commentsnum", s.where("replies", "topickey", t.getString("topickey")).size(),
				"scannum", t.getIntValue("visitnum"), "istop", flag(t.getString("istop")), "ishot", flag(t.getString("ishot")));
	}

	/** A seed flag ("1" yes) as the app reads it ("0" yes, "1" no). */
	private static String flag(String seeded) {
		return "1".equals(seeded) ? "0" : "1";
	}

	private int heat(JSONObject t) {
		return t.getIntValue("visitnum") + 5 * s.where("replies", "topickey", t.getString("topickey")).size() + 3 * praises("1", t.getString("topickey"));
	}

	/** 社区活动轮播 */
	private Reply events(Req r) {
		Reply x = Reply.ok();
		for (JSONObject e : s.table("events")) {
			x.info("picurl", e.get("picurl"), "title", e.get("title"), "type", e.get("type"), "topickey", e.get("topickey"), "eventurl", e.get("eventurl"));
		}
		return x;
	}

	/** Where the next "换一换" of each caller (user key, "" when logged out) starts in the hot ranking. */
	private final Map<String, Integer> hotFrom = new HashMap<String, Integer>();

	/** 热帖（按热度 topiccount 条；同一请求再来一次即“换一换”，给出其后的 topiccount 条，到末尾从头再来） */
	private Reply hotTopics(Req r) {
		List<JSONObject> rows = new ArrayList<JSONObject>(s.table("topics"));
		rows.sort((a, b) -> Integer.compare(heat(b), heat(a)));
		int count = Math.max(1, r.pi("topiccount", 6));
		JSONObject u = user(r);
		String who = u == null ? "" : u.getString("userkey");
		int from = hotFrom.getOrDefault(who, 0);
		if (from >= rows.size()) {
			from = 0;
		}
		hotFrom.put(who, from + count);
		Reply x = Reply.ok();
		for (int i = from; i < rows.size() && i < from + count; i++) {
			topicRecord(x, rows.get(i));
		}
		return x;
	}

	/** A board; its colour goes without "#", as the app adds it. */
	private void plateRecord(Reply x, JSONObject p, boolean wrap) {
		String today = Store.now().substring(0, 10);
		int all = 0;
		int todays = 0;
		for (JSONObject t : s.where("topics", "platekey", p.getString("platekey"))) {
			all++;
			if (t.getString("addtime").startsWith(today)) {
				todays++;
			}
		}
		Object[] f = { "platekey", p.get("platekey"), "platename", p.get("platename"), "platedesc", p.get("platedesc"), "todayforum", todays,
				"allforum", all, "namecolor", nz(p.getString("namecolor")).replace("#", ""), "ishot", flag(p.getString("ishot")), "pic", p.get("pic") };
		if (wrap) {
			x.info(f);
		} else {
			x.fields(f);
		}
	}

	/** 版块列表（热门在前） */
	private Reply plates(Req r) {
		List<JSONObject> rows = new ArrayList<JSONObject>(s.table("plates"));
		rows.sort((a, b) -> b.getString("ishot").compareTo(a.getString("ishot")));
		Reply x = Reply.ok();
		for (JSONObject p : rows) {
			plateRecord(x, p, true);
		}
		return x;
	}

	/** 版块详情 */
	private Reply plate(Req r) {
		JSONObject p = s.find("plates", "platekey", r.p("platekey"));
		if (p == null) {
			return missing("版块");
		}
		Reply x = Reply.ok();
		plateRecord(x, p, false);
		return x;
	}

	/** 版块帖子：sorttype 0 按热度，1 最新；istop=0 只要置顶帖，ishot=0 只要热帖（1 不限） */
	private Reply topics(Req r) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject t : s.where("topics", "platekey", r.p("platekey"))) {
			if ("0".equals(r.p("istop")) && !"1".equals(t.getString("istop"))) {
				continue;
			}
			if ("0".equals(r.p("ishot")) && !"1".equals(t.getString("ishot"))) {
				continue;
			}
			rows.add(t);
		}
		sortByText(rows, "addtime", true);
		if (!"1".equals(r.p("0", "sorttype"))) {
			rows.sort((a, b) -> Integer.compare(heat(b), heat(a)));
		}
		Reply x = Reply.ok();
		for (JSONObject t : page(r, rows, 20)) {
			topicRecord(x, t);
		}
		return x;
	}

	/** 帖子详情：记一次浏览（登录用户记入最近浏览） */
	private Reply topicDetail(Req r) {
		JSONObject t = s.find("topics", "topickey", r.p("topickey"));
		if (t == null) {
			return missing("帖子");
		}
		t.put("visitnum", t.getIntValue("visitnum") + 1);
		JSONObject u = user(r);
		if (u != null) {
			String who = u.getString("userkey");
			List<JSONObject> old = new ArrayList<JSONObject>();
			for (JSONObject v : s.where("scans", "userkey", who)) {
				if (t.getString("topickey").equals(v.getString("topickey"))) {
					old.add(v);
				}
			}
			s.table("scans").removeAll(old);
			JSONObject v = new JSONObject(true);
			v.put("userkey", who);
			v.put("topickey", t.getString("topickey"));
			v.put("addtime", Store.now());
			s.insert("scans", v);
		}
		Reply x = Reply.ok();
		topicRecord(x, t);
		return x;
	}

	private List<JSONObject> repliesOf(String topicKey, String parent) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject p : s.where("replies", "topickey", topicKey)) {
			if (parent.equals(nz(p.getString("parentkey")))) {
				rows.add(p);
			}
		}
		sortByText(rows, "addtime", false);
		return rows;
	}

	private List<JSONObject> childrenOf(String replyKey) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject p : s.where("replies", "parentkey", replyKey)) {
			rows.add(p);
		}
		sortByText(rows, "addtime", false);
		return rows;
	}

	/** 回复列表（楼层） */
	private Reply replies(Req r) {
		List<JSONObject> rows = repliesOf(r.p("topickey"), "");
		Reply x = Reply.ok();
		int[] w = r.window(rows.size(), 20);
		for (int i = w[0]; i < w[1]; i++) {
			JSONObject p = rows.get(i);
			x.info("replykey", p.get("replykey"), "topickey", p.get("topickey"), "userkey", p.get("userkey"), "nickname", nick(p.getString("userkey")),
					"headportrait", head(p.getString("userkey")), "replycontent", p.get("content"), "floor", i + 1, "addtime", p.get("addtime"),
					"systemtime", Store.now(), "childnum", childrenOf(p.getString("replykey")).size());
		}
		return x;
	}

	/** 楼中楼 */
	private Reply childReplies(Req r) {
		Reply x = Reply.ok();
		for (JSONObject p : page(r, childrenOf(r.p("replykey")), 1000)) {
			x.info("childreplykey", p.get("replykey"), "fromuserkey", p.get("userkey"), "fromusername", nick(p.getString("userkey")),
					"touserkey", p.get("touserkey"), "tousername", nick(p.getString("touserkey")), "replycontent", p.get("content"),
					"addtime", p.get("addtime"), "systemtime", Store.now());
		}
		return x;
	}

	private Object praiseCount(Map<String, String> q) {
		return Routes.ok("count", String.valueOf(praises(first(q, "type") == null ? "1" : first(q, "type"), first(q, "praisekey"))));
	}

	/** 我收藏的帖子 */
	private Reply collectedTopics(Req r) {
		JSONObject u = user(r);
		if (u == null) {
			return needLogin();
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject c : s.where("collects", "userkey", u.getString("userkey"))) {
			if ("topic".equals(c.getString("type"))) {
				rows.add(c);
			}
		}
		sortByText(rows, "addtime", true);
		Reply x = Reply.ok();
		for (JSONObject c : page(r, rows, 20)) {
			JSONObject t = s.find("topics", "topickey", c.getString("objkey"));
			if (t != null) {
				// bbscollkey carries the collected topic's key: the list opens the topic with it
				x.info("bbscollkey", t.get("topickey"), "platekey", t.get("platekey"), "title", t.get("title"),
						"nickname", nick(t.getString("userkey")), "platename", plateName(t.getString("platekey")), "addtime", c.get("addtime"),
						"systemtime", Store.now());
			}
		}
		return x;
	}

	/** 我发的帖子 */
	private Reply myTopics(Req r) {
		JSONObject u = user(r);
		if (u == null) {
			return needLogin();
		}
		List<JSONObject> rows = s.where("topics", "userkey", u.getString("userkey"));
		sortByText(rows, "addtime", true);
		Reply x = Reply.ok();
		for (JSONObject t : page(r, rows, 20)) {
			x.info("topickey", t.get("topickey"), "platekey", t.get("platekey"), "platekeyname", plateName(t.getString("platekey")), "title", t.get("title"),
					"praisenum", praises("1", t.getString("topickey")), "commentsnum", s.where("replies", "topickey", t.getString("topickey")).size(),
					"addtime", t.get("addtime"), "systemtime", Store.now());
		}
		return x;
	}

	/** 最近浏览 */
	private Reply recentTopics(Req r) {
		JSONObject u = user(r);
		if (u == null) {
			return needLogin();
		}
		List<JSONObject> rows = s.where("scans", "userkey", u.getString("userkey"));
		sortByText(rows, "addtime", true);
		Reply x = Reply.ok();
		for (JSONObject v : page(r, rows, 20)) {
			JSONObject t = s.find("topics", "topickey", v.getString("topickey"));
			if (t != null) {
				x.info("topickey", t.get("topickey"), "title", t.get("title"), "nickname", nick(t.getString("userkey")),
						"platename", plateName(t.getString("platekey")), "addtime", v.get("addtime"), "systemtime", Store.now());
			}
		}
		return x;
	}

	private JSONObject friendship(String me, String he) {
		for (JSONObject f : s.where("friends", "userkey", me)) {
			if (String.valueOf(he).equals(f.getString("heuserkey"))) {
				return f;
			}
		}
		return null;
	}

	/** 好友列表 */
	private Reply friends(Req r) {
		JSONObject me = s.user(r.p(null, "myuserkey", "userkey"));
		if (me == null) {
			return needLogin();
		}
		Reply x = Reply.ok();
		for (JSONObject f : page(r, s.where("friends", "userkey", me.getString("userkey")), 20)) {
			x.info("heuserkey", f.get("heuserkey"), "nickname", nick(f.getString("heuserkey")), "headportrait", head(f.getString("heuserkey")),
					"screen", f.getString("screen") == null ? "0" : f.get("screen"));
		}
		return x;
	}

	private Reply deleteFriend(Req r) {
		JSONObject f = friendship(r.p("myuserkey"), r.p("heuserkey"));
		if (f == null) {
			return missing("好友");
		}
		s.table("friends").remove(f);
		return Reply.ok("已删除好友");
	}

	/** 屏蔽 / 取消屏蔽好友的私信 */
	private Reply screenFriend(Req r) {
		JSONObject f = friendship(r.p("myuserkey"), r.p("heuserkey"));
		if (f == null) {
			return missing("好友");
		}
		f.put("screen", r.p("1", "screen"));
		return Reply.ok("设置成功");
	}

	/** 私信：index 1 发件箱，其他为收件箱 */
	private Reply letters(Req r) {
		JSONObject me = s.user(r.p(null, "myuserkey", "userkey"));
		if (me == null) {
			return needLogin();
		}
		boolean outbox = "1".equals(r.p("index"));
		List<JSONObject> rows = s.where("privatemessages", outbox ? "fromuserkey" : "touserkey", me.getString("userkey"));
		// 每封私信两份：发件人的一份 box "1"，收件人的一份无 box
		rows.removeIf(m -> outbox != "1".equals(m.getString("box")));
		sortByText(rows, "addtime", true);
		Reply x = Reply.ok();
		for (JSONObject m : page(r, rows, 20)) {
			String other = outbox ? m.getString("touserkey") : m.getString("fromuserkey");
			x.info("messagekey", m.get("messagekey"), "fromuserkey", m.get("fromuserkey"), "fromnickname", nick(m.getString("fromuserkey")),
					"touserkey", m.get("touserkey"), "tonickname", nick(m.getString("touserkey")), "headportrait", head(other),
					"content", m.get("content"), "addtime", m.get("addtime"), "systemtime", Store.now());
			if (!outbox) {
				m.put("islook", "1");
			}
		}
		return x;
	}

	/** 发私信（对方屏蔽了你则拒绝） */
	private Reply sendLetter(Req r) {
		JSONObject me = s.user(r.p(null, "myuserkey", "userkey"));
		JSONObject to = s.user(r.p("touserkey"));
		if (me == null) {
			return needLogin();
		}
		if (to == null) {
			return missing("用户");
		}
		String content = r.p("content");
		if (empty(content)) {
			return Reply.fail("000002", "私信内容不能为空");
		}
		JSONObject back = friendship(to.getString("userkey"), me.getString("userkey"));
		if (back != null && "1".equals(back.getString("screen"))) {
			return Reply.fail("020014", "对方已屏蔽你的私信");
		}
		JSONObject m = new JSONObject(true);
		m.put("messagekey", s.newKey("PM"));
		m.put("fromuserkey", me.getString("userkey"));
		m.put("touserkey", to.getString("userkey"));
		m.put("content", content);
		m.put("addtime", Store.now());
		m.put("islook", "0");
		s.insert("privatemessages", m);
		JSONObject sent = (JSONObject) m.clone();
		sent.put("messagekey", s.newKey("PM"));
		sent.put("box", "1");
		s.insert("privatemessages", sent);
		cart.notify(to.getString("userkey"), "2", "1", "收到一封私信", me.getString("nickname") + "：" + content, m.getString("messagekey"));
		return Reply.ok("发送成功");
	}

	/** 删除私信、回复（连同其子回复）或话题（连同回复、浏览和收藏记录）：messagekey 为其中之一的 key */
	private Reply deleteMessage(Req r) {
		String key = nz(r.p("messagekey"));
		if (s.delete("privatemessages", "messagekey", key) > 0) {
			return Reply.ok("删除成功");
		}
		if (s.find("replies", "replykey", key) != null) {
			s.delete("replies", "parentkey", key);
			s.delete("replies", "replykey", key);
			return Reply.ok("删除成功");
		}
		if (s.find("topics", "topickey", key) != null) {
			s.delete("replies", "topickey", key);
			s.delete("scans", "topickey", key);
			s.delete("topics", "topickey", key);
			s.table("collects").removeIf(c -> "topic".equals(c.getString("type")) && key.equals(c.getString("objkey")));
			return Reply.ok("删除成功");
		}
		return missing("消息");
	}

	/** 举报帖子或回复 */
	private Reply report(Req r) {
		JSONObject u = user(r);
		if (u == null) {
			return needLogin();
		}
		if (s.find("topics", "topickey", r.p("topickey")) == null) {
			return missing("帖子");
		}
		JSONObject rep = new JSONObject(true);
		rep.put("reportkey", s.newKey("RP"));
		for (String k : new String[] { "userkey", "topickey", "replykey", "topictypekey", "iseroticism", "isadvertise", "isharass", "isreaction",
				"isother", "othercontext" }) {
			rep.put(k, nz(r.p(k)));
		}
		rep.put("addtime", Store.now());
		s.insert("reports", rep);
		return Reply.ok("举报成功");
	}

	/** 修改个性签名 */
	private Reply sign(Req r) {
		JSONObject u = user(r);
		if (u == null) {
			return needLogin();
		}
		u.put("sign", nz(r.p("sign")));
		return Reply.ok("修改成功");
	}

	/** 发帖 */
	private Reply addTopic(Req r) {
		JSONObject u = user(r);
		if (u == null) {
			return needLogin();
		}
		if (s.find("plates", "platekey", r.p("platekey")) == null) {
			return missing("版块");
		}
		String title = r.p("title");
		String content = r.p("content");
		if (empty(title) || empty(content)) {
			return Reply.fail("000002", "标题和内容不能为空");
		}
		JSONObject t = new JSONObject(true);
		t.put("topickey", s.newKey("T"));
		t.put("platekey", r.p("platekey"));
		t.put("userkey", u.getString("userkey"));
		t.put("title", title);
		t.put("content", content);
		JSONArray pics = new JSONArray();
		for (String p : nz(r.p("pics")).split(",")) {
			if (p.trim().length() > 0) {
				pics.add(p.trim());
			}
		}
		t.put("pics", pics);
		t.put("addtime", Store.now());
		t.put("istop", "0");
		t.put("ishot", "0");
		t.put("visitnum", 0);
		s.insert("topics", t);
		return Reply.ok("发帖成功").tag("topickey", t.getString("topickey"));
	}

	/** Whether a user signed in today. */
	private boolean signedToday(String userKey) {
		String today = Store.now().substring(0, 10);
		for (JSONObject p : s.where("pointlog", "userkey", userKey)) {
			if ("1".equals(p.getString("ruletype")) && p.getString("addtime").startsWith(today)) {
				return true;
			}
		}
		return false;
	}

	/** 今日是否签到：0 已签 */
	private Object isChecked(Map<String, String> q) {
		JSONObject u = user(q);
		if (u == null) {
			return Routes.js("100001", "用户未登录");
		}
		return signedToday(u.getString("userkey")) ? Routes.ok() : Routes.js("1", "今日未签到");
	}

	/** 积分变动：ruletype 1 签到（每天一次，+2），7 分享（+5），其他 +1；pointstype 1 乐享、2 购物、3 社区 */
	private Reply changePoints(Req r) {
		JSONObject u = user(r);
		if (u == null) {
			return needLogin();
		}
		String secret = r.p("secretkey");
		String session = s.sessions.get(u.getString("userkey"));
		if (session != null && !empty(secret) && !session.equals(secret)) {
			return Reply.fail("100005", "账户在异地登录");
		}
		String rule = r.p("0", "ruletype");
		if ("1".equals(rule) && signedToday(u.getString("userkey"))) {
			return Reply.fail("020002", "今天已经签到过了");
		}
		int delta = "1".equals(rule) ? 2 : "7".equals(rule) ? 5 : 1;
		if ("0".equals(r.p("1", "changetype"))) {
			delta = -delta;
		}
		String field = "2".equals(r.p("3", "pointstype")) ? "shoppingpoints" : "1".equals(r.p("3", "pointstype")) ? "points" : "bbspoints";
		int now = (int) Store.num(u.getString(field), 0) + delta;
		u.put(field, String.valueOf(now));
		JSONObject log = new JSONObject(true);
		log.put("userkey", u.getString("userkey"));
		log.put("ruletype", rule);
		log.put("points", delta);
		log.put("addtime", Store.now());
		s.insert("pointlog", log);
		return Reply.ok((delta >= 0 ? "积分+" : "积分") + delta).tag("points", String.valueOf(delta)).info("points", String.valueOf(delta), "total", now);
	}
}
