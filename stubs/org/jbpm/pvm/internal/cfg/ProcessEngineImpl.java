/*
 * Stand-in for jBPM 4 (not served by any registry here): only the members WDK calls,
 * written from WDK's callers. See README.md, "Stand-ins".
 */
package org.jbpm.pvm.internal.cfg;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jbpm.api.Execution;
import org.jbpm.api.ExecutionService;
import org.jbpm.api.HistoryProcessInstanceQuery;
import org.jbpm.api.HistoryService;
import org.jbpm.api.JbpmException;
import org.jbpm.api.NewDeployment;
import org.jbpm.api.ProcessDefinition;
import org.jbpm.api.ProcessDefinitionQuery;
import org.jbpm.api.ProcessEngine;
import org.jbpm.api.ProcessInstance;
import org.jbpm.api.ProcessInstanceQuery;
import org.jbpm.api.RepositoryService;
import org.jbpm.api.TaskQuery;
import org.jbpm.api.TaskService;
import org.jbpm.api.cmd.Command;
import org.jbpm.api.cmd.Environment;
import org.jbpm.api.history.HistoryProcessInstance;
import org.jbpm.api.task.AssignmentHandler;
import org.jbpm.api.task.Task;
import org.jbpm.pvm.internal.env.EnvironmentImpl;
import org.jbpm.pvm.internal.model.ActivityImpl;
import org.jbpm.pvm.internal.model.ExecutionImpl;
import org.jbpm.pvm.internal.model.ProcessDefinitionImpl;
import org.jbpm.pvm.internal.task.TaskImpl;

/**
 * The process engine and its services. Each command runs in one transaction on a connection of
 * the configured provider; deployments (JBPM4_DEPLOYMENT), process instances (JBPM4_EXECUTION,
 * JBPM4_HIST_PROCINST) and tasks (JBPM4_TASK, JBPM4_PARTICIPATION) live in the database.
 */
public class ProcessEngineImpl implements ProcessEngine, RepositoryService, ExecutionService, TaskService, HistoryService {
	private final Class<?> connectionProvider;
	private final Map<String, ProcessDefinitionImpl> definitions = new HashMap<String, ProcessDefinitionImpl>();

	public ProcessEngineImpl(Class<?> connectionProvider) {
		this.connectionProvider = connectionProvider;
	}

	public <T> T execute(Command<T> command) {
		EnvironmentImpl outer = EnvironmentImpl.getCurrent();
		if (outer != null) {
			return run(command, outer);
		}
		Connection conn = null;
		try {
			conn = (Connection) connectionProvider.getMethod("getConnection", boolean.class).invoke(null, true);
			conn.setAutoCommit(false);
		} catch (Exception e) {
			throw new JbpmException(e);
		}
		EnvironmentImpl env = new EnvironmentImpl(this, conn);
		EnvironmentImpl.setCurrent(env);
		try {
			T result = run(command, env);
			flush(env);
			conn.commit();
			return result;
		} catch (RuntimeException e) {
			rollback(conn);
			throw e;
		} catch (Exception e) {
			rollback(conn);
			throw new JbpmException(e);
		} finally {
			EnvironmentImpl.setCurrent(null);
			try {
				conn.close();
			} catch (Exception e) {
			}
		}
	}

	private static <T> T run(Command<T> command, EnvironmentImpl env) {
		try {
			return command.execute(env);
		} catch (JbpmException e) {
			throw e;
		} catch (Exception e) {
			throw new JbpmException(e);
		}
	}

	private static void rollback(Connection conn) {
		try {
			conn.rollback();
		} catch (Exception e) {
		}
	}

	private <T> T inEnv(Command<T> command) {
		return execute(command);
	}

	private static EnvironmentImpl env() {
		return EnvironmentImpl.getCurrent();
	}

	public RepositoryService getRepositoryService() {
		return this;
	}

	public ExecutionService getExecutionService() {
		return this;
	}

	public TaskService getTaskService() {
		return this;
	}

	public HistoryService getHistoryService() {
		return this;
	}

	// ------------------------------------------------------------ database

	/**
	 * Runs an update on the current command's connection.
	 */
	public static void update(String sql, Object... args) {
		try {
			PreparedStatement ps = env().getConnection().prepareStatement(sql);
			for (int i = 0; i < args.length; i++) {
				ps.setObject(i + 1, args[i]);
			}
			ps.executeUpdate();
			ps.close();
		} catch (Exception e) {
			throw new JbpmException(e);
		}
	}

