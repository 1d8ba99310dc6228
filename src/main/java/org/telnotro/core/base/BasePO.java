/*
 * Base for record types, which must be serializable and cloneable and convert themselves to a
 * string map and to JSON.
 */
package org.telnotro.core.base;

import java.io.Serializable;
import java.util.HashMap;

import net.sf.json.JSONObject;

/**
 * 常用数据库表类<br>
 * 除继承可序列化接口外<br>
 * 新增两个转换接口<br>
 * 一个转换JSON对象、一个转换Map对象<br>
 * 
 */
public abstract class BasePO implements Serializable, Cloneable
{
	private static final long serialVersionUID = -4699136816214058371L;

	public abstract HashMap<String, String> toMap();

	public abstract JSONObject toJSON();
}
