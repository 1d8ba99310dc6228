/*
 * Holds one database connection definition as strings: the driver list, URL, user, password,
 * maximum connection count and database type. Every field starts empty, and nothing here checks or
 * parses the values.
 */
package org.telnotro.module.wql.core.db;

/**
 * 数据库连接定义
 */
public class DBConnBean
{
	private String drivers = "";
	private String url = "";
	private String user = "";
	private String password = "";
	private String maxconn = "";
	/**
	 * This is kept as free text. Callers that pick SQL dialects compare database types with the
	 * DataType constants, such as MYSQL or MSSQL, by exact string equality.
	 */
	private String dbtype = "";

	public String getDrivers()
	{
		return drivers;
	}

	public void setDrivers(String drivers)
	{
		this.drivers = drivers;
	}

	public String getUrl()
	{
		return url;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	public String getUser()
	{
		return user;
	}

	public void setUser(String user)
	{
		this.user = user;
	}

	public String getPassword()
	{
		return password;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	public void setMaxconn(String maxconn)
	{
		this.maxconn = maxconn;
	}

	public String getDbtype()
	{
		return dbtype;
	}

	public void setDbtype(String dbtype)
	{
		this.dbtype = dbtype;
	}
}
