package org.telnotro.module.hotcode.html;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;

import org.telnotro.WDKCore;
import org.telnotro.module.hotcode.HotCodeCore;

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
	 * Templates without an explicit app are looked up under the default app.
	 */
	public String loadHtml(String htmlname) throws Exception{
		return loadHtml(HotCodeCore.DEFAULTAPP_CODE, htmlname);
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
		// Apps are those HotCodeCore knows (codes in upper case); each gets its template cache on
		// first use. An unknown app throws at once, a template not yet cached goes to findHtml.
		appname = (appname == null || "".equals(appname)) ? HotCodeCore.DEFAULTAPP_CODE : appname.toUpperCase();
		if(!htmlMap.containsKey(appname) && HotCodeCore.getAppPathInfo(appname) != null){
			htmlMap.put(appname, new HashMap<String, String>());
		}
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
	
	/**
	 * 读取应用目录（web根目录下）中的htmlname.html，并缓存
	 */
	protected String findHtml(String appname, String htmlname)
			throws HtmlNotFoundException {
		File f = new File(WDKCore.inst.WEB_PATH, HotCodeCore.getAppPathInfo(appname).getAppPath() + htmlname + ".html");
		if(!f.isFile()){
			throw new HtmlNotFoundException(htmlname);
		}
		try{
			String html = new String(Files.readAllBytes(f.toPath()), "UTF-8");
			htmlMap.get(appname).put(htmlname, html);
			return html;
		}catch(IOException e){
			throw new HtmlNotFoundException(htmlname);
		}
	}
	
}
