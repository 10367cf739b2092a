/*
 * Builds request XML as plain strings. Every public builder runs the same sequence. begin writes
 * the declaration, the opening request tag, module and method. The builder then appends its params
 * block, using element for single values and item for each list entry. Finally end appends
 * optional coordinates and paging bounds, closes the request and returns the text. The order
 * builders share cartItem, remark and orderParams so their list entries and address fields use the
 * same tag names in the same order. They read CommonApplication.USER_KEY and
 * CommonApplication.baseLocation at call time.
 */
package com.norsalia.sz.client.common;

import android.widget.EditText;

import com.norsalia.sz.client.activity.mainpage.shopping.model.OrderSureDiscountModel;
import com.norsalia.sz.client.activity.mainpage.shopping.model.OrderSureGoodsModel;
import com.norsalia.sz.client.activity.mainpage.shopping.model.OrderSureModel;
import com.norsalia.sz.client.activity.mainpage.shopping.model.OrderSureShopModel;
import com.norsalia.sz.client.activity.mainpage.shopping.model.ShoppingCartGoodsModel;
import com.norsalia.sz.client.activity.mainpage.user.model.GoodsInfoModel;
import com.norsalia.sz.client.activity.mainpage.user.model.UserAddressModel;
import com.norsalia.sz.client.model.HeadModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 组装请求报文。所有报文同一个外壳：
 *
 * <pre>
 * &lt;?xml version="1.0" encoding="UTF-8"?&gt;
 * &lt;request&gt;
 * 	&lt;module&gt;模块名&lt;/module&gt;
 * 	&lt;method&gt;接口名&lt;/method&gt;
 * 	&lt;params&gt;
 * 		&lt;KEY&gt;VALUE&lt;/KEY&gt; ...                 每个参数一个元素，参数名即标签名
 * 		&lt;list&gt;&lt;item&gt;...&lt;/item&gt;&lt;/list&gt;     仅特殊报文：列表，字段标签小写
 * 	&lt;/params&gt;
 * 	&lt;longitude&gt;..&lt;/longitude&gt;&lt;latitude&gt;..&lt;/latitude&gt;   带位置时：当前定位，无定位用默认坐标
 * 	&lt;from&gt;1&lt;/from&gt;&lt;to&gt;15&lt;/to&gt;                      分页时（从 1 开始，含两端）
 * &lt;/request&gt;
 * </pre>
 *
 * 文本都做 XML 转义；参数值为 null 时写空元素。
 */
public class XmlUtils {

	/**
	 * Written once by begin; the trailing newline puts the request element on its own line.
	 */
	private static final String HEAD = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";

	/**
	 * 通用报文。
	 *
	 * @param headModel    模块名、接口名
	 * @param params       参数（值可为 String、int、double 等，一律转成文本）
	 * @param withLocation 是否带经纬度
	 * @param withParams   是否写 &lt;params&gt;
	 * @param fromNum      分页起始（从 1 开始），null 不分页
	 * @param toNum        分页结束（含），null 不分页
	 */
	public static String createXML(HeadModel headModel, Map<String, Object> params, boolean withLocation,
			boolean withParams, String fromNum, String toNum) {
		StringBuilder sb = begin(headModel);
		// When withParams is false no params element is written at all; when it is true with a
		// null map, an empty params pair is still written.
		if (withParams) {
			sb.append("\t<params>\n");
			if (params != null) {
				// Keys become tag names verbatim and only values are escaped, so each key must
				// already be a valid XML element name. Entries follow the map's iteration order,
				// so a LinkedHashMap keeps the caller's order.
				for (Map.Entry<String, Object> entry : params.entrySet()) {
					// Depth 2 nests each parameter inside params. For example, key page with value
					// 3 gives two tabs then <page>3</page>.
					element(sb, 2, entry.getKey(), entry.getValue());
				}
			}
			sb.append("\t</params>\n");
		}
		// Paging bounds are passed through as text; each one may be null on its own and is then
		// omitted.
		return end(sb, withLocation, fromNum, toNum);
	}

