/*
 * Dispatches every GET and POST to a business class chosen by the action request parameter, but
 * only after confirming the framework is running; a request with no action is forwarded to a login
 * page. doRoute maps the action to a class name through configuration and loads that class by
 * reflection. It then picks one of three calling styles from the direct superclass name: a
 * transactional call with a database connection, a workflow call through JBPMUtil, or a plain
 * call. The current WDKEnvironment and its WDKContext carry the request, response and connection
 * to the called code and to doTransAfter. doTransAfter runs registered follow-up handlers in a new
 * transaction. Failures are answered with a JSON body whose code is "0".
 */
package org.telnotro.channel;

import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.telnotro.WDK;
import org.telnotro.WDKConstant;
import org.telnotro.WDKCore;
import org.telnotro.core.base.BaseAction;
import org.telnotro.core.bean.WDKContext;
import org.telnotro.core.bean.WDKEnvironment;
import org.telnotro.core.bean.WDKLogger;
import org.telnotro.core.bean.WDKTransationHandler;
import org.telnotro.core.exception.BusiException;
import org.telnotro.module.logeye.LogEye;
import org.telnotro.module.logeye.bean.LogEyeTraceBean;
import org.telnotro.module.wf.engine.JBPMUtil;
import org.telnotro.module.wf.engine.core.bean.WFContainer;
import org.telnotro.module.wql.core.bean.ConnectBean;

/**
 * 
 * <pre>
 * 【Class】-【ServletChannel】：
 * 【功能】：WDK框架接口类
 * 【逻辑描述及实现】
 *  1、判断系统是否正在运行，如果未运行则转到错误页面
 *  2、未指定action时，转发到系统缺省的登录URL
 *  3、根据action，根据系统配置获取对应的功能通道类
 *  4、通过java 反射机制，获取功能，进行转发
 *  5、根据调用功能的返回值指示，判断是否进行事务的提交和回滚
 * </pre>
 */
public class ServletChannel extends HttpServlet
{

	private static final long	serialVersionUID	= -4609300004573649588L;

	public static WDKLogger     logger              = new WDKLogger(ServletChannel.class
		.getName());

	/**
	 * A single anonymous subclass instance shared by all requests; print uses it only to reach
	 * _PRINT when writing a workflow result.
	 */
	@SuppressWarnings("serial")
	static private BaseAction baseAction = new BaseAction()
	{
	};

