/*
 * Keeps two maps on WDKCore.inst, SESSION_USERS and SESSIONS, both keyed by session ID.
 * addSessionUser registers a user and its session, and addVisit refreshes the user's last page and
 * time in the map and in the session attribute. sessionDestroyed logs the user out and removes
 * both entries. New sessions get an inactivity timeout read from the system parameters.
 */
package org.telnotro.channel;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

import org.telnotro.WDK;
import org.telnotro.WDKConstant;
import org.telnotro.WDKCore;
import org.telnotro.core.base.BaseSessionUser;
import org.telnotro.core.bean.WDKLogger;
import org.telnotro.core.session.SessionManager;

public class SessionListener implements HttpSessionListener
{
	static WDKLogger	logger	= new WDKLogger(SessionListener.class.getName());

	/**
	 * 
	 * Function：添加会话用户
	 * 
	 */
	public static void addSessionUser(HttpSession session, BaseSessionUser su)
	{
		su.setSessionid(session.getId());
		WDKCore.inst.SESSION_USERS.put(session.getId(), su);
		WDKCore.inst.SESSIONS.put(session.getId(), session);
	}

	/**
	 * 
	 * Function：增加访问者访问记录
	 * 
	 */
	public static void addVisit(HttpServletRequest request, String pagename)
	{
		HttpSession session = request.getSession();
		// The same user object is then stored both in SESSION_USERS and as the session attribute.
		BaseSessionUser su = SessionManager.getSession(request);
		su.setPagename(pagename);
		su.setVisittime(WDK.getDateTime());
		WDKCore.inst.SESSION_USERS.remove(session.getId());
		WDKCore.inst.SESSION_USERS.put(session.getId(), su);
		session.removeAttribute(WDKConstant.SESSION_USER);
		session.setAttribute(WDKConstant.SESSION_USER, su);
	}

	public void sessionCreated(HttpSessionEvent event)
	{
		// The default of 108000 seconds (30 hours) stays in place whenever the parameter is
		// missing, empty or not a number, because any exception is swallowed.
		int nTimeOut = 108000; // 单位是秒
		try
		{
			String strtm = WDKCore.inst.SysParamMap
				.get(WDKConstant.PARAM_SESSION_TIMEOUT);
			if (strtm != null && !"".equals(strtm))
			{
				nTimeOut = Integer.parseInt(strtm); // 3000=50分钟
			}
		}
		catch (Exception e)
		{
		}
		event.getSession().setMaxInactiveInterval(nTimeOut);

	}

	public void sessionDestroyed(HttpSessionEvent event)
	{
		BaseSessionUser su = (BaseSessionUser) event.getSession().getAttribute(
			WDKConstant.SESSION_USER);
		try
		{
			// Only sessions carrying a user are cleaned up. An exception from doLogout leaves both
			// map entries in place.
			if (su != null)
			{
				WDKCore.inst.handler_login.doLogout(event.getSession());
				WDKCore.inst.SESSION_USERS.remove(event.getSession().getId());
				WDKCore.inst.SESSIONS.remove(event.getSession().getId());
				logger.applog(su.getUserid(), "退出系统", "退出系统");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
