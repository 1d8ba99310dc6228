/*
 * Session handler that keeps the logged-in BaseSessionUser in the HttpSession attribute
 * WDKConstant.SESSION_USER. The read and delete calls use getSession(false), so they never create
 * a session, while addSession creates one if needed. timeout works without a request: it finds the
 * HttpSession through WDKCore.inst.SESSIONS by the stored session id.
 */
package org.telnotro.module.extend;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.telnotro.WDKConstant;
import org.telnotro.WDKCore;
import org.telnotro.core.base.BaseSession;
import org.telnotro.core.base.BaseSessionUser;
import org.telnotro.core.session.SessionBean;

/**
 * 默认session处理：用户保存在HttpSession的SESSION_USER中
 */
public class WDKSession extends BaseSession
{
	public String getSessionid(HttpServletRequest request, HttpServletResponse response)
	{
		HttpSession session = request.getSession(false);
		return session == null ? null : session.getId();
	}

	public void addSession(HttpServletRequest request, HttpServletResponse response, BaseSessionUser sessionuser)
	{
		request.getSession().setAttribute(WDKConstant.SESSION_USER, sessionuser);
	}

	public BaseSessionUser getSession(HttpServletRequest request, HttpServletResponse response)
	{
		HttpSession session = request.getSession(false);
		// Returns null when there is no session or nothing is stored under SESSION_USER.
		return session == null ? null : (BaseSessionUser)session.getAttribute(WDKConstant.SESSION_USER);
	}

	public void delSession(HttpServletRequest request, HttpServletResponse response)
	{
		HttpSession session = request.getSession(false);
		if(session != null)
		{
			session.removeAttribute(WDKConstant.SESSION_USER);
		}
	}

	/**
	 * 超时：用户移出HttpSession（登录时SessionListener.addSessionUser保存的会话，请求已结束）
	 */
	public boolean timeout(SessionBean sbean)
	{
		try
		{
			// The session may already have been invalidated, in which case removeAttribute throws
			// IllegalStateException, caught below.
			HttpSession session = WDKCore.inst.SESSIONS.get(sbean.getSession().getSessionid());
			if(session != null) session.removeAttribute(WDKConstant.SESSION_USER);
		}
		catch(IllegalStateException e)
		{
			// HttpSession已失效
		}
		// Returns true whether or not a session was found.
		return true;
	}
}
