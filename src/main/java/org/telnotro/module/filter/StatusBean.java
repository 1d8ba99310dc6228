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

	public String getSource()
	{
		return source;
	}

	public void setSource(String source)
	{
		this.source = source;
	}

	public String getTarget()
	{
		return target;
	}

	public void setTarget(String target)
	{
		this.target = target;
	}

	public int getSecs()
	{
		return secs;
	}

	public void setSecs(int secs)
	{
		this.secs = secs;
	}

	public int getStatus()
	{
		return status;
	}

	public void setStatus(int status)
	{
		this.status = status;
	}

	public String getTime()
	{
		return time;
	}

	public void setTime(String time)
	{
		this.time = time;
	}
}
