/*
 * Holds a login name and password that start as empty strings and are exposed only through
 * getters.
 */
package org.telnotro.core.base;

/**
 * 登录信息
 */
public class BaseLoginBean
{
	protected String loginname = "";
	protected String loginpwd = "";

	public String getLoginname()
	{
		return loginname;
	}

	public String getLoginpwd()
	{
		return loginpwd;
	}
}
