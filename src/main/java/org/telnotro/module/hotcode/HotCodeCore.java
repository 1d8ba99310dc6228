/*
 * Keeps path settings per application code and gives access to hot-deployed HTML and classes. init
 * replaces the default app path and source path with configured values when those are non-empty.
 * It then rebuilds the map with a single DEFAULT entry and runs ClassLoaderUtils.init, returning
 * false after logging if any step throws. getHtml hands off to HtmlLoader and getClass to
 * ClassLoaderUtils.forName.
 */
package org.telnotro.module.hotcode;

import java.util.HashMap;

import org.telnotro.WDK;
import org.telnotro.WDKConstant;
import org.telnotro.core.bean.WDKLogger;
import org.telnotro.module.hotcode.html.HtmlLoader;

/**
 * 代码热部署核心类
 * 1.初始化配置信息（AppPathInfo）<br>
 * 2.获取html页面（直接返回结果）<br>
 * 3.获取类<br>
 */
public class HotCodeCore {
	
	/**
	 * Key of the default application; it is upper case because lookups uppercase the code first.
	 */
	public static final String DEFAULTAPP_CODE = "DEFAULT";
	public static String DEFAULTAPP_APPPATH = "pandora/drp/standard/resource/";
	public static String DEFAULTAPP_SRCPATH = "com.nci.pandora.drp.standard.resource";
	
	private static WDKLogger logger = new WDKLogger(HotCodeCore.class.getName());
	
	//存储每个project对象的AppPathInfo<projectcode,AppPathInfo>
	private static HashMap<String, AppPathInfo> appPathMap = new HashMap<String, AppPathInfo>();
	
	/**
	 * 初始化默认项目的路径信息和类加载器
	 */
	public static boolean init() {
		//从配置文件中读取
		boolean isSuccess = true;
		try {
			String prop = null;
			prop = WDK.getPropPUB(WDKConstant.PROP_hotcode_defaultapp_apppath);
			if(null != prop && !"".equals(prop)) {
				DEFAULTAPP_APPPATH = prop;
			}
			prop = WDK.getPropPUB(WDKConstant.PROP_hotcode_defaultapp_srcpath);
			if(null != prop && !"".equals(prop)) {
				DEFAULTAPP_SRCPATH = prop;
			}
			// Cleared before re-adding, so a repeated init starts from the current settings.
			appPathMap.clear();
			AppPathInfo appinfo = new AppPathInfo();
			appinfo.setAppPath(DEFAULTAPP_APPPATH);
			appinfo.setSrcPath(DEFAULTAPP_SRCPATH);
			appPathMap.put(DEFAULTAPP_CODE, appinfo);
			
			ClassLoaderUtils.init();
		} catch(Exception ex) {
			isSuccess = false;
			logger.errorWithNoException(ex);
		}
		return isSuccess;
	}
	
	/**
	 * 获取AppPathInfo（根据默认项目）
	 * @return
	 */
	public static AppPathInfo getAppPathInfo() {
		return getAppPathInfo(DEFAULTAPP_CODE);
	}

	/**
	 * 获取AppPathInfo
	 * @param appcode
	 * @return
	 */
	public static AppPathInfo getAppPathInfo(String appcode) {
		// A null or empty code means DEFAULT. The code is uppercased, so "default" finds the
		// DEFAULT entry; an unknown code gives null.
		if(null == appcode || "".equals(appcode)) {
			appcode = DEFAULTAPP_CODE;
		}
		//全部大写
		appcode = appcode.toUpperCase();
		if(appPathMap.containsKey(appcode)) {
			return appPathMap.get(appcode);
		} else {
			return null;
		}
	}
	
	/**
	 * 获取html文件（默认区域）<br>
	 * @param htmlname
	 * @return 返回结果字符串
	 */
	public static String getHtml(String htmlname) throws Exception {
		return HtmlLoader.getHtmlLoader().loadHtml(htmlname);
	}
	
	/**
	 * 获取html文件<br>
	 * @param appcode
	 * @param htmlname
	 * @return 返回结果字符串
	 */
	public static String getHtml(String appcode, String htmlname) throws Exception {
		// Only null or empty is replaced here; the code is passed on without uppercasing.
		if(null == appcode || "".equals(appcode)) {
			appcode = DEFAULTAPP_CODE;
		}
		return HtmlLoader.getHtmlLoader().loadHtml(appcode, htmlname);
	}
	
    /**
     * 返回默认的加载器加载的对象（热部署）（默认区域）<br>
     * @param classname
     * @return
     * @throws ClassNotFoundException
     */
	public static Class<?> getClass(String classname) throws ClassNotFoundException {
		return ClassLoaderUtils.forName(classname);
	}

    /**
     * 返回默认的加载器加载的对象（热部署）<br>
     * @param appcode
     * @param classname
     * @return classname对应的Class对象
     * @throws ClassNotFoundException
     */
	public static Class<?> getClass(String appcode, String classname) throws ClassNotFoundException {
		if(null == appcode || "".equals(appcode)) {
			appcode = DEFAULTAPP_CODE;
		}
		return ClassLoaderUtils.forName(appcode, classname);
	}
}