	/**
	 * 
	 * Function：get 请求
	 * 
	 */
	protected void doGet(HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException
	{
		//以servlet模式启动框架
		WDKEnvironment wdkEnv = WDKEnvironment.getCurrentWDKEnvironment();
		wdkEnv.setEnvType(WDKEnvironment.WDKENV_TYPE_SERVLET);
		wdkEnv.init();
		//设置字符集
		request.setCharacterEncoding("UTF-8");
		//get action
		String action = request.getParameter("action");
		//get method
		String method = request.getParameter("method");
		// When the core is not running, every request, with or without an action, is forwarded to
		// the public error page.
		if (WDKCore.inst.isRunning)
		{
			if (action != null && !"".equals(action))
			{
				doRoute(request, response, action, method);
			}
			else
			{
				// With no action, the node parameter defaultloginurl is used if set; otherwise the
				// URL is built from the root and theme. For example, WDK_ROOT "/app" and an empty
				// THEME give "/app/frame/default/login.jsp".
				String url = WDK.getNodeParam("defaultloginurl");
				if (url == null || "".equals(url))
				{
					String theme = WDKCore.inst.THEME;
					if (theme == null || "".equals(theme))
					{
						theme = "default";
					}
					url = WDKCore.inst.WDK_ROOT + "/frame/" + theme + "/login.jsp";
				}
				goPage(request, response, url);
			}
		}
		else
		{
			String url = WDKCore.inst.WDK_ROOT + "/module/public/error.jsp";
			goPage(request, response, url);
		}
	}

	/**
	 * 
	 * Function：post 请求
	 * 
	 */
	protected void doPost(HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException
	{
		//调用doGet处理
		doGet(request, response);
	}

	/**
	 * 
	 * Function：页面跳转
	 * 
	 */
	private void goPage(HttpServletRequest request, HttpServletResponse response,
		String url) throws ServletException, IOException
	{
		// This is a server-side forward, so the browser keeps the original URL; it cannot succeed
		// once the response has been committed.
		request.getRequestDispatcher(url).forward(request, response);
	}

	/**
	 * 
	 * Function：action 路由
	 * 
	 */
	@SuppressWarnings(
	{ "rawtypes", "unchecked" })
	private void doRoute(HttpServletRequest request, HttpServletResponse response,
		String action, String method)
	{
		WDKEnvironment wdkEnv = WDKEnvironment.getCurrentWDKEnvironment();
		try
		{
			//设置返回header字符集
			response.setContentType("text/plain");
			// These headers are set before any business code writes, so every reply, including the
			// JSON error body below, goes out as UTF-8 plain text.
			response.setCharacterEncoding("UTF-8");
			//设置requster字符集
			request.setCharacterEncoding("UTF-8");
			//get action的class，根据业务接口类配置文件得到
			String classname = WDK.getPropAction(action);
			// Tracing is decided before the class name is checked, so an action with no configured
			// class can still produce a trace record keyed by this environment's ID.
			if (LogEye.getInstance().needTrace(action, method))
			{
				LogEyeTraceBean traceBean = new LogEyeTraceBean();
				traceBean.setTraceid(wdkEnv.getEnvironmentID());
				traceBean.setAction(action);
				traceBean.setClassName(classname);
				traceBean.setMethod(method);
				LogEye.getInstance().createLog(traceBean);
				wdkEnv.setEnableEagleEye(true);
			}
			//路由接收
			if (classname != null && !"".equals(classname.trim()))
			{
				//如果是标准的基础类的拦截器对象，则定位到指定的路由
				if (isBusiBaseAction(classname))
				{
					//get 业务路由的class和method
					String busi_route = WDK.getPropPUB(WDKConstant.PROP_cfg_busi_route);
					// Classes that extend the configured business base are not called directly:
					// both the class and the method are replaced by the configured business route,
					// so the request's method parameter is ignored on this path.
					classname = WDK.getPropAction(busi_route);
					method = WDK.getPropPUB(WDKConstant.PROP_cfg_busi_route_method);
				}
				//反射机制
				Class c = Class.forName(classname);

				// Only the direct superclass is inspected, and only by substring. A parent named
				// MyTranActionBase counts as transactional, but a grandparent named TranAction
				// does not.
				Class superc = c.getSuperclass();
				if (superc != null)
				{
					//父类名中含有TranAction的进行事务拦截和处理
					if (-1 != superc.getName().indexOf("TranAction"))
					{
						//创建数据库连接
						ConnectBean conb = ConnectBean.getConnectBean();
						//将connection放到当前线程的环境变量中
						WDKContext context = wdkEnv.getWDKContext();
						// An existing context on this environment is reused. The connection,
						// request and response are stored on it so code reached during the call
						// can fetch them.
						if (context == null)
						{
							context = new WDKContext();
						}
						context.setConnectBean(conb);
						context.setRequest(request);
						context.setResponse(response);
						wdkEnv.setWDKContext(context);
						//启动事务
						conb.beginTransation();
						// The action must be a public method taking request, response and
						// ConnectBean and returning a Boolean. A fresh instance is built for each
						// call through the no-argument constructor, and isOK stays false unless
						// the method returns true.
						boolean isOK = false;
						try
						{
							//通过反射机制，获取指定的方法method
							Method m = c.getMethod(method, new Class[]
							{ HttpServletRequest.class, HttpServletResponse.class,
							ConnectBean.class });
							//设置权限
							m.setAccessible(true);
							//调用
							isOK = (Boolean) m.invoke(c.newInstance(), new Object[]
							{ request, response, conb });
							wdkEnv.waitComplete(0L);
						}
						catch (Exception e)
						{
							// Any failure, including an action exception wrapped in
							// InvocationTargetException, forces a rollback. Rethrowing skips
							// doTransAfter and lets the outer catch write the error JSON.
							isOK = false;
							e.printStackTrace();
							throw e;
						}
						finally
						{
							//记录执行结果
							context.setSuccess(isOK);
							//执行成功则提交事务，否则回滚事务
							if (isOK)
							{
								// Commit happens only when the action returned true. The success
								// flag recorded just above lets doTransAfter tell handlers how
								// this transaction ended, after it has already closed.
								conb.commitTransation();
							}
							else
							{
								conb.rollbackTransation();
							}
						}
						//事务后续处理
						doTransAfter();
					}
					else if (-1 != superc.getName().indexOf("WorkFlowAction"))
					{
						//工作流的基类
						doWFRoute(c, method, request, response);
					}
					else
					{
						// Plain actions get a context holding the request and response, and no
						// connection is set here. The method must be public and take (request,
						// response); its return value is ignored.
						WDKContext context = wdkEnv.getWDKContext();
						if (context == null)
						{
							context = new WDKContext();
						}
						context.setRequest(request);
						context.setResponse(response);
						wdkEnv.setWDKContext(context);
						//直接将request和response传进去
						//通过反射机制，直接获取方法，调用
						try
						{
							//通过反射机制，获取指定的方法method
							Method m = c.getMethod(method, new Class[]
							{ HttpServletRequest.class, HttpServletResponse.class });
							//设置权限
							m.setAccessible(true);
							//调用
							m.invoke(c.newInstance(), new Object[]
							{ request, response });
						}
						catch (Exception e)
						{
							e.printStackTrace();
							throw e;
						}
					}
				}
				else
				{
					// Reached when the class has no superclass, as for an interface or
					// java.lang.Object itself; nothing is written to the response.
					logger.error("系统功能未定义");
				}
			}
			else
			{
				// A missing or blank class mapping is only logged, and nothing is written to the
				// response.
				logger.error("数据通道未定义，action=" + action + "   method=" + method);
			}
		}
		catch (Exception e)
		{
			// Every exception from routing ends up here. It is logged without a stack trace and
			// turned into a JSON reply with code "0", total "0" and empty rows.
			logger.errorWithNoException("【WDK】-【FRAME】：系统运行异常，action=" + action + "   method="
				+ method + "    错误原因：" + e.toString());
			try
			{
				JSONObject jres = new JSONObject();
				jres.put("code", "0");
				// Reflection wraps an action's exception in InvocationTargetException, so a
				// BusiException thrown by the action is found as the cause and its message is
				// shown. Any other failure gets the generic failure text.
				if (e.getCause() != null && e.getCause() instanceof BusiException)
				{
					jres.put("desc", e.getCause().getMessage());
				}
				else if (e instanceof BusiException)
				{
					jres.put("desc", e.getMessage());
				}
				else
				{
					jres.put("desc", "操作失败！");
				}
				jres.put("total", "0");
				jres.put("rows", new JSONArray());
				PrintWriter out = response.getWriter();
				out.print(jres.toString());
			}
			catch (IOException e1)
			{
				// If the writer cannot be obtained, the error is only printed and the response has
				// no body.
				e1.printStackTrace();
			}
		}
	}

	/**
	 * 
	 * Function：工作流路由
	 * 
	 */
	private void doWFRoute(final Class<?> c, final String method,
		HttpServletRequest request, HttpServletResponse response)
	{
		// The context is stored on this environment before JBPMUtil.execute runs the workflow
		// through a WFContainer.
		WDKEnvironment wdkEnv = WDKEnvironment.getCurrentWDKEnvironment();
		WDKContext context = wdkEnv.getWDKContext();
		if (context == null)
		{
			context = new WDKContext();
		}
		context.setRequest(request);
		context.setResponse(response);
		wdkEnv.setWDKContext(context);

		try
		{
			// The value returned by JBPMUtil.execute replaces the local context, which is why a
			// null result is checked after doTransAfter.
			context = (WDKContext) JBPMUtil.execute(new WFContainer(c, method, request, response)
			{

				private static final long	serialVersionUID	= 1L;

				@Override
				public void execute(Class<?> c, String method, WDKContext context)
					throws Exception
				{
					//通过反射机制，获取指定的方法method
					Method m = c.getMethod(method, new Class[]
					{ WDKContext.class });
					//设置权限
					m.setAccessible(true);
					//调用
					try
					{
						// The target must be a public method taking only a WDKContext. Success is
						// flagged only if it returns without throwing.
						m.invoke(c.newInstance(), new Object[]
						{ context });
						context.setSuccess(true);
					}
					catch (InvocationTargetException e)
					{
						context.setSuccess(false);
						if (e.getCause() != null && e.getCause() instanceof BusiException)
						{
							// A BusiException from the action is rethrown unwrapped. The outer
							// catch shows a specific message only when the caught exception's
							// cause is a BusiException; otherwise it reports the generic failure.
							throw (BusiException) e.getCause();
						}
						else
						{
							throw e;
						}
					}
					catch (Exception e)
					{
						context.setSuccess(false);
						throw e;
					}
				}
			});
			// Runs only when execute returned normally. Handlers learn the outcome from the
			// context's success flag, and they run before any output is written.
			doTransAfter();
			if (context == null)
			{
				throw new Exception("WDKContext is null");
			}
			// Output the action placed on the context is sent as is. When that output is null or
			// empty, a default success JSON with code "1" is sent instead.
			String printout = context.getPrintOut();
			if (printout != null && !"".equals(printout))
			{
				print(request, response, printout);
			}
			else
			{
				JSONObject jres = new JSONObject();
				jres.put("code", "1");
				jres.put("desc", "操作成功！");
				jres.put("total", "0");
				jres.put("rows", new JSONArray());
				print(request, response, jres.toString());
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Unlike doRoute, errors here are written through print, so they also pass through
			// _PRINT.
			if (e.getCause() != null && e.getCause() instanceof BusiException)
			{
				JSONObject jres = new JSONObject();
				jres.put("code", "0");
				jres.put("desc", e.getCause().getMessage());
				jres.put("total", "0");
				jres.put("rows", new JSONArray());
				print(request, response, jres.toString());
			}
			else
			{
				JSONObject jres = new JSONObject();
				jres.put("code", "0");
				jres.put("desc", "操作失败！");
				jres.put("total", "0");
				jres.put("rows", new JSONArray());
				print(request, response, jres.toString());
			}
		}

	}

	/**
	 * 
	 * Function：判断classname是否是标准基础件的继承拦截
	 * 
	 */
	@SuppressWarnings(
	{ "rawtypes"})
	private boolean isBusiBaseAction(String classname)
	{
		// Walks the whole superclass chain, comparing full class names with the class configured
		// as the business base; for example, A extends B extends Base matches at Base. Any
		// exception, such as an unknown class name, is logged and yields false.
		boolean ret = false;
		try
		{
			String busi_base = WDK.getPropPUB(WDKConstant.PROP_cfg_busi_base);
			String wdk_base = WDK.getPropAction(busi_base);
			Class c = Class.forName(classname);
			Class superct = c.getSuperclass();
			while (superct != null)
			{
				if (wdk_base.equals(superct.getName()))
				{
					ret = true;
					break;
				}
				superct = superct.getSuperclass();
			}
		}
		catch (Exception e)
		{
			logger.errorWithNoException(e);
		}
		return ret;
	}

	/**
	 * 
	 * Function：输出
	 * 
	 */
	private void print(HttpServletRequest request, HttpServletResponse response,
		String outstr)
	{
		try
		{
			// A null string is sent as empty text. Write failures are logged and not rethrown, so
			// callers never see them.
			if (outstr == null)
			{
				outstr = "";
			}
			//打印输出对象
			logger.debug("框架输出：" + outstr);
			baseAction._PRINT(request, response, null, outstr);
		}
		catch (Exception e1)
		{
			logger.errorWithNoException(e1);
		}
	}

	/**
	 * 
	 * Function：事务处理执行
	 * 
	 */
	private void doTransAfter()
	{
		// Never throws: any failure, including opening the connection or committing, is logged by
		// the outer catch.
		try
		{
			WDKEnvironment wdkEnv = WDKEnvironment.getCurrentWDKEnvironment();
			WDKContext context = wdkEnv.getWDKContext();
			if (context == null)
			{
				return;
			}
			
			boolean isSuccess = context.isSuccess();
			//操作集合
			List<WDKTransationHandler> list = context.getTransHandlers();
			// With no context or no registered handlers there is nothing to do, so no connection
			// is opened.
			if (list == null || list.size() == 0)
			{
				return;
			}
			ConnectBean conb = null;
			logger.debug("==============开始创建新的连接=============");
			// A new connection replaces the one on the context, because the main transaction has
			// already been committed or rolled back; handlers run in their own transaction.
			conb = ConnectBean.getConnectBean();
			logger.debug("==============成功创建新的连接=============");
			context.setConnectBean(conb);
			wdkEnv.setWDKContext(context);
			logger.debug("==============向WDKContex设置连接完毕=============");
			boolean isOK = true;
			try
			{
				//启动事务
				conb.beginTransation();
				logger.debug("==============开启事务成功=============");
				// Handlers run in list order and receive the main call's outcome. The first
				// exception stops the loop and rolls back the work of every handler run so far.
				for (int i = 0; i < list.size(); i++)
				{
					list.get(i).transAfter(conb, isSuccess);
				}
			}
			catch (Exception e)
			{
				isOK = false;
				logger
					.errorWithNoException("【WDK】-【FRAME】：流程引擎事务结束后业务处理失败，错误原因："
						+ e.getMessage());
			}
			finally
			{
				if (conb != null)
				{
					if (isOK)
					{
						conb.commitTransation();
						logger.debug("==============提交事务成功=============");
					}
					else
					{
						conb.rollbackTransation();
						logger.debug("==============回滚事务成功=============");
					}
				}
			}
		}
		catch (Exception e)
		{
			logger.errorWithNoException("【WDK】-【FRAME】：流程引擎事务结束后业务处理失败，错误原因："
				+ e.getMessage());
		}
	}

}
