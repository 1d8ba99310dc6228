package org.telnotro.core.base;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.telnotro.core.session.SessionBean;

/**
 * Session持久化模块，该模块主要解决多服务器多节点之间的Session共享问题<br>
 * 重写以下方法，实现多节点的Session共享<br>
 * 
 */
public abstract class BaseSession {
	/**
	 * 获取SESSIONID<br>
	 * 当请求无SESSIONID时，生成SESSIONID，并在response中增加<br>
	 */
	public abstract String getSessionid(HttpServletRequest request,HttpServletResponse response);

	/**
	 * 新增Session内容<br>
	 */
	public abstract void addSession(HttpServletRequest request,HttpServletResponse response, BaseSessionUser sessionuser);

	/**
	 * 获取Session内容<br>
	 */
	public abstract BaseSessionUser getSession(HttpServletRequest request,HttpServletResponse response);

	/**
	 * 删除Session内容<br>
	 */
	public abstract void delSession(HttpServletRequest request,HttpServletResponse response);

	/**
	 * 判断Session是否已超时<br>
	 */
	public abstract boolean timeout(SessionBean sbean);
}
