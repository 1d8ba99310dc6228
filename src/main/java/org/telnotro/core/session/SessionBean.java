/*
 * Holds one session user together with the request and response it arrived with, and tracks idle
 * time. Each getSession call refreshes the last-activity stamp, and isTimeout compares the elapsed
 * milliseconds with the interval, which is given in seconds.
 */
package org.telnotro.core.session;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.telnotro.core.base.BaseSessionUser;

public class SessionBean {
	private HttpServletRequest request;
	private HttpServletResponse response;
	private BaseSessionUser session;
	
	private int maxInactiveInterval;
	private long lastActiveTime;
	
	public SessionBean(HttpServletRequest request, HttpServletResponse response, BaseSessionUser session, int maxInactiveInterval)
	{
		this.request = request;
		this.response = response;
		this.session = session;
		
		this.lastActiveTime = System.currentTimeMillis();
		
		this.maxInactiveInterval = maxInactiveInterval;
		// Also sets the servlet container's own session timeout to the same number of seconds.
		this.request.getSession().setMaxInactiveInterval(maxInactiveInterval);
	}
	
	public HttpServletRequest getRequest() {
		return request;
	}
	public void setRequest(HttpServletRequest request) {
		this.request = request;
	}
	public HttpServletResponse getResponse() {
		return response;
	}
	public void setResponse(HttpServletResponse response) {
		this.response = response;
	}
	public BaseSessionUser getSession() {
		// Only reading the session counts as activity; the setters do not reset the clock.
		this.lastActiveTime = System.currentTimeMillis();
		return session;
	}
	public void setSession(BaseSessionUser session) {
		this.session = session;
	}
	
	public boolean isTimeout()
	{
		// Example: with an interval of 1800, the session times out once more than 1,800,000 ms
		// have passed since the last getSession.
		if(System.currentTimeMillis() - this.lastActiveTime > this.maxInactiveInterval * 1000)
		{
			return true;
		}
		
		return false;
	}
}
