/*
 * Holds one table index entry as plain mutable fields, with strings starting empty and both flags
 * false. SchedulerTest builds one by hand, setting the table name and the buffer flag, and adds it
 * to WQLCore.tableIndex so that the buffer refresh job loads that table.
 */
package org.telnotro.module.wql.core.bean;

/**
 * 表索引定义
 */
public class TableBean
{
	private String modulename = "";
	private String tablename = "";
	private String cnname = "";
	private String remark = "";
	/**
	 * When true, the table is one that the buffer refresh job reloads; SchedulerTest expects its
	 * rows under the lower-cased table name in WQLCore.bufferData.
	 */
	private boolean buffer;
	private boolean template;

	public void setModulename(String modulename)
	{
		this.modulename = modulename;
	}

	public String getTablename()
	{
		return tablename;
	}

	public void setTablename(String tablename)
	{
		this.tablename = tablename;
	}

	public void setCnname(String cnname)
	{
		this.cnname = cnname;
	}

	public void setRemark(String remark)
	{
		this.remark = remark;
	}

	public boolean isBuffer()
	{
		return buffer;
	}

	public void setBuffer(boolean buffer)
	{
		this.buffer = buffer;
	}

	public boolean isTemplate()
	{
		return template;
	}

	public void setTemplate(boolean template)
	{
		this.template = template;
	}
}
