/*
 * Static converters between JSON text, XML, maps and lists, built on two JSON libraries.
 * getJSONObject and getObject use org.json; the rest use json-lib (net.sf.json). The map and list
 * conversions turn values into strings, and resolveJsonToList reuses resolveJsonToMap for each
 * array element. No state is kept between calls.
 */
package org.telnotro.core.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONNull;
import net.sf.json.JSONSerializer;
import net.sf.json.xml.XMLSerializer;

import org.json.JSONObject;

/**
 * 封装JSON
 * 
 */
public class uJson {

	/**
	 * 字符串转换为JOSN对象
	 * 
	 * @param jsonStr
	 * @return
	 */
	public static JSONObject getJSONObject(String jsonStr) throws Exception {
		JSONObject root = new JSONObject(jsonStr.toString());
		return root;
	}

	/**
	 * Returns null both when the key is absent and when get fails for any other reason, so callers
	 * cannot tell the cases apart.
	 */
	public static Object getObject(JSONObject json, String name) {
		try {
			Object o = json.get(name);
			return o;
		}
		catch (Exception e) {
			return null;
		}
	}

	/**
	 * XML转换为JOSN对象
	 * 
	 * @param xmlString
	 * @return
	 */

	public static String xml2JSON(String xmlString) {
		XMLSerializer xmlSerializer = new XMLSerializer();
		// With type hints off the output has no type attributes.
		xmlSerializer.setTypeHintsEnabled(false);
		String finalStr = xmlSerializer.read(xmlString).toString();
		// json-lib prefixes XML attribute keys with @. This strips every @ in the whole string,
		// including any inside values.
		finalStr = finalStr.replaceAll("@", "");
		return finalStr;
	}

	/**
	 * JOSN对象转换为XML
	 * 
	 * @param jsonString
	 * @return
	 */
	public static String json2XML(String jsonString) {
		XMLSerializer xmlSerializer = new XMLSerializer();
		// Type hints are on, and arrays, objects and array elements are named a, o and e.
		xmlSerializer.setTypeHintsEnabled(true);
		xmlSerializer.setElementName("e");
		xmlSerializer.setArrayName("a");
		xmlSerializer.setObjectName("o");
		return xmlSerializer.write(JSONSerializer.toJSON(jsonString));
	}

	/**
	 * 将json转换为java对象，以键值对的方式返回形式为Map
	 * 
	 * @param json
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static HashMap resolveJsonToMap(String json) {
		// Null or empty input gives an empty map. Each top-level value becomes a string, and a
		// JSON null becomes "". Example: {"a":1,"b":null} gives a="1" and b="". Nested objects or
		// arrays become their JSON text.
		HashMap map = new HashMap();
		if (json == null || json.equals("")) {
			return map;
		}

		net.sf.json.JSONObject jo = net.sf.json.JSONObject.fromObject(json);
		@SuppressWarnings("rawtypes")
		Iterator it = jo.keys();
		String key;
		while (it.hasNext()) {
			key = (String) it.next();
			Object value = jo.get(key);
			if (value instanceof JSONNull) {
				value = "";
			}
			map.put(key, value.toString());
		}
		return map;
	}

	public static String resolveMapToJson(HashMap<String, String> map) {
		return net.sf.json.JSONObject.fromObject(map).toString();
	}

	public static String resolveListToJson(List list) {
		return JSONArray.fromObject(list).toString();
	}

	/**
	 * Each array element must be a JSON object. Every element goes through resolveJsonToMap, so
	 * all values come back as strings.
	 */
	public static List<Map> resolveJsonToList(String json) {
		JSONArray jarr = JSONArray.fromObject(json);
		List<Map> list = new ArrayList<Map>();
		int i = 0;
		while (i < jarr.size()) {
			HashMap map = resolveJsonToMap(jarr.getJSONObject(i).toString());
			list.add(map);
			i++;
		}
		return list;
	}

	/**
	 * Each element is added in its string form from getString.
	 */
	public static List<String> resolveJsonToStringList(String json) {
		JSONArray jarr = JSONArray.fromObject(json);
		List<String> list = new ArrayList<String>();
		int i = 0;
		while (i < jarr.size()) {
			list.add(jarr.getString(i));
			++i;
		}
		return list;
	}
}
