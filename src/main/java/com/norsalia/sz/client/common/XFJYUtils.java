/*
 * Holds the client's global constants and builds every server URL from one base address. The
 * static initializer takes the base from the sz.server system property. setServerUrl normalizes a
 * new base, records the previous one and recomputes each derived public URL field. The json and
 * page helpers call syncServerUrl on every use before concatenating, so the URLs they return
 * always reflect the property. rebase moves URLs built on an earlier base onto the current one.
 * The module and method name constants are plain strings handed to HeadModel. The class also
 * derives local directories and an MD5-named cache path for downloaded images.
 */
package com.norsalia.sz.client.common;

import android.os.Environment;

import com.norsalia.sz.client.main.wxapi.pay.model.PayModel;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

/**
 * 全局常量：服务器地址、模块名/接口名、本地目录、各 JSON / Solr / 网页地址。
 * <p>
 * 服务器地址取自系统属性 {@code sz.server}（默认 {@value #DEFAULT_SERVER_URL}，以 "/" 结尾），
 * 其余地址都由 {@link #SERVER_URL} 拼成：XML 接口 "xml?channel=n"（见 CommonApplication.getInfo），
 * JSON "json/&lt;name&gt;?..."，Solr "solr/goods/select?..." 与 "solr/shops/select?..."，
 * 网页 "web/&lt;name&gt;.html?..."，图片 "pic/&lt;name&gt;.png"，上传 "upload"。
 * 改地址用 {@link #setServerUrl(String)}，它会重算所有依赖地址的字段；CommonApplication 每次请求前
 * 用 {@link #syncServerUrl()} 跟上系统属性的变化，并用 {@link #rebase(String)} 把按旧地址拼好的地址改过来。
 * <p>
 * 模块名与接口名的取值规则：常量名去掉前缀 INTERFACE_ 与后缀 _MODULAY / _MODULAR，
 * 再转成小驼峰（USER_LOGIN → "userLogin"）；本来就是驼峰的常量（readyOrders、printerdata ...）
 * 取值与常量名相同；例外：INTERFACE_ADD_C0MMENT = "addComment"，
 * INTERFACE_TOP_GOODS_MODULAY（作接口名用）= "topGoods"。接口名两两不同。
 */
public class XFJYUtils {

	/** 未设置 sz.server 时的服务器地址 */
	public static final String DEFAULT_SERVER_URL = "http://127.0.0.1:18080/";

	/*================ 运行状态 ================*/
	/** 当前待支付信息（支付页写入，微信支付回调读取） */
	public static PayModel payModel;
	/** 登录校验方式：0 手动输入密码，1 自动登录（保存的密码） */
	public static String VERIFY_TYPE = "0";

	/*================ 配置 ================*/
	/** 微信开放平台 appid */
	public static final String wxappID = "wx5a2c0d1e3f4b6789";
	/** 微信支付商户号（支付流水的应答里没有，PayModel也没有这一项） */
	public static final String wxPartnerID = "1900000109";
	/** 默认省市区（注册、地址使用） */
	public static final String PROVICE_CODE = "110000";
	/**
	 * Each code is paired by name with the NAME constant beside it; they are separate strings and
	 * nothing here checks that they match.
	 */
	public static final String PROVICE_NAME = "北京市";
	public static final String CITY_CODE = "110100";
	public static final String CITY_NAME = "北京市";
	public static final String AREA_CODE = "110105";
	public static final String AREA_NAME = "朝阳区";
	/** 未定位时的默认坐标 */
	public static final double DEFAULT_LAT = 39.921470;
	public static final double DEFAULT_LNG = 116.443108;

	/** 本地根目录（以 "/" 结尾） */
	public static final String ROOT_DIR = initRootDir();
	/** 图片缓存目录（以 "/" 结尾） */
	public static final String IMAGE_CACHE_DIR = ROOT_DIR + "image/";
	/** 首页/欢迎页图片缓存目录 */
	public static final String MAIN_IMG_CACHE_DIR = ROOT_DIR + "main/";
	/** 应用 logo 文件（分享用） */
	public static final String APP_LOGO_DIR = ROOT_DIR + "app_logo.png";

