/*
 * Holds one code-model entry: its name, its value and the whole source row as a map from
 * lower-cased column names to string values.
 */
package org.telnotro.module.wql.core.bean;

import java.util.HashMap;
import java.util.Iterator;

import net.sf.json.JSONObject;

/**
 * 代码模型的一条数据（名称、值及整行）
 */
public class WQLModuleBean
{
	private String name = "";
	private String value = "";
	private HashMap<String, String> row = new HashMap<String, String>();

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getValue()
	{
		return value;
	}

	public void setValue(String value)
	{
		this.value = value;
	}

	public HashMap<String, String> getRow()
	{
		return row;
	}

	/**
	 * 整行数据，列名转小写
	 */
	public void setRow(JSONObject jrow)
	{
		// Builds a new map instead of clearing the old one, so a map already handed out by getRow
		// keeps the previous row. Keys are lower-cased so lookups need not match the source case.
		// If two keys differ only in case, the one reached later in iteration wins.
		row = new HashMap<String, String>();
		Iterator<?> it = jrow.keys();
		while(it.hasNext())
		{
			String key = (String)it.next();
			row.put(key.toLowerCase(), jrow.getString(key));
		}
	}
}
