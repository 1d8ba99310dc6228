/*
 * Login hooks for BaseLogin. doLogin hands back the same login bean it received, the two doLogout
 * overloads and getAPPList return null, and doSSOLogin returns false.
 */
package org.telnotro.module.extend;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import net.sf.json.JSONArray;

import org.telnotro.core.base.BaseLogin;
import org.telnotro.core.base.BaseLoginBean;
import org.telnotro.core.base.BaseSessionUser;
import org.telnotro.core.util.uMD5;

public class WDKLogin extends BaseLogin{
	
	public BaseLoginBean doLogin(BaseLoginBean lb,HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		lb.getLoginname();
		String pwd =lb.getLoginpwd();
		pwd=uMD5.MD5(pwd);
		return lb;
	}

	public String doLogout(HttpSession session) throws Exception{
		return null;
	}
	
	public boolean doSSOLogin(HttpServletRequest request,
			HttpServletResponse response,
			String loginname)
			throws Exception{
		return false;
	}
	public JSONArray getAPPList(HttpServletRequest request,HttpServletResponse response){
		return null;
	}

	@Override
	public String doLogout(BaseSessionUser sessionuser) throws Exception {
		return null;
	}
}
