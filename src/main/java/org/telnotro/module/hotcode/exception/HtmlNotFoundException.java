/*
 * Checked exception whose message is the name passed to the constructor.
 */
package org.telnotro.module.hotcode.exception;

/**
 * 热代码：页面不存在
 */
public class HtmlNotFoundException extends Exception
{
	private static final long serialVersionUID = 1L;

	public HtmlNotFoundException(String name)
	{
		super(name);
	}
}
