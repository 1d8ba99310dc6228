/*
 * Setter-only holder for one request's source, target, secs, status code and time string.
 */
package org.telnotro.module.filter;

/**
 * 一次请求的统计信息
 */
public class StatusBean
{
	private String source;
	private String target;
	private int secs;
	private int status;
	private String time;

	public void setSource(String source)
	{
		this.source = source;
	}

	public void setTarget(String target)
	{
		this.target = target;
	}

	public void setSecs(int secs)
	{
		this.secs = secs;
	}

	public void setStatus(int status)
	{
		this.status = status;
	}

	public void setTime(String time)
	{
		this.time = time;
	}
}
