/*
 * Hands out JDBC connections and UserTransaction objects by trying four backends in a fixed order
 * and taking the first whose isUseful flag is set. Each backend's getInstance call runs its
 * one-time probe, so the flags only mean something after those calls, which getConnection(String)
 * and getTransaction(String) make themselves before checking. Connections come back with
 * auto-commit on and READ_UNCOMMITTED isolation, and getConnection(true) then raises isolation to
 * READ_COMMITTED through openTransation. Callers give connections back through freeConnection. If
 * no backend is usable, both lookups log an error and return null.
 */
package org.telnotro.module.wql.core.db;

import java.sql.Connection;
import java.sql.SQLException;

import javax.transaction.UserTransaction;

import org.telnotro.core.bean.WDKLogger;
import org.telnotro.module.wql.WQLCore;

public class DBConnection {
	private static WDKLogger logger = new WDKLogger(
			DBConnection.class.getName());
	private static DBConnection instance = null;

	public synchronized static DBConnection getInstance() {
		if (instance == null) {
			instance = new DBConnection();
		}
		return (instance);
	}

	private DBConnection() {

	}

	/**
	 * Uses the default database name; with true only the isolation level changes, and auto-commit
	 * stays on as getConnection(String) set it.
	 */
	public static Connection getConnection(boolean isTransation) {
		Connection conn = DBConnection.getConnection(WQLCore.defalutDBName);
		if (isTransation) {
			DBConnection.openTransation(conn);
		}
		return conn;
	}

	/**
	 * 获得数据库连接
	 * 
	 * @return Connection
	 */
	public static Connection getConnection(String name) {
		Connection conn = null;
		// 优先选择Weblogic连接池
		DBPoolWeblogic.getInstance();
		// The order is Weblogic, Tomcat, WebSphere, then the DriverManager-based DBPool; a backend
		// whose probe failed is skipped for the life of the class.
		if (DBPoolWeblogic.isUseful()) {
			conn = DBPoolWeblogic.getConnection(name);
		}
		// 次则选择Tomcat
		else {
			DBPoolTomcat.getInstance();
			if (DBPoolTomcat.isUseful()) {
				conn = DBPoolTomcat.getConnection(name);
			}
			// 次则选择WebSphere
			else {
				DBPoolWebsphere.getInstance();
				if (DBPoolWebsphere.isUseful()) {
					conn = DBPoolWebsphere.getConnection(name);
				}
				// 最后选择自定义连接池
				else {
					DBPool.getInstance();
					if (DBPool.isUseful()) {
						conn = DBPool.getConnection(name);
					}
					// 啥都没找到
					else {
						logger.errorWithNoException("DBConnection"
								+ "无法获得数据库连接资源.");
					}
				}
			}
		}
		// Failures while setting these properties are swallowed, so the connection is still
		// returned with whatever settings it already had.
		try {
			if (conn != null) {
				conn.setAutoCommit(true);
				conn.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
			}
		} catch (SQLException e) {
		}
		return conn;
	}

	public static void openTransation(Connection conn) {
		if (conn != null)
			try {
				conn
						.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
			} catch (SQLException e) {
				e.printStackTrace();
			}
	}

	/**
	 * 获得事务管理
	 * 
	 * @return UserTransaction
	 */
	public static UserTransaction getTransaction() {
		return (getTransaction(WQLCore.defalutDBName));
	}

	/**
	 * 获得事务管理
	 * 
	 * @return UserTransaction
	 */
	public static UserTransaction getTransaction(String name) {
		UserTransaction utx = null;
		// 优先选择Weblogic事务管理
		DBPoolWeblogic.getInstance();
		// Unlike getConnection, this tries WebSphere before Tomcat; DBPool comes last, and its
		// getTransaction always yields null.
		if (DBPoolWeblogic.isUseful()) {
			utx = DBPoolWeblogic.getTransaction(name);
		}
		// 次则选择WebSphere
		else {
			DBPoolWebsphere.getInstance();
			if (DBPoolWebsphere.isUseful()) {
				utx = DBPoolWebsphere.getTransaction(name);
			}
			// 次则选择Tomcat
			else {
				DBPoolTomcat.getInstance();
				if (DBPoolTomcat.isUseful()) {
					utx = DBPoolTomcat.getTransaction(name);
				}
				// 再则选择自定义事务管理
				else {
					DBPool.getInstance();
					if (DBPool.isUseful())
						utx = DBPool.getTransaction(name);
					// 都没找到
					else {
						logger.errorWithNoException(
								"DBConnection" + "无法获得事务管理资源.");
					}
				}
			}
		}
		return utx;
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
				conn = null;
			}
		} catch (Exception e) {
		}
	}

	public static void main(String[] args) {
		DBConnection.getInstance();
		System.exit(1);
	}
}
