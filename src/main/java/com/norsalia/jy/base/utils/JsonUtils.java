/*
 * Reads one named field from a JSON object string as text, through a lazily created shared
 * instance.
 */
package com.norsalia.jy.base.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON解析工具
 * 
 */
public class JsonUtils {

	public static JsonUtils jsonUtils;

	/**
	 * 单例模式，获取实例
	 * 
	 * @return JsonUtils实例
	 */
	public static JsonUtils getInstance() {
		// The first call creates the instance and later calls return that same object, as long as
		// the public field is not reassigned.
		if (jsonUtils == null)
			jsonUtils = new JsonUtils();
		return jsonUtils;
	}

	/**
	 * 利用org.json解析json数据
	 * 
	 * @param jsonStr
	 *            json编码的字符串
	 * @param parserName
	 *            json字符串中的字段名
	 * @return 解析后的对应字段的字符串
	 */
	public String parserJson(String jsonStr, String parserName) {
		try {
			JSONObject jObject = new JSONObject(jsonStr);
			// A missing key and an explicit JSON null both give null, so callers cannot tell them
			// apart.
			if (jObject.isNull(parserName)) {
				return null;
			}
			return jObject.getString(parserName);
		} catch (JSONException e) {
			// Malformed text, or text that is not a JSON object, ends here and falls through to
			// return null.
			e.printStackTrace();
		}
		return null;
	}  

}