	/**
	 * Runs an insert on the current command's connection; answers the generated key.
	 */
	public static long insert(String sql, Object... args) {
		try {
			PreparedStatement ps = env().getConnection().prepareStatement(sql, PreparedStatement.RETURN_GENERATED_KEYS);
			for (int i = 0; i < args.length; i++) {
				ps.setObject(i + 1, args[i]);
			}
			ps.executeUpdate();
			ResultSet rs = ps.getGeneratedKeys();
			rs.next();
			long id = rs.getLong(1);
			ps.close();
			return id;
		} catch (Exception e) {
			throw new JbpmException(e);
		}
	}

	/**
	 * Runs a query on the current command's connection.
	 */
	public static List<Object[]> select(String sql, Object... args) {
		try {
			PreparedStatement ps = env().getConnection().prepareStatement(sql);
			for (int i = 0; i < args.length; i++) {
				ps.setObject(i + 1, args[i]);
			}
			ResultSet rs = ps.executeQuery();
			int cols = rs.getMetaData().getColumnCount();
			List<Object[]> rows = new ArrayList<Object[]>();
			while (rs.next()) {
				Object[] row = new Object[cols];
				for (int c = 0; c < cols; c++) {
					row[c] = rs.getObject(c + 1);
				}
				rows.add(row);
			}
			ps.close();
			return rows;
		} catch (Exception e) {
			throw new JbpmException(e);
		}
	}

	// ------------------------------------------------------------ repository

	public NewDeployment createDeployment() {
		return new NewDeployment() {
			private final List<File> files = new ArrayList<File>();

			public NewDeployment addResourceFromFile(File file) {
				files.add(file);
				return this;
			}

			public String deploy() {
				return inEnv(new Command<String>() {
					private static final long serialVersionUID = 1L;

					public String execute(Environment environment) throws Exception {
						String jpdl = null;
						byte[] png = null;
						for (File f : files) {
							if (f.getName().endsWith(".jpdl.xml")) {
								jpdl = new String(Files.readAllBytes(f.toPath()), "UTF-8");
							} else if (f.getName().endsWith(".png")) {
								png = Files.readAllBytes(f.toPath());
							}
						}
						if (jpdl == null) {
							throw new JbpmException("no .jpdl.xml in the deployment");
						}
						String key = ProcessDefinitionImpl.parseKey(jpdl);
						List<Object[]> rows = select("SELECT MAX(VERSION_) FROM JBPM4_DEPLOYMENT WHERE PDKEY_ = ?", key);
						int version = rows.get(0)[0] == null ? 1 : ((Number) rows.get(0)[0]).intValue() + 1;
						String deploymentId = Long.toString(insert(
								"INSERT INTO JBPM4_DEPLOYMENT (PDID_, PDKEY_, VERSION_, JPDL_, PNG_, TIMESTAMP_) VALUES (?, ?, ?, ?, ?, ?)",
								key + "-" + version, key, version, jpdl, png, new Timestamp(System.currentTimeMillis())));
						ProcessDefinitionImpl pd = ProcessDefinitionImpl.parse(jpdl, version, deploymentId);
						synchronized (definitions) {
							definitions.put(pd.getId(), pd);
						}
						return deploymentId;
					}
				});
			}
		};
	}

	/**
	 * The definition with that id, parsed once and kept.
	 */
	public ProcessDefinitionImpl findDefinition(EnvironmentImpl env, String pdid) {
		synchronized (definitions) {
			ProcessDefinitionImpl pd = definitions.get(pdid);
			if (pd == null) {
				List<Object[]> rows = select("SELECT JPDL_, VERSION_, DBID_ FROM JBPM4_DEPLOYMENT WHERE PDID_ = ?", pdid);
				if (rows.isEmpty()) {
					return null;
				}
				pd = ProcessDefinitionImpl.parse((String) rows.get(0)[0], ((Number) rows.get(0)[1]).intValue(), rows.get(0)[2].toString());
				definitions.put(pdid, pd);
			}
			return pd;
		}
	}

