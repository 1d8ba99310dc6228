/*
 * Remembers the last status code set through setStatus, sendError or sendRedirect, starting at
 * 200, so it can be read back after the response is produced.
 */
package org.telnotro.module.filter;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/**
 * 记录响应状态码的包装
 */
public class ResponseWrapper extends HttpServletResponseWrapper
{
	private int status = SC_OK;

	public ResponseWrapper(HttpServletResponse response)
	{
		super(response);
	}

	public Integer getStatus()
	{
		return status;
	}

	public void setStatus(int sc)
	{
		// The field is updated before delegating, so getStatus reflects the latest call.
		status = sc;
		super.setStatus(sc);
	}

	public void sendError(int sc) throws IOException
	{
		status = sc;
		super.sendError(sc);
	}

	public void sendError(int sc, String msg) throws IOException
	{
		status = sc;
		super.sendError(sc, msg);
	}

	public void sendRedirect(String location) throws IOException
	{
		// A redirect is recorded as 302.
		status = SC_MOVED_TEMPORARILY;
		super.sendRedirect(location);
	}
}