	/**
	 * 预下单（确认订单页数据）。
	 * <pre>
	 * &lt;params&gt;
	 * 	&lt;userkey/&gt;
	 * 	&lt;list&gt;&lt;item&gt;
	 * 		&lt;shopkey/&gt;&lt;cartcode/&gt;&lt;goodskey/&gt;&lt;skukey/&gt;&lt;num/&gt;&lt;price/&gt;
	 * 	&lt;/item&gt;...&lt;/list&gt;
	 * &lt;/params&gt;
	 * </pre>
	 * 每件商品一个 item，按店铺顺序；cartcode 为空表示立即购买（不在购物车里）；price 为购买价。
	 * 带位置。
	 */
	public static String createReadyOrderXml(HeadModel headModel,
			Map<String, ArrayList<ShoppingCartGoodsModel>> goodsMap) {
		// Delegates with a null group key, so neither tradetype nor groupkey is written.
		return createReadyOrderXml(headModel, goodsMap, null);
	}

	/**
	 * 团购的预下单：同上，params 里另有 &lt;tradetype&gt;1&lt;/tradetype&gt;&lt;groupkey/&gt;（groupkey 为 null 时即普通预下单）。
	 */
	public static String createReadyOrderXml(HeadModel headModel,
			Map<String, ArrayList<ShoppingCartGoodsModel>> goodsMap, String groupkey) {
		StringBuilder sb = begin(headModel);
		sb.append("\t<params>\n");
		element(sb, 2, "userkey", CommonApplication.USER_KEY);
		// The group fields come right after userkey and before the list; tradetype is always 1
		// here.
		if (groupkey != null) {
			element(sb, 2, "tradetype", 1);
			element(sb, 2, "groupkey", groupkey);
		}
		sb.append("\t\t<list>\n");
		if (goodsMap != null) {
			for (Map.Entry<String, ArrayList<ShoppingCartGoodsModel>> entry : goodsMap.entrySet()) {
				// A shop whose goods list is null adds no items, and the loop goes on to the next
				// shop.
				if (entry.getValue() == null) {
					continue;
				}
				for (ShoppingCartGoodsModel goods : entry.getValue()) {
					// The map key is used as the shop key and takes priority over the shop key
					// stored on the goods; cartItem falls back to the goods' own key only when the
					// map key is null.
					Map<String, Object> item = cartItem(entry.getKey(), goods);
					item(sb, item);
				}
			}
		}
		sb.append("\t\t</list>\n");
		sb.append("\t</params>\n");
		// Ready-order requests always carry coordinates and never carry paging bounds.
		return end(sb, true, null, null);
	}

	/**
	 * 查询限购。
	 * <pre>
	 * &lt;params&gt;
	 * 	&lt;userkey/&gt;
	 * 	&lt;list&gt;&lt;item&gt;&lt;goodskey/&gt;&lt;goodsnum/&gt;&lt;/item&gt;...&lt;/list&gt;
	 * &lt;/params&gt;
	 * </pre>
	 */
	public static String createQueryGoodsLimitXml(HeadModel headModel, ArrayList<GoodsInfoModel> goodsInfoModels) {
		StringBuilder sb = begin(headModel);
		sb.append("\t<params>\n");
		element(sb, 2, "userkey", CommonApplication.USER_KEY);
		sb.append("\t\t<list>\n");
		// A null goods list still produces an empty list element.
		if (goodsInfoModels != null) {
			for (GoodsInfoModel goods : goodsInfoModels) {
				// LinkedHashMap keeps goodskey before goodsnum in the output.
				Map<String, Object> item = new LinkedHashMap<String, Object>();
				item.put("goodskey", goods.getGoodsKey());
				item.put("goodsnum", goods.getGoodsNum());
				item(sb, item);
			}
		}
		sb.append("\t\t</list>\n");
		sb.append("\t</params>\n");
		// The limit query is sent without coordinates.
		return end(sb, false, null, null);
	}

