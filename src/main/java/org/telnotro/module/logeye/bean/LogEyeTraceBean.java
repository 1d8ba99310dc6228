/*
 * Mutable trace descriptor. Its strings start empty and WDKRunnable starts false; only traceid can
 * be read back.
 */
package org.telnotro.module.logeye.bean;

/**
 * 一次追踪（一次请求或线程）
 */
public class LogEyeTraceBean
{
	private String traceid = "";
	private String action = "";
	private String className = "";
	private String method = "";
	private boolean WDKRunnable = false;

	public String getTraceid()
	{
		return traceid;
	}

	public void setTraceid(String traceid)
	{
		this.traceid = traceid;
	}

	public void setAction(String action)
	{
		this.action = action;
	}

	public void setClassName(String className)
	{
		this.className = className;
	}

	public void setMethod(String method)
	{
		this.method = method;
	}

	public void setWDKRunnable(boolean WDKRunnable)
	{
		this.WDKRunnable = WDKRunnable;
	}
}
