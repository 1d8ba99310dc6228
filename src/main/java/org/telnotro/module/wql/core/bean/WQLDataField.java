/*
 * Describes one field of a WQL object: either a table field copied from a definition row, or a
 * name field expanded from a code model. On top of the inherited row columns it records whether it
 * was expanded, the field it came from, its name field and its table alias, all mutable and
 * starting empty or false. isJoinfield looks the row's module up in the shared WQLCore.moduleMap
 * and asks that module whether a name can be fetched by a join.
 */
package org.telnotro.module.wql.core.bean;

import org.telnotro.module.wql.WQLCore;

/**
 * WQLObject的字段：表定义字段，或由代码模型扩展出的名称字段
 */
public class WQLDataField extends XLSTableRow
{
	private static final long serialVersionUID = 1L;

	private boolean expand = false;
	private String sourcefield = "";
	private String namefield = "";
	private String tablealias = "";

	public WQLDataField()
	{
	}

	public WQLDataField(String enname)
	{
		setEnname(enname);
	}

	/**
	 * Copies every column of the row one by one; the new field is not expanded and has an empty
	 * source field, name field and alias.
	 */
	public WQLDataField(XLSTableRow row)
	{
		setNo(row.getNo());
		setCnname(row.getCnname());
		setEnname(row.getEnname());
		setParam(row.getParam());
		setType(row.getType());
		setLen(row.getLen());
		setIsnull(row.getIsnull());
		setDefaultvalue(row.getDefaultvalue());
		setDesc(row.getDesc());
		setStatus(row.getStatus());
		setModule(row.getModule());
	}

	/**
	 * 扩展字段的代码模型可关联（LEFT JOIN）取名称
	 */
	public boolean isJoinfield()
	{
		// The map is keyed by upper-case module code, so the row's module is upper-cased before
		// the lookup. An empty or unregistered module gives false. A null module would throw.
		WQLModule mb = WQLCore.moduleMap.get(getModule().toUpperCase());
		return mb != null && mb.canJoin();
	}

	public boolean isExpand()
	{
		return expand;
	}

	public void setExpand(boolean expand)
	{
		this.expand = expand;
	}

	public String getSourcefield()
	{
		return sourcefield;
	}

	public void setSourcefield(String sourcefield)
	{
		this.sourcefield = sourcefield;
	}

	public String getNamefield()
	{
		return namefield;
	}

	public void setNamefield(String namefield)
	{
		this.namefield = namefield;
	}

	public String getTablealias()
	{
		return tablealias;
	}

	public void setTablealias(String tablealias)
	{
		this.tablealias = tablealias;
	}
}
