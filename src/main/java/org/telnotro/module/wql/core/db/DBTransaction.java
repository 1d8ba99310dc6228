/*
 * Implements UserTransaction over a single JDBC connection. begin turns auto-commit off, and
 * commit or rollback ends the work on that same connection and turns auto-commit back on. status
 * follows the javax.transaction Status codes. setRollbackOnly makes a later commit roll back
 * instead. SQL errors are rethrown as SystemException carrying only the exception's text.
 */
package org.telnotro.module.wql.core.db;

import java.sql.Connection;
import java.sql.SQLException;

import javax.transaction.Status;
import javax.transaction.SystemException;
import javax.transaction.UserTransaction;

/**
 * 本地连接池的事务：直接在JDBC连接上提交或回滚
 */
public class DBTransaction implements UserTransaction
{
	private Connection conn;
	private int status = Status.STATUS_NO_TRANSACTION;

	public DBTransaction(Connection conn)
	{
		this.conn = conn;
	}

	public void begin() throws SystemException
	{
		try
		{
			conn.setAutoCommit(false);
			status = Status.STATUS_ACTIVE;
		}
		catch(SQLException e)
		{
			throw new SystemException(e.toString());
		}
	}

	public void commit() throws SystemException
	{
		end(true);
	}

	public void rollback() throws SystemException
	{
		end(false);
	}

	private void end(boolean commit) throws SystemException
	{
		try
		{
			// A transaction marked rollback-only is rolled back even when commit is called. Its
			// status becomes rolled back, and no exception tells the caller that the commit did
			// not happen.
			if(commit && status != Status.STATUS_MARKED_ROLLBACK)
			{
				conn.commit();
				status = Status.STATUS_COMMITTED;
			}
			else
			{
				conn.rollback();
				status = Status.STATUS_ROLLEDBACK;
			}
			// Auto-commit is restored after either outcome, so the connection goes back to
			// committing each statement. If commit or rollback throws, this step is skipped and
			// auto-commit stays off.
			conn.setAutoCommit(true);
		}
		catch(SQLException e)
		{
			throw new SystemException(e.toString());
		}
	}

	public void setRollbackOnly()
	{
		status = Status.STATUS_MARKED_ROLLBACK;
	}

	public int getStatus()
	{
		return status;
	}

	public void setTransactionTimeout(int seconds)
	{
	}
}
