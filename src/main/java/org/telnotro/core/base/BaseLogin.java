/*
 * Pluggable login contract. Subclasses supply the application list as JSON and perform login from
 * a login bean and the servlet request and response. They log out either by HttpSession or by
 * session user, and handle single sign-on from a user-info string.
 */
package org.telnotro.core.base;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import net.sf.json.JSONArray;

/**
 * 登录控制模块<br>
 * 可对登录、注销、单点登录进行重写<br>
 * 
 */
public abstract class BaseLogin {
	public abstract JSONArray getAPPList(HttpServletRequest request,
			HttpServletResponse response);

	public abstract BaseLoginBean doLogin(BaseLoginBean loginBean,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception;

	public abstract String doLogout(HttpSession session) throws Exception;

	public abstract String doLogout(BaseSessionUser sessionuser)
			throws Exception;

	public abstract boolean doSSOLogin(HttpServletRequest request,
			HttpServletResponse response, String http_user_info)
			throws Exception;

}
