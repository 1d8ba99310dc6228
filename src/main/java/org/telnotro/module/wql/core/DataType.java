/*
 * Maps field names to per-database values through one shared static map of DataTypeBean entries
 * keyed by field name. Both lookups upper-case their arguments first, so callers may pass any
 * case; a name with no entry makes the getter throw NullPointerException.
 */
package org.telnotro.module.wql.core;

import java.util.HashMap;

import org.telnotro.module.wql.core.bean.DataTypeBean;

/**
 * 类型转换类.
 * 
 * 
 */
public class DataType {

	public static String ORACLE = "ORACLE";
	public static String DB2 = "DB2";
	public static String MYSQL = "MYSQL";
	public static String MSSQL = "MSSQL";
	public static String _STRING = "STRING";
	public static String _INTEGER = "INTEGER";
	public static String _NUMBER = "NUMBER";
	public static String _CLOB = "CLOB";
	public static String _BLOB = "BLOB";
	
	/**
	 * Keys must be stored upper-case, since both getters upper-case the name before the lookup.
	 */
	public static HashMap<String,DataTypeBean> dataMap = new HashMap<String,DataTypeBean>();



    public static String getFieldType(String fieldName) {
    	fieldName = fieldName.toUpperCase();
        DataTypeBean dtb = DataType.dataMap.get(fieldName);
        String fieldType = dtb.getFieldType();
        return fieldType;
    }

 
    /**
     * The upper-cased dbtype must equal ORACLE, DB2, MSSQL or MYSQL; any other type yields the
     * empty string from DataTypeBean.getFieldValue.
     */
    public static String getFieldValue(String dbtype, String fieldName) {
    	fieldName = fieldName.toUpperCase();
    	dbtype = dbtype.toUpperCase();
        DataTypeBean dtb = DataType.dataMap.get(fieldName);
        String fieldValue = dtb.getFieldValue(dbtype);
        return fieldValue;
    }




}
