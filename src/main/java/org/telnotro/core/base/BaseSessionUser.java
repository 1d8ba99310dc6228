/*
 * Abstract base for the user kept per session, used as the object WDKSession stores in the
 * HttpSession. It holds ten strings: session id, client IP and MAC, login, logout and visit times,
 * page name, user id, name and department uuid. Every field starts as "", so a getter returns null
 * only after a setter stored null.
 */
package org.telnotro.core.base;

/**
 * 会话用户基类
 */
public abstract class BaseSessionUser extends BasePO
{
	private static final long serialVersionUID = 1L;

	protected String sessionid = "";
	protected String clientIP = "";
	protected String clientMAC = "";
	protected String logintime = "";
	protected String logouttime = "";
	protected String pagename = "";
	protected String visittime = "";
	protected String userid = "";
	protected String username = "";
	/**
	 * No setter exists here; being protected, it can be assigned only by subclasses or classes in
	 * the same package.
	 */
	protected String deptuuid = "";

	public String getSessionid()
	{
		return sessionid;
	}

	public void setSessionid(String sessionid)
	{
		this.sessionid = sessionid;
	}

	public String getClientIP()
	{
		return clientIP;
	}

	public void setClientIP(String clientIP)
	{
		this.clientIP = clientIP;
	}

	public String getClientMAC()
	{
		return clientMAC;
	}

	public void setClientMAC(String clientMAC)
	{
		this.clientMAC = clientMAC;
	}

	public String getLogintime()
	{
		return logintime;
	}

	public void setLogintime(String logintime)
	{
		this.logintime = logintime;
	}

	public String getLogouttime()
	{
		return logouttime;
	}

	public void setLogouttime(String logouttime)
	{
		this.logouttime = logouttime;
	}

	public String getPagename()
	{
		return pagename;
	}

	public void setPagename(String pagename)
	{
		this.pagename = pagename;
	}

	public String getVisittime()
	{
		return visittime;
	}

	public void setVisittime(String visittime)
	{
		this.visittime = visittime;
	}

	public String getUserid()
	{
		return userid;
	}

	public void setUserid(String userid)
	{
		this.userid = userid;
	}

	public String getUsername()
	{
		return username;
	}

	public void setUsername(String username)
	{
		this.username = username;
	}

	public String getDeptuuid()
	{
		return deptuuid;
	}
}