	/*================ 服务器地址（setServerUrl 重算） ================*/
	/** 服务器根地址，以 "/" 结尾 */
	public static String SERVER_URL;
	/** 上传文件：SERVER_URL + "upload" */
	public static String WEBSERVICE_MEDIA_URL;
	/** 网页根地址：SERVER_URL + "web/"（后接 "account/payment/orderflows.do?..." 等） */
	public static String TRANSATION_URL;
	/** 商品类别 JSON：SERVER_URL + "json/goodsTypeList" */
	public static String GET_TYPE_JSON_URL;
	/** JSON 根地址：SERVER_URL + "json/"（后接 "goods/category/queryActivityTypeList.json"） */
	public static String GET_ALL_GOODS_TYPE_JSON_URL;
	/** 全部商品：SERVER_URL + "solr/goods/select?q=*:*"，后接 "&amp;fq=..." */
	public static String GET_ALL_GOODS_SOLR_URL;
	/** 商品搜索：SERVER_URL + "solr/goods/select?q="，后接完整查询式 */
	public static String GET_SEARCH_GOODS_SOLR_URL_NEW;
	/** 按名称搜商品：SERVER_URL + "solr/goods/select?q=goods_name:"，后接名称 */
	public static String GET_SEARCH_GOODS_SOLR_URL;
	/** 按类别搜商品：SERVER_URL + "solr/goods/select?q=goods_type:*"，后接类别前缀 + "*" 或 "&amp;fq=..." */
	public static String GET_SEARCH_ALL_GOODS_URL_TYPE;
	/** 全部商家：SERVER_URL + "solr/shops/select?q=*:*"，后接 "&amp;fq=..." */
	public static String GET_ALL_SHOPS_SOLR_URL;
	/** 按名称搜商家：SERVER_URL + "solr/shops/select?q=shop_name:"，后接名称 */
	public static String GET_SEARCH_SHOPS_SOLR_URL;

	/** 之前用过的服务器地址（rebase 用） */
	private static final List<String> OLD_SERVER_URLS = new ArrayList<String>();

	static {
		// Static initializers run in textual order, so this runs after OLD_SERVER_URLS exists.
		// SERVER_URL is still null at this point, so the first base records no old address.
		setServerUrl(System.getProperty("sz.server", DEFAULT_SERVER_URL));
	}

	/**
	 * 设置服务器根地址并重算所有由它拼成的地址。
	 */
	public static synchronized void setServerUrl(String url) {
		// Normalizing first lets a base with or without a trailing slash compare equal. It also
		// guarantees that each concatenation below adds paths directly after a "/".
		url = normalizeServerUrl(url);
		// The outgoing base is recorded only when it really changes and is not listed yet, so each
		// earlier base appears once. Setting the same base again records nothing.
		if (SERVER_URL != null && !SERVER_URL.equals(url) && !OLD_SERVER_URLS.contains(SERVER_URL)) {
			OLD_SERVER_URLS.add(SERVER_URL);
		}
		// SERVER_URL is assigned before the derived fields because they read it. A new public
		// field built from SERVER_URL must be added below, or it keeps the old base after a
		// change.
		SERVER_URL = url;
		// For example, a base "b/" gives WEBSERVICE_MEDIA_URL "b/upload" and TRANSATION_URL
		// "b/web/".
		WEBSERVICE_MEDIA_URL = SERVER_URL + "upload";
		TRANSATION_URL = SERVER_URL + "web/";
		GET_TYPE_JSON_URL = SERVER_URL + "json/goodsTypeList";
		GET_ALL_GOODS_TYPE_JSON_URL = SERVER_URL + "json/";
		// The Solr bases end inside the query string, and callers append to them directly. For
		// example, GET_SEARCH_GOODS_SOLR_URL + name gives "b/solr/goods/select?q=goods_name:" +
		// name, so callers handle any encoding themselves.
		GET_ALL_GOODS_SOLR_URL = SERVER_URL + "solr/goods/select?q=*:*";
		GET_SEARCH_GOODS_SOLR_URL_NEW = SERVER_URL + "solr/goods/select?q=";
		GET_SEARCH_GOODS_SOLR_URL = SERVER_URL + "solr/goods/select?q=goods_name:";
		GET_SEARCH_ALL_GOODS_URL_TYPE = SERVER_URL + "solr/goods/select?q=goods_type:*";
		GET_ALL_SHOPS_SOLR_URL = SERVER_URL + "solr/shops/select?q=*:*";
		GET_SEARCH_SHOPS_SOLR_URL = SERVER_URL + "solr/shops/select?q=shop_name:";
	}

	/**
	 * 系统属性 sz.server 变了（例如测试在应用启动后才起替身服务器）时改用新地址。
	 * CommonApplication 每次请求前调用。
	 */
	public static synchronized void syncServerUrl() {
		// A missing property keeps the current base, even one set directly through setServerUrl.
		// Only a normalized value that differs triggers a recompute, so calling this before every
		// request usually costs one string comparison.
		String property = System.getProperty("sz.server");
		if (property != null && !normalizeServerUrl(property).equals(SERVER_URL)) {
			setServerUrl(property);
		}
	}

