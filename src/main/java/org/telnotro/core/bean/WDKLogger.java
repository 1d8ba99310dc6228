/*
 * Sends debug, info, warn and error messages to a uLogger built for the given class name, and
 * records operation entries by running the UWDKSY0004 statement with a new UUID and the current
 * date and time.
 */
package org.telnotro.core.bean;

import org.telnotro.WDK;
import org.telnotro.core.util.uLogger;
import org.telnotro.module.wql.WQL;

/**
 * 
 * 日志模块
 * <br>支持两种日志，一种是用于操作日志的，一种是普通日志
 * 
 */
public class WDKLogger {

	private uLogger logger = null;

	public WDKLogger(String classname) {
		logger = new uLogger(classname);
	}
	
	/**
	 * 操作日志
	 * @param personid 人员标识
	 * @param pagename 页面名称
	 * @param appdesc 操作描述
	 * @throws Exception
	 */
	public void applog(String personid,String pagename,String appdesc) throws Exception {
		// The result of isSuccess is not used; an exception from the statement propagates to the
		// caller.
		WQL.getWO("UWDKSY0004").addParam("flag", "1")
				.addParam("id", WDK.getUUID())
				.addParam("pagename", pagename)
				.addParam("personid", personid)
				.addParam("createdt", WDK.getDateTime())
				.addParam("appdesc", appdesc).process().isSuccess();
	}
	
	public void debug(String strloginfo) {
		logger.debug(strloginfo);
	}

	public void info(String strloginfo) {
		logger.info(strloginfo);
	}

	public void warn(String strloginfo) {
		logger.warn(strloginfo);
	}

	public void error(String strloginfo) throws Exception {
		// Logs the text and then always throws an Exception carrying it, so callers use this to
		// abort; errorWithNoException only logs.
		logger.error(strloginfo);
		throw new Exception(strloginfo);
	}

	public void errorWithNoException(String strloginfo) {
		try {
			logger.error(strloginfo);
		} catch (Exception e) {
		}
	}
	
	public void error(Exception e) throws Exception {
		// Turns the exception into its stack-trace text through uLogger before logging it and
		// throwing a new Exception.
		error(uLogger.getExceptionStatck(e));
	}

	public void errorWithNoException(Exception e) {
		errorWithNoException(uLogger.getExceptionStatck(e));
	}

}