	public ProcessDefinitionQuery createProcessDefinitionQuery() {
		return new ProcessDefinitionQuery() {
			private String deploymentId;
			private String pdid;

			public ProcessDefinitionQuery deploymentId(String deploymentId) {
				this.deploymentId = deploymentId;
				return this;
			}

			public ProcessDefinitionQuery processDefinitionId(String processDefinitionId) {
				this.pdid = processDefinitionId;
				return this;
			}

			public long count() {
				return list().size();
			}

			public List<ProcessDefinition> list() {
				return inEnv(new Command<List<ProcessDefinition>>() {
					private static final long serialVersionUID = 1L;

					public List<ProcessDefinition> execute(Environment environment) {
						List<Object[]> rows = select("SELECT PDID_ FROM JBPM4_DEPLOYMENT WHERE (? IS NULL OR DBID_ = ?) AND (? IS NULL OR PDID_ = ?) ORDER BY DBID_",
								deploymentId, deploymentId, pdid, pdid);
						List<ProcessDefinition> ls = new ArrayList<ProcessDefinition>();
						for (Object[] row : rows) {
							ls.add(findDefinition(env(), (String) row[0]));
						}
						return ls;
					}
				});
			}

			public ProcessDefinition uniqueResult() {
				List<ProcessDefinition> ls = list();
				return ls.isEmpty() ? null : ls.get(0);
			}
		};
	}

	public void deleteDeployment(final String deploymentId) {
		deleteDeployment(deploymentId, false);
	}

	public void deleteDeploymentCascade(final String deploymentId) {
		deleteDeployment(deploymentId, true);
	}

	private void deleteDeployment(final String deploymentId, final boolean cascade) {
		inEnv(new Command<Void>() {
			private static final long serialVersionUID = 1L;

			public Void execute(Environment environment) {
				List<Object[]> rows = select("SELECT PDID_ FROM JBPM4_DEPLOYMENT WHERE DBID_ = ?", deploymentId);
				if (rows.isEmpty()) {
					throw new JbpmException("no deployment " + deploymentId);
				}
				String pdid = (String) rows.get(0)[0];
				flush(env());
				List<Object[]> pis = select("SELECT ID_ FROM JBPM4_EXECUTION WHERE PROCDEFID_ = ?", pdid);
				if (!cascade && !pis.isEmpty()) {
					throw new JbpmException("deployment " + deploymentId + " still has process instances");
				}
				for (Object[] pi : pis) {
					deleteProcessInstance((String) pi[0], true);
				}
				update("DELETE FROM JBPM4_HIST_PROCINST WHERE PROCDEFID_ = ?", pdid);
				update("DELETE FROM JBPM4_DEPLOYMENT WHERE DBID_ = ?", deploymentId);
				synchronized (definitions) {
					definitions.remove(pdid);
				}
				return null;
			}
		});
	}

	// ------------------------------------------------------------ executions

	/**
	 * The process instance with that id (the command's own copy when it has one).
	 */
	public ExecutionImpl loadInstance(EnvironmentImpl env, String piid) {
		ExecutionImpl pi = env.getInstances().get(piid);
		if (pi != null) {
			return pi.isEnded() ? null : pi;
		}
		List<Object[]> rows = select("SELECT DATA_ FROM JBPM4_EXECUTION WHERE ID_ = ?", piid);
		if (rows.isEmpty()) {
			return null;
		}
		try {
			pi = (ExecutionImpl) new ObjectInputStream(new ByteArrayInputStream((byte[]) rows.get(0)[0])).readObject();
		} catch (Exception e) {
			throw new JbpmException(e);
		}
		env.getInstances().put(piid, pi);
		return pi;
	}

	/**
	 * Writes back the command's process instances.
	 */
	public void flush(EnvironmentImpl env) {
		for (Iterator<ExecutionImpl> it = env.getInstances().values().iterator(); it.hasNext();) {
			ExecutionImpl pi = it.next();
			if (pi.isEnded()) {
				update("DELETE FROM JBPM4_EXECUTION WHERE ID_ = ?", pi.getId());
				it.remove();
				continue;
			}
			try {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				ObjectOutputStream oos = new ObjectOutputStream(bos);
				oos.writeObject(pi);
				oos.close();
				update("INSERT INTO JBPM4_EXECUTION (ID_, PROCDEFID_, KEY_, STATE_, DATA_) VALUES (?, ?, ?, ?, ?) "
						+ "ON DUPLICATE KEY UPDATE STATE_ = VALUES(STATE_), DATA_ = VALUES(DATA_)",
						pi.getId(), pi.getProcessDefinitionId(), pi.getKey(), pi.getState(), bos.toByteArray());
			} catch (JbpmException e) {
				throw e;
			} catch (Exception e) {
				throw new JbpmException(e);
			}
		}
	}

