/*
 * Acts as the fallback backend, opening a new JDBC connection through DriverManager on every
 * request with the driver class, URL, user and password stored in WQLCore.dbMap under the given
 * name. getInstance probes once by opening and closing a connection to the default database. A
 * connection alone sets the usable flag, since getTransaction always logs an error and returns
 * null. Unlike the other backends, getInstance increments the clients counter on every call, not
 * just the first.
 */
package org.telnotro.module.wql.core.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

import javax.transaction.UserTransaction;

import org.telnotro.core.bean.WDKLogger;
import org.telnotro.module.wql.WQLCore;

public class DBPool {
	private static WDKLogger logger = new WDKLogger(
			DBPool.class.getName());
	private static DBPool instance = null;
	private static boolean Useful = false;
	private static int clients = 0; // 客户数

	private static Vector drivers = new Vector(); // 驱动信息

	private static Hashtable pools = new Hashtable(); // 连接池

	public static boolean isUseful() {
		return Useful;
	}

	private static void setUseful(boolean useful) {
		if (useful) {
			logger.debug("Local连接池启用 \n");
		} else {
			logger.debug("Local连接池不启用 \n");
		}
		Useful = useful;
	}

	public synchronized static DBPool getInstance() {
		if (instance == null) {
			instance = new DBPool();
			// The probe result is fixed at the first call: if the database is unreachable then,
			// isUseful stays false even after it recovers.
			Connection conn = DBPool.getConnection();
			UserTransaction ut = DBPool.getTransaction();
			if (conn != null) {
				setUseful(true);
			} else {
				setUseful(false);
			}
			DBPool.freeConnection(conn);
			conn = null;
			ut = null;
		}
		clients++;
		return instance;
	}

	private DBPool() {
	}

	/**
	 * 获得数据库连接
	 * 
	 * @return Connection
	 */
	public static Connection getConnection(String name) {
		Connection conn = null;
		// Any failure to load the driver or connect is logged and yields a null connection.
		DBConnBean dbb=WQLCore.dbMap.get(name);
		try {
			// Loading the driver class registers it with DriverManager once.
			Class.forName(dbb.getDrivers());
			conn = DriverManager.getConnection(dbb.getUrl(),dbb
					.getUser(), dbb.getPassword());
			logger.debug("LOCAL创建一个新的连接");
		} catch (Exception e) {
			logger.errorWithNoException("无法创建下列URL的连接:: "
					+ dbb.getUrl() + ", 错误: " + e);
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
		// Local mode has no transaction manager, so this returns only null and does not use the
		// name.
		UserTransaction ut = null;
		logger.errorWithNoException("不能获得Local事务管理:"
				+ "local方式不支持事务管理");
		return ut;
	}

	/**
	 * 获得事务管理
	 * 
	 * @return UserTransaction
	 */
	public static UserTransaction getTransaction() {
		return getTransaction(WQLCore.defalutDBName);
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
		}
	}
}
