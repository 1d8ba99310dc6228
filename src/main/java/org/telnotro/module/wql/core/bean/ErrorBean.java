/*
 * Holds one engine error as a code and a description, both starting empty, and renders them as a
 * single labelled line.
 */
package org.telnotro.module.wql.core.bean;

/**
 * <p>Title: ErrorBean</p>
 * <p>Description: 引擎错误对象</p>
 */
public class ErrorBean {
	
	/**
	 * 错误代码
	 */
	private String Code = "";

	/**
	 * 错误描述
	 */
	private String Description = "";	
	
	public String getCode()                 { return Code;        }
	public void   setCode(String value)     { Code=value;         }

	public String getDescription()                 { return Description;        }
	public void   setDescription(String value)     { Description=value;         }

	/**
	 * Output reads 错误编号:<code>  描述：<description>; a field set to null prints as null.
	 */
	public String toString() {
		StringBuffer sStr=new StringBuffer();
		
		sStr.append("错误编号:" + Code);
		sStr.append("  描述：" + Description);
		
		return sStr.toString();
	}

	


}