	public ProcessInstance startProcessInstanceById(final String processDefinitionId, final String processInstanceKey) {
		return inEnv(new Command<ProcessInstance>() {
			private static final long serialVersionUID = 1L;

			public ProcessInstance execute(Environment environment) {
				ProcessDefinitionImpl pd = findDefinition(env(), processDefinitionId);
				if (pd == null) {
					throw new JbpmException("no process definition " + processDefinitionId);
				}
				// A null processInstanceKey gives an id ending in "null" here, unlike jBPM 4,
				// which builds the id from the definition key and the instance's database id when
				// no key is given.
				String id = pd.getKey() + "." + processInstanceKey;
				ExecutionImpl pi = new ExecutionImpl(id, processInstanceKey, processDefinitionId);
				env().getInstances().put(id, pi);
				update("INSERT INTO JBPM4_HIST_PROCINST (ID_, PROCDEFID_, KEY_, STATE_, START_) VALUES (?, ?, ?, ?, ?) "
						+ "ON DUPLICATE KEY UPDATE STATE_ = VALUES(STATE_), START_ = VALUES(START_), END_ = NULL",
						id, processDefinitionId, processInstanceKey, Execution.STATE_ACTIVE_ROOT, new Timestamp(System.currentTimeMillis()));
				pi.start();
				return pi;
			}
		});
	}

	/**
	 * Called when a process instance reaches an end: its tasks go, its history is closed.
	 */
	public void endInstance(EnvironmentImpl env, ExecutionImpl pi) {
		deleteTasksWhere(env, "PROCINST_ = ?", pi.getId());
		update("UPDATE JBPM4_HIST_PROCINST SET STATE_ = ?, END_ = ? WHERE ID_ = ?", Execution.STATE_ENDED,
				new Timestamp(System.currentTimeMillis()), pi.getId());
	}

	/**
	 * DbSession.delete of a process instance: removed without history.
	 */
	public void deleteInstance(EnvironmentImpl env, ExecutionImpl pi) {
		if (env.getInstances().get(pi.getId()) == pi) {
			deleteProcessInstance(pi.getId(), false);
		}
	}

	public ProcessInstanceQuery createProcessInstanceQuery() {
		return new ProcessInstanceQuery() {
			private String pdid;
			private String piid;

			public ProcessInstanceQuery processDefinitionId(String processDefinitionId) {
				this.pdid = processDefinitionId;
				return this;
			}

			public ProcessInstanceQuery processInstanceId(String processInstanceId) {
				this.piid = processInstanceId;
				return this;
			}

			public List<ProcessInstance> list() {
				return inEnv(new Command<List<ProcessInstance>>() {
					private static final long serialVersionUID = 1L;

					public List<ProcessInstance> execute(Environment environment) {
						flush(env());
						List<ProcessInstance> ls = new ArrayList<ProcessInstance>();
						for (Object[] row : select("SELECT ID_ FROM JBPM4_EXECUTION WHERE (? IS NULL OR PROCDEFID_ = ?) AND (? IS NULL OR ID_ = ?) ORDER BY ID_",
								pdid, pdid, piid, piid)) {
							ls.add(loadInstance(env(), (String) row[0]));
						}
						return ls;
					}
				});
			}

			public ProcessInstance uniqueResult() {
				List<ProcessInstance> ls = list();
				return ls.isEmpty() ? null : ls.get(0);
			}
		};
	}

	public Execution findExecutionById(final String executionId) {
		return inEnv(new Command<Execution>() {
			private static final long serialVersionUID = 1L;

			public Execution execute(Environment environment) {
				String[] parts = executionId.split("[.]");
				ExecutionImpl pi = parts.length < 2 ? null : loadInstance(env(), parts[0] + "." + parts[1]);
				return pi == null ? null : pi.findExecution(executionId);
			}
		});
	}