	/**
	 * 修改购物车。flag 0：删除列出的商品；1：按列出的数量保存。
	 * <pre>
	 * &lt;params&gt;
	 * 	&lt;userkey/&gt;&lt;flag/&gt;
	 * 	&lt;list&gt;&lt;item&gt;
	 * 		&lt;shopkey/&gt;&lt;cartcode/&gt;&lt;goodskey/&gt;&lt;skukey/&gt;&lt;num/&gt;&lt;price/&gt;
	 * 	&lt;/item&gt;...&lt;/list&gt;
	 * &lt;/params&gt;
	 * </pre>
	 */
	public static String createEditShoppingCartXml(HeadModel headModel, List<ShoppingCartGoodsModel> goodsModels,
			int flag) {
		StringBuilder sb = begin(headModel);
		sb.append("\t<params>\n");
		element(sb, 2, "userkey", CommonApplication.USER_KEY);
		// The flag is written as given and is not checked against the 0 and 1 values.
		element(sb, 2, "flag", flag);
		sb.append("\t\t<list>\n");
		if (goodsModels != null) {
			for (ShoppingCartGoodsModel goods : goodsModels) {
				// Passing the goods' own shop key means each item's shopkey is exactly
				// getShopKey(); if that is null the element is empty.
				item(sb, cartItem(goods.getShopKey(), goods));
			}
		}
		sb.append("\t\t</list>\n");
		sb.append("\t</params>\n");
		return end(sb, false, null, null);
	}

	/**
	 * 提交订单（团购等，商品取自购物车商品）。
	 * <pre>
	 * &lt;params&gt;
	 * 	&lt;userkey/&gt;&lt;totalmoney/&gt;&lt;ordertype/&gt;&lt;tradetype/&gt;&lt;groupkey/&gt;
	 * 	地址：&lt;addresskey/&gt;&lt;username/&gt;&lt;userphone/&gt;&lt;provicekey/&gt;&lt;citykey/&gt;&lt;areakey/&gt;
	 * 	      &lt;address/&gt;&lt;addresslatitude/&gt;&lt;addresslongitude/&gt;
	 * 	&lt;list&gt;&lt;item&gt;
	 * 		&lt;shopkey/&gt;&lt;cartcode/&gt;&lt;goodskey/&gt;&lt;skukey/&gt;&lt;num/&gt;&lt;price/&gt;
	 * 		&lt;activitygoodsid/&gt;&lt;remark/&gt;&lt;activityshopid/&gt;&lt;typesign/&gt;&lt;dismoney/&gt;
	 * 	&lt;/item&gt;...&lt;/list&gt;
	 * &lt;/params&gt;
	 * </pre>
	 * 每件商品一个 item；remark（店铺留言）与优惠字段按店铺重复写在该店每件商品上，这里优惠为空。
	 */
	public static String createAddOrderInfoXML(HeadModel headModel,
			Map<String, ArrayList<ShoppingCartGoodsModel>> goodsMap, String totalMoney, int orderType,
			int tradeType, String groupKey, UserAddressModel addressModel, Map<String, EditText> remarkMap,
			boolean withLocation) {
		StringBuilder sb = begin(headModel);
		sb.append("\t<params>\n");
		// orderParams writes userkey, amount, order and trade type, group key and the nine address
		// fields, always in the same order and before the list.
		orderParams(sb, totalMoney, orderType, tradeType, groupKey, addressModel);
		sb.append("\t\t<list>\n");
		if (goodsMap != null) {
			for (Map.Entry<String, ArrayList<ShoppingCartGoodsModel>> entry : goodsMap.entrySet()) {
				if (entry.getValue() == null) {
					continue;
				}
				// The remark is looked up once per shop and repeated on each of that shop's items.
				// A missing map, key or field gives an empty string.
				String remark = remark(remarkMap, entry.getKey());
				for (ShoppingCartGoodsModel goods : entry.getValue()) {
					Map<String, Object> item = cartItem(entry.getKey(), goods);
					// These fields are put after cartItem's six, so LinkedHashMap insertion order
					// places them after price in the XML.
					item.put("activitygoodsid", goods.getPricemarkkey());
					item.put("remark", remark);
					// An empty string and null produce the same output here, an empty open and
					// close tag pair.
					item.put("activityshopid", "");
					item.put("typesign", "");
					item.put("dismoney", "");
					item(sb, item);
				}
			}
		}
		sb.append("\t\t</list>\n");
		sb.append("\t</params>\n");
		return end(sb, withLocation, null, null);
	}