	/**
	 * 按旧服务器地址拼好的地址改到当前服务器地址，其他地址原样返回。
	 */
	public static synchronized String rebase(String url) {
		// Null passes through as null, so callers can rebase an optional URL without checking it
		// first.
		if (url == null) {
			return null;
		}
		// Old bases are checked in the order they were recorded, and the first prefix match wins.
		// For example, with old "a/" and current "b/", "a/json/x" becomes "b/json/x". URLs on the
		// current base or on no known base are returned unchanged.
		for (String old : OLD_SERVER_URLS) {
			if (url.startsWith(old)) {
				return SERVER_URL + url.substring(old.length());
			}
		}
		return url;
	}

	private static String normalizeServerUrl(String url) {
		// Null or blank input falls back to DEFAULT_SERVER_URL, so the base is never empty. For
		// example, " x " becomes "x/".
		if (url == null || url.trim().equals("")) {
			url = DEFAULT_SERVER_URL;
		}
		url = url.trim();
		if (!url.endsWith("/")) {
			url = url + "/";
		}
		return url;
	}

	/*================ 模块名（HeadModel 第一个参数） ================*/
	public static final String ADDRESS_MODULAY = "address";
	public static final String BBS_MODULAY = "bbs";
	public static final String BBS_NEW_MODULAY = "bbsNew";
	public static final String COMMENT_MODULAY = "comment";
	public static final String CONSULT_MODULAY = "consult";
	public static final String GET_MODULE_MODULAY = "getModule";
	public static final String INTERFACE_ACTIVITY_MODULAY = "activity";
	public static final String INTERFACE_AREA_LIST_MODULAY = "areaList";
	public static final String INTERFACE_COLLECT_GOODS_MODULAY = "collectGoods";
	public static final String INTERFACE_GOODS_MODULAY = "goods";
	public static final String INTERFACE_KINDLY_MODULAY = "kindly";
	public static final String INTERFACE_MAIN_PAGE_TYPE_MODULAR = "mainPageType";
	public static final String INTERFACE_MAIN_SHOP_MODULAY = "mainShop";
	public static final String INTERFACE_RESET_PASS_MODULAY = "resetPass";
	public static final String INTERFACE_SEND_SMS_MODULAR = "sendSms";
	public static final String INTERFACE_USER_CENTER_MODULAY = "userCenter";
	public static final String INTERFACE_USER_LOGIN_MODULAR = "userLogin";
	public static final String INTERFACE_USER_REGIST_MODULAR = "userRegist";
	public static final String INTERFACE_VERSION_MODULAY = "version";
	public static final String LOGIN_AGAIN_MODULAY = "loginAgain";
	public static final String MAIN_PAGE_MODULAR = "mainPage";
	public static final String ORDER_FLOW_MODULAY = "orderFlow";
	public static final String PAY_CHECK_MODULAY = "payCheck";
	public static final String PAY_MODULAY = "pay";
	/**
	 * Grouped with the modules although its name has no module suffix; its value follows the same
	 * camel-case rule.
	 */
	public static final String PRINT_INFO = "printInfo";
	public static final String QUERY_MESSAGE_TYPE_MODULAR = "queryMessageType";
	public static final String REFUND_MODULAY = "refund";
	public static final String REGISTER_MODULAY = "register";
	public static final String SHOP_CART_MODULAY = "shopCart";
	public static final String U_COVER_MODULAY = "uCover";
	public static final String U_GOODS_MODULAY = "uGoods";
	public static final String U_SHOP_MODULAY = "uShop";
	public static final String WAIT_DEAL_MODULAY = "waitDeal";
	/**
	 * The value equals the constant's name, like the camel-case method constants below.
	 */
	public static final String printerdata = "printerdata";

