/*
 * Pairs a JDBC connection with the database name used to look up its transaction, and drives
 * begin, commit and rollback on it. Instances come only from the static factories: the default
 * database, the Hibernate session of the current jBPM environment, or a connection the caller
 * supplies. beginTransation must run first to set the transaction. Commit and rollback both
 * release the connection through DBConnection. When a transaction exists, they also clear the
 * connection and transaction fields, so one bean serves one transaction.
 */
package org.telnotro.module.wql.core.bean;

import java.sql.Connection;

import javax.transaction.UserTransaction;

import org.hibernate.Session;
import org.jbpm.api.cmd.Environment;
import org.jbpm.pvm.internal.env.EnvironmentImpl;
import org.jbpm.pvm.internal.hibernate.DbSessionImpl;
import org.jbpm.pvm.internal.session.DbSession;
import org.telnotro.module.wql.WQLCore;
import org.telnotro.module.wql.core.db.DBConnection;
import org.telnotro.module.wql.core.db.DBTransaction;

public class ConnectBean {

	private String dbname = "";

	private Connection conn = null;

	private UserTransaction utx = null;

	private ConnectBean() {

	}

	/**
	 * Opens a new connection for the default database.
	 */
	public static ConnectBean getConnectBean() {
		ConnectBean conb = new ConnectBean();
		conb.conn = DBConnection.getConnection(WQLCore.defalutDBName);
		conb.dbname = WQLCore.defalutDBName;
		return conb;
	}
	/**
	 * 从当前环境中获取连接。
	 * @param environment
	 * @return
	 */
	public static ConnectBean getConnectBean(Environment environment) {
		// The cast throws ClassCastException unless the environment is an EnvironmentImpl.
		return ConnectBean.getConnectBean((EnvironmentImpl)environment);
	}


	/**
	 * The DbSession is read from the current environment, and its Hibernate session supplies the
	 * connection, tagged with the default database name.
	 */
	public static ConnectBean getConnectBean(EnvironmentImpl environmentImpl) {

		// 通过EnvironmentImpl获取DbSessionImpl对象
		DbSessionImpl dbSession = (DbSessionImpl) EnvironmentImpl.getFromCurrent(DbSession.class);

		// 通过DbSessionImpl对象获取HibernateSession实例
		Session session = dbSession.getSession();

		//getConnection
		ConnectBean conb = ConnectBean.getConnectBean(session.connection(),WQLCore.defalutDBName);
		
		return conb;
	}
	
	

	public static ConnectBean getConnectBean(Connection conn, String dbname) {
		// A null or empty name falls back to the default database name.
		if (dbname == null || "".equals(dbname))
			dbname = WQLCore.defalutDBName;
		ConnectBean conb = new ConnectBean();
		conb.conn = conn;
		conb.dbname = dbname;
		return conb;
	}

	/**
	 * 开始连接事务
	 * 
	 * @return
	 */
	public boolean beginTransation() {
		// Returns false when there is no connection or begin throws; in that case the error is
		// only printed.
		boolean isSuccess = false;
		if (conn != null) {
			DBConnection.openTransation(conn);
			// A transaction registered for this database name is preferred; otherwise a
			// DBTransaction is wrapped around this connection.
			utx = DBConnection.getTransaction(dbname);
			if (utx == null) {
				utx = new DBTransaction(conn);
			}

			if (utx != null) {
				try {
					utx.begin(); // ---begin
					isSuccess = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return isSuccess;
	}

	/**
	 * 提交连接事务
	 * 
	 * @return
	 */
	public boolean commitTransation() {
		boolean isSuccess = false;
		if (utx != null) {
			try {
				utx.commit();
				isSuccess = true;
			} catch (Exception e) {
				e.printStackTrace();
				try {
					// A failed commit is rolled back before the finally block releases the
					// connection.
					utx.rollback();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			} finally {
				DBConnection.freeConnection(conn);
				conn = null;
				utx = null;
			}
		} else {
			// Without a begun transaction the connection is still released, but conn keeps its
			// reference.
			DBConnection.freeConnection(conn);
		}
		return isSuccess;
	}

	/**
	 * 回滚连接事务
	 * 
	 * @return
	 */
	public boolean rollbackTransation() {
		boolean isSuccess = false;
		if (utx != null) {
			try {
				utx.rollback();
				isSuccess = true;
			} catch (Exception e1) {
				e1.printStackTrace();
			} finally {
				DBConnection.freeConnection(conn);
				conn = null;
				utx = null;
			}

		} else {
			DBConnection.freeConnection(conn);
		}
		return isSuccess;
	}

	public String getDbname() {
		return dbname;
	}

	public void setDbname(String dbname) {
		this.dbname = dbname;
	}

	public Connection getConn() {
		return conn;
	}

	public void setConn(Connection conn) {
		this.conn = conn;
	}

	public UserTransaction getUtx() {
		return utx;
	}

	public void setUtx(UserTransaction utx) {
		this.utx = utx;
	}

}