	/**
	 * 提交订单（商品取自确认订单页返回的店铺/商品）。标签同 {@link #createAddOrderInfoXML}：
	 * item 的 num 取 skunum，price 取 discountprice，cartcode 为空；店铺选中的优惠
	 * （discountMap 按 shopkey）写 activityshopid / typesign / dismoney。
	 */
	public static String createAddOrderInfoXML1(HeadModel headModel, OrderSureModel orderSureModel, int orderType,
			int tradeType, String groupKey, UserAddressModel addressModel, Map<String, EditText> remarkMap,
			boolean withLocation, Map<String, OrderSureDiscountModel> discountMap) {
		StringBuilder sb = begin(headModel);
		sb.append("\t<params>\n");
		// A null model still builds a request, with an empty totalmoney and an empty list.
		orderParams(sb, orderSureModel == null ? "" : orderSureModel.getTotalamount(), orderType, tradeType,
				groupKey, addressModel);
		sb.append("\t\t<list>\n");
		if (orderSureModel != null && orderSureModel.getOrderShopModels() != null) {
			for (OrderSureShopModel shop : orderSureModel.getOrderShopModels()) {
				String shopKey = shop.getShopkey();
				String remark = remark(remarkMap, shopKey);
				// The discount is looked up per shop. A null map or a shop missing from it leaves
				// all three discount fields empty on that shop's items.
				OrderSureDiscountModel discount = discountMap == null ? null : discountMap.get(shopKey);
				// The remark and discount are computed first, but a shop with a null goods list
				// writes no items.
				if (shop.getOrderSureGoodsModels() == null) {
					continue;
				}
				for (OrderSureGoodsModel goods : shop.getOrderSureGoodsModels()) {
					Map<String, Object> item = new LinkedHashMap<String, Object>();
					item.put("shopkey", shopKey);
					// Items built from the confirm-order model never carry a cart code.
					item.put("cartcode", "");
					item.put("goodskey", goods.getGoodskey());
					item.put("skukey", goods.getSkukey());
					// The quantity comes from skunum and the price from discountprice, not from
					// the cart fields that cartItem uses.
					item.put("num", goods.getSkunum());
					item.put("price", goods.getDiscountprice());
					item.put("activitygoodsid", goods.getActivitygoodsid());
					item.put("remark", remark);
					item.put("activityshopid", discount == null ? "" : discount.getActivityshopid());
					item.put("typesign", discount == null ? "" : discount.getTypesign());
					item.put("dismoney", discount == null ? "" : discount.getDismoney());
					item(sb, item);
				}
			}
		}
		sb.append("\t\t</list>\n");
		sb.append("\t</params>\n");
		return end(sb, withLocation, null, null);
	}

	/*================ 内部 ================*/

	private static StringBuilder begin(HeadModel headModel) {
		// A null head model still yields a request, with empty module and method elements.
		StringBuilder sb = new StringBuilder(HEAD);
		sb.append("<request>\n");
		element(sb, 1, "module", headModel == null ? null : headModel.getModule());
		element(sb, 1, "method", headModel == null ? null : headModel.getMethod());
		return sb;
	}

	private static String end(StringBuilder sb, boolean withLocation, String fromNum, String toNum) {
		if (withLocation) {
			// Coordinates start at the defaults and are replaced only when a location exists, so a
			// location request always contains both elements.
			double longitude = XFJYUtils.DEFAULT_LNG;
			double latitude = XFJYUtils.DEFAULT_LAT;
			if (CommonApplication.baseLocation != null) {
				longitude = CommonApplication.baseLocation.getLongitude();
				latitude = CommonApplication.baseLocation.getLatitude();
			}
			element(sb, 1, "longitude", longitude);
			element(sb, 1, "latitude", latitude);
		}
		if (fromNum != null) {
			element(sb, 1, "from", fromNum);
		}
		if (toNum != null) {
			element(sb, 1, "to", toNum);
		}
		// The closing tag gets no trailing newline.
		sb.append("</request>");
		return sb.toString();
	}