	/*================ 接口名（HeadModel 第二个参数） ================*/
	public static final String ADD_ADDRESS = "addAddress";
	public static final String ADD_COMMENT_INFO = "addCommentInfo";
	public static final String ADD_ORDER_INFO = "addOrderInfo";
	public static final String ADD_REFUND_INFO = "addRefundInfo";
	public static final String ADD_REPORT_INFO = "addReportInfo";
	public static final String ADD_SAFE_WORD_NEW = "addSafeWordNew";
	public static final String ADD_SHOP_CART_INGO = "addShopCartIngo";
	public static final String BIND_INFO = "bindInfo";
	public static final String BUYER_AGREE_REFUND_INFO = "buyerAgreeRefundInfo";
	public static final String CANCEL_RETURN_MONEY = "cancelReturnMoney";
	public static final String CHANGE_MESSAGE_STATUS = "changeMessageStatus";
	public static final String CHANGE_RETURN_MONEY_APPLY = "changeReturnMoneyApply";
	public static final String CLOSE_ORDER_INFO = "closeOrderInfo";
	public static final String CONFIRM_TO_RECEIVE_GOODS = "confirmToReceiveGoods";
	public static final String CONSULT_DELETE_INFO = "consultDeleteInfo";
	public static final String CONSULT_LIST_INFO = "consultListInfo";
	public static final String CONSULT_TYPE_INFO = "consultTypeInfo";
	public static final String DELETE_ADDRESS = "deleteAddress";
	public static final String DELETE_CART_GOODS = "deleteCartGoods";
	public static final String DELETE_MESSAGE = "deleteMessage";
	public static final String DELETE_ORDER_INFO = "deleteOrderInfo";
	public static final String DELETE_SYSTEM_MESSAGE = "deleteSystemMessage";
	public static final String GET_MODULE_IS_SHOW = "getModuleIsShow";
	public static final String GET_NODEAL_ORDER_NUM = "getNodealOrderNum";
	public static final String GET_SEND_GOOD_LIST = "getSendGoodList";
	public static final String INTERFACE_ACTIVITY_LIST = "activityList";
	/**
	 * Used as it stands; the value is the only place its spelling matters on the wire.
	 */
	public static final String INTERFACE_ADD_C0MMENT = "addComment";
	public static final String INTERFACE_ADD_GROUP_COLLECT = "addGroupCollect";
	public static final String INTERFACE_ADD_MESSAGE = "addMessage";
	public static final String INTERFACE_ADD_SHOP_COLLECTION = "addShopCollection";
	public static final String INTERFACE_ALL_GOODS = "allGoods";
	public static final String INTERFACE_APPRISE_LIST = "appriseList";
	public static final String INTERFACE_APPRISE_ORDER_LIST = "appriseOrderList";
	public static final String INTERFACE_AREA_LIST = "areaList";
	public static final String INTERFACE_CANCEL_GROUP_COLLECT = "cancelGroupCollect";
	public static final String INTERFACE_COLLECT_GOODS = "collectGoods";
	public static final String INTERFACE_DELETE_GOOD_COLLECT = "deleteGoodCollect";
	public static final String INTERFACE_DELETE_SHOP_COLLECTION = "deleteShopCollection";
	public static final String INTERFACE_EMPTY_CART = "emptyCart";
	public static final String INTERFACE_GET_GOODS_SKU = "getGoodsSku";
	public static final String INTERFACE_GOODS_DETAIL = "goodsDetail";
	public static final String INTERFACE_KINDLY_INFO = "kindlyInfo";
	public static final String INTERFACE_LIKE_GOODS_LIST = "likeGoodsList";
	public static final String INTERFACE_MAIN_PAGE_COMMEND = "mainPageCommend";
	public static final String INTERFACE_MAIN_PAGE_LIST = "mainPageList";
	public static final String INTERFACE_MAIN_PAGE_SHI = "mainPageShi";
	public static final String INTERFACE_MAIN_PAGE_SPECICAL = "mainPageSpecical";
	public static final String INTERFACE_MAIN_PAGE_XING = "mainPageXing";
	public static final String INTERFACE_MAIN_PAGE_YI = "mainPageYi";
	public static final String INTERFACE_MAIN_PAGE_ZHU = "mainPageZhu";
	public static final String INTERFACE_ORDER_LIST = "orderList";
	public static final String INTERFACE_PARAMETER_INFO = "parameterInfo";
	public static final String INTERFACE_PAYMENT_ORDER_LIST = "paymentOrderList";
	public static final String INTERFACE_PC_ORDERLIST = "pcOrderlist";
	public static final String INTERFACE_PEISONG_LIST = "peisongList";
	public static final String INTERFACE_QUERY_GOODS_COLLECTION = "queryGoodsCollection";
	public static final String INTERFACE_QUERY_GOODS_INFO_LIST = "queryGoodsInfoList";
	public static final String INTERFACE_QUERY_GOODS_PROPERTY = "queryGoodsProperty";
	public static final String INTERFACE_QUERY_GOODS_SCALE = "queryGoodsScale";
	public static final String INTERFACE_QUERY_SHOP_GOODS_TYPE = "queryShopGoodsType";
	public static final String INTERFACE_QUERY_SHOP_INFO = "queryShopInfo";
	public static final String INTERFACE_QUERY_SKUKEY = "querySkukey";
	public static final String INTERFACE_QUERY_VERSION = "queryVersion";
	public static final String INTERFACE_QUERY_VERSION_DETAIL = "queryVersionDetail";
	public static final String INTERFACE_QUERY_WELCOME = "queryWelcome";
	public static final String INTERFACE_RECEIVE_ORDER_LIST = "receiveOrderList";
	public static final String INTERFACE_REFUND_DETAIL = "refundDetail";
	public static final String INTERFACE_REFUND_LIST = "refundList";
	public static final String INTERFACE_SEARCH_GOODS_LIST = "searchGoodsList";
	public static final String INTERFACE_SEARCH_SHOP_LIST = "searchShopList";
	public static final String INTERFACE_SEND_SMS = "sendSms";
	public static final String INTERFACE_SHOP_APPRISE_INFO = "shopAppriseInfo";
	public static final String INTERFACE_SHOP_RECOMMENT_COLLECTION = "shopRecommentCollection";
	public static final String INTERFACE_SHOP_RETURN_ORDERLIST = "shopReturnOrderlist";
	/**
	 * Listed with the method names despite its module suffix; the class header covers it.
	 */
	public static final String INTERFACE_TOP_GOODS_MODULAY = "topGoods";
	public static final String INTERFACE_UPDATE_USER_HEAD_PIC = "updateUserHeadPic";
	public static final String INTERFACE_USER_ABOUT = "userAbout";
	public static final String INTERFACE_USER_FAV = "userFav";
	public static final String INTERFACE_USER_INFO = "userInfo";
	public static final String INTERFACE_USER_LOGIN = "userLogin";
	public static final String INTERFACE_USER_ORDER_NUM = "userOrderNum";
	public static final String INTERFACE_USER_REGIST = "userRegist";
	public static final String INTERFACE_USER_SHOP_COLLECT = "userShopCollect";
	public static final String IS_HAVE_RETURN_GOODS = "isHaveReturnGoods";
	public static final String LOGIN_AGAIN = "loginAgain";
	public static final String MODIFY_DEFAULT_ADDRESS = "modifyDefaultAddress";
	public static final String NEW_ADD_REFUND_INFO = "newAddRefundInfo";
	public static final String NEW_ORDER_LIST = "newOrderList";
	public static final String ORDER_DETAIL_INFO = "orderDetailInfo";
	public static final String ORDER_FLOW_INFO = "orderFlowInfo";
	public static final String PAY_CHECK = "payCheck";
	public static final String PC_RESET_PASS = "pcResetPass";
	public static final String PRINT_ORDER_DETAILS = "printOrderDetails";
	public static final String QUERT_WE_CHAT_STATUS = "quertWeChatStatus";
	public static final String QUERY_ACTIVITY_LIST = "queryActivityList";
	public static final String QUERY_ADDRESS_LIST = "queryAddressList";
	public static final String QUERY_BLOCK_DETAIL = "queryBlockDetail";
	public static final String QUERY_BLOCK_LIST = "queryBlockList";
	public static final String QUERY_CART_GOODS_LIST = "queryCartGoodsList";
	public static final String QUERY_CHILD_REPLY_LIST = "queryChildReplyList";
	public static final String QUERY_COLLECT_LIST = "queryCollectList";
	public static final String QUERY_FRIENDS_LIST = "queryFriendsList";
	public static final String QUERY_GOODS_DISTANCE = "queryGoodsDistance";
	public static final String QUERY_GOODS_LIMIT = "queryGoodsLimit";
	public static final String QUERY_HOT_TIE_NEW_LIST = "queryHotTieNewList";
	public static final String QUERY_MAIN_CLASSIFY_LIST = "queryMainClassifyList";
	public static final String QUERY_MAIN_PAGE_ALL_TYPE = "queryMainPageAllType";
	public static final String QUERY_MAIN_PAGE_PICS = "queryMainPagePics";
	public static final String QUERY_MAIN_PAGE_TYPE = "queryMainPageType";
	public static final String QUERY_MESSAGE_TYPE_LIST = "queryMessageTypeList";
	public static final String QUERY_MY_SEND_TIE_LIST = "queryMySendTieList";
	public static final String QUERY_PAY_SERIAL_CODE = "queryPaySerialCode";
	public static final String QUERY_RECEIVE_LIST_DETAIL = "queryReceiveListDetail";
	public static final String QUERY_RECENT_SCAN_TIE_LIST = "queryRecentScanTieList";
	public static final String QUERY_REPLY_LIST = "queryReplyList";
	public static final String QUERY_SHOP_ALL_TYPE = "queryShopAllType";
	public static final String QUERY_SYSTEM_MESSAGE_DETAIL = "querySystemMessageDetail";
	public static final String QUERY_SYSTEM_MESSAGE_LIST = "querySystemMessageList";
	public static final String QUERY_TOPIC_EVENT = "queryTopicEvent";
	public static final String QUERY_TOPIC_LIST_DETAIL = "queryTopicListDetail";
	public static final String RECOMMEDN_SHOP = "recommednShop";
	public static final String REFUND_MONEY_INFO = "refundMoneyInfo";
	public static final String REGISTER_INFO = "registerInfo";
	public static final String SHOP_RECEIVE_INFO = "shopReceiveInfo";
	public static final String UPDATE_ADDRESS = "updateAddress";
	public static final String UPDATE_BATCH_INFO = "updateBatchInfo";
	public static final String UPDATE_BUYER_REFUND_INFO = "updateBuyerRefundInfo";
	public static final String UPDATE_REFUND_INFO = "updateRefundInfo";
	public static final String UPDATE_USER_INFO = "updateUserInfo";
	public static final String UPDATE_USER_SIGN = "updateUserSign";
	public static final String WAIT_DEAL_LIST = "waitDealList";
	public static final String alterShopCartInfo = "alterShopCartInfo";
	public static final String queryPrintDevinceInfo = "queryPrintDevinceInfo";
	public static final String queryPrinterDate = "queryPrinterDate";
	/**
	 * The group-buy page pairs this with COMMENT_MODULAY for its ready-order request.
	 */
	public static final String readyOrders = "readyOrders";
	public static final String updatePrintStu = "updatePrintStu";

