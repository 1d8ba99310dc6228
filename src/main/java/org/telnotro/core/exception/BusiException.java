/*
 * Unchecked business exception that carries only a message, so callers need not declare it.
 */
package org.telnotro.core.exception;

/**
 * 业务异常
 */
public class BusiException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	public BusiException(String msg)
	{
		super(msg);
	}
}