	public ProcessInstance findProcessInstanceById(final String processInstanceId) {
		return inEnv(new Command<ProcessInstance>() {
			private static final long serialVersionUID = 1L;

			public ProcessInstance execute(Environment environment) {
				return loadInstance(env(), processInstanceId);
			}
		});
	}

	public ProcessInstance signalExecutionById(String executionId) {
		return signalExecutionById(executionId, null);
	}

	public ProcessInstance signalExecutionById(final String executionId, final String signalName) {
		return inEnv(new Command<ProcessInstance>() {
			private static final long serialVersionUID = 1L;

			public ProcessInstance execute(Environment environment) {
				ExecutionImpl e = (ExecutionImpl) findExecutionById(executionId);
				if (e == null) {
					throw new JbpmException("no execution " + executionId);
				}
				e.signal(signalName);
				return e.getProcessInstance();
			}
		});
	}

	public void deleteProcessInstance(String processInstanceId) {
		deleteProcessInstance(processInstanceId, false);
	}

	public void deleteProcessInstanceCascade(String processInstanceId) {
		deleteProcessInstance(processInstanceId, true);
	}

	private void deleteProcessInstance(final String piid, final boolean cascade) {
		inEnv(new Command<Void>() {
			private static final long serialVersionUID = 1L;

			public Void execute(Environment environment) {
				deleteTasksWhere(env(), "PROCINST_ = ?", piid);
				env().getInstances().remove(piid);
				update("DELETE FROM JBPM4_EXECUTION WHERE ID_ = ?", piid);
				if (cascade) {
					update("DELETE FROM JBPM4_HIST_PROCINST WHERE ID_ = ?", piid);
				} else {
					update("UPDATE JBPM4_HIST_PROCINST SET STATE_ = 'deleted', END_ = ? WHERE ID_ = ?", new Timestamp(System.currentTimeMillis()), piid);
				}
				return null;
			}
		});
	}

	// ------------------------------------------------------------ tasks

	/**
	 * A task activity was entered: its task, assignee, candidates, then its assignment handler.
	 */
	public void createTask(EnvironmentImpl env, ExecutionImpl execution, ActivityImpl activity) throws Exception {
		TaskImpl t = TaskImpl.create(env, null, activity.getName(), execution.getId(), execution.getProcessInstance().getId(), activity.getName());
		if (activity.getAttribute("assignee") != null) {
			t.setAssignee(activity.getAttribute("assignee"));
		}
		if (activity.getAttribute("candidate-users") != null) {
			for (String u : activity.getAttribute("candidate-users").split(",")) {
				t.addCandidateUser(u.trim());
			}
		}
		if (activity.getHandlerClass() != null) {
			((AssignmentHandler) Class.forName(activity.getHandlerClass(), true, Thread.currentThread().getContextClassLoader())
					.newInstance()).assign(t, execution);
		}
	}

	/**
	 * Deletes the tasks of an execution (in one activity, or all when activityName is null).
	 */
	public void deleteTasks(EnvironmentImpl env, String executionId, String activityName) {
		deleteTasksWhere(env, "EXECUTION_ID_ = ? AND (? IS NULL OR ACTIVITY_NAME_ = ?)", executionId, activityName, activityName);
	}

	private static void deleteTasksWhere(EnvironmentImpl env, String where, Object... args) {
		for (Object[] row : select("SELECT DBID_ FROM JBPM4_TASK WHERE " + where, args)) {
			TaskImpl t = TaskImpl.load(env, ((Number) row[0]).longValue());
			if (t != null) {
				t.delete();
			}
		}
	}

	public List<Long> subTaskIds(EnvironmentImpl env, long dbid) {
		List<Long> ls = new ArrayList<Long>();
		for (Object[] row : select("SELECT DBID_ FROM JBPM4_TASK WHERE SUPERTASK_ = ?", dbid)) {
			ls.add(((Number) row[0]).longValue());
		}
		return ls;
	}

