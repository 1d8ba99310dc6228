/*
 * Runs business methods named by request parameters: action selects a class under the app's source
 * package, method a public method on it taking a WDKContext. doGet marks the current
 * WDKEnvironment as a servlet environment and initializes it, then sends the user to the login
 * page when action is absent, to the error page when WDKCore.inst is not running, and otherwise to
 * doRoute. doRoute builds the class name, may start a LogEye trace, fills a WDKContext and runs
 * the method through a WFContainer handed to JBPMUtil.execute. Replies are the method's printed
 * output or a JSON object with code, desc, total and rows.
 */
package org.telnotro.channel;

import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.telnotro.WDKConstant;
import org.telnotro.WDKCore;
import org.telnotro.core.base.BaseAction;
import org.telnotro.core.bean.WDKContext;
import org.telnotro.core.bean.WDKEnvironment;
import org.telnotro.core.bean.WDKLogger;
import org.telnotro.core.exception.BusiException;
import org.telnotro.module.hotcode.AppPathInfo;
import org.telnotro.module.hotcode.HotCodeCore;
import org.telnotro.module.logeye.LogEye;
import org.telnotro.module.logeye.bean.LogEyeTraceBean;
import org.telnotro.module.wf.engine.JBPMUtil;
import org.telnotro.module.wf.engine.core.bean.WFContainer;

/**
 * 热代码通道
 */
