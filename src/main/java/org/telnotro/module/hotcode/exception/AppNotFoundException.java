/*
 * Checked exception whose message is the name passed to the constructor.
 */
package org.telnotro.module.hotcode.exception;

/**
 * 热代码：应用不存在
 */
public class AppNotFoundException extends Exception
{
	private static final long serialVersionUID = 1L;

	public AppNotFoundException(String name)
	{
		super(name);
	}
}
