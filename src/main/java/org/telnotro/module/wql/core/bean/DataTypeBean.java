package org.telnotro.module.wql.core.bean;

import org.telnotro.module.wql.core.DataType;

/**
 * 类型转换Bean.
 * 
 * 
 */
public class DataTypeBean {
	
	private String fieldName;
	private String fieldType;
	private String fieldValue_oracle;
	private String fieldValue_db2;
	private String fieldValue_mssql;
	private String fieldValue_mysql;
	private String desc;

	/**
	 * @return the fieldName
	 */
	public String getFieldName() {
		return fieldName;
	}
	/**
	 * @param fieldName the fieldName to set
	 */
	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}
	/**
	 * @return the fieldType
	 */
	public String getFieldType() {
		return fieldType;
	}
	/**
	 * @param fieldType the fieldType to set
	 */
	public void setFieldType(String fieldType) {
		this.fieldType = fieldType;
	}
	
	/**
	 * @return the desc
	 */
	public String getDesc() {
		return desc;
	}
	
	/**
	 * @param desc the desc to set
	 */
	public void setDesc(String desc) {
		this.desc = desc;
	}

	/**
	 * 获取字段值 (多数据库)
	 * @param dbtype 数据库类型
	 */
	public String getFieldValue(String dbtype) {
		// An unknown or lower-case dbtype returns an empty string, not null; callers upper-case
		// the type first.
		String value = new String();
		if(DataType.ORACLE.equals(dbtype)) {
			value =  this.fieldValue_oracle;
		} else if(DataType.DB2.equals(dbtype)) {
			value =  this.fieldValue_db2;
		}
		else if(DataType.MSSQL.equals(dbtype)) {
			value =  this.fieldValue_mssql;
		}
		else if(DataType.MYSQL.equals(dbtype)) {
			value =  this.fieldValue_mysql;
		}
		return value;
	}
	
	/**
	 * 设置字段值 (多数据库)
	 * @param dbtype 数据库类型
	 * @param value 字段值
	 */
	public void setFieldValue(String dbtype,String value) {

		// An unrecognised dbtype is silently ignored and nothing is stored.
		if(DataType.ORACLE.equals(dbtype)) {
			this.fieldValue_oracle = value;
		} else if(DataType.DB2.equals(dbtype)) {
			this.fieldValue_db2 = value;
		}
		else if(DataType.MSSQL.equals(dbtype)) {
			this.fieldValue_mssql = value;
		}
		
		else if(DataType.MYSQL.equals(dbtype)) {
			this.fieldValue_mysql = value;
		}
	}
	


}
