/*
 * Stand-in for jBPM 4 (not served by any registry here): only the members WDK calls,
 * written from WDK's callers. See README.md, "Stand-ins".
 */
package org.jbpm.pvm.internal.task;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jbpm.api.JbpmException;
import org.jbpm.api.task.Assignable;
import org.jbpm.api.task.Task;
import org.jbpm.pvm.internal.cfg.ProcessEngineImpl;
import org.jbpm.pvm.internal.env.EnvironmentImpl;
import org.jbpm.pvm.internal.model.ExecutionImpl;

/**
 * A task row of JBPM4_TASK, its participations in JBPM4_PARTICIPATION; every change is written
 * at once on the current command's connection.
 */
public class TaskImpl implements OpenTask, Assignable {
	private long dbid;
	private Long superTaskDbid;
	private String name;
	private String assignee;
	private String executionId;
	private String processInstanceId;
	private String activityName;
	private Date createTime;
	private final List<ParticipationImpl> participations = new ArrayList<ParticipationImpl>();

	private TaskImpl() {
	}

	/**
	 * Inserts a new task.
	 */
	public static TaskImpl create(EnvironmentImpl env, Long superTaskDbid, String name, String executionId,
			String processInstanceId, String activityName) {
		TaskImpl t = new TaskImpl();
		t.superTaskDbid = superTaskDbid;
		t.name = name;
		t.executionId = executionId;
		t.processInstanceId = processInstanceId;
		t.activityName = activityName;
		t.createTime = new Date();
		t.dbid = insert(env, "INSERT INTO JBPM4_TASK (SUPERTASK_, NAME_, EXECUTION_ID_, PROCINST_, ACTIVITY_NAME_, CREATE_) VALUES (?, ?, ?, ?, ?, ?)",
				superTaskDbid, name, executionId, processInstanceId, activityName, new Timestamp(t.createTime.getTime()));
		env.getTasks().put(t.dbid, t);
		return t;
	}

	/**
	 * Reads a task (the command's own copy when it has one); null when there is none.
	 */
	public static TaskImpl load(EnvironmentImpl env, long dbid) {
		TaskImpl cached = env.getTasks().get(dbid);
		if (cached != null) {
			return cached;
		}
		try {
			PreparedStatement ps = env.getConnection().prepareStatement(
					"SELECT SUPERTASK_, NAME_, ASSIGNEE_, EXECUTION_ID_, PROCINST_, ACTIVITY_NAME_, CREATE_ FROM JBPM4_TASK WHERE DBID_ = ?");
			ps.setLong(1, dbid);
			ResultSet rs = ps.executeQuery();
			if (!rs.next()) {
				ps.close();
				return null;
			}
			TaskImpl t = new TaskImpl();
			t.dbid = dbid;
			long sup = rs.getLong(1);
			t.superTaskDbid = rs.wasNull() ? null : sup;
			t.name = rs.getString(2);
			t.assignee = rs.getString(3);
			t.executionId = rs.getString(4);
			t.processInstanceId = rs.getString(5);
			t.activityName = rs.getString(6);
			t.createTime = rs.getTimestamp(7);
			ps.close();
			ps = env.getConnection().prepareStatement("SELECT DBID_, USERID_, GROUPID_, TYPE_ FROM JBPM4_PARTICIPATION WHERE TASK_ = ? ORDER BY DBID_");
			ps.setLong(1, dbid);
			rs = ps.executeQuery();
			while (rs.next()) {
				t.participations.add(new ParticipationImpl(rs.getLong(1), rs.getString(2), rs.getString(3), rs.getString(4)));
			}
			ps.close();
			env.getTasks().put(dbid, t);
			return t;
		} catch (Exception e) {
			throw new JbpmException(e);
		}
	}

	static long insert(EnvironmentImpl env, String sql, Object... args) {
		try {
			PreparedStatement ps = env.getConnection().prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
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

	private static void update(String sql, Object... args) {
		ProcessEngineImpl.update(sql, args);
	}

	/**
	 * Deletes the task, its participations and its subtasks.
	 */
	public void delete() {
		EnvironmentImpl env = EnvironmentImpl.getCurrent();
		for (long sub : env.getEngine().subTaskIds(env, dbid)) {
			load(env, sub).delete();
		}
		update("DELETE FROM JBPM4_PARTICIPATION WHERE TASK_ = ?", dbid);
		update("DELETE FROM JBPM4_TASK WHERE DBID_ = ?", dbid);
		env.getTasks().remove(dbid);
	}

	public String getId() {
		return Long.toString(dbid);
	}

	public Long getSuperTaskDbid() {
		return superTaskDbid;
	}

	public String getName() {
		return name;
	}

	public String getAssignee() {
		return assignee;
	}

	public void setAssignee(String userId) {
		assignee = userId;
		update("UPDATE JBPM4_TASK SET ASSIGNEE_ = ? WHERE DBID_ = ?", userId, dbid);
	}

	public String getActivityName() {
		return activityName;
	}

	public String getExecutionId() {
		return executionId;
	}

	/**
	 * The process instance of the task; null for a subtask.
	 */
	public ExecutionImpl getProcessInstance() {
		EnvironmentImpl env = EnvironmentImpl.getCurrent();
		return processInstanceId == null ? null : env.getEngine().loadInstance(env, processInstanceId);
	}

	public void addCandidateUser(String userId) {
		addParticipation(userId, null, "candidate");
	}

	public void addParticipation(String userId, String groupId, String type) {
		long id = insert(EnvironmentImpl.getCurrent(), "INSERT INTO JBPM4_PARTICIPATION (TASK_, USERID_, GROUPID_, TYPE_) VALUES (?, ?, ?, ?)",
				dbid, userId, groupId, type);
		participations.add(new ParticipationImpl(id, userId, groupId, type));
	}

	public Set<ParticipationImpl> getAllParticipants() {
		return new LinkedHashSet<ParticipationImpl>(participations);
	}

	public void removeParticipant(ParticipationImpl participation) {
		participations.remove(participation);
		update("DELETE FROM JBPM4_PARTICIPATION WHERE DBID_ = ?", participation.dbid);
	}

	public Task createSubTask() {
		return create(EnvironmentImpl.getCurrent(), dbid, name, null, null, null);
	}

	/**
	 * Detaches the subtask from this task.
	 */
	public void removeSubTask(Task subTask) {
		TaskImpl sub = (TaskImpl) subTask;
		sub.superTaskDbid = null;
		update("UPDATE JBPM4_TASK SET SUPERTASK_ = NULL WHERE DBID_ = ?", sub.dbid);
	}
}
