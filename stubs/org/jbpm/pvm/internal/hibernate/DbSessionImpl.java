/*
 * Stand-in for jBPM 4 (not served by any registry here): only the members WDK calls,
 * written from WDK's callers. See README.md, "Stand-ins".
 */
package org.jbpm.pvm.internal.hibernate;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.math.BigInteger;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.jbpm.pvm.internal.env.EnvironmentImpl;
import org.jbpm.pvm.internal.model.ExecutionImpl;
import org.jbpm.pvm.internal.session.DbSession;

/**
 * The command's database session. getSession() answers the Hibernate calls WDK makes
 * (connection, createSQLQuery with setString/list, cancelQuery) on the command's JDBC connection.
 */
public class DbSessionImpl implements DbSession {
	private final EnvironmentImpl environment;

	public DbSessionImpl(EnvironmentImpl environment) {
		this.environment = environment;
	}

	/**
	 * Any entity but an ExecutionImpl is silently ignored in this stub, whereas jBPM's session
	 * hands every entity to Hibernate for deletion.
	 */
	public void delete(Object entity) {
		if (entity instanceof ExecutionImpl) {
			environment.getEngine().deleteInstance(environment, (ExecutionImpl) entity);
		}
	}

	public Session getSession() {
		return (Session) Proxy.newProxyInstance(Session.class.getClassLoader(), new Class<?>[] { Session.class },
				new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						String name = method.getName();
						if ("connection".equals(name)) {
							return environment.getConnection();
						}
						if ("createSQLQuery".equals(name)) {
							return sqlQuery((String) args[0]);
						}
						// cancelQuery does nothing in this stub; Hibernate's session cancels the
						// query it is running.
						if ("cancelQuery".equals(name)) {
							return null;
						}
						// Every other Session method throws in this stub, though Hibernate's
						// Session implements them all.
						throw new UnsupportedOperationException("Session." + name);
					}
				});
	}

	private SQLQuery sqlQuery(final String sql) {
		final TreeMap<Integer, Object> params = new TreeMap<Integer, Object>();
		return (SQLQuery) Proxy.newProxyInstance(SQLQuery.class.getClassLoader(), new Class<?>[] { SQLQuery.class },
				new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						String name = method.getName();
						// Only positional setString is bound in this stub; named parameters and
						// the other setters throw, though Hibernate's SQLQuery supports them.
						if ("setString".equals(name) && args[0] instanceof Integer) {
							params.put((Integer) args[0], args[1]);
							return proxy;
						}
						if ("list".equals(name)) {
							return list(sql, params);
						}
						throw new UnsupportedOperationException("SQLQuery." + name);
					}
				});
	}

	private List<Object> list(String sql, TreeMap<Integer, Object> params) throws Exception {
		PreparedStatement ps = environment.getConnection().prepareStatement(sql);
		try {
			for (Integer i : params.keySet()) {
				ps.setObject(i + 1, params.get(i));
			}
			ResultSet rs = ps.executeQuery();
			int cols = rs.getMetaData().getColumnCount();
			List<Object> rows = new ArrayList<Object>();
			while (rs.next()) {
				Object[] row = new Object[cols];
				for (int c = 0; c < cols; c++) {
					Object v = rs.getObject(c + 1);
					row[c] = v instanceof Long ? BigInteger.valueOf((Long) v) : v;
				}
				rows.add(cols == 1 ? row[0] : row);
			}
			return rows;
		} finally {
			ps.close();
		}
	}
}
