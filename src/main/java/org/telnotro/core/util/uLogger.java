/*
 * Thin log4j wrapper: each instance forwards messages to the Logger named by its constructor
 * argument. A static block gives the root logger console output before initLogger runs. initLogger
 * then sets the root level and can add a size-rolled file appender.
 */
package org.telnotro.core.util;

import java.io.File;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;

/**
 * 日志工具（log4j）
 */
public class uLogger
{
	private static final String PATTERN = "%d{yyyy-MM-dd HH:mm:ss} %-5p [%c{1}] %m%n";

	static
	{
		// initLogger之前先输出到控制台
		Logger root = Logger.getRootLogger();
		// Runs only when the root has no appenders, so an existing log4j configuration is neither
		// doubled nor overridden.
		if(!root.getAllAppenders().hasMoreElements())
		{
			root.addAppender(new ConsoleAppender(new PatternLayout(PATTERN)));
			root.setLevel(Level.INFO);
		}
	}

	private Logger logger = null;

	public uLogger(String classname)
	{
		logger = Logger.getLogger(classname);
	}

	public void debug(String strloginfo)
	{
		logger.debug(strloginfo);
	}

	public void info(String strloginfo)
	{
		logger.info(strloginfo);
	}

	public void warn(String strloginfo)
	{
		logger.warn(strloginfo);
	}

	public void error(String strloginfo)
	{
		logger.error(strloginfo);
	}

	public void errorWithNoException(String strloginfo)
	{
		try
		{
			logger.error(strloginfo);
		}
		catch(Exception e)
		{
		}
	}

	public static String getExceptionStatck(Exception e)
	{
		return e.toString() + "\n" + uString._GetExceptionStack(e);
	}

	/**
	 * 日志初始化：appender为"1"时写文件（按大小滚动），level为log4j级别名
	 */
	public static void initLogger(String appender, String level, String logfile, String savedays, String maxFileSize, String maxBackupIndex, String version) throws Exception
	{
		Logger root = Logger.getRootLogger();
		// An unknown or null level name falls back to INFO.
		root.setLevel(Level.toLevel(level, Level.INFO));
		if("1".equals(appender))
		{
			new File(logfile).getParentFile().mkdirs();
			// Opens in append mode. maxFileSize is a log4j size string such as "10MB"; a
			// non-numeric maxBackupIndex throws NumberFormatException.
			RollingFileAppender fa = new RollingFileAppender(new PatternLayout(PATTERN), logfile, true);
			if(maxFileSize != null && !"".equals(maxFileSize)) fa.setMaxFileSize(maxFileSize);
			if(maxBackupIndex != null && !"".equals(maxBackupIndex)) fa.setMaxBackupIndex(Integer.parseInt(maxBackupIndex));
			fa.setName("WDKFILE");
			// Removing an earlier WDKFILE appender lets initLogger run again without every line
			// being written twice.
			if(root.getAppender("WDKFILE") != null) root.removeAppender("WDKFILE");
			root.addAppender(fa);
		}
	}
}