public class HotCodeChannel  extends HttpServlet{
	private static final long serialVersionUID = -4609300004573649588L;
	public static WDKLogger logger = new WDKLogger(HotCodeChannel.class.getName());
	/**
	 * One anonymous BaseAction instance shared by all requests, used only by print to reach
	 * _PRINT.
	 */
	private static BaseAction baseAction = new BaseAction(){}; 
	protected void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		/**
		 * WDK环境设置
		 */
		WDKEnvironment wdkEnv =  WDKEnvironment.getCurrentWDKEnvironment();
		// The type is set before init so initialization sees it; doRoute later fetches this same
		// environment with getCurrentWDKEnvironment and relies on that setup.
		wdkEnv.setEnvType(WDKEnvironment.WDKENV_TYPE_SERVLET);
		/**
		 * 执行初始化环节
		 */
		wdkEnv.init();
		//设置中文过滤
		request.setCharacterEncoding("UTF-8");
		String action = request.getParameter("action");//获取动作ID
		String method = request.getParameter("method");//获取方法名称
		if(WDKCore.inst.isRunning){//如果WDK运行正常
			if(action==null||"".equals(action)){//如果未传入action参数
				/**
				 * 归一化调转代码
				 */
				String theme = WDKCore.inst.THEME;//指定登录主题
				// An unset or empty theme falls back to "default", giving WDK_ROOT +
				// "/frame/default/login.jsp".
				if(theme==null||"".equals(theme))
					theme = "default";
				String url = WDKCore.inst.WDK_ROOT + "/frame/" + theme + "/login.jsp";
				goPage(request, response, url);
			}else{//否则进入正常路由操作
				doRoute(request, response, action, method);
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
    	request.getRequestDispatcher(url).forward(request, response);
    }
    
    
    /**
     * Maps each parameter name to its first value only, since getParameter returns the first of
     * several; a query of id=1&id=2 yields id="1".
     */
    public HashMap<String,String> _getParameterMap(HttpServletRequest request,HttpServletResponse response){
		HashMap<String,String> param = new HashMap<String,String>();
		Enumeration<String> names = request.getParameterNames();
		while(names.hasMoreElements()){
			String pname = names.nextElement();
			String pvalue = request.getParameter(pname);
			param.put(pname, pvalue);
		}
		return param;
	}
    /**
     * 路由操作，按action加载业务类并调用method指定的方法，输出执行结果
     * 1、正式模式（0）：通过热代码管理器加载类
     * 2、其他模式：直接加载类
     * @param request
     * @param response
     * @param action
     * @param method
     */
    private void doRoute(HttpServletRequest request, HttpServletResponse response, String action, String method){
    	WDKEnvironment wdkEnv =  WDKEnvironment.getCurrentWDKEnvironment();
    	try {
    		response.setContentType("text/plain");
    		response.setCharacterEncoding("UTF-8");
			request.setCharacterEncoding("UTF-8");
			String appname = request.getParameter("appname");//应用拼音名称
			AppPathInfo appPath = HotCodeCore.getAppPathInfo(appname);
			// An unknown or missing appname fails here and is answered by the outer catch with a
			// JSON error carrying the stack trace; with source path "app.src" and action
			// "order.Edit" the class name below becomes "app.src.order.Edit".
			if(appPath==null) throw new Exception("无效的应用名："+appname);//为了捕获异常所做的代码
			
			/**
			 * 组建完整类名
			 */
			String classname = appPath.getSrcPath() + "." + action;

			/**
			 * 微服务日志监控启动
			 */
			if(LogEye.getInstance().needTrace(action,method)){
				/**
				 * 开启链式日志监控
				 */
				LogEyeTraceBean traceBean = new LogEyeTraceBean();
				// The trace is keyed by the current environment's id and records the action,
				// resolved class name and method; the environment is then flagged as traced.
				traceBean.setTraceid(wdkEnv.getEnvironmentID());
				traceBean.setAction(action);
				traceBean.setClassName(classname);
				traceBean.setMethod(method);
				LogEye.getInstance().createLog(traceBean);
				wdkEnv.setEnableEagleEye(true);
			}
				
			if(classname==null||"".equals(classname.trim())){//如果类名为空
				logger.error("数据通道未定义，action="+action+"   method="+method);
			}else{
				Class<?> c = null;
				// Outside release mode the class comes from this servlet's own class loader via
				// Class.forName; in release mode HotCodeCore supplies it for the given app. A
				// class that cannot be found throws and is reported by the outer catch.
				if(!WDKConstant.RUNTYPE_Release.equals(WDKCore.inst.RUNTYPE))//如果不是正式模式
					c = Class.forName(classname);
				else//否则表示是正式模式走热代码管理器
					c = HotCodeCore.getClass(appname, classname);
				// getSuperclass returns null only for Object, interfaces, primitive types and
				// void, so any ordinary class passes this check.
				Class<?> superc = c.getSuperclass();//获取父类，基础类
				if(superc!=null){//
					/**
					 * 初始化上下文类，并装载http参数
					 */
					WDKContext context = wdkEnv.getWDKContext();
					// A context already on the environment is reused and the request data is added
					// to it; otherwise a fresh one is made. Either way it is stored back on the
					// environment before the method runs.
					if(context==null){
						context = new WDKContext();
					}
					HashMap<String, String> param = _getParameterMap(request,response);
					/**
					 *  传入相应http独有属性
					 */
					context.appendParmas(new HashMap<String, Object>(param));
					context.setMethod(method);
					context.setTarget(action);
					context.setRequest(request);
					context.setResponse(response);
					wdkEnv.setWDKContext(context);
					try {
						/**
						 * 初始化工作流端对象，装载request,response
						 */
						WFContainer container = new WFContainer(c,method,request,response){
							private static final long serialVersionUID = 1L;
							@Override
							public void execute(Class<?> c, String method, WDKContext context) throws Exception{
								// The method must be public and take exactly one WDKContext,
								// inherited methods included, or getMethod throws
								// NoSuchMethodException. A new instance is made per call through
								// the no-argument constructor, so no state carries over between
								// requests.
								Method m = c.getMethod(method, WDKContext.class);
								m.setAccessible(true);
								try {
									m.invoke(c.newInstance(), context);
									context.setSuccess(true);
								}catch (InvocationTargetException e) {
									context.setSuccess(false);
									// Reflection wraps whatever the method throws in
									// InvocationTargetException; a BusiException cause is
									// unwrapped and rethrown so its message can reach the client,
									// other causes leave the wrapper as is. success is set false
									// on every failing path.
									if(e.getCause()!=null&&e.getCause() instanceof BusiException){
										throw (BusiException)e.getCause();//尝试将InvocationTargetException中的异常抛出
									}else{
										throw e;
									}
								} catch (Exception e){
						            context.setSuccess(false);
						            throw e;
						        }
							}
						};
						// JBPMUtil.execute returns the context after the container runs; a null
						// result is turned into an exception, which the inner catch answers with
						// the generic failure text.
						context = (WDKContext) JBPMUtil.execute(container);
						if(context==null)
							throw new Exception("WDKContext is null");
						String printout = context.getPrintOut();
						// A method that printed nothing gets a default success object, code "1"
						// with total "0" and an empty rows array; output the method did set is
						// sent unchanged.
						if(printout==null||"".equals(printout)){
							/**
							 * 无输出信息，输出默认成功结果
							 */
							JSONObject jres = new JSONObject();
							jres.put("code","1");
							jres.put("desc","操作成功！");
							jres.put("total", "0");
							jres.put("rows", new JSONArray());
							print(request,response, jres.toString());
						}else
							/**
							 * 输出打印信息
							 */
							print(request,response, printout);
					}catch (Exception e) {
						// Only an exception whose cause is a BusiException has its message shown
						// to the client, with code "0"; any other failure gets the generic failure
						// text and no detail.
						if(e.getCause()!=null&&e.getCause() instanceof BusiException){//如果是业务校验异常
							JSONObject jres = new JSONObject();
							jres.put("code","0");
							jres.put("desc",e.getCause().getMessage());
							jres.put("total", "0");
							jres.put("rows", new JSONArray());
							print(request,response, jres.toString());
						}else{//否则就是运行异常
							JSONObject jres = new JSONObject();
							jres.put("code","0");
							jres.put("desc","操作失败！");
							jres.put("total", "0");
							jres.put("rows", new JSONArray());
							print(request,response, jres.toString());
						}
					}
				}else{
					logger.error("系统功能未定义");
				}
			}
		} catch (Exception e) {
			 // Failures outside the method call, such as a bad appname or a class that cannot be
			 // loaded, are logged and answered with code "0" and the full stack trace as desc,
			 // written straight to the writer rather than through print.
			 logger.errorWithNoException("【WDK】-【FRAME】：系统运行异常，action="+action+"   method="+method+"    错误原因："+e.toString());	
			 try {
				//错误消息
				JSONObject jres = new JSONObject();
				jres.put("code","0");
				jres.put("desc",ExceptionUtils.getFullStackTrace(e));
				jres.put("total", "0");
				jres.put("rows", new JSONArray());
				PrintWriter out = response.getWriter();
				out.print(jres.toString());
			 } catch (IOException e1) {
				e1.printStackTrace();
			 }
		}
    }
    private String testjava(){
    	StringBuffer sb = new StringBuffer();
    	sb.append("package com.nci.products.drp.pandora.demo;");
    	sb.append("import net.sf.json.JSONObject;");
    	sb.append("import org.telnotro.core.bean.WDKContext;");
    	sb.append("import org.telnotro.core.bean.WDKLogger;");
    	sb.append("import org.telnotro.core.exception.BusiException;");
    	sb.append("import org.telnotro.module.wql.core.bean.ResultBean;");
    	sb.append("import org.telnotro.module.wql.core.bean.WQLObject;");
    	sb.append("import com.nci.platform.pb.base.TiegBaseAction;");
    	sb.append("");
    	sb.append("public class testaction extends TiegBaseAction {");
    	sb.append("\t\tprivate static WDKLogger logger = new WDKLogger(testaction.class.getName());");
    	sb.append("\t\tpublic void query(WDKContext context) throws Exception {");
    	sb.append("\t\t\tlogger.debug(\"动态运行成功\");");
    	sb.append("\t\t}");
    	sb.append("}");
    	sb.append("");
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
    		// Null output becomes an empty string before _PRINT; print errors are logged, not
    		// rethrown, so the client may receive nothing.
    		if(outstr==null) outstr="";
			logger.debug("框架输出："+outstr);
			baseAction._PRINT(request, response, null, outstr);
    	} catch (Exception e1) {
    		logger.errorWithNoException(e1);
		} 
    }
}
