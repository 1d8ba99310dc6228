/*
 * Times each request through the filter chain and keeps a short history of status and duration,
 * grouped by time string, for URIs ending in "wdk". It then passes the current context to an audit
 * handler on a new thread. doFilter wraps the response, runs the chain, and sends time, target,
 * client address, status and elapsed milliseconds to process. process is synchronized on the class
 * and appends to the shared list ll. process("get") returns the newest time bucket. The audit step
 * reads the request on the filter's own thread and starts a thread only when an audit handler is
 * set.
 */
package org.telnotro.module.filter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.telnotro.WDK;
import org.telnotro.WDKConstant;
import org.telnotro.WDKCore;
import org.telnotro.core.base.BaseSessionUser;
import org.telnotro.core.bean.WDKContext;
import org.telnotro.core.bean.WDKEnvironment;

public class WDKServletFilter implements Filter {
	
	/**
	 * Trim threshold: the oldest bucket is dropped only when more than this many exist, so ll
	 * holds at most _SIZE + 1 = 6 buckets.
	 */
	public static int _SIZE = 5;
	/**
	 * Each map is one time bucket: key "time" holds the time string and "ls" holds an ArrayList of
	 * StatusBean entries. process reads and writes it while holding the class lock.
	 */
	public static LinkedList<HashMap> ll = new LinkedList<HashMap>();
	
	/**
	 * For "add" the arguments are time, target, source, status and duration, the last two as
	 * numeric strings. A non-numeric value throws NumberFormatException before ll is touched. For
	 * "get", an empty ll makes getLast throw NoSuchElementException.
	 */
	public synchronized static Object process(String method, Object... oParam) {
		if ("add".equals(method)) {
			String time = (String) oParam[0];
			String target = (String) oParam[1];
			String source = (String) oParam[2];
			int status = Integer.parseInt((String) oParam[3]);
			int secs = Integer.parseInt((String) oParam[4]);
			
			HashMap map = null;
			// With no buckets yet, an empty map is used. Its missing "time" makes the comparison
			// below false, which forces the new-bucket branch.
			if (ll.size() > 0) {
				map = ll.getLast();
			} else {
				map = new HashMap();
			}
			String strTime = (String) map.get("time");
			// When the time string equals the newest bucket's, the entry joins that bucket's list,
			// so requests stamped with the same time share one bucket.
			if (time.equals(strTime)) {
				ArrayList ls = (ArrayList) map.get("ls");
				StatusBean sb = new StatusBean();
				sb.setSource(source);
				sb.setTarget(target);
				sb.setSecs(secs);
				sb.setStatus(status);
				sb.setTime(strTime);
				ls.add(sb);
				map.put("ls", ls);
			} else {
				// The trim happens before appending: at 6 buckets the oldest is removed, and the
				// new one brings the count back to 6.
				if (ll.size() > _SIZE) {
					ll.removeFirst();
				}
				map = new HashMap();
				ArrayList ls = (ArrayList) map.get("ls");
				if (ls == null) {
					ls = new ArrayList();
				}
				StatusBean sb = new StatusBean();
				sb.setSource(source);
				sb.setTarget(target);
				sb.setSecs(secs);
				sb.setStatus(status);
				sb.setTime(time);
				ls.add(sb);
				map.put("ls", ls);
				map.put("time", time);
				ll.addLast(map);
			}
			
		} else if ("get".equals(method)) {
			return ll.getLast();
		}
		return null;

	}
	
	public void destroy() {

	}
	
	public void doFilter(ServletRequest request, ServletResponse response,
			FilterChain chain) throws IOException, ServletException {
		HttpServletRequest httpServletRequest = (HttpServletRequest)request;
		HttpServletResponse httpServletResponse = (HttpServletResponse)response;
		// The chain writes through the wrapper so the status can be read from it afterwards.
		ResponseWrapper wrapper = new ResponseWrapper(httpServletResponse);
		String uri = httpServletRequest.getRequestURI();
		String target = uri+"?"+httpServletRequest.getQueryString();
		
		String source = request.getRemoteAddr();
		String time = WDK.getSeconds();

		long starttime =System.currentTimeMillis();
		
		chain.doFilter(request, wrapper);
		
		long endtime =System.currentTimeMillis();
		
		//status
		Integer result = wrapper.getStatus();
		
		// Only URIs ending in "wdk" are recorded. The elapsed time is in milliseconds and goes in
		// as the duration argument, which process stores with setSecs.
		if (uri.endsWith("wdk") ) {
			process("add", time, target, source, result.toString(), (int) (endtime-starttime)
					+ "");
		}
		// Runs for every request, whatever the URI.
		doAduitOper();
	}
	
	public void init(FilterConfig filterConfig) throws ServletException {

	}
	
	/**
	 * Returns quietly when no audit handler is configured or no context or request is available.
	 * Every exception is swallowed, so auditing never fails the request.
	 */
	private void doAduitOper() {
		try {
			//如果没有审计日志接口，则不执行
			if(WDKCore.inst.handler_aduitoper == null) {
				return;
			}
			WDKEnvironment wdkEnv = WDKEnvironment.getCurrentWDKEnvironment();
			final WDKContext context = wdkEnv.getWDKContext();
			if(context == null) {
				return;
			}
			final HttpServletRequest request = context.getRequest();
			if(request == null) {
				return;
			}
			// The request is read here, on its own thread, before the container recycles it.
			context.setAttribute("ADUITOPER_REMOTEHOST", getRemoteHost(request));
			if(null != request.getSession(false)) {
				context.setAttribute("ADUITOPER_SESSIONUSER",(BaseSessionUser)request.getSession(false).getAttribute(WDKConstant.SESSION_USER));
			}
			// The handler call runs off the request thread, so the response does not wait for it.
			// The handler sees the context attributes set just above.
			Thread td = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						//审计日志
						if(null != context && WDKCore.inst.handler_aduitoper != null) {
					        //调用审计日志接口
					        WDKCore.inst.handler_aduitoper.doAduitOper(context);
				        }
					} catch(Exception e) {
						//不抛异常
					}
				}
			});
			td.start();
		} catch(Exception e) {
			//不抛异常
		}
	}
	
	private String getRemoteHost(HttpServletRequest request) {
		// Tries the proxy headers in this order, skipping null, empty or "unknown" values, then
		// falls back to the socket address. The IPv6 loopback form is reported as 127.0.0.1.
		String ip = request.getHeader("x-forwarded-for");
        if(ip == null || ip.length() == 0 || "unknown".equalsIgnoreCase(ip)) {
            ip = request.getHeader("Proxy-Client-IP");
        }
        if(ip == null || ip.length() == 0 || "unknown".equalsIgnoreCase(ip)) {
            ip = request.getHeader("WL-Proxy-Client-IP");
        }
        if(ip == null || ip.length() == 0 || "unknown".equalsIgnoreCase(ip)) {
            ip = request.getRemoteAddr();
        }
        return ip.equals("0:0:0:0:0:0:0:1")?"127.0.0.1":ip;
	}

}
