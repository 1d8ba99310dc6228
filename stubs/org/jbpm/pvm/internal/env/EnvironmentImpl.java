/*
 * Stand-in for jBPM 4 (not served by any registry here): only the members WDK calls,
 * written from WDK's callers. See README.md, "Stand-ins".
 */
package org.jbpm.pvm.internal.env;

import java.sql.Connection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jbpm.api.JbpmException;
import org.jbpm.api.cmd.Environment;
import org.jbpm.pvm.internal.cfg.ProcessEngineImpl;
import org.jbpm.pvm.internal.hibernate.DbSessionImpl;
import org.jbpm.pvm.internal.model.ExecutionImpl;
import org.jbpm.pvm.internal.session.DbSession;
import org.jbpm.pvm.internal.task.TaskImpl;

/**
 * One command's environment: its JDBC connection (one transaction) and the process instances and
 * tasks it has loaded, written back when the command ends.
 */
public class EnvironmentImpl extends Environment {
	private static final ThreadLocal<EnvironmentImpl> CURRENT = new ThreadLocal<EnvironmentImpl>();

	private final ProcessEngineImpl engine;
	private final Connection connection;
	private final DbSessionImpl dbSession;
	final Map<String, ExecutionImpl> instances = new LinkedHashMap<String, ExecutionImpl>();
	final Map<Long, TaskImpl> tasks = new HashMap<Long, TaskImpl>();

	public EnvironmentImpl(ProcessEngineImpl engine, Connection connection) {
		this.engine = engine;
		this.connection = connection;
		this.dbSession = new DbSessionImpl(this);
	}

	public static EnvironmentImpl getCurrent() {
		return CURRENT.get();
	}

	public static void setCurrent(EnvironmentImpl environment) {
		if (environment == null) {
			CURRENT.remove();
		} else {
			CURRENT.set(environment);
		}
	}

	public static <T> T getFromCurrent(Class<T> type) {
		return getFromCurrent(type, true);
	}

	public static <T> T getFromCurrent(Class<T> type, boolean required) {
		EnvironmentImpl env = CURRENT.get();
		if (env == null) {
			if (required) {
				throw new JbpmException("no environment to get " + type.getName());
			}
			return null;
		}
		return env.get(type);
	}

	@SuppressWarnings("unchecked")
	public <T> T get(Class<T> type) {
		if (type == DbSession.class || type == DbSessionImpl.class) {
			return (T) dbSession;
		}
		if (type.isInstance(engine)) {
			return (T) engine;
		}
		if (type == Connection.class) {
			return (T) connection;
		}
		return null;
	}

	/**
	 * Always null in this stub, unlike jBPM's environment, which looks the name up in its
	 * contexts.
	 */
	public Object get(String name) {
		return null;
	}

	public Connection getConnection() {
		return connection;
	}

	public ProcessEngineImpl getEngine() {
		return engine;
	}

	public Map<String, ExecutionImpl> getInstances() {
		return instances;
	}

	public Map<Long, TaskImpl> getTasks() {
		return tasks;
	}
}