	/** 订单公共参数 */
	private static void orderParams(StringBuilder sb, String totalMoney, int orderType, int tradeType,
			String groupKey, UserAddressModel address) {
		element(sb, 2, "userkey", CommonApplication.USER_KEY);
		element(sb, 2, "totalmoney", totalMoney);
		element(sb, 2, "ordertype", orderType);
		element(sb, 2, "tradetype", tradeType);
		element(sb, 2, "groupkey", groupKey);
		// With a null address every address element is still written, each one empty.
		element(sb, 2, "addresskey", address == null ? null : address.getAddressKey());
		element(sb, 2, "username", address == null ? null : address.getUserName());
		element(sb, 2, "userphone", address == null ? null : address.getUserPhone());
		element(sb, 2, "provicekey", address == null ? null : address.getProviceKey());
		element(sb, 2, "citykey", address == null ? null : address.getCityKey());
		element(sb, 2, "areakey", address == null ? null : address.getAreaKey());
		element(sb, 2, "address", address == null ? null : address.getUserAddress());
		element(sb, 2, "addresslatitude", address == null ? null : address.getLatitude());
		element(sb, 2, "addresslongitude", address == null ? null : address.getLongitude());
	}

	/** 购物车商品的公共字段 */
	private static Map<String, Object> cartItem(String shopKey, ShoppingCartGoodsModel goods) {
		// The field order is fixed as shopkey, cartcode, goodskey, skukey, num, price; callers
		// that add fields place them after price.
		Map<String, Object> item = new LinkedHashMap<String, Object>();
		// An explicit shop key wins; otherwise the goods' own shop key is used.
		item.put("shopkey", shopKey != null ? shopKey : goods.getShopKey());
		item.put("cartcode", goods.getCartcode());
		item.put("goodskey", goods.getGoodskey());
		item.put("skukey", goods.getSkuKey());
		item.put("num", goods.getNum());
		item.put("price", goods.getGoodspice());
		return item;
	}

	private static String remark(Map<String, EditText> remarkMap, String shopKey) {
		// Returns an empty string instead of null, so callers can put the result straight into an
		// item.
		if (remarkMap == null || shopKey == null) {
			return "";
		}
		EditText editText = remarkMap.get(shopKey);
		if (editText == null || editText.getText() == null) {
			return "";
		}
		// Trimmed, so a remark of only spaces becomes an empty element.
		return editText.getText().toString().trim();
	}

	/**
	 * The item tags sit three tabs deep and their fields four, one level inside list.
	 */
	private static void item(StringBuilder sb, Map<String, Object> fields) {
		sb.append("\t\t\t<item>\n");
		for (Map.Entry<String, Object> field : fields.entrySet()) {
			element(sb, 4, field.getKey(), field.getValue());
		}
		sb.append("\t\t\t</item>\n");
	}

	private static void element(StringBuilder sb, int indent, String tag, Object value) {
		// Indentation is tabs only, one per depth level.
		for (int i = 0; i < indent; i++) {
			sb.append('\t');
		}
		sb.append('<').append(tag).append('>');
		// A null value still writes both tags with nothing between them, for example
		// <groupkey></groupkey>; the tag name itself is never escaped.
		if (value != null) {
			sb.append(escape(String.valueOf(value)));
		}
		sb.append("</").append(tag).append(">\n");
	}

	/** XML 转义 */
	public static String escape(String text) {
		// Null is treated like an empty string.
		if (text == null) {
			return "";
		}
		// The capacity starts at the input length and grows as entities are substituted. For
		// example, a<b & c becomes a&lt;b &amp; c.
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// All five predefined XML entities are replaced; every other character passes through
			// unchanged.
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&apos;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
