/*
 * Static helper entry point with no state of its own. It formats, parses and compares date-time
 * strings and reads configuration values from the maps held by WDKCore.inst. It sorts and converts
 * json-lib objects and runs action methods through BaseAction. It translates grid values through
 * the modules in WQLCore.moduleMap. It also deep-copies objects by serialization and builds file
 * names and download headers.
 */
package org.telnotro;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.telnotro.core.base.BaseAction;
import org.telnotro.core.util.uExcelUtil;
import org.telnotro.core.util.uJson;
import org.telnotro.module.wql.core.bean.ConnectBean;
import org.telnotro.module.wql.core.bean.WQLModule;
import org.telnotro.module.wql.WQLCore;

/**
 * WDK静态工具入口：系统配置读取及公共方法
 */
public class WDK
{
	/**
	 * 当前时间，格式yyyy-MM-dd HH:mm:ss
	 */
	public static String getDateTime()
	{
		return getDateTime(new Date(), WDKConstant.FORMAT_date);
	}

	/**
	 * 按yyyy-MM-dd HH:mm:ss解析时间，失败返回null
	 */
	public static Date getDateTime(String datetime)
	{
		try
		{
			// A new SimpleDateFormat is built per call because the class is not thread-safe. It is
			// lenient by default, so out-of-range fields roll over instead of failing, and text
			// after the matched pattern is ignored. A null argument throws inside the try and also
			// yields null.
			return new SimpleDateFormat(WDKConstant.FORMAT_date).parse(datetime);
		}
		catch(Exception e)
		{
			return null;
		}
	}

	public static String getDateTime(Date date, String fmt)
	{
		return new SimpleDateFormat(fmt).format(date);
	}

	/**
	 * 当前时间，格式yyyyMMddHHmmss
	 */
	public static String getSeconds()
	{
		return getDateTime(new Date(), "yyyyMMddHHmmss");
	}

	/**
	 * 时间比较：datetime晚于（不早于）compare
	 */
	public static boolean compareDateLate(String datetime, String compare)
	{
		// Plain string comparison, valid only when both values share one zero-padded layout such
		// as FORMAT_date, where lexical order equals time order. Equal strings count as late here
		// and as early below.
		return datetime.compareTo(compare) >= 0;
	}

	/**
	 * 时间比较：datetime早于（不晚于）compare
	 */
	public static boolean compareDateEarly(String datetime, String compare)
	{
		return datetime.compareTo(compare) <= 0;
	}

	/**
	 * 字符串转整数，null或空串为0
	 */
	public static int parseInt(String value)
	{
		if(value == null || "".equals(value.trim()))
		{
			return 0;
		}
		// Non-numeric text such as "1.5" throws NumberFormatException; " 42 " gives 42.
		return Integer.parseInt(value.trim());
	}

	public static String getUUID()
	{
		return uExcelUtil._getUUID();
	}

	/**
	 * Returns what WDKCore.inst.ACTION maps the key to; the three getters below read the PUB, WS
	 * and NodeParam maps the same way.
	 */
	public static String getPropAction(String key)
	{
		return WDKCore.inst.ACTION.get(key);
	}

	public static String getPropPUB(String key)
	{
		return WDKCore.inst.PUB.get(key);
	}

	public static String getPropWS(String key)
	{
		return WDKCore.inst.WS.get(key);
	}

	public static String getNodeParam(String key)
	{
		return WDKCore.inst.NodeParam.get(key);
	}

	/**
	 * 按字段值（数值优先）对JSONArray就地排序
	 */
	@SuppressWarnings("unchecked")
	public static void sortJSONArray(JSONArray jarr, final String field)
	{
		// Sorts a copy, then clears jarr and re-adds the sorted elements, so the caller's own
		// array ends up in ascending order.
		ArrayList<Object> list = new ArrayList<Object>(jarr);
		Collections.sort(list, new Comparator<Object>()
		{
			public int compare(Object o1, Object o2)
			{
				String s1 = ((JSONObject)o1).optString(field, "");
				String s2 = ((JSONObject)o2).optString(field, "");
				try
				{
					// Numeric order applies when both values parse as doubles, so "9" precedes
					// "10". Otherwise string order applies, and a missing field, read as "", sorts
					// first. Every element must be a JSONObject.
					return Double.compare(Double.parseDouble(s1), Double.parseDouble(s2));
				}
				catch(NumberFormatException e)
				{
					return s1.compareTo(s2);
				}
			}
		});
		jarr.clear();
		jarr.addAll(list);
	}

	@SuppressWarnings("rawtypes")
	public static HashMap json2map(JSONObject jo)
	{
		return uJson.resolveJsonToMap(jo.toString());
	}

	/**
	 * 调用动作方法m(request, response)，返回其结果；失败返回null
	 */
	public static Object invokeAction(String action, String method, HttpServletRequest request, HttpServletResponse response)
	{
		// Each call creates a fresh, empty anonymous BaseAction and delegates to its
		// invokeAction22.
		return new BaseAction(){}.invokeAction22(action, method, request, response);
	}

	/**
	 * 表格数据格式化：dataformat为代码模型名时按模型翻译，否则原值返回
	 */
	public static String gridFormat(ConnectBean conb, String dataformat, String value, JSONObject row, int rowIndex)
	{
		// dataformat is upper-cased before lookup, so "dept" and "DEPT" find the same module.
		WQLModule module = WQLCore.moduleMap.get(dataformat.toUpperCase());
		if(module == null)
		{
			return value;
		}
		try
		{
			String name = module.id2name(value, conb);
			// A null name or any exception from id2name keeps the raw value.
			return name == null ? value : name;
		}
		catch(Exception e)
		{
			return value;
		}
	}

	/**
	 * 深度复制（序列化），null返回null
	 */
	public static Object cloneObject(Object obj) throws Exception
	{
		if(obj == null)
		{
			return null;
		}
		// Serializes into memory and reads back a fresh object graph. Every reachable object must
		// be Serializable, or NotSerializableException propagates, and transient fields come back
		// with default values.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(bos);
		oos.writeObject(obj);
		oos.close();
		ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray()));
		return ois.readObject();
	}

	/**
	 * 文件名（不含目录及扩展名）
	 */
	public static String getFileName(String path)
	{
		String name = new File(path).getName();
		// Cuts at the first dot, so "dir/report.tar.gz" gives "report" and ".profile" gives an
		// empty string.
		int idx = name.indexOf(".");
		return idx == -1 ? name : name.substring(0, idx);
	}

	public static String getContentType(String ext)
	{
		// ext is expected without a dot and is matched case-insensitively; null, ".xls" and
		// unknown extensions give application/octet-stream.
		String e = ext == null ? "" : ext.toLowerCase();
		if("xls".equals(e) || "xlsx".equals(e)) return "application/vnd.ms-excel";
		if("doc".equals(e) || "docx".equals(e)) return "application/msword";
		if("pdf".equals(e)) return "application/pdf";
		if("zip".equals(e)) return "application/zip";
		if("txt".equals(e)) return "text/plain";
		return "application/octet-stream";
	}

	public static String encodeFileName(HttpServletRequest request, String filename) throws Exception
	{
		// URLEncoder writes spaces as "+", which becomes %20, so "my file.xls" turns into
		// "my%20file.xls". A literal "+" was already encoded as %2B and is left untouched.
		return URLEncoder.encode(filename, "UTF-8").replace("+", "%20");
	}

	/**
	 * 类路径根目录
	 */
	public static String getClassRoot()
	{
		return WDK.class.getResource("/").getPath();
	}
}
