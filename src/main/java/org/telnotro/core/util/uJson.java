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
		// With type hints off, values keep no declared type, so numbers and booleans may come back
		// as strings.
		xmlSerializer.setTypeHintsEnabled(false);
		String finalStr = xmlSerializer.read(xmlString).toString();
		// Every "@" is removed from the output, including any inside values, not only the
		// attribute markers.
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
		xmlSerializer.setTypeHintsEnabled(true);
		// The element, array and object names set here fix the tag names that json2XML writes for
		// unnamed values.
		xmlSerializer.setElementName("e");
		xmlSerializer.setArrayName("a");
		xmlSerializer.setObjectName("o");
		return xmlSerializer.write(JSONSerializer.toJSON(jsonString));
	}

	/**
	 * 将json转换为java对象，以键值对的方式返回形式为Map
	 * 
	 * @param paramString
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static HashMap resolveJsonToMap(String paramString) {
		HashMap localHashMap = new HashMap();
		// Null or empty input gives an empty map.
		if (paramString == null || paramString.equals("")) {
			return localHashMap;
		}

		net.sf.json.JSONObject localJSONObject = net.sf.json.JSONObject.fromObject(paramString);
		@SuppressWarnings("rawtypes")
		Iterator localIterator = localJSONObject.keys();
		String str;
		while (localIterator.hasNext()) {
			str = (String) localIterator.next();
			Object localObject = localJSONObject.get(str);
			// JSON null becomes "" and every other value is stored as its toString(), so nested
			// objects become JSON text.
			if (localObject instanceof JSONNull) {
				localObject = "";
			}
			localHashMap.put(str, localObject.toString());
		}
		return localHashMap;
	}

	public static String resolveMapToJson(HashMap<String, String> paramHashMap) {
		net.sf.json.JSONObject localJSONObject = net.sf.json.JSONObject.fromObject(paramHashMap);
		return localJSONObject.toString();
	}

	public static String resolveListToJson(List paramList) {
		JSONArray localJSONArray = JSONArray.fromObject(paramList);
		return localJSONArray.toString();
	}

	public static List<Map> resolveJsonToList(String paramString) {
		JSONArray localJSONArray = JSONArray.fromObject(paramString);
		List<Map> localArrayList = new ArrayList<Map>();
		int i = 0;
		while (i < localJSONArray.size()) {
			// Each array element must be a JSON object; all its values are flattened to strings as
			// in resolveJsonToMap.
			HashMap localHashMap = resolveJsonToMap(localJSONArray.getJSONObject(i).toString());
			localArrayList.add(localHashMap);
			i++;
		}
		return localArrayList;
	}

	public static List<String> resolveJsonToStringList(String paramString) {
		JSONArray localJSONArray = JSONArray.fromObject(paramString);
		List<String> localArrayList = new ArrayList<String>();
		int i = 0;
		while (i < localJSONArray.size()) {
			localArrayList.add(localJSONArray.getString(i));
			++i;
		}
		return localArrayList;
	}
}
