/*
 * Obtains connections and transactions from JNDI resources under the java:comp/env context, as a
 * servlet container exposes them. getInstance probes once with the default database name and marks
 * the backend usable only when both a DataSource connection and a UserTransaction are found. The
 * probe connection is closed straight after. Each lookup creates a new InitialContext and turns
 * any failure into a logged error and a null result.
 */
package org.telnotro.module.wql.core.db;

import java.sql.Connection;
import java.sql.SQLException;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;
import javax.transaction.UserTransaction;

import org.telnotro.core.bean.WDKLogger;
import org.telnotro.module.wql.WQLCore;

public class DBPoolTomcat {
	private static WDKLogger logger = new WDKLogger(
			DBPoolTomcat.class.getName());
	private static DBPoolTomcat instance = null;
	private static boolean Useful = false;
	public static boolean isUseful() {
		return Useful;
	}

	private static void setUseful(boolean useful) {
		if (useful) {
			logger.debug("Tomcat连接池启用 \n");
		} else {
			logger.debug("Tomcat连接池不启用 \n");
		}
		Useful = useful;
	}

	public synchronized static DBPoolTomcat getInstance() {
		if (instance == null) {
			instance = new DBPoolTomcat();
			Connection conn = DBPoolTomcat.getConnection();
			UserTransaction ut = DBPoolTomcat.getTransaction();
			// Both must resolve: a DataSource without a matching U-prefixed UserTransaction entry
			// leaves this backend disabled for good, since the probe never reruns.
			if (conn != null && ut != null) {
				setUseful(true);
			} else {
				setUseful(false);
			}
			DBPoolTomcat.freeConnection(conn);
			conn = null;
			ut = null;
		}
		return instance;
	}

	private DBPoolTomcat() {
	}

	/**
	 * 获得数据库连接
	 * 
	 * @return Connection
	 */
	public static Connection getConnection(String name) {
		Connection conn = null;
		try {
			Context initCtx = new InitialContext();
			Context ctx = (Context) initCtx.lookup("java:comp/env");
			Object obj = ctx.lookup(name);
			DataSource ds = (DataSource) obj;
			conn = ds.getConnection();
		} catch (Exception e) {
			logger.errorWithNoException("不能获得Tomcat连接池中的数据库连接:"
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
		UserTransaction ut = null;
		try {
			Context initCtx = new InitialContext();
			Context ctx = (Context) initCtx.lookup("java:comp/env");
			// The transaction entry is the resource name with a U prefix, so the name mydb is
			// looked up as Umydb.
			Object obj = ctx.lookup("U" + name);
			ut = (UserTransaction) obj;
		} catch (Exception e) {
			logger.errorWithNoException("不能获得Tomcat事务管理:"
					+ e.toString());
		}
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
			// Close failures are printed to standard error instead of going through logger.
			e.printStackTrace();
		}
	}
}