	/*================ 网页地址 web/ ================*/
	/** 关于我们 */
	public static String aboutUsUrl() {
		// Each page URL is rebuilt at call time, so a base change applies at once. For example,
		// this returns SERVER_URL + "web/about.html?client=android".
		return page("about", null);
	}

	/** 活动 */
	public static String activityUrl() {
		return page("activity", null);
	}

	/** 商家入驻 */
	public static String businessUrl() {
		return page("business", null);
	}

	/** 帮助中心 */
	public static String helpUrl() {
		return page("help", null);
	}

	/** 交易规则 */
	public static String ruleUrl() {
		return page("rule", null);
	}

	/** 退货规则 */
	public static String returnRuleUrl() {
		return page("returnrule", null);
	}

	/** 用户协议 */
	public static String agreementUrl() {
		return page("agreement", null);
	}

	/** 商品图文详情 */
	public static String getTuwenUrl(String goodsKey) {
		// The key is URL-encoded. A null key gives "goodskey=" with an empty value, and the
		// parameter is still present.
		return page("goodsdetail", "goodskey=" + enc(goodsKey));
	}

	/** 商品参数 */
	public static String getCanshu(String goodsKey) {
		return page("goodsparams", "goodskey=" + enc(goodsKey));
	}

	/** 商品规格 */
	public static String getGuiGeUrl(String goodsKey) {
		return page("goodsspec", "goodskey=" + enc(goodsKey));
	}

