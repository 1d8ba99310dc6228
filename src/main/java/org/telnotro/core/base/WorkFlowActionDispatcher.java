/*
 * Performs the same reflective dispatch as BaseActionDispatcher, under the workflow action base
 * type. Request parameters go into the context, and the action parameter is mapped through
 * WDK.getPropAction to a class. The named public method taking a WDKContext then runs on a new
 * instance between startLog and endLog. Only the WDKContext entry point is declared here.
 */
package org.telnotro.core.base;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;

import org.telnotro.WDK;
import org.telnotro.core.bean.WDKContext;
import org.telnotro.core.bean.WDKEnvironment;
import org.telnotro.core.bean.WDKLogger;
import org.telnotro.core.exception.BusiException;
import org.telnotro.module.logeye.bean.LogEyeBean;

/**
 * 集成工作流引擎后事务Action转化器
 */
public class WorkFlowActionDispatcher extends WorkFlowAction
{
	public static WDKLogger logger = new WDKLogger(WorkFlowActionDispatcher.class.getName());

	/**
	 * 入口，请求URI(例如：?action=admin&method=reg)中的action与method转换为Action下面的class与function
	 * 具体对应关系由WDK.getPropAction从配置中获取<br>
	 * 并执行function<br>
	 * 
	 * @param context
	 *            请求内容
	 */
	@SuppressWarnings("unchecked")
	public void route(WDKContext context) throws Exception
	{
		WDKEnvironment wdkEnv = WDKEnvironment.getCurrentWDKEnvironment();

		boolean isSuccess = true;
		String msg = "";
		String target = "";
		String method = "";
		// Stays null when the failure comes before startLog, so endLog then receives null.
		LogEyeBean log = null;
		try
		{
			HttpServletRequest request = context.getRequest();

			if (request != null)
			{
				HashMap param = new HashMap();

				Enumeration<String> names = request.getParameterNames();
				while (names.hasMoreElements())
				{
					String pname = names.nextElement();
					String pvalue = request.getParameter(pname);
					// getParameter keeps only the first value of a repeated parameter.
					param.put(pname, pvalue);
				}

				context.appendParmas(param);
				context.setTarget(request.getParameter("action"));
				context.setMethod(request.getParameter("method"));
				target = context.getTarget();
				method = context.getMethod();

				String classname = WDK.getPropAction(target);

				Class c = Class.forName(classname);
				// Throws NoSuchMethodException unless a public method of that name takes exactly
				// one WDKContext, which lands in the general catch.
				Method m = c.getMethod(method, new Class[] { WDKContext.class });
				m.setAccessible(true);


				log = wdkEnv.startLog(
						WorkFlowActionDispatcher.class.getName(),
						"route");

				m.invoke(c.newInstance(), new Object[] { context });

				wdkEnv.waitComplete(0l);
			}
			else
			{
				// Thrown inside the try so the general catch logs it and endLog still runs with a
				// failure.
				throw new Exception("WDKContext中request为空");
			}
		}
		catch (InvocationTargetException e)
		{
			isSuccess = false;
			// Takes the wrapper's own message, not the cause's, for endLog and for the
			// non-business log line.
			msg = e.getMessage();
			if (e.getCause() != null
					&& e.getCause() instanceof BusiException)
			{
				logger.errorWithNoException("action路由action=[" + target + "],method=[" + method + "]错误：\n" + e.getCause().getMessage());
				// Business errors are rethrown unwrapped; other action errors keep the
				// InvocationTargetException wrapper.
				throw (BusiException) e.getCause();// BusiException业务异常直接向上抛出
			}
			else
			{
				logger.errorWithNoException("action路由action=[" + target + "],method=[" + method + "]错误：\n" + e.getMessage());
			}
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
