package org.telnotro.module.hotcode.html;

import java.util.HashMap;

import org.telnotro.module.hotcode.exception.AppNotFoundException;
import org.telnotro.module.hotcode.exception.HtmlNotFoundException;

/**
 * 模板加载
 * @Title:        HtmlLoader
 * @Description:  模板加载
 */
public class HtmlLoader {

	private static HtmlLoader htmlLoader = null;
	
	private static HashMap<String, HashMap<String, String>> htmlMap = new HashMap<String, HashMap<String, String>>();
	
	/**
	 * Lazily creates the single loader; synchronized so concurrent first calls cannot build two
	 * instances. The template cache is static, so every instance shares it anyway.
	 */
	public static synchronized HtmlLoader getHtmlLoader(){
		if(htmlLoader==null){
			htmlLoader = new HtmlLoader();
		}
		return htmlLoader;
	}
	
	/**
	 * Templates without an explicit app are looked up under the "default" app key.
	 */
	public String loadHtml(String htmlname) throws Exception{
		return loadHtml("default", htmlname);
	}
	
	/**
	 * 加载模板
	 * @param appname
	 * @param htmlname
	 * @return
	 * @throws AppNotFoundException
	 * @throws HtmlNotFoundException
	 */
	public String loadHtml(String appname, String htmlname) throws AppNotFoundException,HtmlNotFoundException{
		// An app name that is absent from the cache throws at once. A known app with an unknown
		// template falls through to findHtml instead.
		if(htmlMap.containsKey(appname)){
			HashMap<String, String> map = htmlMap.get(appname);
			if(map.containsKey(htmlname)){
				return map.get(htmlname);
			}else{
				return findHtml(appname, htmlname);
			}
		}else{
			throw new AppNotFoundException(appname);
		}
	}
	
	protected String findHtml(String appname, String htmlname)
			throws HtmlNotFoundException {
		return "";
	}
	
}
