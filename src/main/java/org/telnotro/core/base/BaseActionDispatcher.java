/*
 * Turns a request's action and method parameters into a reflective call. Every request parameter
 * is first copied into the context, so the invoked method reads it there. The action value is
 * mapped through WDK.getPropAction to a class name, and the public method of that name taking one
 * WDKContext runs on a new instance. A log record is opened just before the call and closed in
 * finally with the outcome.
 */
package org.telnotro.core.base;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.telnotro.WDK;
import org.telnotro.core.bean.WDKContext;
import org.telnotro.core.bean.WDKEnvironment;
import org.telnotro.core.bean.WDKLogger;
import org.telnotro.core.exception.BusiException;
import org.telnotro.module.logeye.bean.LogEyeBean;

/**
 * 平台Action转换器<br>
 * 主要完成URL与功能（业务）的转化<br>
 * 请求URI(例如：?action=admin&method=reg)中的action与method转换为Action下面的class与function<br>
 * 具体对应关系由WDK.getPropAction从配置中获取<br>
 * 
 */
public class BaseActionDispatcher extends BaseAction
{
	public static WDKLogger logger = new WDKLogger(BaseActionDispatcher.class.getName());

	/**
	 * 入口，请求URI(例如：?action=admin&method=reg)中的action与method转换为Action下面的class与function
	 * 具体对应关系由WDK.getPropAction从配置中获取<br>
	 * 并执行function<br>
	 * 
	 * @param context
	 *            请求内容
	 */
	/**
	 * ServletChannel调用入口：取当前环境中的WDKContext（已装载request、response）
	 */
	public void route(HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		// Any failure, including a context with no request, surfaces as the exception thrown by
		// the overload below.
		route(WDKEnvironment.getCurrentWDKEnvironment().getWDKContext());
	}

	/**
	 * Every failure is logged with the action and method names and rethrown, while isSuccess and
	 * msg carry the outcome to endLog.
	 */
	@SuppressWarnings("unchecked")
	public void route(WDKContext context) throws Exception
	{
		WDKEnvironment wdkEnv = WDKEnvironment.getCurrentWDKEnvironment();

		boolean isSuccess = true;
		String msg = "";
		String target = "";
		String method = "";
		// Stays null when the failure comes before startLog, such as an unknown class or method,
		// so endLog then receives null.
		LogEyeBean log = null;
		try
		{
			// 获取原生request、response
			HttpServletRequest request = context.getRequest();

			if (request != null)
			{
				// 将参数保存到map中
				HashMap param = new HashMap();
				// Only the first value of a repeated parameter is kept, since getParameter returns
				// the first one.
				Enumeration<String> names = request.getParameterNames();
				while (names.hasMoreElements())
				{
					String pname = names.nextElement();
					String pvalue = request.getParameter(pname);
					param.put(pname, pvalue);
				}
				// 保存到context中
				context.appendParmas(param);

				context.setTarget(request.getParameter("action"));
				context.setMethod(request.getParameter("method"));
				// Copied into locals so the catch blocks can name them in the log line; they stay
				// empty strings if a failure comes earlier.
				target = context.getTarget();
				method = context.getMethod();
				// 获取action类
				String classname = WDK.getPropAction(target);

				Class c = Class.forName(classname);
				// Only public methods, inherited ones included, whose single parameter is exactly
				// WDKContext match; otherwise NoSuchMethodException reaches the general catch.
				Method m = c.getMethod(method, new Class[] { WDKContext.class });
				m.setAccessible(true);

				// 记录日志
				log = wdkEnv.startLog(BaseActionDispatcher.class.getName(),
						"route");

				// 执行方法
				m.invoke(c.newInstance(), new Object[] { context });

				// 检查异步日志记录情况
				wdkEnv.waitComplete(0l);
			}
			else
			{
				throw new Exception("WDKContext中request为空");
			}
		}
		catch (InvocationTargetException e)
		{
			isSuccess = false;
			msg = e.getCause() != null ? e.getCause().getMessage() : e.getMessage();
			if (e.getCause() != null
					&& e.getCause() instanceof BusiException)
			{
				logger.errorWithNoException("action路由action=[" + target + "],method=[" + method + "]错误：\n" + e.getCause().getMessage());
				// A BusiException is unwrapped so callers see the business error itself, and
				// finally still records the failure.
				throw (BusiException) e.getCause();// BusiException业务异常直接向上抛出
			}else{
				logger.errorWithNoException("action路由action=[" + target + "],method=[" + method + "]错误：\n" + msg);
			}
			
			// Other action errors leave as the InvocationTargetException wrapper, with the real
			// cause inside.
			throw e;
		}
		catch (Exception e)
		{
			isSuccess = false;
			msg = e.getMessage();
			logger.errorWithNoException("action路由action=[" + target + "],method=[" + method + "]错误：\n" + e.getMessage());
			
			throw e;
		}
		finally
		{
			wdkEnv.endLog(log, isSuccess, msg);
		}

	}
}
