/*
 * Holds one field definition row from a table definition workbook, with every column kept as a
 * string that starts empty. Three checks read the row. isPrimaryKey looks for PK in the param
 * column. isString and isNumber map the type column through the shared DataType.dataMap to a
 * unified field type and compare that type with the DataType constants.
 */
package org.telnotro.module.wql.core.bean;

import org.telnotro.module.wql.core.DataType;

/**
 * 表定义文件（xls）中的一行字段定义
 */
public class XLSTableRow implements java.io.Serializable
{
	private static final long serialVersionUID = 1L;

	private String no = "";
	private String cnname = "";
	private String enname = "";
	private String param = "";
	private String type = "";
	private String len = "";
	private String isnull = "";
	private String defaultvalue = "";
	private String desc = "";
	private String status = "";
	private String module = "";

	public String getNo()
	{
		return no;
	}

	public void setNo(String no)
	{
		this.no = no;
	}

	public String getCnname()
	{
		return cnname;
	}

	public void setCnname(String cnname)
	{
		this.cnname = cnname;
	}

	public String getEnname()
	{
		return enname;
	}

	public void setEnname(String enname)
	{
		this.enname = enname;
	}

	public String getParam()
	{
		return param;
	}

	public void setParam(String param)
	{
		this.param = param;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public String getLen()
	{
		return len;
	}

	public void setLen(String len)
	{
		this.len = len;
	}

	public String getIsnull()
	{
		return isnull;
	}

	public void setIsnull(String isnull)
	{
		this.isnull = isnull;
	}

	public String getDefaultvalue()
	{
		return defaultvalue;
	}

	public void setDefaultvalue(String defaultvalue)
	{
		this.defaultvalue = defaultvalue;
	}

	public String getDesc()
	{
		return desc;
	}

	public void setDesc(String desc)
	{
		this.desc = desc;
	}

	public String getStatus()
	{
		return status;
	}

	public void setStatus(String status)
	{
		this.status = status;
	}

	public String getModule()
	{
		return module;
	}

	public void setModule(String module)
	{
		this.module = module;
	}

	/**
	 * param中含PK即为主键
	 */
	public boolean isPrimaryKey()
	{
		// This is a case-insensitive substring test, so a param of pk or PK,NOTNULL counts, and so
		// does any other text that contains those two letters side by side.
		return param != null && param.toUpperCase().indexOf("PK") != -1;
	}

	/**
	 * 字段类型为字符串（按统一数据类型定义）
	 */
	public boolean isString()
	{
		return DataType._STRING.equals(fieldType());
	}

	/**
	 * 字段类型为数值（整型或数值）
	 */
	public boolean isNumber()
	{
		String t = fieldType();
		// Both the number and the integer unified types count as numeric, so a type registered as
		// either makes isNumber true.
		return DataType._NUMBER.equals(t) || DataType._INTEGER.equals(t);
	}

	private String fieldType()
	{
		// The map is keyed by upper-case type name. An unregistered or empty type gives null,
		// which makes both isString and isNumber false. A null type would throw here.
		DataTypeBean dtb = DataType.dataMap.get(type.toUpperCase());
		return dtb == null ? null : dtb.getFieldType();
	}
}
