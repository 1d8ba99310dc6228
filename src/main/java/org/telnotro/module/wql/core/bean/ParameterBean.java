/*
 * Holds one bound SQL parameter as two strings, its IO type and its value, both starting empty
 * rather than null.
 */
package org.telnotro.module.wql.core.bean;

/**
 * SQL绑定参数（IO类型及值）
 */
public class ParameterBean
{
	private String type = "";
	private String value = "";

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public String getValue()
	{
		return value;
	}

	public void setValue(String value)
	{
		this.value = value;
	}
}
