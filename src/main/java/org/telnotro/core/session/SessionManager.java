/*
 * Keeps an in-memory table of active sessions, keyed by session id, in front of the handler at
 * WDKCore.inst.handler_session, which stores the session users and extracts ids from requests. The
 * static methods delegate to one lazily created instance. init must be called to start a
 * background thread that checks every second for sessions idle past their timeout. get falls back
 * to the handler for ids not yet in the table and registers what the handler returns, so the table
 * fills on first read.
 */
package org.telnotro.core.session;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.telnotro.WDKConstant;
import org.telnotro.WDKCore;
import org.telnotro.core.base.BaseSessionUser;
import org.telnotro.core.bean.WDKLogger;

public class SessionManager {
	private static WDKLogger logger = new WDKLogger(SessionManager.class.getName());
	private static SessionManager instance = null;
	/**
	 * Concurrent map because the monitor thread iterates and removes entries while request threads
	 * add and delete.
	 */
	private ConcurrentHashMap<String, SessionBean> SessionBeanList = new ConcurrentHashMap<String, SessionBean>();
	private Thread monitorThread;
	
	private SessionManager(){
		
	}
	

	
	private static SessionManager getInstance(){
		if(instance == null){
			 instance = new SessionManager();
		}
		
		return instance;
	}
	
	public static boolean init(){
		boolean isSuccess = true;
		try
		{
			getInstance().monitor();
		}catch(Exception e){
			isSuccess = false;
			logger.errorWithNoException(e);
		}
		
		return isSuccess;
	}
	
	public static void addSession(HttpServletRequest request, HttpServletResponse response, BaseSessionUser su){
		getInstance().add(request, response, su);
	}
	
	public static BaseSessionUser getSession(HttpServletRequest request, HttpServletResponse response){
		return getInstance().get(request, response);
	}
	
	public static BaseSessionUser getSession(HttpServletRequest request){
		return getSession(request, null);
	}
	
	public static void delSession(HttpServletRequest request, HttpServletResponse response){
		getInstance().del(request, response);
	}
	
	private void monitor(){
		// Only one monitor thread is created, however often init is called on this instance.
		if(monitorThread == null){
			monitorThread = new Thread(new Runnable(){

				@Override
				public void run() {
					while(true)
					{
						try
						{
							Iterator<Map.Entry<String, SessionBean>> it = SessionBeanList.entrySet().iterator();
							while(it.hasNext()){
								Map.Entry<String, SessionBean> entry = it.next();
								String sessionid = entry.getKey();
								SessionBean session = entry.getValue();
								// An entry leaves the table only when it has idled past its limit
								// and the handler's timeout returns true; if the handler returns
								// false, the check repeats the next second. ConcurrentHashMap
								// iterators allow removal during iteration.
								if(session.isTimeout() && WDKCore.inst.handler_session.timeout(session)){
									SessionBeanList.remove(sessionid);
									
									logger.debug("session 超时，sessionid="+sessionid);
								}
							}
						}
						catch(Exception e){
							logger.errorWithNoException(e);
							e.printStackTrace();
						}
						finally
						{
							try {
								// Sleeping in finally keeps the one-second pause even after an
								// exception, so a failing entry is not retried in a tight loop.
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
					
				}
				
			});
			monitorThread.start();
		}
	}
	
	private synchronized void add(HttpServletRequest request, HttpServletResponse response, BaseSessionUser su)
	{
		if(su == null || WDKCore.inst.handler_session == null)
		{
			return;
		}
		
		// Default timeout in seconds (108000 s is 30 hours), used when the system parameter is
		// missing or empty or fails to parse; parse errors are ignored.
		int nTimeOut = 108000;
		try
		{
			String strtm = WDKCore.inst.SysParamMap.get(WDKConstant.PARAM_SESSION_TIMEOUT);
			if(strtm != null && !"".equals(strtm))
			{
				nTimeOut = Integer.parseInt(strtm);
			}
		}catch(Exception ex){}
		
		String sessionid = su.getSessionid();
		// Replaces any bean with the same id, which resets its idle clock.
		SessionBeanList.put(sessionid, new SessionBean(request, response, su, nTimeOut));
		
		WDKCore.inst.handler_session.addSession(request, response,su);
		System.out.println("添加session：" + sessionid);
		
	}
	
	private synchronized void del(HttpServletRequest request, HttpServletResponse response){
		if(WDKCore.inst.handler_session == null)
		{
			return;
		}
		
		String sessionid = "";
		sessionid = WDKCore.inst.handler_session.getSessionid(request, response);
		
		// A null or empty id removes nothing and leaves the handler untouched.
		if(sessionid != null && !"".equals(sessionid))
		{
			SessionBeanList.remove(sessionid);
			WDKCore.inst.handler_session.delSession(request, response);
			System.out.println("删除session：" + sessionid);
		}
	}
	
	private synchronized BaseSessionUser get(HttpServletRequest request, HttpServletResponse response){
		if(WDKCore.inst.handler_session == null)
		{
			return null;
		}
		
		String sessionid = "";
		BaseSessionUser su = null;
		
		sessionid = WDKCore.inst.handler_session.getSessionid(request, response);
		if(sessionid != null && !"".equals(sessionid))
		{
			if(SessionBeanList.containsKey(sessionid))
			{
				// Reading through the bean also marks the session as active.
				su = SessionBeanList.get(sessionid).getSession();
			}
			else
			{
				su = WDKCore.inst.handler_session.getSession(request, response);
				if(su != null)
				{
					// add is synchronized on the same instance, so calling it from here re-enters
					// the lock without blocking.
					add(request, response, su);
				}
			}
		}else{
			// No id from the handler means no session, and this returns null without logging.
			return null;
		}
		
		System.out.println("读取session：" + sessionid);
		
		return su;
	}
}
