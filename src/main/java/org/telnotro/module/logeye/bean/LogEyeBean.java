/*
 * Mutable record of one traced call. Its id and start time are fixed at construction, and end()
 * completes the timing.
 */
package org.telnotro.module.logeye.bean;

import org.telnotro.WDK;

/**
 * 一次方法调用的追踪记录
 */
public class LogEyeBean
{
	private String id = WDK.getUUID();
	/**
	 * Stays "-1" unless setParentid is called.
	 */
	private String parentid = "-1";
	private String className;
	private String method;
	private long starttime = System.currentTimeMillis();
	private long endtime = 0;
	private long costtime = 0;
	private boolean success = true;
	private String msg = "";

	public LogEyeBean(String className, String method)
	{
		this.className = className;
		this.method = method;
	}

	/**
	 * 记录结束时间及花费时间
	 */
	public void end()
	{
		endtime = System.currentTimeMillis();
		// costtime is in milliseconds; before end() both endtime and costtime stay 0.
		costtime = endtime - starttime;
	}

	public String getId()
	{
		return id;
	}

	public void setParentid(String parentid)
	{
		this.parentid = parentid;
	}

	public void setSuccess(boolean success)
	{
		this.success = success;
	}

	public void setMsg(String msg)
	{
		this.msg = msg;
	}
}