	/** 商家资质 */
	public static String zzUrl(String shopKey) {
		return page("shopqualification", "shopkey=" + enc(shopKey));
	}

	/** 分享商品 */
	public static String getShareGoodsUrl(String goodsKey, String goodsType, String activityKey) {
		// Each value is encoded separately and joined with "&". A null activityKey still ends the
		// URL with "&activitykey=".
		return page("goods", "goodskey=" + enc(goodsKey) + "&goodstype=" + enc(goodsType)
				+ "&activitykey=" + enc(activityKey));
	}

	/** 分享商家 */
	public static String getShareShopUrl(String shopKey, String subServiceTypeKey) {
		return page("shop", "shopkey=" + enc(shopKey) + "&subservicetypekey=" + enc(subServiceTypeKey));
	}

	/** 分享商家（新） */
	public static String getShareShopUrlNew(String shopKey) {
		return page("shop", "shopkey=" + enc(shopKey));
	}

	/*================ JSON 地址 json/ ================*/
	/** 服务器参数（paramterUser, paramterPas） */
	public static String queryParameterUrl() {
		// With a null query no "?" is added, giving SERVER_URL + "json/queryParameter".
		return json("queryParameter", null);
	}

	/** 当前用户的 secretKey */
	public static String queryUserSecretUrl() {
		// CommonApplication.USER_KEY is read when the method is called. A null key is sent as an
		// empty "userkey=".
		return json("queryUserSecret", "userkey=" + enc(CommonApplication.USER_KEY));
	}

