package stub.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;
import com.norsalia.sz.client.common.XFJYUtils;

/**
 * Start-up and account calls: welcome picture, version, parameters, device register and bind,
 * login, user info, SMS codes, register, password reset, logout, secret key, merchant PIN.
 */
final class AccountApi extends Api {

	/** phone -> times of the SMS codes sent in the last ten minutes */
	private final java.util.Map<String, List<Long>> smsTimes = new java.util.HashMap<String, List<Long>>();

	AccountApi(Routes r) {
		super(r);
		on(XFJYUtils.U_COVER_MODULAY, XFJYUtils.INTERFACE_QUERY_WELCOME, this::welcome);
		on(XFJYUtils.INTERFACE_VERSION_MODULAY, XFJYUtils.INTERFACE_QUERY_VERSION_DETAIL, this::versionDetail);
		on(XFJYUtils.INTERFACE_VERSION_MODULAY, XFJYUtils.INTERFACE_QUERY_VERSION, this::versionList);
		on("base", "getParameterValue", this::parameter);
		on(XFJYUtils.INTERFACE_AREA_LIST_MODULAY, XFJYUtils.INTERFACE_PARAMETER_INFO, this::parameter);
		on(XFJYUtils.REGISTER_MODULAY, XFJYUtils.REGISTER_INFO, this::deviceRegister);
		on(XFJYUtils.REGISTER_MODULAY, XFJYUtils.BIND_INFO, this::deviceBind);
		on(XFJYUtils.INTERFACE_USER_LOGIN_MODULAR, XFJYUtils.INTERFACE_USER_LOGIN, this::login);
		on(XFJYUtils.INTERFACE_USER_CENTER_MODULAY, XFJYUtils.INTERFACE_USER_INFO, this::userInfo);
		on(XFJYUtils.INTERFACE_SEND_SMS_MODULAR, XFJYUtils.INTERFACE_SEND_SMS, this::sms);
		on(XFJYUtils.INTERFACE_USER_REGIST_MODULAR, XFJYUtils.INTERFACE_USER_REGIST, this::register);
		on(XFJYUtils.INTERFACE_RESET_PASS_MODULAY, XFJYUtils.PC_RESET_PASS, this::resetPassword);
		on(XFJYUtils.INTERFACE_USER_CENTER_MODULAY, XFJYUtils.UPDATE_USER_INFO, this::updateUser);
		on(XFJYUtils.INTERFACE_USER_CENTER_MODULAY, XFJYUtils.INTERFACE_UPDATE_USER_HEAD_PIC, this::headPic);
		on(XFJYUtils.LOGIN_AGAIN_MODULAY, XFJYUtils.LOGIN_AGAIN, this::merchantLogin);
		on(XFJYUtils.LOGIN_AGAIN_MODULAY, XFJYUtils.ADD_SAFE_WORD_NEW, this::merchantPin);
		on(XFJYUtils.INTERFACE_USER_CENTER_MODULAY, XFJYUtils.INTERFACE_USER_ABOUT, this::faq);

		get("userAccountCount", this::accountCount);
		get("userLogout", this::logout);
		get("queryUserSecret", this::secret);
		get("queryParameter", this::serverParameters);
		get("searchUserBindEmail", this::email);
		get("queryAuditStatus", this::auditStatus);
		get("queryLeavelAndPoints", this::points);
	}

	/** 欢迎页图片：最新一条 */
	private Reply welcome(Req r) {
		List<JSONObject> rows = s.table("welcome");
		if (rows.isEmpty()) {
			return Reply.fail("1", "暂无欢迎页");
		}
		JSONObject w = rows.get(rows.size() - 1);
		return Reply.ok().info("dataname", w.get("dataname"), "picurl", w.get("picurl"), "dataurl", w.get("dataurl"));
	}

