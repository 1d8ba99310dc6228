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
	private long starttime = System.currentTimeMillis();

	public String getTraceid()
	{
		return traceid;
	}

	public void setTraceid(String traceid)
	{
		this.traceid = traceid;
	}

	public String getAction()
	{
		return action;
	}

	public void setAction(String action)
	{
		this.action = action;
	}

	public String getClassName()
	{
		return className;
	}

	public void setClassName(String className)
	{
		this.className = className;
	}

	public String getMethod()
	{
		return method;
	}

	public void setMethod(String method)
	{
		this.method = method;
	}

	public boolean isWDKRunnable()
	{
		return WDKRunnable;
	}

	public void setWDKRunnable(boolean WDKRunnable)
	{
		this.WDKRunnable = WDKRunnable;
	}

	public long getStarttime()
	{
		return starttime;
	}
}
