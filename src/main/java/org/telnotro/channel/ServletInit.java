/*
 * Starts the framework when the servlet initialises. It builds a WDKCore, gives it the config root
 * from the path-init parameter and the application's real root path, and starts it; a failed start
 * raises ServletException.
 */
package org.telnotro.channel;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

import org.telnotro.WDKCore;

public class ServletInit extends HttpServlet
{
	private static final long	serialVersionUID	= 2088090480194966077L;

	/**
	 * 
	 * Function：初始化
	 * 
	 */
	public void init() throws ServletException
	{
		System.out.println("wdk-init =====================");
		// The SAAJ message factory is fixed as a JVM-wide system property before the core starts.
		System.setProperty("javax.xml.soap.MessageFactory",
			"com.sun.xml.messaging.saaj.soap.ver1_1.SOAPMessageFactory1_1Impl");
		WDKCore wc = new WDKCore();
		wc.CFG_ROOT = this.getInitParameter("path-init");
		System.out.println("wdk-init CFG_ROOT=" + wc.CFG_ROOT);
		//设置WEB路径
		ServletContext sc = this.getServletContext();
		wc.WEB_PATH = sc.getRealPath("/");

		System.out.println("wdk-init WEB_PATH=" + wc.WEB_PATH);
		boolean isSuccess = wc.start();
		if (!isSuccess)
		{
			throw new ServletException("WDK start failed");
		}
	}

	public void destroy()
	{
		// Shutdown stops only the scheduler, and only if both the core and its scheduler exist.
		if (WDKCore.inst != null && WDKCore.inst.scheduler != null)
		{
			WDKCore.inst.scheduler.shutdown();
		}
	}
}