	private JSONObject latestVersion(String type) {
		JSONObject latest = null;
		for (JSONObject v : s.table("versions")) {
			if (type == null || type.equals(v.getString("versiontype"))) {
				if (latest == null || v.getString("addtime").compareTo(latest.getString("addtime")) >= 0) {
					latest = v;
				}
			}
		}
		return latest;
	}

	private static void version(Reply x, JSONObject v) {
		x.info("versioncode", v.get("versioncode"), "versiondesc", v.get("versiondesc"), "versionurl", v.get("versionurl"),
				"isdownload", v.get("isdownload"), "picurl", v.get("picurl"), "versiontype", v.get("versiontype"));
	}

	/** 最新版本（versiontype；versioncode 是客户端当前版本） */
	private Reply versionDetail(Req r) {
		JSONObject v = latestVersion(r.p(null, "versiontype", "versionType"));
		if (v == null) {
			return Reply.fail("1", "暂无版本信息");
		}
		Reply x = Reply.ok(v.getString("versioncode").equals(r.p("versioncode")) ? "已是最新版本" : "有新版本");
		version(x, v);
		return x;
	}

	private Reply versionList(Req r) {
		String type = r.p(null, "versiontype", "versionType");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject v : s.table("versions")) {
			if (type == null || type.equals(v.getString("versiontype"))) {
				rows.add(v);
			}
		}
		sortByText(rows, "addtime", true);
		Reply x = Reply.ok();
		for (JSONObject v : page(r, rows, 20)) {
			version(x, v);
		}
		return x;
	}

	/** 参数值（parameterkey） */
	private Reply parameter(Req r) {
		String key = r.p("parameterkey");
		String value = s.param(key);
		if (value == null) {
			return Reply.fail("020001", "参数 " + key + " 不存在");
		}
		return Reply.ok().info("parameterkey", key, "parametervalue", value);
	}

	/** 设备注册：记下设备号与类型 */
	private Reply deviceRegister(Req r) {
		String token = r.p("deviceToken");
		if (empty(token)) {
			return Reply.fail("000002", "设备号为空");
		}
		JSONObject d = s.find("devices", "devicetoken", token);
		if (d == null) {
			d = new JSONObject(true);
			d.put("devicetoken", token);
			d.put("userkey", "");
			s.insert("devices", d);
		}
		d.put("devicetype", r.p("deviceType"));
		d.put("updatetime", Store.now());
		return Reply.ok("设备注册成功");
	}

	/** 设备绑定用户 */
	private Reply deviceBind(Req r) {
		String token = r.p("deviceToken");
		JSONObject u = s.user(r.p("userKey"));
		if (empty(token)) {
			return Reply.fail("000002", "设备号为空");
		}
		if (u == null) {
			return Reply.fail("010004", "用户不存在");
		}
		JSONObject d = s.find("devices", "devicetoken", token);
		if (d == null) {
			d = new JSONObject(true);
			d.put("devicetoken", token);
			s.insert("devices", d);
		}
		d.put("devicetype", r.p("deviceType"));
		d.put("userkey", u.getString("userkey"));
		d.put("updatetime", Store.now());
		return Reply.ok("设备绑定成功");
	}

	/** 登录：账号 + MD5 密码；成功时发一个新的 secretkey，会话表记住它 */
	private Reply login(Req r) {
		String account = r.p("account");
		String password = r.p("password");
		if (empty(account) || empty(password)) {
			return Reply.fail("010005", "账号或密码不能为空");
		}
		JSONObject u = s.account(account);
		if (u == null) {
			return Reply.fail("010001", "账号不存在");
		}
		if (!password.equalsIgnoreCase(u.getString("password"))) {
			return Reply.fail("010003", "密码错误");
		}
		String secret = Long.toHexString(s.random.nextLong() & Long.MAX_VALUE) + Long.toHexString(System.nanoTime());
		s.sessions.put(u.getString("userkey"), secret);
		u.put("secretkey", secret);
		u.put("lastlogin", Store.now());
		u.put("loginlongitude", r.p("loginlongitude"));
		u.put("loginlatitude", r.p("loginlatitude"));
		u.put("mac", r.p("mac"));
		Reply x = Reply.ok("登录成功");
		loginRecord(x, u, secret);
		return x;
	}

	private static void loginRecord(Reply x, JSONObject u, String secret) {
		x.info("userkey", u.get("userkey"), "secretkey", secret, "secrettype", "1", "account", u.get("account"),
				"accountname", u.get("account"), "shopkey", u.get("shopkey"), "nickname", u.get("nickname"),
				"headportrait", u.get("headportrait"), "status", "0");
	}

	/** 用户详情 */
	private Reply userInfo(Req r) {
		JSONObject u = user(r);
		if (u == null) {
			return Reply.fail("010004", "用户不存在");
		}
		JSONObject shop = shop(u.getString("shopkey"));
		return Reply.ok().info("userkey", u.get("userkey"), "account", u.get("account"), "nickname", u.get("nickname"),
				"headportrait", u.get("headportrait"), "sex", u.get("sex"), "birthday", u.get("birthday"), "email", u.get("email"),
				"telephone", u.get("phone"), "phone", u.get("phone"), "idcard", u.get("idcard"), "username", u.get("username"),
				"address", u.get("address"), "sign", u.get("sign"), "points", u.get("points"), "level", u.get("level"),
				"shopkey", u.get("shopkey"), "shopname", shop == null ? "" : shop.get("shopname"));
	}

	/** 短信验证码：smstype 0 注册、2 绑定手机（号码已注册则拒绝），1 找回密码 / 商家（号码须已注册或是商家法人电话） */
	private Reply sms(Req r) {
		String phone = r.p(null, "telephone", "phone", "account");
		String type = r.p("0", "smstype");
		if (empty(phone) || !phone.matches("1\\d{10}")) {
			return Reply.fail("080003", "手机号码格式不正确");
		}
		boolean known = s.account(phone) != null || s.find("shops", "phonenumber", phone) != null;
		boolean fresh = "0".equals(type) || "2".equals(type);
		if (fresh && s.account(phone) != null) {
			return Reply.fail("080001", "该手机号已注册");
		}
		if (!fresh && !known) {
			return Reply.fail("080002", "该手机号未注册");
		}
		long now = System.currentTimeMillis();
		List<Long> times = smsTimes.get(phone);
		if (times == null) {
			times = new ArrayList<Long>();
			smsTimes.put(phone, times);
		}
		times.removeIf(t -> now - t > 10 * 60 * 1000L);
		if (times.size() >= 5) {
			return Reply.ok("发送次数过多，请稍后再试").info("status", "32", "telephone", phone);
		}
		times.add(now);
		String code = String.format("%06d", s.random.nextInt(1000000));
		s.smsCodes.put(phone, code);
		// No text message is sent: the code is only written to standard error, and register,
		// resetPassword and merchantPin accept it through codeOk.
		System.err.println("[stub-server] SMS code for " + phone + ": " + code);
		return Reply.ok("验证码已发送").info("status", "0", "telephone", phone, "smstype", type);
	}

	private boolean codeOk(String phone, String code) {
		String sent = s.smsCodes.get(phone);
		return sent != null && sent.equals(code);
	}

	/** 注册：验证码错 000010，账号已存在 010002 */
	private Reply register(Req r) {
		String account = r.p("account");
		String password = r.p("password");
		String code = r.p("code");
		if (empty(account) || empty(password)) {
			return Reply.fail("010005", "账号或密码不能为空");
		}
		if (s.account(account) != null) {
			return Reply.fail("010002", "账号已存在").info("statuscode", "010002", "status", "010002");
		}
		if (!codeOk(account, code)) {
			return Reply.fail("000010", "非法的验证码").info("statuscode", "000010", "status", "000010");
		}
		s.smsCodes.remove(account);
		JSONObject u = new JSONObject(true);
		u.put("userkey", s.newKey("U"));
		u.put("account", account);
		u.put("phone", account);
		u.put("password", password.toLowerCase());
		// 默认昵称只用汉字和数字，app 改资料时的昵称校验才能通过
		u.put("nickname", "用户" + account.substring(account.length() - 4));
		u.put("headportrait", "");
		u.put("sex", "");
		u.put("birthday", "");
		u.put("email", "");
		u.put("idcard", "");
		u.put("username", "");
		u.put("address", "");
		u.put("sign", "");
		u.put("shopkey", "");
		u.put("points", "0");
		u.put("shoppingpoints", "0");
		u.put("bbspoints", "0");
		u.put("level", "1");
		u.put("provice", r.p("provice"));
		u.put("city", r.p("city"));
		u.put("area", r.p("area"));
		u.put("regtime", Store.now());
		s.insert("users", u);
		return Reply.ok("注册成功").info("statuscode", "0", "status", "0", "userkey", u.get("userkey"), "account", account,
				"accountname", account);
	}

	/** 找回密码：账号、验证码、新 MD5 密码 */
	private Reply resetPassword(Req r) {
		String account = r.p(null, "account", "telephone");
		JSONObject u = s.account(account);
		if (u == null) {
			return Reply.fail("010001", "账号不存在");
		}
		if (!codeOk(account, r.p("code"))) {
			return Reply.fail("000010", "验证码错误");
		}
		String password = r.p("password");
		if (empty(password)) {
			return Reply.fail("010005", "密码不能为空");
		}
		s.smsCodes.remove(account);
		u.put("password", password.toLowerCase());
		// 改了密码，旧的登录失效
		s.sessions.remove(u.getString("userkey"));
		return Reply.ok("密码重置成功");
	}

	/** 修改个人资料：只改请求里带来的字段 */
	private Reply updateUser(Req r) {
		JSONObject u = user(r);
		if (u == null) {
			return Reply.fail("010004", "用户不存在");
		}
		for (String f : new String[] { "sex", "nickname", "idcard", "birthday", "address", "username", "email" }) {
			String v = r.p(f);
			if (v != null) {
				u.put(f, v);
			}
		}
		return Reply.ok("修改成功");
	}

	/** 修改头像（headportrait 为上传后得到的图片地址） */
	private Reply headPic(Req r) {
		JSONObject u = user(r);
		if (u == null) {
			return Reply.fail("010004", "用户不存在");
		}
		String pic = r.p("headportrait");
		if (empty(pic)) {
			return Reply.fail("000002", "头像地址为空");
		}
		u.put("headportrait", pic);
		return Reply.ok("上传成功");
	}

	/** 商家 6 位密码登录 */
	private Reply merchantLogin(Req r) {
		JSONObject u = s.account(r.p("account"));
		if (u == null) {
			return Reply.fail("010001", "账号不存在");
		}
		JSONObject shop = shop(u.getString("shopkey"));
		if (shop == null) {
			return Reply.fail("090002", "您还不是商家");
		}
		String pin = u.getString("safepassword");
		if (empty(pin)) {
			return Reply.fail("090006", "尚未设置商家密码");
		}
		if (!pin.equalsIgnoreCase(r.p("safepassword"))) {
			return Reply.fail("090007", "商家密码错误");
		}
		String secret = s.sessions.get(u.getString("userkey"));
		if (secret == null) {
			secret = Long.toHexString(s.random.nextLong() & Long.MAX_VALUE);
			s.sessions.put(u.getString("userkey"), secret);
		}
		return Reply.ok("登录成功").info("account", u.get("account"), "userkey", u.get("userkey"), "secretkey", secret,
				"shopkey", shop.get("shopkey"), "shopname", shop.get("shopname"));
	}

	/** 重设商家密码：验证码发到账号手机或商家法人电话 */
	private Reply merchantPin(Req r) {
		JSONObject u = s.account(r.p("account"));
		if (u == null) {
			return Reply.fail("010001", "账号不存在");
		}
		JSONObject shop = shop(u.getString("shopkey"));
		String code = r.p("code");
		boolean ok = codeOk(u.getString("phone"), code) || (shop != null && codeOk(shop.getString("phonenumber"), code));
		if (!ok) {
			return Reply.fail("000010", "验证码错误");
		}
		String pin = r.p("safepassword");
		if (empty(pin)) {
			return Reply.fail("000002", "密码不能为空");
		}
		u.put("safepassword", pin.toLowerCase());
		return Reply.ok("设置成功");
	}

	/** 常见问题（type，分页） */
	private Reply faq(Req r) {
		String type = r.p("0", "type");
		Reply x = Reply.ok();
		for (JSONObject q : page(r, s.where("faq", "type", type), 20)) {
			x.info("problemkey", q.get("problemkey"), "title", q.get("title"), "content", q.get("content"), "type", q.get("type"), "addtime", q.get("addtime"));
		}
		return x;
	}

	/*================ JSON ================*/

	/** 账号已注册数 */
	private Object accountCount(Map<String, String> q) {
		String account = first(q, "account");
		return Routes.ok("count", s.account(account) == null ? "0" : "1");
	}

	/** 退出登录：清掉会话 */
	private Object logout(Map<String, String> q) {
		String key = first(q, "userkey");
		if (key == null || s.user(key) == null) {
			return Routes.js("010004", "用户不存在");
		}
		s.sessions.remove(key);
		return Routes.ok();
	}

	/** 当前用户的 secretKey */
	private Object secret(Map<String, String> q) {
		String key = first(q, "userkey");
		String secret = key == null ? null : s.sessions.get(key);
		if (secret == null) {
			return Routes.js("100001", "用户未登录");
		}
		return Routes.ok("secretKey", secret);
	}

	private Object serverParameters(Map<String, String> q) {
		return Routes.ok("paramterUser", s.param("paramterUser"), "paramterPas", s.param("paramterPas"));
	}

	private Object email(Map<String, String> q) {
		JSONObject u = user(q);
		if (u == null) {
			return Routes.js("010004", "用户不存在");
		}
		if (empty(u.getString("email"))) {
			return Routes.js("1", "未绑定邮箱", "email", "");
		}
		return Routes.ok("email", u.getString("email"));
	}

	/** 商家审核状态：0 正常；090002 不是商家；090003 冻结；090004 审核中；090005 未通过 */
	private Object auditStatus(Map<String, String> q) {
		JSONObject u = user(q);
		JSONObject shop = u == null ? null : shop(u.getString("shopkey"));
		if (shop == null) {
			return Routes.js("090002", "您还不是商家");
		}
		String st = shop.getString("auditstatus");
		if ("0".equals(st)) {
			return Routes.ok("shopkey", shop.getString("shopkey"), "legalperson", shop.get("legalperson"), "idnum", shop.get("idnum"),
					"phonenumber", shop.get("phonenumber"));
		} else if ("3".equals(st)) {
			return Routes.js("090003", "店铺已冻结");
		} else if ("2".equals(st)) {
			return Routes.js("090005", "审核未通过");
		}
		return Routes.js("090004", "店铺审核中");
	}

	/** 用户等级与积分：points 社区积分，happypoints 乐享积分，shoppingpoints 购物积分 */
	private Object points(Map<String, String> q) {
		JSONObject u = user(q);
		if (u == null) {
			return Routes.js("010004", "用户不存在");
		}
		return Routes.ok("points", u.getString("bbspoints"), "pointsname", "Lv" + u.getString("level"), "level", u.getString("level"),
				"happypoints", u.getString("points"), "shoppingpoints", u.getString("shoppingpoints"), "bbspoints", u.getString("bbspoints"));
	}
}