	/** 账号已注册数（count） */
	public static String userAccountUrl(String account) {
		return json("userAccountCount", "account=" + enc(account));
	}

	/** 购物车商品种类数（goodstypenum） */
	public static String getCartGoodsCountUrl(String userKey) {
		return json("cartGoodsCount", "userkey=" + enc(userKey));
	}

	/** 商家的全部商品分类 */
	public static String getAllGoodsTypeUrl(String shopKey) {
		return json("shopGoodsTypeList", "shopkey=" + enc(shopKey));
	}

	/** 当前用户在某商家的购物车数量与金额 */
	public static String getShopCartNum(String shopKey) {
		// Both the passed shop key and the global user key go into the query; the user key is read
		// at call time.
		return json("shopCartNum", "shopkey=" + enc(shopKey) + "&userkey=" + enc(CommonApplication.USER_KEY));
	}

	/** 商家配送信息 */
	public static String getShopLogisticsUrl(String shopKey) {
		return json("shopLogistics", "shopkey=" + enc(shopKey));
	}

	/** 商品限购 */
	public static String QueryGoodsLimitUrl(String goodsKey) {
		// The user key comes from CommonApplication.USER_KEY at call time, as in getShopCartNum.
		return json("queryGoodsLimit", "goodskey=" + enc(goodsKey) + "&userkey=" + enc(CommonApplication.USER_KEY));
	}

	/** 团购库存 */
	public static String QueryGroupStockUrl(String groupKey) {
		// For example, "g1" gives SERVER_URL + "json/queryGroupStock?groupkey=g1".
		return json("queryGroupStock", "groupkey=" + enc(groupKey));
	}

	/** 帖子评论数 */
	public static String getBbsCommentCountUrl(String objectKey) {
		return json("bbsCommentCount", "objectkey=" + enc(objectKey));
	}

	/** 商家审核状态 */
	public static String queryAuditStatusUrl(String userKey) {
		return json("queryAuditStatus", "userkey=" + enc(userKey));
	}

	/** 商品评论数 */
	public static String queryGoodCommentNumUrl(String goodsKey) {
		return json("queryGoodCommentNum", "goodskey=" + enc(goodsKey));
	}

	/** 商品销量 */
	public static String queryGoodSalesUrl(String goodsKey) {
		return json("queryGoodSales", "goodskey=" + enc(goodsKey));
	}

	/** 商品评分 */
	public static String queryGoodScoreUrl(String goodsKey) {
		return json("queryGoodScore", "goodskey=" + enc(goodsKey));
	}

	/** 用户等级与积分 */
	public static String queryLeavelAndPoints(String userKey) {
		return json("queryLeavelAndPoints", "userkey=" + enc(userKey));
	}

	/** 商品咨询数 */
	public static String queryMessageCountUrl(String goodsKey) {
		return json("queryMessageCount", "goodskey=" + enc(goodsKey));
	}

	/** 服务器时间（timeNow） */
	public static String queryServerTime(String type) {
		return json("queryServerTime", "type=" + enc(type));
	}

	/** 商家收藏数 */
	public static String queryShopCollectNumUrl(String shopKey) {
		return json("queryShopCollectNum", "shopkey=" + enc(shopKey));
	}

	/** 用户绑定的邮箱 */
	public static String SearchUserBindEmailUrl(String userKey) {
		return json("searchUserBindEmail", "userkey=" + enc(userKey));
	}

	/** 团购是否已收藏 */
	public static String QueryISGroupCollectedUrl(String userKey, String groupKey) {
		// Both keys are encoded with UTF-8 URL encoding, so a space becomes "+" and a non-ASCII
		// character becomes percent escapes.
		return json("queryGroupCollected", "userkey=" + enc(userKey) + "&groupkey=" + enc(groupKey));
	}

	/** 标记消息已读 */
	public static String UpdateNotReadNewsUrl(String macCode, String visitType) {
		// The caller's macCode travels as the mac parameter, encoded like the others.
		return json("updateNotReadNews", "mac=" + enc(macCode) + "&visittype=" + enc(visitType));
	}

