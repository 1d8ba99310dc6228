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

	public void setLoginname(String loginname)
	{
		this.loginname = loginname;
	}

	public String getLoginpwd()
	{
		return loginpwd;
	}

	public void setLoginpwd(String loginpwd)
	{
		this.loginpwd = loginpwd;
	}
}
