/*
 * Serves page requests: doPost hands off to doGet, which sends the user to the theme's login page
 * when no name parameter is given, to the error page when WDKCore.inst is not running, and
 * otherwise to doRoute. doRoute resolves the appname parameter through HotCodeCore; in release
 * mode it fetches the page's HTML from HotCodeCore and writes it through the shared BaseAction,
 * and in other modes it forwards to the page's .html file under the app path. Failures inside
 * doRoute are logged and the stack trace becomes the response body.
 */
package org.telnotro.channel;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.telnotro.WDKConstant;
import org.telnotro.WDKCore;
import org.telnotro.core.base.BaseAction;
import org.telnotro.core.bean.WDKLogger;
import org.telnotro.module.hotcode.AppPathInfo;
import org.telnotro.module.hotcode.HotCodeCore;

/**
 * forward跳转通道
 */
public class ForwardChannel  extends HttpServlet{
	private static final long serialVersionUID = -4609300004573649588L;
	public static WDKLogger logger = new WDKLogger(ForwardChannel.class.getName());
	/**
	 * One anonymous BaseAction instance shared by all requests, used only by print to reach
	 * _PRINT.
	 */
	private static BaseAction baseAction = new BaseAction(){}; 
	protected void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		//设置中文过滤
		request.setCharacterEncoding("UTF-8");
		String name = request.getParameter("name");//获取页面名称
		if(WDKCore.inst.isRunning){//如果WDK运行正常
			if(name==null||"".equals(name)){//如果未传入name参数
				/**
				 * 归一化调转代码
				 */
				String theme = WDKCore.inst.THEME;//指定登录主题
				// An unset or empty theme falls back to "default"; with WDK_ROOT "/wdk" that gives
				// "/wdk/frame/default/login.jsp".
				if(theme==null||"".equals(theme))
					theme = "default";
				String url = WDKCore.inst.WDK_ROOT + "/frame/" + theme + "/login.jsp";
				goPage(request, response, url);
			}else{//否则进入正常路由操作
				doRoute(request, response, name);
			}
		}else{//如果WDK运行异常
			String url = WDKCore.inst.WDK_ROOT + "/module/public/error.jsp";
			goPage(request, response, url);
		}
	}
    protected void doPost(HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException {
    	this.doGet(request, response);
    }
    /**
     * 跳转到指定页面
     * @param request
     * @param response
     * @param url
     * @throws ServletException
     * @throws IOException
     */
    private void goPage(HttpServletRequest request, HttpServletResponse response, String url) throws ServletException, IOException{
    	// forward needs a response that is not yet committed; the target page then produces the
    	// whole response.
    	request.getRequestDispatcher(url).forward(request, response);
    }
    /**
     * 路由操作，根据不同的运行模式调转到不同页面
     * 1、正式模式（0）：获取正式页面代码，直接输出
     * 2、其他模式：直接跳转到页面
     * @param request
     * @param response
     * @param name
     */
    private void doRoute(HttpServletRequest request, HttpServletResponse response, String name){
    	try {
    		// Plain text is the default so stack traces written by the catch read as text; release
    		// mode switches to text/html before printing the page.
    		response.setContentType("text/plain");
    		response.setCharacterEncoding("UTF-8");
			request.setCharacterEncoding("UTF-8");
			String appname = request.getParameter("appname");//应用拼音名称
			AppPathInfo appPath = HotCodeCore.getAppPathInfo(appname);
			if(appPath==null)
				throw new Exception("无效的应用名："+appname);//为了捕获异常所做的代码
			if(name==null){//如果未传入name参数
				logger.error("Forward通道name参数未定义");
				throw new Exception("Forward通道name参数未定义");//为了捕获异常所做的代码
			}
			if(!WDKConstant.RUNTYPE_Release.equals(WDKCore.inst.RUNTYPE)){//如果不是正式模式，则表示为测试模式或开发模式
				// App path and name are joined with no separator, so the app path must end with
				// one: "/apps/demo/" and name "index" give "/apps/demo/index.html".
				String url = appPath.getAppPath() + name + ".html";
				goPage(request,response, url);//直接跳转到对应html服务器文件即可
			}else{//正式模式需要获取html代码，后迅速转发
				response.setContentType("text/html");
				print(request,response, HotCodeCore.getHtml(appname, name));//直接导出页面代码
			}
		} catch (Exception e) {
			 // Any failure in this method, including an unknown appname, lands here; it is logged
			 // and the full stack trace is written as the response body instead of being rethrown
			 // to the container.
			 logger.errorWithNoException("【WDK】-【FRAME】：系统运行异常，action="+name+"    错误原因："+e.toString());	
			 try {
				 //错误消息
				PrintWriter out = response.getWriter();
				out.print(ExceptionUtils.getFullStackTrace(e));
			 } catch (IOException e1) {
				e1.printStackTrace();
			 }
		}
    }
    private String testhtml(){
    	StringBuffer sb = new StringBuffer();
    	sb.append("<!DOCTYPE html>");
    	sb.append("<html>");
    	sb.append("<head>");
    	sb.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />");
    	sb.append("<script type=\"text/javascript\" src=\"wdk/core/js/wdk_bs.js\"></script>");
    	sb.append("<title>数据模型使用示例</title>");
    	sb.append("<script type=\"text/javascript\">");
    	sb.append(" var hashes = window.location.href.slice(window.location.href.indexOf('?') + 1).split('&');");
    	sb.append(" for(var i = 0; i < hashes.length; i++){");
    	sb.append(" \tvar hash = hashes[i].split('=');");
    	sb.append(" \talert(hash[0]+'='+hash[1]);");
    	sb.append(" }");
    	sb.append("</script>");
    	sb.append("</head>");
    	sb.append("<body style=\"padding:10px;margin:0px;\">  ");
    	sb.append("\t\t<button type=\"button\" class=\"btn btn-default\" onclick=\"alert(1)\">（默认样式）Default</button>");
    	sb.append("</body>");
    	sb.append("</html>");
    	return sb.toString();
    }
    /**
     * 框架输出页面
     * @param request
     * @param response
     * @param outstr
     */
    private void print(HttpServletRequest request,HttpServletResponse response, String outstr){
    	try {
    		// A null page becomes an empty string so _PRINT always gets text; exceptions from
    		// printing are logged and swallowed, which can leave the response empty.
    		if(outstr==null) outstr="";
			logger.debug("框架输出："+outstr);
			baseAction._PRINT(request, response, null, outstr);
    	} catch (Exception e1) {
    		logger.errorWithNoException(e1);
		} 
    }
}