	/** 退款时限 */
	public static String querRefundTimeUrl(String orderCode, String skuKey) {
		return json("queryRefundTime", "ordercode=" + enc(orderCode) + "&skukey=" + enc(skuKey));
	}

	/** 商品是否已收藏 */
	public static String queryGoodIsCollectUrl(String userKey, String goodsKey) {
		return json("queryGoodIsCollect", "userkey=" + enc(userKey) + "&goodskey=" + enc(goodsKey));
	}

	/** 点赞数 */
	public static String queryGoodsCountUrl(String type, String praiseKey) {
		return json("queryGoodsCount", "type=" + enc(type) + "&praisekey=" + enc(praiseKey));
	}

	/** 今日是否已签到 */
	public static String queryIsCheckedUrl(String type, String userKey) {
		return json("queryIsChecked", "type=" + enc(type) + "&userkey=" + enc(userKey));
	}

	/** 商家是否已收藏 */
	public static String queryShopIsCollectUrl(String userKey, String shopKey) {
		return json("queryShopIsCollect", "userkey=" + enc(userKey) + "&shopkey=" + enc(shopKey));
	}

	/** 退出登录 */
	public static String userLogoutUrl(String userKey, String secretKey) {
		// Both values pass through enc, so null becomes an empty parameter instead of the text
		// "null".
		return json("userLogout", "userkey=" + enc(userKey) + "&secretkey=" + enc(secretKey));
	}

	/** 商品是否支持配送到该地区 */
	public static String isSupportUrl(String validateType, String goodsKey, String areaKey) {
		// Three parameters are joined in this fixed order; each null value yields an empty
		// parameter.
		return json("isSupport", "validatetype=" + enc(validateType) + "&goodskey=" + enc(goodsKey)
				+ "&areakey=" + enc(areaKey));
	}

	/*================ 图片与本地路径 ================*/
	/**
	 * 网络图片的本地缓存路径，文件名取地址的 MD5。
	 */
	public static String getMainImgCacheDir(String url) {
		// The file name is the MD5 of the whole URL, so equal URLs share one cache file. A null
		// URL hashes as "" and every null URL maps to the same file.
		String name = md5(url == null ? "" : url);
		String ext = ".png";
		if (url != null) {
			// The extension is kept only when the last dot follows the last slash and spans at
			// most five characters including the dot. For example, ".jpeg" is kept, while
			// "a.jpg?x=1" (seven characters from the dot) and "dir.d/file" fall back to ".png".
			int dot = url.lastIndexOf('.');
			int slash = url.lastIndexOf('/');
			if (dot > slash && url.length() - dot <= 5) {
				ext = url.substring(dot);
			}
		}
		return MAIN_IMG_CACHE_DIR + name + ext;
	}

	/*================ 工具 ================*/
	private static String json(String name, String query) {
		// Syncing first means a property change takes effect on the very URL being built.
		syncServerUrl();
		return SERVER_URL + "json/" + name + (query == null ? "" : "?" + query);
	}

	/** 网页地址总带查询串，调用方可直接追加 "&amp;infoType=6" 等参数 */
	private static String page(String name, String query) {
		// "?" is always added. A null query becomes "client=android", but a given query replaces
		// it, so those URLs carry no client parameter.
		syncServerUrl();
		return SERVER_URL + "web/" + name + ".html?" + (query == null ? "client=android" : query);
	}

	/**
	 * Null becomes "" so no URL ever holds the text "null". UTF-8 support is required on every
	 * Java platform, so the fallback that returns the raw value is not expected to run.
	 */
	private static String enc(String value) {
		if (value == null) {
			return "";
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/**
	 * Gives 32 lowercase hex characters. Masking with 0xff makes each byte unsigned, so a byte of
	 * -1 prints as "ff" rather than as a sign-extended int. If MD5 or UTF-8 were unavailable, the
	 * decimal hashCode, which may be negative, is used instead.
	 */
	private static String md5(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] bytes = md.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			return String.valueOf(str.hashCode());
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(str.hashCode());
		}
	}

	/**
	 * Any error from the Android storage API is caught, including one thrown where that API is not
	 * available, and the JVM temp directory is used instead. Either way the result ends in
	 * "/szclient/", which the directory constants above rely on.
	 */
	private static String initRootDir() {
		File base = null;
		try {
			base = Environment.getExternalStorageDirectory();
		} catch (Throwable e) {
			base = null;
		}
		if (base == null) {
			base = new File(System.getProperty("java.io.tmpdir"));
		}
		return base.getAbsolutePath() + "/szclient/";
	}
}