	public TaskQuery createTaskQuery() {
		return new TaskQuery() {
			private String assignee;
			private String candidate;
			private String piid;
			private String activityName;
			private boolean desc = false;

			public TaskQuery assignee(String userId) {
				this.assignee = userId;
				return this;
			}

			public TaskQuery candidate(String userId) {
				this.candidate = userId;
				return this;
			}

			public TaskQuery processInstanceId(String processInstanceId) {
				this.piid = processInstanceId;
				return this;
			}

			public TaskQuery activityName(String activityName) {
				this.activityName = activityName;
				return this;
			}

			// The property argument is ignored: every descending query here sorts by creation time
			// and then by database id, unlike jBPM 4, which sorts by the named property.
			public TaskQuery orderDesc(String property) {
				this.desc = true;
				return this;
			}

			public List<Task> list() {
				return inEnv(new Command<List<Task>>() {
					private static final long serialVersionUID = 1L;

					public List<Task> execute(Environment environment) {
						String order = desc ? " ORDER BY t.CREATE_ DESC, t.DBID_ DESC" : " ORDER BY t.DBID_";
						List<Object[]> rows = select("SELECT t.DBID_ FROM JBPM4_TASK t WHERE (? IS NULL OR t.ASSIGNEE_ = ?)"
								+ " AND (? IS NULL OR (t.ASSIGNEE_ IS NULL AND EXISTS (SELECT 1 FROM JBPM4_PARTICIPATION p"
								+ " WHERE p.TASK_ = t.DBID_ AND p.USERID_ = ? AND p.TYPE_ = 'candidate')))"
								+ " AND (? IS NULL OR t.PROCINST_ = ?) AND (? IS NULL OR t.ACTIVITY_NAME_ = ?)" + order,
								assignee, assignee, candidate, candidate, piid, piid, activityName, activityName);
						ArrayList<Task> ls = new ArrayList<Task>();
						for (Object[] row : rows) {
							ls.add(TaskImpl.load(env(), ((Number) row[0]).longValue()));
						}
						return ls;
					}
				});
			}

			public Task uniqueResult() {
				List<Task> ls = list();
				if (ls.size() > 1) {
					throw new JbpmException("more than one task matches");
				}
				return ls.isEmpty() ? null : ls.get(0);
			}
		};
	}

	public Task getTask(final String taskId) {
		return inEnv(new Command<Task>() {
			private static final long serialVersionUID = 1L;

			public Task execute(Environment environment) {
				try {
					return TaskImpl.load(env(), Long.parseLong(taskId));
				} catch (NumberFormatException e) {
					return null;
				}
			}
		});
	}

	/**
	 * Completes a task: it is deleted, and its execution leaves the task's activity.
	 */
	public void completeTask(final String taskId) {
		inEnv(new Command<Void>() {
			private static final long serialVersionUID = 1L;

			public Void execute(Environment environment) {
				TaskImpl t = (TaskImpl) getTask(taskId);
				if (t == null) {
					throw new JbpmException("no task " + taskId);
				}
				t.delete();
				if (t.getExecutionId() != null) {
					ExecutionImpl e = (ExecutionImpl) findExecutionById(t.getExecutionId());
					if (e != null && t.getActivityName().equals(e.getActivityName())) {
						e.take(null);
					}
				}
				return null;
			}
		});
	}

	public void deleteTask(final String taskId) {
		inEnv(new Command<Void>() {
			private static final long serialVersionUID = 1L;

			public Void execute(Environment environment) {
				TaskImpl t = (TaskImpl) getTask(taskId);
				if (t != null) {
					t.delete();
				}
				return null;
			}
		});
	}

	/**
	 * This stub does the same as deleteTask, unlike jBPM 4, whose cascade variant also removes the
	 * task's history.
	 */
	public void deleteTaskCascade(String taskId) {
		deleteTask(taskId);
	}

	// ------------------------------------------------------------ history

	public HistoryProcessInstanceQuery createHistoryProcessInstanceQuery() {
		return new HistoryProcessInstanceQuery() {
			private String piid;

			public HistoryProcessInstanceQuery processInstanceId(String processInstanceId) {
				this.piid = processInstanceId;
				return this;
			}

			public HistoryProcessInstance uniqueResult() {
				return inEnv(new Command<HistoryProcessInstance>() {
					private static final long serialVersionUID = 1L;

					public HistoryProcessInstance execute(Environment environment) {
						// This stub only checks whether the history row exists, and the object it
						// returns carries no state, start or end time, unlike jBPM 4's history
						// process instance, which exposes them.
						return select("SELECT ID_ FROM JBPM4_HIST_PROCINST WHERE ID_ = ?", piid).isEmpty() ? null : new HistoryProcessInstance() {
						};
					}
				});
			}
		};
	}
}
