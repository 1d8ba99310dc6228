/*
 * Obtains pooled connections and the UserTransaction for a WebSphere server from JNDI. It uses an
 * InitialContext built with the default environment and closes it after each successful lookup.
 * getInstance probes once with the default database name and marks the backend usable only if both
 * lookups succeed; DBConnection tries it third for connections and second for transactions. Errors
 * are logged and produce null instead of being thrown.
 */
package org.telnotro.module.wql.core.db;

import java.sql.Connection;
import java.sql.SQLException;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;
import javax.transaction.UserTransaction;

import org.telnotro.core.bean.WDKLogger;
import org.telnotro.module.wql.WQLCore;

public class DBPoolWebsphere {
	private static WDKLogger logger = new WDKLogger(
			DBPoolWebsphere.class.getName());
	private static DBPoolWebsphere instance = null;
	private static boolean Useful = false;

	private static String PROVIDER_URL = "iiop://localhost:2809/";

	public static boolean isUseful() {
		return Useful;
	}

	private static void setUseful(boolean useful) {
		if (useful) {
			logger.debug("WebShpere连接池启用 \n");
		} else {
			logger.debug("WebSphere连接池不启用 \n");
		}
		Useful = useful;
	}

	public synchronized static DBPoolWebsphere getInstance() {
		if (instance == null) {
			instance = new DBPoolWebsphere();
			Connection conn = DBPoolWebsphere.getConnection();
			UserTransaction ut = DBPoolWebsphere.getTransaction();
			// Both must succeed, and the result is kept for the life of the class because the
			// probe runs only while instance is still null.
			if (conn != null && ut != null) {
				setUseful(true);
			} else {
				setUseful(false);
			}
			DBPoolWebsphere.freeConnection(conn);
			conn = null;
			ut = null;
		}
		return instance;
	}

	private DBPoolWebsphere() {
	}

	/**
	 * 获得数据库连接
	 * 
	 * @return Connection
	 */
	public static Connection getConnection(String name) {
		Connection conn = null;
		try {
			InitialContext ctx = getInitialContext();
			// The name is passed unchanged to the JNDI lookup as the DataSource name.
			DataSource ds = (DataSource) ctx.lookup(name);
			conn = ds.getConnection();
			freeContext(ctx);
		} catch (Exception e) {
			logger.errorWithNoException("不能获得WebSphere连接池中的数据库连接:"
					+ e.toString());
		}
		return conn;
	}

	/**
	 * 获得数据库连接
	 * 
	 * @return Connection
	 */
	public static Connection getConnection() {
		return getConnection(WQLCore.defalutDBName);
	}

	/**
	 * 获得事务管理
	 * 
	 * @return UserTransaction
	 */
	public static UserTransaction getTransaction(String name) {
		// The database name plays no part; all callers get the object bound at
		// java:comp/UserTransaction.
		return getTransaction();
	}

	/**
	 * 获得事务管理
	 * 
	 * @return UserTransaction
	 */
	public static UserTransaction getTransaction() {
		UserTransaction ut = null;
		try {
			InitialContext ctx = getInitialContext();
			ut = (UserTransaction) ctx.lookup("java:comp/UserTransaction");
			freeContext(ctx);
		} catch (Exception e) {
			logger.errorWithNoException("不能获得WebSphere事务管理:"
					+ e.toString());
		}
		return ut;
	}

	/**
	 * 关闭数据库连接
	 * 
	 * @param conn
	 *            数据库连接
	 */
	public static void freeConnection(Connection conn) {
		try {
			if (conn != null) {
				conn.close();
			}
		} catch (SQLException e) {
			logger.errorWithNoException("数据库连接关闭:" + e.toString());
		}
	}

	// 获得上下文
	private static InitialContext getInitialContext() throws NamingException {
		// No environment properties are supplied, so the JNDI provider is chosen from system
		// properties or resource files.
		return new InitialContext();
	}

	// 释放上下文
	private static void freeContext(InitialContext ctx) {
		try {
			ctx.close();
		} catch (NamingException e) {
			logger.errorWithNoException("WebSphere上下文关闭出错:"
					+ e.toString());
		}
		ctx = null;
	}

	public static void setPROVIDERURL(String PROVIDERURL) {
		PROVIDER_URL = PROVIDERURL;
	}

	/**
	 * Triggers only the probe, whose outcome appears in the debug log.
	 */
	public static void main(String[] args) {
		DBPoolWebsphere.getInstance();
	}
}
