/*
 * Obtains pooled connections and the UserTransaction from a Weblogic JNDI tree. Each context is
 * built with the Weblogic initial context factory and closed once the lookup has succeeded.
 * getInstance runs a single probe against the default database name and sets the usable flag only
 * when both a connection and a UserTransaction come back; that flag decides whether DBConnection
 * picks this backend first. Lookup failures are logged and turned into null results rather than
 * thrown.
 */
package org.telnotro.module.wql.core.db;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;
import javax.transaction.UserTransaction;

import org.telnotro.core.bean.WDKLogger;
import org.telnotro.module.wql.WQLCore;

public class DBPoolWeblogic {
	private static WDKLogger logger = new WDKLogger(
			DBPoolWeblogic.class.getName());
	private static DBPoolWeblogic instance = null;
	private static boolean Useful = false;
	private static String PROVIDER_URL = "t3://127.0.0.1:7001";
	public static boolean isUseful() {
		return Useful;
	}

	private static void setUseful(boolean useful) {
		if (useful) {
			logger.debug("Weblogic连接池启用 \n");
		} else {
			logger.debug("Weblogic连接池不启用 \n");
		}
		Useful = useful;
	}

	public synchronized static DBPoolWeblogic getInstance() {
		if (instance == null) {
			instance = new DBPoolWeblogic();
			Connection conn = DBPoolWeblogic.getConnection();
			UserTransaction ut = DBPoolWeblogic.getTransaction();
			// The probe runs once per class load; a later successful lookup does not turn the flag
			// back on.
			if (conn != null && ut != null) {
				setUseful(true);
			} else {
				setUseful(false);
			}
			DBPoolWeblogic.freeConnection(conn);
			conn = null;
			ut = null;
		}
		return instance;
	}

	private DBPoolWeblogic() {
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
			// The name is used directly as the JNDI name of the DataSource, without a
			// java:comp/env prefix.
			DataSource ds = (DataSource) ctx.lookup(name);
			conn = ds.getConnection();
            freeContext(ctx);
		} catch (Exception e) {
			logger.errorWithNoException("不能获得Weblogic连接池中的数据库连接:"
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
		// The name is ignored: every database gets the one UserTransaction bound under
		// javax.transaction.UserTransaction.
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
			ut = (UserTransaction) ctx
					.lookup("javax.transaction.UserTransaction");
			 freeContext(ctx);
		} catch (Exception e) {
			logger.errorWithNoException("不能获得Weblogic事务管理:"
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
		// Only the factory class is set, so the rest of the environment, such as the provider URL,
		// comes from the JNDI defaults.
		Hashtable env = new Hashtable();
		env.put(Context.INITIAL_CONTEXT_FACTORY,
				"weblogic.jndi.WLInitialContextFactory");
		return new InitialContext(env);
	}

	// 释放上下文
	private static void freeContext(InitialContext ctx) {
		try {
			ctx.close();
		} catch (NamingException e) {
			logger.errorWithNoException("Weblogic上下文关闭出错:"
					+ e.toString());
		}
		ctx = null;
	}

	/**
	 * Runs the probe alone, so the enabled or disabled debug message shows whether the lookups
	 * succeed.
	 */
	public static void main(String[] args) {
		DBPoolWeblogic.getInstance();
	}
}
